/*
 * Generates RSA key pairs and decrypts Base64 data with a Base64 PKCS#8 private key. Every step
 * goes through the Bouncy Castle provider that bc() finds or registers once.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.Security;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA for the door's key exchange: 256-bit keys, PKCS#1 v1.5. Keys that short need the Bouncy
 * Castle provider ("BC"): Android registers it; on a JVM host its class is added here.
 */
public class RSAUtil {

    public static KeyPair generateKey(int bits) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", bc());
        generator.initialize(bits);
        return generator.generateKeyPair();
    }

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Decrypts Base64 data with a Base64 PKCS#8 private key. */
    public static byte[] decryptBCByPrivateKey(String data, String privateKey) throws Exception {
        KeyFactory factory = KeyFactory.getInstance("RSA", bc());
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", bc());
        // The private key is PKCS#8 DER encoded as Base64. A malformed key or ciphertext throws,
        // and nothing is caught here.
        cipher.init(Cipher.DECRYPT_MODE, factory.generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
        return cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
    }

    private static synchronized Provider bc() throws Exception {
        // Synchronized, so two first calls cannot both register the provider. After registration,
        // getProvider returns it and the reflective load is skipped.
        Provider p = Security.getProvider("BC");
        if (p == null) {
            // Loading by class name needs the class only at run time. If it is absent,
            // ClassNotFoundException reaches the caller.
            p = (Provider) Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider").newInstance();
            Security.addProvider(p);
        }
        return p;
    }
}
