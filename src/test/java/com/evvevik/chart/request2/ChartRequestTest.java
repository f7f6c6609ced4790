package com.evvevik.chart.request2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;
import com.evvevik.chart.config.ChartServerConfig;
import com.evvevik.chart.config.holder.ConfigHolder;
import com.evvevik.chart.enums.ChartInterval;
import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.chart.enums.Language;
import com.evvevik.chart.enums.Market;
import com.evvevik.chart.enums.PeriodUnit;
import com.evvevik.chart.enums.PriceField;
import com.evvevik.chart.model.ChartQuery;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The JSON bodies of the chart requests and the span limits they are checked against. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartRequestTest {

  @Before
  public void setUp() throws Exception {
    ConfigHolder.getInstance().init(new ChartServerConfig(), (byte) 2, "any.package", 1);
  }

  private static ChartRequest request(ChartInterval interval, int count, PeriodUnit unit) throws Exception {
    return new ChartRequest("236", "user1", "tgt-abc", Language.ENGLISH, false, Market.SHANHAI_CONNECT, "600000",
        interval, count, unit, new HashSet<>(Arrays.asList(PriceField.CLOSE)), null);
  }

  @Test
  public void singleRequestCarriesAuthPeriodRealtimeAndNumberedIndicatorParameters() throws Exception {
    HashMap<IndicatorType, float[]> indicators = new HashMap<>();
    indicators.put(IndicatorType.MACD, new float[] {12, 26, 9});
    JSONObject body = new JSONObject(new ChartRequest("236", "user1", "tgt-abc", Language.TRAD_CHINESE, false,
        Market.SHANHAI_CONNECT, "600000", ChartInterval.WEEKLY, 6, PeriodUnit.MONTH,
        new HashSet<>(Arrays.asList(PriceField.CLOSE)), indicators).toJsonString());

    assertEquals("tgt-abc", body.getJSONObject("auth").getString("tgt"));
    JSONObject request = body.getJSONArray("requests").getJSONObject(0);
    assertEquals("SH_SC", request.getString("market"));
    assertEquals("Weekly", request.getString("chart_type"));
    assertEquals("6m", request.getString("period"));
    assertEquals("DL", request.getString("realtime"));
    assertEquals("TC", request.getString("lang"));
    assertEquals("C", request.getJSONArray("tick_type").getString(0));
    JSONObject ta = request.getJSONArray("ta").getJSONObject(0);
    assertEquals("7", ta.getString("ta_id"));
    assertEquals(12.0, ta.getDouble("param1"), 0);
    assertEquals(9.0, ta.getDouble("param3"), 0);
    assertFalse(ta.has("param4"));
  }

  @Test
  public void spansOutsideTheBoundsOfTheIntervalAreRejected() throws Exception {
    request(ChartInterval.ONE_MIN, 10, PeriodUnit.DAY);
    request(ChartInterval.THIRTY_MIN, 10, PeriodUnit.DAY);
    request(ChartInterval.MONTHLY, 180, PeriodUnit.MONTH);
    Object[][] rejected = {
      {ChartInterval.ONE_MIN, 11, PeriodUnit.DAY},
      {ChartInterval.THIRTY_MIN, 9, PeriodUnit.DAY},
      {ChartInterval.WEEKLY, 5, PeriodUnit.MONTH},
      {ChartInterval.DAILY, 30, PeriodUnit.DAY},
      {ChartInterval.UNKNOWN, 1, PeriodUnit.DAY},
    };
    for (Object[] span : rejected) {
      try {
        request((ChartInterval) span[0], (Integer) span[1], (PeriodUnit) span[2]);
        fail("accepted " + Arrays.toString(span));
      } catch (IllegalArgumentException expected) {
      }
    }
  }

  @Test
  public void batchTakesTheCallersRealtimeFlagOrEachQuerysOwn() throws Exception {
    ArrayList<ChartQuery> queries = new ArrayList<>();
    for (boolean adjusted : new boolean[] {true, false}) {
      ChartQuery query = new ChartQuery();
      query.setSymbol("700");
      query.setMarket(Market.HONG_KONG);
      query.setInterval(ChartInterval.DAILY);
      query.setCount(36);
      query.setPeriodUnit(PeriodUnit.MONTH);
      query.setPrices(new HashSet<PriceField>());
      query.setAdjusted(adjusted);
      queries.add(query);
    }

    JSONObject perQuery = new JSONObject(new ChartBatchRequest("236", "user1", "tgt-abc", Language.ENGLISH, queries).toJsonString());
    assertEquals("RT", perQuery.getJSONArray("requests").getJSONObject(0).getString("realtime"));
    assertEquals("DL", perQuery.getJSONArray("requests").getJSONObject(1).getString("realtime"));
    assertEquals("36m", perQuery.getJSONArray("requests").getJSONObject(1).getString("period"));
    assertFalse(perQuery.getJSONArray("requests").getJSONObject(0).has("ta"));

    JSONObject oneFlag = new JSONObject(new ChartBatchRequest("236", "user1", "tgt-abc", Language.ENGLISH, false, queries).toJsonString());
    assertEquals("DL", oneFlag.getJSONArray("requests").getJSONObject(0).getString("realtime"));
  }
}
