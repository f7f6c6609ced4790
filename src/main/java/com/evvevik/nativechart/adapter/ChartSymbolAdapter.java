package com.evvevik.nativechart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.nativechart.axis.IndicatorUtils;
import com.evvevik.nativechart.settings.ChartSettings;

import java.util.ArrayList;

/**
 * Lists indicator types for selection as one sequence: the quote codes from AppSettings, then a
 * divider row, then the secondary quote codes. rebuild marks as selected the types that
 * ChartSettings holds TA values for, and getView highlights those rows. getItemAt and indexOfItem
 * translate between list positions and types across the divider.
 */
public class ChartSymbolAdapter extends BaseAdapter {

    private BaseActivity activity;
    private ArrayList<IndicatorType> selectedSymbols;
    private ArrayList<IndicatorType> leftSymbols;
    private ArrayList<IndicatorType> rightSymbols;

    /**
     * Size of the left list, taken once in the constructor. It is also the position of the divider
     * row.
     */
    int leftCount;

    @Override
    public Object getItem(int index) {
        return getItemAt(index);
    }

    public ChartSymbolAdapter(BaseActivity act){
        super();
        this.activity = act;

        selectedSymbols = new ArrayList<>();

        leftSymbols = AppSettings.getInstance().getQuoteCodes();
        rightSymbols = AppSettings.getInstance().getSecondaryQuoteCodes();

        leftCount = leftSymbols.size();
    }

    public ArrayList<IndicatorType> getSelectedSymbols() {
        return selectedSymbols;
    }

    public int getLeftCount() {
     return leftCount;
    }

    /**
     * Rebuilds the selection from the keys of the ChartSettings TA value map, keeping only types
     * found in either list. A type in both lists is added twice, and with no map the selection
     * ends up empty.
     */
    public void rebuild(){

        selectedSymbols.clear();
        if (ChartSettings.getInstance().getTaValues() != null ) {
            for (IndicatorType type : ChartSettings.getInstance().getTaValues().keySet()) {
                if (leftSymbols.contains(type)) {
                    selectedSymbols.add(type);
                }

                if (rightSymbols.contains(type)) {
                    selectedSymbols.add(type);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Adds one row for the divider; for example, 3 left and 2 right types give a count of 6.
        return leftSymbols.size() + 1 + rightSymbols.size();
    }

    // The row at leftCount separates the left list from the right list
    public IndicatorType getItemAt(int position){
        // With leftCount 3, positions 0 to 2 map to left indexes 0 to 2, position 3 is the divider
        // and returns null, and positions 4 and 5 map to right indexes 0 and 1.
        if(position < leftCount){
            return leftSymbols.get(position);
        } else if (position > leftCount){
            return rightSymbols.get(position - leftCount - 1 );
        } else {
            return null;
        }
    }

    /**
     * Inverse of getItemAt. A type in both lists resolves to its left position, and an unknown
     * type gives -1; with leftCount 3, right index 1 becomes position 5.
     */
    public int indexOfItem(IndicatorType item){
        if(leftSymbols.contains(item)){
            return leftSymbols.indexOf(item);
        } else if(rightSymbols.contains(item)){
            return rightSymbols.indexOf(item) + leftCount + 1;
        } else {
            return -1;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored and every call inflates a new row, so a recycled view of the
        // other layout is never reused.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layoutView;

        if (position == leftCount) {
            layoutView = inflater.inflate(R.layout.indicator_list_divider, null);
        } else {
            layoutView = inflater.inflate(R.layout.indicator_list_item, null);
        }

        // The divider row gets no text or style.
        if (position != leftCount) {
            ((AutoResizeTextView) layoutView.findViewById(R.id.tv_indicator_name)).setText(IndicatorUtils.getIndicatorNameRes(getItemAt(position)));
            if(selectedSymbols.contains(getItemAt(position))) {
                ViewStyler.setTextStyle((AutoResizeTextView) layoutView.findViewById(R.id.tv_indicator_name), activity, R.attr.indicator_selected_text);
            } else {
                ViewStyler.setTextStyle((AutoResizeTextView) layoutView.findViewById(R.id.tv_indicator_name), activity, R.attr.indicator_unselected_text);
            }
        }

        return layoutView;
    }
}
