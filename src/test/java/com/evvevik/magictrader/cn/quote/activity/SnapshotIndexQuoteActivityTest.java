package com.evvevik.magictrader.cn.quote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.application.MainApplication;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.session5.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.QuoteXmlServer;

/**
 * The snapshot index quote: the name reply (A1, A2) of the index, then the index field list it
 * asks for, fill the header (name, last price, change) under a delayed-snapshot feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class SnapshotIndexQuoteActivityTest {

    /** The screen under test; closed after the test so it stops listening (listener registries are shared). */
    private ActivityController<SnapshotIndexQuoteActivity> controller;

    @After
    public void closeScreen() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    @Test
    public void indexNameAndLastOfTheSnapshotAreShown() throws Exception {
        QuoteXmlServer quotes = new QuoteXmlServer(QuoteXmlServer.DEFAULT_PORT);
        quotes.put("HSI.HK", "Desp", "Hang Seng Index");
        quotes.put("HSI.HK", "StockType", "S");
        quotes.put("HSI.HK", "Last", "18000.52");
        quotes.put("HSI.HK", "Change", "120.30");
        quotes.put("HSI.HK", "PctChange", "0.67");
        quotes.put("HSI.HK", "PrevClose", "17880.22");
        quotes.put("HSI.HK", "Open", "17950.10");
        quotes.put("HSI.HK", "High", "18100.00");
        quotes.put("HSI.HK", "Low", "17900.00");
        quotes.put("HSI.HK", "Turnover", "98000000000");
        quotes.setLastUpdate("HK", "2024-05-02 10:15:00");
        quotes.acceptTicket("TGT-1");
        quotes.start();
        Session.getInstance().setBrokerId(1);
        Session.getInstance().setQuoteServiceUserId("demo");
        Session.getInstance().setTgt("TGT-1");
        AppState.getInstance().getPendingRequests().put(Market.HKEX, QuoteFeedType.DELAY_SNAPSHOT);
        try {
            Bundle args = BackPageStack.pushPage(BackPageStack.newArguments(), ScreenName.WATCHLIST);
            args.putString("DETAILSQUOTE_NUM", "HSI");
            args.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnapshotIndexQuoteActivity.class)
                    .putExtra("ACTIVITY_ARGUMENT", args);
            controller = Robolectric.buildActivity(SnapshotIndexQuoteActivity.class, intent).setup();
            SnapshotIndexQuoteActivity activity = controller.get();

            TextView name = (TextView) activity.findViewById(R.id.name_text);
            TextView last = (TextView) activity.findViewById(R.id.last_price_text);
            for (int i = 0; i < 200 && (last == null || last.getText().length() == 0); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                last = (TextView) activity.findViewById(R.id.last_price_text);
            }
            TextView change = (TextView) activity.findViewById(R.id.change_text);
            TextView title = (TextView) activity.findViewById(R.id.title_text);
            assertEquals("Hang Seng Index", name.getText().toString());
            // index prices in the index format (three decimals), the change with its sign
            assertEquals("18,000.520", last.getText().toString());
            assertEquals("+120.300", change.getText().toString());
            assertEquals("HSI:HK ", title.getText().toString());
        } finally {
            closeScreen();
            quotes.stop();
        }
    }

    @Test
    public void theFuturesTabAsksForItsListWithTheSessionsUserAndTicket() throws Exception {
        QuoteXmlServer quotes = new QuoteXmlServer(QuoteXmlServer.DEFAULT_PORT);
        quotes.put("HSI.HK", "Desp", "Hang Seng Index");
        quotes.put("HSI.HK", "StockType", "S");
        quotes.put("HSI.HK", "Last", "18000.52");
        quotes.acceptTicket("TGT-7");
        quotes.start();
        Session.getInstance().setBrokerId(3);
        Session.getInstance().setQuoteServiceUserId("chan");
        Session.getInstance().setTgt("TGT-7");
        try {
            Bundle args = BackPageStack.pushPage(BackPageStack.newArguments(), ScreenName.WATCHLIST);
            args.putString("DETAILSQUOTE_NUM", "HSI");
            args.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnapshotIndexQuoteActivity.class)
                    .putExtra("ACTIVITY_ARGUMENT", args);
            controller = Robolectric.buildActivity(SnapshotIndexQuoteActivity.class, intent).setup();
            SnapshotIndexQuoteActivity activity = controller.get();

            // the user opens the futures tab of the index
            ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tab_layout)).getChildAt(0);
            for (int i = 0; i < strip.getChildCount(); i++) {
                if (activity.getString(R.string.quote_related_futures_title).contentEquals(((TextView) strip.getChildAt(i).findViewById(R.id.tab_title)).getText())) {
                    strip.getChildAt(i).performClick();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            WebView list = (WebView) activity.findViewById(R.id.wv_related_test);
            assertNotNull(list);
            String url = shadowOf(list).getLastLoadedUrl();
            assertTrue(url, url.startsWith("https://"));
            assertTrue(url, url.contains("&b=3&u=chan&tgt=TGT-7&"));
        } finally {
            closeScreen();
            quotes.stop();
        }
    }
}
