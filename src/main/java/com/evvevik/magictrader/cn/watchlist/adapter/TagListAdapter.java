/*
 * Shows each tag as one text row prefixed with "#", so "gold" becomes "#gold". setTags stores the
 * list as given and redraws, and a null list yields no rows.
 */
package com.evvevik.magictrader.cn.watchlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;

import java.util.ArrayList;

public class TagListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> tags;
	
	public TagListAdapter(Context context) {
		this.context = context;
	}
	
	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return tags == null ? 0 : tags.size();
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
		// Recycled rows are reused as they are. A new one is inflated without a parent.
		if(convertView == null){
			convertView= ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.tagListRow, null, false);
		}
		if(tags != null){
			((TextView)convertView.findViewById(R.id.tagText)).setText("#"+tags.get(position));
		}
		return convertView;
	}
	

}
