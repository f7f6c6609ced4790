package com.evvevik.magictrader.cn.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.evvevik.cache2.ConnectionManager;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.application.MainApplication;
import com.evvevik.magictrader.cn.common.display.MarketDataManager;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.quote.activity.StreamingDetailQuoteActivity;
import com.evvevik.session5.Session;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.QuoteLoginServer;
import stubserver.StreamerServer;
import stubserver.VersionCheckServer;

/**
 * A streaming session that the streamer drops: the connection monitor that the application starts
 * hears the dropped link, the open screen logs in to quotes again as the session did, reconnects
 * the streamer and resubscribes, and the streamer's pushes reach the screen again. The user (not
 * logged in to trade: the splash's quote login) holds index futures, so a second (backup) link is
 * logged in beside the primary one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class QuoteReconnectTest {

    private static final String USER = "MTraderAndroid";

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(StreamingDetailQuoteActivity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void aDroppedStreamIsReconnectedAndTheScreenGetsPushesAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuoteLoginServer login = new QuoteLoginServer(QuoteLoginServer.DEFAULT_PORT);
        login.addUser(1, USER, "", Arrays.asList("MT_TELETEXT", "MT_INDEX_FUTURES"));
        StreamerServer streamer = new StreamerServer(StreamerServer.DEFAULT_PORT);
        streamer.acceptTicketsOf(login);
        // the index futures link
        StreamerServer backup = new StreamerServer(StreamerServer.BACKUP_PORT);
        backup.acceptTicketsOf(login);
        streamer.putInstrument(5, "HSBC Holdings", 63.45f, 62.90f);
        VersionCheckServer version = new VersionCheckServer(VersionCheckServer.DEFAULT_PORT);
        version.publish(app.getPackageName(), "1.0.0", "market://details", false, "", "20200101000000", "");
        login.start();
        streamer.start();
        backup.start();
        version.start();
        ServiceController<EvveVikQuoteConnMonitorService> monitor = null;
        ActivityController<StreamingDetailQuoteActivity> screen = null;
        try {
            // the monitor as the application starts it
            Intent started;
            do {
                started = shadowOf(app).getNextStartedService();
            } while (!EvveVikQuoteConnMonitorService.class.getName().equals(started.getComponent().getClassName()));
            monitor = Robolectric.buildService(EvveVikQuoteConnMonitorService.class, started).create().startCommand(0, 1);

            // the quote login as the splash makes it
            MarketDataManager.getInstance().start(app, app.getResources().getInteger(R.integer.channelId), USER, app.getPackageName());
            StreamingQuoteManager markets = StreamingQuoteManager.getInstance(app);
            waitFor(() -> login.isValid(Session.getInstance().getTgt()) && markets.getQuoteDetail(Market.HKEX) != null);
            String firstTicket = Session.getInstance().getTgt();
            // one backup link, logged in once (a second login of the user would kick the first)
            Thread.sleep(500);
            assertEquals(Arrays.asList("1:" + USER), backup.getUsers());

            Bundle args = BackPageStack.pushPage(BackPageStack.newArguments(), ScreenName.WATCHLIST);
            args.putString("DETAILSQUOTE_NUM", "5");
            args.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
            screen = Robolectric.buildActivity(StreamingDetailQuoteActivity.class,
                    new Intent(app, StreamingDetailQuoteActivity.class).putExtra("ACTIVITY_ARGUMENT", args)).setup();
            StreamingDetailQuoteActivity activity = screen.get();
            waitFor(() -> "63.450".equals(text(activity, R.id.group_price_text)));

            // the first login again is refused: the screen tries again after the reconnect interval
            login.refuse(1, USER, 900403);
            streamer.dropLinks();
            for (int i = 0; i < 45; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            login.refuse(1, USER, 0);
            waitFor(() -> !firstTicket.equals(Session.getInstance().getTgt()) && ConnectionManager.getInstance().getConnection((byte) 2) != null);
            waitFor(() -> backup.getUsers().equals(Arrays.asList("1:" + USER)));

            // the screen subscribed again: the new link's pushes reach it
            for (int i = 0; i < 30 && !"63.550".equals(text(activity, R.id.group_price_text)); i++) {
                streamer.setNominal(5, 63.55f);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(100);
            }
            assertEquals("63.550", text(activity, R.id.group_price_text));
            assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        } finally {
            if (monitor != null) {
                monitor.destroy();
            }
            if (screen != null) {
                screen.pause().stop().destroy();
            }
            ConnectionManager.getInstance().disconnectAll();
            login.stop();
            streamer.stop();
            backup.stop();
            version.stop();
        }
    }
}
