/*
 * Orders row keys by symbol text, and missing rows rank lowest. The raw String comparison is
 * mapped to greaterResult or lessResult, so a descending sort reverses it.
 */
package com.evvevik.magictrader.cn.common.watchlist.sort;

import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistRowItem;

import java.util.HashMap;

public class SymbolComparator extends BaseWatchlistComparator {

	public SymbolComparator(boolean ascending, HashMap<String, WatchlistRowItem> items) {
		super(ascending, items);
	}

	@Override
	public int compare(String lhs, String rhs) {
		return compareBySymbol(lhs, rhs);
	}
	
	public int compareBySymbol(String obj1, String obj2){
		int value = 0;
		WatchlistRowItem item1 = items.get(obj1);
		WatchlistRowItem item2 = items.get(obj2);
		
		value = compareNullity(item1, item2);
		if (value != equalResult){
			return value;
		}

		// A case-sensitive lexicographic comparison; for example, ABC against ABD is negative and
		// gives lessResult.
		value = item1.getInstrument().getSymbol().compareTo(item2.getInstrument().getSymbol());
		if (value > 0)
			return greaterResult;
		else if (value < 0)
			return lessResult;
		else
			return equalResult;
	}

}
