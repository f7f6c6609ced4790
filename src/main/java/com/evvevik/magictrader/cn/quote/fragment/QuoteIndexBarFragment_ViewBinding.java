package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.QuoteResources;
import com.evvevik.magictrader.view.CustomViewFlipper;

public class QuoteIndexBarFragment_ViewBinding implements Unbinder {
  private QuoteIndexBarFragment target;

  public QuoteIndexBarFragment_ViewBinding(QuoteIndexBarFragment target, View source) {
    this.target = target;

    target.vfMiniIndexBar = Utils.findRequiredViewAsType(source, QuoteResources.IdRes.vfMiniIndexBar, "field 'vfMiniIndexBar'", CustomViewFlipper.class);
    target.llMiniIndexBar = Utils.findRequiredViewAsType(source, QuoteResources.IdRes.llMiniIndexBar, "field 'llMiniIndexBar'", LinearLayout.class);
    target.llBigIndexBar = Utils.findRequiredViewAsType(source, QuoteResources.IdRes.llBigIndexBar, "field 'llBigIndexBar'", LinearLayout.class);
    target.llIndexBarLayout = Utils.findRequiredViewAsType(source, QuoteResources.IdRes.llIndexBarLayout, "field 'llIndexBarLayout'", LinearLayout.class);
    target.ivIndexBarIndicator = Utils.findRequiredViewAsType(source, QuoteResources.IdRes.ivIndexBarIndicator, "field 'ivIndexBarIndicator'", ImageView.class);
    target.vBigIndexBarHover = Utils.findRequiredView(source, QuoteResources.IdRes.vBigIndexBarHover, "field 'vBigIndexBarHover'");
  }

  @Override
  public void unbind() {
    QuoteIndexBarFragment target = this.target;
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
