/*
 * Connects HeaderWatchlistTagSettingFragment to its inflated header. For each of the four
 * clickable views (back icon, title, add icon, edit icon), the constructor looks the view up,
 * stores it in the fragment field, keeps its own reference and installs a listener that passes the
 * tapped view to onViewClicked. unbind reverses all of this for the four views.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class HeaderWatchlistTagSettingFragment_ViewBinding implements Unbinder {
  private HeaderWatchlistTagSettingFragment target;

  /**
   * These four references let unbind detach each listener independently of the fragment's fields,
   * which it nulls first.
   */
  private View backButtonView;

  private View titleView;

  private View addButtonView;

  private View editButtonView;

  public HeaderWatchlistTagSettingFragment_ViewBinding(
      final HeaderWatchlistTagSettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field and method if the id is
    // absent. findOptionalViewAsType, called on the view itself, returns that view when its id
    // matches, cast to the field's type.
    view = Utils.findRequiredView(source, R.id.ivWatchlistTagSettingHeaderBackButton, "field 'ivWatchlistTagSettingHeaderBackButton' and method 'onViewClicked'");
    target.ivWatchlistTagSettingHeaderBackButton = Utils.findOptionalViewAsType(view, R.id.ivWatchlistTagSettingHeaderBackButton, "field 'ivWatchlistTagSettingHeaderBackButton'", ImageView.class);
    backButtonView = view;
    // The view passed here is the one that was tapped, which lets onViewClicked tell the four
    // views apart with equals. The debouncer ignores taps that arrive before its posted re-enable
    // runs, so a double tap on the edit icon toggles editMode only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvWatchlistTagSettingHeaderTitle, "field 'tvWatchlistTagSettingHeaderTitle' and method 'onViewClicked'");
    target.tvWatchlistTagSettingHeaderTitle = Utils.findOptionalViewAsType(view, R.id.tvWatchlistTagSettingHeaderTitle, "field 'tvWatchlistTagSettingHeaderTitle'", AutoResizeTextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivWatchlistTagSettingHeaderAddButton, "field 'ivWatchlistTagSettingHeaderAddButton' and method 'onViewClicked'");
    target.ivWatchlistTagSettingHeaderAddButton = Utils.findOptionalViewAsType(view, R.id.ivWatchlistTagSettingHeaderAddButton, "field 'ivWatchlistTagSettingHeaderAddButton'", ImageView.class);
    addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivWatchlistTagSettingHeaderEditButton, "field 'ivWatchlistTagSettingHeaderEditButton' and method 'onViewClicked'");
    target.ivWatchlistTagSettingHeaderEditButton = Utils.findOptionalViewAsType(view, R.id.ivWatchlistTagSettingHeaderEditButton, "field 'ivWatchlistTagSettingHeaderEditButton'", ImageView.class);
    editButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    HeaderWatchlistTagSettingFragment target = this.target;
    // Guards against a second unbind: target is cleared before the fields, so a repeat call finds
    // null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWatchlistTagSettingHeaderBackButton = null;
    target.tvWatchlistTagSettingHeaderTitle = null;
    target.ivWatchlistTagSettingHeaderAddButton = null;
    target.ivWatchlistTagSettingHeaderEditButton = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
    titleView.setOnClickListener(null);
    titleView = null;
    addButtonView.setOnClickListener(null);
    addButtonView = null;
    editButtonView.setOnClickListener(null);
    editButtonView = null;
  }
}
