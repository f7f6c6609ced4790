/*
 * Wires HeaderWatchlistHorizontalTableSettingFragment to its layout. The constructor finds the
 * back icon and the title in the inflated view, stores them in the fragment's fields and routes
 * clicks on either one to onViewClicked. unbind clears those fields, removes both listeners and
 * drops its own references.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class HeaderWatchlistHorizontalTableSettingFragment_ViewBinding implements Unbinder {
  private HeaderWatchlistHorizontalTableSettingFragment target;

  /**
   * Kept so that unbind can still remove each listener after the fragment's own field has been set
   * to null; the same applies to titleView.
   */
  private View backButtonView;

  private View titleView;

  public HeaderWatchlistHorizontalTableSettingFragment_ViewBinding(
      final HeaderWatchlistHorizontalTableSettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing. findOptionalViewAsType is then called on the
    // found view itself, which matches its own id and so returns that same view cast to ImageView.
    view = Utils.findRequiredView(source, R.id.ivQuoteRelatedSettingHeaderBackButton, "field 'ivQuoteRelatedSettingHeaderBackButton' and method 'onViewClicked'");
    target.ivQuoteRelatedSettingHeaderBackButton = Utils.findOptionalViewAsType(view, R.id.ivQuoteRelatedSettingHeaderBackButton, "field 'ivQuoteRelatedSettingHeaderBackButton'", ImageView.class);
    backButtonView = view;
    // DebouncingOnClickListener drops further clicks until a posted re-enable runs on the main
    // thread, so a quick double tap on either view pops the back stack only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvQuoteRelatedHeaderTitle, "field 'tvQuoteRelatedHeaderTitle' and method 'onViewClicked'");
    target.tvQuoteRelatedHeaderTitle = Utils.findOptionalViewAsType(view, R.id.tvQuoteRelatedHeaderTitle, "field 'tvQuoteRelatedHeaderTitle'", AutoResizeTextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HeaderWatchlistHorizontalTableSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivQuoteRelatedSettingHeaderBackButton = null;
    target.tvQuoteRelatedHeaderTitle = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
