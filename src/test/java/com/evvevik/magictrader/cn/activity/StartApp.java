package com.evvevik.magictrader.cn.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.QuoteLoginServer;
import stubserver.QuoteXmlServer;
import stubserver.StreamerServer;
import stubserver.VersionCheckServer;
import stubserver.WebViewVersionServer;

/**
 * Starts the app with Robolectric as its host: the stand-in servers, the application the manifest
 * names, the launcher SplashScreenActivity and then the screen it opens, printing what each shows.
 * Run: mvn test -Dtest=StartApp (not a test; surefire leaves it out unless named).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@BeforeClass
	public static void deviceKeyStore() {
		// the host has no AndroidKeyStore: the stand-in must be there before the application starts
		stubdevice.AndroidKeyStoreProvider.install();
	}

	private static final String PKG = "com.evvevik.cwsi.cn.mtrader.activity";

	@Test
	public void start() throws Exception {
		QuoteLoginServer login = new QuoteLoginServer(QuoteLoginServer.DEFAULT_PORT);
		login.addUser(1, "MTraderAndroid", "", Arrays.asList("MT_TELETEXT", "MT_HSI_RT"));
		VersionCheckServer version = new VersionCheckServer(VersionCheckServer.DEFAULT_PORT);
		version.publish(PKG, "1.0.0", "market://details", false, "", "20200101000000", "");
		WebViewVersionServer web = new WebViewVersionServer(WebViewVersionServer.DEFAULT_PORT);
		web.publish(PKG, "4_0_0_0", "http://127.0.0.1:" + WebViewVersionServer.DEFAULT_PORT + "/web/");
		// the default watchlist's instruments, on the streaming and the snapshot quote services
		StreamerServer streamer = new StreamerServer(StreamerServer.DEFAULT_PORT);
		StreamerServer backup = new StreamerServer(StreamerServer.BACKUP_PORT);
		QuoteXmlServer quotes = new QuoteXmlServer(QuoteXmlServer.DEFAULT_PORT);
		// code, name, nominal, previous close, open, high, low, volume, turnover
		Object[][] instruments = {{700, "TENCENT", 300.2f, 298.0f, 299.0f, 302.4f, 297.6f, 15300000L, 4598000000L},
				{5, "HSBC", 61.5f, 61.0f, 61.1f, 61.8f, 60.9f, 20100000L, 1236000000L},
				{388, "HKEX", 280.4f, 282.0f, 281.8f, 283.0f, 279.6f, 3200000L, 897000000L}};
		for (Object[] row : instruments) {
			streamer.putInstrument((Integer) row[0], (String) row[1], (Float) row[2], (Float) row[3]);
			streamer.setDay((Integer) row[0], (Float) row[4], (Float) row[5], (Float) row[6], (Long) row[7], (Long) row[8]);
			streamer.setDepth((Integer) row[0], true, (Float) row[2] - 0.2f, 12, 45000, 8, 30000, 5, 12000);
			streamer.setDepth((Integer) row[0], false, (Float) row[2], 9, 38000, 6, 21000, 4, 9000);
			streamer.addTrade((Integer) row[0], 93001250, (Float) row[4], 2000, ' ', 'B');
			streamer.addTrade((Integer) row[0], 101502500, (Float) row[2], 500, ' ', 'A');
			streamer.setStatistics((Integer) row[0], (Float) row[2], 2500);
			String id = String.format("%05d.HK", (Integer) row[0]);
			quotes.put(id, "Desp", (String) row[1]);
			quotes.put(id, "Last", String.valueOf(row[2]));
		}
		// the index bar's indices, streamed and on the snapshot quote service
		Object[][] indices = {{1000000, "HSI", 18000f, 17900f}, {1000006, "HSCEI", 6400f, 6350f}, {1000007, "HSCCI", 3600f, 3620f}};
		for (Object[] row : indices) {
			streamer.putInstrument((Integer) row[0], (String) row[1], (Float) row[2], (Float) row[3]);
			quotes.put(row[1] + ".HK", "Last", String.valueOf(row[2]));
		}
		// the market's spread table (part A), by upper price and spread
		streamer.putSpreadTable(1, 0.25f, 0.001f, 0.5f, 0.005f, 10f, 0.01f, 20f, 0.02f, 100f, 0.05f, 200f, 0.1f, 500f, 0.2f,
				1000f, 0.5f, 2000f, 1f, 5000f, 2f, 9995f, 5f);
		streamer.acceptTicketsOf(login);
		backup.acceptTicketsOf(login);
		login.start();
		version.start();
		web.start();
		streamer.start();
		backup.start();
		quotes.start();
		try {
			ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
			Activity screen = splash.get();
			print(screen);
			Intent next = null;
			for (int i = 0; i < 300 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
				next = shadowOf(screen).getNextStartedActivity();
			}
			if (next == null) {
				System.out.println("The splash screen opened no other screen.");
				return;
			}
			// the splash goes to the background once the next screen is on top, as on a device
			splash.pause().stop();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			try {
				print(Robolectric.buildActivity(type, next).setup().get());
			} catch (RuntimeException e) {
				System.out.println("== " + type.getSimpleName() + " did not start: " + e);
			}
		} finally {
			login.stop();
			version.stop();
			web.stop();
			streamer.stop();
			backup.stop();
			quotes.stop();
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": " + ((TextView) view).getText());
		} else if (!id.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + id);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
