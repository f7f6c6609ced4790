package com.evvevik.magictrader.cn.common.trade.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evvevik.security.hash.sha.Sha256;
import stubdevice.AndroidKeyStoreProvider;
import com.evvevik.security.storage.secure.prefs.SecureStorage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evvevik.magictrader.cn.common.enums.PreferenceKey;


/**
 * The device fingerprint the device-binding screens send: DeviceFingerprintStore keeps one per
 * client code (keyed by SHA-256 of the code) in SecureStorage's encrypted preferences, and the
 * token the second-factor screen saves sits beside it. The Android key store is not there under
 * Robolectric: the test installs the in-memory stand-in stubdevice.AndroidKeyStoreProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFingerprintStoreTest {

	private Context context;
	private final DeviceFingerprintStore store = DeviceFingerprintStore.getInstance();

	/** Before the application starts: it initializes SecureStorage in onCreate. */
	@BeforeClass
	public static void installKeyStore() {
		AndroidKeyStoreProvider.install();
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
}
