package com.evvevik.magictrader.cn.watchlist.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import com.evvevik.magictrader.cn.common.watchlist.dao.LocalWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.watchlist.watcher.ItemNameWatcher;

import java.util.ArrayList;

/**
 * Edits watchlist names with one EditText and one CheckBox per row. Checked states are keyed by
 * row position.
 */
public class WatchlistEditAdapter extends BaseAdapter implements OnKeyListener, OnCheckedChangeListener{
	private ArrayList<LocalWatchlist> items;
	private Context context;
	private SparseBooleanArray checkedStates;
	private ArrayList<ItemNameWatcher> textWatchers;
	private boolean allUnchecked;

	/**
	 * items must not be null. Resets all checked states, and sets allUnchecked so recycled
	 * checkboxes are cleared until the user checks one.
	 */
	public void setItems(ArrayList<LocalWatchlist> items) {
		this.items = items;
		this.checkedStates = new SparseBooleanArray(items.size());
		this.allUnchecked = true;
		notifyDataSetChanged();
	}
	
	public ArrayList<LocalWatchlist> getItems() {
		return items;
	}
	
	@Override
	public int getCount() {
		return items != null ? this.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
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
			v = li.inflate(R.layout.watchlist_edit_item, null);
		}
		if (items.get(position) != null) {
			EditText editText = (EditText) v.findViewById(R.id.watchlist_name_edit);
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(WatchlistManager2.getInstance().getInstrumentLimit());
			editText.setFilters(FilterArray);  //Trim length to the instrument limit
			editText.setText(items.get(position).getName());
			editText.setOnKeyListener(this);
			// The position tag is what onCheckedChanged and any key handling use to find the row.
			editText.setTag(position);
			// textWatchers grows by one per newly reached position. A watcher is attached only the
			// first time such a position is bound, so index i maps to position i only when rows
			// are first bound in order.
			if (textWatchers.size() <= position) {
				ItemNameWatcher watcher = new ItemNameWatcher(position);
				editText.addTextChangedListener(watcher);
				textWatchers.add(watcher);
			}
			CheckBox cb = (CheckBox) v.findViewById(R.id.watchlist_check_box);
			// The listener is set before setChecked(false), so clearing a checked box also records
			// false for this position.
			cb.setOnCheckedChangeListener(this);
			cb.setTag(position);
			// After any box is checked, recycled checkboxes keep whatever state they last had.
			if (allUnchecked)
				cb.setChecked(false);
		}
		return v;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton cb, boolean checked) {
		if (checked)
			allUnchecked = false;
		checkedStates.put((Integer)cb.getTag(), checked);
	}

	
	@Override
	public boolean onKey(View arg0, int arg1, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN ) {

		 }
		return false;
	}
}
