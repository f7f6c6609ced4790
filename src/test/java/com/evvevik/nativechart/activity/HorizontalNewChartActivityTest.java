package com.evvevik.nativechart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import com.evvevik.chart.config.ChartServerConfig;
import com.evvevik.chart.config.holder.ConfigHolder;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.application.MainApplication;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.nativechart.fragment.MainChartFragment;
import com.evvevik.session5.Session;
import com.scichart.charting.model.dataSeries.IOhlcDataSeries;
import com.scichart.charting.visuals.SciChartSurface;
import com.scichart.charting.visuals.renderableSeries.FastCandlestickRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.IRenderableSeries;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubserver.ChartDataServer;

import static org.robolectric.Shadows.shadowOf;

/** The chart screen asks the chart server for the opened instrument and draws its price series. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class HorizontalNewChartActivityTest {

  private ChartDataServer server;

  @Before
  public void setUp() throws Exception {
    server = new ChartDataServer(ChartDataServer.DEFAULT_PORT);
    server.start();
    ConfigHolder.getInstance().init(new ChartServerConfig(), (byte) 2, "com.evvevik.cwsi.cn.mtrader.activity", 236);
    Session.getInstance().setBrokerId(236);
    Session.getInstance().setQuoteServiceUserId("demo");
    Session.getInstance().setTgt("TGT-1");
    AppState.getInstance().getPendingRequests().put(Market.HKEX, QuoteFeedType.BMP);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void theOpenedInstrumentsDailyPricesAreDrawnAsCandles() throws Exception {
    List<Double> closes = new ArrayList<>();
    for (int i = 0; i < 5; i++) {
      Calendar day = Calendar.getInstance();
      day.add(Calendar.DAY_OF_MONTH, i - 10);
      double close = 300 + i;
      closes.add(close);
      server.addDailyBar("HK", "700", new ChartDataServer.Bar(day.getTime(), close - 1, close + 2, close - 2, close, 1000, 300000));
    }
    Bundle arguments = new Bundle();
    arguments.putString("CHART_STOCK_NUM", "700");
    arguments.putSerializable("CHART_MARKET", Market.HKEX);
    Intent intent = new Intent().putExtra("ACTIVITY_ARGUMENT", arguments);

    HorizontalNewChartActivity activity = Robolectric.buildActivity(HorizontalNewChartActivity.class, intent).setup().get();
    MainChartFragment chart = (MainChartFragment) activity.getSupportFragmentManager().findFragmentByTag(MainChartFragment.class.getName());
    SciChartSurface surface = (SciChartSurface) chart.getView().findViewById(R.id.main_chart_surface);

    IOhlcDataSeries<?, Double> candles = null;
    for (int i = 0; i < 200 && candles == null; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
      for (IRenderableSeries series : surface.getRenderableSeries()) {
        if (series instanceof FastCandlestickRenderableSeries) {
          candles = (IOhlcDataSeries<?, Double>) series.getDataSeries();
        }
      }
      Thread.sleep(20);
    }
    assertTrue(candles != null);
    assertEquals(closes, new ArrayList<>(candles.getCloseValues()));
  }
}
