/*
 * Looks up the SecuredWebView field by id in the inflated research layout and sets it to null on
 * unbind; unbinding twice throws IllegalStateException.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.view.SecuredWebView;

public class QuoteRelatedResearchFragment_ViewBinding implements Unbinder {
  private QuoteRelatedResearchFragment target;

  public QuoteRelatedResearchFragment_ViewBinding(QuoteRelatedResearchFragment target,
      View source) {
    this.target = target;

    // The lookup fails if the layout lacks the id or holds another view type there.
    target.wvRelatedTest = Utils.findRequiredViewAsType(source, R.id.wv_related_test, "field 'wvRelatedTest'", SecuredWebView.class);
  }

  @Override
  public void unbind() {
    QuoteRelatedResearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvRelatedTest = null;
  }
}
