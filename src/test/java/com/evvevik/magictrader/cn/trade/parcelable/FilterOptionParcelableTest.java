package com.evvevik.magictrader.cn.trade.parcelable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;
import com.evvevik.magictrader.cn.common.trade.types.OrderStatus;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The filter choices a trade list saves in its arguments come back the same after the bundle is parcelled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterOptionParcelableTest {

  private static FilterOptionParcelable throughBundle(FilterOptionParcelable option) {
    Bundle bundle = new Bundle();
    bundle.putParcelable("TRADE_TODAY_ORDER_FILTER_OPTION", option);
    Parcel parcel = Parcel.obtain();
    bundle.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    Bundle back = parcel.readBundle(FilterOptionParcelable.class.getClassLoader());
    parcel.recycle();
    return back.getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION");
  }

  @Test
  public void savedFilterChoicesSurviveTheParcel() {
    FilterOptionParcelable option = new FilterOptionParcelable();
    option.setMarketCode("SHNC");
    option.setBuySellFilter(2);
    option.setEntries(new ArrayList<>(Arrays.asList(OrderStatus.QUEUED, OrderStatus.FULLY_EXECUTED)));
    option.setStartDate(new Date(1_600_000_000_000L));
    option.setEndDate(new Date(1_600_086_400_000L));

    FilterOptionParcelable restored = throughBundle(option);

    assertEquals("SHNC", restored.getKeyword());
    assertEquals(2, restored.getStatusFilter());
    assertEquals(Arrays.asList(OrderStatus.QUEUED, OrderStatus.FULLY_EXECUTED), restored.getStatusList());
    assertEquals(1_600_000_000_000L, restored.getStartDate().getTime());
    assertEquals(1_600_086_400_000L, restored.getEndDate().getTime());
  }

  @Test
  public void anEmptyMarketReadsBackAsNoMarket() {
    FilterOptionParcelable option = new FilterOptionParcelable();
    option.setKeyword("");

    assertNull(option.getKeyword());
    assertNull(throughBundle(option).getMarketCode());
  }
}
