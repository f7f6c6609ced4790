/*
 * Backs a dropdown whose rows show items, while getValue returns the int at the same index in a
 * parallel values array. The two arrays are matched by position.
 */
package com.evvevik.magictrader.cn.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class ValueDropDownAdapter extends ArrayAdapter {
	
	private Context context;
	private Object items[];
	private int values[];

	public ValueDropDownAdapter(Context context, int resource, int textViewResourceId, Object items[], int values[]) {
		super(context, resource, textViewResourceId, items);
		this.context = context;
		this.items = items;
		this.values = values;
	}
	
	/**
	 * position must be within values, and an index past its end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getValue(int position) {
		return values[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}
	
	/**
	 * Rows are inflated from item_dropdown rather than the constructor's resource. The text is set
	 * from String.valueOf of the item before the row goes to ArrayAdapter.getDropDownView as
	 * convertView.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_dropdown, null);
		}
		
		TextView text = (TextView)convertView.findViewById(R.id.tv_dropdown_item);
		text.setText(String.valueOf(items[position]));
		
		return super.getDropDownView(position, convertView, parent);
	}
	
}
