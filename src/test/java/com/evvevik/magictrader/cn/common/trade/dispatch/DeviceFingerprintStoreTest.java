package com.evvevik.magictrader.cn.common.trade.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;

import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.security.storage.secure.prefs.SecureStorage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The device fingerprint the device-binding screens send: DeviceFingerprintStore keeps one per
 * client code (keyed by SHA-256 of the code) in SecureStorage's encrypted preferences, and the
 * token the second-factor screen saves sits beside it. The Android key store is not there under
 * Robolectric, so the test registers an in-memory "AndroidKeyStore" provider (AES keys only).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFingerprintStoreTest {

	private Context context;
	private final DeviceFingerprintStore store = DeviceFingerprintStore.getInstance();

	/** Before the application starts: it initializes SecureStorage in onCreate. */
	@BeforeClass
	public static void installKeyStore() {
		if (Security.getProvider("AndroidKeyStore") == null) {
			Security.addProvider(new MemoryKeyStoreProvider());
		}
	}

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		SecureStorage.getInstance().init(context, 256);
	}

	private static String hashed(String clientCode) {
		return Sha256.sha256Hex(clientCode.getBytes());
	}

	@Test
	public void savedFingerprintIsReadBackUnderTheHashedClientCode() throws Exception {
		store.saveFingerprint(context, "CLIENT-A", "fp-a");
		assertEquals("fp-a", store.readFingerprint(context, hashed("CLIENT-A")));
		assertEquals("", store.readFingerprint(context, hashed("CLIENT-B")));
	}

	@Test
	public void eachClientKeepsItsOwnFingerprintAndTheTokenSitsBesideIt() throws Exception {
		store.saveFingerprint(context, "CLIENT-C", "fp-c");
		store.saveFingerprint(context, "CLIENT-D", "fp-d");
		String json = store.saveToken(context, "CLIENT-C", "token-c", "20991231");
		assertEquals("fp-c", store.readFingerprint(context, hashed("CLIENT-C")));
		assertEquals("fp-d", store.readFingerprint(context, hashed("CLIENT-D")));
		JSONObject client = new JSONObject(json).getJSONObject(hashed("CLIENT-C"));
		assertTrue(client.toString().contains("token-c"));
	}

	@Test
	public void theSecretIsStoredEncrypted() throws Exception {
		store.saveFingerprint(context, "CLIENT-E", "fp-plain-e");
		// One entry, under the hashed preference key: "base64 iv,base64 ciphertext".
		String entry = context.getSharedPreferences(hashed(context.getPackageName()), Context.MODE_PRIVATE)
				.getString(hashed(PreferenceKey.DEVICE_FINGERPRINT.getFullKey()), null);
		assertNotNull(entry);
		assertEquals(2, entry.split(",").length);
		assertTrue(!entry.contains("fp-plain-e"));
		assertTrue(!entry.contains(hashed("CLIENT-E")));
	}

	/** An in-memory stand-in for the Android key store: AES keys generated and kept by alias. */
	public static final class MemoryKeyStoreProvider extends Provider {
		static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

		public MemoryKeyStoreProvider() {
			super("AndroidKeyStore", "1.0", "in-memory test key store");
			put("KeyStore.AndroidKeyStore", MemoryKeyStore.class.getName());
			put("KeyGenerator.AES", MemoryKeyGenerator.class.getName());
		}
	}

	public static final class MemoryKeyStore extends KeyStoreSpi {
		@Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter p) {
			SecretKey key = MemoryKeyStoreProvider.KEYS.get(alias);
			return key == null ? null : new KeyStore.SecretKeyEntry(key);
		}
		@Override public Key engineGetKey(String alias, char[] password) { return MemoryKeyStoreProvider.KEYS.get(alias); }
		@Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
		@Override public Certificate engineGetCertificate(String alias) { return null; }
		@Override public Date engineGetCreationDate(String alias) { return null; }
		@Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
			MemoryKeyStoreProvider.KEYS.put(alias, (SecretKey) key);
		}
		@Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
		@Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
		@Override public void engineDeleteEntry(String alias) { MemoryKeyStoreProvider.KEYS.remove(alias); }
		@Override public Enumeration<String> engineAliases() { return Collections.enumeration(MemoryKeyStoreProvider.KEYS.keySet()); }
		@Override public boolean engineContainsAlias(String alias) { return MemoryKeyStoreProvider.KEYS.containsKey(alias); }
		@Override public int engineSize() { return MemoryKeyStoreProvider.KEYS.size(); }
		@Override public boolean engineIsKeyEntry(String alias) { return engineContainsAlias(alias); }
		@Override public boolean engineIsCertificateEntry(String alias) { return false; }
		@Override public String engineGetCertificateAlias(Certificate cert) { return null; }
		@Override public void engineStore(OutputStream stream, char[] password) { }
		@Override public void engineLoad(InputStream stream, char[] password) { }
	}

	public static final class MemoryKeyGenerator extends KeyGeneratorSpi {
		private String alias;
		private int bits = 256;

		@Override protected void engineInit(SecureRandom random) { }
		@Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
			KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
			alias = spec.getKeystoreAlias();
			if (spec.getKeySize() > 0) {
				bits = spec.getKeySize();
			}
		}
		@Override protected void engineInit(int keysize, SecureRandom random) { bits = keysize; }
		@Override protected SecretKey engineGenerateKey() {
			byte[] raw = new byte[bits / 8];
			new SecureRandom().nextBytes(raw);
			SecretKey key = new SecretKeySpec(raw, "AES");
			if (alias != null) {
				MemoryKeyStoreProvider.KEYS.put(alias, key);
			}
			return key;
		}
	}
}
