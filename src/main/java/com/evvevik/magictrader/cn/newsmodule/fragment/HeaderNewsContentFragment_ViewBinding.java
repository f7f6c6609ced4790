/*
 * ButterKnife binding for HeaderNewsContentFragment. The constructor assigns the back button,
 * title, font-size button and header container from the inflated view, and unbind sets those four
 * fields and the target back to null. The fragment calls unbind from onDestroyView, and a second
 * call throws.
 */
package com.evvevik.magictrader.cn.newsmodule.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class HeaderNewsContentFragment_ViewBinding implements Unbinder {
  private HeaderNewsContentFragment target;

  public HeaderNewsContentFragment_ViewBinding(HeaderNewsContentFragment target, View source) {
    this.target = target;

    // A missing id or a wrong view type makes the lookup throw, with the quoted field name in the
    // message.
    target.ivHeaderBackButton = Utils.findRequiredViewAsType(source, R.id.iv_header_back_button, "field 'ivHeaderBackButton'", ImageView.class);
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
    target.ivHeaderFontSizeButton = Utils.findRequiredViewAsType(source, R.id.iv_header_font_size_button, "field 'ivHeaderFontSizeButton'", ImageView.class);
    target.fragmentHeaderQuote = Utils.findRequiredViewAsType(source, R.id.fragment_header_quote, "field 'fragmentHeaderQuote'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HeaderNewsContentFragment target = this.target;
    // target is null after the first unbind, so this guard fires on any repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeaderBackButton = null;
    target.tvHeaderTitle = null;
    target.ivHeaderFontSizeButton = null;
    target.fragmentHeaderQuote = null;
  }
}
