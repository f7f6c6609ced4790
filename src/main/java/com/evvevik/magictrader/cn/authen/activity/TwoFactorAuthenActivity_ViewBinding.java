/*
 * Butter Knife view binding for TwoFactorAuthenActivity. The constructor finds the header, content
 * and bottom-menu frames in the source view and stores them in the activity's fields, and unbind
 * clears those fields again.
 */
package com.evvevik.magictrader.cn.authen.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class TwoFactorAuthenActivity_ViewBinding implements Unbinder {
    private TwoFactorAuthenActivity target;

    public TwoFactorAuthenActivity_ViewBinding(TwoFactorAuthenActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is absent or is not a FrameLayout, so a layout
        // missing any of these three frames fails at bind time.
        target.flTfaLoginHeader = Utils.findRequiredViewAsType(source, R.id.fl_tfa_login_header, "field 'flTfaLoginHeader'", FrameLayout.class);
        target.flTfaLoginContent = Utils.findRequiredViewAsType(source, R.id.fl_tfa_login_content, "field 'flTfaLoginContent'", FrameLayout.class);
        target.flTfaLoginBottomMenu = Utils.findRequiredViewAsType(source, R.id.fl_tfa_login_bottom_menu, "field 'flTfaLoginBottomMenu'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        TwoFactorAuthenActivity target = this.target;
        // A second unbind throws, because the first one has already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flTfaLoginHeader = null;
        target.flTfaLoginContent = null;
        target.flTfaLoginBottomMenu = null;
    }
}
