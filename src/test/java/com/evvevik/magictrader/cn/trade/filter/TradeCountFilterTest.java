package com.evvevik.magictrader.cn.trade.filter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordStore;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import com.evvevik.magictrader.cn.common.trade.types.OrderStatus;
import com.evvevik.magictrader.cn.trade.parcelable.FilterOptionParcelable;
import com.evvevik.session5.Session;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The counts on the order ticket's position and today-order buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeCountFilterTest {

  private Application app;
  private TextView button;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    button = new TextView(app);
    Calendar serverDay = Calendar.getInstance();
    serverDay.set(2024, Calendar.MARCH, 5, 10, 0, 0);
    Session.getInstance().setLastUpdateTime(serverDay.getTimeInMillis());
    OrderCountFilter.getInstance().init(app);
    UniqueCountFilter.getInstance().init(app);
  }

  private static OrderRecord order(OrderStatus status, String orderTime) {
    OrderRecord record = new OrderRecord();
    record.setPriceType(status);
    record.setOrderTime(orderTime);
    return record;
  }

  private String title(int id) {
    return app.getString(id);
  }

  @Test
  public void todaysOrdersOfTheMarketAreCountedAsOpenSlashFilled() {
    OrderRecordStore store = new OrderRecordStore();
    store.addRecord(Market.HKEX, order(OrderStatus.QUEUED, "20240305093001"));
    store.addRecord(Market.HKEX, order(OrderStatus.PARTIALLY_EXECUTED, "20240305094500"));
    store.addRecord(Market.HKEX, order(OrderStatus.FULLY_EXECUTED, "20240305100000"));
    store.addRecord(Market.HKEX, order(OrderStatus.CANCELLED, "20240305101500"));
    store.addRecord(Market.HKEX, order(OrderStatus.FULLY_EXECUTED, "20240304150000")); // yesterday
    store.addRecord(Market.US, order(OrderStatus.QUEUED, "20240305093000"));

    OrderCountFilter.getInstance().updateCountText(app, button, store, Market.HKEX, null);
    assertEquals(title(R.string.order_count_title) + "(2/2)", button.getText().toString());

    OrderCountFilter.getInstance().updateCountText(app, button, store, Market.ALL, null);
    assertEquals(title(R.string.order_count_title) + "(3/2)", button.getText().toString());
  }

  @Test
  public void aStatusFilterCountsOnlyTheChosenStatuses() {
    OrderRecordStore store = new OrderRecordStore();
    store.addRecord(Market.HKEX, order(OrderStatus.QUEUED, "20240305093001"));
    store.addRecord(Market.HKEX, order(OrderStatus.FULLY_EXECUTED, "20240305100000"));
    FilterOptionParcelable filter = new FilterOptionParcelable();
    filter.setStatusFilter(0); // OrderFilterType.ALL
    filter.setEntries(new ArrayList<>(Arrays.asList(OrderStatus.FULLY_EXECUTED)));

    OrderCountFilter.getInstance().updateCountText(app, button, store, Market.HKEX, filter);

    assertEquals(title(R.string.order_count_title) + "(0/1)", button.getText().toString());
  }

  @Test
  public void positionsAreCountedPerMarketAndOthersTakeTheUnlistedMarkets() {
    GroupedSet positions = new GroupedSet(BrokerType.IASIA) {};
    positions.getGroups().put(Market.HKEX, new ArrayList<OrderRecordBase>(Arrays.asList(holding("00005"), holding("00700"))));
    positions.getGroups().put(Market.SGX, new ArrayList<OrderRecordBase>(Arrays.asList(holding("D05"))));

    UniqueCountFilter.getInstance().updateCountText(app, button, positions, Market.HKEX);
    assertEquals(title(R.string.trade_position) + "(2)", button.getText().toString());

    UniqueCountFilter.getInstance().updateCountText(app, button, positions, Market.OTHERS);
    assertEquals(title(R.string.trade_position) + "(1)", button.getText().toString());

    UniqueCountFilter.getInstance().updateCountText(app, button, positions, Market.US);
    assertEquals(title(R.string.trade_position) + "(0)", button.getText().toString());
  }

  private static OrderRecordBase holding(String code) {
    OrderRecordBase detail = new OrderRecordBase(BrokerType.IASIA) {};
    detail.setOrderId(code);
    return detail;
  }
}
