package com.evvevik.nativechart.axis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import com.evvevik.chart.enums.ChartInterval;
import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.chart.period.ChartPeriod;
import com.evvevik.chart.period.ChartTickFrequency;
import com.evvevik.chart.request.RequestInfo;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The period and tick rules that turn a chart choice into the requests, and the indicator settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndicatorUtilsTest {

  private static int[] streamingRequest(ChartTickFrequency frequency, ChartPeriod period) {
    RequestInfo request = IndicatorUtils.buildRequest(frequency, period);
    return new int[] {request.getChartPeriod(), request.getChartType(), request.getFeedType(),
        request.getNumberOfBlocks(), request.getNumHistoryTicks()};
  }

  @Test
  public void streamingRequestsFollowThePeriodAndTickTable() {
    assertArrayEquals(new int[] {1000101, 1, 1, 0, 0}, streamingRequest(ChartTickFrequency.ONE_MINUTE, ChartPeriod.ONE_DAY));
    assertArrayEquals(new int[] {1000510, 10, 2, -5, 0}, streamingRequest(ChartTickFrequency.TEN_MINUTES, ChartPeriod.FIVE_DAYS));
    assertArrayEquals(new int[] {1010300, 102, 3, -36, 0}, streamingRequest(ChartTickFrequency.DAILY, ChartPeriod.THREE_YEARS));
    // five years weekly keeps its own setup; five years monthly falls through to the ten-year one
    assertArrayEquals(new int[] {1020500, 107, 3, -60, 0}, streamingRequest(ChartTickFrequency.WEEKLY, ChartPeriod.FIVE_YEARS));
    assertArrayEquals(new int[] {1031000, 127, 3, -120, 0}, streamingRequest(ChartTickFrequency.MONTHLY, ChartPeriod.FIVE_YEARS));
    // a pair the table does not list sets nothing
    assertArrayEquals(new int[] {0, 0, 0, 0, 0}, streamingRequest(ChartTickFrequency.ONE_MINUTE, ChartPeriod.ONE_YEAR));
  }

  @Test
  public void serverRequestsTakeTheSpanInDaysUpToAWeekAndInMonthsBeyond() {
    assertEquals("1d", IndicatorUtils.getPeriodLabel(ChartPeriod.ONE_DAY));
    assertEquals("7d", IndicatorUtils.getPeriodLabel(ChartPeriod.ONE_WEEK));
    assertEquals("1m", IndicatorUtils.getPeriodLabel(ChartPeriod.ONE_MONTH));
    assertEquals("120m", IndicatorUtils.getPeriodLabel(ChartPeriod.TEN_YEARS));
    assertEquals(ChartInterval.ONE_HOUR, IndicatorUtils.toChartInterval(ChartTickFrequency.ONE_HOUR));
    assertEquals(ChartInterval.MONTHLY, IndicatorUtils.toChartInterval(ChartTickFrequency.MONTHLY));
  }

  @Test
  public void indicatorDefaultsAndColoursComeFromTheResources() {
    Application context = RuntimeEnvironment.getApplication();
    assertArrayEquals(new float[] {0.02f, 0.2f}, IndicatorUtils.getParameterDefaults(context, IndicatorType.SAR), 0f);
    assertNull(IndicatorUtils.getParameterDefaults(context, IndicatorType.OBV));
    int[] bands = IndicatorUtils.getLineColorsUnreversed(context, IndicatorType.BOLLINGER);
    int[] reversed = IndicatorUtils.getLineColors(context, IndicatorType.BOLLINGER);
    assertEquals(bands.length, reversed.length);
    for (int i = 0; i < bands.length; i++) {
      assertEquals(bands[i], reversed[bands.length - 1 - i]);
    }
    assertEquals(IndicatorUtils.getPairedValue(context, 1, false), IndicatorUtils.getPairedValue(context, 0, true));
  }

  @Test
  public void extremesAreFoundAtTheirIndexInTheFullList() {
    assertEquals(11, SeriesUtil.indexOfMax(10, Arrays.asList(3.0, 7.0, 7.0)));
    assertEquals(10, SeriesUtil.indexOfMin(10, Arrays.asList(3.0, 7.0, 3.0)));
    assertEquals(-1, SeriesUtil.indexOfMax(0, Arrays.<Double>asList()));
  }
}
