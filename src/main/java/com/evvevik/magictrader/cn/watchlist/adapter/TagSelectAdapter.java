/*
 * Shows tags as "#name(count)" rows, where count is how many entries of the chosen watchlist carry
 * that tag, and in selection mode adds a checkbox to each row. Check states live in checkedStates,
 * keyed by row position, and only onCheckedChanged writes them. setTags recomputes counts, starts
 * a fresh state array and sets resetPending, so checkboxes are drawn unchecked until the user
 * checks one; after that each row shows its stored state.
 */
package com.evvevik.magictrader.cn.watchlist.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.watchlist.dao.LocalWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.RemoteWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.security.hash.sha.Sha256;

import java.util.ArrayList;
import java.util.HashMap;

public class TagSelectAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener{

	private Context context;
	private ArrayList<String> tags;
	/**
	 * Maps tag index, not tag name, to the number of entries carrying it. An index with no matches
	 * has no key.
	 */
	private HashMap<Integer,Integer> counts;
	private SparseBooleanArray checkedStates;
	private boolean resetPending = false;
	private boolean selectionMode = false;
	
	public TagSelectAdapter(Context context) {
		this.context = context;
		counts = new HashMap<Integer, Integer>();
	}
	
	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
		notifyDataSetChanged();
	}
	
	public SparseBooleanArray getCheckedStates() {
		return checkedStates;
	}
	
	public ArrayList<String> getTags() {
		return tags;
	}
	
	/**
	 * tags must not be null here, since its size sizes the new state array.
	 */
	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
		checkedStates = new SparseBooleanArray(tags.size());
		resetPending = true;
		computeCounts();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return tags == null ? 0 : tags.size() ;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView= ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.tagSelectRow, null);
		}
		if(tags != null){
			// For example, tags [a, b] with entries tagged {a, b} and {a} give counts {0=2, 1=1},
			// shown as #a(2) and #b(1). A missing count shows (0).
			CheckBox checkBox = ((CheckBox)convertView.findViewById(R.id.tagCheckBox));
			((TextView)convertView.findViewById(R.id.tagNameText))
			.setText("#"+tags.get(position)+(counts.get(position) != null?String.format("(%d)", counts.get(position)) : "(0)"));
			
			if (selectionMode) {
				// The tag is set before setChecked, so the callback that setChecked fires writes
				// this row's position rather than the position a recycled view held.
				checkBox.setOnCheckedChangeListener(this);
				checkBox.setTag(position);
				if (resetPending) {
					checkBox.setChecked(false);
				} else {
					checkBox.setChecked(checkedStates.get(position));
				}
				checkBox.setVisibility(View.VISIBLE);
			} else {
				// Without selection mode the listener is detached, so recycled boxes no longer
				// write into checkedStates.
				checkBox.setOnCheckedChangeListener(null);
				checkBox.setVisibility(View.GONE);	
			}
		}
		return convertView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both branches store the new state. Only checking clears resetPending, so unchecking
		// during a reset keeps other rows forced unchecked.
		if (isChecked) {
			if (resetPending) resetPending = false;
			checkedStates.put((Integer)buttonView.getTag(), isChecked);
		} else {
			checkedStates.put((Integer)buttonView.getTag(), isChecked);
		}
	}

	/**
	 * While the manager is loading, counts come from the first backend watchlist, otherwise from
	 * the local one stored as default, or the first local one when none matches. That list must
	 * exist. An entry carrying several listed tags adds one to each of them.
	 */
	private void computeCounts() {
		counts.clear();
		int tagSize = tags.size();
		if (tagSize > 0) {
			ArrayList<WatchlistEntry> entries = WatchlistManager2.getInstance().isLoading() ?
					((RemoteWatchlist)WatchlistManager2.getInstance().getBackendWatchlists().get(0)).getItems() : ((LocalWatchlist)WatchlistManager2.getInstance().getLocalWatchlists().get(0)).getItems();
			if (!WatchlistManager2.getInstance().isLoading()) {
				String defaultId = context.getSharedPreferences(Sha256.sha256Hex(context.getPackageName().getBytes()), Context.MODE_PRIVATE).getString(PreferenceKey.DEFAULT_WATCHLIST.getEncodedKey(), null);
				for (LocalWatchlist watchlist : WatchlistManager2.getInstance().getLocalWatchlists()) {
					if (watchlist.getWatchlistId().equals(defaultId)) {
						entries = watchlist.getItems();
						break;
					}
				}
			}
			// Counts are keyed by the index i, matching the row positions that getView uses to
			// look them up.
			for (WatchlistEntry entry : entries) {
				for (int i=0; i<tagSize; i++) {
					if (entry.getTags().contains(tags.get(i))) {
						if (counts.get(i) != null) {
							counts.put(i, counts.get(i) + 1);
						} else {
							counts.put(i, 1);
						}
					}
				}
			}
		}
	}
	
}
