/*
 * Binds three header views of the tag-setting fragment to its fields and sends their clicks to the
 * fragment's onViewClicked, and unbind undoes both. The constructor finds each view by id in the
 * given root and casts it to the field's type. It also keeps the view in a private field so unbind
 * can later remove the listener. Each listener is a ButterKnife debouncing wrapper, which filters
 * clicks that come in quick succession. unbind may run once; a second call throws
 * IllegalStateException because the first call cleared target.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class HeaderWatchlistTagSettingSpecificTagFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here is how a repeated unbind is detected.
   */
  private HeaderWatchlistTagSettingSpecificTagFragment target;

  /**
   * Held only so unbind can detach the listener after the fragment's own field has been nulled.
   */
  private View viewBackButton;

  private View viewTitle;

  private View viewDone;

  public HeaderWatchlistTagSettingSpecificTagFragment_ViewBinding(
      final HeaderWatchlistTagSettingSpecificTagFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the inflated layout; the description string
    // names the field and the method for that error.
    view = Utils.findRequiredView(source, R.id.iv_watchlist_tag_setting_header_back_button, "field 'ivWatchlistTagSettingHeaderBackButton' and method 'onViewClicked'");
    // castView fails if the view found under this id is not an ImageView.
    target.ivWatchlistTagSettingHeaderBackButton = Utils.castView(view, R.id.iv_watchlist_tag_setting_header_back_button, "field 'ivWatchlistTagSettingHeaderBackButton'", ImageView.class);
    viewBackButton = view;
    // All three listeners call the same onViewClicked with the clicked view, so the fragment has
    // to tell the buttons apart by that argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_watchlist_tag_setting_header_title, "field 'tvWatchlistTagSettingHeaderTitle' and method 'onViewClicked'");
    target.tvWatchlistTagSettingHeaderTitle = Utils.castView(view, R.id.tv_watchlist_tag_setting_header_title, "field 'tvWatchlistTagSettingHeaderTitle'", AutoResizeTextView.class);
    viewTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_watchlist_tag_setting_header_done, "field 'tvWatchlistTagSettingHeaderDone' and method 'onViewClicked'");
    target.tvWatchlistTagSettingHeaderDone = Utils.castView(view, R.id.tv_watchlist_tag_setting_header_done, "field 'tvWatchlistTagSettingHeaderDone'", TextView.class);
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy keeps the fragment reachable for clearing its fields after this.target has been
    // set to null.
    HeaderWatchlistTagSettingSpecificTagFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWatchlistTagSettingHeaderBackButton = null;
    target.tvWatchlistTagSettingHeaderTitle = null;
    target.tvWatchlistTagSettingHeaderDone = null;

    // The anonymous listeners capture the fragment, so removing them stops views that outlive the
    // binding from holding it.
    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
    viewTitle.setOnClickListener(null);
    viewTitle = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
