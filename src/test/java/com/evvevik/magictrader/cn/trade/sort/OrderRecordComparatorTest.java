package com.evvevik.magictrader.cn.trade.sort;

import static org.junit.Assert.assertEquals;

import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

/** The exchange sort of today's orders: by channel, then by quantity, in the chosen direction. */
public class OrderRecordComparatorTest {

  private static OrderRecord order(String channel, String quantity) {
    OrderRecord record = new OrderRecord();
    record.setChannel(channel);
    record.setQuantity(quantity);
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
  public void ordersSortByChannelThenQuantityInEitherDirection() {
    List<OrderRecord> orders = new ArrayList<>(Arrays.asList(
        order("SZ", "200"), order("HK", "300"), order("HK", "100"), order("SH", "500")));

    // OrderSortAdapter.sortByExchange hands its "ascending" flag to the comparator.
    Collections.sort(orders, new OrderRecordComparator(true));
    assertEquals(Arrays.asList("HK/100", "HK/300", "SH/500", "SZ/200"), keys(orders));

    Collections.sort(orders, new OrderRecordComparator(false));
    assertEquals(Arrays.asList("SZ/200", "SH/500", "HK/300", "HK/100"), keys(orders));
  }

  @Test
  public void anOrderWithoutChannelComesFirstInAscendingOrder() {
    List<OrderRecord> orders = new ArrayList<>(Arrays.asList(order("HK", "100"), order(null, "100")));

    Collections.sort(orders, new OrderRecordComparator(true));

    assertEquals(Arrays.asList("null/100", "HK/100"), keys(orders));
  }
}
