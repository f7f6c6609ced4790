/*
 * List adapter for the market menu. It holds a list of PageId values and renders each one as a
 * market_menu_item row. The row's label is looked up in MenuConfig under
 * MAIN_ACTIVITY_MARKET_MENU, and its selection marker is hidden. setItems replaces the list and
 * triggers a redraw; until setItems is called the list is null and getCount reports zero rows.
 */
package com.evvevik.magictrader.cn.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.enums.MenuId;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.cwsi.cn.mtrader.activity.R;

import java.util.ArrayList;

public class MarketMenuAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, so changes made to this list elsewhere appear only after
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<PageId> items;
	
	public MarketMenuAdapter(Context context) {
		this.context = context;
	}
	
	public void setItems(ArrayList<PageId> items) {
		this.items = items;
		// Makes attached list views query getCount and getView again with the new list.
		notifyDataSetChanged();
	}
	
	public ArrayList<PageId> getItems() {
		return items;
	}
	
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers read the PageId from getItems instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is supplied.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.market_menu_item, null);
		}
		
		TextView textViewMenuLabel = (TextView) convertView.findViewById(R.id.menu_item_label);
		textViewMenuLabel.setText(getMenuLabel(items.get(position)));
		
		ImageView selected = (ImageView) convertView.findViewById(R.id.menu_item_selected);
		// The marker is hidden on every bind, so a recycled row never keeps a visible marker.
		selected.setVisibility(View.GONE);
		
		return convertView;
	}

	private String getMenuLabel(PageId menu) {
		// MenuConfig must hold an entry for this PageId under the market menu; otherwise getLabel
		// has nothing to read.
		return MenuConfig.getInstance().getItem(MenuId.MAIN_ACTIVITY_MARKET_MENU, menu).getLabel();
	}
}
