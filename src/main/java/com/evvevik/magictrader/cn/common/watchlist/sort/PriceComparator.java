/*
 * Orders row keys by each row's last price from the shared map. Missing rows and NaN prices rank
 * lowest, and the ascending flag picks the direction.
 */
package com.evvevik.magictrader.cn.common.watchlist.sort;

import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistRowItem;

import java.util.HashMap;

public class PriceComparator extends BaseWatchlistComparator {

	public PriceComparator(boolean ascending,  HashMap<String, WatchlistRowItem> items) {
		super(ascending, items);
	}

	@Override
	public int compare(String lhs, String rhs) {
		return compareByPrice(lhs, rhs);
	}
	
	public int compareByPrice(String obj1, String obj2){
		int value = 0;
		WatchlistRowItem item1 = items.get(obj1);
		WatchlistRowItem item2 = items.get(obj2);
		
		value = compareNullity(item1, item2);
		if (value == equalResult){
			value = compareFloats(item1.getLastPrice(), item2.getLastPrice());
		}

		if (value != equalResult){
			return value;
		}

		// Two NaN prices give a NaN difference, which fails both tests and so compares equal.
		float diff = item1.getLastPrice().floatValue() - item2.getLastPrice().floatValue();
		if (diff > 0)
			return greaterResult;
		else if (diff < 0)
			return lessResult;
		else
			return equalResult;
	}

}
