/*
 * Related tab bar for an index quote page that picks its saved tab list by the index's market.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.os.Bundle;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;

public class SnapshotIndexQuoteRelatedFragment extends QuoteRelatedTabFragment {
    @Override
    public FragmentId getFragmentId() {
        return FragmentId.SNAPSHOT_INDEX_QUOTE_RELATED_FRAGMENT;
    }

    @Override
    public PreferenceKey getTabBarItems() {
        if (getArguments() != null) {
            Market market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            // SH_A, SZ_A, SZ_N_CONNECT and SH_N_CONNECT use the SH_SZ index list; other markets,
            // and a fragment without arguments, use the general index list. If arguments exist but
            // hold no market, switching on null throws NullPointerException.
            switch (market) {
                case SH_A:
                case SZ_A:
                case SZ_N_CONNECT:
                case SH_N_CONNECT :
                    return PreferenceKey.QUOTE_RELATED_TAB_BAR_ITEM_LIST_SH_SZ_INDEX;
            }
        }
        return PreferenceKey.QUOTE_RELATED_TAB_BAR_ITEM_LIST_INDEX;
    }
    @Override public void unregisterReceivers() {}
    @Override public void registerReceivers() {}
    @Override public void onChildFragmentSwitch(FragmentId fragmentId, Bundle savedParams) {}
}
