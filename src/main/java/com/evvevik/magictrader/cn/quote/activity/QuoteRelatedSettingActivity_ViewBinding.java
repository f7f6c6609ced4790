/*
 * Assigns QuoteRelatedSettingActivity's header and content FrameLayouts and its root LinearLayout
 * from the inflated view, checking each id and type. Each lookup throws if the view is missing or
 * of the wrong class. unbind nulls all three fields and the stored target. A second unbind
 * therefore throws IllegalStateException rather than clearing again.
 */
package com.evvevik.magictrader.cn.quote.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class QuoteRelatedSettingActivity_ViewBinding implements Unbinder {
    
    private QuoteRelatedSettingActivity target;
    
    public QuoteRelatedSettingActivity_ViewBinding(QuoteRelatedSettingActivity target, View source) {
        this.target = target;
        // The field name in quotes appears in the exception message if the header container cannot
        // be found or cast.
        target.flQuoteRelatedSettingHeader = Utils.findRequiredViewAsType(source, R.id.fl_quote_related_setting_header, "field 'flQuoteRelatedSettingHeader'", FrameLayout.class);
        target.flQuoteRelatedSettingContent = Utils.findRequiredViewAsType(source, R.id.fl_quote_related_setting_content, "field 'flQuoteRelatedSettingContent'", FrameLayout.class);
        target.activityQuoteRelatedSetting = Utils.findRequiredViewAsType(source, R.id.activity_quote_related_setting, "field 'activityQuoteRelatedSetting'", LinearLayout.class);
    }
    
    @Override
    public void unbind() {
        QuoteRelatedSettingActivity target = this.target;
        // A null target marks a binding that unbind has already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target is dropped before the fields, so any later call fails at the null check.
            this.target = null;
            target.flQuoteRelatedSettingHeader = null;
            target.flQuoteRelatedSettingContent = null;
            target.activityQuoteRelatedSetting = null;
        }
    }
}
