package com.evvevik.magictrader.cn.trade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.evvevik.magictrader.cn.trade.activity.TradeScreenTestBase.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.custom.activity.LoginActivity;
import com.evvevik.magictrader.cn.quote.activity.SnapshotDetailQuoteActivity;
import com.evvevik.magictrader.cn.quote.activity.StreamingDetailQuoteActivity;
import com.evvevik.magictrader.cn.trade.dialog.OrderConfirmDialog;
import com.evvevik.magictrader.cn.trade.fragment.TradeOrderTicketFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeQuoteBeforeLoginFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.DisclaimerServer;
import stubserver.IasiaServer;
import stubserver.QuoteLoginServer;
import stubserver.QuoteXmlServer;
import stubserver.VersionCheckServer;

/**
 * The trade panel of a detail quote before the trade login: it opens the login for its stock, the
 * login returns to the quote, and the panel's ticket then buys and sells that stock.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeQuotePanelTest {

	@BeforeClass
	public static void deviceKeyStore() {
		stubdevice.AndroidKeyStoreProvider.install();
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
		return waitFor(() -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0; i--) {
				if (shown.get(i).isShowing() && !(shown.get(i) instanceof ProgressDialog)) {
					return shown.get(i) != after ? shown.get(i) : null;
				}
			}
			return null;
		});
	}

	/** The screen's trade panel child of the given type, once it is up. */
	private static View panel(FragmentActivity screen, Class<? extends Fragment> type) throws Exception {
		return waitFor(() -> {
			for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
				for (Fragment child : f.getChildFragmentManager().getFragments()) {
					if (type.isInstance(child) && child.getView() != null) {
						return child.getView();
					}
				}
			}
			return null;
		});
	}

	private static FragmentActivity open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends FragmentActivity> type = (Class<? extends FragmentActivity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Orders from the panel's ticket with its buy or sell button; the confirmation's texts. */
	private static List<String> order(View ticket, int button) throws Exception {
		((EditText) ticket.findViewById(R.id.trade_order_ticket_price_input)).setText("60.00");
		((EditText) ticket.findViewById(R.id.trade_order_ticket_quantity_input)).setText("400");
		ticket.findViewById(button).performClick();
		Dialog confirm = waitFor(() -> ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog
				&& ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
		assertNotNull("no confirmation", confirm);
		List<String> shown = new ArrayList<>();
		texts(confirm.getWindow().getDecorView(), shown);
		confirm.findViewById(R.id.confirmDismissButton).performClick();
		return shown;
	}

	@Test
	public void theStreamingQuotesPanelLogsInForItsStockAndTradesItBack() throws Exception {
		IasiaServer trade = new IasiaServer(IasiaServer.DEFAULT_PORT, "1234");
		QuoteLoginServer quote = new QuoteLoginServer(QuoteLoginServer.DEFAULT_PORT);
		DisclaimerServer disclaimer = new DisclaimerServer(DisclaimerServer.DEFAULT_PORT);
		// the app's version check must pass, or the quote screens take the network as lost and reconnect
		VersionCheckServer version = new VersionCheckServer(VersionCheckServer.DEFAULT_PORT);
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		version.publish(pkg, "1.0.0", "market://details", false, "", "20200101000000", "");
		// the snapshot quote service (its local index list ends a quote login without streaming) with
		// the stock and the indices of the index bar
		QuoteXmlServer quotes = new QuoteXmlServer(QuoteXmlServer.DEFAULT_PORT);
		quotes.put("00005.HK", "Desp", "HSBC HOLDINGS");
		quotes.put("00005.HK", "Last", "61.50");
		for (String index : new String[] {"HSI.HK", "HSCEI.HK", "HSCCI.HK"}) {
			quotes.put(index, "Last", "18000");
		}
		// the stand-in's account "demo" holds stock 5; the quote login after the trade login goes as it
		quote.addUser(236, "demo", "", Arrays.asList("MT_STOCK_WATCH_LOCAL"));
		trade.start();
		quote.start();
		disclaimer.start();
		version.start();
		quotes.start();
		try {
			Bundle args = BackPageStack.pushPage(BackPageStack.newArguments(), ScreenName.WATCHLIST);
			args.putString("DETAILSQUOTE_NUM", "5");
			args.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
			FragmentActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), StreamingDetailQuoteActivity.class)
					.putExtra("ACTIVITY_ARGUMENT", args));
			panel(screen, TradeQuoteBeforeLoginFragment.class).performClick();
			Intent toLogin = waitFor(() -> shadowOf(screen).getNextStartedActivity());
			assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
			assertEquals("5", toLogin.getBundleExtra("ACTIVITY_ARGUMENT").getString("DETAILSQUOTE_NUM"));

			FragmentActivity login = open(toLogin);
			((EditText) login.findViewById(R.id.et_login_page_username)).setText("demo");
			((EditText) login.findViewById(R.id.et_login_page_pwd)).setText("pass1234");
			login.findViewById(R.id.btn_login_page_login_button).performClick();
			// the broker disclaimer (its buttons answer once its page has started loading), the
			// first-time disclaimer, then the login's success
			Dialog d = nextDialog(null);
			WebView page = d.findViewById(R.id.WEB_VIEW);
			shadowOf(page).getWebViewClient().onPageStarted(page, page.getUrl(), null);
			shadowOf(Looper.getMainLooper()).idle();
			d.findViewById(R.id.BUTTON_LEFT).performClick();
			d = nextDialog(d);
			d.findViewById(R.id.BUTTON_LEFT).performClick();
			nextDialog(d).findViewById(R.id.BUTTON_OK).performClick();

			// back on the quote of the stock (snapshot for this quote user), whose panel is now
			// the ticket for it: its buy and its sell are checked for that stock
			Intent back = waitFor(() -> shadowOf(login).getNextStartedActivity());
			assertEquals(SnapshotDetailQuoteActivity.class.getName(), back.getComponent().getClassName());
			assertEquals("5", back.getBundleExtra("ACTIVITY_ARGUMENT").getString("DETAILSQUOTE_NUM"));
			View ticket = panel(open(back), TradeOrderTicketFragment.class);
			assertEquals("00005", ((EditText) ticket.findViewById(R.id.trade_order_ticket_symbol_input)).getText().toString());
			List<String> buy = order(ticket, R.id.trade_order_ticket_label_cancel);
			assertTrue(buy.toString(), buy.containsAll(Arrays.asList("Buy", "00005", "HSBC HOLDINGS", "400")));
			List<String> sell = order(ticket, R.id.trade_order_ticket_label_right);
			assertTrue(sell.toString(), sell.containsAll(Arrays.asList("Sell", "00005", "HSBC HOLDINGS", "400")));
		} finally {
			trade.stop();
			quote.stop();
			disclaimer.stop();
			version.stop();
			quotes.stop();
		}
	}
}
