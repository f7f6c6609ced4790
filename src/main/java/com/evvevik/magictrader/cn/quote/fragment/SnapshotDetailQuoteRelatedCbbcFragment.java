/*
 * Supplies the CBBC variant of a quote-related tab screen by returning its own fragment id and the
 * preference key that holds its tab bar items. Child fragment switches and receiver registration
 * are all left as no-ops.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.os.Bundle;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;

public class SnapshotDetailQuoteRelatedCbbcFragment extends QuoteRelatedTabFragment {
    @Override
    public FragmentId getFragmentId() {
        return FragmentId.SNAPSHOT_DETAIL_QUOTE_RELATED_CBBC_FRAGMENT;
    }

    @Override
    public PreferenceKey getTabBarItems() {
        return PreferenceKey.QUOTE_RELATED_TAB_BAR_ITEM_LIST_CBBC;
    }

    @Override
    public void onChildFragmentSwitch(final FragmentId fragmentId, final Bundle arguments) {

    }

    @Override
    public void unregisterReceivers(){
        // Override method so parent method is not called
    }

    @Override
    public void registerReceivers(){
        // Override method so parent method is not called
    }
}
