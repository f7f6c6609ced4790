/*
 * Orders row keys by each row's change percent from the shared map. Missing rows and NaN values
 * rank lowest, and the ascending flag picks the direction.
 */
package com.evvevik.magictrader.cn.common.watchlist.sort;

import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistRowItem;

import java.util.HashMap;

public class ChangePercentComparator extends BaseWatchlistComparator {

	public ChangePercentComparator(boolean ascending, HashMap<String, WatchlistRowItem> items) {
		super(ascending, items);
	}

	@Override
	public int compare(String lhs, String rhs) {
		return compareByChangePercent(lhs, rhs);
	}
	
	public int compareByChangePercent(String obj1, String obj2){
		int value = 0;
		WatchlistRowItem item1 = items.get(obj1);
		WatchlistRowItem item2 = items.get(obj2);

		value = compareNullity(item1, item2);
		if (value == equalResult){
			value = compareFloats(item1.getChangePercent(), item2.getChangePercent());
		}
		if (value != equalResult){
			return value;
		}

		// For example, 2.5 against 1.0 gives a difference of 1.5 and so greaterResult, which is 1
		// when ascending and -1 when descending.
		float diff = item1.getChangePercent().floatValue() - item2.getChangePercent().floatValue();
		if (diff > 0)
			return greaterResult;
		else if (diff < 0)
			return lessResult;
		return equalResult;
	}

}
