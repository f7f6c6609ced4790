/*
 * Builds the general settings screen: it labels each setting row, shows the current language and
 * numeric theme, and hides rows based on app flags, resource booleans and whether the trade region
 * has an account code. A tap on a row pushes the current page onto BackPageStack and switches to a
 * detail fragment with a "SETTING_TYPE" argument, or opens the system battery optimization
 * settings. When push is enabled, the push switch is filled either from SecureStorage or from a
 * server reply that arrives through onResponse and is posted through the inherited handler to
 * handlePushSettings. Toggling the switch either saves the choice on the device or sends it to the
 * server, reusing pushSettingsMap from the last reply as the request body.
 */
package com.evvevik.magictrader.cn.common.more.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.evvevik.session5.Session;
import com.evvevik.security.storage.secure.prefs.SecureStorage;
import com.evvevik.security.storage.secure.prefs.SecureStorage.StorageNotInitException;
import com.evvevik.j.dispatch.EventDispatcher;
import com.evvevik.j.dispatch.RequestSender;
import com.evvevik.j.listeners.ErrorListener;
import com.evvevik.j.listeners.ResponseListener;
import com.evvevik.settings.parse.DisplayFlagParser;
import com.evvevik.settings.parse.SettingsParser;
import com.evvevik.j.session.SessionData;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.ThemeManager;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.enums.SettingItem;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.pushnotification.manager.PushManager;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, checked-change, response and error listener, so every row tap, switch
 * change and server reply comes back into this one object.
 */
public class GeneralSettingFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ResponseListener, ErrorListener {

    private View languageItem;
    private View themeItem;
    private View resetPwdItem;
    private View saveUsernameItem;
    private View batteryItem;
    private View bindDeviceItem;
    private View pushItem;
    private TextView versionText;
    private Switch pushSwitch;

    /**
     * Groups from the last server settings reply, keyed by group name such as "News". It stays
     * null until handlePushSettings runs, and sendPushEnable reuses it so the other groups and
     * extras go back with only PushEnable changed.
     */
    private HashMap<String, SessionData> pushSettingsMap = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.generalSetting, container, false);

        // initViews must run before showVersion, because showVersion writes to versionText, which
        // initViews looks up.
        initViews(view);

        showVersion();
        return view;
    }


    private void initViews(View parent) {
        languageItem = parent.findViewById(R.id.languageItem);
        themeItem = parent.findViewById(R.id.themeItem);
        resetPwdItem = parent.findViewById(R.id.resetPwdItem);
        saveUsernameItem = parent.findViewById(R.id.saveUsernameItem);
        bindDeviceItem = parent.findViewById(R.id.bindDeviceItem);
        pushItem = parent.findViewById(R.id.pushItem);
        batteryItem = parent.findViewById(R.id.batteryItem);
        versionText = (TextView) parent.findViewById(R.id.versionText);

        // Section headers reuse the itemTitle id of the item rows, so the lookup is first scoped
        // to the generalSection view to reach the right title.
        AutoResizeTextView versionTitle = (AutoResizeTextView) parent.findViewById(R.id.generalSection)
                .findViewById(R.id.itemTitle);
        versionTitle.setText(R.string.settingGeneral);

        AutoResizeTextView languageTitle = (AutoResizeTextView) languageItem.findViewById(R.id.itemTitle);
        languageTitle.setText(R.string.settingLanguage);

        AutoResizeTextView themeTitle = (AutoResizeTextView) themeItem.findViewById(R.id.itemTitle);
        themeTitle.setText(R.string.settingNumericTheme);

        AutoResizeTextView bindDeviceTitle = (AutoResizeTextView) bindDeviceItem.findViewById(R.id.itemTitle);
        bindDeviceTitle.setText(R.string.settingBindDevice);

        AutoResizeTextView pushTitle = (AutoResizeTextView) pushItem.findViewById(R.id.itemTitle);
        pushTitle.setText(R.string.settingPushNotification);

        AutoResizeTextView batteryTitle = (AutoResizeTextView) batteryItem.findViewById(R.id.itemTitle);
        batteryTitle.setText(R.string.settingBatteryOptimization);

        // getLanguage can throw AppException. In that case the stack trace is printed and the
        // value text keeps whatever the layout set.
        try {
            switch (AppSettings.getInstance().getLanguage()) {
                case TRAD_CHINESE:
                    AutoResizeTextView languageContent = (AutoResizeTextView) languageItem.findViewById(R.id.itemValue);
                    languageContent.setText(R.string.languageTradChinese);
                    break;

                case SIMP_CHINESE:
                    AutoResizeTextView languageContent2 = (AutoResizeTextView) languageItem.findViewById(R.id.itemValue);
                    languageContent2.setText(R.string.languageSimpChinese);
                    break;

                case ENGLISH:
                    AutoResizeTextView languageContent3 = (AutoResizeTextView) languageItem.findViewById(R.id.itemValue);
                    languageContent3.setText(R.string.languageEnglish);
                    break;

                case JAPANESE:
                    AutoResizeTextView languageContent4 = (AutoResizeTextView) languageItem.findViewById(R.id.itemValue);
                    languageContent4.setText(R.string.languageEnglish);
                    break;

                // Any language value not listed above shows the Traditional Chinese label.
                default:
                    AutoResizeTextView languageContent5 = (AutoResizeTextView) languageItem.findViewById(R.id.itemValue);
                    languageContent5.setText(R.string.languageTradChinese);
                    break;
            }
        } catch (AppException e) {
            e.printStackTrace();
        }

        try {
            // The theme label depends only on whether the stored theme is realtime: a non-realtime
            // theme shows the default label and a realtime theme shows the alternative label.
            if (!ThemeManager.getInstance().getTheme(AppSettings.getInstance().getTheme()).isRealtime()) {
                AutoResizeTextView themeContent = (AutoResizeTextView) themeItem.findViewById(R.id.itemValue);
                themeContent.setText(R.string.numericThemeDefault);
            } else {
                AutoResizeTextView themeContent = (AutoResizeTextView) themeItem.findViewById(R.id.itemValue);
                themeContent.setText(R.string.numericThemeAlternative);
            }
        } catch (AppException e) {
            e.printStackTrace();
        }

        languageItem.setOnClickListener(this);
        themeItem.setOnClickListener(this);

        // The battery row gets a click listener only when it is shown, so a hidden row never
        // receives taps.
        if (AppSettings.getInstance().isBatteryOptimizationEnabled()) {
            batteryItem.setVisibility(View.VISIBLE);
            batteryItem.setOnClickListener(this);
        } else {
            batteryItem.setVisibility(View.GONE);
        }

        // A non-empty account code for the trade region gates the account section. When it is
        // empty, the section and all its items are hidden.
        if (!EmptyChecks.isEmpty(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()))) {
            AutoResizeTextView resetTitle = (AutoResizeTextView) parent.findViewById(R.id.accountSection)
                    .findViewById(R.id.itemTitle);
            resetTitle.setText(R.string.settingAccount);

            AutoResizeTextView resetPwdTitle = (AutoResizeTextView) resetPwdItem.findViewById(R.id.itemTitle);
            resetPwdTitle.setText(R.string.settingResetPwd);

            AutoResizeTextView saveUsernameTitle = (AutoResizeTextView) saveUsernameItem.findViewById(R.id.itemTitle);
            saveUsernameTitle.setText(R.string.settingSaveUsername);

            resetPwdItem.setOnClickListener(this);
            saveUsernameItem.setOnClickListener(this);

            // Inside the account section, the reset password and bind device rows are each gated
            // again by a resource boolean. The save username row is always shown here.
            if (getResources().getBoolean(R.bool.resetPwdEnabled)) {
                resetPwdItem.setVisibility(View.VISIBLE);
            } else {
                resetPwdItem.setVisibility(View.GONE);
            }

            if (getResources().getBoolean(R.bool.bindDeviceEnabled)) {
                bindDeviceItem.setVisibility(View.VISIBLE);
                bindDeviceItem.setOnClickListener(this);
            } else {
                bindDeviceItem.setVisibility(View.GONE);
            }
        } else {
            parent.findViewById(R.id.accountSection).setVisibility(View.GONE);
            resetPwdItem.setVisibility(View.GONE);
            saveUsernameItem.setVisibility(View.GONE);
            bindDeviceItem.setVisibility(View.GONE);
        }

        // When push is enabled, the account section header is shown again even if the account-code
        // check above hid it. The section and the push row can then appear without any of the
        // account rows.
        if (AppSettings.getInstance().isPushEnabled()) {
            AutoResizeTextView resetTitle = (AutoResizeTextView) parent.findViewById(R.id.accountSection)
                    .findViewById(R.id.itemTitle);
            resetTitle.setText(R.string.settingAccount);
            parent.findViewById(R.id.accountSection).setVisibility(View.VISIBLE);
            pushItem.setVisibility(View.VISIBLE);

            // pushSwitch is assigned only in this branch, so it stays null when push is disabled.
            // The switch listener and the fetch and save paths all depend on this block having
            // run.
            pushSwitch = (Switch) pushItem.findViewById(R.id.itemSwitch);
            pushSwitch.setOnCheckedChangeListener(this);

            // The loading indicator is shown here, and fetchPushState(false) hides it again before
            // returning, because the local read is synchronous.
            getParentActivity().showLoading();
            fetchPushState(false);
        } else {
            pushItem.setVisibility(View.GONE);
        }
    }

    private void showVersion() {
        String versionStr = "";
        try {
            PackageInfo pInfo = getParentActivity().getPackageManager().getPackageInfo(getParentActivity().getPackageName(), 0);

            // For example, a versionName of "2.1" and a versionCode of 15 give "v2.1.15". If the
            // package lookup fails, the text is set to an empty string.
            versionStr = String.format("v%s.%s", pInfo.versionName, String.valueOf(pInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // version text stays empty
        }

        versionText.setText(versionStr);
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.GENERAL_SETTING;
    }

    @Override
    public void registerReceivers() {
        // The response listener is added only when push is enabled, matching unregisterReceivers.
        // Without it, onResponse never receives server settings.
        if (AppSettings.getInstance().isPushEnabled()) {
            EventDispatcher.getInstance().addResponseListener(this);
        }
    }

    @Override
    public void unregisterReceivers() {
        if (AppSettings.getInstance().isPushEnabled()) {
            EventDispatcher.getInstance().removeResponseListener(this);
        }
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragment, Bundle input) {

    }

    @Override
    public void onClick(View view) {
        // Rows are matched by equals against the fields set in initViews. Reset password and bind
        // device open their own fragments, and the other rows open GENERAL_SETTING_DETAIL, which
        // is told which setting to show by SETTING_TYPE.
        if (view.equals(languageItem)) {
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            bundle.putSerializable("SETTING_TYPE", SettingItem.SETTING_LANG);
            sendFragmentSwitch(FragmentId.GENERAL_SETTING_DETAIL, bundle);
        } else if (view.equals(themeItem)) {
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            bundle.putSerializable("SETTING_TYPE", SettingItem.SETTING_NUMBERICE_THEME);
            sendFragmentSwitch(FragmentId.GENERAL_SETTING_DETAIL, bundle);
        } else if (view.equals(resetPwdItem)) {
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            bundle.putSerializable("SETTING_TYPE", SettingItem.SETTING_RESET_PWD);
            sendFragmentSwitch(FragmentId.GENERAL_SETTING_RESET_PWD, bundle);
        } else if (view.equals(saveUsernameItem)) {
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            bundle.putSerializable("SETTING_TYPE", SettingItem.SETTING_SAVE_USERNAME);
            sendFragmentSwitch(FragmentId.GENERAL_SETTING_DETAIL, bundle);
        } else if (view.equals(bindDeviceItem)) {
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            bundle.putSerializable("SETTING_TYPE", SettingItem.SETTING_BIND_DEVICE);
            sendFragmentSwitch(FragmentId.GENERAL_SETTING_BIND_DEVICE, bundle);
        } else if (view.equals(batteryItem)) {
            // Opens the platform's battery optimization list instead of a fragment, so
            // BackPageStack is not touched here.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            startActivity(intent);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // CompoundButton.setChecked fires this listener whenever the state changes. So loading the
        // state in readLocalPushState or handlePushSettings also runs applyPushSwitch and writes
        // the loaded value back to the device.
        if (compoundButton.equals(pushSwitch)) {
            applyPushSwitch(false, pushSwitch.isChecked());
            return;
        }
    }

    // true sends the setting to the server, false stores it on the device
    private void applyPushSwitch(boolean fromMobile, boolean enable) {
        // Any failure from savePushLocally is printed and swallowed, so the switch keeps its new
        // position even when nothing was stored.
        if (fromMobile) {
            sendPushEnable(enable);
        } else {
            try {
                savePushLocally(enable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With a non-empty earlier reply, this sets PushEnable in the "News" group's extras in place
     * and sends the whole map. Otherwise it builds a single "News" group. For example, disabling
     * with no earlier reply sends News with extras PushEnable "0" and Frequency "1".
     */
    private void sendPushEnable(boolean enable) {
        HashMap<String, SessionData> data;
        if (pushSettingsMap != null && !pushSettingsMap.isEmpty()) {
            if (enable) {
                pushSettingsMap.get("News").getExtras()
                        .put("PushEnable", "1");
            } else {
                pushSettingsMap.get("News").getExtras()
                        .put("PushEnable", "0");
            }

            data = pushSettingsMap;
        } else {
            HashMap<String, String> hashMap = new HashMap<>();
            if (enable) {
                hashMap.put("PushEnable", "1");
            } else {
                hashMap.put("PushEnable", "0");
            }

            hashMap.put("Frequency", "1");

            data = new HashMap<>();
            SessionData sessionData = new SessionData();
            sessionData.setToken("News");
            sessionData.setExtras(hashMap);

            data.put("News", sessionData);
        }

        getParentActivity().showLoading();
        // The error listener is added for each request and removed in onError, so a failure hides
        // the loading indicator. On success, hiding depends on a reply reaching onResponse.
        EventDispatcher.getInstance().addErrorListener(this);

        RequestSender.getInstance().sendUpdateSetting(Session.getInstance().getBrokerId(),
                TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()).getId(), getParentActivity().getPackageName(), data);
    }

    /**
     * Reads the JSON object stored under ENABLE_PUSH_NOTIFICATION, sets one boolean entry and
     * writes the whole object back, so entries for other keys are kept. For example, stored
     * {"A1":true} plus account A2 disabling gives {"A1":true,"A2":false}.
     */
    private void savePushLocally(boolean enable) throws NoSuchPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            IllegalBlockSizeException, BadPaddingException,
            StorageNotInitException, InvalidKeyException, JSONException, UnsupportedEncodingException {
        JSONObject object;
        String fetchedData = SecureStorage.getInstance().getSecret(getParentActivity(), PreferenceKey.ENABLE_PUSH_NOTIFICATION.getFullKey());
        if (!EmptyChecks.isEmpty(fetchedData)) {
            object = new JSONObject(fetchedData);
        } else {
            object = new JSONObject();
        }
        // The key is the app title when PushManager uses it, otherwise the current account's id.
        // readLocalPushState must choose the key the same way, or saved values are not found.
        object.put(PushManager.getInstance().isUseAppTitle() ? PushManager.getInstance().getAppTitle() :
                        TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()).getId(), enable);

        SecureStorage.getInstance().putSecret(getParentActivity(), PreferenceKey.ENABLE_PUSH_NOTIFICATION.getFullKey(),
                object.toString());
    }

    @Override
    public void onResponse(final SettingsParser parser) {
        // Replies come in through EventDispatcher. Posting to the handler defers
        // handlePushSettings, which updates the switch and the loading indicator.
        handler.post(new Runnable() {

            @Override
            public void run() {
                handlePushSettings(parser);
            }
        });
    }

    @Override
    public void onError(DisplayFlagParser parser) {
        // The listener is removed on the first error, so the fragment reacts to errors only while
        // one of its own update requests is pending.
        EventDispatcher.getInstance().removeErrorListener(this);

        handler.post(new Runnable() {

            @Override
            public void run() {
                getParentActivity().hideLoading();
            }
        });
    }

    // true asks the server, false reads the state stored on the device
    private void fetchPushState(boolean fromMobile) {
        if (fromMobile) {
            RequestSender.getInstance().sendGetAppSetting(Session.getInstance().getBrokerId(),
                    getParentActivity().getPackageName(), TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion())
                            .getId());
        } else {
            // Any failure falls back to showing the switch on. This includes a missing key, since
            // JSONObject.getBoolean throws JSONException when the key is absent, so a first visit
            // with nothing stored shows on.
            try {
                readLocalPushState();
            } catch (Exception e) {
                pushSwitch.setChecked(true);
            }
            // The loading indicator is hidden on both the success path and the fallback path.
            getParentActivity().hideLoading();
        }
    }

    private void readLocalPushState() throws NoSuchPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            IllegalBlockSizeException, BadPaddingException,
            StorageNotInitException, InvalidKeyException, JSONException {
        JSONObject object;
        String fetchedData = SecureStorage.getInstance().getSecret(getParentActivity(), PreferenceKey.ENABLE_PUSH_NOTIFICATION.getFullKey());
        if (!EmptyChecks.isEmpty(fetchedData)) {
            object = new JSONObject(fetchedData);
        } else {
            object = new JSONObject();
        }
        // The key is chosen the same way as in savePushLocally: the app title when PushManager
        // uses it, otherwise the current account's id.
        boolean enable = object.getBoolean(PushManager.getInstance().isUseAppTitle() ? PushManager.getInstance().getAppTitle() :
                TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()).getId());
        pushSwitch.setChecked(enable);
    }

    /**
     * Stores the groups for a later sendPushEnable. A "News" PushEnable of "1" checks the switch,
     * and any other value or an empty reply unchecks it.
     */
    private void handlePushSettings(SettingsParser parser) {
        pushSettingsMap = parser.getGroups();
        if (!parser.getGroups().isEmpty()) {
            boolean enable = parser.getGroups().get("News").getExtras()
                    .get("PushEnable").equals("1");
            pushSwitch.setChecked(enable);
        } else {
            pushSwitch.setChecked(false);
        }
        getParentActivity().hideLoading();
    }
}
