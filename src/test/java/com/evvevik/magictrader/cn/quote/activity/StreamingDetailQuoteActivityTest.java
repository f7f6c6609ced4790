package com.evvevik.magictrader.cn.quote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import java.time.Duration;

import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ConnectionManager;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.application.MainApplication;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.session5.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StreamerServer;
import stubserver.VersionCheckServer;

/**
 * The streaming detail quote of a stock on a logged-in streaming session: the names reply, the
 * static data it asks for, then the nominal, previous-close, yield, depth and transaction-log
 * subscriptions fill the screen, and a pushed nominal updates the price.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class StreamingDetailQuoteActivityTest {

    /** The screen under test; closed after the test so it stops listening (listener registries are shared). */
    private ActivityController<StreamingDetailQuoteActivity> controller;
    private StreamerServer server;
    private VersionCheckServer version;

    @After
    public void closeScreen() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        ConnectionManager.getInstance().disconnectAll();
        if (server != null) {
            server.stop();
            version.stop();
            server = null;
        }
    }

    private static String waitForText(StreamingDetailQuoteActivity activity, int id, String expected) throws Exception {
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

    /** Logs in to the streamer given the instruments, loads the market topics as the app does after the login, and opens the screen of stock 5. */
    private StreamingDetailQuoteActivity openScreen() throws Exception {
        server.acceptTicket("TGT-1");
        server.putInstrument(5, "HSBC Holdings", 63.45f, 62.90f);
        server.setLotSize(5, 400);
        server.setDay(5, 63.10f, 63.80f, 62.95f, 18250000L, 1157000000L);
        server.putSpreadTable(1, 10f, 0.01f, 20f, 0.02f, 100f, 0.05f);
        server.setDepth(5, true, 63.40f, 12, 48000, 7, 26400);
        server.setDepth(5, false, 63.45f, 9, 36000, 4, 12800);
        server.addTrade(5, 93001250, 63.10f, 2000, ' ', 'B');
        server.addTrade(5, 101502500, 63.45f, 800, 'X', 'A');
        server.setYield(5, 6.3f, 9.8f, 1.3e12f);
        server.putBroker(1, "Goldman Sachs", 1234, 1235);
        server.putBroker(2, "Morgan Stanley", 2345);
        server.start();
        // the app's version check must pass, or the screen takes the network as lost and reconnects
        version = new VersionCheckServer(VersionCheckServer.DEFAULT_PORT);
        version.publish("com.evvevik.cwsi.cn.mtrader.activity", "1.0.0", "market://details", false, "", "20200101000000", "");
        version.start();
        Session.getInstance().setBrokerId(1);
        Session.getInstance().setQuoteServiceUserId("demo");
        Session.getInstance().setTgt("TGT-1");
        AppState.getInstance().getPendingRequests().put(Market.HKEX, QuoteFeedType.STREAMING);
        ConnectionManager.getInstance().connectPrimary();
        CommandSender.getInstance().sendStringCommand((byte) 2, (byte) -1, 236, "demo", "TGT-1");
        // the market topics (instrument list, broker table, CAS/VCM code lists), as the app loads them after the login
        StreamingQuoteManager markets = StreamingQuoteManager.getInstance(RuntimeEnvironment.getApplication());
        markets.subscribe(new ArrayList<>(Arrays.asList(Market.HKEX)));
        for (int i = 0; i < 200 && markets.getQuoteDetail(Market.HKEX) == null; i++) {
            Thread.sleep(50);
        }

        Bundle args = BackPageStack.pushPage(BackPageStack.newArguments(), ScreenName.WATCHLIST);
        args.putString("DETAILSQUOTE_NUM", "5");
        args.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamingDetailQuoteActivity.class)
                .putExtra("ACTIVITY_ARGUMENT", args);
        controller = Robolectric.buildActivity(StreamingDetailQuoteActivity.class, intent).setup();
        return controller.get();
    }

    /** The non-empty texts of the views with the given id, in view order. */
    static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        if (view.getId() == id && view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        }
        return texts;
    }

    @Test
    public void streamedNameNominalFiguresDepthAndTradesAreShownAndPushesUpdateThePrice() throws Exception {
        server = new StreamerServer(StreamerServer.DEFAULT_PORT);
        StreamingDetailQuoteActivity activity = openScreen();

        String name = waitForText(activity, R.id.name_text, "HSBC Holdings");
        String price = waitForText(activity, R.id.group_price_text, "63.450");
        assertEquals("HSBC Holdings", name);
        assertEquals("63.450", price);

        // the day's figures (high, open, close, low, volume, turnover, average, market cap, P/E), the
        // depth (prices from the best one and the spread table) and the trades, newest first
        View screen = activity.getWindow().getDecorView();
        for (int i = 0; i < 200 && (texts(screen, R.id.cell_value).size() < 9 || texts(screen, R.id.tvQty).size() < 2
                || texts(screen, R.id.order_queue_qty_text).size() < 4); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(Arrays.asList("63.800", "63.100", "62.900", "62.950", "18.25M", "1.16B", "63.397", "1.30T", "9.80"),
                texts(screen, R.id.cell_value));
        assertEquals(Arrays.asList("63.400", "63.350", "63.300", "63.250", "63.200", "63.450", "63.500", "63.550", "63.600", "63.650"),
                texts(screen, R.id.queue_price_text));
        assertEquals(Arrays.asList("12", "7", "9", "4"), texts(screen, R.id.queue_size_text));
        assertEquals(Arrays.asList("48.0K", "26.4K", "36.0K", "12.8K"), texts(screen, R.id.order_queue_qty_text));
        assertEquals(Arrays.asList("10:15:02", "09:30:01"), texts(screen, R.id.tvTransactionLogTimestamp));
        assertEquals(Arrays.asList("63.450", "63.100"), texts(screen, R.id.tvPrice));
        assertEquals(Arrays.asList("800", "2,000"), texts(screen, R.id.tvQty));

        server.setNominal(5, 63.55f);
        assertEquals("63.550", waitForText(activity, R.id.group_price_text, "63.550"));
    }

    @Test
    public void indexBarExpandsOnATapToAllItsIndicesAndFollowsTheirPushes() throws Exception {
        server = new StreamerServer(StreamerServer.DEFAULT_PORT);
        server.putInstrument(1000000, "HSI", 18000f, 17900f);
        server.putInstrument(1000006, "HSCEI", 6300f, 6250f);
        server.putInstrument(1000007, "HSCCI", 3800f, 3820f);
        StreamingDetailQuoteActivity activity = openScreen();

        activity.findViewById(R.id.llIndexBarLayout).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.llMiniIndexBar).getVisibility());
        View big = activity.findViewById(R.id.llBigIndexBar);
        assertEquals(View.VISIBLE, big.getVisibility());
        TextView hsi = (TextView) big.findViewWithTag("HSI").findViewById(R.id.indexPrice);
        TextView hscci = (TextView) big.findViewWithTag("HSCCI").findViewById(R.id.indexChange);
        for (int i = 0; i < 200 && (hsi.length() == 0 || hscci.length() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("18,000.000", hsi.getText().toString());
        assertEquals("-20.000", hscci.getText().toString());
        assertEquals("6,300.000", ((TextView) big.findViewWithTag("HSCEI").findViewById(R.id.indexPrice)).getText().toString());

        server.setNominal(1000000, 18120.5f);
        for (int i = 0; i < 200 && !"18,120.500".contentEquals(hsi.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("18,120.500", hsi.getText().toString());
    }

    @Test
    public void bidAndAskQueuesHoldOneRowPerLevel() throws Exception {
        server = new StreamerServer(StreamerServer.DEFAULT_PORT);
        StreamingDetailQuoteActivity activity = openScreen();

        // five levels a side (the default mode), each cell a queue row: position, price, size, orders
        for (int id : new int[] {R.id.bid_queue_grid, R.id.ask_queue_grid}) {
            GridLayout grid = (GridLayout) activity.findViewById(id);
            for (int i = 0; i < 200 && grid.getChildCount() < 5; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertEquals(5, grid.getChildCount());
            for (int i = 0; i < 5; i++) {
                View row = grid.getChildAt(i);
                assertNotNull(row.findViewById(R.id.queue_price_text));
                assertNull(row.findViewById(R.id.bid_ask_queue_mode_button));
            }
        }
    }

    @Test
    public void brokerQueueNamesTheBrokerOfATappedCell() throws Exception {
        server = new StreamerServer(StreamerServer.DEFAULT_PORT);
        server.setBrokerQueue(5, true, -1, 1234, 2345);
        server.setBrokerQueue(5, false, -1, 1235);
        StreamingDetailQuoteActivity activity = openScreen();

        // the grid fills down its first column: the spread level, then the brokers in queue order
        GridLayout bid = (GridLayout) activity.findViewById(R.id.gl_bid_broker_queue);
        for (int i = 0; i < 200 && (bid.getChildCount() < 3 || ((TextView) bid.getChildAt(2)).length() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("-1", ((TextView) bid.getChildAt(0)).getText().toString());
        bid.getChildAt(2).performClick();
        assertEquals("2345 Morgan Stanley", ShadowToast.getTextOfLatestToast());
        GridLayout ask = (GridLayout) activity.findViewById(R.id.gl_ask_broker_queue);
        assertEquals("+1", ((TextView) ask.getChildAt(0)).getText().toString());
        ask.getChildAt(1).performClick();
        assertEquals("1235 Goldman Sachs", ShadowToast.getTextOfLatestToast());

        // leaving the screen ends the broker queue of both sides (25 bid, 28 ask)
        controller.pause().stop().destroy();
        controller = null;
        for (int i = 0; i < 100 && (server.getSubscriptions().contains("25:5") || server.getSubscriptions().contains("28:5")); i++) {
            Thread.sleep(50);
        }
        assertFalse(server.getSubscriptions().contains("25:5") || server.getSubscriptions().contains("28:5"));
    }

    /** Picks a broker queue mode ("5", "20", "40" rows or "M" columns) with the mode button, as a user does. */
    private static void chooseBrokerQueueMode(StreamingDetailQuoteActivity activity, String mode) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_broker_size).performClick();
        ViewGroup buttons = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.button_container);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (mode.contentEquals(((TextView) buttons.getChildAt(i)).getText())) {
                buttons.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no mode " + mode);
    }

    @Test
    public void brokerQueueModesChangeWhileOneSideHasNoBrokers() throws Exception {
        server = new StreamerServer(StreamerServer.DEFAULT_PORT);
        server.setBrokerQueue(5, true, -1, 1234);
        StreamingDetailQuoteActivity activity = openScreen();

        GridLayout bid = (GridLayout) activity.findViewById(R.id.gl_bid_broker_queue);
        for (int i = 0; i < 200 && (bid.getChildCount() < 2 || ((TextView) bid.getChildAt(1)).length() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("1234", ((TextView) bid.getChildAt(1)).getText().toString());

        // the ask queue is empty: five rows, then the columns again
        chooseBrokerQueueMode(activity, "5");
        chooseBrokerQueueMode(activity, "M");
        assertEquals("-1", ((TextView) bid.getChildAt(0)).getText().toString());
        assertEquals("1234", ((TextView) bid.getChildAt(1)).getText().toString());
        GridLayout ask = (GridLayout) activity.findViewById(R.id.gl_ask_broker_queue);
        assertEquals(40, ask.getChildCount());
        assertEquals("", ((TextView) ask.getChildAt(0)).getText().toString());
    }
}
