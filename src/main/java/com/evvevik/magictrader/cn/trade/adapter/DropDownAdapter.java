/*
 * Shows a list of text labels, each paired by index with a Market entry, so a selected position
 * can be mapped back to its Market. The item count comes from the labels array, and each drop-down
 * row is built from a custom layout before the base ArrayAdapter finishes it.
 */
package com.evvevik.magictrader.cn.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.cwsi.cn.mtrader.activity.R;

@Deprecated
public class DropDownAdapter extends ArrayAdapter {

	private String[] labels;
	private Market[] entries;
	private Context context;

	/**
	 * Relies on entries having the same order as labels: position 2 in the list maps to
	 * entries[2], and an index past the end of entries throws.
	 */
	public Market getEntry(int index) {
		return entries[index];
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public int getCount() {

		// With no labels array the list is empty, whatever entries holds.
		if (labels == null) {
			return 0;
		}
		else {
			return labels.length;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated only when there is no recycled row to reuse.
			convertView = inflater.inflate(R.layout.dropDownItem, null);
		}

		TextView viewLabel = (TextView) convertView
				.findViewById(R.id.dropDownLabel);
		// String.valueOf turns a null label into the text "null" instead of throwing.
		viewLabel.setText(String.valueOf(labels[position]));

		return super.getDropDownView(position, convertView, parent);
	}

	protected DropDownAdapter(Context context, int resource, int textViewResourceId, String[] labels, Market[] entries) {
		super(context, resource, textViewResourceId, labels);
		this.context = context;
		this.labels = labels;
		this.entries = entries;
	}
}
