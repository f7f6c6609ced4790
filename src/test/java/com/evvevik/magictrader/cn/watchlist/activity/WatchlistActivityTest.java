package com.evvevik.magictrader.cn.watchlist.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.display.MarketDataManager;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.session5.Session;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.QuoteLoginServer;
import stubserver.QuoteXmlServer;
import stubserver.StreamerServer;
import stubserver.WatchlistServer;

@RunWith(RobolectricTestRunner.class)
public class WatchlistActivityTest {

	private static void idle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	@Test
	public void debug() throws Exception {
		String flags = System.getProperty("wlflags", "MT_STOCK_WATCH,MT_TELETEXT");
		QuoteLoginServer login = new QuoteLoginServer(QuoteLoginServer.DEFAULT_PORT);
		login.addUser(1, "MTraderAndroid", "", Arrays.asList(flags.split(",")));
		login.start();
		com.sun.net.httpserver.HttpServer spy = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 18198), 0);
		spy.createContext("/", ex -> { System.out.println("SPY " + ex.getRequestURI()); byte[] b = "<Root></Root>".getBytes(); ex.sendResponseHeaders(200, b.length); ex.getResponseBody().write(b); ex.close(); });
		spy.start();
		QuoteXmlServer quotes = new QuoteXmlServer(QuoteXmlServer.DEFAULT_PORT);
		quotes.put("00005.HK", "Desp", "HSBC");
		quotes.put("00005.HK", "Last", "61.5");
		quotes.put("00700.HK", "Desp", "TENCENT");
		quotes.put("00700.HK", "Last", "300.2");
		quotes.start();
		StreamerServer streamer = new StreamerServer(StreamerServer.DEFAULT_PORT);
		streamer.putInstrument(5, "HSBC", 61.5f, 60f);
		streamer.putInstrument(700, "TENCENT", 300.2f, 290f);
		streamer.start();
		WatchlistServer wl = new WatchlistServer(WatchlistServer.DEFAULT_PORT, 50, 20);
		wl.addStock(1, "MTraderAndroid", "HK", "00700");
		wl.addStock(1, "MTraderAndroid", "HK", "00005");
		wl.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			MarketDataManager.getInstance().start(app, app.getResources().getInteger(R.integer.channelId), app.getString(R.string.channelName), app.getPackageName());
			for (int i = 0; i < 100 && !Session.getInstance().isPermissionsLoaded(); i++) idle(1);
			idle(20);
			System.out.println("loading " + WatchlistManager2.getInstance().isLoading() + " backendLoaded " + WatchlistManager2.getInstance().isBackendLoaded());
			WatchlistActivity a = Robolectric.buildActivity(WatchlistActivity.class, new Intent().putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments())).setup().get();
			idle(30);
			ListView list = a.findViewById(R.id.lv_watchlist_specific_list);
			System.out.println("count " + list.getAdapter().getCount() + " children " + list.getChildCount() + " h " + list.getHeight());
			print(a.getWindow().getDecorView(), "L ");
			Class<?>[] others = {WatchlistHorizontalActivity.class, WatchlistHorizontalTableSettingActivity.class, WatchlistSettingActivity.class, WatchlistTagFilterActivity.class, WatchlistTagSettingActivity.class};
			for (Class<?> c : others) {
				try {
					android.app.Activity o = Robolectric.buildActivity((Class<? extends android.app.Activity>) c, new Intent().putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments())).setup().get();
					idle(20);
					System.out.println("== " + c.getSimpleName());
					print(o.getWindow().getDecorView(), "   ");
				} catch (Throwable t) {
					System.out.println("== " + c.getSimpleName() + " FAILED " + t);
					t.printStackTrace(System.out);
				}
			}
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				print(row, "row" + i + " ");
			}
		} finally {
			login.stop(); spy.stop(0); quotes.stop(); streamer.stop(); wl.stop();
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) return;
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		String t = view instanceof TextView ? ": " + ((TextView) view).getText() : "";
		System.out.println(indent + view.getClass().getSimpleName() + " " + id + t + " [" + view.getWidth() + "x" + view.getHeight() + "]");
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
