/*
 * Picks the preference key that holds the tab bar item list for the related-quote tabs, based on
 * the market in the fragment arguments. The receiver hooks and the child-switch callback do
 * nothing.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.os.Bundle;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;

public class RelatedQuoteFragment extends QuoteRelatedTabFragment
{
    @Override
    public PreferenceKey getTabBarItems()
    {
        // With no arguments, the result is the generic stock list key. HKEX and any market not
        // named in the switch get that same key.
        if (getArguments() != null)
        {
            // This uses the same "DETAILSQUOTE_MAKRET" key, spelled the same way, that
            // SubPageFragment.openDetailQuote writes the market under.
            Market market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");

            switch (market)
            {
                // The two connect markets share one key, which differs from the US one.
                case SH_N_CONNECT:
                case SZ_N_CONNECT:
                    return PreferenceKey.QUOTE_RELATED_TAB_BAR_ITEM_LIST_SH_SZ_STOCK;

                case USEX:
                    return PreferenceKey.QUOTE_RELATED_TAB_BAR_ITEM_LIST_US_STOCK;

                case HKEX:
                default:
                    return PreferenceKey.QUOTE_RELATED_TAB_BAR_ITEM_LIST_STOCK;
            }
        }

        return PreferenceKey.QUOTE_RELATED_TAB_BAR_ITEM_LIST_STOCK;
    }

    @Override
    public void registerReceivers()
    {
    }

    @Override
    public void unregisterReceivers()
    {
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle)
    {
    }

    @Override
    public FragmentId getFragmentId()
    {
        return FragmentId.SNAPSHOT_DETAIL_QUOTE_RELATED_FRAGMENT;
    }
}
