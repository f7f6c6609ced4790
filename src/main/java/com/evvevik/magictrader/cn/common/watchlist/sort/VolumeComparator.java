/*
 * Orders row keys by each row's volume, with missing rows ranking lowest and the ascending flag
 * picking the direction.
 */
package com.evvevik.magictrader.cn.common.watchlist.sort;

import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistRowItem;

import java.util.HashMap;

public class VolumeComparator extends BaseWatchlistComparator {

	public VolumeComparator(boolean ascending, HashMap<String, WatchlistRowItem> items) {
		super(ascending, items);
	}

	@Override
	public int compare(String lhs, String rhs) {
		return compareByVolume(lhs, rhs);
	}
	
	public int compareByVolume(String obj1, String obj2){
		int value = 0;
		WatchlistRowItem item1 = items.get(obj1);
		WatchlistRowItem item2 = items.get(obj2);

		value = compareNullity(item1, item2);
		if (value != equalResult){
			return value;
		}

		// Volume defaults to 0, so rows without data sort as having zero volume.
		long diff = item1.getVolume().longValue() - item2.getVolume().longValue();
		if (diff > 0)
			return greaterResult;
		else if (diff < 0)
			return lessResult;
		else
			return equalResult;
	}

}
