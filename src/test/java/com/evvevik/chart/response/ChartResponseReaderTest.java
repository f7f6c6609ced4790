package com.evvevik.chart.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.chart.model.IndicatorSeries;
import com.evvevik.chart.model.SecurityInfo;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** How the chart server's replies are read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartResponseReaderTest {

  private static ChartResponseReader read(String json) throws Exception {
    return new ChartResponseReader(new ByteArrayInputStream(json.replace('\'', '"').getBytes("UTF-8")));
  }

  @Test
  public void nullValuesBecomeNaNAndIndicatorLinesAreOrderedByTheirIndex() throws Exception {
    ChartResponseReader reader = read("{'responses':[{'status':'1','symbol':'700','period':'1m','tick_type':['C'],"
        + "'his_close':'NULL','prev_close':'300','unknown':{'a':[1]},"
        + "'data':{'tick_list':[{'C':'300.5','time':'202403011600'},{'C':'NULL','time':'2024'}],"
        + "'ta_list':[{'ta_id':'4','param1':20,'param2':'2','dataset2':[null,'1.5'],'dataset1':['NULL','']}]}}],"
        + "'status':1}");

    assertTrue(reader.isSuccess());
    SecurityInfo chart = reader.getCharts().get(0);
    assertEquals("1m", chart.getPeriod());
    assertNull(chart.getHisClose());
    assertEquals(300.5, chart.getData().getCloses().get(0), 0);
    assertTrue(Double.isNaN(chart.getData().getCloses().get(1)));
    assertNull(chart.getData().getDates().get(1));
    IndicatorSeries bands = chart.getIndicatorData().get(IndicatorType.BOLLINGER);
    assertEquals(Arrays.asList(20f, 2f), bands.getScalars());
    assertEquals(Arrays.asList(1, 2), Arrays.asList(bands.getValuesByIndex().keySet().toArray()));
    assertTrue(Double.isNaN(bands.getValuesByIndex().get(1).get(1)));
    assertEquals(1.5, bands.getValuesByIndex().get(2).get(1), 0);
  }

  @Test
  public void anUnknownFieldInsideDataIsSkipped() throws Exception {
    ChartResponseReader reader = read("{'responses':[{'status':'1','period':'1m',"
        + "'data':{'vol_list':['100'],'tick_list':[{'C':'300.5','time':'202403011600'}]}}],'status':1}");

    assertTrue(reader.isSuccess());
    assertEquals(300.5, reader.getCharts().get(0).getData().getCloses().get(0), 0);
  }

  @Test
  public void aReplyWithoutStatusOneIsNotASuccess() throws Exception {
    assertFalse(read("{'status':'0','responses':[]}").isSuccess());
    assertFalse(read("{'responses':[]}").isSuccess());
  }
}
