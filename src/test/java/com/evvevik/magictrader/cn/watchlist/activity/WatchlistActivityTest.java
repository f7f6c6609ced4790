package com.evvevik.magictrader.cn.watchlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.display.MarketDataManager;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.PriceChangeDrawables;
import com.evvevik.session5.Session;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.QuoteLoginServer;
import stubserver.QuoteXmlServer;
import stubserver.WatchlistServer;

/**
 * The landing watchlist screen lists the user's watchlist kept on the server, each row with its
 * quote, and hands the rows on to the landscape table.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistActivityTest {

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(20);
	}

	/** "code name price" of each quote row the list shows, top down. */
	private static ArrayList<String> rows(ListView list) {
		ArrayList<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView code = row.findViewById(R.id.code_label);
			if (code != null && code.getText().length() > 0) {
				rows.add(code.getText() + " " + ((TextView) row.findViewById(R.id.name_text)).getText()
						+ " " + ((TextView) row.findViewById(R.id.price_text)).getText());
			}
		}
		return rows;
	}

	@Test
	public void theServerWatchlistIsListedWithTheQuotes() throws Exception {
		QuoteLoginServer login = new QuoteLoginServer(QuoteLoginServer.DEFAULT_PORT);
		login.addUser(1, "MTraderAndroid", "", Arrays.asList("MT_STOCK_WATCH"));
		WatchlistServer watchlists = new WatchlistServer(WatchlistServer.DEFAULT_PORT, 50, 20);
		watchlists.addStock(1, "MTraderAndroid", "HK", "00700");
		watchlists.addStock(1, "MTraderAndroid", "HK", "00005");
		QuoteXmlServer quotes = new QuoteXmlServer(QuoteXmlServer.DEFAULT_PORT);
		quotes.put("00700.HK", "Desp", "TENCENT");
		quotes.put("00700.HK", "Last", "300.2");
		quotes.put("00005.HK", "Desp", "HSBC");
		quotes.put("00005.HK", "Last", "61.5");
		quotes.setLastUpdate("HK", "2024-05-02 10:15:00");
		login.start();
		watchlists.start();
		quotes.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			MarketDataManager.getInstance().start(app, app.getResources().getInteger(R.integer.channelId), app.getString(R.string.channelName), app.getPackageName());
			for (int i = 0; i < 100 && !Session.getInstance().isPermissionsLoaded(); i++) {
				idle();
			}
			WatchlistActivity screen = Robolectric.buildActivity(WatchlistActivity.class,
					new Intent().putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments())).setup().get();
			ListView list = screen.findViewById(R.id.lv_watchlist_specific_list);
			for (int i = 0; i < 100 && !rows(list).toString().contains("HSBC"); i++) {
				idle();
			}

			// each row: the code with the date of its quote's update, the name, the price
			assertEquals(Arrays.asList("00700:HK | 02/05/2024 TENCENT 300.200", "00005:HK | 02/05/2024 HSBC 61.500"), rows(list));
			// the footer tells the update time of the quotes
			ViewGroup footer = list.findViewById(R.id.row_container);
			ArrayList<String> shown = new ArrayList<>();
			for (int i = 0; i < footer.getChildCount(); i++) {
				if (footer.getChildAt(i).getVisibility() == View.VISIBLE) {
					shown.add(((TextView) footer.getChildAt(i).findViewById(R.id.update_time_text)).getText().toString());
				}
			}
			assertTrue(shown.toString(), shown.contains(screen.getString(R.string.last_update_hkex_stock_inactive, "2024-05-02 10:15:00")));

			// the landscape table (snapshot) shows the rows the list hands over
			screen.findViewById(R.id.fab_watchlist_watchorientation_button).performClick();
			Intent next = shadowOf(screen).getNextStartedActivity();
			WatchlistHorizontalActivity table = Robolectric.buildActivity(WatchlistHorizontalActivity.class, next).setup().get();
			idle();
			assertEquals("TENCENT", ((TextView) table.findViewById(R.id.stockName)).getText().toString());
			assertEquals("300.200", ((TextView) table.findViewById(R.id.lastPriceText)).getText().toString());
		} finally {
			login.stop();
			watchlists.stop();
			quotes.stop();
		}
	}

	/** A streamed row of the landing list flashes a changed price with the theme's up/down flash. */
	@Test
	public void aRowsChangedPriceFlashesOnTheLanding() {
		// the guest quote session the splash leaves
		Session.getInstance().setBrokerId(1);
		Session.getInstance().setQuoteServiceUserId("MTraderAndroid");
		Session.getInstance().setTgt("TGT-test");
		WatchlistActivity screen = Robolectric.buildActivity(WatchlistActivity.class,
				new Intent().putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments())).setup().get();
		TextView price = new TextView(screen);
		price.setText("300.200");
		// as the streaming list's adapter asks for each pushed price
		assertTrue(PriceChangeDrawables.getChangeDrawable(screen, price, "301.400") instanceof TransitionDrawable);
		assertTrue(PriceChangeDrawables.getChangeDrawable(screen, price, "299.000") instanceof TransitionDrawable);
	}
}
