package com.evvevik.magictrader.cn.quote.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.quote.adapter.WatchlistTableAdapter;
import com.evvevik.magictrader.view.tablefixedheaders.TableFixHeaders;
import com.evvevik.session5.Session;
import com.google.gson.JsonObject;

import com.evvevik.magictrader.cn.application.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import stubserver.StockRelatedSearchServer;

/** The landscape table of a stock's related instruments fills from the related search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class QuoteRelatedHorizontalActivityTest {

    /** The screen under test; closed after the test so it stops listening (listener registries are shared). */
    private ActivityController<QuoteRelatedHorizontalActivity> controller;

    @After
    public void closeScreen() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private StockRelatedSearchServer server;

    @Before
    public void setUp() throws Exception {
        server = new StockRelatedSearchServer(StockRelatedSearchServer.DEFAULT_PORT);
        for (int i = 0; i < 3; i++) {
            JsonObject cbbc = new JsonObject();
            cbbc.addProperty("stock_id", 60000 + i);
            cbbc.addProperty("market_id", "hk");
            cbbc.addProperty("stock_desp", "CBBC " + i);
            cbbc.addProperty("last", 0.1 * (i + 1));
            cbbc.addProperty("change", 0.01);
            cbbc.addProperty("underlying_id", i < 2 ? 700 : 5);
            cbbc.addProperty("callput", "C");
            server.addCbbc(cbbc);
        }
        server.start();
        Session.getInstance().setBrokerId(1);
        Session.getInstance().setQuoteServiceUserId("demo");
        Session.getInstance().setTgt("TGT-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cbbcsOfTheUnderlyingFillTheTable() throws Exception {
        Bundle args = BackPageStack.newArguments();
        args.putString("DETAILSQUOTE_NUM", "700");
        args.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
        args.putSerializable("QUOTE_RELATED_MENUITEMID", PageId.QUOTE_RELATED_CBBC);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuoteRelatedHorizontalActivity.class)
                .putExtra("ACTIVITY_ARGUMENT", args);
        controller = Robolectric.buildActivity(QuoteRelatedHorizontalActivity.class, intent).setup();
        QuoteRelatedHorizontalActivity activity = controller.get();

        TableFixHeaders table = (TableFixHeaders) activity.findViewById(R.id.tfh_quote_related_horizontal_table);
        WatchlistTableAdapter<?> adapter = (WatchlistTableAdapter<?>) table.getAdapter();
        for (int i = 0; i < 200 && adapter.getRowCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, adapter.getRowCount());
        java.util.TreeSet<String> codes = new java.util.TreeSet<>();
        for (int row = 0; row < 2; row++) {
            View stock = adapter.getCellView(row, -1, null, table);
            codes.add(((TextView) stock.findViewById(R.id.stockCode)).getText().toString());
        }
        assertEquals("[60000, 60001]", codes.toString());
    }
}
