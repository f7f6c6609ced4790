/*
 * Binds thirteen views from a layout to fields of a HorizontalChartActivity, then clears them
 * again. The constructor looks up each view by id under source and stores it on the target. unbind
 * detaches the binding and nulls every field that the constructor set, so the activity must not
 * use these fields after unbind. The binding holds its target until unbind runs.
 */
package com.evvevik.nativechart.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class HorizontalChartActivity_ViewBinding implements Unbinder {
  /**
   * The constructor sets this and unbind clears it; null marks a binding that has already been
   * unbound.
   */
  private HorizontalChartActivity target;

  public HorizontalChartActivity_ViewBinding(HorizontalChartActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source or if the view is not of the given
    // class. The quoted field name is used only in that error message.
    target.ivHorizontalChartExpand = Utils.findRequiredViewAsType(source, R.id.iv_horizontal_chart_expand, "field 'ivHorizontalChartExpand'", ImageView.class);
    target.flChartHeaderFrame = Utils.findRequiredViewAsType(source, R.id.fl_chart_header_frame, "field 'flChartHeaderFrame'", FrameLayout.class);
    target.flChartMainFrame = Utils.findRequiredViewAsType(source, R.id.fl_chart_main_frame, "field 'flChartMainFrame'", FrameLayout.class);
    // This frame is bound as a RelativeLayout, unlike the FrameLayout frames around it, so its
    // field must have a compatible type.
    target.rlChartMainFrame = Utils.findRequiredViewAsType(source, R.id.rl_chart_main_frame, "field 'rlChartMainFrame'", RelativeLayout.class);
    target.flChartTranslogFrame = Utils.findRequiredViewAsType(source, R.id.fl_chart_translog_frame, "field 'flChartTranslogFrame'", FrameLayout.class);
    target.flChartRightMenuFrame = Utils.findRequiredViewAsType(source, R.id.fl_chart_right_menu_frame, "field 'flChartRightMenuFrame'", FrameLayout.class);
    target.flChartHeaderFooterFrame = Utils.findRequiredViewAsType(source, R.id.fl_chart_header_footer_frame, "field 'flChartHeaderFooterFrame'", FrameLayout.class);
    target.flChartSearchFrame = Utils.findRequiredViewAsType(source, R.id.fl_chart_search_frame, "field 'flChartSearchFrame'", FrameLayout.class);
    target.flChartDisclaimerFrame = Utils.findRequiredViewAsType(source, R.id.fl_chart_disclaimer_frame, "field 'flChartDisclaimerFrame'", FrameLayout.class);
    // This one is stored as a plain View, so no class check is made.
    target.vChartSearchSpace = Utils.findRequiredView(source, R.id.v_chart_search_space, "field 'vChartSearchSpace'");
    target.llChartSearch = Utils.findRequiredViewAsType(source, R.id.ll_chart_search, "field 'llChartSearch'", LinearLayout.class);
    target.flChartRightMenuResultFrame = Utils.findRequiredViewAsType(source, R.id.fl_chart_right_menu_result_frame, "field 'flChartRightMenuResultFrame'", FrameLayout.class);
    target.llChartRightMenuResult = Utils.findRequiredViewAsType(source, R.id.ll_chart_right_menu_result, "field 'llChartRightMenuResult'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HorizontalChartActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These are the same thirteen fields the constructor assigned, so the activity keeps no
    // reference to the views.
    target.ivHorizontalChartExpand = null;
    target.flChartHeaderFrame = null;
    target.flChartMainFrame = null;
    target.rlChartMainFrame = null;
    target.flChartTranslogFrame = null;
    target.flChartRightMenuFrame = null;
    target.flChartHeaderFooterFrame = null;
    target.flChartSearchFrame = null;
    target.flChartDisclaimerFrame = null;
    target.vChartSearchSpace = null;
    target.llChartSearch = null;
    target.flChartRightMenuResultFrame = null;
    target.llChartRightMenuResult = null;
  }
}
