/*
 * Copies three views from an inflated hierarchy into MainMarketSettingActivity's fields and clears
 * them again on unbind. The constructor looks up each view by resource id and expected type and
 * assigns it straight to the activity field. unbind nulls those fields and the stored target, so
 * the same binding can be cleared only once.
 */
package com.evvevik.magictrader.cn.quote.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

/**
 * 主市場設定頁面
 */
public class MainMarketSettingActivity_ViewBinding implements Unbinder {
    
    private MainMarketSettingActivity target;
    
    public MainMarketSettingActivity_ViewBinding(MainMarketSettingActivity target, View source) {
        this.target = target;
        // The quoted field name is used in the exception that findRequiredViewAsType throws when
        // the id is missing or the view has a different type.
        target.flSettingHeader = Utils.findRequiredViewAsType(source, R.id.fl_setting_header, "field 'flSettingHeader'", FrameLayout.class);
        target.flSettingContent = Utils.findRequiredViewAsType(source, R.id.fl_setting_content, "field 'flSettingContent'", FrameLayout.class);
        target.activityMainMarketSetting = Utils.findRequiredViewAsType(source, R.id.activity_main_market_setting, "field 'activityMainMarketSetting'", LinearLayout.class);
    }
    
    @Override
    public void unbind() {
        MainMarketSettingActivity target = this.target;
        // A null target means unbind already ran on this instance.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target reference is dropped before the fields are cleared, so a later unbind
            // call sees null and throws.
            this.target = null;
            target.flSettingHeader = null;
            target.flSettingContent = null;
            target.activityMainMarketSetting = null;
        }
    }
}
