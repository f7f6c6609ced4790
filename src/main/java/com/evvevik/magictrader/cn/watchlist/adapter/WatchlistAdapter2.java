/*
 * Shows watchlist entries as checkable rows with "symbol:regionCode", a market icon and an
 * optional label, recording each checkbox state by row position in checkedStates. setItems starts
 * a fresh state array and sets resetPending, so rows draw unchecked until the first box is
 * checked, after which stored states are shown. Labels come from a separate map keyed by
 * MarketSymbol.join(symbol, market) and can be swapped in with setLabels.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;

import java.util.ArrayList;
import java.util.HashMap;

public class WatchlistAdapter2 extends BaseAdapter implements
		CompoundButton.OnCheckedChangeListener {
	private Context context;
	private ArrayList<WatchlistEntry> items;
	private boolean resetPending = false;
	/**
	 * Must stay non-null, since getView calls get on it for every bound row.
	 */
	private HashMap<String, String> labels;
	private SparseBooleanArray checkedStates;

	public WatchlistAdapter2(Context context) {
		this.context = context;
		labels = new HashMap<String, String>();
	}

	/**
	 * items must not be null, as its size sizes the new state array.
	 */
	public void setItems(ArrayList<WatchlistEntry> items) {
		this.items = items;
		checkedStates = new SparseBooleanArray(items.size());
		resetPending = true;
		this.notifyDataSetChanged();
	}

	public SparseBooleanArray getCheckedStates() {
		return checkedStates;
	}

	public void setLabels(HashMap<String, String> labels) {
		this.labels = labels;
		this.notifyDataSetChanged();
	}

	public ArrayList<WatchlistEntry> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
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
		if(convertView == null){
			convertView= ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.watchlistCheckItem, null);
		}
		// Positions past the end and null entries return the view without binding.
		if(items != null && items.size() > position && items.get(position) != null){
			// An exception partway through returns the row with only the fields bound so far.
			try {
				((TextView) convertView
						.findViewById(R.id.symbolText))
						.setText(items.get(position).getSymbol() + ":"
								+ items.get(position).getMarket().getRegionCode());
				// The context is cast to BaseActivity for the icon, so this adapter needs an
				// activity as its context. The A-share and connect markets of one exchange share
				// an icon; for example, SH_A and SH_N_CONNECT both get shIcon. Unlisted markets
				// hide it.
				switch(items.get(position).getMarket()){
				case USEX:
					convertView.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
					ViewStyler.setImageRes((ImageView) convertView.findViewById(R.id.marketIcon), (BaseActivity) context, R.attr.usexIcon);
					break;
				case HKEX:
					convertView.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
					ViewStyler.setImageRes((ImageView) convertView.findViewById(R.id.marketIcon), (BaseActivity) context, R.attr.hkexIcon);
					break;
				case SZ_A:
				case SZ_N_CONNECT:
					convertView.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
					ViewStyler.setImageRes((ImageView) convertView.findViewById(R.id.marketIcon), (BaseActivity) context, R.attr.szIcon);
					break;
				case SH_A:
				case SH_N_CONNECT:
					convertView.findViewById(R.id.marketIcon).setVisibility(View.VISIBLE);
					ViewStyler.setImageRes((ImageView) convertView.findViewById(R.id.marketIcon), (BaseActivity) context, R.attr.shIcon);
					break;
				default:
					convertView.findViewById(R.id.marketIcon).setVisibility(View.GONE);
					break;
				}

				((CheckBox) convertView
						.findViewById(R.id.checkbox))
						.setOnCheckedChangeListener(this);
				String label = labels.get(MarketSymbol.join(
						items.get(position).getSymbol(), items.get(position)
								.getMarket()));
				// An empty label clears the text, so a recycled row does not keep the previous
				// entry's label.
				if (!EmptyChecks.isEmpty(label)) {
					((TextView) convertView
							.findViewById(R.id.labelText))
							.setText(label);
				} else {
					((TextView) convertView
							.findViewById(R.id.labelText))
							.setText("");
				}
				// The position tag is set before setChecked, so the callback that setChecked fires
				// stores state under this row rather than the recycled view's old position.
				convertView.findViewById(R.id.checkbox).setTag(
						position);
				if (resetPending) {
					((CheckBox) convertView
							.findViewById(R.id.checkbox))
							.setChecked(false);
				} else {
					((CheckBox) convertView
							.findViewById(R.id.checkbox))
							.setChecked(checkedStates.get(position));
				}
			} catch (Exception e) {
				return convertView;
			}
		}
		return convertView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking any box ends the reset. Unchecking only records false.
		if (isChecked) {
			if (resetPending) resetPending = false;
			checkedStates.put((Integer)buttonView.getTag(), isChecked);
		} else {
			checkedStates.put((Integer)buttonView.getTag(), isChecked);
		}
	}
}
