package com.evvevik.magictrader.cn.stockrelatedsearch.data.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.listener.DqbListener;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.listener.WarrantListListener;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.DQBDetailResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.DQBResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.StockSearchListDataResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.StockSearchResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.WarrantListResponse;
import com.google.gson.JsonObject;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubserver.StockRelatedSearchServer;

/** Related-stock searches sent through the requester come back parsed to the listeners of their kind. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StockSearchRequesterTest {

  private StockRelatedSearchServer server;
  private final LinkedBlockingQueue<StockSearchResponse<WarrantListResponse>> warrants = new LinkedBlockingQueue<>();
  private final LinkedBlockingQueue<DQBResponse> dqbs = new LinkedBlockingQueue<>();
  private final WarrantListListener warrantListener = warrants::add;
  private final DqbListener dqbListener = dqbs::add;

  @Before
  public void setUp() throws Exception {
    server = new StockRelatedSearchServer(StockRelatedSearchServer.DEFAULT_PORT);
    server.start();
    SearchCallbackRegistry.getInstance().addWarrantListListener(warrantListener);
    SearchCallbackRegistry.getInstance().addDqbListener(dqbListener);
  }

  @After
  public void tearDown() {
    SearchCallbackRegistry.getInstance().removeWarrantListListener(warrantListener);
    SearchCallbackRegistry.getInstance().removeDqbListener(dqbListener);
    server.stop();
  }

  private static JsonObject instrument(int id, double last, double change) {
    JsonObject row = new JsonObject();
    row.addProperty("stock_id", id);
    row.addProperty("market_id", "hk");
    row.addProperty("stock_desp", "Stock " + id);
    row.addProperty("last", last);
    row.addProperty("change", change);
    return row;
  }

  @Test
  public void warrantsOfAnUnderlyingComeSortedAndPaged() throws Exception {
    for (int i = 0; i < 5; i++) {
      JsonObject warrant = instrument(10000 + i, 0.1 * (i + 1), 0);
      warrant.addProperty("underlying_id", i < 4 ? 700 : 5);
      warrant.addProperty("callput", i % 2 == 0 ? "C" : "P");
      server.addWarrant(warrant);
    }

    StockSearchRequester.getInstance().requestWarrantList("236", "user1", "tgt-abc", "", "ADD_WARRANT_LIST", "en", "HK_RT", 1, 3, 700, "last", true);

    StockSearchListDataResponse<WarrantListResponse> entry = warrants.poll(20, TimeUnit.SECONDS).getResponses().get(0);
    assertEquals("ADD_WARRANT_LIST", entry.getMeta());
    assertEquals(4, entry.getTotalRecNum());
    // Page 1 of 3 by last price, highest first: only the cheapest of the four is left.
    assertEquals(1, entry.getData().size());
    assertEquals(10000, entry.getData().get(0).getStockId());
    assertEquals("C", entry.getData().get(0).getCallPut());
  }

  @Test
  public void aSearchTheServiceDoesNotAnswerReachesTheListenersAsNoResult() throws Exception {
    LinkedBlockingQueue<Boolean> heard = new LinkedBlockingQueue<>();
    WarrantListListener screen = response -> heard.add(response == null);
    SearchCallbackRegistry.getInstance().removeWarrantListListener(warrantListener);
    SearchCallbackRegistry.getInstance().addWarrantListListener(screen);
    server.stop();
    try {
      StockSearchRequester.getInstance().requestWarrantList("236", "user1", "tgt-abc", "", "ADD_WARRANT_LIST", "en", "HK_RT", 0, 20, 700, "last", true);

      // the warrant screen hides its loading bar on a null result
      assertEquals(Boolean.TRUE, heard.poll(20, TimeUnit.SECONDS));
    } finally {
      SearchCallbackRegistry.getInstance().removeWarrantListListener(screen);
    }
  }

  @Test
  public void chinaConnectQuotasAreReadUnderTheirBarCodes() throws Exception {
    JsonObject quota = new JsonObject();
    quota.addProperty("symbol", "SHSB");
    quota.addProperty("trade_date", "20240305");
    quota.addProperty("ttime", "20240305143000");
    quota.addProperty("trading_direction", "N");
    quota.addProperty("volume", 52000000000L);
    quota.addProperty("turnover", 1250000000L);
    quota.addProperty("buy_turnover", 900000000L);
    quota.addProperty("sell_turnover", 350000000L);
    server.addConnectQuota("SHSB", quota);

    StockSearchRequester.getInstance().requestChinaConnectSummary("236", "user1", "tgt-abc", "", "DQB", "en");

    DQBResponse reply = dqbs.poll(20, TimeUnit.SECONDS);
    assertEquals(1, reply.getStatus());
    assertEquals(1, reply.getResponses().getStatus());
    // The service's SHSB quota is the index bar's SHDQBS item.
    DQBDetailResponse detail = reply.getResponses().getResponseMap().get("SHDQBS").get(0);
    assertEquals("20240305", detail.getTradeDate());
    assertEquals(52000000000L, detail.getVolume());
    assertEquals(1250000000L, detail.getTurnover());
    assertEquals(1, reply.getResponses().getResponseMap().size());
  }
}
