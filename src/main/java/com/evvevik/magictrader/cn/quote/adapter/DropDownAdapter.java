/*
 * Spinner adapter over an array of labels that keeps two parallel arrays, one ChartTickFrequency
 * and one ChartPeriod per position. A selected position can therefore be mapped back to chart
 * settings through getInfo and getDetail. The closed spinner uses ArrayAdapter's default row,
 * while drop-down rows are inflated from dropdown_item and filled with the label before
 * ArrayAdapter finishes them.
 */
package com.evvevik.magictrader.cn.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvevik.chart.period.ChartPeriod;
import com.evvevik.chart.period.ChartTickFrequency;
import com.evvevik.cwsi.cn.mtrader.activity.R;

public class DropDownAdapter extends ArrayAdapter {
	private Context context;
	private Object[] items;
	/**
	 * Indexed by the same position as items, so it must be at least as long as items or getInfo
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private ChartTickFrequency[] infos;
	/**
	 * Parallel to items in the same way. For example, position 2 pairs items[2] with infos[2] and
	 * details[2].
	 */
	private ChartPeriod[] details;

	public DropDownAdapter(Context context, int resource, int textViewResourceId, Object[] items, ChartTickFrequency[] infos, ChartPeriod[] details){
		super(context, resource, textViewResourceId, items);
		this.context = context;
		this.items = items;
		this.infos = infos;
		this.details = details;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//---get the spinner title from the label array---        
		return super.getView(position, convertView, parent);
	}

	public ChartTickFrequency getInfo(int position) {
		return infos[position];
	}


	public ChartPeriod getDetail(int position) {
		return details[position];
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		//---create an inflater to inflate the drop-down row layout---
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.dropdown_item, null); 
		}
		
		TextView textView = (TextView) convertView.findViewById(R.id.dropdown_item_text);
		// String.valueOf shows a null element as the text "null" instead of throwing.
		textView.setText(String.valueOf(items[position]));
		
		// The prepared row goes to ArrayAdapter as its convert view, so ArrayAdapter reuses that
		// row.
		return super.getDropDownView(position, convertView, parent);
	}
}
