/*
 * Orders OrderRecords in stages: first by whether each record is null, then by whether each
 * channel is null, then by channel value, then by quantity. The first stage that gives a non-equal
 * result decides the order.
 */
package com.evvevik.magictrader.cn.trade.sort;

import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;

public class OrderRecordComparator extends AbstractNullSafeComparator{
	@Override
	public int compare(OrderRecord o1, OrderRecord o2) {
		return compareOrders(o1, o2);
	}
	
	public OrderRecordComparator(boolean descending) {
		super(descending);
	}
	
	public int compareOrders(OrderRecord o1, OrderRecord o2) {
		
		int result = compareNullable(o1, o2);
		
		if(result == equal){
			result = compareNullable(o1.getChannel(), o2.getChannel());
		}
		
		if(result == equal && o1.getChannel() != null)
			result=o1.getChannel().compareTo(o2.getChannel());
		
		if(result == equal){
			result=o1.getQuantity().compareTo(o2.getQuantity());
		}
		
		
		// The raw sign is mapped through the null-order fields. With descending=false, a raw 3
		// becomes -1 and a raw -2 becomes 1. With descending=true, the sign is kept.
		if(result>0)
			return leftNullOrder;
		else if(result<0)
			return rightNullOrder;
		else
			return equal;
	}
}
