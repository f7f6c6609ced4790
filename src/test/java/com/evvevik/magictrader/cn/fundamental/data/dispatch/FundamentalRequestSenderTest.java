package com.evvevik.magictrader.cn.fundamental.data.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import com.evvevik.magictrader.cn.fundamental.data.callback.BalSheetCallback;
import com.evvevik.magictrader.cn.fundamental.data.callback.DividendCallback;
import com.evvevik.magictrader.cn.fundamental.data.constant.FundamentalType;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.BalSheetResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.DividendResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalListDataResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalResponse;
import com.google.gson.JsonObject;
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
import stubserver.FundamentalServer;

/** A fundamental request goes to the service under its type's label and its reply reaches that type's callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FundamentalRequestSenderTest {

  private FundamentalServer server;
  private final LinkedBlockingQueue<FundamentalResponse<BalSheetResponse>> balSheets = new LinkedBlockingQueue<>();
  private final LinkedBlockingQueue<FundamentalResponse<DividendResponse>> dividends = new LinkedBlockingQueue<>();
  private final BalSheetCallback balSheetCallback = balSheets::add;
  private final DividendCallback dividendCallback = dividends::add;

  @Before
  public void setUp() throws Exception {
    server = new FundamentalServer(FundamentalServer.DEFAULT_PORT);
    server.start();
    FundamentalDispatcher.getInstance().addBalSheetListener(balSheetCallback);
    FundamentalDispatcher.getInstance().addDividendListener(dividendCallback);
  }

  @After
  public void tearDown() {
    FundamentalDispatcher.getInstance().removeBalSheetListener(balSheetCallback);
    FundamentalDispatcher.getInstance().removeDividendListener(dividendCallback);
    server.stop();
  }

  private static JsonObject balSheet(String yearend, double totalAssets) {
    JsonObject row = new JsonObject();
    row.addProperty("yearend", yearend);
    row.addProperty("total_assets", totalAssets);
    row.addProperty("currency", "HKD");
    return row;
  }

  @Test
  public void balanceSheetsOfTheAskedYearsReachOnlyTheBalanceSheetCallbacks() throws Exception {
    server.addRecord("BalSheet", 700, balSheet("2021/12", 1100.5));
    server.addRecord("BalSheet", 700, balSheet("2022/12", 1300.25));
    server.addRecord("BalSheet", 700, balSheet("2023/12", 1500));
    server.addRecord("BalSheet", 5, balSheet("2023/12", 9000));

    FundamentalRequestSender.getInstance().sendSingleRequest("236", "user1", "tgt-abc", FundamentalType.BAL_SHEET,
        "en", "700", "", "BAL", new ArrayList<>(Arrays.asList("2022", "2023")));

    FundamentalResponse<BalSheetResponse> reply = balSheets.poll(20, TimeUnit.SECONDS);
    assertEquals(1, reply.getStatus());
    FundamentalListDataResponse<BalSheetResponse> entry = reply.getResponses().get(0);
    assertEquals("BAL", entry.getMeta());
    assertEquals(2, entry.getData().size());
    assertEquals("2023/12", entry.getData().get(0).getYearend());
    assertEquals(1300.25, entry.getData().get(1).getTotalAssets(), 0.001);
    assertNull(dividends.poll(1, TimeUnit.SECONDS));
  }

  @Test
  public void aRequestTheServiceDoesNotAnswerReachesTheCallbacksAsNoResult() throws Exception {
    LinkedBlockingQueue<Boolean> heard = new LinkedBlockingQueue<>();
    DividendCallback screen = response -> heard.add(response == null);
    FundamentalDispatcher.getInstance().removeDividendListener(dividendCallback);
    FundamentalDispatcher.getInstance().addDividendListener(screen);
    server.stop();
    try {
      FundamentalRequestSender.getInstance().sendSingleRequest("236", "user1", "tgt-abc", FundamentalType.DIVIDEND,
          "en", "700", "", "DIV", new ArrayList<>(Arrays.asList("2023")));

      // the dividend screen hides its loading on a null result
      assertEquals(Boolean.TRUE, heard.poll(20, TimeUnit.SECONDS));
    } finally {
      FundamentalDispatcher.getInstance().removeDividendListener(screen);
    }
  }
}
