package stubdevice;

import android.security.keystore.KeyGenParameterSpec;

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
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * A plain stand-in for the device's "AndroidKeyStore" JCA provider, which a host JVM lacks: the
 * KeyStore "AndroidKeyStore" and the KeyGenerator "AES" from that provider that
 * com.evvevik.crypto.KeyStoreHelper asks for (SecureStorage's key). Keys are ordinary AES keys
 * generated on the host and kept in memory by alias for the life of the JVM; nothing is written
 * anywhere. Install it before the application starts (MainApplication initializes SecureStorage in
 * onCreate): {@code AndroidKeyStoreProvider.install();} in a test's @BeforeClass or a runner's
 * main.
 */
public final class AndroidKeyStoreProvider extends Provider {

	public static final String NAME = "AndroidKeyStore";

	static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

	public AndroidKeyStoreProvider() {
		super(NAME, "1.0", "in-memory stand-in for the Android key store (AES keys)");
		put("KeyStore." + NAME, MemoryKeyStore.class.getName());
		put("KeyGenerator.AES", MemoryKeyGenerator.class.getName());
	}

	/** Registers the provider once (no-op when an "AndroidKeyStore" provider is already there). */
	public static synchronized void install() {
		if (Security.getProvider(NAME) == null) {
			Security.addProvider(new AndroidKeyStoreProvider());
		}
	}

	/** The key store: secret-key entries by alias; no certificates. */
	public static final class MemoryKeyStore extends KeyStoreSpi {
		@Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
			SecretKey key = KEYS.get(alias);
			return key == null ? null : new KeyStore.SecretKeyEntry(key);
		}
		@Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
		@Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
		@Override public Certificate engineGetCertificate(String alias) { return null; }
		@Override public Date engineGetCreationDate(String alias) { return null; }
		@Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
			if (key instanceof SecretKey) {
				KEYS.put(alias, (SecretKey) key);
			}
		}
		@Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
		@Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
		@Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
		@Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
		@Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
		@Override public int engineSize() { return KEYS.size(); }
		@Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
		@Override public boolean engineIsCertificateEntry(String alias) { return false; }
		@Override public String engineGetCertificateAlias(Certificate cert) { return null; }
		@Override public void engineStore(OutputStream stream, char[] password) { }
		@Override public void engineLoad(InputStream stream, char[] password) { }
	}

	/** The key generator: an AES key of the spec's size, kept under the spec's alias. */
	public static final class MemoryKeyGenerator extends KeyGeneratorSpi {
		private String alias = null;
		private int bits = 256;

		@Override protected void engineInit(SecureRandom random) { }
		@Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
			if (params instanceof KeyGenParameterSpec) {
				KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
				alias = spec.getKeystoreAlias();
				if (spec.getKeySize() > 0) {
					bits = spec.getKeySize();
				}
			}
		}
		@Override protected void engineInit(int keySize, SecureRandom random) { bits = keySize; }
		@Override protected SecretKey engineGenerateKey() {
			byte[] raw = new byte[bits / 8];
			new SecureRandom().nextBytes(raw);
			SecretKey key = new SecretKeySpec(raw, "AES");
			if (alias != null) {
				KEYS.put(alias, key);
			}
			return key;
		}
	}
}
