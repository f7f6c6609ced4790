/*
 * Links a ChartFooterHKStyleMenuFragment to the views of an inflated layout. The constructor looks
 * up each footer view by id in the source view, checks its type, and stores it in the fragment's
 * matching field. unbind later clears those fields and forgets the fragment, so one binding
 * instance can be released only once.
 */
package com.evvevik.nativechart.fragment.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.cwsi.cn.mtrader.activity.R;

public class ChartFooterHKStyleMenuFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled; it is set to null by unbind, and that null marks the
     * binding as cleared.
     */
    private ChartFooterHKStyleMenuFragment target;

    /**
     * source must be the inflated footer layout. findRequiredViewAsType throws
     * IllegalStateException when an id is absent, or when the view found is not of the requested
     * class. The quoted field name is used in that message, so a broken layout fails here rather
     * than later on a null field.
     */
    public ChartFooterHKStyleMenuFragment_ViewBinding(ChartFooterHKStyleMenuFragment target, View source) {
        this.target = target;

        // The option view is an ImageView. The period buttons from here to the chart type label
        // are AutoResizeTextViews.
        target.ivChartFooterChartOption = Utils.findRequiredViewAsType(source, R.id.iv_chart_footer_chart_option, "field 'ivChartFooterChartOption'", ImageView.class);
        target.tvChartFooterChartTypeOption = Utils.findRequiredViewAsType(source, R.id.tv_chart_footer_chart_type_option, "field 'tvChartFooterChartTypeOption'", AutoResizeTextView.class);
        target.tvChartFooterChartMins = Utils.findRequiredViewAsType(source, R.id.tv_chart_footer_chart_mins, "field 'tvChartFooterChartMins'", AutoResizeTextView.class);
        target.tvChartFooterChartDays = Utils.findRequiredViewAsType(source, R.id.tv_chart_footer_chart_days, "field 'tvChartFooterChartDays'", AutoResizeTextView.class);
        target.tvChartFooter5Days = Utils.findRequiredViewAsType(source, R.id.tv_chart_footer_5_days, "field 'tvChartFooter5Days'", AutoResizeTextView.class);
        target.tvChartFooter1Month = Utils.findRequiredViewAsType(source, R.id.tv_chart_footer_1_month, "field 'tvChartFooter1Month'", AutoResizeTextView.class);
        target.tvChartFooter3Months = Utils.findRequiredViewAsType(source, R.id.tv_chart_footer_3_months, "field 'tvChartFooter3Months'", AutoResizeTextView.class);
        target.tvChartFooter6Months = Utils.findRequiredViewAsType(source, R.id.tv_chart_footer_6_months, "field 'tvChartFooter6Months'", AutoResizeTextView.class);
        target.tvChartFooter1Year = Utils.findRequiredViewAsType(source, R.id.tv_chart_footer_1_year, "field 'tvChartFooter1Year'", AutoResizeTextView.class);
        target.tvChartFooter3Years = Utils.findRequiredViewAsType(source, R.id.tv_chart_footer_3_years, "field 'tvChartFooter3Years'", AutoResizeTextView.class);
        target.tvChartFooterChartType = Utils.findRequiredViewAsType(source, R.id.tv_chart_footer_chart_type, "field 'tvChartFooterChartType'", AutoResizeTextView.class);
        target.ivChartFooterChartExpand = Utils.findRequiredViewAsType(source, R.id.iv_chart_footer_chart_expand, "field 'ivChartFooterChartExpand'", ImageView.class);
        target.ivChartFooterChartSetting = Utils.findRequiredViewAsType(source, R.id.iv_chart_footer_chart_setting, "field 'ivChartFooterChartSetting'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The field is copied to a local and nulled before the views are cleared, so a second call
        // finds null and throws instead of clearing twice.
        ChartFooterHKStyleMenuFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's view fields drops its references to the destroyed layout. Any
        // fragment code that runs after this sees null views.
        target.ivChartFooterChartOption = null;
        target.tvChartFooterChartTypeOption = null;
        target.tvChartFooterChartMins = null;
        target.tvChartFooterChartDays = null;
        target.tvChartFooter5Days = null;
        target.tvChartFooter1Month = null;
        target.tvChartFooter3Months = null;
        target.tvChartFooter6Months = null;
        target.tvChartFooter1Year = null;
        target.tvChartFooter3Years = null;
        target.tvChartFooterChartType = null;
        target.ivChartFooterChartExpand = null;
        target.ivChartFooterChartSetting = null;
    }
}
