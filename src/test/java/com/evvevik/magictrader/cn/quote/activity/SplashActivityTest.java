package com.evvevik.magictrader.cn.quote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evvevik.magictrader.cn.activity.SplashScreenActivity;
import com.evvevik.magictrader.cn.application.MainApplication;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.cache2.ConnectionManager;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.QuoteLoginServer;
import stubserver.StreamerServer;
import stubserver.VersionCheckServer;
import stubserver.WebViewVersionServer;

/**
 * The launcher's quote steps (SplashActivity, run as the app's SplashScreenActivity): after the
 * guest quote login and the streaming teletext answer, the web-view version check names the base
 * address of the web pages, and the landing screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class SplashActivityTest {

    private static final String PKG = "com.evvevik.cwsi.cn.mtrader.activity";

    @Test
    public void webViewVersionCheckSetsThePagesAddressBeforeTheLandingScreen() throws Exception {
        QuoteLoginServer login = new QuoteLoginServer(QuoteLoginServer.DEFAULT_PORT);
        login.addUser(1, "MTraderAndroid", "", Arrays.asList("MT_TELETEXT"));
        VersionCheckServer version = new VersionCheckServer(VersionCheckServer.DEFAULT_PORT);
        version.publish(PKG, "1.0.0", "market://details", false, "", "20200101000000", "");
        // the streaming server answers the teletext login (it knows no ticket: refused)
        StreamerServer streamer = new StreamerServer(StreamerServer.DEFAULT_PORT);
        WebViewVersionServer pages = new WebViewVersionServer(WebViewVersionServer.DEFAULT_PORT);
        pages.publish(PKG, "4_0_0_9", "http://127.0.0.1:18107/webview");
        login.start();
        version.start();
        streamer.start();
        pages.start();
        try {
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

            Intent next = null;
            for (int i = 0; i < 200 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                next = shadowOf(splash).getNextStartedActivity();
            }
            assertNotNull(next);
            assertTrue(next.hasExtra("ACTIVITY_ARGUMENT"));
            assertEquals("http://127.0.0.1:18107/webview", AppSettings.getInstance().getSelectedAccount());
        } finally {
            ConnectionManager.getInstance().disconnectAll();
            login.stop();
            version.stop();
            streamer.stop();
            pages.stop();
        }
    }
}
