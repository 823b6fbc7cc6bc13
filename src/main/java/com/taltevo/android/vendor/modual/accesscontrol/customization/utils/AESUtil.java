/*
 * Runs AES/ECB/NoPadding over raw bytes, building a fresh Cipher for each call, so the calls share
 * no state.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES-128/ECB without padding: the callers pad to 16-byte blocks themselves, as the door does. */
public class AESUtil {

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] run(int mode, byte[] data, byte[] key) throws Exception {
        // With NoPadding, doFinal throws unless the data is a whole number of 16-byte blocks. Init
        // throws unless the key is 16, 24 or 32 bytes long.
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
