/*
 * Related tab bar for a warrant's snapshot detail quote. It takes all tab behaviour from
 * QuoteRelatedTabFragment and supplies only its fragment id and the saved tab list kept under the
 * warrant preference key.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.os.Bundle;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;

public class SnapshotDetailQuoteRelatedWarrantFragment extends QuoteRelatedTabFragment {
    @Override
    public FragmentId getFragmentId() {
        return FragmentId.SNAPSHOT_DETAIL_QUOTE_RELATED_WARRANT_FRAGMENT;
    }

    @Override
    public PreferenceKey getTabBarItems() {
        return PreferenceKey.QUOTE_RELATED_TAB_BAR_ITEM_LIST_WARRANT;
    }
    @Override public void unregisterReceivers() {}
    @Override public void registerReceivers() {}
    @Override public void onChildFragmentSwitch(FragmentId fragmentId, Bundle savedParams) {}
}
