/*
 * Binds and releases the single web view of the futures quote fragment: the constructor stores it
 * in the fragment's field, and unbind, allowed once, nulls it.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.SecuredWebView;

public class QuoteRelatedFuturesFragment_ViewBinding implements Unbinder {
    private QuoteRelatedFuturesFragment target;

    public QuoteRelatedFuturesFragment_ViewBinding(QuoteRelatedFuturesFragment target, View source) {
        this.target = target;

        // Throws IllegalStateException if the id is absent or not a SecuredWebView.
        target.wvRelatedTest = Utils.findRequiredViewAsType(source, R.id.wv_related_test, "field 'wvRelatedTest'", SecuredWebView.class);
    }

    @Override
    public void unbind() {
        QuoteRelatedFuturesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wvRelatedTest = null;
    }
}
