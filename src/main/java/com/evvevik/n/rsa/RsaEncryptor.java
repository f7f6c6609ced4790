/*
 * Encrypts a string with an RSA public key that is given as hexadecimal modulus and exponent
 * strings, and returns the raw cipher bytes.
 */
package com.evvevik.n.rsa;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {

    /**
     * Both key parts are parsed in base 16, and the text is encoded with the platform default
     * charset. Any exception, such as a non-hex string or null text, prints the stack trace and
     * returns null, so callers must check for null.
     */
    public static byte[] encrypt(String publicKeyModulus, String publicKeyExponent, String text) {

        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            BigInteger m = new BigInteger(publicKeyModulus, 16);
            BigInteger e = new BigInteger(publicKeyExponent, 16);
            RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(new RSAPublicKeySpec(m, e));
            Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(text.getBytes());
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

}
