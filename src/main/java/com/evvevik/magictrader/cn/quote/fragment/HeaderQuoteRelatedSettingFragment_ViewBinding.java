/*
 * Binds the back button, title and root layout of HeaderQuoteRelatedSettingFragment. It attaches
 * one debounced listener to each of the two clickable views, and both call the fragment's
 * no-argument onViewClicked(). unbind() nulls the three fields and removes both listeners.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class HeaderQuoteRelatedSettingFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind(); a null value means the bindings are gone, and a further unbind() throws.
   */
  private HeaderQuoteRelatedSettingFragment target;

  /**
   * This field and the next are kept solely so unbind() can detach their listeners.
   */
  private View backButtonView;

  private View titleView;

  public HeaderQuoteRelatedSettingFragment_ViewBinding(
      final HeaderQuoteRelatedSettingFragment target, View source) {
    this.target = target;

    View view;
    // Found untyped first so the same view can be both cast into the field and given a listener; a
    // missing id or a wrong type throws.
    view = Utils.findRequiredView(source, R.id.iv_quote_related_setting_header_back_button, "field 'ivQuoteRelatedSettingHeaderBackButton' and method 'onViewClicked'");
    target.ivQuoteRelatedSettingHeaderBackButton = Utils.castView(view, R.id.iv_quote_related_setting_header_back_button, "field 'ivQuoteRelatedSettingHeaderBackButton'", ImageView.class);
    backButtonView = view;
    // Debouncing drops a tap that arrives before the listener has re-enabled itself, limiting
    // repeated pops of the back-page stack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // The title is a second back target, bound the same way as the back button.
    view = Utils.findRequiredView(source, R.id.tv_quote_related_header_title, "field 'tvQuoteRelatedHeaderTitle' and method 'onViewClicked'");
    target.tvQuoteRelatedHeaderTitle = Utils.castView(view, R.id.tv_quote_related_header_title, "field 'tvQuoteRelatedHeaderTitle'", AutoResizeTextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // The root needs no listener, so it is looked up and cast in one call.
    target.fragmentHeaderQuoteRelatedSetting = Utils.findRequiredViewAsType(source, R.id.fragment_header_quote_related_setting, "field 'fragmentHeaderQuoteRelatedSetting'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    HeaderQuoteRelatedSettingFragment target = this.target;
    // Nulling target first turns a second call into an exception instead of a repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivQuoteRelatedSettingHeaderBackButton = null;
    target.tvQuoteRelatedHeaderTitle = null;
    target.fragmentHeaderQuoteRelatedSetting = null;

    // Detaching the listeners stops late clicks from reaching a fragment whose fields are now
    // null.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
