/*
 * Startup hooks that BaseApplication calls for the trading app, plus its push-message handling.
 * Library configuration holders are set up with an environment byte, the package name and a
 * default broker id. Screen names and fragment ids are mapped to classes, and a theme list and
 * default settings are loaded. initDefaultSettings reads the first loaded theme, so it needs
 * initThemes to have run first. initAfterLaunch reads the trade config registered in
 * initLibraryConfigs, and onMessage shows each push message as a system notification and sends it
 * as a local broadcast.
 */
package com.evvevik.magictrader.cn.application;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.evvevik.access.error.LibraryImportException;
import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.activity.CustomTwoFactorAuthenActivity;
import com.evvevik.magictrader.cn.activity.SplashScreenActivity;
import com.evvevik.magictrader.cn.authen.config.AuthConfig;
import com.evvevik.magictrader.cn.common.activity.setting.GeneralSettingActivity;
import com.evvevik.magictrader.cn.common.app.BaseApplication;
import com.evvevik.magictrader.cn.common.dao.IndexedRecord;
import com.evvevik.magictrader.cn.common.dao.IntegerPreference;
import com.evvevik.magictrader.cn.common.dao.Preference;
import com.evvevik.magictrader.cn.common.dao.Preference.SettingKey;
import com.evvevik.magictrader.cn.common.dao.StringPreference;
import com.evvevik.magictrader.cn.common.display.ActivityRegistry;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.ScreenRegistry;
import com.evvevik.magictrader.cn.common.display.ThemeManager;
import com.evvevik.magictrader.cn.common.enums.DisplayMode;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Language;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.more.setting.AboutEvvevikFragment;
import com.evvevik.magictrader.cn.common.pushnotification.manager.PushManager;
import com.evvevik.magictrader.cn.common.pushnotification.model.PushMessage;
import com.evvevik.magictrader.cn.common.pushnotification.platform.PushPlatform;
import com.evvevik.magictrader.cn.common.theme.ThemePalette001;
import com.evvevik.magictrader.cn.common.theme.ThemePalette002;
import com.evvevik.magictrader.cn.common.trade.dao.general.VerificationType;
import com.evvevik.magictrader.cn.common.trade.dispatch.ErrorMessages;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.custom.activity.LoginActivity;
import com.evvevik.magictrader.cn.custom.activity.MoreActivity;
import com.evvevik.magictrader.cn.newsmodule.activity.NewsContentActivity;
import com.evvevik.magictrader.cn.newsmodule.activity.NewsFilterActivity;
import com.evvevik.magictrader.cn.newsmodule.activity.NewsListActivity;
import com.evvevik.magictrader.cn.quote.activity.MainActivity;
import com.evvevik.magictrader.cn.quote.activity.MainMarketSettingActivity;
import com.evvevik.magictrader.cn.quote.activity.QuoteRelatedDetailActivity;
import com.evvevik.magictrader.cn.quote.activity.QuoteRelatedHorizontalActivity;
import com.evvevik.magictrader.cn.quote.activity.QuoteRelatedSettingActivity;
import com.evvevik.magictrader.cn.quote.activity.SnapshotDetailQuoteActivity;
import com.evvevik.magictrader.cn.quote.activity.SnapshotIndexQuoteActivity;
import com.evvevik.magictrader.cn.quote.activity.StreamingDetailQuoteActivity;
import com.evvevik.magictrader.cn.quote.activity.StreamingIndexQuoteActivity;
import com.evvevik.magictrader.cn.quote.activity.TagSettingActivity;
import com.evvevik.magictrader.cn.quote.activity.WebPageActivity;
import com.evvevik.magictrader.cn.stocksearch.activity.StockSearchActivity;
import com.evvevik.magictrader.cn.trade.activity.TradeActivity;
import com.evvevik.magictrader.cn.trade.activity.TradeDetailActivity;
import com.evvevik.magictrader.cn.trade.activity.TradeModifyOrderTicketActivity;
import com.evvevik.magictrader.cn.trade.activity.TradeOrderTicketActivity;
import com.evvevik.magictrader.cn.watchlist.activity.WatchlistActivity;
import com.evvevik.magictrader.cn.watchlist.activity.WatchlistHorizontalActivity;
import com.evvevik.magictrader.cn.watchlist.activity.WatchlistHorizontalTableSettingActivity;
import com.evvevik.magictrader.cn.watchlist.activity.WatchlistSettingActivity;
import com.evvevik.magictrader.cn.watchlist.activity.WatchlistTagFilterActivity;
import com.evvevik.magictrader.cn.watchlist.activity.WatchlistTagSettingActivity;
import com.evvevik.nativechart.activity.HorizontalNewChartActivity;
import com.evvevik.nativechart.settings.SciChartLicense;
import com.evvevik.quote.config.ApiConfig;
import com.evvevik.quote.holder.ApiConfigHolder;
import com.evvevik.cipher.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Application subclass that fills in the BaseApplication hooks and receives push callbacks through
 * onToken and onMessage.
 */
public class MainApplication extends BaseApplication {

	@Override
	public void initLibraryConfigs() {

		// Each library holder has its own try/catch, so a LibraryImportException only prints a
		// stack trace and the holders after it still initialize. Every holder gets the same
		// package name and the same default broker id resource.
		try {
			// The integer resource is narrowed to a byte, so only values from -128 to 127 pass
			// unchanged; for example, 200 would arrive as -56.
			ApiConfigHolder.getInstance().init(new ApiConfig(), (byte) getResources().getInteger(R.integer.quote_environment), getPackageName(),
					getResources().getInteger(R.integer.trade_login_default_broker_id));
		} catch (LibraryImportException e) {
			e.printStackTrace();
		}

		try {
			// Same arguments as the holder above, with this library's own config object.
			com.evvevik.config.holder.AppConfigHolder.getInstance().init(new com.evvevik.app.config.AppConfig(), (byte) getResources().getInteger(R.integer.quote_environment), getPackageName(),
					getResources().getInteger(R.integer.trade_login_default_broker_id));
		} catch (LibraryImportException e) {
			e.printStackTrace();
		}

		try {
			com.evvevik.stream.config.instance.ConfigSingleton.getInstance().init(new com.evvevik.stream.config.AppConfig(), (byte) getResources().getInteger(R.integer.quote_environment), getPackageName(),
					getResources().getInteger(R.integer.trade_login_default_broker_id));
		} catch (LibraryImportException e) {
			e.printStackTrace();
		}

		try {
			com.evvevik.config.holder2.SharedInstance.getInstance().init(new com.evvevik.shared.config.AppConfig(), (byte) getResources().getInteger(R.integer.quote_environment), getPackageName(),
					getResources().getInteger(R.integer.trade_login_default_broker_id));
		} catch (LibraryImportException e) {
			e.printStackTrace();
		}

		try {
			com.evvevik.disclaimer.config.holder.DisclaimerConfigHolder.getInstance().init(new com.evvevik.disclaimer.config.AppConfig(), (byte) getResources().getInteger(R.integer.quote_environment), getPackageName(),
					getResources().getInteger(R.integer.trade_login_default_broker_id));
		} catch (LibraryImportException e) {
			e.printStackTrace();
		}

		try {
			com.evvevik.context.config.core.holder.AppContext.getInstance().init(new com.evvevik.context.config.AppConfig(), (byte) getResources().getInteger(R.integer.quote_environment), getPackageName(),
					getResources().getInteger(R.integer.trade_login_default_broker_id));
		} catch (LibraryImportException e) {
			e.printStackTrace();
		}

		try {
			com.evvevik.chart.server.config.core.holder.ConfigHolder.getInstance().init(new com.evvevik.chart.config.ChartServerConfig(), (byte) getResources().getInteger(R.integer.quote_environment), getPackageName(),
					getResources().getInteger(R.integer.trade_login_default_broker_id));
		} catch (LibraryImportException e) {
			e.printStackTrace();
		}

		try {
			com.evvevik.chart.config.holder2.ChartConfigHolder.getInstance().init(new com.evvevik.chart.config2.ChartConfig(), (byte) getResources().getInteger(R.integer.quote_environment), getPackageName(),
					getResources().getInteger(R.integer.trade_login_default_broker_id));
		} catch (LibraryImportException e) {
			e.printStackTrace();
		}
		
		try {
			com.evvevik.settings.config.core.holder.ConfigHolder.getInstance().init(new com.evvevik.settings.config.AppConfig(), (byte) getResources().getInteger(R.integer.quote_environment), getPackageName(),
					getResources().getInteger(R.integer.trade_login_default_broker_id));
		} catch (LibraryImportException e) {
			e.printStackTrace();
		}
		
		// Unlike the holders above, this one takes trade_environment, not quote_environment.
		// initAfterLaunch casts its config to com.evvevik.trade.config.AppSettings, so the object
		// passed here must keep that type.
		try {
			// Holds the trade config object that initAfterLaunch later casts and reads.
			com.evvevik.config.app.AppSingleton.getInstance().init(new com.evvevik.trade.config.AppSettings(), (byte)getResources().getInteger(R.integer.trade_environment), getPackageName(), getResources().getInteger(R.integer.trade_login_default_broker_id));
		} catch (LibraryImportException e) {
			e.printStackTrace();
		}
		// Any exception while applying the chart license is caught and ignored, so startup goes on
		// even if this step fails.
		try {
		SciChartLicense.getInstance().applyLicense();
		} catch (Exception e) {
			
		}
	}

	@Override
	public void initActivityRegistry() {
		// Each call registers the Activity class for one ScreenName key in the shared registry
		// map, so later code can look up a screen by its enum value instead of naming the class.
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.SPLASH_SCREEN, SplashScreenActivity.class);
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.MAIN, MainActivity.class);
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.MAIN_SETTING, MainMarketSettingActivity.class);
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.WEB_SUB_PAGE, WebPageActivity.class);
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.SNAPSHOT_DETAIL_QUOTE, SnapshotDetailQuoteActivity.class);
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.SNAPSHOT_INDEX_QUOTE, SnapshotIndexQuoteActivity.class);
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.STREAMING_DETAIL_QUOTE, StreamingDetailQuoteActivity.class);
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.STREAMING_INDEX_QUOTE, StreamingIndexQuoteActivity.class);
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.WATCHLIST, WatchlistActivity.class);		
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.WATCHLIST_HORIZONTAL, WatchlistHorizontalActivity.class);
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.WATCHLIST_HORIZONTAL_TABLE_HEADER_SETTING, WatchlistHorizontalTableSettingActivity.class);
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.WATCHLIST_SETTING, WatchlistSettingActivity.class);
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.STOCK_SEARCH, StockSearchActivity.class);

		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.QUOTE_RELATED_SETTING, QuoteRelatedSettingActivity.class);
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.QUOTE_RELATED_DETAIL, QuoteRelatedDetailActivity.class);
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.QUOTE_RELATED_HORIZONTAL, QuoteRelatedHorizontalActivity.class);
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.TAG_SETTING, TagSettingActivity.class);
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.WATCHLIST_TAG_FILTER, WatchlistTagFilterActivity.class);
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.WATCHLIST_TAG_SETTING, WatchlistTagSettingActivity.class);
		// LOGIN and TWO_FACTOR_AUTHEN_LOGIN map to this app's own activity classes from the custom
		// and activity packages.
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.LOGIN, LoginActivity.class);
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.TWO_FACTOR_AUTHEN_LOGIN, CustomTwoFactorAuthenActivity.class);

		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.NEWS_CONTENT, NewsContentActivity.class);
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.NEWS_LIST, NewsListActivity.class);
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.NEWS_FILTER, NewsFilterActivity.class);

		// The trade screens map to their activities: main, order ticket, modify order ticket and
		// detail.
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.TRADE_MAIN, TradeActivity.class);
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.TRADE_ORDER_TICKET, TradeOrderTicketActivity.class);
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.TRADE_MODIFY_ORDER_TICKET, TradeModifyOrderTicketActivity.class);
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.TRADE_DETAIL, TradeDetailActivity.class);
		// The general setting screen comes from the common settings package, not from a feature
		// module.
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.SETTING, GeneralSettingActivity.class);

		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.MORE, MoreActivity.class);
		
		// The chart screen comes from the native chart library whose license is applied at the end
		// of initLibraryConfigs.
		ActivityRegistry.getInstance().getActivityMap().put(ScreenName.CHART_ACTIVITY, HorizontalNewChartActivity.class);
	}

	@Override
	public void initFragmentRegistry() {
		// Only one fragment id is registered here, the About page.
		ScreenRegistry.getInstance().getFragmentMap().put(FragmentId.GENERAL_ABOUT_EVVEVIK, AboutEvvevikFragment.class);
	}

	@Override
	public void initThemes() {
		// List order matters: initDefaultSettings takes entry 0 as the default theme, so ThemePalette001
		// is the default while it stays first.
		ArrayList<IndexedRecord> themes = new ArrayList<IndexedRecord>();
		themes.add(new ThemePalette001());
		themes.add(new ThemePalette002());

		// The theme manager receives the whole list at once; initDefaultSettings later reads it
		// back through getThemes.
		ThemeManager.getInstance().load(themes);
	}

	@Override
	public void initDefaultSettings() {
		// appVersion stays 0 if the package lookup throws NameNotFoundException, so the stored
		// APP_VERSION_CODE default is then "0".
		int appVersion = 0;

		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException error) {
		}

		// Defaults are keyed by SettingKey, and each Preference also carries its own key, so the
		// map key and the key passed to the constructor must match.
		HashMap<SettingKey, Preference> kv = new HashMap<SettingKey, Preference>();
		kv.put(SettingKey.APP_VERSION_CODE, new StringPreference(SettingKey.APP_VERSION_CODE, String.valueOf(appVersion)));
		// The default language is the one detected from the system, stored as its code string.
		kv.put(SettingKey.APP_LANGUAGE, new StringPreference(SettingKey.APP_LANGUAGE, AppSettings.getInstance().detectSystemLanguage().getCode()));
		// Needs at least one theme loaded; the default theme id is read from the group of theme
		// entry 0.
		kv.put(SettingKey.APP_THEME_ID, new IntegerPreference(SettingKey.APP_THEME_ID, ((IndexedRecord) ThemeManager.getInstance().getThemes().get(0)).getGroup().getThemeId()));
		// The default landing screen is stored as the string value of ScreenName.WATCHLIST.
		kv.put(SettingKey.APP_LANDING_ACTIVITY, new StringPreference(SettingKey.APP_LANDING_ACTIVITY, ScreenName.WATCHLIST.getValue()));
		// The menu order starts as null rather than as a list of items.
		kv.put(SettingKey.MENU_ITEM_ORDER, new StringPreference(SettingKey.MENU_ITEM_ORDER, null));
		// Streaming display modes are stored as encoded mode names: bid/ask queue five rows,
		// transaction log ten rows, broker queue multi-column.
		kv.put(SettingKey.STREAMING_BID_ASK_QUEUE_MODE, new StringPreference(SettingKey.STREAMING_BID_ASK_QUEUE_MODE, DisplayMode.BID_ASK_QUEUE_MODE_FIVE_ROW.getEncodedModeName()));
		kv.put(SettingKey.STREAMING_TRAN_LOG_MODE, new StringPreference(SettingKey.STREAMING_TRAN_LOG_MODE, DisplayMode.TRAN_LOG_MODE_TEN_ROW.getEncodedModeName()));
		kv.put(SettingKey.STREAMING_BROKER_QUEUE_MODE, new StringPreference(SettingKey.STREAMING_BROKER_QUEUE_MODE, DisplayMode.BROKER_QUEUE_MODE_MULTI_COLUMN.getEncodedModeName()));

		// The whole defaults map is handed over in one call.
		AppSettings.getInstance().setSettings(kv);

		AppSettings.getInstance().setFlagAp(true);
	}

	@Override
	protected void initAfterLaunch() {
		Context localizedContext;

		try {
			// If reading the stored language throws AppException, the context falls back to
			// traditional Chinese. That fallback call sits inside the catch and has no guard of
			// its own.
			localizedContext = createLocalizedContext(AppSettings.getInstance().getLanguage());
		} catch (AppException e) {
			localizedContext = createLocalizedContext(Language.TRAD_CHINESE);
		}

		// The error-message mapping XML is chosen by trade region and parsed with the localized
		// context. Regions other than AYERS and IASIA fall to default, and no mapping is loaded
		// for them.
		switch (AppSettings.getInstance().getTradeRegion()) {
		case AYERS:
			ErrorMessages.getInstance().parseXml(localizedContext, R.xml.error_message_ayers_mapping);
			break;
		case IASIA:
			ErrorMessages.getInstance().parseXml(localizedContext, R.xml.error_message_iasia_mapping);
			break;
		default:
			break;
		}

		// Reads defaultPassword from the trade config set up in initLibraryConfigs. If that
		// library never loaded, the exception is printed and the value is not set.
		try {
			// The cast holds only while initLibraryConfigs passes a
			// com.evvevik.trade.config.AppSettings to AppSingleton.
			AppSettings.getInstance().setLastValue(((com.evvevik.trade.config.AppSettings) com.evvevik.config.app.AppSingleton.getInstance().getConfig()).defaultPassword);
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		}
		// The string array resource is passed as is to setSymbolList.
		AppSettings.getInstance().setSymbolList(getResources().getStringArray(R.array.ebroker_withdrawal_deposit_record_operator_flag));
		// Marks TOTP as a pending verification type in the authentication config.
		AuthConfig.getInstance().setPending(VerificationType.TOTP, true);
		// Verbose debug logging is switched off after launch setup.
		DebugLog.verbose=false;
	}

	@Override
	public void onToken(PushPlatform platform, String token) {
	}

	@Override
	public void onMessage(PushPlatform platform, PushMessage pushMessage) {
		// The same id serves as the notification id and the PendingIntent request code. Different
		// request codes keep each message's PendingIntent separate, so with FLAG_ONE_SHOT tapping
		// one notification leaves the others usable.
		int notificationId = PushManager.getInstance().nextId();

		// Tapping the notification opens the splash screen. FLAG_ACTIVITY_CLEAR_TOP closes
		// activities above it if it is already in the task.
		Intent startIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
		startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, startIntent, PendingIntent.FLAG_ONE_SHOT);

		// In the vibration pattern, entries alternate between milliseconds off and milliseconds
		// on: wait 10, vibrate 100, three times. Auto-cancel removes the notification once it is
		// tapped.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(R.drawable.app_icon).setAutoCancel(true).setVibrate(new long[] { 10, 100, 10, 100, 10, 100 })
				.setContentIntent(pendingIntent);

		// An empty title falls back to the app name, so the notification always has a title.
		if (!EmptyChecks.isEmpty(pushMessage.getTitle())) {
			mBuilder.setContentTitle(pushMessage.getTitle());
		} else {
			mBuilder.setContentTitle(getString(R.string.app_name));
		}

		// Empty content leaves the notification with a title only.
		if (!EmptyChecks.isEmpty(pushMessage.getContent())) {
			mBuilder.setContentText(pushMessage.getContent());
		}

		// Posting with the same id as the PendingIntent request code keeps each message's
		// notification separate from the others.
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notificationId, mBuilder.build());

		// The screen in front also shows the message in a dialog (BaseActivity).
		Intent pushIntent = new Intent("PUSH_NOTIFICATION");
		pushIntent.putExtra("PUSH_NOTIFICATION_TITLE", pushMessage.getTitle());
		pushIntent.putExtra("PUSH_NOTIFICATION_MESSAGE", pushMessage.getContent());
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(pushIntent);
	}

}
