/*
 * Binds the header and content FrameLayouts of a WebPageActivity from a source view, failing at
 * bind time if either id is missing or of the wrong class. unbind nulls both fields and throws
 * IllegalStateException on any call after the first.
 */
package com.evvevik.magictrader.cn.quote.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class WebPageActivity_ViewBinding implements Unbinder {
  private WebPageActivity target;

  public WebPageActivity_ViewBinding(WebPageActivity target, View source) {
    this.target = target;

    target.flWebTopRankHeader = Utils.findRequiredViewAsType(source, R.id.flWebTopRankHeader, "field 'flWebTopRankHeader'", FrameLayout.class);
    target.flWebTopRankContent = Utils.findRequiredViewAsType(source, R.id.flWebTopRankContent, "field 'flWebTopRankContent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    WebPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flWebTopRankHeader = null;
    target.flWebTopRankContent = null;
  }
}
