/*
 * Named integer result codes: 0 none, 1 OK, 2 to 7 general errors, and 0x0200 to 0x0202 (512 to
 * 514) open-door errors. 65535 is the largest unsigned 16-bit value.
 */
package com.taltevo.android.vendor.modual.accesscontrol.adminside;

public class AclinkNewError {
    public static final int AC_NONE =0;
    public static final int AC_OK	=	1;
    public static final int AC_ERROR_COMMON	=	2;
    public static final int AC_ERROR_CMDID_INVALID	=	3;
    public static final int AC_ERROR_PB_DECODE_FAIL	=	4;
    public static final int AC_ERROR_DATA_FIELD_INVALID	=	5;
    public static final int AC_ERROR_EXPIRED_TIME_INVALID	=	6;
    public static final int AC_ERROR_CRYPTOLOGY_FAIL	=	7;
    public static final int AC_ERROR_OPENDOOR_KEY_INVALID	=	0x0200;
    public static final int AC_ERROR_OPENDOOR_SIGNALTYPE_INVALID	=	0x0201;
    public static final int AC_ERROR_OPENDOOR_IMAGETIME_INVALID	=	0x0202;

    public static final int AC_ERROR_MAX_CODE =65535;


}
