/*
 * Connects the six index-bar views of QuoteIndexBarFragment to their fields, and clears them on
 * unbind. A missing id or a wrong type fails in the constructor, and a second unbind throws.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.CustomViewFlipper;

public class QuoteIndexBarFragment_ViewBinding implements Unbinder {
  private QuoteIndexBarFragment target;

  public QuoteIndexBarFragment_ViewBinding(QuoteIndexBarFragment target, View source) {
    this.target = target;

    target.vfMiniIndexBar = Utils.findRequiredViewAsType(source, R.id.vfMiniIndexBar, "field 'vfMiniIndexBar'", CustomViewFlipper.class);
    target.llMiniIndexBar = Utils.findRequiredViewAsType(source, R.id.llMiniIndexBar, "field 'llMiniIndexBar'", LinearLayout.class);
    target.llBigIndexBar = Utils.findRequiredViewAsType(source, R.id.llBigIndexBar, "field 'llBigIndexBar'", LinearLayout.class);
    target.llIndexBarLayout = Utils.findRequiredViewAsType(source, R.id.llIndexBarLayout, "field 'llIndexBarLayout'", LinearLayout.class);
    target.ivIndexBarIndicator = Utils.findRequiredViewAsType(source, R.id.ivIndexBarIndicator, "field 'ivIndexBarIndicator'", ImageView.class);
    // Looked up as a plain View, without a cast, because the field needs no more specific type.
    target.vBigIndexBarHover = Utils.findRequiredView(source, R.id.vBigIndexBarHover, "field 'vBigIndexBarHover'");
  }

  @Override
  public void unbind() {
    QuoteIndexBarFragment target = this.target;
    // Throws if the bindings were already cleared by an earlier call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vfMiniIndexBar = null;
    target.llMiniIndexBar = null;
    target.llBigIndexBar = null;
    target.llIndexBarLayout = null;
    target.ivIndexBarIndicator = null;
    target.vBigIndexBarHover = null;
  }
}
