/*
 * Assigns QuoteRelatedDetailActivity's two frame containers and its root LinearLayout from the
 * inflated view, and nulls them again on unbind. Each lookup checks both the resource id and the
 * view type. unbind also drops the stored target, so a second call throws instead of clearing
 * twice.
 */
package com.evvevik.magictrader.cn.quote.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class QuoteRelatedDetailActivity_ViewBinding implements Unbinder {
    
    private QuoteRelatedDetailActivity target;
    
    public QuoteRelatedDetailActivity_ViewBinding(QuoteRelatedDetailActivity target, View source) {
        this.target = target;
        // If this id is missing from the layout, or the view is not a FrameLayout, the lookup
        // throws and names the field in its message.
        target.flQuoteRelatedDetailHeader = Utils.findRequiredViewAsType(source, R.id.fl_quote_related_detail_header, "field 'flQuoteRelatedDetailHeader'", FrameLayout.class);
        target.flQuoteRelatedDetailContent = Utils.findRequiredViewAsType(source, R.id.fl_quote_related_detail_content, "field 'flQuoteRelatedDetailContent'", FrameLayout.class);
        target.activityQuoteRelatedDetail = Utils.findRequiredViewAsType(source, R.id.activity_quote_related_detail, "field 'activityQuoteRelatedDetail'", LinearLayout.class);
    }
    
    @Override
    public void unbind() {
        QuoteRelatedDetailActivity target = this.target;
        // A null target is the marker that this binding was already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing the target first makes any later unbind call hit the null check above.
            this.target = null;
            target.flQuoteRelatedDetailHeader = null;
            target.flQuoteRelatedDetailContent = null;
            target.activityQuoteRelatedDetail = null;
        }
    }
}
