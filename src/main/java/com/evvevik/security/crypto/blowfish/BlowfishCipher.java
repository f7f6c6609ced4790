/*
 * Encrypts and decrypts byte arrays with Blowfish in ECB or CBC mode, using the JCE provider
 * registered as "SC". addBouncyCastleProvider must run before any cipher method, because each one
 * asks for "SC" by name and getInstance throws NoSuchProviderException while it is absent.
 * Encryption zero-pads input to a multiple of 8 bytes through padToBlockSize. Decryption returns
 * the result as is, so those zero bytes are not removed.
 */
package com.evvevik.security.crypto.blowfish;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class BlowfishCipher {

	public static void addBouncyCastleProvider() {
		// Position 1 puts the provider first in preference order; the check skips insertion when a
		// provider named "SC" is already installed.
		if (Security.getProvider("SC") == null) {
			Security.insertProviderAt(new BouncyCastleProvider(), 1);
		}
	}
	
	public static byte[] encryptEcb(byte[] input, byte[] keyBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException {
		SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "Blowfish");
		// With NOPADDING the input length must be a multiple of the 8-byte Blowfish block, which
		// padToBlockSize guarantees here.
		Cipher blowfishCipher = Cipher.getInstance("Blowfish/ECB/NOPADDING", "SC");
		blowfishCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
		return (blowfishCipher.doFinal(padToBlockSize(input)));
	}
	
	public static byte[] decryptEcb(byte[] input, byte[] keyBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException {
		SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "Blowfish");
		Cipher blowfishCipher = Cipher.getInstance("Blowfish/ECB/NOPADDING", "SC");
		blowfishCipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
		// The input must already be a whole number of 8-byte blocks, or doFinal throws
		// IllegalBlockSizeException.
		return (blowfishCipher.doFinal(input));
	}
	
	public static byte[] encryptCbc(byte[] input, byte[] keyBytes, byte[] iv) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException {
		// The IV must be 8 bytes, one Blowfish block, or init throws
		// InvalidAlgorithmParameterException.
		IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
		SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "Blowfish");
		Cipher blowfishCipher = Cipher.getInstance("Blowfish/CBC/PKCS5PADDING", "SC");
		blowfishCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
		return (blowfishCipher.doFinal(padToBlockSize(input)));
	}
	
	public static byte[] decryptCbc(byte[] input, byte[] keyBytes, byte[] iv) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException {
		IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
		SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "Blowfish");
		Cipher blowfishCipher = Cipher.getInstance("Blowfish/CBC/PKCS5PADDING", "SC");
		blowfishCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
		// PKCS5 padding is stripped here, but any zero bytes added by padToBlockSize during
		// encryption remain; a wrong key or IV usually surfaces as BadPaddingException.
		return (blowfishCipher.doFinal(input));
	}
	
	/**
	 * Example: a 13-byte input gets 13 + 8 - 5 = 16 bytes, the last 3 zero. An input already a
	 * multiple of 8, including length 0, is returned as the same array rather than a copy.
	 */
	private static byte[] padToBlockSize(byte[] input) {
		if (input.length % 8 != 0) {
			byte[] newInput = new byte[input.length + 8 - input.length % 8];
			System.arraycopy(input, 0, newInput, 0, input.length);
			return newInput;
		}
		return input;
	}
	
}
