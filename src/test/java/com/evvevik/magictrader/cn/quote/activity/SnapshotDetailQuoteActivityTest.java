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
import android.widget.Spinner;
import android.widget.TextView;

import com.evvevik.chart.period.ChartTickFrequency;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.application.MainApplication;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.nativechart.settings.ChartSettings;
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
 * The snapshot detail quote of a stock: the name reply (A1) classifies it, the stock field list
 * it then asks for fills the price cells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class SnapshotDetailQuoteActivityTest {

    /** The screen under test; closed after the test so it stops listening (listener registries are shared). */
    private ActivityController<SnapshotDetailQuoteActivity> controller;

    @After
    public void closeScreen() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    @Test
    public void stockNameAndPriceOfTheSnapshotAreShown() throws Exception {
        QuoteXmlServer quotes = new QuoteXmlServer(QuoteXmlServer.DEFAULT_PORT);
        quotes.put("00005.HK", "Desp", "HSBC Holdings");
        quotes.put("00005.HK", "StockType", "S");
        quotes.put("00005.HK", "Last", "63.45");
        quotes.put("00005.HK", "Change", "0.55");
        quotes.put("00005.HK", "PctChange", "0.87");
        quotes.put("00005.HK", "PrevClose", "62.90");
        quotes.put("00005.HK", "Open", "63.00");
        quotes.put("00005.HK", "High", "63.80");
        quotes.put("00005.HK", "Low", "62.85");
        quotes.put("00005.HK", "Volume", "12000000");
        quotes.put("00005.HK", "Turnover", "761400000");
        quotes.put("00005.HK", "LotSize", "400");
        quotes.put("00005.HK", "Currency", "HKD");
        quotes.setLastUpdate("HK", "2024-05-02 10:15:00");
        quotes.acceptTicket("TGT-1");
        quotes.start();
        Session.getInstance().setBrokerId(1);
        Session.getInstance().setQuoteServiceUserId("demo");
        Session.getInstance().setTgt("TGT-1");
        try {
            Bundle args = BackPageStack.pushPage(BackPageStack.newArguments(), ScreenName.WATCHLIST);
            args.putString("DETAILSQUOTE_NUM", "5");
            args.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnapshotDetailQuoteActivity.class)
                    .putExtra("ACTIVITY_ARGUMENT", args);
            controller = Robolectric.buildActivity(SnapshotDetailQuoteActivity.class, intent).setup();
            SnapshotDetailQuoteActivity activity = controller.get();

            TextView name = (TextView) activity.findViewById(R.id.name_text);
            TextView price = (TextView) activity.findViewById(R.id.group_price_text);
            for (int i = 0; i < 200 && (price == null || price.getText().length() == 0); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                price = (TextView) activity.findViewById(R.id.group_price_text);
            }
            assertEquals("HSBC Holdings", name.getText().toString());
            assertEquals("63.450", price.getText().toString());
            // the realtime quote was counted once for the user, for the field-list reply
            assertEquals(1, quotes.getUsage("demo"));
            // the price chart opens on the 1m tab (three years daily), not on the period spinner's first entry
            assertEquals(ChartTickFrequency.DAILY, ChartSettings.getInstance().getSecondaryExtra());
            // a user's pick of that entry (already the spinner's own selection) still asks for its chart
            ((Spinner) activity.findViewById(R.id.spn_chart_time_chosen)).setSelection(0);
            assertEquals(ChartTickFrequency.WEEKLY, ChartSettings.getInstance().getSecondaryExtra());
        } finally {
            closeScreen();
            quotes.stop();
        }
    }

    @Test
    public void theAnnouncementsTabAsksForItsListWithTheSessionsUserAndTicket() throws Exception {
        QuoteXmlServer quotes = new QuoteXmlServer(QuoteXmlServer.DEFAULT_PORT);
        quotes.put("00005.HK", "Desp", "HSBC Holdings");
        quotes.put("00005.HK", "StockType", "S");
        quotes.put("00005.HK", "Last", "63.45");
        quotes.acceptTicket("TGT-7");
        quotes.start();
        Session.getInstance().setBrokerId(3);
        Session.getInstance().setQuoteServiceUserId("chan");
        Session.getInstance().setTgt("TGT-7");
        try {
            Bundle args = BackPageStack.pushPage(BackPageStack.newArguments(), ScreenName.WATCHLIST);
            args.putString("DETAILSQUOTE_NUM", "5");
            args.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnapshotDetailQuoteActivity.class)
                    .putExtra("ACTIVITY_ARGUMENT", args);
            controller = Robolectric.buildActivity(SnapshotDetailQuoteActivity.class, intent).setup();
            SnapshotDetailQuoteActivity activity = controller.get();

            // the user opens the announcements tab of the stock
            ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tab_layout)).getChildAt(0);
            for (int i = 0; i < strip.getChildCount(); i++) {
                if (activity.getString(R.string.quote_related_announce_title).contentEquals(((TextView) strip.getChildAt(i).findViewById(R.id.tab_title)).getText())) {
                    strip.getChildAt(i).performClick();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            WebView list = (WebView) activity.findViewById(R.id.wvRelatedTest);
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
