/*
 * Builds the preview shown before any search text: two child fragments, for top searches and
 * recent searches, placed in their own frames through the child fragment manager in one
 * transaction. Both children receive the very same arguments Bundle this fragment was given, so
 * they see the same SEARCH_MARKET and SEARCH_FOR_TRADE values.
 */
package com.evvevik.magictrader.cn.stocksearch.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.cwsi.cn.mtrader.activity.R;

public class StockSearchPreviewFragment extends BaseFragment {

    @BindView(R.id.fragment_stock_search)
    LinearLayout fragmentStockSearch;
    @BindView(R.id.fl_stock_search_top)
    FrameLayout flStockSearchTop;
    @BindView(R.id.fl_stock_search_recent)
    FrameLayout flStockSearchRecent;

    private StockSearchTopSearchFragment topSearchFragment = null;
    private StockSearchRecentSearchFragment recentSearchFragment = null;

    /**
     * Replaced by the SEARCH_MARKET argument whenever arguments exist, so a missing or null entry
     * leaves it null rather than MULTI_MARKET.
     */
    private Market market = Market.MULTI_MARKET;

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.STOCK_SEARCH_PREVIEW_FRAGMENT;
    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void unregisterReceivers() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stock_search, container, false);
        ButterKnife.bind(this, rootView);

        if (getArguments() != null) {
            market = (Market) getArguments().getSerializable("SEARCH_MARKET");
        }

        // New children are created each time the view is created, and replace puts them in place
        // of any earlier ones in the same frames.
        topSearchFragment = new StockSearchTopSearchFragment();
        recentSearchFragment = new StockSearchRecentSearchFragment();

        topSearchFragment.setArguments(getArguments());
        recentSearchFragment.setArguments(getArguments());

        // The child manager ties the children to this fragment's lifecycle and not to the
        // activity's.
        FragmentTransaction tx = getChildFragmentManager().beginTransaction();
        tx.replace(flStockSearchTop.getId(), topSearchFragment, topSearchFragment.getClass().getName());
        tx.replace(flStockSearchRecent.getId(), recentSearchFragment, recentSearchFragment.getClass().getName());
        tx.commit();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle args) {

    }


}
