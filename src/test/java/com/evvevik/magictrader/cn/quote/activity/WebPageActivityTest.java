package com.evvevik.magictrader.cn.quote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.session5.Session;

import com.evvevik.magictrader.cn.application.MainApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import stubserver.StockRelatedSearchServer;

/**
 * The sector web page: its header shows the sector's description as the related-search service
 * names it, and its web view opens the sector page of the web-view base address with the
 * sector's query parameters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class WebPageActivityTest {

    /** The screen under test; closed after the test so it stops listening (listener registries are shared). */
    private ActivityController<WebPageActivity> controller;

    @After
    public void closeScreen() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    @Test
    public void sectorPageShowsTheServiceSectorNameAndLoadsTheSectorPage() throws Exception {
        StockRelatedSearchServer server = new StockRelatedSearchServer(StockRelatedSearchServer.DEFAULT_PORT);
        server.addSector(12, "Information Technology");
        server.start();
        Session.getInstance().setBrokerId(1);
        Session.getInstance().setQuoteServiceUserId("demo");
        Session.getInstance().setTgt("TGT-1");
        AppSettings.getInstance().setSelectedAccount("http://127.0.0.1:18107/webview");
        try {
            Bundle args = BackPageStack.newArguments();
            args.putString("QUOTE_WEBVIEW_BASE_PAGENAME", "sector");
            args.putString("QUOTE_WEBVIEW_BASE_QUERYSTRING", "{\"desp\":\"Technology\",\"sectorid\":\"12\"}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class)
                    .putExtra("ACTIVITY_ARGUMENT", args);
            controller = Robolectric.buildActivity(WebPageActivity.class, intent).setup();
            WebPageActivity activity = controller.get();

            TextView title = (TextView) activity.findViewById(R.id.tvHeaderTitle);
            for (int i = 0; i < 200 && !"Information Technology".contentEquals(title.getText()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("Information Technology", title.getText().toString());

            WebView web = (WebView) activity.findViewById(R.id.webView);
            assertNotNull(web);
            // the page itself is loaded first; the orientation call to its script follows it
            assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:recv_from_native_set_orientation("));
            // after a reconnect the page is loaded again, with nothing after it
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("RECONNECT_SUCCESS"));
            shadowOf(Looper.getMainLooper()).idle();
            String page = shadowOf(web).getLastLoadedUrl();
            assertNotNull(page);
            assertTrue(page, page.startsWith("http://127.0.0.1:18107/webview/sector.html?"));
            assertTrue(page, page.contains("&sectorid=12"));
            assertTrue(page, !page.contains("desp="));
        } finally {
            closeScreen();
            server.stop();
        }
    }

    @Test
    public void aLinkToAnOutsideSiteOpensInTheBrowserAndAPageOfTheBaseInTheView() throws Exception {
        Session.getInstance().setBrokerId(1);
        Session.getInstance().setQuoteServiceUserId("demo");
        Session.getInstance().setTgt("TGT-1");
        AppSettings.getInstance().setSelectedAccount("http://127.0.0.1:18107/webview");
        Bundle args = BackPageStack.newArguments();
        args.putString("QUOTE_WEBVIEW_BASE_PAGENAME", "sector");
        args.putString("QUOTE_WEBVIEW_BASE_QUERYSTRING", "{\"sectorid\":\"12\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class)
                .putExtra("ACTIVITY_ARGUMENT", args);
        controller = Robolectric.buildActivity(WebPageActivity.class, intent).setup();
        WebPageActivity activity = controller.get();
        WebView web = (WebView) activity.findViewById(R.id.webView);
        shadowOf(activity).clearNextStartedActivities();

        // the user follows a link of the page to a news site
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example.org/story.html"));
        assertTrue(shadowOf(web).getLastLoadedUrl(), !shadowOf(web).getLastLoadedUrl().startsWith("https://news.example.org/"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example.org/story.html", browser.getDataString());

        // and then a link to another page of the web base
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18107/webview/sectorrank.html?sectorid=12"));
        assertEquals("http://127.0.0.1:18107/webview/sectorrank.html?sectorid=12", shadowOf(web).getLastLoadedUrl());
    }
}
