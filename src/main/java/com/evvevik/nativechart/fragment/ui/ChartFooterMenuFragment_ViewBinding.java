/*
 * Links a ChartFooterMenuFragment to its inflated footer layout. The constructor finds each
 * required view by id, checks its class, and writes it into the fragment's @BindView fields.
 * unbind nulls those fields and the stored fragment, and a second unbind throws
 * IllegalStateException.
 */
package com.evvevik.nativechart.fragment.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.cwsi.cn.mtrader.activity.R;

public class ChartFooterMenuFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind, and its null value is what unbind tests to detect a
     * repeated call.
     */
    private ChartFooterMenuFragment target;

    /**
     * This is the layout that supplies the day, week, month, season and year tick views. A view
     * whose id is absent, or whose class does not match, raises IllegalStateException naming the
     * quoted field, before the fragment can run initViews.
     */
    public ChartFooterMenuFragment_ViewBinding(ChartFooterMenuFragment target, View source) {
        this.target = target;

        target.ivChartFooterChartOption = Utils.findRequiredViewAsType(source, R.id.iv_chart_footer_chart_option, "field 'ivChartFooterChartOption'", ImageView.class);
        target.tvChartFooterChartTypeOption = Utils.findRequiredViewAsType(source, R.id.tv_chart_footer_chart_type_option, "field 'tvChartFooterChartTypeOption'", AutoResizeTextView.class);
        target.tvChartFooterChartMins = Utils.findRequiredViewAsType(source, R.id.tv_chart_footer_chart_mins, "field 'tvChartFooterChartMins'", AutoResizeTextView.class);
        target.tvChartFooterChartDays = Utils.findRequiredViewAsType(source, R.id.tv_chart_footer_chart_days, "field 'tvChartFooterChartDays'", AutoResizeTextView.class);
        target.tvChartFooterDayTicks = Utils.findRequiredViewAsType(source, R.id.tv_chart_footer_day_ticks, "field 'tvChartFooterDayTicks'", AutoResizeTextView.class);
        target.tvChartFooterWeekTicks = Utils.findRequiredViewAsType(source, R.id.tv_chart_footer_week_ticks, "field 'tvChartFooterWeekTicks'", AutoResizeTextView.class);
        target.tvChartFooterMonthTicks = Utils.findRequiredViewAsType(source, R.id.tv_chart_footer_month_ticks, "field 'tvChartFooterMonthTicks'", AutoResizeTextView.class);
        target.tvChartFooterSeasonTicks = Utils.findRequiredViewAsType(source, R.id.tv_chart_footer_season_ticks, "field 'tvChartFooterSeasonTicks'", AutoResizeTextView.class);
        target.tvChartFooterYearTicks = Utils.findRequiredViewAsType(source, R.id.tv_chart_footer_year_ticks, "field 'tvChartFooterYearTicks'", AutoResizeTextView.class);
        target.tvChartFooterChartType = Utils.findRequiredViewAsType(source, R.id.tv_chart_footer_chart_type, "field 'tvChartFooterChartType'", AutoResizeTextView.class);
        target.ivChartFooterChartExpand = Utils.findRequiredViewAsType(source, R.id.iv_chart_footer_chart_expand, "field 'ivChartFooterChartExpand'", ImageView.class);
        target.ivChartFooterChartSetting = Utils.findRequiredViewAsType(source, R.id.iv_chart_footer_chart_setting, "field 'ivChartFooterChartSetting'", ImageView.class);
    }

    @Override
    public void unbind() {
        ChartFooterMenuFragment target = this.target;
        // The check comes before any field is cleared, so a repeated call throws and leaves
        // nothing half cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each of the twelve bound fields is cleared, matching the constructor one for one.
        target.ivChartFooterChartOption = null;
        target.tvChartFooterChartTypeOption = null;
        target.tvChartFooterChartMins = null;
        target.tvChartFooterChartDays = null;
        target.tvChartFooterDayTicks = null;
        target.tvChartFooterWeekTicks = null;
        target.tvChartFooterMonthTicks = null;
        target.tvChartFooterSeasonTicks = null;
        target.tvChartFooterYearTicks = null;
        target.tvChartFooterChartType = null;
        target.ivChartFooterChartExpand = null;
        target.ivChartFooterChartSetting = null;
    }
}
