/*
 * Assigns QuoteRelatedHorizontalActivity's one LinearLayout field from the inflated view, after
 * checking both its id and its type. unbind nulls the field and the stored target, so calling
 * unbind a second time throws.
 */
package com.evvevik.magictrader.cn.quote.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class QuoteRelatedHorizontalActivity_ViewBinding implements Unbinder {
    
    private QuoteRelatedHorizontalActivity target;
    
    public QuoteRelatedHorizontalActivity_ViewBinding(QuoteRelatedHorizontalActivity target, View source) {
        this.target = target;
        target.llActivityQuoteRelatedHorizontal = Utils.findRequiredViewAsType(source, R.id.ll_activity_quote_related_horizontal, "field 'llActivityQuoteRelatedHorizontal'", LinearLayout.class);
    }
    
    @Override
    public void unbind() {
        QuoteRelatedHorizontalActivity target = this.target;
        // A null target means this binding was already cleared once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.llActivityQuoteRelatedHorizontal = null;
        }
    }
}
