/*
 * Shared constants for the user-side door-access Bluetooth code: two sets of service, write and
 * notify characteristic UUIDs, a QR verification key string, the default advertised device name,
 * and the shake and normal scan durations.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside.common;

/**
 * The device name and both scan periods are non-final statics, so a runtime change is seen by
 * every later reader.
 */
public class AccessControlConst {

    //服务UUID
    public static final String ACLINK_SERVICE_UUID = "8D96A006-0001-64C2-0001-9ACC4838521C";
    //写uuid
    public static final String LOCK_WRITE_CHARACTERISTIC_UUID = "8D96B001-0001-64C2-0001-9ACC4838521C";
    //通知uuid
    public static final String LOCK_NOTIFY_CHARACTERISTIC_UUID = "8D96B002-0001-64C2-0001-9ACC4838521C";

    //新的蓝牙服务UUID
    public static final String ACLINK_NEW_SERVICE_UUID = "0000ACAC-0000-1000-8000-00805f9b34fb";
    //新的写UUID
    public static final String ACLINK_NEW_WRITE_CHARACTERISTIC_UUID = "0000ac01-0000-1000-8000-00805f9b34fb";
    //新的通知UUID
    public static final String ACLINK_NEW_NOTIFY_CHARACTERISTIC_UUID = "0000ac02-0000-1000-8000-00805f9b34fb";

    //二维码加验签用的KEY
    public static final String QR_TIME_KEY = "thisjustfortime!";

    //默认蓝牙名称
    public static String DEVICE_INITTIAL_NAME = "aclink";//门禁设备初始名字,广播名称

    //摇一摇扫描时长
    public static int SHAKE_SCAN_PERIOD = 800;

    //通用扫描时长
    public static int COMMON_SCAN_PERIOD = 1500;
}
