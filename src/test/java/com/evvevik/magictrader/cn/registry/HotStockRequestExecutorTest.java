package com.evvevik.magictrader.cn.registry;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.magictrader.cn.listener.HotStocksListener;
import com.evvevik.magictrader.cn.response.HotStock;
import com.evvevik.magictrader.cn.response.HotStocksResponse;
import com.evvevik.net.api.stockresponse.StockNameSearchResponse;
import com.evvevik.net.listener.OnSearchResultListener;
import com.evvevik.quote.config.ApiConfig;
import com.evvevik.quote.holder.ApiConfigHolder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubserver.StockSearchServer;

/** A stock found by name search comes back as the top hot stock of its market. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotStockRequestExecutorTest {

  private StockSearchServer server;
  private final LinkedBlockingQueue<StockNameSearchResponse> searches = new LinkedBlockingQueue<>();
  private final LinkedBlockingQueue<HotStocksResponse> hotLists = new LinkedBlockingQueue<>();
  private final OnSearchResultListener searchListener = searches::add;
  private final HotStocksListener hotListener = hotLists::add;

  @Before
  public void setUp() throws Exception {
    server = new StockSearchServer(StockSearchServer.DEFAULT_PORT);
    server.start();
    ApiConfigHolder.getInstance().init(new ApiConfig(), (byte) 2, "com.evvevik.cwsi.cn.mtrader.activity", 236);
    EventBus.getInstance().addListener(searchListener);
    ListenerRegistry.getInstance().addListener(hotListener);
  }

  @After
  public void tearDown() {
    EventBus.getInstance().removeListener(searchListener);
    ListenerRegistry.getInstance().removeListener(hotListener);
    server.stop();
  }

  @Test
  public void searchedStocksRankFirstAmongTheHotStocksOfTheirMarket() throws Exception {
    server.addInstrument("700", "HK", "TENCENT", "");
    server.addInstrument("5", "HK", "HSBC HOLDINGS", "");
    server.addInstrument("600519", "SH_SC", "KWEICHOW MOUTAI", "");
    ArrayList<String> markets = new ArrayList<>(Arrays.asList("HK", "SH_SC"));

    RequestDispatcher.getInstance().sendRequest("236", "user1", "tgt-abc", "en", "00700", "", markets, true, 1, 20);
    StockNameSearchResponse found = searches.poll(20, TimeUnit.SECONDS);
    assertEquals("00700", found.getMeta());
    assertEquals("700", found.getQuotes().get(0).getCode());
    assertEquals("TENCENT", found.getQuotes().get(0).getName());
    assertEquals("HK", found.getQuotes().get(0).getExchange());
    RequestDispatcher.getInstance().sendRequest("236", "user1", "tgt-abc", "en", "kweichow moutai", "", markets, true, 1, 20);
    searches.poll(20, TimeUnit.SECONDS);
    RequestDispatcher.getInstance().sendRequest("236", "user1", "tgt-abc", "en", "700", "", markets, true, 1, 20);
    searches.poll(20, TimeUnit.SECONDS);

    HotStockRequestExecutor.getInstance().submitHotStocks("236", "user1", "tgt-abc", "", new ArrayList<>(Arrays.asList("HK")), 1, 9);
    HotStocksResponse hot = hotLists.poll(20, TimeUnit.SECONDS);
    assertEquals(1, hot.getStatus());
    ArrayList<HotStock> ranked = hot.getResponses().get(0).getItems();
    assertEquals(1, ranked.size());
    assertEquals("700", ranked.get(0).getSymbol());
    assertEquals("HK", ranked.get(0).getMarket());
  }
}
