package com.evvevik.magictrader.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevik.cache2.ConnectionManager;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.dialog.NetworkErrorDialog;
import com.evvevik.magictrader.cn.common.dialog.NoMappingDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.custom.activity.LoginActivity;
import com.evvevik.magictrader.cn.custom.activity.MoreActivity;
import com.evvevik.magictrader.cn.trade.activity.TradeActivity;
import com.evvevik.magictrader.cn.watchlist.activity.WatchlistActivity;
import com.evvevik.session5.Session;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.DisclaimerServer;
import stubserver.IasiaServer;
import stubserver.QuoteLoginServer;
import stubserver.QuoteXmlServer;
import stubserver.StreamerServer;

/**
 * The trade login screen against the IASIA gateway, quote login and disclaimer stand-ins, from the
 * typed user name and password to the screen the app lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {

	private static IasiaServer trade;
	private static QuoteLoginServer quote;
	private static DisclaimerServer disclaimer;
	/** The snapshot market data a quote user without streaming loads after the login. */
	private static QuoteXmlServer quotes;

	@BeforeClass
	public static void startServers() throws Exception {
		stubdevice.AndroidKeyStoreProvider.install();
		trade = new IasiaServer(IasiaServer.DEFAULT_PORT, "1234");
		quote = new QuoteLoginServer(QuoteLoginServer.DEFAULT_PORT);
		disclaimer = new DisclaimerServer(DisclaimerServer.DEFAULT_PORT);
		quotes = new QuoteXmlServer(QuoteXmlServer.DEFAULT_PORT);
		trade.start();
		quote.start();
		disclaimer.start();
		quotes.start();
	}

	@AfterClass
	public static void stopServers() {
		trade.stop();
		quote.stop();
		disclaimer.stop();
		quotes.stop();
	}

	private ActivityController<LoginActivity> screen;
	private ActivityController<CustomTwoFactorAuthenActivity> tfa;
	private final List<ActivityController<?>> others = new ArrayList<>();

	@After
	public void closeAndLogout() {
		// the app's listeners and the trade session outlive a test: close the screen, log out
		if (!screen.get().isDestroyed()) {
			screen.pause().stop().destroy();
		}
		if (tfa != null) {
			tfa.pause().stop().destroy();
		}
		for (ActivityController<?> other : others) {
			other.pause().stop().destroy();
		}
		TradeDispatcher.getInstance().logoutCurrent();
	}

	private LoginActivity openLogin() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		start.putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments());
		screen = Robolectric.buildActivity(LoginActivity.class, start).setup();
		return screen.get();
	}

	private static void typeAndLogin(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.et_login_page_username)).setText(user);
		((EditText) login.findViewById(R.id.et_login_page_pwd)).setText(password);
		login.findViewById(R.id.btn_login_page_login_button).performClick();
	}

	/** Runs the main looper until probe gives a value (10 s at most). */
	private static <T> T waitFor(Callable<T> probe) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			T value = probe.call();
			if (value != null) {
				return value;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** The latest dialog showing besides the loading one, once it is not the one given. */
	private static Dialog nextDialog(Dialog after) throws Exception {
		Dialog d = waitFor(() -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0; i--) {
				Dialog latest = shown.get(i);
				if (latest.isShowing() && !(latest instanceof ProgressDialog)) {
					return latest != after ? latest : null;
				}
			}
			return null;
		});
		assertNotNull("no dialog", d);
		return d;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Agrees to the broker disclaimer and accepts the first-time one. */
	private static Dialog acceptDisclaimers() throws Exception {
		// broker 236 is not mapped (only 100 is): the broker disclaimer comes first; its buttons
		// answer once its page has started loading
		Dialog d = nextDialog(null);
		assertTrue(d instanceof NoMappingDialog);
		WebView page = d.findViewById(R.id.WEB_VIEW);
		shadowOf(page).getWebViewClient().onPageStarted(page, page.getUrl(), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Agree", ((Button) d.findViewById(R.id.BUTTON_LEFT)).getText().toString());
		d.findViewById(R.id.BUTTON_LEFT).performClick();

		// quote login, then the first-time disclaimer (not yet seen by this user)
		d = nextDialog(d);
		assertTrue(d instanceof NetworkErrorDialog);
		assertEquals("Accept", ((Button) d.findViewById(R.id.BUTTON_LEFT)).getText().toString());
		d.findViewById(R.id.BUTTON_LEFT).performClick();
		return d;
	}

	@Test
	public void loginAcceptsTheDisclaimersAndLandsOnTheTradeScreen() throws Exception {
		trade.addAccount("shell1", "secret1", "C7001", "SHELL CLIENT", "50000.00").setLastLogin("2024-05-06 09:30:00");
		// the quote login after the trade login goes as the user the IASIA login reply names
		quote.addUser(236, "shell1", "", Arrays.asList("MT_STOCK_WATCH_LOCAL"));
		LoginActivity login = openLogin();
		typeAndLogin(login, "shell1", "secret1");

		Dialog d = nextDialog(acceptDisclaimers());
		assertEquals(login.getString(R.string.trade_login_success), text(d, R.id.TEXT_TITLE));
		assertEquals(login.getString(R.string.trade_login_last_login, "2024-05-06 09:30:00"), text(d, R.id.TEXT_BODY));
		assertTrue(quote.isValid(Session.getInstance().getTgt()));
		d.findViewById(R.id.BUTTON_OK).performClick();
		Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity());
		assertEquals(TradeActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aStreamingQuoteUsersLoginEndsOnceOnTheTradeScreen() throws Exception {
		trade.addAccount("shell5", "secret5", "C7005", "SHELL CLIENT", "50000.00");
		// a streaming quote user: the login ends once the streamed market is in
		quote.addUser(236, "shell5", "", Arrays.asList("MT_TELETEXT", "MT_HSI_RT"));
		StreamerServer streamer = new StreamerServer(StreamerServer.DEFAULT_PORT);
		streamer.acceptTicketsOf(quote);
		streamer.putInstrument(5, "HSBC", 61.5f, 61.0f);
		streamer.start();
		try {
			LoginActivity login = openLogin();
			typeAndLogin(login, "shell5", "secret5");
			Dialog d = nextDialog(acceptDisclaimers());
			assertEquals(login.getString(R.string.trade_login_success), text(d, R.id.TEXT_TITLE));
			d.findViewById(R.id.BUTTON_OK).performClick();
			Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity());
			assertEquals(TradeActivity.class.getName(), next.getComponent().getClassName());
			// no second disclaimer, result dialog or start follows
			for (int i = 0; i < 20; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(100);
			}
			assertEquals(3, ShadowDialog.getShownDialogs().stream().filter(s -> !(s instanceof ProgressDialog)).count());
			assertNull(shadowOf(login).getNextStartedActivity());
		} finally {
			ConnectionManager.getInstance().disconnectAll();
			streamer.stop();
		}
	}

	@Test
	public void aTradeLoginFromTheLandingClosesTheGuestsStreamingLink() throws Exception {
		// the app's start: the guest's quote login streams (no update check, whose answer restarts the splash)
		Session.getInstance().logout();
		AppSettings.getInstance().setVersionCheckEnabled(false);
		quote.addUser(1, "MTraderAndroid", "", Arrays.asList("MT_TELETEXT"));
		trade.addAccount("shell6", "secret6", "C7006", "SHELL CLIENT", "50000.00");
		quote.addUser(236, "shell6", "", Arrays.asList("MT_TELETEXT"));
		StreamerServer streamer = new StreamerServer(StreamerServer.DEFAULT_PORT);
		streamer.acceptTicketsOf(quote);
		streamer.start();
		try {
			ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
			Intent toLanding = waitFor(() -> shadowOf(splash.get()).getNextStartedActivity());
			// each screen finishes as it opens the next one
			splash.pause().stop().destroy();
			ActivityController<WatchlistActivity> landing = Robolectric.buildActivity(WatchlistActivity.class, toLanding).setup();
			assertNotNull(waitFor(() -> streamer.getUsers().contains("1:MTraderAndroid") ? true : null));

			// the trade tab's login as a streaming quote user: its link takes the guest's place
			landing.get().getWindow().getDecorView().findViewWithTag(ScreenName.TRADE_MAIN).performClick();
			Intent toLogin = shadowOf(landing.get()).getNextStartedActivity();
			landing.pause().stop().destroy();
			screen = Robolectric.buildActivity(LoginActivity.class, toLogin).setup();
			typeAndLogin(screen.get(), "shell6", "secret6");
			assertEquals(screen.get().getString(R.string.trade_login_success), text(nextDialog(acceptDisclaimers()), R.id.TEXT_TITLE));
			waitFor(() -> streamer.getUsers().equals(Arrays.asList("236:shell6")) ? true : null);
			assertEquals(Arrays.asList("236:shell6"), streamer.getUsers());
		} finally {
			AppSettings.getInstance().setVersionCheckEnabled(true);
			ConnectionManager.getInstance().disconnectAll();
			streamer.stop();
		}
	}

	@Test
	public void aSecondFactorIsAskedForAndTheSentCodeCompletesTheLogin() throws Exception {
		trade.addAccount("shell3", "secret3", "C7003", "SHELL CLIENT", "50000.00").setOtp("135790");
		quote.addUser(236, "shell3", "", Arrays.asList("MT_STOCK_WATCH_LOCAL"));
		LoginActivity login = openLogin();
		typeAndLogin(login, "shell3", "secret3");

		Intent toTfa = waitFor(() -> shadowOf(login).getNextStartedActivity());
		assertEquals(CustomTwoFactorAuthenActivity.class.getName(), toTfa.getComponent().getClassName());
		screen.pause().stop().destroy();
		tfa = Robolectric.buildActivity(CustomTwoFactorAuthenActivity.class, toTfa).setup();
		CustomTwoFactorAuthenActivity tfaScreen = tfa.get();
		((EditText) tfaScreen.findViewById(R.id.et_input_value)).setText("135790");
		tfaScreen.findViewById(R.id.btn_confirm).performClick();

		acceptDisclaimers();
		Intent next = waitFor(() -> shadowOf(tfaScreen).getNextStartedActivity());
		assertEquals(TradeActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void theSecondFactorsOtherMethodAsksForTheTokenCode() throws Exception {
		trade.addAccount("shell4", "secret4", "C7004", "SHELL CLIENT", "50000.00").setOtp("246801");
		LoginActivity login = openLogin();
		typeAndLogin(login, "shell4", "secret4");

		Intent toTfa = waitFor(() -> shadowOf(login).getNextStartedActivity());
		screen.pause().stop().destroy();
		tfa = Robolectric.buildActivity(CustomTwoFactorAuthenActivity.class, toTfa).setup();
		CustomTwoFactorAuthenActivity tfaScreen = tfa.get();
		// the gateway asks for an SMS code: the method popup offers a second method besides SMS
		tfaScreen.findViewById(R.id.tv_selected_auth).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		ListView methods = popup.findViewById(R.id.lv_popup_list);
		methods.performItemClick(methods.getAdapter().getView(1, null, methods), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();

		// confirming with no code asks for the code of the method picked
		tfaScreen.findViewById(R.id.btn_confirm).performClick();
		Dialog d = nextDialog(popup);
		assertEquals(tfaScreen.getString(R.string.tfa_token_required_title), text(d, R.id.TEXT_TITLE));
	}

	@Test
	public void aRefusedLoginShowsTheGatewaysMessage() throws Exception {
		trade.addAccount("shell2", "secret2", "C7002", "SHELL CLIENT", "50000.00");
		LoginActivity login = openLogin();
		typeAndLogin(login, "shell2", "wrong");

		Dialog d = nextDialog(null);
		assertEquals(login.getString(R.string.trade_login_fail), text(d, R.id.TEXT_TITLE));
		assertEquals("Incorrect user name or password.", text(d, R.id.TEXT_BODY));
		assertTrue(!login.isFinishing());
	}

	@Test
	public void openAccountListsTheBrokerWithItsLogo() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.tv_login_page_open_account_label).performClick();
		ListView brokers = waitFor(() -> login.findViewById(R.id.lv_open_account_list));
		assertNotNull("no broker list", brokers);
		View row = brokers.getAdapter().getView(0, null, brokers);
		Drawable logo = ((ImageView) row.findViewById(R.id.iv_open_account_broker_logo)).getDrawable();
		assertNotNull("no broker logo", logo);
	}

	@Test
	public void backAfterPickingTheBrokerAgainActsOnTheShownLoginForm() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.tv_login_page_open_account_label).performClick();
		ListView brokers = waitFor(() -> login.findViewById(R.id.lv_open_account_list));
		brokers.getAdapter().getView(0, null, brokers).findViewById(R.id.tv_open_account_login).performClick();
		assertNotNull("no login form", waitFor(() -> login.findViewById(R.id.lv_open_account_list) == null
				? login.findViewById(R.id.btn_login_page_login_button) : null));

		// back asks for the guest's quote login, which this quote service does not know: the
		// form stays
		login.onBackPressed();
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(100);
		}
		assertNotNull(login.findViewById(R.id.btn_login_page_login_button));
		assertTrue(!login.isFinishing());
	}

	/** Starts a screen on a new page stack; it is closed after the test. */
	private <T extends Activity> T start(Class<T> type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		others.add(controller);
		return controller.setup().get();
	}

	@Test
	public void theMoreMenusLogoutRowEndsTheTradeSession() throws Exception {
		trade.addAccount("shell4", "secret4", "C7004", "SHELL CLIENT", "50000.00");
		typeAndLogin(openLogin(), "shell4", "secret4");
		assertNotNull("no trade session", waitFor(() -> TradeDispatcher.getInstance().getAccountCode(BrokerType.IASIA)));
		// the quote login (not run here) leaves its ticket
		Session.getInstance().setTgt("TGT-shell4");

		// the More menu's last row (view type 102) logs out to the login screen
		MoreActivity more = start(MoreActivity.class);
		ListView menu = more.findViewById(R.id.more_menu_list);
		int last = menu.getAdapter().getCount() - 1;
		assertEquals(102, menu.getAdapter().getItemViewType(last));
		menu.performItemClick(null, last, 0);
		Intent next = waitFor(() -> shadowOf(more).getNextStartedActivity());
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		// back on the landing after the guest quote login: the trade tab asks for the login again
		Session.getInstance().setTgt("TGT-guest");
		Session.getInstance().setBrokerId(1);
		Session.getInstance().setQuoteServiceUserId("MTraderAndroid");
		WatchlistActivity landing = start(WatchlistActivity.class);
		landing.getWindow().getDecorView().findViewWithTag(ScreenName.TRADE_MAIN).performClick();
		next = shadowOf(landing).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
