package com.evvevik.magictrader.cn.trade.sort;

import static org.junit.Assert.assertEquals;

import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

/**
 * The exchange sort of today's orders: by the record's getChannel() (the update time) and then
 * getQuantity() (the order number of the ORDER_ID column), in the chosen direction.
 */
public class OrderRecordComparatorTest {

  private static OrderRecord order(String updateTime, String orderNo) {
    OrderRecord record = new OrderRecord();
    record.setUpdateTime(updateTime);
    record.setOrderId(orderNo);
    return record;
  }

  private static List<String> keys(List<OrderRecord> orders) {
    List<String> keys = new ArrayList<>();
    for (OrderRecord o : orders) {
      keys.add(o.getChannel() + "/" + o.getQuantity());
    }
    return keys;
  }

  @Test
  public void ordersSortByUpdateTimeThenOrderNumberInEitherDirection() {
    List<OrderRecord> orders = new ArrayList<>(Arrays.asList(
        order("20240103093000", "200"), order("20240101093000", "300"), order("20240101093000", "100"), order("20240102093000", "500")));

    // OrderSortAdapter.sortByExchange hands its "ascending" flag to the comparator.
    Collections.sort(orders, new OrderRecordComparator(true));
    assertEquals(Arrays.asList("20240101093000/100", "20240101093000/300", "20240102093000/500", "20240103093000/200"), keys(orders));

    Collections.sort(orders, new OrderRecordComparator(false));
    assertEquals(Arrays.asList("20240103093000/200", "20240102093000/500", "20240101093000/300", "20240101093000/100"), keys(orders));
  }

  @Test
  public void anOrderWithoutUpdateTimeComesFirstInAscendingOrder() {
    List<OrderRecord> orders = new ArrayList<>(Arrays.asList(order("20240101093000", "100"), order(null, "100")));

    Collections.sort(orders, new OrderRecordComparator(true));

    assertEquals(Arrays.asList("null/100", "20240101093000/100"), keys(orders));
  }

  @Test
  public void ordersWithoutUpdateTimeSortByOrderNumber() {
    List<OrderRecord> orders = new ArrayList<>(Arrays.asList(order(null, "100"), order(null, "300")));

    Collections.sort(orders, new OrderRecordComparator(true));

    assertEquals(Arrays.asList("null/100", "null/300"), keys(orders));
  }
}
