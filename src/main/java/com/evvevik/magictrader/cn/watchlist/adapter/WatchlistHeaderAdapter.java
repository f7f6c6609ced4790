/*
 * Renders one header cell per ColumnVisibility item, with the title looked up from the item's
 * column PageId. setItems replaces the whole list and notifies the view. The arrow image is hidden
 * once, when a cell is inflated, and recycled cells keep that state because nothing here changes
 * it.
 */
package com.evvevik.magictrader.cn.watchlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.dao.ColumnVisibility;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.cwsi.cn.mtrader.activity.R;

import java.util.ArrayList;

public class WatchlistHeaderAdapter extends BaseAdapter {
	private ArrayList<ColumnVisibility> items;
	private Context context;
	
	public WatchlistHeaderAdapter(Context context) {
		this.context = context;
	}
	
	public void setItems(ArrayList<ColumnVisibility> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	public ArrayList<ColumnVisibility> getItems() {
		return items;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null for every position, so callers work through getItems instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (null == v) {
			LayoutInflater li = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			v = li.inflate(R.layout.watchlist_header_item, null);
			ImageView arrow = (ImageView) v.findViewById(R.id.header_arrow);
			arrow.setVisibility(View.GONE);
		}
			TextView header = (TextView) v.findViewById(R.id.header_title);
			// Assumes items is set and the position is in range. Columns outside the six cases in
			// headerTitleResId give resource id 0.
			int strResId = headerTitleResId(items.get(position).getColumn());
			header.setText(strResId);
		return v;
	}
	
	/**
	 * Maps each of the six horizontal table header PageIds to its title string; any other value
	 * returns 0.
	 */
	private int headerTitleResId(PageId pageId) {
		switch (pageId) {
		case WATCHLIST_HORIZONTAL_TABLE_HEADER_MAIN:
			return R.string.header_main;
		case WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST:
			return R.string.header_last;
		case WATCHLIST_HORIZONTAL_TABLE_HEADER_CHANGE:
			return R.string.header_change;
		case WATCHLIST_HORIZONTAL_TABLE_HEADER_PCT_CHANGE:
			return R.string.header_pct_change;
		case WATCHLIST_HORIZONTAL_TABLE_HEADER_VOLUME:
			return R.string.header_volume;
		case WATCHLIST_HORIZONTAL_TABLE_HEADER_TURNOVER:
			return R.string.header_turnover;
		default:
			return 0;
		}
	}

}
