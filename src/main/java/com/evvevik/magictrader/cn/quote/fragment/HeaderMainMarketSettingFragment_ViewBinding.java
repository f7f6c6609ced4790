/*
 * Binds the back button, title and root layout of HeaderMainMarketSettingFragment and sends
 * back-button clicks to its no-argument onViewClicked(). unbind() clears the three fields and the
 * one listener.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class HeaderMainMarketSettingFragment_ViewBinding implements Unbinder {
  private HeaderMainMarketSettingFragment target;

  /**
   * Kept only so unbind() can remove the click listener from the back button.
   */
  private View backButtonView;

  public HeaderMainMarketSettingFragment_ViewBinding(final HeaderMainMarketSettingFragment target,
      View source) {
    this.target = target;

    View view;
    // The back button is both a field and a click target, so it is found once and the same view is
    // cast and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_header_back_button, "field 'ivHeaderBackButton' and method 'onViewClicked'");
    target.ivHeaderBackButton = Utils.castView(view, R.id.iv_header_back_button, "field 'ivHeaderBackButton'", ImageView.class);
    backButtonView = view;
    // Debounced, which keeps a fast double tap from running onViewClicked, and so popping the
    // back-page stack, twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // The title and root are required but not clickable; a missing id or a wrong view type throws
    // here.
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", AutoResizeTextView.class);
    target.fragmentHeaderMainMarketSetting = Utils.findRequiredViewAsType(source, R.id.fragment_header_main_market_setting, "field 'fragmentHeaderMainMarketSetting'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HeaderMainMarketSettingFragment target = this.target;
    // Clearing target first makes a repeated unbind() throw rather than act twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeaderBackButton = null;
    target.tvHeaderTitle = null;
    target.fragmentHeaderMainMarketSetting = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
