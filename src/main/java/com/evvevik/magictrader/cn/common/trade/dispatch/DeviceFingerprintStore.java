/*
 * Keeps one device fingerprint per client code, along with that client's token and expiry, in a
 * single encrypted secret. The secret is a JSON object whose keys are the SHA-256 hex of each
 * client code and whose values hold that client's fields. getOrCreateFingerprint reads the
 * fingerprint and, on a miss, saves a random UUID. Both save methods read the whole blob, change
 * one client's object and write the whole blob back, so other clients' entries and fields are
 * carried over. All methods go through the one lazily created shared instance.
 */
package com.evvevik.magictrader.cn.common.trade.dispatch;

import android.content.Context;

import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.security.storage.secure.prefs.SecureStorage;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.enums.AuthKey;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFingerprintStore {

    private static DeviceFingerprintStore instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DeviceFingerprintStore getInstance() {
        if (instance == null) {
            instance = new DeviceFingerprintStore();
        }
        return instance;
    }

    /**
     * Returns null when the fingerprint setting is off or when any step throws, because every
     * exception, including one from a null clientCode, is caught here.
     */
    public String getOrCreateFingerprint(Context context, String clientCode) {
        try {
            if (AppSettings.getInstance().isFingerprintEnabled()) {
                // readFingerprint takes this already-hashed key, while saveFingerprint takes the
                // raw client code and hashes it itself, so the two calls below must get different
                // arguments.
                String key = Sha256.sha256Hex(clientCode.getBytes());
                String fingerprint = readFingerprint(context, key);
                // An empty result covers every kind of miss: no stored blob, no entry for this
                // client, no fingerprint field, or JSON that fails to parse.
                if (EmptyChecks.isEmpty(fingerprint)) {
                    fingerprint = UUID.randomUUID().toString();
                    saveFingerprint(context, clientCode, fingerprint);
                }
                return fingerprint;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns "" rather than null on any miss or parse failure, so callers need only one emptiness
     * check.
     */
    public String readFingerprint(Context context, String hashedClientCodeKey) throws NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, SecureStorage.StorageNotInitException, InvalidKeyException {
        String json = SecureStorage.getInstance().getSecret(context, PreferenceKey.DEVICE_FINGERPRINT.getFullKey());

        String fpd = "";
        if (!EmptyChecks.isEmpty(json)) {
            try {
                JSONObject savedFp = new JSONObject(json);
                if (savedFp.has(hashedClientCodeKey)) {
                    JSONObject client = savedFp.getJSONObject(hashedClientCodeKey);
                    if (client.has(AuthKey.FINGERPRINT.encode())) {
                        fpd = client.getString(AuthKey.FINGERPRINT.encode());
                    }
                }
            } catch (JSONException e) {
                // nothing to do
            }
        }
        return fpd;
    }

    /**
     * Returns the exact string that was written. This is the rebuilt JSON, or the original text
     * when parsing failed.
     */
    public String saveFingerprint(Context context, String clientCode, String fingerprint) throws NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, SecureStorage.StorageNotInitException, InvalidKeyException, UnsupportedEncodingException {
        String hashedClientCodkey = Sha256.sha256Hex(clientCode.getBytes());

        String json = SecureStorage.getInstance().getSecret(context, PreferenceKey.DEVICE_FINGERPRINT.getFullKey());

        try {
            JSONObject savedFp;
            // start from the entries already stored on the device, if any
            if (!EmptyChecks.isEmpty(json)) {
                savedFp = new JSONObject(json);
            } else {
                savedFp = new JSONObject();
            }

            JSONObject newTokens;
            // Reusing the existing client object keeps that client's token and expiry when only
            // the fingerprint is set.
            if (savedFp.has(hashedClientCodkey)) {
                newTokens = savedFp.getJSONObject(hashedClientCodkey);
            } else {
                newTokens = new JSONObject();
            }
            newTokens.put(AuthKey.FINGERPRINT.encode(), fingerprint);
            savedFp.put(hashedClientCodkey, newTokens);
            json = savedFp.toString();

        } catch (JSONException e) {
            // stored data is unreadable; it is written back unchanged
        }
        SecureStorage.getInstance().putSecret(context, PreferenceKey.DEVICE_FINGERPRINT.getFullKey(), json);
        return json;
    }

    /**
     * Uses the same read-modify-write on the same client object as saveFingerprint. For example,
     * saving token "t" with expiry "" replaces only the token and leaves any stored fingerprint
     * and earlier expiry as they were.
     */
    public String saveToken(Context context, String clientCode, String token, String expiry) throws NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, SecureStorage.StorageNotInitException, InvalidKeyException, UnsupportedEncodingException {
        String hashedClientCodkey = Sha256.sha256Hex(clientCode.getBytes());

        String json = SecureStorage.getInstance().getSecret(context, PreferenceKey.DEVICE_FINGERPRINT.getFullKey());

        try {
            JSONObject savedFp;
            // start from the entries already stored on the device, if any
            if (!EmptyChecks.isEmpty(json)) {
                savedFp = new JSONObject(json);
            } else {
                savedFp = new JSONObject();
            }

            JSONObject newTokens;
            if (savedFp.has(hashedClientCodkey)) {
                newTokens = savedFp.getJSONObject(hashedClientCodkey);
            } else {
                newTokens = new JSONObject();
            }

            // A null or empty expiry is skipped, so it never clears an expiry saved before.
            if (!EmptyChecks.isEmpty(expiry)) {
                newTokens.put(AuthKey.EXPIRY.encode(), expiry);
            }
            newTokens.put(AuthKey.TOKEN.encode(), token);
            savedFp.put(hashedClientCodkey, newTokens);
            json = savedFp.toString();

        } catch (JSONException e) {
            // stored data is unreadable; it is written back unchanged
        }
        SecureStorage.getInstance().putSecret(context, PreferenceKey.DEVICE_FINGERPRINT.getFullKey(), json);
        return json;
    }

}
