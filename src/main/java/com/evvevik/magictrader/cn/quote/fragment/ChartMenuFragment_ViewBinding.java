/*
 * Connects a ChartMenuFragment to its inflated layout. The constructor looks up each tab label,
 * each tab layout, the spinner and the spinner's layout by id in the source view and stores them
 * on the fragment. It also routes clicks on the five tab layouts to the fragment's onViewClicked,
 * passing the clicked view. unbind runs once afterwards, nulling those fields and removing the
 * five click listeners; a second call throws.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.TriggerSelectionSpinner;

public class ChartMenuFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null.
   */
  private ChartMenuFragment target;

  /**
   * The five tab layouts that carry click listeners, kept so unbind can detach them.
   */
  private View viewTabToday;

  private View viewTab1wk;

  private View viewTab1m;

  private View viewTab3m;

  private View viewTab1yr;

  public ChartMenuFragment_ViewBinding(final ChartMenuFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description if the id is absent or the view has the wrong
    // type, so all these views must be present in the layout.
    target.tvTabTodayBtn = Utils.findRequiredViewAsType(source, R.id.tv_tab_today_btn, "field 'tvTabTodayBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_tab_today_btn, "field 'llTabTodayBtn' and method 'onViewClicked'");
    target.llTabTodayBtn = Utils.castView(view, R.id.ll_tab_today_btn, "field 'llTabTodayBtn'", LinearLayout.class);
    viewTabToday = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it after the
    // current one, so a quick double tap sends one chart request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the clicked view lets onViewClicked tell the tabs apart by comparing it with its
        // own layout fields.
        target.onViewClicked(p0);
      }
    });
    target.tvTab1wkBtn = Utils.findRequiredViewAsType(source, R.id.tv_tab_1wk_btn, "field 'tvTab1wkBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_tab_1wk_btn, "field 'llTab1wkBtn' and method 'onViewClicked'");
    target.llTab1wkBtn = Utils.castView(view, R.id.ll_tab_1wk_btn, "field 'llTab1wkBtn'", LinearLayout.class);
    viewTab1wk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTab1mBtn = Utils.findRequiredViewAsType(source, R.id.tv_tab_1m_btn, "field 'tvTab1mBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_tab_1m_btn, "field 'llTab1mBtn' and method 'onViewClicked'");
    target.llTab1mBtn = Utils.castView(view, R.id.ll_tab_1m_btn, "field 'llTab1mBtn'", LinearLayout.class);
    viewTab1m = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTab3mBtn = Utils.findRequiredViewAsType(source, R.id.tv_tab_3m_btn, "field 'tvTab3mBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_tab_3m_btn, "field 'llTab3mBtn' and method 'onViewClicked'");
    target.llTab3mBtn = Utils.castView(view, R.id.ll_tab_3m_btn, "field 'llTab3mBtn'", LinearLayout.class);
    viewTab3m = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTabYrBtn = Utils.findRequiredViewAsType(source, R.id.tv_tab_yr_btn, "field 'tvTabYrBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_tab_1yr_btn, "field 'llTab1yrBtn' and method 'onViewClicked'");
    target.llTab1yrBtn = Utils.castView(view, R.id.ll_tab_1yr_btn, "field 'llTab1yrBtn'", LinearLayout.class);
    viewTab1yr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The spinner gets no listener here; the fragment registers itself for selections when it sets
    // up the spinner.
    target.spnChartTimeChosen = Utils.findRequiredViewAsType(source, R.id.spn_chart_time_chosen, "field 'spnChartTimeChosen'", TriggerSelectionSpinner.class);
    target.llTabSpinnerBtn = Utils.findRequiredViewAsType(source, R.id.ll_tab_spinner_btn, "field 'llTabSpinnerBtn'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChartMenuFragment target = this.target;
    // Target is cleared before the fields are nulled, so a repeated unbind reaches this check and
    // throws.
    if (target == null)  throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTabTodayBtn = null;
    target.llTabTodayBtn = null;
    target.tvTab1wkBtn = null;
    target.llTab1wkBtn = null;
    target.tvTab1mBtn = null;
    target.llTab1mBtn = null;
    target.tvTab3mBtn = null;
    target.llTab3mBtn = null;
    target.tvTabYrBtn = null;
    target.llTab1yrBtn = null;
    target.spnChartTimeChosen = null;
    target.llTabSpinnerBtn = null;

    // Detaching each listener drops its reference to the fragment, which every anonymous listener
    // holds through the final target parameter.
    viewTabToday.setOnClickListener(null);
    viewTabToday = null;
    viewTab1wk.setOnClickListener(null);
    viewTab1wk = null;
    viewTab1m.setOnClickListener(null);
    viewTab1m = null;
    viewTab3m.setOnClickListener(null);
    viewTab3m = null;
    viewTab1yr.setOnClickListener(null);
    viewTab1yr = null;
  }
}
