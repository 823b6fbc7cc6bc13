/*
 * Two access kinds that AccessController.verify checks, in the order given.
 */
package com.taltevo.android.access;

/** What a service asks of the user: to be signed in (AUTH), and to have a verified address or company (SERVICE). */
public enum Access {
    AUTH, SERVICE
}
