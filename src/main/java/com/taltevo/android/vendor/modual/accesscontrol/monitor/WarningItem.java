/*
 * Plain mutable row; type must stay 0 or 1 because the alerts adapter uses it directly as the view
 * type.
 */
package com.taltevo.android.vendor.modual.accesscontrol.monitor;

import com.taltevo.rest.aclink.AclinkExceptionDTO;

/** A row of the alerts list: a date header (type 0, text) or an alert (type 1, dto). */
public class WarningItem {
    public int type;
    public String text;
    public AclinkExceptionDTO dto;
}
