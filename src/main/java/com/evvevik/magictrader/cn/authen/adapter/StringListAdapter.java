/*
 * Supplies the rows of the popup list. Each string becomes one item_popup_list row whose
 * tv_popup_item label shows it, and rows are recycled through a ViewHolder kept in the view tag.
 */
package com.evvevik.magictrader.cn.authen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter {

    private static class ViewHolder {
        TextView label;
    }

    private LayoutInflater inflater = null;
    private ArrayList<String> items = null; // For label display
    /**
     * Taken from the list size in the constructor, so strings added to or removed from the list
     * afterwards do not change the row count; a new adapter is needed for that.
     */
    private int count;

    public StringListAdapter(Context context, ArrayList<String> items) {
        this.items = items;
        this.count = items.size();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, and PopupListDialog's click handler forwards the position
        // instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its label cached in the tag only when no recycled view is
        // offered; otherwise the cached label is reused and findViewById is skipped.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_popup_list, parent, false);
            holder.label = (TextView) convertView.findViewById(R.id.tv_popup_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.label.setText(items.get(position));
        return convertView;
    }
}
