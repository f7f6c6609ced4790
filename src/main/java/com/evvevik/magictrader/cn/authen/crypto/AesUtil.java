/*
 * Encrypts text or bytes with AES in CBC mode, deriving both the key and the IV from a SHA-256
 * digest of the caller's key bytes. encryptToBase64 encodes the string and the key as UTF-8, hands
 * them through encrypt to the private crypt, and Base64-encodes the ciphertext. No state is kept
 * between calls, since each call gets its own digest and cipher instances.
 */
package com.evvevik.magictrader.cn.authen.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    /**
     * 把輸入字串以 UTF-8 編碼後使用 key 加密，再經 Base64 轉換成字串。
     * @param base 輸入字串
     * @param key  密鑰
     */
    public static String encryptToBase64(String base, String key)
            throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {

        // A null base or key throws NullPointerException here, before any digest or cipher is
        // created.
        byte[] encrypted = encrypt(base.getBytes("UTF-8"), key.getBytes("UTF-8"));
        // Base64.DEFAULT wraps long output into lines and ends it with a newline, so the returned
        // string contains line breaks.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * 以 AES/CBC/PKCS7Padding 把資料加密。
     * <p>
     * 先把 key 經 SHA-256 編碼後，取其資料的前 16 bytes 為 IV，
     * 然後用 SHA-256 編碼後的資料當 key。
     *
     * @param base 原始的資料
     * @param key Key
     * @return 加密後的資料
     */
    public static byte[] encrypt(byte[] base, byte[] key)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {

        return crypt(base, key, Cipher.ENCRYPT_MODE);
    }

    /**
     * mode goes straight to Cipher.init; in this class only encrypt calls crypt, passing
     * Cipher.ENCRYPT_MODE.
     */
    private static byte[] crypt(byte[] base, byte[] key, int mode)
            throws UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {

        // SHA-256 always gives 32 bytes, so the cipher is AES-256 whatever the key length; a
        // 3-byte key still yields a 32-byte AES key.
        MessageDigest digester = MessageDigest.getInstance("SHA-256");
        digester.update(key);
        byte[] digested = digester.digest();

        SecretKeySpec secretKey = new SecretKeySpec(digested, "AES");

        // CBC needs an IV of exactly one 16-byte AES block, so only digested[0] to digested[15]
        // are copied.
        byte[] iv = new byte[16];
        for (int i = 0; i < iv.length; ++i) {
            iv[i] = digested[i];
        }
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);


        // PKCS7 padding always adds 1 to 16 bytes: a 5-byte input gives 16 bytes of ciphertext,
        // and a 16-byte input gives 32.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(mode, secretKey, ivParameterSpec);
        return cipher.doFinal(base);
    }
}
