package com.evvevik.magictrader.cn.quote.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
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

import stubserver.StreamerServer;
import stubserver.VersionCheckServer;

/**
 * The streaming index quote on a logged-in streaming session: the index's name reply starts the
 * nominal and previous-close subscriptions, which fill the index header and its figures; a pushed
 * nominal updates the last price.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class StreamingIndexQuoteActivityTest {

    /** The screen under test; closed after the test so it stops listening (listener registries are shared). */
    private ActivityController<StreamingIndexQuoteActivity> controller;

    @After
    public void closeScreen() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private static String waitForText(StreamingIndexQuoteActivity activity, int id, String expected) throws Exception {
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
    public void streamedIndexNameAndLastAreShownAndPushesUpdateIt() throws Exception {
        StreamerServer server = new StreamerServer(StreamerServer.DEFAULT_PORT);
        server.acceptTicket("TGT-1");
        server.putInstrument(1000000, "Hang Seng Index", 18000.52f, 17880.22f);
        server.setDay(1000000, 17902.1f, 18052.75f, 17860.3f, 2150000000L, 98600000000L);
        server.start();
        // the app's version check must pass, or the screen takes the network as lost and reconnects
        VersionCheckServer version = new VersionCheckServer(VersionCheckServer.DEFAULT_PORT);
        version.publish("com.evvevik.cwsi.cn.mtrader.activity", "1.0.0", "market://details", false, "", "20200101000000", "");
        version.start();
        Session.getInstance().setBrokerId(1);
        Session.getInstance().setQuoteServiceUserId("demo");
        Session.getInstance().setTgt("TGT-1");
        AppState.getInstance().getPendingRequests().put(Market.HKEX, QuoteFeedType.STREAMING);
        try {
            ConnectionManager.getInstance().connectPrimary();
            CommandSender.getInstance().sendStringCommand((byte) 2, (byte) -1, 236, "demo", "TGT-1");
            // the market topics (instrument list, CAS/VCM code lists), as the app loads them after the login
            StreamingQuoteManager markets = StreamingQuoteManager.getInstance(RuntimeEnvironment.getApplication());
            markets.subscribe(new ArrayList<>(Arrays.asList(Market.HKEX)));
            for (int i = 0; i < 200 && markets.getQuoteDetail(Market.HKEX) == null; i++) {
                Thread.sleep(50);
            }

            Bundle args = BackPageStack.pushPage(BackPageStack.newArguments(), ScreenName.WATCHLIST);
            args.putString("DETAILSQUOTE_NUM", "HSI");
            args.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamingIndexQuoteActivity.class)
                    .putExtra("ACTIVITY_ARGUMENT", args);
            controller = Robolectric.buildActivity(StreamingIndexQuoteActivity.class, intent).setup();
            StreamingIndexQuoteActivity activity = controller.get();

            assertEquals("Hang Seng Index", waitForText(activity, R.id.name_text, "Hang Seng Index"));
            assertEquals("18,000.520", waitForText(activity, R.id.last_price_text, "18,000.520"));
            // high, open, close, low, volume and turnover
            List<String> fields = null;
            for (int i = 0; i < 200 && !(fields = StreamingDetailQuoteActivityTest.texts(activity.getWindow().getDecorView(), R.id.field_value)).contains("98.60B"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertEquals(Arrays.asList("18,052.750", "17,902.100", "17,880.220", "17,860.300", "2.15B", "98.60B"), fields);

            server.setNominal(1000000, 18010.5f);
            assertEquals("18,010.500", waitForText(activity, R.id.last_price_text, "18,010.500"));
        } finally {
            closeScreen();
            ConnectionManager.getInstance().disconnectAll();
            server.stop();
            version.stop();
        }
    }
}
