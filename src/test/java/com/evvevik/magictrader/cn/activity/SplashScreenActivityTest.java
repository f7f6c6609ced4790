package com.evvevik.magictrader.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evvevik.magictrader.cn.watchlist.activity.WatchlistActivity;
import com.evvevik.session5.Session;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.QuoteLoginServer;
import stubserver.VersionCheckServer;

/**
 * The splash gate as far as its own code goes without a streaming server: version check, guest
 * quote login, then (the streaming connection failing) the landing screen.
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
}
