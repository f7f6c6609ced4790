package com.evvevik.nativechart.axis;

import static org.junit.Assert.assertEquals;

import com.evvevik.chart.period.ChartTickFrequency;
import java.util.Calendar;
import java.util.Date;
import org.junit.Test;

/** The date labels of the chart's time axis follow the tick frequency. */
public class DateLabelFormatterTest {

  @Test
  public void labelShowsTimeForIntradayTicksDateForDailyToWeeklyAndMonthBeyond() {
    Calendar calendar = Calendar.getInstance();
    calendar.clear();
    calendar.set(2024, Calendar.MARCH, 5, 14, 30);
    Date date = calendar.getTime();
    DateLabelFormatter formatter = new DateLabelFormatter();

    assertEquals("05/03 14:30", formatter.formatLabel(date).toString());
    formatter.setPeriod(ChartTickFrequency.THIRTY_MINUTES);
    assertEquals("05/03 14:30", formatter.formatCursorLabel(date).toString());
    formatter.setPeriod(ChartTickFrequency.WEEKLY);
    assertEquals("2024/03/05", formatter.formatLabel(date).toString());
    formatter.setPeriod(ChartTickFrequency.MONTHLY);
    assertEquals("2024/03", formatter.formatLabel(date).toString());
  }

  @Test
  public void hourlyBarsOfOneDayAreLabelledWithTheirHour() {
    Calendar calendar = Calendar.getInstance();
    calendar.clear();
    calendar.set(2024, Calendar.MARCH, 5, 14, 0);
    DateLabelFormatter formatter = new DateLabelFormatter();

    formatter.setPeriod(ChartTickFrequency.ONE_HOUR);
    assertEquals("05/03 14:00", formatter.formatLabel(calendar.getTime()).toString());
  }
}
