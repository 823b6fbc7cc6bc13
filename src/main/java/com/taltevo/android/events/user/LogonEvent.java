/*
 * Event carrying a log-on state in a plain, mutable int field.
 */
package com.taltevo.android.events.user;

/** Log-on state change; 3: logged on after sign-up or phone binding. */
public class LogonEvent {
    public int state;

    public LogonEvent(int state) {
        this.state = state;
    }
}
