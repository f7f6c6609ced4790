package com.evvevik.chart.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.evvevik.cache2.ConnectionManager;
import com.evvevik.chart.model2.SeriesData;
import com.evvevik.chart.period.ChartPeriod;
import com.evvevik.chart.period.ChartTickFrequency;
import com.evvevik.feed.message.HistoryMessage;
import com.evvevik.magictrader.cn.common.enums.Language;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.stream.config.instance.ConfigSingleton;
import com.evvevik.stream.listener.DepthListener;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubserver.ChartDataServer;
import stubserver.ChartStreamHandler;
import stubserver.StreamerServer;

/** A streaming chart request, answered by the streaming server, comes back as parsed bars. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartRequesterTest {

  private static StreamerServer server;
  private static ChartStreamHandler chartBars;

  private final LinkedBlockingQueue<HistoryMessage> histories = new LinkedBlockingQueue<>();

  @BeforeClass
  public static void startServer() throws Exception {
    server = new StreamerServer(StreamerServer.DEFAULT_PORT);
    chartBars = new ChartStreamHandler();
    server.setHandler((short) 150, chartBars);
    server.start();
    ConfigSingleton.getInstance().init(new com.evvevik.stream.config.AppConfig(), (byte) 2, "com.evvevik.cwsi.cn.mtrader.activity", 236);
  }

  @AfterClass
  public static void stopServer() throws Exception {
    server.stop();
  }

  @After
  public void tearDown() {
    ChartRequester.getInstance().unsubscribeChart((byte) 21);
    ConnectionManager.getInstance().disconnectAll();
  }

  private static void addMinuteBar(int daysBack, int minute, float close) {
    Calendar time = Calendar.getInstance();
    time.add(Calendar.DAY_OF_MONTH, -daysBack);
    time.set(Calendar.HOUR_OF_DAY, 10);
    time.set(Calendar.MINUTE, minute);
    time.set(Calendar.SECOND, 0);
    time.set(Calendar.MILLISECOND, 0);
    chartBars.addMinuteBar(700, new ChartDataServer.Bar(time.getTime(), close - 0.5f, close + 1, close - 1, close, 2000, 600000));
  }

  @Test
  public void oneDayOfMinuteBarsReachesTheChartAsParsedSeries() throws Exception {
    addMinuteBar(1, 59, 299f);
    addMinuteBar(0, 0, 300f);
    addMinuteBar(0, 1, 301f);
    addMinuteBar(0, 2, 302f);
    ChartRequester.getInstance().subscribeChart((byte) 21, new DepthListener() {
      @Override
      public void onMessage(HistoryMessage history) {
        histories.add(history);
      }
    });
    ConnectionManager.getInstance().connectPrimary();

    ChartRequester.getInstance().requestChart((byte) 21, Language.ENGLISH, Market.HKEX, "00700",
        ChartTickFrequency.ONE_MINUTE, ChartPeriod.ONE_DAY);

    HistoryMessage history = histories.poll(20, TimeUnit.SECONDS);
    assertEquals(21, history.getStatus());
    assertEquals(3, history.getData().getCount());
    SeriesData bars = history.getData().getOverlay();
    assertEquals(3, bars.getDates().size());
    // the third value of each record is the low and the fourth the close
    assertEquals(Arrays.asList(300.0, 301.0, 302.0), bars.getLow());
    assertEquals(Arrays.asList(299.0, 300.0, 301.0), bars.getClose());
    assertEquals(2000.0, bars.getVolume().get(0), 0.01);
    assertEquals(299.0, bars.getBaseValue(), 0);
  }
}
