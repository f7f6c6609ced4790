package com.evvevik.magictrader.cn.quote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.application.MainApplication;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.session5.Session;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    private static final String PKG = "com.evvevik.cwsi.cn.mtrader.activity";

    private static String landingUrl(String publishedVersion) throws Exception {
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
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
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
}
