/*
 * Orders row keys by each row's turnover, with missing rows ranking lowest. There is no separate
 * NaN step, and the ascending flag picks the direction.
 */
package com.evvevik.magictrader.cn.common.watchlist.sort;

import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistRowItem;

import java.util.HashMap;

public class TurnoverComparator extends BaseWatchlistComparator {

	public TurnoverComparator(boolean ascending, HashMap<String, WatchlistRowItem> items) {
		super(ascending, items);
	}

	@Override
	public int compare(String lhs, String rhs) {
		return compareByTurnover(lhs, rhs);
	}
	
	public int compareByTurnover(String obj1, String obj2){
		int value = 0;
		WatchlistRowItem item1 = items.get(obj1);
		WatchlistRowItem item2 = items.get(obj2);
		
		value = compareNullity(item1, item2);
		if (value != equalResult){
			return value;
		}

		// A NaN turnover makes the difference NaN, which fails both tests, so that pair compares
		// equal.
		double diff = item1.getTurnover().doubleValue() - item2.getTurnover().doubleValue();
		if (diff > 0)
			return greaterResult;
		else if (diff < 0)
			return lessResult;
		else
			return equalResult;
	}

}
