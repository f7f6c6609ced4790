package com.evvevik.util2;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the token of the quote login reply: Base64 of AES/CBC over the UTF-8 text, the key
 * being the SHA-256 of the shared secret and the IV its first 16 bytes.
 */
public class AesDecryptor
{
	private static final String SECRET = "quote-login-token";
	
	private AesDecryptor()
	{
	}
	
	/**
	 * Returns null when the input is no valid token.
	 */
	public static String decrypt(String input)
	{
		try
		{
			MessageDigest digester = MessageDigest.getInstance("SHA-256");
			byte[] digested = digester.digest(SECRET.getBytes("UTF-8"));
			
			byte[] iv = new byte[16];
			System.arraycopy(digested, 0, iv, 0, iv.length);
			
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(digested, "AES"), new IvParameterSpec(iv));
			return new String(cipher.doFinal(Base64.decode(input, Base64.DEFAULT)), "UTF-8");
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
