/*
 * Binds the deal fragment's two chart ImageViews, ivVwap and ivMfiMf, by resource id from the
 * inflated root, throwing if either is missing or of another type; unbind nulls both fields and
 * throws IllegalStateException if called a second time.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;

public class QuoteRelatedDealFragment_ViewBinding implements Unbinder {
  private QuoteRelatedDealFragment target;

  public QuoteRelatedDealFragment_ViewBinding(QuoteRelatedDealFragment target, View source) {
    this.target = target;

    target.ivVwap = Utils.findRequiredViewAsType(source, R.id.ivVwap, "field 'ivVwap'", ImageView.class);
    target.ivMfiMf = Utils.findRequiredViewAsType(source, R.id.ivMfiMf, "field 'ivMfiMf'", ImageView.class);
  }

  @Override
  public void unbind() {
    QuoteRelatedDealFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ivVwap = null;
    target.ivMfiMf = null;
  }
}
