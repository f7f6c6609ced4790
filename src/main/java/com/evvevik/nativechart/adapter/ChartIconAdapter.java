/*
 * Feeds a spinner that offers three chart icons. The collapsed view shows the selected icon, and
 * each drop-down row shows the icon at its own position. Icons are held as theme attribute ids and
 * drawn through ViewStyler with the activity. Selection changes go through setSelectedPosition,
 * which refreshes the views.
 */
package com.evvevik.nativechart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;

import java.util.ArrayList;

public class ChartIconAdapter extends BaseAdapter {

    private BaseActivity activity;
    ArrayList<Integer> iconResIds;
    private int selectedIconRes;

    /**
     * selectedResId is a position in iconResIds, not an id. -1 selects the default icon, and any
     * other value outside 0 to 2 throws IndexOutOfBoundsException; for example, 1 selects
     * chart_icon_alternate.
     */
    public ChartIconAdapter(BaseActivity act, int selectedResId) {
        super();

        iconResIds = new ArrayList<>();
        selectedIconRes = 0;

        this.activity = act;

        iconResIds.add(R.attr.chart_icon_default);
        iconResIds.add(R.attr.chart_icon_alternate);
        iconResIds.add(R.attr.chart_icon_extra);

        if (selectedResId == -1) {
            selectedIconRes = R.attr.chart_icon_default;
        } else {
            selectedIconRes = iconResIds.get(selectedResId);
        }
    }

    /**
     * pos indexes the same three-entry list, and notifyDataSetChanged makes the spinner redraw its
     * collapsed view with the new icon.
     */
    public void setSelectedPosition(int pos){
        selectedIconRes = iconResIds.get(pos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return iconResIds.size();
    }

    /**
     * Items carry no object or id, so callers work only with positions.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is, and only its image is reset.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.chart_icon_dropdown_item, null);
        }
        ViewStyler.setImageRes(((ImageView) convertView.findViewById(R.id.iv_chart_icon_dropdown)), this.activity, iconResIds.get(position));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.chart_icon_spinner_item, null);
        }

        // The collapsed view always shows the selected icon
        ViewStyler.setImageRes(((ImageView) convertView.findViewById(R.id.iv_chart_icon)), this.activity, selectedIconRes);

        return convertView;
    }

}
