/*
 * Singleton that ties push platforms to the app's server registration. Tokens arrive through
 * dispatchToken or getToken and are kept in SecureStorage as a JSON object keyed by platform code.
 * Each saved token is sent to the server as a device registration, with a separate token-update
 * request when it replaces a different stored token. The manager then waits for the registration
 * status, and when it arrives it marks push as registered and makes sure a push switch entry
 * exists for the current app title or account. init must run before any method that uses the
 * stored context.
 */
package com.evvevik.magictrader.cn.common.pushnotification.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.pushnotification.listener.MessageListener;
import com.evvevik.magictrader.cn.common.pushnotification.listener.TokenListener;
import com.evvevik.magictrader.cn.common.pushnotification.model.PushMessage;
import com.evvevik.magictrader.cn.common.pushnotification.platform.PushPlatform;
import com.evvevik.magictrader.cn.common.pushnotification.provider.FcmProvider;
import com.evvevik.magictrader.cn.common.pushnotification.provider.PushProvider;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.j.dispatch.EventDispatcher;
import com.evvevik.j.dispatch.RequestSender;
import com.evvevik.j.listeners.StatusListener;
import com.evvevik.settings.parse.ResultFlagParser;
import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.security.storage.secure.prefs.SecureStorage;
import com.evvevik.session5.Session;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager implements StatusListener {

    /**
     * Eager singleton; the constructor is private, so getInstance is the way to reach it.
     */
    private static final PushManager instance = new PushManager();

    /**
     * FCM is the one platform put in this map, so methods that look a platform up here need FCM;
     * any other platform gets null from the map and the call fails with a NullPointerException.
     */
    private ConcurrentHashMap<PushPlatform, PushProvider> providers = new ConcurrentHashMap<PushPlatform, PushProvider>();

    /**
     * Static and shared by all callers; nextId pre-increments it, so the first id returned is 11.
     */
    private static int idCounter = 10;
    private Context context = null;
    private boolean initialized =false;

    private boolean useAppTitle = false;
    private String appTitle = null;


    private PushManager() {
        providers.put(PushPlatform.FCM, new FcmProvider());
    }

    public final static PushManager getInstance() {
        return PushManager.instance;
    }


    /**
     * Reads the title settings from resources and keeps the context that saveToken,
     * reportPushResult, reportTokenChange and the push switch update use later.
     */
    public void init(Context context) {
        this.context = context;
        this.useAppTitle = context.getResources().getBoolean(R.bool.USE_APP_TITLE);
        this.appTitle = context.getResources().getString(R.string.APP_TITLE);
    }

    public void registerProvider(PushPlatform platform, Context context) {
        providers.get(platform).register(context);
    }

    public void initializeProvider(PushPlatform platform, Context context) {
        providers.get(platform).initialize(context);
    }

    /**
     * Asks FirebaseInstanceId for the current token and stores it through saveToken, which may
     * also report it to the server. It then returns the token read again from FirebaseInstanceId.
     * Non-FCM platforms return null and nothing is stored.
     */
    private String fetchToken(PushPlatform platform) {
        switch (platform) {
            case FCM:
                saveToken(platform, FirebaseInstanceId.getInstance().getToken());
                return FirebaseInstanceId.getInstance().getToken();
            default: return null;
        }
    }

    // Returns the stored token of the platform, or fetches a new one when none is stored
    public String getToken(PushPlatform platform, Context context) throws JSONException,
            NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            IllegalBlockSizeException, BadPaddingException, SecureStorage.StorageNotInitException, InvalidKeyException {
        // The stored JSON maps platform code strings to tokens; for example, {"0":"abc"} makes
        // this call return "abc" for FCM without contacting Firebase.
        String tokenJson = SecureStorage.getInstance().getSecret(context, PreferenceKey.PUSH_DEVICE_TOKEN.getEncodedKey());
        if (!EmptyChecks.isEmpty(tokenJson) && new JSONObject(tokenJson).has(String.valueOf(platform.getCode()))) {
            JSONObject json = new JSONObject(tokenJson);
            // When the stored JSON has no entry for this platform, a new token is fetched instead.
            return json.getString(String.valueOf(platform.getCode()));
        } else {
            return fetchToken(platform);
        }
    }

    /**
     * Registers the device with the server when the token is non-empty, sending app id, package
     * name, token, OS string, app version, a title and the language code. The manager adds itself
     * as a status listener first so that the reply reaches onStatus. Any failure, such as a
     * missing package entry, is printed and ignored.
     */
    public void reportPushResult(String token, String titleQS) {
        if (!EmptyChecks.isEmpty(token)) {
            try {
                EventDispatcher.getInstance().addStatusListener(this);
                String osVersion = getOsVersionInfo();
                PackageManager man = context.getPackageManager();
                PackageInfo info = man.getPackageInfo(context.getPackageName(), 0);
                int appId = context.getResources().getInteger(R.integer.APP_ID);
                String appName = context.getPackageName();
                String appVersion = info.versionName;
                String titleQue = "";
                if (this.useAppTitle) {
                    titleQue = this.appTitle;
                } else {
                    titleQue = titleQS;
                }
                RequestSender.getInstance().sendRegisterDevice(appId, appName, token, osVersion, appVersion, titleQue, LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Merges the token into the stored platform-to-token JSON, writes it back, then registers the
     * device. For example, with {"0":"old"} stored and a new FCM token "new", it sends a token
     * update from old to new, stores {"0":"new"} and calls reportPushResult. Any failure is
     * printed and ignored.
     */
    private void saveToken(PushPlatform platform, String token) {
        try {
            JSONObject jsonToken = null;
            String tokenJson = SecureStorage.getInstance().getSecret(context, PreferenceKey.PUSH_DEVICE_TOKEN.getEncodedKey());
            if (EmptyChecks.isEmpty(tokenJson)) {
                jsonToken = new JSONObject();
            } else {
                jsonToken = new JSONObject(tokenJson);
                try {
                    // Report a changed token so the server can replace the old one
                    String originalToken = jsonToken.getString(String.valueOf(platform.getCode()));
                    if (!originalToken.equals(token)) {
                        getInstance().reportTokenChange(originalToken,token);
                    }
                } catch(Exception ex) {
                }

            }
            jsonToken.put(String.valueOf(platform.getCode()), token);
            SecureStorage.getInstance().putSecret(context,
                    PreferenceKey.PUSH_DEVICE_TOKEN.getEncodedKey(),
                    jsonToken.toString());
            reportPushResult(token, Session.getInstance().getQuoteServiceUserId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void reportTokenChange(String originalToken, String token){
        // Sends the first value of AppSettings.getIntValues together with the package name and the
        // old and new tokens.
        RequestSender.getInstance().sendTokenUpdate(AppSettings.getInstance().getIntValues().get(0), context.getPackageName(), originalToken, token);
    }

    /**
     * Builds a string such as "Android-11-REL" from the release and codename of the running OS.
     */
    private String getOsVersionInfo() {
        String versionInfo = new StringBuffer()
                .append("Android")
                .append("-")
                .append(Build.VERSION.RELEASE)
                .append("-")
                .append(Build.VERSION.CODENAME).toString();
        return versionInfo;
    }

    public void addTokenListener(PushPlatform platform, TokenListener listener) {
        providers.get(platform).addTokenListener(listener);
    }

    public void removeTokenListener(PushPlatform platform, TokenListener listener) {
        providers.get(platform).removeTokenListener(listener);
    }

    public void addMessageListener(PushPlatform platform, MessageListener listener) {
        providers.get(platform).addMessageListener(listener);
    }

    public void removeMessageListener(PushPlatform platform, MessageListener listener) {
        providers.get(platform).removeMessageListener(listener);
    }

    /**
     * The token is stored and reported only while push is enabled in AppSettings, but token
     * listeners are notified in every case.
     */
    public void dispatchToken(PushPlatform platform, String token) {
        if (AppSettings.getInstance().isPushEnabled()) {
            saveToken(platform, token);
        }
        providers.get(platform).notifyToken(token);
    }

    public void dispatchMessage(PushPlatform platform, PushMessage message) {
        providers.get(platform).notifyMessage(message);
    }

    public int nextId() {
        return ++idCounter;
    }

    @Override
    public void onStatus(ResultFlagParser status) {
        EventDispatcher.getInstance().removeStatusListener(this);
        AppSettings.getInstance().setPushRegistered(true);
        resyncRegistration(false);
    }

    /**
     * With true, requests the app settings for the broker, the package and the current account;
     * with false, which is what onStatus passes, it updates the stored push switch and prints any
     * error.
     */
    private void resyncRegistration(boolean enableAll) {
        if (enableAll) {
            RequestSender.getInstance().sendGetAppSetting(Session.getInstance().getBrokerId(),
                    context.getPackageName(),
                    TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()).getName());
        } else {
            try {
                updatePushSwitch();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Turns the push switch on for the current title when it has no stored value yet
    private void updatePushSwitch() throws JSONException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException,
            BadPaddingException, SecureStorage.StorageNotInitException, InvalidKeyException,
            UnsupportedEncodingException {
        // The switch store is a JSON object that maps an app title or an account name to a
        // boolean.
        String tradeAppSwitchRaw = SecureStorage.getInstance().getSecret(context, PreferenceKey.ENABLE_PUSH_NOTIFICATION.getFullKey());
        JSONObject jsonSwitch = null;
        if (!EmptyChecks.isEmpty(tradeAppSwitchRaw)) {
            jsonSwitch = new JSONObject(tradeAppSwitchRaw);
        } else {
            jsonSwitch = new JSONObject();
        }

        // JSONObject.get throws for a missing key, so a new key is set to true in the catch
        // branch, while a stored true or false is left as it is. For example, {"A":false} with
        // current account B becomes {"A":false,"B":true}, and with account A it stays unchanged.
        try {
            if (PushManager.getInstance().isUseAppTitle()) {
                Object parameter = jsonSwitch.get(getInstance().getAppTitle());
                if (parameter == null) {
                    jsonSwitch.put(getInstance().getAppTitle(), true);
                }
            } else {
                Object parameter = jsonSwitch.get(TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()).getName());
                if (parameter == null) {
                    jsonSwitch.put(TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()).getName(), true);
                }
            }
        } catch (Exception ex) {
            if (PushManager.getInstance().isUseAppTitle()) {
                jsonSwitch.put(getInstance().getAppTitle(), true);
            } else {
                jsonSwitch.put(TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()).getName(), true);
            }
        }
        SecureStorage.getInstance().putSecret(context, PreferenceKey.ENABLE_PUSH_NOTIFICATION.getFullKey(), jsonSwitch.toString());
    }

    public boolean isUseAppTitle() {
        return useAppTitle;
    }

    public String getAppTitle() {
        return appTitle;
    }
}
