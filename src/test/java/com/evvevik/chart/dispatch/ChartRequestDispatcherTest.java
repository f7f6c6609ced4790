package com.evvevik.chart.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.evvevik.chart.config.ChartServerConfig;
import com.evvevik.chart.config.holder.ConfigHolder;
import com.evvevik.chart.enums.ChartInterval;
import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.chart.enums.Language;
import com.evvevik.chart.enums.Market;
import com.evvevik.chart.enums.PeriodUnit;
import com.evvevik.chart.enums.PriceField;
import com.evvevik.chart.listener.ResponseListener;
import com.evvevik.chart.model.IndicatorSeries;
import com.evvevik.chart.model.SecurityInfo;
import com.evvevik.chart.response.ChartResponseReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubserver.ChartDataServer;

/** A chart data request, sent through the dispatcher to the chart server, comes back parsed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartRequestDispatcherTest {

  private ChartDataServer server;
  private final LinkedBlockingQueue<ChartResponseReader> responses = new LinkedBlockingQueue<>();
  private final ResponseListener listener = responses::add;

  @Before
  public void setUp() throws Exception {
    server = new ChartDataServer(ChartDataServer.DEFAULT_PORT);
    server.start();
    ConfigHolder.getInstance().init(new ChartServerConfig(), (byte) 2, "any.package", 1);
    ResponseBroadcaster.getInstance().addListener(listener);
  }

  @After
  public void tearDown() {
    ResponseBroadcaster.getInstance().removeListener(listener);
    server.stop();
  }

  private void addDailyBar(int day, double close) {
    Calendar date = Calendar.getInstance();
    date.clear();
    date.set(2024, Calendar.MARCH, day);
    server.addDailyBar("HK", "700", new ChartDataServer.Bar(date.getTime(), close - 1, close + 1, close - 2, close, 1000 * day, 300000 * day));
  }

  @Test
  public void dailyPricesAndMovingAverageReachTheListenersParsed() throws Exception {
    addDailyBar(1, 300);
    addDailyBar(4, 310);
    addDailyBar(5, 305);
    HashSet<PriceField> prices = new HashSet<>(Arrays.asList(PriceField.CLOSE, PriceField.VOLUME));
    HashMap<IndicatorType, float[]> indicators = new HashMap<>();
    indicators.put(IndicatorType.SMA, new float[] {2});

    ChartRequestDispatcher.getInstance().requestChartData("236", "user1", "tgt-abc", Language.ENGLISH,
        true, Market.HONG_KONG, "700", ChartInterval.DAILY, 1, PeriodUnit.MONTH, prices, indicators);

    ChartResponseReader response = responses.poll(20, TimeUnit.SECONDS);
    assertTrue(response.isSuccess());
    SecurityInfo chart = response.getCharts().get(0);
    assertEquals("1", chart.getStatus());
    assertEquals("700", chart.getSymbol());
    assertEquals(Market.HONG_KONG, chart.getMarket());
    assertEquals(ChartInterval.DAILY, chart.getInterval());
    assertEquals("1m", chart.getPeriod());
    assertNull(chart.getHisClose());
    assertEquals(Arrays.asList(300.0, 310.0, 305.0), chart.getData().getCloses());
    assertEquals(Arrays.asList(1000.0, 4000.0, 5000.0), chart.getData().getVolumes());
    assertEquals(new ArrayList<Double>(), chart.getData().getOpens());
    assertEquals(3, chart.getData().getDates().size());
    IndicatorSeries sma = chart.getIndicatorData().get(IndicatorType.SMA);
    assertTrue(Double.isNaN(sma.getValuesByIndex().get(1).get(0)));
    assertEquals(Arrays.asList(305.0, 307.5), sma.getValuesByIndex().get(1).subList(1, 3));
    assertEquals(Arrays.asList(2f), sma.getScalars());
  }
}
