/*
 * Hosts stock search: a header frame and a content frame that switches between a preview fragment
 * and a results fragment. onCreate reads the market and trade flag from the launching Intent,
 * builds all three fragments with those values, and shows the header plus the preview. The
 * header's text changes arrive as local broadcasts with action STOCK_SEARCH_SYMBOL_UPDATE. The
 * receiver, registered only between onResume and onPause, uses them to swap the content frame.
 */
package com.evvevik.magictrader.cn.stocksearch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.magictrader.cn.common.activity.WatchlistEventActivity;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.watchlist.StockSearchFragment;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.stocksearch.fragment.HeaderStockSearchTitleFragment;
import com.evvevik.magictrader.cn.stocksearch.fragment.StockSearchPreviewFragment;

public class StockSearchActivity extends WatchlistEventActivity {
    /**
     * Theme attribute ids that getToolbarIds returns unchanged to the base activity.
     */
    private static final int[] menuIds = {
            R.attr.menu_item_1,
            R.attr.menu_item_2,
            R.attr.menu_item_3,
            R.attr.menu_item_4,
            R.attr.menu_item_5,
            R.attr.menu_item_6,
            R.attr.menu_item_7,
            R.attr.menu_item_8,
            R.attr.menu_item_9,
            R.attr.menu_item_10,
            R.attr.menu_item_11,
            R.attr.menu_item_12,
            R.attr.menu_item_13,
            R.attr.menu_item_14,
            R.attr.iconMarketHk, R.attr.iconMarketSh, R.attr.iconMarketSz, R.attr.iconMarketUs,
            R.attr.iconWatchlistSelected, R.attr.iconWatchlistUnselected
    };

    @BindView(R.id.fl_stock_search_header_frame)
    FrameLayout flStockSearchHeaderFrame;
    @BindView(R.id.fl_stock_search_content_frame)
    FrameLayout flStockSearchContentFrame;

    /**
     * All three fragments are created together in initFragments; resultFragment is not added there
     * and first appears when the receiver swaps it in.
     */
    private HeaderStockSearchTitleFragment headerFragment = null;
    private StockSearchFragment resultFragment = null;
    private StockSearchPreviewFragment previewFragment = null;
    private IntentFilter searchFilter;
    private BroadcastReceiver symbolReceiver;
    private boolean searchForTrade = false;

    /**
     * Null unless the launching Intent supplied SEARCH_MARKET; it is passed to the fragments as it
     * is, null included.
     */
    private Market searchMarket = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_search);
        ButterKnife.bind(StockSearchActivity.this);

        // buildArguments always returns a new Bundle, so this block runs on every create; the keys
        // read here are then removed from the Intent's ACTIVITY_ARGUMENT bundle, so a later read
        // of that bundle no longer finds them.
        if (buildArguments() != null) {
            searchMarket = (Market) getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("SEARCH_MARKET");
            searchForTrade = getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getBoolean("SEARCH_FOR_TRADE", false);
            getIntent().getBundleExtra("ACTIVITY_ARGUMENT").remove("SEARCH_MARKET");
            getIntent().getBundleExtra("ACTIVITY_ARGUMENT").remove("SEARCH_FOR_TRADE");
        }

        // Must follow the reads above, since initFragments copies searchMarket and searchForTrade
        // through buildArguments.
        initFragments();
        searchFilter = new IntentFilter();
        searchFilter.addAction("STOCK_SEARCH_SYMBOL_UPDATE");
        symbolReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A null extra counts as non-empty below, since "".equalsIgnoreCase(null) is
                // false. Cases: "12" with the preview shown swaps in the results; "" with the
                // results not added does nothing.
                String symbol = intent.getStringExtra("STOCK_SEARCH_STMBOL");

                // switch the content frame between the preview and the search results as the text changes
                if (!"".equalsIgnoreCase(symbol) || !resultFragment.isAdded()) {

                    // The content frame switches to the results only for non-empty text while the
                    // preview is shown. Once shown, resultFragment reads later text from this same
                    // broadcast itself.
                    if(previewFragment.isAdded() && !"".equalsIgnoreCase(symbol)){
                        resultFragment.setSearchText(symbol);
                        getSupportFragmentManager().beginTransaction()
                                .replace(flStockSearchContentFrame.getId(), resultFragment, resultFragment.getClass().getName())
                                .commit();
                    }

                } else {
                    // Reached only when the text is empty and resultFragment is added, which
                    // restores the preview.
                    getSupportFragmentManager().beginTransaction()
                            .replace(flStockSearchContentFrame.getId(), previewFragment, previewFragment.getClass().getName())
                            .commit();
                }

            }

        };

        // Runs after initFragments, so a flag read here changes only this field and not the
        // arguments the fragments already hold.
        if (getIntent().getBundleExtra("ACTIVITY_ID") != null) {
            searchForTrade = getIntent().getBundleExtra("ACTIVITY_ID").getBoolean("SEARCH_FOR_TRADE", false);
        }
    }

    /**
     * Adds the header and the preview in one transaction; replace rather than add removes any
     * fragment already in a frame first.
     */
    private void initFragments() {
        headerFragment = new HeaderStockSearchTitleFragment();
        resultFragment = new StockSearchFragment();
        previewFragment = new StockSearchPreviewFragment();

        headerFragment.setArguments(buildArguments());
        resultFragment.setArguments(buildArguments());
        previewFragment.setArguments(buildArguments());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(flStockSearchHeaderFrame.getId(), headerFragment, headerFragment.getClass().getName());

        transaction.replace(flStockSearchContentFrame.getId(), previewFragment, previewFragment.getClass().getName()).commit();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so text broadcast while the activity is paused is not received.
        LocalBroadcastManager.getInstance(StockSearchActivity.this).registerReceiver(symbolReceiver, searchFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(StockSearchActivity.this).unregisterReceiver(symbolReceiver);
    }

    /**
     * No-op; this screen swaps its content frame only from the broadcast receiver.
     */
    @Override
    protected void switchFragment(FragmentId fragmentId, Bundle buildArguments) {

    }

    @Override
    protected void onStartListening() {

    }

    @Override
    protected void onStopListening() {

    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.STOCK_SEARCH;
    }

    @Override
    protected int[] getToolbarIds() {
        return menuIds;
    }


    /**
     * Builds a fresh Bundle on each call, so each fragment gets its own copy of the current
     * searchForTrade and searchMarket values.
     */
    private Bundle buildArguments() {
        Bundle arguments = new Bundle();
        arguments.putBoolean("SEARCH_FOR_TRADE", searchForTrade);
        arguments.putSerializable("SEARCH_MARKET", searchMarket);
        return arguments;
    }

}
