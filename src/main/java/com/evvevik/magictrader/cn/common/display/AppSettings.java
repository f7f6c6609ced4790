/*
 * Holds the app's configuration and run state in one shared object, reached through getInstance.
 * Three kinds of state live here: values copied from Android resources by loadResources, user
 * preferences kept as Preference objects in settingValues, and plain flags for login, notices and
 * feature switches that other code sets during a run. Preference access has a fixed order:
 * setSettings must supply the preference map first, or every preference method throws
 * AppException. loadPreferences then resets that map to defaults and overlays values stored in
 * SharedPreferences, and savePreferences writes them back. After a load with a matching version,
 * or after a save, the current language is passed to TradeDispatcher for the trade region read
 * from resources.
 */
package com.evvevik.magictrader.cn.common.display;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.dao.BooleanPreference;
import com.evvevik.magictrader.cn.common.dao.IntegerPreference;
import com.evvevik.magictrader.cn.common.dao.LongPreference;
import com.evvevik.magictrader.cn.common.dao.Preference;
import com.evvevik.magictrader.cn.common.dao.StringPreference;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.enums.DisplayMode;
import com.evvevik.magictrader.cn.common.enums.FontSize;
import com.evvevik.magictrader.cn.common.enums.Language;
import com.evvevik.magictrader.cn.common.enums.LoginChannel;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.enums.Theme;
import com.evvevik.magictrader.cn.common.pushnotification.platform.PushPlatform;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Resource values, preference values and run flags are kept side by side. Only the preference
 * group requires setSettings first; the other getters work at any time and return the initial
 * field values until loadResources runs.
 */
public class AppSettings {
	/**
	 * Created eagerly when the class is initialised, and the constructor is private, so every
	 * caller of getInstance shares this one object and its fields.
	 */
	private static final AppSettings instance = new AppSettings();
	/**
	 * Goes from false to true once, in setSettings, and never back; every preference method checks
	 * it and throws AppException while it is false.
	 */
	private AtomicBoolean loaded = new AtomicBoolean(false);
	/**
	 * Maps each setting key to a Preference holding both its current value and its default; the
	 * typed subclass of each entry decides how it is read from and written to SharedPreferences.
	 */
	private HashMap<Preference.SettingKey,Preference> settingValues = new HashMap<Preference.SettingKey,Preference>();
	
	/**
	 * Fields in this group that loadResources does not read keep these initial values unless a
	 * setter in this class changes them.
	 */
	private boolean reservedFeature = false;
	private boolean multiLevel = false;
	private boolean stringOnlyMode = false;
	private boolean ipoVisible = true;
	private boolean navigatorMarginVisible = false;
	private boolean balanceEnabled = false;
	private boolean fixedHeightQueueRows = false;
	private boolean settlementColumnVisible = true;
	private boolean asOfTimeHeader = false;
	private boolean optionalProgramVisible = false;
	private boolean orderNoticeTipsVisible = false;
	private boolean capitalTitleLogo = false;
	private boolean greenScreenMonochrome = false;
	private boolean reservedOption = false;
	private boolean sessionOption = false;
	private boolean quoteStatesKept = false;
	private boolean sessionFeature = false;
	private boolean sessionMode = false;
	private boolean runtimeFeature = false;
	private boolean runtimeMode = false;
	private boolean runtimeDefaultEnabled = true;	
	private boolean reservedMode = false;
	private boolean runtimeOption = false;
	private String titleText = null;
	private boolean simSections = false;

	private boolean accountsByDefaultCurrency = false;
	/**
	 * -1 means no value is recorded. initSession restores -1, and isTimeoutNoticePending treats
	 * any other value as a recorded timeout, which getPendingTimeoutId returns.
	 */
	private byte queueModeByte = -1;
	private com.evvevik.magictrader.cn.common.trade.types.Market tradeAccountType = null;
	private String defaultName = null;
	private String lastValue = null;
	/**
	 * Stays null until loadResources creates an empty list; setSymbolList refills that same list.
	 */
	private List<String> symbolList = null;
	private int multiLevelTickerCount = -1;
	private int multiLevelPriceLevelCount = -1;
	private int multiLevelTradeLevelCount = -1;
	private int topNewsCount = -1;
	/**
	 * These initial numbers hold until loadResources replaces them with the matching integer
	 * resources.
	 */
	private int navigatorDaysBack = 7;
	private int newsPageSize = -1;
	private int topNewsClickScreen = -1;
	private int newsPushSize = -1;
	private int topNewsSize = -1;
	private int summaryNewsSize = -1;
	private int categoryNewsSize = -1;
	private int watchlistShortNameMode = -1;
	private int userDepthSize = 10;
	private int depthRequestTimeout = 5000;
	private int depthRefreshInterval = 3500;
	private String appLanguageCode = "I";
	private String streamingLanguageCode = "I";
	/**
	 * Filled from the INT_VALUES integer array by loadResources; the length of that array also
	 * decides multiLevel.
	 */
	private ArrayList<Integer> intValues = null;

	/**
	 * Built by loadResources. pushTypes, the quote code lists and the watchlist lists are left
	 * unassigned when their resource arrays are empty.
	 */
	private BrokerType tradeRegion;
	private ArrayList<PushPlatform> pushTypes;
	private ArrayList<IndicatorType> quoteCodes;
	private ArrayList<IndicatorType> secondaryQuoteCodes;
	private ArrayList<Market> enabledMarkets;
	private ArrayList<Market> optionalMarkets;
	private ArrayList<WatchlistEntry> watchlistDefaults;
	private ArrayList<WatchlistEntry> watchlistExtras;
	private HashMap<LoginChannel,String> labels;

	private String selectedAccount = null;
	private FontSize fontSize = FontSize.MEDIUM;
	private String reservedCode = null;
	private String reservedName = null;
	private int reservedCount = -1;
	private int reservedLimit = -1;
	private boolean runtimeSwitch = false;

	// Login and notice state of this run
	private boolean tradeLoggedIn = false;
	private boolean quoteLoggedIn = false;
	private boolean loginCompleted = false;
	private boolean loggingOut = false;
	private boolean reconnectFailed = false;
	private boolean disconnectNoticePending = false;
	private boolean maintenanceNoticePending = false;
	private boolean duplicateLogin = false;
	/**
	 * Starts true, so isTimeoutNoticePending stays false until setTimeoutNoticeShown(false) is
	 * called; initSession does not reset it.
	 */
	private boolean timeoutNoticeShown = true;
	private boolean sessionExpired = false;
	private boolean verificationRequired = false;
	private boolean updateHandled = false;
	private boolean flagAp = false;
	private boolean flagR = false;
	private boolean flagZ = false;
	private boolean pushRegistered = false;

	// Read from resources by loadResources
	private boolean autoReconnectEnabled = false;
	private boolean idleTimeoutEnabled = false;
	/**
	 * The -1 and 0 initial values stand until loadResources runs. Integer resources assigned to
	 * the long fields are widened without change.
	 */
	private long idleTimeout = -1;
	private long idleWarningTime = -1;
	private long backgroundTimeout = -1;
	private long backgroundWarningTime = -1;
	private long reconnectInterval = 0;
	private int reconnectRetryCount = 0;
	private boolean versionCheckEnabled = false;
	private boolean pushEnabled = false;
	private boolean screenCaptureAllowed = false;
	private boolean dynamicThemeEnabled = false;
	private boolean autoLoginEnabled = false;
	private boolean batteryReminderEnabled = false;
	private int batteryReminderDays = 7;
	private boolean batteryOptimizationEnabled = false;
	private boolean streamingQuoteEnabled = false;
	private boolean rootCheckEnabled = false;
	private boolean recentSearchEnabled = false;
	private int recentSearchLimit = 0;
	private boolean networkFailSuppressed = false;
	private boolean customTabsEnabled = false;
	private boolean extendedTabsEnabled = false;
	private boolean extendedDisclaimerEnabled = false;
	private boolean disclaimerEnabled = false;
	private boolean deviceTokenEnabled = false;
	private boolean backEnabled = false;
	private boolean splashSkipped = false;
	private long splashDelay = 0;
	private String configUrl = null;
	private String welcomeUrl = null;
	private boolean channelServiceEnabled = false;
	private boolean customerServiceEnabled = false;
	private boolean customerHotlineEnabled = false;
	private boolean lastUpdateFooterEnabled = false;
	private boolean quoteDetailsFooter = false;
	private boolean quoteDetailsMode = false;
	private boolean infoPanelEnabled = false;
	private boolean fundamentalEnabled = false;
	private boolean accessInfoEnabled = false;
	private boolean tradeEnabled = false;
	private boolean demoTradeEnabled = false;
	private boolean tfaEnabled = false;
	private boolean errorMappingEnabled = false;
	private boolean loginRetryEnabled = false;
	private boolean accountPermissionEnabled = false;
	private boolean fingerprintEnabled = false;
	private boolean localErrorMessages = false;
	private boolean watchlistExtrasUsed = false;
	private boolean flagS = false;
	private boolean flagD = false;
	private long refreshInterval = 0;
	private long fabHideDelay = 0;
	private long statusCheckDelay = 0;
	private long resumeDelay = 0;
	private int maxLocalWatchlistSize = -1;
	private int maxBackendWatchlistSize = -1;
	private int maxWatchlists = 0;
	private int instrumentLimit = 0;
	/**
	 * Null until loadResources builds it, so getSpecialChannels returns null before then.
	 */
	private List<String> specialChannels = null;
	
	
	/**
	 * Private, so the eager instance above is the only object of this class.
	 */
	private AppSettings() {
	}
	
	/**
	 * Sends an intent with action "CHANGE_LANGUAGE" through the local broadcast manager, so only
	 * receivers registered with that manager in this process get it. The intent carries no extras,
	 * so receivers must read the new language from this object.
	 */
	private void broadcastLanguageChange(Context context) {
		Intent intent = new Intent();
		intent.setAction("CHANGE_LANGUAGE");
		android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**
	 * Returns the single shared instance; no setup happens here, so setSettings and loadResources
	 * must still be called before their values are used.
	 */
	public static final AppSettings getInstance() {
		return instance;
	}

	/**
	 * Copies every configured resource value into fields. It can be called again, but each call
	 * replaces the lists with new objects, so references obtained earlier from getters keep the
	 * old lists. It touches neither settingValues nor loaded, so it works before setSettings.
	 */
	public void loadResources(Context context) {
		stringOnlyMode = context.getResources().getBoolean(R.bool.STRING_ONLY_MODE);

		ipoVisible = context.getResources().getBoolean(R.bool.IPO_VISIBLE);
		navigatorMarginVisible = context.getResources().getBoolean(R.bool.NAVIGATOR_MARGIN_VISIBLE);
		balanceEnabled = context.getResources().getBoolean(R.bool.BALANCE_ENABLED);
		fixedHeightQueueRows = context.getResources().getBoolean(R.bool.FIXED_HEIGHT_QUEUE_ROWS);
		settlementColumnVisible = context.getResources().getBoolean(R.bool.SETTLEMENT_COLUMN_VISIBLE);
		asOfTimeHeader = context.getResources().getBoolean(R.bool.AS_OF_TIME_HEADER);
		optionalProgramVisible = context.getResources().getBoolean(R.bool.OPTIONAL_PROGRAM_VISIBLE);
		orderNoticeTipsVisible = context.getResources().getBoolean(R.bool.ORDER_NOTICE_TIPS_VISIBLE);
		capitalTitleLogo = context.getResources().getBoolean(R.bool.CAPITAL_TITLE_LOGO);
		greenScreenMonochrome = context.getResources().getBoolean(R.bool.GREEN_SCREEN_MONOCHROME);
		titleText = context.getResources().getString(R.string.TITLE_TEXT);
		simSections = context.getResources().getBoolean(R.bool.SIM_SECTIONS);
		accountsByDefaultCurrency = context.getResources().getBoolean(R.bool.ACCOUNTS_BY_DEFAULT_CURRENCY);
		defaultName = context.getResources().getString(R.string.DEFAULT_NAME);
		// The integer resource is converted with fromCode of the trade types Market, a different
		// type from the Market enum used for enabledMarkets.
		tradeAccountType = com.evvevik.magictrader.cn.common.trade.types.Market.fromCode(context.getResources().getInteger(R.integer.TRADE_ACCOUNT_TYPE));
		newsPushSize = context.getResources().getInteger(R.integer.NEWS_PUSH_SIZE);
		topNewsSize = context.getResources().getInteger(R.integer.TOP_NEWS_SIZE);
		summaryNewsSize = context.getResources().getInteger(R.integer.SUMMARY_NEWS_SIZE);
		categoryNewsSize = context.getResources().getInteger(R.integer.CATEGORY_NEWS_SIZE);
		multiLevelTickerCount = context.getResources().getInteger(R.integer.MULTI_LEVEL_TICKER_COUNT);
		multiLevelPriceLevelCount = context.getResources().getInteger(R.integer.MULTI_LEVEL_PRICE_LEVEL_COUNT);
		multiLevelTradeLevelCount = context.getResources().getInteger(R.integer.MULTI_LEVEL_TRADE_LEVEL_COUNT);
		topNewsCount = context.getResources().getInteger(R.integer.TOP_NEWS_COUNT);
		navigatorDaysBack = context.getResources().getInteger(R.integer.NAVIGATOR_DAYS_BACK);
		newsPageSize = context.getResources().getInteger(R.integer.NEWS_PAGE_SIZE);
		topNewsClickScreen = context.getResources().getInteger(R.integer.TOP_NEWS_CLICK_SCREEN);
		userDepthSize = context.getResources().getInteger(R.integer.USER_DEPTH_SIZE);
		depthRequestTimeout = context.getResources().getInteger(R.integer.DEPTH_REQUEST_TIMEOUT);
		depthRefreshInterval = context.getResources().getInteger(R.integer.DEPTH_REFRESH_INTERVAL);
		int[] arr = context.getResources().getIntArray(R.array.INT_VALUES);
		// Example: an INT_VALUES array of two or more entries sets multiLevel true, and one entry
		// or none sets it false. intValues always gets a fresh list, even when the array is empty.
		multiLevel = arr.length > 1;
		intValues = new ArrayList<>(arr.length);
		for(int v : arr) {
			intValues.add(v);
		}
		watchlistShortNameMode = context.getResources().getInteger(R.integer.WATCHLIST_SHORT_NAME_MODE);
		// Only an empty map is created here; it is filled by whoever holds the map that getLabels
		// returns.
		labels = new HashMap<>();

		tradeRegion = BrokerType.fromCode(context.getResources().getInteger(R.integer.TRADE_REGION));
		int[] pushTypeIds = context.getResources().getIntArray(R.array.PUSH_TYPES);
		// When PUSH_TYPES is empty no list is created, so pushTypes stays null on a first call or
		// keeps the previous list on a repeat call.
		if (pushTypeIds.length > 0) {
			pushTypes = new ArrayList<>(pushTypeIds.length);
			for(int pushTypeId : pushTypeIds) {
				pushTypes.add(PushPlatform.fromCode(pushTypeId));
			}
		}
		String[] quoteCodesStrs = context.getResources().getStringArray(R.array.QUOTE_CODES);
		if(quoteCodesStrs.length > 0) {
			quoteCodes = new ArrayList<>(quoteCodesStrs.length);
			for(String quoteCode : quoteCodesStrs) {
				quoteCodes.add(IndicatorType.fromCode(quoteCode));
			}
		}
		// The array variable is reused for the secondary codes, which follow the same empty-array
		// rule as the primary ones.
		quoteCodesStrs = context.getResources().getStringArray(R.array.SECONDARY_QUOTE_CODES);
		if(quoteCodesStrs.length > 0) {
			secondaryQuoteCodes = new ArrayList<>(quoteCodesStrs.length);
			for(String quoteCode : quoteCodesStrs) {
				secondaryQuoteCodes.add(IndicatorType.fromCode(quoteCode));
			}
		}
	
		// Entries are written as "code.market"
		String[] watchlistEntries = context.getResources().getStringArray(R.array.WATCHLIST_DEFAULTS);
		if(watchlistEntries.length > 0) {
			watchlistDefaults = new ArrayList<>();
			for(String watchlistEntry : watchlistEntries) {
				// split takes a regular expression, so the dot is escaped. For an entry "X.Y",
				// parts[0] "X" is the code and parts[1] "Y" goes through MarketCodeConverter. An
				// entry without a dot has no parts[1], so it throws ArrayIndexOutOfBoundsException
				// out of loadResources. Anything after a second dot is ignored.
				String[] parts = watchlistEntry.split("\\.");
				WatchlistEntry entry = new WatchlistEntry(MarketCodeConverter.getInstance().fromCode(parts[1]), parts[0]);
				watchlistDefaults.add(entry);
			}
		}
		// Extras use the same "code.market" format and the same splitting rules as the defaults
		// above.
		watchlistEntries = context.getResources().getStringArray(R.array.WATCHLIST_EXTRAS);
		if(watchlistEntries.length > 0) {
			watchlistExtras = new ArrayList<>();
			for(String watchlistEntry : watchlistEntries) {
				String[] parts = watchlistEntry.split("\\.");
				WatchlistEntry entry = new WatchlistEntry(MarketCodeConverter.getInstance().fromCode(parts[1]), parts[0]);
				watchlistExtras.add(entry);
			}
		}
		
		// Unlike the lists above, enabledMarkets and optionalMarkets are always new lists. They
		// are empty when their arrays are empty, so isMarketEnabled finds a non-null list once
		// this has run.
		String[] enabledMarketStrs = context.getResources().getStringArray(R.array.ENABLED);
		enabledMarkets = new ArrayList<>();
		for(String marketStr : enabledMarketStrs) {
			Market enabledMarket = Market.fromMarketCode(marketStr);
			enabledMarkets.add(enabledMarket);
		}
		String[] optionalMarketStrs = context.getResources().getStringArray(R.array.OPTIONAL);
		optionalMarkets = new ArrayList<>();
		for(String optionalMarketStr : optionalMarketStrs) {
			Market optionalMarket = Market.fromMarketCode(optionalMarketStr);
			optionalMarkets.add(optionalMarket);
		}
		// setSymbolList clears and refills this list, so it must exist before that method is
		// called.
		symbolList = new ArrayList<>();

		// The remaining values come from lowercase-named resources through one shared Resources
		// reference.
		Resources res = context.getResources();
		autoReconnectEnabled = res.getBoolean(R.bool.auto_reconnect_enabled);
		idleTimeoutEnabled = res.getBoolean(R.bool.idle_timeout_enabled);
		idleTimeout = res.getInteger(R.integer.idle_timeout);
		idleWarningTime = res.getInteger(R.integer.idle_warning_time);
		backgroundTimeout = res.getInteger(R.integer.background_timeout);
		backgroundWarningTime = res.getInteger(R.integer.background_warning_time);
		reconnectInterval = res.getInteger(R.integer.reconnect_interval);
		reconnectRetryCount = res.getInteger(R.integer.reconnect_retry_count);
		versionCheckEnabled = res.getBoolean(R.bool.version_check_enabled);
		pushEnabled = res.getBoolean(R.bool.push_enabled);
		screenCaptureAllowed = res.getBoolean(R.bool.screen_capture_allowed);
		dynamicThemeEnabled = res.getBoolean(R.bool.dynamic_theme_enabled);
		autoLoginEnabled = res.getBoolean(R.bool.auto_login_enabled);
		batteryReminderEnabled = res.getBoolean(R.bool.battery_reminder_enabled);
		batteryReminderDays = res.getInteger(R.integer.battery_reminder_days);
		batteryOptimizationEnabled = res.getBoolean(R.bool.battery_optimization_enabled);
		streamingQuoteEnabled = res.getBoolean(R.bool.streaming_quote_enabled);
		rootCheckEnabled = res.getBoolean(R.bool.root_check_enabled);
		recentSearchEnabled = res.getBoolean(R.bool.recent_search_enabled);
		recentSearchLimit = res.getInteger(R.integer.recent_search_limit);
		networkFailSuppressed = res.getBoolean(R.bool.network_fail_suppressed);
		customTabsEnabled = res.getBoolean(R.bool.custom_tabs_enabled);
		extendedTabsEnabled = res.getBoolean(R.bool.extended_tabs_enabled);
		extendedDisclaimerEnabled = res.getBoolean(R.bool.extended_disclaimer_enabled);
		disclaimerEnabled = res.getBoolean(R.bool.disclaimer_enabled);
		deviceTokenEnabled = res.getBoolean(R.bool.device_token_enabled);
		backEnabled = res.getBoolean(R.bool.back_enabled);
		splashSkipped = res.getBoolean(R.bool.splash_skipped);
		splashDelay = res.getInteger(R.integer.splash_delay);
		configUrl = res.getString(R.string.landing_config_url);
		welcomeUrl = res.getString(R.string.landing_welcome_url);
		channelServiceEnabled = res.getBoolean(R.bool.channel_service_enabled);
		customerServiceEnabled = res.getBoolean(R.bool.customer_service_enabled);
		customerHotlineEnabled = res.getBoolean(R.bool.customer_hotline_enabled);
		lastUpdateFooterEnabled = res.getBoolean(R.bool.last_update_footer_enabled);
		quoteDetailsFooter = res.getBoolean(R.bool.quote_details_footer);
		quoteDetailsMode = res.getBoolean(R.bool.quote_details_mode);
		infoPanelEnabled = res.getBoolean(R.bool.info_panel_enabled);
		fundamentalEnabled = res.getBoolean(R.bool.fundamental_enabled);
		accessInfoEnabled = res.getBoolean(R.bool.access_info_enabled);
		tradeEnabled = res.getBoolean(R.bool.trade_enabled);
		demoTradeEnabled = res.getBoolean(R.bool.demo_trade_enabled);
		tfaEnabled = res.getBoolean(R.bool.tfa_enabled);
		errorMappingEnabled = res.getBoolean(R.bool.error_mapping_enabled);
		loginRetryEnabled = res.getBoolean(R.bool.login_retry_enabled);
		accountPermissionEnabled = res.getBoolean(R.bool.account_permission_enabled);
		fingerprintEnabled = res.getBoolean(R.bool.fingerprint_enabled);
		localErrorMessages = res.getBoolean(R.bool.local_error_messages);
		watchlistExtrasUsed = res.getBoolean(R.bool.watchlist_extras_used);
		flagS = res.getBoolean(R.bool.flag_s);
		flagD = res.getBoolean(R.bool.flag_d);
		refreshInterval = res.getInteger(R.integer.refresh_interval);
		fabHideDelay = res.getInteger(R.integer.fab_hide_delay);
		statusCheckDelay = res.getInteger(R.integer.status_check_delay);
		resumeDelay = res.getInteger(R.integer.resume_delay);
		maxLocalWatchlistSize = res.getInteger(R.integer.max_local_watchlist_size);
		maxBackendWatchlistSize = res.getInteger(R.integer.max_backend_watchlist_size);
		maxWatchlists = res.getInteger(R.integer.max_watchlists);
		instrumentLimit = res.getInteger(R.integer.instrument_limit);
		// Copied element by element into a new list, in array order.
		specialChannels = new ArrayList<>();
		for(String channel : res.getStringArray(R.array.special_channels)) {
			specialChannels.add(channel);
		}
	}

	/**
	 * Starts a run with no login held and no notice pending.
	 */
	public void initSession() {
		tradeLoggedIn = false;
		quoteLoggedIn = false;
		loginCompleted = false;
		loggingOut = false;
		reconnectFailed = false;
		duplicateLogin = false;
		disconnectNoticePending = false;
		maintenanceNoticePending = false;
		// Clearing queueModeByte also makes isTimeoutNoticePending false. timeoutNoticeShown,
		// sessionExpired, verificationRequired and the other flags keep their current values.
		queueModeByte = -1;
	}
	
	/**
	 * Only the first call has any effect: compareAndSet succeeds once and copies the given entries
	 * into settingValues, and later calls are ignored even with a different map. putAll copies
	 * references, so the Preference objects are shared with the caller's map.
	 */
	public void setSettings(HashMap<Preference.SettingKey,Preference> settings) {
		if(loaded.compareAndSet(false, true)) {
			settingValues.clear();
			settingValues.putAll(settings);
		}
	}
	
	// Resets every setting to its default value.
	private void applySettings() throws AppException {
		// Unlike the other preference methods, this one is private and is reached here only
		// through loadPreferences.
		if(!loaded.get()) throw new AppException();
		if(settingValues.isEmpty()) return;
		// Each entry's value is set from its own default, so values changed in memory before the
		// call are lost; loadPreferences relies on this to start from defaults.
		for(Preference.SettingKey key : settingValues.keySet()) {
			settingValues.get(key).setValue(settingValues.get(key).getDefaultValue());
		}
	}
	
	// Returns true when the stored preferences were written by another app version.
	public boolean loadPreferences(Context context) throws AppException {
		// applySettings runs first, so any in-memory change not yet saved is discarded even when
		// this method then returns early.
		if(!loaded.get()) throw new AppException();
		this.applySettings();
		// The file name is the hex SHA-256 digest of the package name bytes, computed the same way
		// in savePreferences, so both methods use the same file.
		SharedPreferences preferences = context.getSharedPreferences(Sha256.sha256Hex(context.getPackageName().getBytes()), Context.MODE_PRIVATE);
		// An empty file, as on a first run, returns false with every setting left at its default.
		if(preferences.getAll().size() <= 0) return false;
		
		// If the package lookup fails, the exception is swallowed and the current version stays 0.
		int currentVersionCode = 0;
		try {
            currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
		// The stored version code is read as a string under the encoded APP_VERSION_CODE key; a
		// missing entry gives null.
		String lastVersionCode = preferences.getString(Preference.SettingKey.APP_VERSION_CODE.getEncodedName(), null);
		// Integer.valueOf gives a boxed value that is unboxed for == against the int, so numbers
		// are compared rather than objects. Example: stored "57" with current 57 applies the
		// stored values; stored "56", or no stored code, goes to the else branch.
		if(lastVersionCode != null && Integer.valueOf(lastVersionCode) == currentVersionCode) {
			// File keys that decode to no entry of settingValues are skipped. Each matching entry
			// is read with the getter for its own type, and the entry's default is passed as the
			// fallback.
			for(String key : preferences.getAll().keySet()) {
				if(settingValues.containsKey(Preference.SettingKey.fromEncodedName(key))) {
					Preference setting = settingValues.get(Preference.SettingKey.fromEncodedName(key));
					if(setting instanceof BooleanPreference) {
						setting.setValue(preferences.getBoolean(key, ((BooleanPreference)setting).getDefaultValue()));
					}
					else if(setting instanceof StringPreference) {
						setting.setValue(preferences.getString(key, ((StringPreference)setting).getDefaultValue()));
					}
					else if(setting instanceof IntegerPreference) {
						setting.setValue(preferences.getInt(key, ((IntegerPreference)setting).getDefaultValue()));
					}
					else if(setting instanceof LongPreference) {
						setting.setValue(preferences.getLong(key, ((LongPreference)setting).getDefaultValue()));
					}
				}
			}
			// The trade language is set only after stored values are applied, so it is the
			// loaded language. Any failure is ignored so loading still completes.
			try {
				TradeDispatcher.getInstance().setLanguage(getInstance().getTradeRegion(),
						LanguageMapper.getInstance().toCode(getLanguage()));
			}
			catch(Exception e) {
			}
		}
		else {
			// With a different or missing stored version, no stored value is applied and every
			// setting stays at the defaults set above; the true result tells the caller so.
			return true;
		}
		// Reached only after the versions matched, so false here means the stored values are now
		// in effect.
		return false;
	}
	
	/**
	 * Saves whatever values settingValues currently holds, including any changed through the
	 * setters since loading.
	 */
	public void savePreferences(Context context) throws AppException {
		if(!loaded.get()) throw new AppException();
		SharedPreferences preferences = context.getSharedPreferences(Sha256.sha256Hex(context.getPackageName().getBytes()), Context.MODE_PRIVATE);
		// With no settings, nothing is written and the trade language is not set.
		if(settingValues.isEmpty()) return;
		
		SharedPreferences.Editor editor = preferences.edit();
		
		// Each entry is written under its key's encoded name, the same name loadPreferences
		// decodes with fromEncodedName. An entry of any type other than the four checked here is
		// not written.
		for(Preference.SettingKey key : settingValues.keySet()) {
			Preference setting = settingValues.get(key);
			if(setting instanceof BooleanPreference) editor.putBoolean(key.getEncodedName(), ((BooleanPreference)setting).getValue());
			else if(setting instanceof StringPreference) editor.putString(key.getEncodedName(), ((StringPreference)setting).getValue());
			else if(setting instanceof IntegerPreference) editor.putInt(key.getEncodedName(), ((IntegerPreference)setting).getValue());
			else if(setting instanceof LongPreference) editor.putLong(key.getEncodedName(), ((LongPreference)setting).getValue());
		}
		// commit writes synchronously, so the values are stored before the trade language is
		// set.
		editor.commit();
		// Failures from the dispatcher or the language mapping are swallowed, so the method
		// completes normally once the commit is done.
		try {
			TradeDispatcher.getInstance().setLanguage(getInstance().getTradeRegion(),
					LanguageMapper.getInstance().toCode(getLanguage()));
		}
		catch(Exception e) {
		}
	}
	
	public Language getLanguage() throws AppException {
		if(!loaded.get()) throw new AppException();
		// The APP_LANGUAGE entry holds a language code string, which Language.fromCode turns back
		// into a Language; the entry must be a StringPreference, or the cast fails.
		return Language.fromCode(((StringPreference)settingValues.get(Preference.SettingKey.APP_LANGUAGE)).getValue());
	}
	
	public void setLanguage(Context context, Language language) throws AppException {
		if(!loaded.get()) throw new AppException();
		// This changes only the in-memory value. It reaches storage only through savePreferences,
		// which also sets the trade language.
		settingValues.get(Preference.SettingKey.APP_LANGUAGE).setValue(language.getCode());
		// The broadcast goes out after the value changes, so receivers that call getLanguage see
		// the new language.
		broadcastLanguageChange(context);
	}
	
	/**
	 * Reads the device's system configuration rather than the app's resources, and does not touch
	 * settingValues, so it works before setSettings. Example: Chinese with China's country code
	 * gives SIMP_CHINESE, Chinese with any other country gives TRAD_CHINESE, and any other
	 * language gives ENGLISH.
	 */
	public Language detectSystemLanguage() {
		if(Resources.getSystem().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
			if(Resources.getSystem().getConfiguration().locale.getCountry().equals(Locale.CHINA.getCountry()))
				return Language.SIMP_CHINESE;
			else
				return Language.TRAD_CHINESE;
		}
		else return Language.ENGLISH;
	}

	/**
	 * The theme is stored as its integer id and mapped back with Theme.fromId.
	 */
	public Theme getTheme() throws AppException {
		if(!loaded.get()) throw new AppException();
		return Theme.fromId(((IntegerPreference)settingValues.get(Preference.SettingKey.APP_THEME_ID)).getValue().intValue());
	}

	/**
	 * Like setLanguage, this changes only the in-memory value until savePreferences runs, but it
	 * sends no broadcast.
	 */
	public void setTheme(Theme theme) throws AppException {
		if(!loaded.get()) throw new AppException();
		settingValues.get(Preference.SettingKey.APP_THEME_ID).setValue(theme.getThemeId());
	}
	
	/**
	 * The landing screen is stored as a string and mapped through ScreenName.fromValue; this class
	 * has no setter for it.
	 */
	public ScreenName getLandingActivity() throws AppException {
		if(!loaded.get()) throw new AppException();
		return ScreenName.fromValue(((StringPreference)settingValues.get(Preference.SettingKey.APP_LANDING_ACTIVITY)).getValue());
	}
	
	/**
	 * Stored and returned as a raw string with no parsing here.
	 */
	public String getMenuItemOrder() throws AppException {
		if(!loaded.get()) throw new AppException();
		return ((StringPreference)settingValues.get(Preference.SettingKey.MENU_ITEM_ORDER)).getValue();
	}
	
	public void setMenuItemOrder(String menuItemOrder) throws AppException {
		if(!loaded.get()) throw new AppException();
		settingValues.get(Preference.SettingKey.MENU_ITEM_ORDER).setValue(menuItemOrder);
	}
	
	/**
	 * Queue modes are stored as encoded names. Each getter and setter pair converts with
	 * fromEncodedModeName and getEncodedModeName, so a mode round-trips only while those two
	 * agree.
	 */
	public DisplayMode getBidAskQueueMode() throws AppException {
		if(!loaded.get()) throw new AppException();
		return DisplayMode.fromEncodedModeName(((StringPreference)settingValues.get(Preference.SettingKey.STREAMING_BID_ASK_QUEUE_MODE)).getValue());
	}
	
	public void setBidAskQueueMode(DisplayMode mode) throws AppException {
		if(!loaded.get()) throw new AppException();
		settingValues.get(Preference.SettingKey.STREAMING_BID_ASK_QUEUE_MODE).setValue(mode.getEncodedModeName());
	}
	
	/**
	 * Uses its own key, so the broker queue mode is independent of the bid-ask queue mode.
	 */
	public DisplayMode getBrokerQueueMode() throws AppException {
		if(!loaded.get()) throw new AppException();
		return DisplayMode.fromEncodedModeName(((StringPreference)settingValues.get(Preference.SettingKey.STREAMING_BROKER_QUEUE_MODE)).getValue());
	}
	
	public void setBrokerQueueMode(DisplayMode mode) throws AppException {
		if(!loaded.get()) throw new AppException();
		settingValues.get(Preference.SettingKey.STREAMING_BROKER_QUEUE_MODE).setValue(mode.getEncodedModeName());
	}
	
	/**
	 * Same encoding as the two queue modes, under the transaction log key.
	 */
	public DisplayMode getTranLogMode() throws AppException {
		if(!loaded.get()) throw new AppException();
		return DisplayMode.fromEncodedModeName(((StringPreference)settingValues.get(Preference.SettingKey.STREAMING_TRAN_LOG_MODE)).getValue());
	}
	
	public void setTranLogMode(DisplayMode mode) throws AppException {
		if(!loaded.get()) throw new AppException();
		settingValues.get(Preference.SettingKey.STREAMING_TRAN_LOG_MODE).setValue(mode.getEncodedModeName());
	}

	/**
	 * These getters return values copied by loadResources, or the initial field values if it has
	 * not run.
	 */
	public boolean isIpoVisible() { return ipoVisible; }
	public boolean isBalanceEnabled() { return balanceEnabled; }
	public boolean isFixedHeightQueueRows() { return fixedHeightQueueRows; }
	public int getMultiLevelTickerCount() { return multiLevelTickerCount; }
	public int getMultiLevelTradeLevelCount() { return multiLevelTradeLevelCount; }
	public int getNavigatorDaysBack() { return navigatorDaysBack; }
	public int getTopNewsCount() { return topNewsCount; }
	public int getMultiLevelPriceLevelCount() { return multiLevelPriceLevelCount; }
	public int getNewsPageSize() { return newsPageSize; }
	public int getTopNewsClickScreen() { return topNewsClickScreen; }

	public boolean isNavigatorMarginVisible() { return navigatorMarginVisible; }

	/**
	 * Derived in loadResources from the length of INT_VALUES rather than read directly.
	 */
	public boolean isMultiLevel() { return multiLevel; }
	public boolean isStringOnlyMode() { return stringOnlyMode; }
	/**
	 * Overrides the resource value in memory until the next loadResources call reads it again.
	 */
	public void setStringOnlyMode(boolean stringOnlyMode) { this.stringOnlyMode = stringOnlyMode; }
	/**
	 * Returns the list itself, so a caller that changes it changes the shared setting.
	 */
	public ArrayList<Integer> getIntValues() { return intValues; }

	public int getNewsPushSize() { return newsPushSize; }
	public int getTopNewsSize() { return topNewsSize; }
	public int getSummaryNewsSize() { return summaryNewsSize; }
	public int getWatchlistShortNameMode() { return watchlistShortNameMode; }
	public boolean isSettlementColumnVisible() { return settlementColumnVisible; }
	public boolean isAsOfTimeHeader() { return asOfTimeHeader; }
	public boolean isOptionalProgramVisible() { return optionalProgramVisible; }
	public boolean isOrderNoticeTipsVisible() { return orderNoticeTipsVisible; }
	public boolean isCapitalTitleLogo() { return capitalTitleLogo; }
	public boolean isGreenScreenMonochrome() { return greenScreenMonochrome; }
	public boolean isReservedOption() { return reservedOption; }
	public boolean isSessionOption() { return sessionOption; }
	public void setSessionOption(boolean sessionOption) { this.sessionOption = sessionOption; }
	public boolean isSessionFeature() { return sessionFeature; }
	public void setSessionFeature(boolean sessionFeature) { this.sessionFeature = sessionFeature; }
	public boolean isSessionMode() { return sessionMode; }
	public void setSessionMode(boolean sessionMode) { this.sessionMode = sessionMode; }
	public boolean isQuoteStatesKept() { return quoteStatesKept; }
	/**
	 * Turning the flag off also clears the states held by the existing StreamingQuoteManager, and
	 * any exception from that call is ignored, so the flag is set either way. Turning it on
	 * changes nothing else.
	 */
	public void setQuoteStatesKept(boolean quoteStatesKept) {
		this.quoteStatesKept = quoteStatesKept;
		if(!this.quoteStatesKept) {
			try {
				StreamingQuoteManager.getExistingInstance().clearStates();
			} catch (Exception e) {}
		}
	}

	public boolean isSimSections() { return simSections; }
	public boolean isAccountsByDefaultCurrency() { return accountsByDefaultCurrency; }
	public com.evvevik.magictrader.cn.common.trade.types.Market getTradeAccountType() { return tradeAccountType; }
	public String getDefaultName() { return defaultName; }
	public String getLastValue() { return lastValue; }
	public void setLastValue(String lastValue) { this.lastValue = lastValue; }
	public int getUserDepthSize() { return userDepthSize; }
	public int getDepthRequestTimeout() { return depthRequestTimeout; }
	public int getDepthRefreshInterval() { return depthRefreshInterval; }

	/**
	 * tradeRegion is also the region passed to TradeDispatcher when preferences are loaded or
	 * saved.
	 */
	public BrokerType getTradeRegion() { return tradeRegion; }
	/**
	 * These lists are null when their resource arrays were empty or loadResources has not run.
	 */
	public ArrayList<PushPlatform> getPushTypes() { return pushTypes; }
	public ArrayList<IndicatorType> getQuoteCodes() { return quoteCodes; }
	public ArrayList<IndicatorType> getSecondaryQuoteCodes() { return secondaryQuoteCodes; }
	public ArrayList<Market> getEnabledMarkets() { return enabledMarkets; }
	public ArrayList<Market> getOptionalMarkets() { return optionalMarkets; }

	/**
	 * With newLogic, SH_A counts as enabled when either SH_N_CONNECT or SH_A is listed, and SZ_A
	 * likewise with SZ_N_CONNECT. Example: a list holding only SH_N_CONNECT gives true for SH_A
	 * with newLogic and false without it. Other markets get a plain contains check.
	 */
	public boolean isMarketEnabled(Market market, boolean newLogic) {
		try {
			if(newLogic) {
				if (market == Market.SH_A)
					return enabledMarkets.contains(Market.SH_N_CONNECT) || enabledMarkets.contains(Market.SH_A);
				if (market == Market.SZ_A)
					return enabledMarkets.contains(Market.SZ_N_CONNECT) || enabledMarkets.contains(Market.SZ_A);
				return enabledMarkets.contains(market);
			}
			else
				return enabledMarkets.contains(market);
		}
		catch(Exception e) { }
		// Any exception, such as the NullPointerException from a null enabledMarkets before
		// loadResources, ends here as false.
		return false;
	}

	public String getSelectedAccount() { return selectedAccount; }
	public void setSelectedAccount(String selectedAccount) {
		this.selectedAccount = selectedAccount;
	}
	public FontSize getFontSize() { return fontSize; }
	public List<String> getSymbolList() { return symbolList; }
	/**
	 * Clears and refills the same list object, so lists obtained earlier from getSymbolList see
	 * the new symbols, and an empty array leaves the list empty. loadResources must have created
	 * the list first, and a null array throws on its length.
	 */
	public void setSymbolList(String[] symbolStrList) {
		symbolList.clear();
		if(symbolStrList.length > 0) {
			for(String key : symbolStrList) {
				symbolList.add(key);
			}
		}
	}
	public boolean isReservedFeature() { return reservedFeature; }

	public String getReservedCode() { return reservedCode; }
	public String getReservedName() { return reservedName; }

	public boolean isRuntimeOption() { return runtimeOption; }
	public void setRuntimeOption(boolean runtimeOption) { this.runtimeOption = runtimeOption; }

	public boolean isReservedMode() { return reservedMode; }
	public int getReservedCount() { return reservedCount; }
	public int getReservedLimit() { return reservedLimit; }

	public String getAppLanguageCode() { return appLanguageCode; }
	public String getStreamingLanguageCode() { return streamingLanguageCode; }
	public boolean isRuntimeFeature() { return runtimeFeature; }
	public void setRuntimeFeature(boolean runtimeFeature) { this.runtimeFeature = runtimeFeature; }
	public boolean isRuntimeMode() { return runtimeMode; }
	public void setRuntimeMode(boolean runtimeMode) { this.runtimeMode = runtimeMode; }
	public boolean isRuntimeDefaultEnabled() { return runtimeDefaultEnabled; }
	public void setRuntimeDefaultEnabled(boolean runtimeDefaultEnabled) { this.runtimeDefaultEnabled = runtimeDefaultEnabled; }

	/**
	 * The same byte is read as the pending timeout id by getPendingTimeoutId and
	 * isTimeoutNoticePending.
	 */
	public byte getQueueModeByte() { return queueModeByte; }
	public void setQueueModeByte(byte queueModeByte) { this.queueModeByte = queueModeByte; }
	public boolean isRuntimeSwitch() {	return runtimeSwitch; }
	public void setRuntimeSwitch(boolean runtimeSwitch) { this.runtimeSwitch = runtimeSwitch; }
	public ArrayList<WatchlistEntry> getWatchlistDefaults() { return watchlistDefaults; }
	public ArrayList<WatchlistEntry> getWatchlistExtras() { return watchlistExtras; }

	/**
	 * Returns the map created empty by loadResources, or null before it runs.
	 */
	public HashMap<LoginChannel, String> getLabels() {
		return labels;
	}

	public boolean isTradeLoggedIn() { return tradeLoggedIn; }
	/**
	 * Sets the trade login flag, which both isTradeLoggedIn and isSessionValid read.
	 */
	public void setLoggedIn(boolean tradeLoggedIn) { this.tradeLoggedIn = tradeLoggedIn; }
	public boolean isQuoteLoggedIn() { return quoteLoggedIn; }
	public void setQuoteLoggedIn(boolean quoteLoggedIn) { this.quoteLoggedIn = quoteLoggedIn; }
	public void setLoginCompleted(boolean loginCompleted) { this.loginCompleted = loginCompleted; }
	public boolean isLoggingOut() { return loggingOut; }
	/**
	 * Reports loginCompleted, which setLoginCompleted sets and initSession and
	 * handleEmptyLoginError clear.
	 */
	public boolean isSessionRestored() { return loginCompleted; }
	public boolean isSessionValid() { return tradeLoggedIn; }
	public boolean isReconnectFailed() { return reconnectFailed; }
	public void setReconnectFailed(boolean reconnectFailed) { this.reconnectFailed = reconnectFailed; }
	public void setDisconnectNoticePending(boolean disconnectNoticePending) { this.disconnectNoticePending = disconnectNoticePending; }
	public boolean isMaintenanceNoticePending() { return maintenanceNoticePending; }
	public void setMaintenanceNoticePending(boolean maintenanceNoticePending) { this.maintenanceNoticePending = maintenanceNoticePending; }
	public boolean isDuplicateLogin() { return duplicateLogin; }
	public void setDuplicateLogin(boolean duplicateLogin) { this.duplicateLogin = duplicateLogin; }
	/**
	 * A timeout recorded in queueModeByte whose notice has not been shown yet.
	 */
	public boolean isTimeoutNoticePending() { return !timeoutNoticeShown && queueModeByte != -1; }
	/**
	 * Returns the same byte as getQueueModeByte; it is -1 when nothing is recorded.
	 */
	public byte getPendingTimeoutId() { return queueModeByte; }
	/**
	 * Setting false while a byte such as 5 is recorded makes isTimeoutNoticePending true, until
	 * this is set back to true or initSession clears the byte.
	 */
	public void setTimeoutNoticeShown(boolean timeoutNoticeShown) { this.timeoutNoticeShown = timeoutNoticeShown; }
	public boolean isSessionExpired() { return sessionExpired; }
	public void setSessionExpired(boolean sessionExpired) { this.sessionExpired = sessionExpired; }
	public void setVerificationRequired(boolean verificationRequired) { this.verificationRequired = verificationRequired; }
	public void setUpdateHandled(boolean updateHandled) { this.updateHandled = updateHandled; }
	public boolean isFlagAp() { return flagAp; }
	public void setFlagAp(boolean flagAp) { this.flagAp = flagAp; }
	public boolean isFlagR() { return flagR; }
	public void setFlagR(boolean flagR) { this.flagR = flagR; }
	public void setFlagZ(boolean flagZ) { this.flagZ = flagZ; }
	public boolean isFlagS() { return flagS; }
	public boolean isFlagD() { return flagD; }
	/**
	 * An empty error code from the broker ends the login held so far.
	 */
	public void handleEmptyLoginError() {
		// quoteLoggedIn and the notice flags are left as they are; afterwards isSessionValid and
		// isSessionRestored both report false.
		tradeLoggedIn = false;
		loginCompleted = false;
	}

	/**
	 * These values come from loadResources and keep their initial values until it runs.
	 */
	public boolean isAutoReconnectEnabled() { return autoReconnectEnabled; }
	public boolean isIdleTimeoutEnabled() { return idleTimeoutEnabled; }
	public long getIdleTimeout() { return idleTimeout; }
	public long getIdleWarningTime() { return idleWarningTime; }
	public long getBackgroundTimeout() { return backgroundTimeout; }
	public long getBackgroundWarningTime() { return backgroundWarningTime; }
	public long getReconnectInterval() { return reconnectInterval; }
	public int getReconnectRetryCount() { return reconnectRetryCount; }
	public boolean isVersionCheckEnabled() { return versionCheckEnabled; }
	/**
	 * Overrides the resource value in memory only; the next loadResources call restores it.
	 */
	public void setVersionCheckEnabled(boolean versionCheckEnabled) { this.versionCheckEnabled = versionCheckEnabled; }
	public boolean isPushEnabled() { return pushEnabled; }
	public boolean isPushRegistered() { return pushRegistered; }
	/**
	 * Not read from resources; it records run state that callers set.
	 */
	public void setPushRegistered(boolean pushRegistered) { this.pushRegistered = pushRegistered; }
	public boolean isScreenCaptureAllowed() { return screenCaptureAllowed; }
	public boolean isDynamicThemeEnabled() { return dynamicThemeEnabled; }
	public boolean isAutoLoginEnabled() { return autoLoginEnabled; }
	public boolean isBatteryReminderEnabled() { return batteryReminderEnabled; }
	public int getBatteryReminderDays() { return batteryReminderDays; }
	public boolean isBatteryOptimizationEnabled() { return batteryOptimizationEnabled; }
	public boolean isStreamingQuoteEnabled() { return streamingQuoteEnabled; }
	public boolean isRootCheckEnabled() { return rootCheckEnabled; }
	public boolean isRecentSearchEnabled() { return recentSearchEnabled; }
	public int getRecentSearchLimit() { return recentSearchLimit; }
	public boolean isNetworkFailSuppressed() { return networkFailSuppressed; }
	public boolean isCustomTabsEnabled() { return customTabsEnabled; }
	public boolean isExtendedTabsEnabled() { return extendedTabsEnabled; }
	public boolean isExtendedDisclaimerEnabled() { return extendedDisclaimerEnabled; }
	public boolean isDisclaimerEnabled() { return disclaimerEnabled; }
	public boolean isDeviceTokenEnabled() { return deviceTokenEnabled; }
	public boolean isBackEnabled() { return backEnabled; }
	public boolean isSplashSkipped() { return splashSkipped; }
	public long getSplashDelay() { return splashDelay; }
	/**
	 * Both are read from string resources and are null before loadResources.
	 */
	public String getConfigUrl() { return configUrl; }
	public String getWelcomeUrl() { return welcomeUrl; }
	public boolean isChannelServiceEnabled() { return channelServiceEnabled; }
	public boolean isCustomerServiceEnabled() { return customerServiceEnabled; }
	public boolean isCustomerHotlineEnabled() { return customerHotlineEnabled; }
	public boolean isLastUpdateFooterEnabled() { return lastUpdateFooterEnabled; }
	public boolean useQuoteDetailsFooter() { return quoteDetailsFooter; }
	public boolean isQuoteDetailsMode() { return quoteDetailsMode; }
	public boolean isInfoPanelEnabled() { return infoPanelEnabled; }
	public boolean isFundamentalEnabled() { return fundamentalEnabled; }
	public boolean isAccessInfoEnabled() { return accessInfoEnabled; }
	public boolean isTradeEnabled() { return tradeEnabled; }
	public boolean isDemoTradeEnabled() { return demoTradeEnabled; }
	public boolean isTfaEnabled() { return tfaEnabled; }
	public boolean isErrorMappingEnabled() { return errorMappingEnabled; }
	public boolean isLoginRetryEnabled() { return loginRetryEnabled; }
	public boolean isAccountPermissionEnabled() { return accountPermissionEnabled; }
	public boolean isFingerprintEnabled() { return fingerprintEnabled; }
	public boolean useLocalErrorMessages() { return localErrorMessages; }
	public boolean useWatchlistExtras() { return watchlistExtrasUsed; }
	/**
	 * These are integer resources widened to long when loadResources assigns them.
	 */
	public long getRefreshInterval() { return refreshInterval; }
	public long getFabHideDelay() { return fabHideDelay; }
	public long getStatusCheckDelay() { return statusCheckDelay; }
	public long getResumeDelay() { return resumeDelay; }
	/**
	 * The -1 and 0 initial values hold until loadResources replaces them.
	 */
	public int getMaxLocalWatchlistSize() { return maxLocalWatchlistSize; }
	public int getMaxBackendWatchlistSize() { return maxBackendWatchlistSize; }
	public int getMaxWatchlists() { return maxWatchlists; }
	public int getInstrumentLimit() { return instrumentLimit; }
	/**
	 * Returns the list built by loadResources, or null before it runs.
	 */
	public List<String> getSpecialChannels() { return specialChannels; }
}
