/*
 * Binds the back button, title, done label and root layout of HeaderTagSettingFragment by id and
 * type, and nulls them in unbind(). It adds no listeners, since the fragment attaches itself to
 * the views after binding.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class HeaderTagSettingFragment_ViewBinding implements Unbinder {
  private HeaderTagSettingFragment target;

  /**
   * Runs during ButterKnife.bind; each required lookup throws if its id is absent from source or
   * the view is of another class.
   */
  public HeaderTagSettingFragment_ViewBinding(HeaderTagSettingFragment target, View source) {
    this.target = target;

    target.ivTagSettingHeaderBackButton = Utils.findRequiredViewAsType(source, R.id.iv_tag_setting_header_back_button, "field 'ivTagSettingHeaderBackButton'", ImageView.class);
    target.tvTagSettingHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_tag_setting_header_title, "field 'tvTagSettingHeaderTitle'", AutoResizeTextView.class);
    target.tvTagSettingHeaderDoneLabel = Utils.findRequiredViewAsType(source, R.id.tv_tag_setting_header_done_label, "field 'tvTagSettingHeaderDoneLabel'", AutoResizeTextView.class);
    target.fragmentHeaderTagSetting = Utils.findRequiredViewAsType(source, R.id.fragment_header_tag_setting, "field 'fragmentHeaderTagSetting'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HeaderTagSettingFragment target = this.target;
    // target is cleared first, so calling unbind() again throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners the fragment set itself are left on the views.
    target.ivTagSettingHeaderBackButton = null;
    target.tvTagSettingHeaderTitle = null;
    target.tvTagSettingHeaderDoneLabel = null;
    target.fragmentHeaderTagSetting = null;
  }
}
