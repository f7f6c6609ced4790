package com.evvevik.magictrader.cn.quote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.display.MarketDataManager;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.news.data.struct.NewsListItem;
import com.evvevik.news.NewsSource;
import com.evvevik.session5.Session;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

import com.evvevik.magictrader.cn.application.MainApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import stubserver.FundamentalServer;
import stubserver.NewsServer;
import stubserver.QuoteLoginServer;
import stubserver.QuoteXmlServer;
import stubserver.VersionCheckServer;

/** The related detail page opened on corporation information shows the stock's record of the fundamental service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class QuoteRelatedDetailActivityTest {

    /** The screen under test; closed after the test so it stops listening (listener registries are shared). */
    private ActivityController<QuoteRelatedDetailActivity> controller;

    @After
    public void closeScreen() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    @Test
    public void corporationInformationOfTheStockIsShown() throws Exception {
        FundamentalServer server = new FundamentalServer(FundamentalServer.DEFAULT_PORT);
        JsonObject record = new JsonObject();
        record.addProperty("share_holder", "HSBC Holdings");
        record.addProperty("tel_no", "2822 1111");
        server.addRecord("CorpInfo", 5, record);
        server.start();
        Session.getInstance().setBrokerId(1);
        Session.getInstance().setQuoteServiceUserId("demo");
        Session.getInstance().setTgt("TGT-1");
        try {
            Bundle args = BackPageStack.newArguments();
            args.putSerializable("QUOTE_RELATED_DETAIL_FRAGMENT_ID", FragmentId.QUOTE_RELATED_CORPORATION_INFO_FRAGMENT);
            args.putString("DETAILSQUOTE_NUM", "5");
            args.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuoteRelatedDetailActivity.class)
                    .putExtra("ACTIVITY_ARGUMENT", args);
            controller = Robolectric.buildActivity(QuoteRelatedDetailActivity.class, intent).setup();
            QuoteRelatedDetailActivity activity = controller.get();

            TextView phone = (TextView) activity.findViewById(R.id.tvQuoteRelatedCorporationInfoTelephoneNumber);
            for (int i = 0; i < 200 && phone.getText().length() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("2822 1111", phone.getText().toString());
            assertEquals("HSBC Holdings", ((TextView) activity.findViewById(R.id.tvQuoteRelatedCorporationInfoSubstantialShareholders)).getText().toString());
        } finally {
            closeScreen();
            server.stop();
        }
    }

    /**
     * The stock's news list shows a first page of 20 headlines and, scrolled to its end, the next
     * 10 after them: the 30 headlines once each, newest first.
     */
    @Test
    public void scrollingTheStockNewsListAddsTheHeadlinesAfterTheFirstPage() throws Exception {
        NewsServer news = new NewsServer(NewsServer.DEFAULT_PORT);
        for (int i = 0; i < 30; i++) {
            news.addArticle(1, "0", new Date(1709600000000L + i * 60000L), "Headline " + i, "Preview " + i, "<p>" + i + "</p>", "5");
        }
        news.start();
        Session.getInstance().setBrokerId(1);
        Session.getInstance().setQuoteServiceUserId("demo");
        Session.getInstance().setTgt("TGT-1");
        NewsSource source = new NewsSource();
        source.setNewsSourceId(1);
        Session.getInstance().setNewsSources(new ArrayList<>(Arrays.asList(source)));
        try {
            Bundle args = BackPageStack.newArguments();
            args.putSerializable("QUOTE_RELATED_DETAIL_FRAGMENT_ID", FragmentId.QUOTE_RELATED_NEWS_DETAIL_LIST_FRAGMENT);
            args.putString("DETAILSQUOTE_NUM", "5");
            args.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuoteRelatedDetailActivity.class)
                    .putExtra("ACTIVITY_ARGUMENT", args);
            // the stand-in answers only once the screen is up (it answers under its own lock), as
            // over a real network, so the list is listening for the first page when it comes
            synchronized (news) {
                controller = Robolectric.buildActivity(QuoteRelatedDetailActivity.class, intent).setup();
            }
            ListView list = (ListView) controller.get().findViewById(R.id.lv_fragment_detail_quote_related_news);
            // 20 headlines and the footer row
            assertTrue(waitFor(() -> list.getCount() >= 21));
            list.setSelection(list.getCount() - 1);
            assertTrue(waitFor(() -> list.getCount() >= 31));

            assertEquals(31, list.getCount());
            assertEquals("Headline 29", ((NewsListItem) list.getItemAtPosition(0)).getTitle());
            assertEquals("Headline 10", ((NewsListItem) list.getItemAtPosition(19)).getTitle());
            assertEquals("Headline 9", ((NewsListItem) list.getItemAtPosition(20)).getTitle());
            assertEquals("Headline 0", ((NewsListItem) list.getItemAtPosition(29)).getTitle());
        } finally {
            closeScreen();
            news.stop();
        }
    }

    @Test
    public void theDividendsOfTheStockAreShownUnderTheirYearEnd() throws Exception {
        FundamentalServer server = new FundamentalServer(FundamentalServer.DEFAULT_PORT);
        JsonObject record = new JsonObject();
        record.addProperty("yearend", "2023/12");
        record.addProperty("period", "Final");
        record.addProperty("particular", "HKD 0.31");
        server.addRecord("Dividend", 5, record);
        server.start();
        Session.getInstance().setBrokerId(1);
        Session.getInstance().setQuoteServiceUserId("demo");
        Session.getInstance().setTgt("TGT-1");
        try {
            Bundle args = BackPageStack.newArguments();
            args.putSerializable("QUOTE_RELATED_DETAIL_FRAGMENT_ID", FragmentId.QUOTE_RELATED_DIVIDEND_FRAGMENT);
            args.putString("DETAILSQUOTE_NUM", "5");
            args.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuoteRelatedDetailActivity.class)
                    .putExtra("ACTIVITY_ARGUMENT", args);
            controller = Robolectric.buildActivity(QuoteRelatedDetailActivity.class, intent).setup();
            QuoteRelatedDetailActivity activity = controller.get();

            assertTrue(waitFor(() -> shows(activity, R.id.tvParticular, "Final: HKD 0.31")));
            assertTrue(shows(activity, R.id.tvYearEnd, "2023/12"));
        } finally {
            closeScreen();
            server.stop();
        }
    }

    /** Runs the main looper until the condition holds (10 s at most); whether it does. */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    private static boolean shows(Activity activity, int id, String text) {
        TextView view = (TextView) activity.findViewById(id);
        return view != null && text.contentEquals(view.getText());
    }

    /**
     * A snapshot quote user (no MT_TELETEXT) with company profiles opens a stock's balance sheet
     * from the financial reports tab on a small screen, where the report list shows its rows below
     * the header rows, and goes back: the page took no streaming subscription, so
     * leaving it releases none, and the session keeps its ticket (no reconnect, no new login).
     */
    @Test
    @Config(qualifiers = "w320dp-h480dp")
    public void leavingTheBalanceSheetOfASnapshotSessionKeepsTheTicket() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuoteLoginServer login = new QuoteLoginServer(QuoteLoginServer.DEFAULT_PORT);
        login.addUser(1, app.getString(R.string.channelName), "", Arrays.asList("MT_COMPANY_PROFILE"));
        VersionCheckServer version = new VersionCheckServer(VersionCheckServer.DEFAULT_PORT);
        version.publish(app.getPackageName(), "1.0.0", "market://details", false, "", "20200101000000", "");
        QuoteXmlServer quotes = new QuoteXmlServer(QuoteXmlServer.DEFAULT_PORT);
        quotes.put("00700.HK", "Desp", "TENCENT");
        quotes.put("00700.HK", "StockType", "S");
        quotes.put("00700.HK", "Last", "350.20");
        FundamentalServer fundamentals = new FundamentalServer(FundamentalServer.DEFAULT_PORT);
        JsonObject sheet = new JsonObject();
        sheet.addProperty("yearend", "2023/12");
        sheet.addProperty("type", "S");
        fundamentals.addRecord("BalSheet", 700, sheet);
        login.start();
        version.start();
        quotes.start();
        fundamentals.start();
        ActivityController<SnapshotDetailQuoteActivity> quote = null;
        ActivityController<? extends Activity> back = null;
        try {
            // the quote login as the splash makes it
            String oldTicket = Session.getInstance().getTgt();
            MarketDataManager.getInstance().start(app, app.getResources().getInteger(R.integer.channelId), app.getString(R.string.channelName), app.getPackageName());
            assertTrue(waitFor(() -> login.isValid(Session.getInstance().getTgt()) && !Session.getInstance().getTgt().equals(oldTicket)));
            String ticket = Session.getInstance().getTgt();

            Bundle args = BackPageStack.pushPage(BackPageStack.newArguments(), ScreenName.WATCHLIST);
            args.putString("DETAILSQUOTE_NUM", "00700");
            args.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
            quote = Robolectric.buildActivity(SnapshotDetailQuoteActivity.class, new Intent(app, SnapshotDetailQuoteActivity.class).putExtra("ACTIVITY_ARGUMENT", args)).setup();
            SnapshotDetailQuoteActivity activity = quote.get();
            ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tab_layout)).getChildAt(0);
            for (int i = 0; i < strip.getChildCount(); i++) {
                if (activity.getString(R.string.quote_related_financial_report).contentEquals(((TextView) strip.getChildAt(i).findViewById(R.id.tab_title)).getText())) {
                    strip.getChildAt(i).performClick();
                }
            }
            assertTrue(waitFor(() -> shows(activity, R.id.tv_quote_related_financial_report_bal_sheet_fin_year_content, "2023/12")));
            // the balance sheet's More opens the page; the quote screen goes
            activity.findViewById(R.id.ll_quote_related_financial_report_bal_sheet_more).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            quote.pause();
            controller = Robolectric.buildActivity(QuoteRelatedDetailActivity.class, next).setup();
            quote.stop().destroy();
            quote = null;
            // the page shows the stock from its snapshot reply
            assertTrue(waitFor(() -> shows(controller.get(), R.id.tv_quote_related_financial_report_symbol, "00700")));
            // on this small screen the report list below the header rows gets the rest of the page and shows its rows
            ListView report = (ListView) controller.get().findViewById(R.id.lv_quote_related_financial_report_detail);
            assertTrue(waitFor(() -> report.getHeight() > 0 && report.getChildCount() > 0));

            // back: the quote screen comes up again before the page is destroyed
            controller.get().onBackPressed();
            next = shadowOf(controller.get()).getNextStartedActivity();
            controller.pause();
            back = Robolectric.buildActivity(SnapshotDetailQuoteActivity.class, next).setup();
            controller.stop().destroy();
            controller = null;
            assertFalse(waitFor(() -> !ticket.equals(Session.getInstance().getTgt())));
        } finally {
            if (quote != null) {
                quote.pause().stop().destroy();
            }
            closeScreen();
            if (back != null) {
                back.pause().stop().destroy();
            }
            login.stop();
            version.stop();
            quotes.stop();
            fundamentals.stop();
        }
    }
}
