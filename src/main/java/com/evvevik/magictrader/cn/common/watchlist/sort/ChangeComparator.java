/*
 * Orders row keys by each row's change, looking the rows up in the shared map. Missing rows and
 * NaN changes rank as the lowest values, and the ascending flag picks the direction.
 */
package com.evvevik.magictrader.cn.common.watchlist.sort;

import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistRowItem;

import java.util.HashMap;

public class ChangeComparator extends BaseWatchlistComparator {

	public ChangeComparator(boolean ascending, HashMap<String, WatchlistRowItem> items) {
		super(ascending, items);
	}

	@Override
	public int compare(String lhs, String rhs) {
		return compareByChange(lhs, rhs);
	}
	
	public int compareByChange(String obj1, String obj2){
		int value = 0;
		WatchlistRowItem item1 = items.get(obj1);
		WatchlistRowItem item2 = items.get(obj2);

		value = compareNullity(item1, item2);
		if (value == equalResult){
			value = compareFloats(item1.getChange(), item2.getChange());
		}
		if (value != equalResult){
			return value;
		}

		// Reached only when both changes are real numbers or both are NaN; with two NaNs the
		// difference is NaN, so neither test holds and the pair compares equal.
		float diff = item1.getChange().floatValue() - item2.getChange().floatValue();
		if (diff > 0)
			return greaterResult;
		else if (diff < 0)
			return lessResult;
		else
			return equalResult;
	}

}
