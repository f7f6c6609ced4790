/*
 * Encrypts bytes with an RSA public key supplied as Base64 text. The text is decoded, parsed as an
 * X.509-encoded public key, and used to initialise a cipher for the transformation the caller
 * names, from the "SC" provider. encryptRsaBase64 follows the same path and Base64-encodes the
 * ciphertext.
 */
package com.evvevik.security.crypto.rsa;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import com.evvevik.security.util.Base64Codec;

public class RsaCipher {
	
	public static byte[] encryptRsa(byte[] input, String inputCipher, String publicKeyBase64) throws NoSuchAlgorithmException,
	InvalidKeySpecException, NoSuchPaddingException, NoSuchProviderException,
	InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		
		byte[] publicKeyBytes = Base64Codec.decode(publicKeyBase64, 1);
		
		// Get an RSA public key factory generator
		X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(publicKeyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicKey = keyFactory.generatePublic(pubKeySpec); 
				
		// Create the cipher for the requested transformation
		Cipher pkcs1Cipher = Cipher.getInstance(inputCipher, "SC");
				
		// Initialize an RSA public key cipher
		pkcs1Cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// The input must fit in a single RSA block: for a 2048-bit key with PKCS#1 v1.5 padding
		// that is at most 256 - 11 = 245 bytes, and longer input makes doFinal throw.
		return (pkcs1Cipher.doFinal(input));
	}
	
	public static String encryptRsaBase64(byte[] input, String inputCipher, String publicKeyBase64) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, NoSuchProviderException, IllegalBlockSizeException, BadPaddingException {
		return (Base64Codec.encode(encryptRsa(input, inputCipher, publicKeyBase64), 1));
	}
}
