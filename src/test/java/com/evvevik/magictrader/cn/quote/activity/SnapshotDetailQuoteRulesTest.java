package com.evvevik.magictrader.cn.quote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.magictrader.cn.application.MainApplication;
import com.evvevik.magictrader.cn.common.dao.ColumnVisibility;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.TabItemStore;
import com.evvevik.session5.Session;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.ChartImageServer;
import stubserver.FundamentalServer;
import stubserver.QuoteXmlServer;
import stubserver.StockRelatedSearchServer;

/**
 * Rules of the snapshot detail quote: a delayed feed asks for delayed quotes (not counted as real
 * time, marked delayed on screen); a BMP feed takes its quotes from the batch quote service; a
 * CBBC's underlying is named on the remark line and quoted beside it; a stock's related tabs list
 * its warrants and its dividends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class SnapshotDetailQuoteRulesTest {

    private QuoteXmlServer quotes;

    @Before
    public void setUp() throws Exception {
        quotes = new QuoteXmlServer(QuoteXmlServer.DEFAULT_PORT);
        quotes.put("00005.HK", "Desp", "HSBC Holdings");
        quotes.put("00005.HK", "StockType", "S");
        quotes.put("00005.HK", "Last", "63.45");
        quotes.put("00005.HK", "Change", "0.55");
        quotes.put("00005.HK", "PrevClose", "62.90");
        quotes.put("61234.HK", "Desp", "TENCENT BULL CBBC");
        quotes.put("61234.HK", "StockType", "C");
        quotes.put("61234.HK", "Last", "0.215");
        quotes.put("61234.HK", "Change", "0.005");
        quotes.put("61234.HK", "CallLevel", "330.00");
        quotes.put("61234.HK", "UnderlyingSymbol", "00700");
        quotes.put("61234.HK", "UnderlyingDesp", "TENCENT");
        quotes.put("00700.HK", "Desp", "TENCENT");
        quotes.put("00700.HK", "StockType", "S");
        quotes.put("00700.HK", "Last", "350.20");
        quotes.put("00700.HK", "Change", "2.20");
        quotes.put("00700.HK", "PctChange", "0.63");
        quotes.put("00700.HK", "PrevClose", "348.00");
        quotes.setLastUpdate("HK", "2024-05-02 10:15:00");
        quotes.acceptTicket("TGT-1");
        quotes.start();
        Session.getInstance().setBrokerId(1);
        Session.getInstance().setQuoteServiceUserId("demo");
        Session.getInstance().setTgt("TGT-1");
    }

    @After
    public void tearDown() {
        // a screen left open would go on hearing the quote replies of the next test's screen
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        quotes.stop();
        AppState.getInstance().getPendingRequests().remove(Market.HKEX);
    }

    private ActivityController<SnapshotDetailQuoteActivity> controller;

    private SnapshotDetailQuoteActivity open(String code) {
        Bundle args = BackPageStack.pushPage(BackPageStack.newArguments(), ScreenName.WATCHLIST);
        args.putString("DETAILSQUOTE_NUM", code);
        args.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnapshotDetailQuoteActivity.class)
                .putExtra("ACTIVITY_ARGUMENT", args);
        controller = Robolectric.buildActivity(SnapshotDetailQuoteActivity.class, intent).setup();
        return controller.get();
    }

    private static String waitForText(SnapshotDetailQuoteActivity activity, int id, String expected) throws Exception {
        TextView view = null;
        for (int i = 0; i < 200; i++) {
            view = (TextView) activity.findViewById(id);
            if (view != null && expected.contentEquals(view.getText())) {
                break;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void delayedFeedQuotesAreMarkedDelayedAndNotCountedAsRealTime() throws Exception {
        AppState.getInstance().getPendingRequests().put(Market.HKEX, QuoteFeedType.DELAY_SNAPSHOT);
        SnapshotDetailQuoteActivity activity = open("5");

        assertEquals("63.450", waitForText(activity, R.id.group_price_text, "63.450"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delayed_label).getVisibility());
        assertEquals(0, quotes.getUsage("demo"));
    }

    @Test
    public void realTimeFeedQuotesAreCountedAndNotMarkedDelayed() throws Exception {
        AppState.getInstance().getPendingRequests().put(Market.HKEX, QuoteFeedType.REALTIME_SNAPSHOT);
        SnapshotDetailQuoteActivity activity = open("5");

        assertEquals("63.450", waitForText(activity, R.id.group_price_text, "63.450"));
        assertEquals(View.GONE, activity.findViewById(R.id.delayed_label).getVisibility());
        assertEquals(1, quotes.getUsage("demo"));
    }

    @Test
    public void cbbcUnderlyingIsNamedAndQuotedBesideIt() throws Exception {
        AppState.getInstance().getPendingRequests().put(Market.HKEX, QuoteFeedType.REALTIME_SNAPSHOT);
        SnapshotDetailQuoteActivity activity = open("61234");

        assertEquals("0.215", waitForText(activity, R.id.group_price_text, "0.215"));
        assertEquals("TENCENT#", waitForText(activity, R.id.remark_text, "TENCENT#"));
        assertEquals("350.200", waitForText(activity, R.id.price_text, "350.200"));
    }

    @Test
    public void cbbcDealTabShowsTheChartImagesOfTheStock() throws Exception {
        ChartImageServer images = new ChartImageServer(ChartImageServer.DEFAULT_PORT);
        images.addClose("61234", 0.210);
        images.addClose("61234", 0.215);
        images.start();
        try {
            AppState.getInstance().getPendingRequests().put(Market.HKEX, QuoteFeedType.REALTIME_SNAPSHOT);
            SnapshotDetailQuoteActivity activity = open("61234");
            assertEquals("0.215", waitForText(activity, R.id.group_price_text, "0.215"));

            // a CBBC's related tabs include the deal charts: the user taps that tab
            tapTab(activity, R.string.quote_related_deal_title);
            // the two images come in on their own requests: wait for both
            for (int i = 0; i < 200 && !(shows(activity, R.id.ivMfiMf) && shows(activity, R.id.ivVwap)); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertTrue(shows(activity, R.id.ivMfiMf));
            assertTrue(shows(activity, R.id.ivVwap));
        } finally {
            images.stop();
        }
    }

    /** Taps the related tab of the given title, as the user does. */
    private static void tapTab(SnapshotDetailQuoteActivity activity, int title) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tab_layout)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (activity.getString(title).contentEquals(((TextView) strip.getChildAt(i).findViewById(R.id.tab_title)).getText())) {
                strip.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void stockWarrantTabShowsCallIconsAndIntroTabTheDividendYears() throws Exception {
        StockRelatedSearchServer related = new StockRelatedSearchServer(StockRelatedSearchServer.DEFAULT_PORT);
        JsonObject warrant = new JsonObject();
        warrant.addProperty("stock_id", 12345);
        warrant.addProperty("market_id", "hk");
        warrant.addProperty("stock_desp", "HSBC CALL");
        warrant.addProperty("last", 0.12);
        warrant.addProperty("underlying_id", 5);
        warrant.addProperty("callput", "C");
        related.addWarrant(warrant);
        FundamentalServer fundamentals = new FundamentalServer(FundamentalServer.DEFAULT_PORT);
        JsonObject dividend = new JsonObject();
        dividend.addProperty("yearend", "2023");
        dividend.addProperty("period", "Final");
        dividend.addProperty("particular", "HKD 0.31");
        fundamentals.addRecord("Dividend", 5, dividend);
        related.start();
        fundamentals.start();
        // the intro tab is for users with company profiles
        FlagRegistry.getInstance().addFlag("MT_COMPANY_PROFILE");
        try {
            AppState.getInstance().getPendingRequests().put(Market.HKEX, QuoteFeedType.REALTIME_SNAPSHOT);
            SnapshotDetailQuoteActivity activity = open("5");
            assertEquals("63.450", waitForText(activity, R.id.group_price_text, "63.450"));

            tapTab(activity, R.string.warrantTitle);
            assertEquals("HSBC CALL", waitForText(activity, R.id.rowName, "HSBC CALL"));
            assertNotNull(((ImageView) activity.findViewById(R.id.rowCallPutIcon)).getDrawable());

            tapTab(activity, R.string.quote_related_intro_title);
            assertEquals("2023", waitForText(activity, R.id.tv_dividend_year, "2023"));
        } finally {
            FlagRegistry.getInstance().getFlags().remove("MT_COMPANY_PROFILE");
            related.stop();
            fundamentals.stop();
        }
    }

    @Test
    public void theCompanyProfilePageTabAsksForThePageWithTheSessionsUserAndTicket() throws Exception {
        FlagRegistry.getInstance().addFlag("MT_COMPANY_PROFILE");
        try {
            // the user's tab settings show the company profile as a web page
            ArrayList<ColumnVisibility> tabs = new ArrayList<>();
            for (PageId id : new PageId[] {PageId.QUOTE_RELATED_INTRO_WEB, PageId.QUOTE_RELATED_NEWS, PageId.QUOTE_RELATED_ANNOUNCE,
                    PageId.QUOTE_RELATED_MARKET_DATA, PageId.QUOTE_RELATED_FINANCIAL_REPORT, PageId.QUOTE_RELATED_WARRANT, PageId.QUOTE_RELATED_CBBC}) {
                tabs.add(new ColumnVisibility(id, true));
            }
            TabItemStore.saveItems(RuntimeEnvironment.getApplication(), PreferenceKey.QUOTE_RELATED_TAB_BAR_ITEM_LIST_STOCK, tabs);
            SnapshotDetailQuoteActivity activity = open("5");
            assertEquals("63.450", waitForText(activity, R.id.group_price_text, "63.450"));

            tapTab(activity, R.string.introTitle);
            shadowOf(Looper.getMainLooper()).idle();
            WebView page = (WebView) activity.findViewById(R.id.webView);
            assertNotNull(page);
            String url = shadowOf(page).getLastLoadedUrl();
            assertTrue(url, url.contains("/fundamental_long.html?b=1&u=demo&tgt=TGT-1"));
        } finally {
            FlagRegistry.getInstance().getFlags().remove("MT_COMPANY_PROFILE");
        }
    }

    private static boolean shows(SnapshotDetailQuoteActivity activity, int id) {
        View chart = activity.findViewById(id);
        return chart != null && chart.getBackground() instanceof BitmapDrawable;
    }

    @Test
    public void bmpFeedQuotesComeFromTheBatchQuoteService() throws Exception {
        // BMP: the field list goes to the batch quote service (signed with the request time), not
        // to the per-user quote service, so nothing is counted for the user
        AppState.getInstance().getPendingRequests().put(Market.HKEX, QuoteFeedType.BMP);
        SnapshotDetailQuoteActivity activity = open("5");

        assertEquals("63.450", waitForText(activity, R.id.group_price_text, "63.450"));
        assertEquals(0, quotes.getUsage("demo"));
    }
}
