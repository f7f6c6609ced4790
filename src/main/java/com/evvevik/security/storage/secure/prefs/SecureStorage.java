/*
 * Keeps string secrets encrypted in a private SharedPreferences file. Callers must call init
 * before putSecret or getSecret, which otherwise throw StorageNotInitException. init loads a
 * SecretKey through KeyStoreHelper under an alias equal to the SHA-256 hex of the package name,
 * and generates an AES key there if none is found. The preferences file name and each entry name
 * are likewise SHA-256 hex, of the package name and of the caller's key. Each value is stored as
 * the Base64 IV, a comma, then the Base64 ciphertext.
 */
package com.evvevik.security.storage.secure.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvevik.crypto.KeyStoreHelper;
import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.security.util.Base64Codec;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class SecureStorage {
	
	private static final SecureStorage INSTANCE = new SecureStorage();

	/**
	 * Set only after key has been assigned, so a put or get that sees true also sees the key.
	 */
	private AtomicBoolean initialized = new AtomicBoolean(false);
	private SecretKey key = null;

	private SecureStorage() { }

	public static final SecureStorage getInstance() {
		return INSTANCE;
	}

	/**
	 * synchronized so two concurrent first calls cannot both create a key; after success every
	 * call does nothing, so keySize matters only when no key exists under the alias.
	 */
	public synchronized void init(Context context, int keySize) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, UnrecoverableEntryException, IOException, NoSuchProviderException, InvalidAlgorithmParameterException {
		if (!initialized.get()) {
			StringBuilder aliasBuilder = new StringBuilder();
			aliasBuilder.append(Sha256.sha256Hex(context.getPackageName().getBytes()));
			key = KeyStoreHelper.loadKey(aliasBuilder.toString());
			// The code treats null as no stored key and creates one under the same alias, so later
			// runs load that key instead.
			if (key == null) {
				key = KeyStoreHelper.generateAesKey(aliasBuilder.toString(), keySize);
			}
			// Only the builder's characters are overwritten; the String already returned by
			// toString() is a separate object and is unaffected.
			clearBuilder(aliasBuilder);
			initialized.set(true);
		}
	}
	
	/**
	 * Sets each character to NUL but keeps the length, so the content is replaced without the
	 * buffer shrinking.
	 */
	private void clearBuilder(StringBuilder builder) {
		int len = builder.length();
		for (int i = 0; i < len; i++) {
			builder.setCharAt(i, (char)0);
		}
	}

	public static class StorageNotInitException extends Exception {
		public StorageNotInitException(String string) {
			super(string);
		}
	}

	public void putSecret(Context context, String key, String value) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException, StorageNotInitException {
		if (!initialized.get()) {
			throw new StorageNotInitException("Singleton not yet init");
		}
		// This file name must match the one in getSecret, or stored entries are not found.
		SharedPreferences preferences = context.getSharedPreferences(Sha256.sha256Hex(context.getPackageName().getBytes()), Context.MODE_PRIVATE);
		// The value is encoded as UTF-8 before encryption; the returned payload carries both the
		// ciphertext and the IV that encodeEntry stores.
		KeyStoreHelper.EncryptedPayload enc = KeyStoreHelper.encrypt(value.getBytes("UTF-8"), this.key);
		// Stored under the hashed key, as getSecret looks it up
		preferences.edit().putString(Sha256.sha256Hex(key.getBytes()), encodeEntry(enc.getCiphertext(), enc.getIv())).commit();
	}

	public String getSecret(Context context, String key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, StorageNotInitException {
		if (!initialized.get()) {
			throw new StorageNotInitException("Singleton not yet init");
		}
		SharedPreferences preferences = context.getSharedPreferences(Sha256.sha256Hex(context.getPackageName().getBytes()), Context.MODE_PRIVATE);
		// A missing entry gives null, and the method then returns null rather than throwing.
		String entry = preferences.getString(Sha256.sha256Hex(key.getBytes()), null);
		if (entry != null) {
			KeyStoreHelper.EncryptedPayload enc = decodeEntry(entry);
			return new String(KeyStoreHelper.decrypt(enc.getCiphertext(), enc.getIv(), this.key));
		}
		return null;
	}

	private String encodeEntry(byte[] ciphertext, byte[] iv) {
		String base64Cipher = Base64Codec.encode(ciphertext, 0);
		String base64Iv = Base64Codec.encode(iv, 0);
		StringBuilder builder = new StringBuilder();
		builder.append(base64Iv);
		builder.append(",");
		builder.append(base64Cipher);
		String entry = builder.toString();
		// Clears the builder's copy only; the returned entry string stays intact.
		clearBuilder(builder);
		return entry;
	}

	private KeyStoreHelper.EncryptedPayload decodeEntry(String entry) {
		// Splits on the comma written by encodeEntry; segment 0 is the IV and segment 1 the
		// ciphertext, the same order encodeEntry uses.
		String[] segments = entry.split(",");
		byte[] iv = Base64Codec.decode(segments[0], 0);
		byte[] ciphertext = Base64Codec.decode(segments[1], 0);
		KeyStoreHelper.EncryptedPayload enc = new KeyStoreHelper.EncryptedPayload();
		enc.setCiphertext(ciphertext);
		enc.setIv(iv);
		return enc;
	}
}
