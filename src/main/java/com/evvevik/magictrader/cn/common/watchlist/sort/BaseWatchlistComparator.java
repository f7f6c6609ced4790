package com.evvevik.magictrader.cn.common.watchlist.sort;

import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistRowItem;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders watchlist keys by looking up their row items in items. Subclasses choose which field to
 * compare.
 */
public abstract class BaseWatchlistComparator implements Comparator<String> {

	protected boolean ascending = false;
	protected HashMap<String, WatchlistRowItem> items = null;
	protected int lessResult, greaterResult;
	protected int equalResult = 0;
	
	public BaseWatchlistComparator(boolean ascending, HashMap<String, WatchlistRowItem> items){
		this.ascending = ascending;
		this.items = items;
		
		// The sort direction is fixed into the two results, so subclasses never negate. When
		// descending, the larger value sorts first.
		if (ascending){
			greaterResult = 1;
			lessResult = -1;
		} else {
			greaterResult = -1;
			lessResult = 1;
		}
	}
	
	// Returns equalResult only when both values are non-null.
	protected int compareNullity(Object obj1, Object obj2){
		if (obj1!=null && obj2==null){
			return greaterResult;
		} else if (obj1==null){
			return lessResult;
		} else
			return equalResult;
	}

	/**
	 * Returns equalResult only when both values are non-null and either both or neither are NaN.
	 * A real number ranks greater than NaN.
	 */
	protected int compareFloats(Float item1, Float item2) {
		int value = compareNullity(item1, item2);
		if (value == equalResult) {
			if (!Float.isNaN(item1.floatValue()) && Float.isNaN(item2.floatValue())) {
				value = greaterResult;
			} else if (Float.isNaN(item1.floatValue()) && !Float.isNaN(item2.floatValue())){
				value = lessResult;
			}
		}

		return value;
	}
}
