package com.evvevik.magictrader.cn.quote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.application.MainApplication;
import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.session5.Session;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.WebViewVersionServer;

/**
 * The quote main screen asks the web-view version service which landing pages to show: the
 * server's pages under the base address it names, or the app's bundled pages when the bundled
 * version is the current one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class MainActivityTest {

    /** The screen under test; closed after the test so it stops listening (listener registries are shared). */
    private ActivityController<MainActivity> controller;

    @After
    public void closeScreen() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private static final String PKG = "com.evvevik.cwsi.cn.mtrader.activity";

    private String landingUrl(String publishedVersion) throws Exception {
        WebViewVersionServer server = new WebViewVersionServer(WebViewVersionServer.DEFAULT_PORT);
        server.publish(PKG, publishedVersion, "http://127.0.0.1:18107/webview");
        server.start();
        Session.getInstance().setBrokerId(1);
        Session.getInstance().setQuoteServiceUserId("demo");
        Session.getInstance().setTgt("TGT-1");
        try {
            // screens are opened with their back-page arguments (switchScreen)
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments());
            controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
            MainActivity activity = controller.get();
            String url = null;
            for (int i = 0; i < 200 && url == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                WebView web = (WebView) activity.findViewById(R.id.webViewId);
                if (web != null) {
                    url = shadowOf(web).getLastLoadedUrl();
                }
            }
            return url;
        } finally {
            closeScreen();
            server.stop();
        }
    }

    @Test
    public void serverPagesAreLoadedFromTheBaseAddressTheServiceNames() throws Exception {
        String url = landingUrl("4_0_0_9");
        assertNotNull(url);
        assertTrue(url, url.startsWith("http://127.0.0.1:18107/webview/"));
        assertEquals("http://127.0.0.1:18107/webview", AppSettings.getInstance().getSelectedAccount());
    }

    @Test
    public void bundledPagesAreLoadedWhenTheyAreTheCurrentVersion() throws Exception {
        String url = landingUrl("4_0_0_0");
        assertNotNull(url);
        assertTrue(url, url.startsWith("file:///android_asset/Contents/4_0_0_5/landing.html?"));
    }

    @Test
    public void theBundledErrorPageIsShownWhenTheVersionCheckFailsFourTimes() throws Exception {
        // no version service: the first check and its three retries fail
        Session.getInstance().setTgt("TGT-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        String url = null;
        for (int i = 0; i < 200 && url == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            WebView web = (WebView) controller.get().findViewById(R.id.webViewId);
            if (web != null) {
                url = shadowOf(web).getLastLoadedUrl();
            }
        }
        assertNotNull(url);
        assertTrue(url, url.startsWith("file:///android_asset/initFailErrorPage.html?lang="));
    }

    @Test
    public void theChosenMarketStaysChosenWhenTheNextSessionShowsFewerMarkets() {
        // a session with the China connect and world index groups shows all eight markets
        FlagRegistry.getInstance().addFlag("MT_CCOG");
        FlagRegistry.getInstance().addFlag("MT_CCOG_SZ");
        FlagRegistry.getInstance().addFlag("MT_WORLD_INDEX2");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra("ACTIVITY_ARGUMENT", BackPageStack.newArguments());
            controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
            LinearLayout menu = (LinearLayout) controller.get().findViewById(R.id.MENU_CONTAINER);
            assertEquals(8, menu.getChildCount());
            assertEquals(PageId.MAIN_ACTIVITY_MARKET_BONDS, menu.getChildAt(7).getTag());
            menu.getChildAt(7).findViewById(R.id.item_container).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // the screen comes back after a session without those groups
            controller.pause();
            FlagRegistry.getInstance().clear();
            controller.resume();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(5, menu.getChildCount());
            int active = controller.get().getThemeResolver().getColor(R.attr.ACTIVE_COLOR);
            for (int i = 0; i < menu.getChildCount(); i++) {
                View item = menu.getChildAt(i).findViewById(R.id.item_container);
                int color = ((ColorDrawable) item.getBackground()).getColor();
                assertEquals(String.valueOf(menu.getChildAt(i).getTag()),
                        menu.getChildAt(i).getTag() == PageId.MAIN_ACTIVITY_MARKET_BONDS, color == active);
            }
        } finally {
            FlagRegistry.getInstance().clear();
        }
    }
}
