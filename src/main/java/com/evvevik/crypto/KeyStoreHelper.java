package com.evvevik.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES keys kept in the Android key store under an alias, and AES/GCM encryption with them.
 */
public class KeyStoreHelper {

	private static final String KEY_STORE = "AndroidKeyStore";
	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int TAG_LENGTH = 128;

	/**
	 * Ciphertext together with the IV it was made with.
	 */
	public static class EncryptedPayload {

		private byte[] ciphertext = null;
		private byte[] iv = null;

		public byte[] getCiphertext() {
			return ciphertext;
		}

		public void setCiphertext(byte[] ciphertext) {
			this.ciphertext = ciphertext;
		}

		public byte[] getIv() {
			return iv;
		}

		public void setIv(byte[] iv) {
			this.iv = iv;
		}
	}

	/**
	 * Returns null when no key is stored under the alias.
	 */
	public static SecretKey loadKey(String alias) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableEntryException {
		KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
		keyStore.load(null);
		KeyStore.Entry entry = keyStore.getEntry(alias, null);
		if (entry instanceof KeyStore.SecretKeyEntry) {
			return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
		}
		return null;
	}

	public static SecretKey generateAesKey(String alias, int keySize) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
		KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
		generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setBlockModes(KeyProperties.BLOCK_MODE_GCM)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
				.setKeySize(keySize)
				.build());
		return generator.generateKey();
	}

	public static EncryptedPayload encrypt(byte[] plain, SecretKey key) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		EncryptedPayload payload = new EncryptedPayload();
		payload.setCiphertext(cipher.doFinal(plain));
		payload.setIv(cipher.getIV());
		return payload;
	}

	public static byte[] decrypt(byte[] ciphertext, byte[] iv, SecretKey key) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH, iv));
		return cipher.doFinal(ciphertext);
	}
}
