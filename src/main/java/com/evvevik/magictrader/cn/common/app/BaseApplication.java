/*
 * Boots the trading app process: onCreate prepares crypto, secure storage, number formats and
 * validation data, runs the subclass hooks, loads saved settings and menus, sets up watchlists,
 * push providers and background services, then opens a session. Most of this state lives in shared
 * singletons such as AppSettings, MenuConfig and the watchlist managers, so later steps read what
 * earlier steps loaded and the order of calls matters. The same object also counts resumed
 * activities to keep AppState's ready flag current, and writes the watchlist to preferences
 * whenever an item is added or removed.
 */
package com.evvevik.magictrader.cn.common.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evvevik.security.crypto.blowfish.BlowfishCipher;
import com.evvevik.lib.device.DeviceEnvironment;
import com.evvevik.security.util.RootDetector;
import com.evvevik.security.storage.secure.prefs.SecureStorage;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.enums.Language;
import com.evvevik.magictrader.cn.common.enums.MenuId;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.InputValidator;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.RecentSearchStore;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.pushnotification.platform.PushPlatform;
import com.evvevik.magictrader.cn.common.pushnotification.listener.MessageListener;
import com.evvevik.magictrader.cn.common.pushnotification.listener.TokenListener;
import com.evvevik.magictrader.cn.common.pushnotification.manager.PushManager;
import com.evvevik.magictrader.cn.common.service.DetectApplicationKilledService;
import com.evvevik.magictrader.cn.common.service.EvveVikQuoteConnMonitorService;
import com.evvevik.magictrader.cn.common.watchlist.callback.WatchlistItemListener;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subclasses supply the abstract init hooks; the instance registers itself as the activity
 * lifecycle, push message, push token and watchlist listener, so one object serves all four roles.
 */
public abstract class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks, MessageListener, TokenListener, WatchlistItemListener {

    /**
     * Number of activities now between onActivityResumed and onActivityPaused; static and atomic
     * so the whole process shares one count updated without locks.
     */
    private static final AtomicInteger resumedCount = new AtomicInteger(0);

    /**
     * Set in onCreate from getPackageName() and null before that, so static readers must run after
     * the application has been created.
     */
    public static String packageName = null;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Device environment and the Bouncy Castle provider are set up first, ahead of the secure
        // storage and settings steps that follow.
        DeviceEnvironment.init();

        BlowfishCipher.addBouncyCastleProvider();

        packageName = getPackageName();

        // A rooted device only sets AppState's alerting flag here; startup goes on either way.
        AppState.getInstance().setAlerting(RootDetector.isRooted());

        // Registered early so the resumed-activity count sees the very first activity.
        registerActivityLifecycleCallbacks(this);

        // Any exception from setting up secure storage is only printed, and startup continues.
        try {
            SecureStorage.getInstance().init(this, 256);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Market number formats, and through initServices the validator and page-field XML, are
        // loaded before the subclass hooks run.
        NumberFormatter.getInstance().loadMarketFormats(getApplicationContext());
        initServices();

        AppSettings.getInstance().loadResources(this);

        RecentSearchStore.getInstance().load(getApplicationContext());

        // Subclass hooks run in this order: library configs, themes, default settings, activity
        // registry, fragment registry, and all of them run before saved preferences are read.
        this.initLibraryConfigs();
        this.initThemes();
        this.initDefaultSettings();
        this.initActivityRegistry();
        this.initFragmentRegistry();

        // Stays false when loadPreferences returns false or throws AppException, which sends
        // startup into the menu restore branch below.
        boolean isLoadSetting = false;

        try {
            isLoadSetting = AppSettings.getInstance().loadPreferences(getApplicationContext());
        } catch (AppException e) {
            e.printStackTrace();
        }

        // Runs after preferences are read so the saved language is the one used to load the menu
        // XML.
        initLocalization();

        // Without saved preferences the menu configuration is restored and this object is not
        // added as a watchlist listener here.
        if(!isLoadSetting){
            MenuConfig.getInstance().restore();
        } else {
            // Each visible watchlist menu page adds its column's encoded id, in the order
            // getVisibleItems returns them; two visible pages give a two-entry default list.
            ArrayList<PageId> list = MenuConfig.getInstance().getVisibleItems(MenuId.WATCHLIST_MENU);
            ArrayList<String> defaultList = new ArrayList<>();
            for(PageId pageId : list){
                defaultList.add(MenuConfig.getInstance().getItem(MenuId.WATCHLIST_MENU, pageId).getColumn().getEncodedId());
            }
            WatchlistManager.getInstance().setDefaultList(defaultList);
            WatchlistManager.getInstance().addListener(this);
        }

        // Local watchlists are loaded before the default watchlist is set up, and WatchlistManager
        // reads its saved state only after its default list may have been set above.
        WatchlistManager2.getInstance().loadLocalWatchlists(getApplicationContext());
        WatchlistManager2.getInstance().initDefaultWatchlist(getApplicationContext());

        WatchlistManager.getInstance().loadFromPrefs(getApplicationContext());
        // Called only to create the streaming quote singleton with the application context; the
        // returned instance is not kept.
        StreamingQuoteManager.getInstance(getApplicationContext());

        // For each configured push platform the provider is initialized first, then this object is
        // added as message and token listener; with push disabled none of this runs.
        if(AppSettings.getInstance().isPushEnabled()) {
            PushManager.getInstance().init(getApplicationContext());
            for (PushPlatform platform : AppSettings.getInstance().getPushTypes()) {
                PushManager.getInstance().initializeProvider(platform, this);
                PushManager.getInstance().addMessageListener(platform, this);
                PushManager.getInstance().addTokenListener(platform, this);
            }
        }

        // The kill detector and the streaming connection monitor run while the app runs.
        startService(new Intent(this, DetectApplicationKilledService.class));
        startService(new Intent(this, EvveVikQuoteConnMonitorService.class));

        // The last subclass hook runs once the background services have been started, and the
        // settings session is opened after it.
        this.initAfterLaunch();

        startSession();
    }

    private void initServices(){
        InputValidator.getInstance().loadValidators(getApplicationContext(), R.xml.VALIDATORS);
        InputValidator.getInstance().loadPageFields(getApplicationContext(), R.xml.PAGE_FIELDS);
    }

    /**
     * The language comes from AppSettings; if reading it throws AppException, traditional Chinese
     * is used instead. Menus load through this localized context so their resources resolve in
     * that language.
     */
    protected void initLocalization()
    {
        Context context;

        try {
            context = createLocalizedContext(AppSettings.getInstance().getLanguage());
        } catch (AppException e) {
            context = createLocalizedContext(Language.TRAD_CHINESE);
        }

        MenuConfig.getInstance().loadFromXml(context, R.xml.MENU_DEFAULT);
        MenuConfig.getInstance().loadFromXml(context, R.xml.MENU_GENERAL);
        MenuConfig.getInstance().loadFromXml(context, R.xml.MENU_FULL);
        MenuConfig.getInstance().loadFromXml(context, R.xml.MENU_EXTRA);
        MenuConfig.getInstance().loadFromXml(context, R.xml.MENU_CUSTOM);
    }

    /**
     * Copies the application's current configuration and changes only the locale, leaving the
     * application's own configuration untouched; SIMP_CHINESE, for example, gives a context whose
     * resources resolve for Locale.CHINA. A language not named in the switch keeps the copied
     * locale.
     */
    protected Context createLocalizedContext(Language language){
        Context context = getApplicationContext();
        Configuration configuration = context.getResources().getConfiguration();
        Configuration overrideConfiguration = new Configuration(configuration);

        switch (language) {
            case TRAD_CHINESE:
                overrideConfiguration.setLocale(Locale.TAIWAN);
                break;
            case SIMP_CHINESE:
                overrideConfiguration.setLocale(Locale.CHINA);
                break;
            case ENGLISH:
                overrideConfiguration.setLocale(Locale.ENGLISH);
                break;
        }

        return context.createConfigurationContext(overrideConfiguration);
    }

    /**
     * Session start failures are printed and swallowed, so a failure here does not end onCreate
     * with an exception.
     */
    private void startSession(){
        try {
            AppSettings.getInstance().initSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // nothing
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // nothing
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // nothing
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // An increment from zero or more always gives a positive count, so each resume sets the
        // app ready.
        if(resumedCount.incrementAndGet() > 0) {
            AppState.getInstance().setReady(true);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Ready goes false only when the last resumed activity pauses: a count falling 2 to 1
        // keeps it true, and 1 to 0 clears it. When one activity pauses before the next one
        // resumes, the flag is briefly false.
        if(resumedCount.decrementAndGet() == 0) {
            AppState.getInstance().setReady(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // nothing
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // nothing
    }

    @Override
    public void onTerminate(){
        super.onTerminate();

        // Removes this object's message listener for each platform in the current push settings.
        if(AppSettings.getInstance().isPushEnabled()) {
            for (PushPlatform platform : AppSettings.getInstance().getPushTypes()) {
                PushManager.getInstance().removeMessageListener(platform, this);
            }
        }
    }

    /**
     * A watchlist change is kept in the preferences at once.
     */
    @Override
    public void onItemAdded(String watchlistId, String key) {
        // The whole watchlist state is written through saveToPrefs; the ids passed in are not
        // used, and removal saves the same way.
        WatchlistManager.getInstance().saveToPrefs(getApplicationContext());
    }

    @Override
    public void onItemRemoved(String watchlistId, String key) {
        WatchlistManager.getInstance().saveToPrefs(getApplicationContext());
    }

    /**
     * Called from onCreate()
     */
    protected abstract void initLibraryConfigs();

    /**
     * Called from onCreate()
     */
    protected abstract void initActivityRegistry();

    /**
     * Called from onCreate()
     */
    protected abstract void initFragmentRegistry();

    /**
     * Called from onCreate()
     */
    protected abstract void initThemes();

    /**
     * Called from onCreate()
     */
    protected abstract void initDefaultSettings();

    /**
     * Called from onCreate() after the push notification setup
     */
    protected abstract void initAfterLaunch();
}
