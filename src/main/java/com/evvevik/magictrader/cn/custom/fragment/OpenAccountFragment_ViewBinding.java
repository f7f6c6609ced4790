/*
 * Binds OpenAccountFragment's single ListView field from a root view, throwing if the id is
 * missing or not a ListView, and unbind nulls it once, throwing on a second call.
 */
package com.evvevik.magictrader.cn.custom.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.cwsi.cn.mtrader.activity.R;

public class OpenAccountFragment_ViewBinding implements Unbinder {
    private OpenAccountFragment target;

    public OpenAccountFragment_ViewBinding(OpenAccountFragment target, View source) {
        this.target = target;

        // Writes straight into the fragment's package-visible field, so the field's name and type
        // must match.
        target.lvOpenAccountList = Utils.findRequiredViewAsType(source, R.id.lv_open_account_list, "field 'lvOpenAccountList'", ListView.class);
    }

    @Override
    public void unbind() {
        OpenAccountFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvOpenAccountList = null;
    }
}
