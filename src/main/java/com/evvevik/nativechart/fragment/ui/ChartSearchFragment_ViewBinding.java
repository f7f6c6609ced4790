/*
 * Links ChartSearchFragment's seven view fields to an inflated layout and later releases them. The
 * constructor looks up each id in source and assigns the view, cast to the field's type. unbind
 * detaches the target and nulls every field.
 */
package com.evvevik.nativechart.fragment.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.cwsi.cn.mtrader.activity.R;

public class ChartSearchFragment_ViewBinding implements Unbinder {
    private ChartSearchFragment target;


    /**
     * Utils.findRequiredViewAsType fails if an id is missing or has the wrong view type, and its
     * message names the quoted field. So the layout must contain all seven ids.
     */
    public ChartSearchFragment_ViewBinding(ChartSearchFragment target, View source) {
        this.target = target;

        target.etChartSearchSearchBox = Utils.findRequiredViewAsType(source, R.id.SEARCH_BOX, "field 'etChartSearchSearchBox'", EditText.class);
        target.tvChartSearchMarket = Utils.findRequiredViewAsType(source, R.id.MARKET_TEXT, "field 'tvChartSearchMarket'", AutoResizeTextView.class);
        target.ivChartSearchMarketIcon = Utils.findRequiredViewAsType(source, R.id.MARKET_ICON, "field 'ivChartSearchMarketIcon'", ImageView.class);
        target.tvChartSearchHistory = Utils.findRequiredViewAsType(source, R.id.HISTORY_TEXT, "field 'tvChartSearchHistory'", AutoResizeTextView.class);
        target.tvChartSearchWatchlist = Utils.findRequiredViewAsType(source, R.id.WATCHLIST_TEXT, "field 'tvChartSearchWatchlist'", AutoResizeTextView.class);
        target.llChartPageSelect_Fame = Utils.findRequiredViewAsType(source, R.id.PAGE_SELECT, "field 'llChartPageSelect_Fame'", LinearLayout.class);
        target.flChartSearchSubFrame = Utils.findRequiredViewAsType(source, R.id.SUB_FRAME, "field 'flChartSearchSubFrame'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ChartSearchFragment target = this.target;
        // target doubles as the bound flag. Clearing it before nulling the fields makes a second
        // unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etChartSearchSearchBox = null;
        target.tvChartSearchMarket = null;
        target.ivChartSearchMarketIcon = null;
        target.tvChartSearchHistory = null;
        target.tvChartSearchWatchlist = null;
        target.llChartPageSelect_Fame = null;
        target.flChartSearchSubFrame = null;
    }
}
