package com.evvevik.nativechart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.evvevik.chart.config.ChartServerConfig;
import com.evvevik.chart.config.holder.ConfigHolder;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.application.MainApplication;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.MarketDataManager;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.quote.activity.SnapshotDetailQuoteActivity;
import com.evvevik.magictrader.cn.quote.activity.StreamingDetailQuoteActivity;
import com.evvevik.cache2.ConnectionManager;
import com.evvevik.nativechart.fragment.PriceChartFragment;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.nativechart.fragment.MainChartFragment;
import com.evvevik.session5.Session;
import com.scichart.charting.model.dataSeries.IOhlcDataSeries;
import com.scichart.charting.visuals.SciChartSurface;
import com.scichart.charting.visuals.renderableSeries.FastCandlestickRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.FastLineRenderableSeries;
import com.scichart.charting.model.dataSeries.IXyDataSeries;
import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.nativechart.adapter.ChartSymbolAdapter;
import android.widget.ListView;
import com.scichart.charting.visuals.renderableSeries.IRenderableSeries;
import android.app.Activity;
import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import stubserver.ChartDataServer;
import stubserver.ChartStreamHandler;
import stubserver.QuoteLoginServer;
import stubserver.StreamerServer;
import stubserver.VersionCheckServer;
import stubserver.QuoteXmlServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The chart screen asks the chart server for the opened instrument and draws its price series; the
 * price chart of a quote screen (snapshot: the chart server, streaming: the streamer) shows the
 * stock's bars and its expand button opens the chart screen on the same series.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class HorizontalNewChartActivityTest {

  private ChartDataServer server;
  /** The app's version check, which must pass, or a screen takes the network as lost and reconnects. */
  private VersionCheckServer version;
  /** The chart screen under test; closed after each test so it stops listening (the broadcast manager is shared). */
  private ActivityController<HorizontalNewChartActivity> chartScreen;
  /** The price chart of the quote screen under test. */
  private PriceChartFragment priceChart;

  @Before
  public void setUp() throws Exception {
    server = new ChartDataServer(ChartDataServer.DEFAULT_PORT);
    server.start();
    version = new VersionCheckServer(VersionCheckServer.DEFAULT_PORT);
    version.publish("com.evvevik.cwsi.cn.mtrader.activity", "1.0.0", "market://details", false, "", "20200101000000", "");
    version.start();
    ConfigHolder.getInstance().init(new ChartServerConfig(), (byte) 2, "com.evvevik.cwsi.cn.mtrader.activity", 236);
    Session.getInstance().setBrokerId(236);
    Session.getInstance().setQuoteServiceUserId("demo");
    Session.getInstance().setTgt("TGT-1");
    AppState.getInstance().getPendingRequests().put(Market.HKEX, QuoteFeedType.BMP);
  }

  @After
  public void tearDown() {
    if (chartScreen != null) {
      chartScreen.pause().stop().destroy();
    }
    server.stop();
    version.stop();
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

    SciChartSurface surface = openChartSurface(intent);

    assertEquals(closes, new ArrayList<>(candlesOf(surface, 5).getCloseValues()));
  }

  @Test
  public void aUsStocksChartOpensWithItsDailyPrices() throws Exception {
    List<Double> closes = new ArrayList<>();
    for (int i = 0; i < 5; i++) {
      Calendar day = Calendar.getInstance();
      day.add(Calendar.DAY_OF_MONTH, i - 10);
      closes.add(180.0 + i);
      server.addDailyBar("US", "AAPL", new ChartDataServer.Bar(day.getTime(), 179 + i, 182 + i, 178 + i, 180 + i, 1000, 180000));
    }
    Bundle arguments = new Bundle();
    arguments.putString("CHART_STOCK_NUM", "AAPL");
    arguments.putSerializable("CHART_MARKET", Market.USEX);
    AppState.getInstance().getPendingRequests().put(Market.USEX, QuoteFeedType.BMP);

    // a ticker is neither a number nor an index name
    SciChartSurface surface = openChartSurface(new Intent().putExtra("ACTIVITY_ARGUMENT", arguments));

    assertEquals(closes, new ArrayList<>(candlesOf(surface, 5).getCloseValues()));
  }

  @Test
  public void theHeadersSnapshotPollingThreadEndsWithTheChartScreen() throws Exception {
    QuoteXmlServer quotes = new QuoteXmlServer(QuoteXmlServer.DEFAULT_PORT);
    quotes.put("600000.SH", "Desp", "Pudong Bank");
    quotes.put("600000.SH", "Last", "10.50");
    quotes.start();
    try {
      Set<Thread> before = Thread.getAllStackTraces().keySet();
      Bundle arguments = new Bundle();
      arguments.putString("CHART_STOCK_NUM", "600000");
      arguments.putSerializable("CHART_MARKET", Market.SH_A);
      // Shanghai quotes by snapshot polling (CCOG): the header asks again at each refresh interval
      AppState.getInstance().getPendingRequests().put(Market.SH_A, QuoteFeedType.CCOG);
      openChartSurface(new Intent().putExtra("ACTIVITY_ARGUMENT", arguments));
      TextView name = chartScreen.get().findViewById(R.id.name_text);
      for (int i = 0; i < 100 && !"Pudong Bank".contentEquals(name.getText()); i++) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Thread.sleep(20);
      }
      assertEquals("Pudong Bank", name.getText().toString());
      List<Thread> polling = pollingThreadsSince(before);
      assertTrue(!polling.isEmpty());

      chartScreen.pause().stop().destroy();
      chartScreen = null;
      for (int i = 0; i < 100 && polling.stream().anyMatch(Thread::isAlive); i++) {
        Thread.sleep(20);
      }
      assertTrue(polling.stream().noneMatch(Thread::isAlive));
    } finally {
      quotes.stop();
    }
  }

  /** The threads started since the given set that wait for a scheduled task. */
  private static List<Thread> pollingThreadsSince(Set<Thread> before) {
    List<Thread> polling = new ArrayList<>();
    for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
      if (!before.contains(thread.getKey()) && Arrays.toString(thread.getValue()).contains("ScheduledThreadPoolExecutor")) {
        polling.add(thread.getKey());
      }
    }
    return polling;
  }

  /** The value of each line drawn on the surface at the given bar. */
  private static List<Double> lineValuesAt(SciChartSurface surface, int bar) {
    List<Double> values = new ArrayList<>();
    for (IRenderableSeries series : surface.getRenderableSeries()) {
      if (series instanceof FastLineRenderableSeries && series.getDataSeries().getCount() > bar) {
        values.add(((Number) ((IXyDataSeries<?, ?>) series.getDataSeries()).getYValues().get(bar)).doubleValue());
      }
    }
    return values;
  }

  @Test
  public void theIndicatorChosenInTheMenuIsDrawnFromTheChartServersFigures() throws Exception {
    for (int i = 0; i < 20; i++) {
      Calendar day = Calendar.getInstance();
      day.add(Calendar.DAY_OF_MONTH, i - 30);
      server.addDailyBar("HK", "700", new ChartDataServer.Bar(day.getTime(), 300 + i, 302 + i, 299 + i, 300 + i, 1000, 300000));
    }
    Bundle arguments = new Bundle();
    arguments.putString("CHART_STOCK_NUM", "700");
    arguments.putSerializable("CHART_MARKET", Market.HKEX);
    SciChartSurface surface = openChartSurface(new Intent().putExtra("ACTIVITY_ARGUMENT", arguments));
    assertTrue(candlesOf(surface, 1) != null);

    // the weighted moving averages (10, 20 and 50 days by default) in place of the simple ones
    ListView menu = chartScreen.get().findViewById(R.id.lv_chart_right_ta_menu);
    ChartSymbolAdapter indicators = (ChartSymbolAdapter) menu.getAdapter();
    menu.performItemClick(null, indicators.indexOfItem(IndicatorType.WMA), 0);
    for (int i = 0; i < 200 && !lineValuesAt(surface, 9).contains(306.0); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
      Thread.sleep(20);
    }
    // WMA 10 of the closes 300..309 is 306; WMA 20 of 300..319 is 299 + 2870 / 210
    assertTrue(lineValuesAt(surface, 9).contains(306.0));
    assertEquals(312.667, lineValuesAt(surface, 19).stream().filter(v -> !v.isNaN() && v < 313).findFirst().get(), 0.001);
  }

  /** The candles drawn on a chart surface, waiting for at least the given number (null if none came). */
  private static IOhlcDataSeries<?, Double> candlesOf(SciChartSurface surface, int bars) throws InterruptedException {
    for (int i = 0; i < 200; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
      for (IRenderableSeries series : surface.getRenderableSeries()) {
        if (series instanceof FastCandlestickRenderableSeries && series.getDataSeries().getCount() >= bars) {
          return (IOhlcDataSeries<?, Double>) series.getDataSeries();
        }
      }
      Thread.sleep(20);
    }
    return null;
  }

  /** Logs in as the splash does, through the quote login service. */
  private static void logIn() throws InterruptedException {
    Application app = RuntimeEnvironment.getApplication();
    String ticket = Session.getInstance().getTgt();
    MarketDataManager.getInstance().start(app, app.getResources().getInteger(R.integer.channelId), app.getString(R.string.channelName), app.getPackageName());
    for (int i = 0; i < 100 && (!Session.getInstance().isPermissionsLoaded() || Objects.equals(ticket, Session.getInstance().getTgt())); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
      Thread.sleep(20);
    }
  }

  /** The quote screen's price chart: its 1m tab (three years of daily bars) chosen, the 30 candles it shows. */
  private IOhlcDataSeries<?, Double> dailyCandlesOf(Activity quoteScreen) throws InterruptedException {
    priceChart = null;
    for (Fragment fragment : ((FragmentActivity) quoteScreen).getSupportFragmentManager().getFragments()) {
      Fragment child = fragment.getChildFragmentManager().findFragmentByTag(PriceChartFragment.class.getName());
      priceChart = child != null ? (PriceChartFragment) child : priceChart;
    }
    SciChartSurface surface = (SciChartSurface) priceChart.getView().findViewById(R.id.chart_surface);
    assertTrue(candlesOf(surface, 1) != null);
    quoteScreen.findViewById(R.id.ll_tab_1m_btn).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    return candlesOf(surface, 30);
  }

  /** The chart screen that the quote screen's expand button opens, and the 30 candles it shows. */
  private IOhlcDataSeries<?, Double> expandedCandlesOf(Activity quoteScreen) throws InterruptedException {
    priceChart.getView().findViewById(R.id.expand_button).performClick();
    Intent expanded = shadowOf(quoteScreen).getNextStartedActivity();
    assertEquals(HorizontalNewChartActivity.class.getName(), expanded.getComponent().getClassName());
    return candlesOf(openChartSurface(expanded), 30);
  }

  /** Opens the chart screen on the given intent and returns its main chart surface. */
  private SciChartSurface openChartSurface(Intent intent) {
    chartScreen = Robolectric.buildActivity(HorizontalNewChartActivity.class, intent).setup();
    MainChartFragment chart = (MainChartFragment) chartScreen.get().getSupportFragmentManager().findFragmentByTag(MainChartFragment.class.getName());
    return (SciChartSurface) chart.getView().findViewById(R.id.main_chart_surface);
  }

  @Test
  public void theQuoteScreensChartShowsTheDailyBarsAndExpandsToTheChartScreen() throws Exception {
    List<Double> closes = new ArrayList<>();
    for (int i = 0; i < 30; i++) {
      Calendar day = Calendar.getInstance();
      day.add(Calendar.DAY_OF_MONTH, i - 40);
      closes.add(60 + i * 0.5);
      server.addDailyBar("HK", "5", new ChartDataServer.Bar(day.getTime(), 60, 76, 59, 60 + i * 0.5, 1000, 60000));
    }
    QuoteLoginServer login = new QuoteLoginServer(QuoteLoginServer.DEFAULT_PORT);
    login.addUser(1, "MTraderAndroid", "", Arrays.asList("MT_NEWS_BUTTON"));
    login.start();
    QuoteXmlServer quotes = new QuoteXmlServer(QuoteXmlServer.DEFAULT_PORT);
    quotes.put("00005.HK", "Desp", "HSBC Holdings");
    quotes.put("00005.HK", "StockType", "S");
    quotes.put("00005.HK", "Last", "74.50");
    quotes.start();
    ActivityController<SnapshotDetailQuoteActivity> quoteScreen = null;
    try {
      logIn();  // HK quotes by snapshot
      Bundle args = BackPageStack.pushPage(BackPageStack.newArguments(), ScreenName.WATCHLIST);
      args.putString("DETAILSQUOTE_NUM", "5");
      args.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
      quoteScreen = Robolectric.buildActivity(SnapshotDetailQuoteActivity.class,
          new Intent(RuntimeEnvironment.getApplication(), SnapshotDetailQuoteActivity.class).putExtra("ACTIVITY_ARGUMENT", args)).setup();
      // the 1m tab shows the daily bars of the periods the screen fetched at once
      assertEquals(closes, new ArrayList<>(dailyCandlesOf(quoteScreen.get()).getCloseValues()));
      assertEquals(closes, new ArrayList<>(expandedCandlesOf(quoteScreen.get()).getCloseValues()));
    } finally {
      if (quoteScreen != null) {
        quoteScreen.pause().stop().destroy();
      }
      quotes.stop();
      login.stop();
    }
  }

  @Test
  public void theStreamingQuoteScreensChartShowsTheStreamersDailyBarsAndExpandsToTheChartScreen() throws Exception {
    ChartStreamHandler bars = new ChartStreamHandler();
    List<Double> closes = new ArrayList<>();
    for (int i = 0; i < 30; i++) {
      Calendar day = Calendar.getInstance();
      day.add(Calendar.DAY_OF_MONTH, i - 40);
      closes.add(60 + i * 0.5);
      bars.addDailyBar(5, new ChartDataServer.Bar(day.getTime(), 60, 76, 59, 60 + i * 0.5f, 1000, 60000));
      // the chart server, which figures the indicators, holds the same bars
      server.addDailyBar("HK", "5", new ChartDataServer.Bar(day.getTime(), 60, 76, 59, 60 + i * 0.5f, 1000, 60000));
    }
    QuoteLoginServer login = new QuoteLoginServer(QuoteLoginServer.DEFAULT_PORT);
    login.addUser(1, "MTraderAndroid", "", Arrays.asList("MT_TELETEXT"));
    login.start();
    StreamerServer streamer = new StreamerServer(StreamerServer.DEFAULT_PORT);
    streamer.acceptTicketsOf(login);
    streamer.putInstrument(5, "HSBC Holdings", 74.5f, 74f);
    streamer.setHandler((short) 150, bars);
    streamer.start();
    ActivityController<StreamingDetailQuoteActivity> quoteScreen = null;
    try {
      logIn();  // HK quotes streamed, once the streamer's market topics are in
      StreamingQuoteManager markets = StreamingQuoteManager.getInstance(RuntimeEnvironment.getApplication());
      for (int i = 0; i < 100 && markets.getQuoteDetail(Market.HKEX) == null; i++) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Thread.sleep(20);
      }
      Bundle args = BackPageStack.pushPage(BackPageStack.newArguments(), ScreenName.WATCHLIST);
      args.putString("DETAILSQUOTE_NUM", "5");
      args.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
      quoteScreen = Robolectric.buildActivity(StreamingDetailQuoteActivity.class,
          new Intent(RuntimeEnvironment.getApplication(), StreamingDetailQuoteActivity.class).putExtra("ACTIVITY_ARGUMENT", args)).setup();
      assertEquals(closes, new ArrayList<>(dailyCandlesOf(quoteScreen.get()).getCloseValues()));
      assertEquals(closes, new ArrayList<>(expandedCandlesOf(quoteScreen.get()).getCloseValues()));
      // the default indicators come with the streamed bars: SMA 10 (60..64.5 average 62.25) on the prices, RSI 14 (rising: 100) below
      View chart = chartScreen.get().getSupportFragmentManager().findFragmentByTag(MainChartFragment.class.getName()).getView();
      SciChartSurface prices = (SciChartSurface) chart.findViewById(R.id.main_chart_surface);
      SciChartSurface indicators = (SciChartSurface) chart.findViewById(R.id.indicator_chart_surface);
      for (int i = 0; i < 200 && !(lineValuesAt(prices, 9).contains(62.25) && lineValuesAt(indicators, 29).contains(100.0)); i++) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Thread.sleep(20);
      }
      assertTrue(lineValuesAt(prices, 9).contains(62.25));
      assertTrue(lineValuesAt(indicators, 29).contains(100.0));
      // the header takes the day's figures from the streamed quote
      streamer.setDay(5, 74.1f, 75.2f, 73.6f, 1000, 74000);
      TextView high = chartScreen.get().findViewById(R.id.high_price_text);
      for (int i = 0; i < 200 && !"75.200".contentEquals(high.getText()); i++) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Thread.sleep(20);
      }
      assertEquals("75.200", high.getText().toString());
      assertEquals("74.100", ((TextView) chartScreen.get().findViewById(R.id.open_price_text)).getText().toString());
      assertEquals("73.600", ((TextView) chartScreen.get().findViewById(R.id.low_price_text)).getText().toString());
    } finally {
      if (quoteScreen != null) {
        quoteScreen.pause().stop().destroy();
      }
      ConnectionManager.getInstance().disconnectAll();
      streamer.stop();
      login.stop();
    }
  }

  @Test
  public void aUsStocksChartLeavesTheStreamedQuotesToTheHkQuoteScreenOpenedAfterIt() throws Exception {
    QuoteLoginServer login = new QuoteLoginServer(QuoteLoginServer.DEFAULT_PORT);
    login.addUser(1, "MTraderAndroid", "", Arrays.asList("MT_TELETEXT", "MT_US_SNAPSHOT_DELAY"));
    login.start();
    StreamerServer streamer = new StreamerServer(StreamerServer.DEFAULT_PORT);
    streamer.acceptTicketsOf(login);
    streamer.putInstrument(5, "HSBC Holdings", 74.5f, 74f);
    streamer.start();
    ActivityController<StreamingDetailQuoteActivity> quoteScreen = null;
    try {
      logIn();  // HK quotes streamed, US quotes by snapshot
      StreamingQuoteManager markets = StreamingQuoteManager.getInstance(RuntimeEnvironment.getApplication());
      for (int i = 0; i < 100 && markets.getQuoteDetail(Market.HKEX) == null; i++) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Thread.sleep(20);
      }
      Bundle arguments = new Bundle();
      arguments.putString("CHART_STOCK_NUM", "AAPL");
      arguments.putSerializable("CHART_MARKET", Market.USEX);
      openChartSurface(new Intent().putExtra("ACTIVITY_ARGUMENT", arguments));
      TextView symbol = chartScreen.get().findViewById(R.id.symbol_text);
      for (int i = 0; i < 100 && !symbol.getText().toString().startsWith("AAPL"); i++) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Thread.sleep(20);
      }
      assertTrue(symbol.getText().toString().startsWith("AAPL"));
      // the header of a chart that moved to a stock not streamed no longer hears the stream
      chartScreen.pause().stop().destroy();
      chartScreen = null;

      Bundle args = BackPageStack.pushPage(BackPageStack.newArguments(), ScreenName.WATCHLIST);
      args.putString("DETAILSQUOTE_NUM", "5");
      args.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
      quoteScreen = Robolectric.buildActivity(StreamingDetailQuoteActivity.class,
          new Intent(RuntimeEnvironment.getApplication(), StreamingDetailQuoteActivity.class).putExtra("ACTIVITY_ARGUMENT", args)).setup();
      TextView name = quoteScreen.get().findViewById(R.id.name_text);
      for (int i = 0; i < 100 && !"HSBC Holdings".contentEquals(name.getText()); i++) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Thread.sleep(20);
      }
      assertEquals("HSBC Holdings", name.getText().toString());
    } finally {
      if (quoteScreen != null) {
        quoteScreen.pause().stop().destroy();
      }
      ConnectionManager.getInstance().disconnectAll();
      streamer.stop();
      login.stop();
    }
  }
}
