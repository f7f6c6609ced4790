/*
 * Wires the group edit header's views into the fragment and sends clicks on four of them to
 * onClickedView. For each view, the constructor finds the id in the inflated root and casts it to
 * the field's type. It keeps its own reference to the view and sets a debouncing click listener.
 * The root layout is bound but gets no listener. unbind nulls all five fragment fields, then
 * detaches and drops the four listened views. A second call throws because the first cleared
 * target.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class WatchlistSettingGroupEditHeaderFragment_ViewBinding implements Unbinder {
  private WatchlistSettingGroupEditHeaderFragment target;

  /**
   * These private references exist only so unbind can remove listeners after the fragment's fields
   * are already null.
   */
  private View viewBackButton;

  private View viewTitle;

  private View viewDeleteButton;

  private View viewCopyButton;

  public WatchlistSettingGroupEditHeaderFragment_ViewBinding(
      final WatchlistSettingGroupEditHeaderFragment target, View source) {
    this.target = target;

    View view;
    // The message names both the field and the method, so a missing id reports which binding
    // failed.
    view = Utils.findRequiredView(source, R.id.iv_watchlist_setting_header_back_button, "field 'ivWatchlistSettingHeaderBackButton' and method 'onClickedView'");
    target.ivWatchlistSettingHeaderBackButton = Utils.castView(view, R.id.iv_watchlist_setting_header_back_button, "field 'ivWatchlistSettingHeaderBackButton'", ImageView.class);
    viewBackButton = view;
    // One handler serves all four views; the fragment picks the action by comparing the passed
    // view with its fields.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedView(v);
      }
    });
    // The title is clickable too and takes the same handler as the back button.
    view = Utils.findRequiredView(source, R.id.tv_watchlist_setting_header_title, "field 'tvWatchlistSettingHeaderTitle' and method 'onClickedView'");
    target.tvWatchlistSettingHeaderTitle = Utils.castView(view, R.id.tv_watchlist_setting_header_title, "field 'tvWatchlistSettingHeaderTitle'", AutoResizeTextView.class);
    viewTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_watchlist_setting_header_delete_button, "field 'ivWatchlistSettingHeaderDeleteButton' and method 'onClickedView'");
    target.ivWatchlistSettingHeaderDeleteButton = Utils.castView(view, R.id.iv_watchlist_setting_header_delete_button, "field 'ivWatchlistSettingHeaderDeleteButton'", ImageView.class);
    viewDeleteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_watchlist_setting_header_copy_button, "field 'ivWatchlistSettingHeaderCopyButton' and method 'onClickedView'");
    target.ivWatchlistSettingHeaderCopyButton = Utils.castView(view, R.id.iv_watchlist_setting_header_copy_button, "field 'ivWatchlistSettingHeaderCopyButton'", ImageView.class);
    viewCopyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedView(v);
      }
    });
    // The root layout is bound as a field only, and this binding gives it no click listener.
    target.fragmentHeaderMain = Utils.findRequiredViewAsType(source, R.id.fragment_header_main, "field 'fragmentHeaderMain'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WatchlistSettingGroupEditHeaderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's fields are cleared before the listeners, which works because the views are
    // still held in this binding's own fields.
    target.ivWatchlistSettingHeaderBackButton = null;
    target.tvWatchlistSettingHeaderTitle = null;
    target.ivWatchlistSettingHeaderDeleteButton = null;
    target.ivWatchlistSettingHeaderCopyButton = null;
    target.fragmentHeaderMain = null;

    // Each listener captures the fragment through the final target parameter, so it is removed to
    // release the fragment with the binding.
    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
    viewTitle.setOnClickListener(null);
    viewTitle = null;
    viewDeleteButton.setOnClickListener(null);
    viewDeleteButton = null;
    viewCopyButton.setOnClickListener(null);
    viewCopyButton = null;
  }
}
