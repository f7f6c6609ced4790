/*
 * Assigns the settings layout's drag-sort list and its container to fields of
 * MainMarketSettingFragment, and clears them again in unbind.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.view.dslv.DragSortListView;

public class MainMarketSettingFragment_ViewBinding implements Unbinder {
    private MainMarketSettingFragment target;

    public MainMarketSettingFragment_ViewBinding(MainMarketSettingFragment target, View source) {
        this.target = target;

        // The lookup throws, naming the field, if the id is missing or the view is not a
        // DragSortListView.
        target.lvQuoteRelatedSettingList = Utils.findRequiredViewAsType(source, R.id.lvQuoteRelatedSettingList, "field 'lvQuoteRelatedSettingList'", DragSortListView.class);
        target.fragmentQuoteRelatedSetting = Utils.findRequiredViewAsType(source, R.id.fragmentQuoteRelatedSetting, "field 'fragmentQuoteRelatedSetting'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MainMarketSettingFragment target = this.target;
        // Unbinding twice throws, so onDestroyView() must run only once for each onCreateView.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target makes any later unbind fail the check above.
        this.target = null;

        // After unbind the fragment no longer refers to the destroyed views.
        target.lvQuoteRelatedSettingList = null;
        target.fragmentQuoteRelatedSetting = null;
    }
}
