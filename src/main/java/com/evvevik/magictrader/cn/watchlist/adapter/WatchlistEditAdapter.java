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
	private ArrayList<ItemNameWatcher> textWatchers = new ArrayList<ItemNameWatcher>();
	private boolean allUnchecked;

	/**
	 * items must not be null. Resets all checked states, so every row shows unchecked until the
	 * user checks one.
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
			LayoutInflater li = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			v = li.inflate(R.layout.watchlist_edit_item, null);
		}
		if (items.get(position) != null) {
			EditText editText = (EditText) v.findViewById(R.id.watchlist_name_edit);
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(WatchlistManager2.getInstance().getInstrumentLimit());
			editText.setFilters(FilterArray);  //Trim length to the instrument limit
			ItemNameWatcher oldWatcher = (ItemNameWatcher) editText.getTag(R.id.watchlist_name_edit);
			if (oldWatcher != null)
				editText.removeTextChangedListener(oldWatcher);
			editText.setText(items.get(position).getName());
			editText.setOnKeyListener(this);
			// The position tag is what onCheckedChanged and any key handling use to find the row.
			editText.setTag(position);
			// textWatchers holds one watcher per position, index i for position i. The field's
			// previous watcher is detached before setText and this position's watcher attached.
			while (textWatchers.size() <= position) {
				textWatchers.add(new ItemNameWatcher(textWatchers.size()));
			}
			ItemNameWatcher watcher = textWatchers.get(position);
			editText.addTextChangedListener(watcher);
			editText.setTag(R.id.watchlist_name_edit, watcher);
			CheckBox cb = (CheckBox) v.findViewById(R.id.watchlist_check_box);
			// The listener and tag are set before setChecked, so any change records the stored
			// state for this position again.
			cb.setOnCheckedChangeListener(this);
			cb.setTag(position);
			// Recycled checkboxes show the stored state for their position.
			cb.setChecked(checkedStates.get(position));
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
