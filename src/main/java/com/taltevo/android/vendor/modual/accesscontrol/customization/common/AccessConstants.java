/*
 * Static, mutable values shared by the BLE door screens for the whole process; any screen can read
 * or change them.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.common;

/** The BLE door screens' shared session state and scan settings. */
public class AccessConstants {
    /** A GATT link to the current door is up. */
    public static boolean isConnectDevice;
    /** The AES session key agreed with the door (command 7); null before the exchange. */
    public static byte[] aesRandomKey;
    /** The command in progress, resent after connecting or the key exchange. */
    public static int curCmd;
    /** The phone's RSA-256 modulus (32 bytes) and PKCS#8 private key for the key exchange. */
    public static byte[] userPubKey;
    public static byte[] userPriKey;
    /** Doors that still carry this factory name are not activated. */
    public static String DEVICE_INITTIAL_NAME = "aclink";
    /**
     * Two scan periods, the shake one being the shorter (800 against 1500).
     */
    public static int SHAKE_SCAN_PERIOD = 800;
    public static int COMMON_SCAN_PERIOD = 1500;
}
