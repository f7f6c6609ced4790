package com.evvevik.magictrader.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.custom.activity.LoginActivity;
import com.evvevik.magictrader.cn.watchlist.activity.WatchlistActivity;
import com.evvevik.session5.Session;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.QuoteLoginServer;
import stubserver.StreamerServer;
import stubserver.VersionCheckServer;
import stubserver.WebViewVersionServer;

/**
 * The splash gate: version check, guest quote login, then (the streaming connection failing, or
 * the streaming markets in) the landing screen, opened once; a refused login opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	private static final String PKG = "com.evvevik.cwsi.cn.mtrader.activity";

	@Test
	public void opensTheLandingScreenAfterTheQuoteLogin() throws Exception {
		QuoteLoginServer login = new QuoteLoginServer(QuoteLoginServer.DEFAULT_PORT);
		login.addUser(1, "MTraderAndroid", "", Arrays.asList("MT_TELETEXT"));
		VersionCheckServer version = new VersionCheckServer(VersionCheckServer.DEFAULT_PORT);
		version.publish(PKG, "1.0.0", "market://details", false, "", "20200101000000", "");
		login.start();
		version.start();
		try {
			ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
			SplashScreenActivity splash = controller.get();

			Intent next = null;
			for (int i = 0; i < 200 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
				next = shadowOf(splash).getNextStartedActivity();
			}
			assertNotNull(next);
			assertEquals(WatchlistActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(next.hasExtra("ACTIVITY_ARGUMENT"));
			assertTrue(login.isValid(Session.getInstance().getTgt()));
			assertTrue(splash.isFinishing());
		} finally {
			login.stop();
			version.stop();
		}
	}

	/** The screens the splash starts within the given tenths of a second, in order. */
	private static List<Intent> started(SplashScreenActivity splash, int tenths) throws InterruptedException {
		List<Intent> screens = new ArrayList<>();
		for (int i = 0; i < tenths; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
				screens.add(next);
			}
		}
		return screens;
	}

	@Test
	public void aStreamingUsersLoginOpensTheLandingOnce() throws Exception {
		Session.getInstance().logout();
		// without the update check, whose answer restarts the splash's steps
		AppSettings.getInstance().setVersionCheckEnabled(false);
		QuoteLoginServer login = new QuoteLoginServer(QuoteLoginServer.DEFAULT_PORT);
		login.addUser(1, "MTraderAndroid", "", Arrays.asList("MT_TELETEXT"));
		StreamerServer streamer = new StreamerServer(StreamerServer.DEFAULT_PORT);
		streamer.acceptTicketsOf(login);
		streamer.putInstrument(700, "TENCENT", 300.2f, 298.0f);
		WebViewVersionServer web = new WebViewVersionServer(WebViewVersionServer.DEFAULT_PORT);
		web.publish(PKG, "4_0_0_0", "http://127.0.0.1:" + WebViewVersionServer.DEFAULT_PORT + "/web/");
		login.start();
		streamer.start();
		web.start();
		try {
			List<Intent> screens = started(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), 80);
			assertEquals(1, screens.size());
			assertEquals(WatchlistActivity.class.getName(), screens.get(0).getComponent().getClassName());
		} finally {
			AppSettings.getInstance().setVersionCheckEnabled(true);
			login.stop();
			streamer.stop();
			web.stop();
		}
	}

	@Test
	public void aRefusedQuoteLoginOpensTheLoginScreen() throws Exception {
		Session.getInstance().logout();
		// the channel user is unknown to the quote login service
		QuoteLoginServer login = new QuoteLoginServer(QuoteLoginServer.DEFAULT_PORT);
		VersionCheckServer version = new VersionCheckServer(VersionCheckServer.DEFAULT_PORT);
		version.publish(PKG, "1.0.0", "market://details", false, "", "20200101000000", "");
		login.start();
		version.start();
		try {
			Intent next = started(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), 40).get(0);
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			// the login screen opens, its sign-in button there
			LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
			assertTrue(screen.findViewById(R.id.btn_login_page_login_button).isShown());
		} finally {
			login.stop();
			version.stop();
		}
	}
}
