/*
 * Connects the web view field of QuoteRelatedAnnounceFragment to its required view, and clears it
 * on unbind.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.SecuredWebView;

public class QuoteRelatedAnnounceFragment_ViewBinding implements Unbinder {
  private QuoteRelatedAnnounceFragment target;

  public QuoteRelatedAnnounceFragment_ViewBinding(QuoteRelatedAnnounceFragment target, View source) {
    this.target = target;

    target.wvRelatedTest = Utils.findRequiredViewAsType(source, R.id.wvRelatedTest, "field 'wvRelatedTest'", SecuredWebView.class);
  }

  @Override
  public void unbind() {
    QuoteRelatedAnnounceFragment target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvRelatedTest = null;
  }
}
