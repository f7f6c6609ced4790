package com.evvevik.magictrader.cn.quote.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.session5.Session;
import com.google.gson.JsonObject;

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
}
