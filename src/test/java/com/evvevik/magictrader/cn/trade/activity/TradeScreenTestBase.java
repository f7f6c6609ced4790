package com.evvevik.magictrader.cn.trade.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ConnectionManager;
import com.evvevik.config.app.AppSingleton;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.dao.IndexedRecord;
import com.evvevik.magictrader.cn.common.dao.IntegerPreference;
import com.evvevik.magictrader.cn.common.dao.Preference;
import com.evvevik.magictrader.cn.common.dao.Preference.SettingKey;
import com.evvevik.magictrader.cn.common.dao.StringPreference;
import com.evvevik.magictrader.cn.common.display.ActivityRegistry;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.ThemeManager;
import com.evvevik.magictrader.cn.common.enums.DisplayMode;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.theme.ThemePalette001;
import com.evvevik.magictrader.cn.common.trade.callback.RecordResultListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.SessionState;
import com.evvevik.magictrader.cn.common.trade.dispatch.ErrorMessages;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;

import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoCancel2Listener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoResult2Listener;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeInformation;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import com.evvevik.magictrader.cn.common.trade.types.OrderType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.evvevik.magictrader.view.tablefixedheaders.TableFixHeaders;
import com.evvevik.magictrader.view.tablefixedheaders.adapter.TableAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import stubserver.IasiaServer;
import stubserver.QuoteXmlServer;
import stubserver.StreamerServer;
import stubserver.VersionCheckServer;

/**
 * What the trade screens need before they open: the app-level set-up MainApplication does
 * (themes, default settings, screen map), the IASIA stand-in, and a trade login as LoginFragment
 * makes it (TradeDispatcher.login), plus the quote ticket the quote login leaves.
 */
public abstract class TradeScreenTestBase {

	protected static IasiaServer server;
	private static VersionCheckServer version;
	protected final TradeDispatcher dispatcher = TradeDispatcher.getInstance();
	protected Application app;
	private final List<ActivityController<?>> screens = new ArrayList<>();
	/** A fresh account per test: user name, client id C8nnn, HK$100,000 cash. */
	protected String user;
	/** The number of the test's account (users screenN, IASIA client ids C8N). */
	protected static int accounts;

	@BeforeClass
	public static void deviceKeyStore() {
		// tests that run under MainApplication (the quote screens) need it before the application starts
		stubdevice.AndroidKeyStoreProvider.install();
	}

	@Before
	public void openSession() throws Exception {
		app = RuntimeEnvironment.getApplication();
		synchronized (TradeScreenTestBase.class) {
			if (accounts == 0) {
				AppSingleton.getInstance().init(new com.evvevik.trade.config.AppSettings(),
						(byte) app.getResources().getInteger(R.integer.trade_environment), app.getPackageName(),
						app.getResources().getInteger(R.integer.trade_login_default_broker_id));
				AppSettings.getInstance().loadResources(app);
				NumberFormatter.getInstance().loadMarketFormats(app);
				ErrorMessages.getInstance().parseXml(app, R.xml.error_message_iasia_mapping);
				ArrayList<IndexedRecord> themes = new ArrayList<>();
				themes.add(new ThemePalette001());
				ThemeManager.getInstance().load(themes);
				HashMap<SettingKey, Preference> kv = new HashMap<>();
				kv.put(SettingKey.APP_VERSION_CODE, new StringPreference(SettingKey.APP_VERSION_CODE, "1"));
				kv.put(SettingKey.APP_LANGUAGE, new StringPreference(SettingKey.APP_LANGUAGE, AppSettings.getInstance().detectSystemLanguage().getCode()));
				kv.put(SettingKey.APP_THEME_ID, new IntegerPreference(SettingKey.APP_THEME_ID, themes.get(0).getGroup().getThemeId()));
				kv.put(SettingKey.APP_LANDING_ACTIVITY, new StringPreference(SettingKey.APP_LANDING_ACTIVITY, ScreenName.TRADE_MAIN.getValue()));
				kv.put(SettingKey.MENU_ITEM_ORDER, new StringPreference(SettingKey.MENU_ITEM_ORDER, null));
				kv.put(SettingKey.STREAMING_BID_ASK_QUEUE_MODE, new StringPreference(SettingKey.STREAMING_BID_ASK_QUEUE_MODE, DisplayMode.BID_ASK_QUEUE_MODE_FIVE_ROW.getEncodedModeName()));
				kv.put(SettingKey.STREAMING_TRAN_LOG_MODE, new StringPreference(SettingKey.STREAMING_TRAN_LOG_MODE, DisplayMode.TRAN_LOG_MODE_TEN_ROW.getEncodedModeName()));
				kv.put(SettingKey.STREAMING_BROKER_QUEUE_MODE, new StringPreference(SettingKey.STREAMING_BROKER_QUEUE_MODE, DisplayMode.BROKER_QUEUE_MODE_MULTI_COLUMN.getEncodedModeName()));
				AppSettings.getInstance().setSettings(kv);
				ActivityRegistry.getInstance().getActivityMap().put(ScreenName.TRADE_MAIN, TradeActivity.class);
				ActivityRegistry.getInstance().getActivityMap().put(ScreenName.TRADE_ORDER_TICKET, TradeOrderTicketActivity.class);
				ActivityRegistry.getInstance().getActivityMap().put(ScreenName.TRADE_DETAIL, TradeDetailActivity.class);
				ActivityRegistry.getInstance().getActivityMap().put(ScreenName.TRADE_MODIFY_ORDER_TICKET, TradeModifyOrderTicketActivity.class);
			}
			user = "screen" + (++accounts);
		}
		AppSettings.getInstance().loadPreferences(app);
		logIn();
		// The quote login (not run here) leaves a ticket (screens without one log out) and
		// the server time (the order history range ends the day before it).
		com.evvevik.session5.Session.getInstance().setTgt("TGT-screen");
		com.evvevik.session5.Session.getInstance().setLastUpdateTime(System.currentTimeMillis());
	}

	/** The trade login of the app's broker (IASIA, as the trade_region resource sets it). */
	protected void logIn() throws Exception {
		synchronized (TradeScreenTestBase.class) {
			if (server == null) {
				server = new IasiaServer(IasiaServer.DEFAULT_PORT, "1234");
				server.start();
			}
		}
		server.addAccount(user, "secret1", "C8" + accounts, "SCREEN CLIENT", "100000.00");
		BlockingQueue<SessionState> sessions = new LinkedBlockingQueue<>();
		RecordResultListener listener = (type, state) -> sessions.add(state);
		dispatcher.addMarginInfoListener(BrokerType.IASIA, listener);
		dispatcher.login(BrokerType.IASIA, app, user, "secret1", "127.0.0.1", "");
		SessionState state = sessions.poll(10, TimeUnit.SECONDS);
		dispatcher.removeMarginInfoListener(BrokerType.IASIA, listener);
		assertNotNull("no login reply", state);
		assertTrue(state.isConnected());
	}

	/**
	 * The quote stand-in with the given instruments' fields ("00388.HK", "Last", "288.40", ...) and
	 * the quote user the quote login leaves after the trade login (the trade user).
	 */
	protected QuoteXmlServer quotes(String... idFieldValue) throws Exception {
		synchronized (TradeScreenTestBase.class) {
			if (version == null) {
				// the app's version check must pass, or the quote screens take the network as lost and reconnect
				version = new VersionCheckServer(VersionCheckServer.DEFAULT_PORT);
				version.publish(app.getPackageName(), "1.0.0", "market://details", false, "", "20200101000000", "");
				version.start();
			}
		}
		QuoteXmlServer quotes = new QuoteXmlServer(QuoteXmlServer.DEFAULT_PORT);
		for (int i = 0; i < idFieldValue.length; i += 3) {
			quotes.put(idFieldValue[i], idFieldValue[i + 1], idFieldValue[i + 2]);
		}
		quotes.start();
		com.evvevik.session5.Session.getInstance().setBrokerId(app.getResources().getInteger(R.integer.trade_login_default_broker_id));
		com.evvevik.session5.Session.getInstance().setQuoteServiceUserId(user);
		return quotes;
	}

	/**
	 * A streaming (MT_TELETEXT) quote session as the quote login leaves it, on a streaming stand-in
	 * holding HSBC (00005, 61.50, previous close 61.00, lot 400) and the HK spread table.
	 */
	protected StreamerServer streamingSession() throws Exception {
		StreamerServer streamer = new StreamerServer(StreamerServer.DEFAULT_PORT);
		streamer.acceptTicket("TGT-screen");
		streamer.putInstrument(5, "HSBC", 61.5f, 61.0f);
		streamer.setLotSize(5, 400);
		streamer.putSpreadTable(1, 10f, 0.01f, 20f, 0.02f, 100f, 0.05f);
		streamer.start();
		AppState.getInstance().getPendingRequests().put(com.evvevik.magictrader.cn.common.enums.Market.HKEX, QuoteFeedType.STREAMING);
		com.evvevik.session5.Session.getInstance().setBrokerId(1);
		com.evvevik.session5.Session.getInstance().setQuoteServiceUserId(user);
		ConnectionManager.getInstance().connectPrimary();
		CommandSender.getInstance().sendStringCommand((byte) 2, (byte) -1, 1, user, "TGT-screen");
		StreamingQuoteManager markets = StreamingQuoteManager.getInstance(app);
		markets.subscribe(new ArrayList<>(Arrays.asList(com.evvevik.magictrader.cn.common.enums.Market.HKEX)));
		assertNotNull(waitFor(() -> markets.getQuoteDetail(com.evvevik.magictrader.cn.common.enums.Market.HKEX)));
		return streamer;
	}

	protected static void endStreamingSession(StreamerServer streamer) throws Exception {
		ConnectionManager.getInstance().disconnectAll();
		streamer.stop();
		AppState.getInstance().getPendingRequests().remove(com.evvevik.magictrader.cn.common.enums.Market.HKEX);
	}

	/** The broker the screens trade with (AppSettings.getTradeRegion()). */
	protected BrokerType broker() {
		return BrokerType.IASIA;
	}

	/** Checks and places a limit buy through the dispatcher, as the ticket and its confirmation dialog do. */
	protected TradeInformation buy(String code, String quantity, String price) throws Exception {
		return place(true, code, quantity, price);
	}

	/** Checks and places a limit order (buy or sell) as the ticket and its confirmation dialog do. */
	protected TradeInformation place(boolean buy, String code, String quantity, String price) throws Exception {
		BlockingQueue<TradeInformation> checks = new LinkedBlockingQueue<>();
		BlockingQueue<TradeInformation> replies = new LinkedBlockingQueue<>();
		TradeInfoResult2Listener check = (type, info) -> checks.add(info);
		TradeInfoCancel2Listener reply = (type, info) -> replies.add(info);
		dispatcher.addNewOrderCheckListener(broker(), check);
		dispatcher.addNewOrderReplyListener(broker(), reply);
		try {
			dispatcher.checkNewOrder(broker(), buy, Market.HKEX, code, price, quantity, OrderType.LIMIT_ORDER, "", "");
			TradeInformation checked = checks.poll(10, TimeUnit.SECONDS);
			assertNotNull("no order check", checked);
			assertFalse(checked.getClearingRef(), checked.getConfirmed());
			// the gateway clears its pending request only after it has told the listeners
			Thread.sleep(200);
			dispatcher.placeNewOrder(broker(), checked.getStatus(), checked.getBatchNo(), buy, checked.getClient(),
					checked.getAccount(), checked.getOrderType(), checked.getProduct(), dispatcher.getBrokerStatus(broker()), "");
			TradeInformation placed = replies.poll(10, TimeUnit.SECONDS);
			assertNotNull("no order reply", placed);
			assertFalse(placed.getClearingRef(), placed.getConfirmed());
			// likewise before the next request
			Thread.sleep(200);
			return placed;
		} finally {
			dispatcher.removeNewOrderCheckListener(broker(), check);
			dispatcher.removeNewOrderReplyListener(broker(), reply);
		}
	}

	/** Starts a screen as the app does; it is closed after the test, so it stops listening. */
	protected <A extends Activity> A open(Class<A> type, Intent intent) {
		ActivityController<A> controller = Robolectric.buildActivity(type, intent);
		screens.add(controller);
		return controller.setup().get();
	}

	/** Turns the phone on an open screen: the screen is made anew, as on a configuration change. */
	@SuppressWarnings("unchecked")
	protected <A extends Activity> A turn(A screen) {
		for (ActivityController<?> controller : screens) {
			if (controller.get() == screen) {
				return (A) controller.recreate().get();
			}
		}
		throw new AssertionError("not an open screen");
	}

	@After
	public void closeScreens() {
		for (ActivityController<?> controller : screens) {
			controller.pause().stop().destroy();
		}
		screens.clear();
	}

	/** The texts a table row shows: every TextView of every column's cell (row -1 = header row). */
	protected static List<String> rowTexts(TableFixHeaders table, int row) {
		TableAdapter adapter = table.getAdapter();
		List<String> texts = new ArrayList<>();
		for (int column = -1; column < adapter.getColumnCount(); column++) {
			texts(adapter.getCellView(row, column, null, table), texts);
		}
		return texts;
	}

	/** Every non-empty text under the view, in layout order. */
	protected static void texts(View view, List<String> texts) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Runs the main looper until probe gives a value (10 s at most); null if it never does. */
	protected static <T> T waitFor(Callable<T> probe) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = probe.call();
			if (value != null) {
				return value;
			}
			Thread.sleep(100);
		}
		return null;
	}
}
