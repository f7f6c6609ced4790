/*
 * Runs a chart stock-search screen: a search box, a market label and History/Watchlist tabs sit
 * above one sub-frame, and onChildFragmentSwitch swaps the child fragment shown in it. Typing text
 * swaps in the search-result fragment, or broadcasts the new text to it once it is added. Clearing
 * the text brings back the tab row and a watchlist picked by the HKEX feed type. The market and
 * quote number start from the arguments, the market can change through a local broadcast, and
 * buildArguments packs both for every child. onPause writes the market back into the activity's
 * intent.
 */
package com.evvevik.nativechart.fragment.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.chart.period.ChartPeriod;
import com.evvevik.chart.period.ChartTickFrequency;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.fragment.snapshot.WatchlistSnapshotFragment;
import com.evvevik.magictrader.cn.common.fragment.snapshot.WatchlistStreamingFragment;
import com.evvevik.magictrader.cn.common.fragment.watchlist.SearchHistoryFragment;
import com.evvevik.magictrader.cn.common.fragment.watchlist.StockSearchFragment;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.KeyboardUtil;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.trade.fragment.TradePositionFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeQuoteBeforeLoginFragment;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.nativechart.dialog.MarketDialog;
import com.evvevik.nativechart.settings.ChartSettings;

public class ChartSearchFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bound from R.layout.CHART_SEARCH by ButterKnife.bind in onCreateView. These fields are null
     * before that call and again after the unbind in onDestroyView.
     */
    @BindView(R.id.SEARCH_BOX) EditText etChartSearchSearchBox;
    @BindView(R.id.MARKET_TEXT) AutoResizeTextView tvChartSearchMarket;
    @BindView(R.id.MARKET_ICON) ImageView ivChartSearchMarketIcon;
    @BindView(R.id.HISTORY_TEXT) AutoResizeTextView tvChartSearchHistory;
    @BindView(R.id.WATCHLIST_TEXT) AutoResizeTextView tvChartSearchWatchlist;
    @BindView(R.id.PAGE_SELECT) LinearLayout llChartPageSelect_Fame;
    @BindView(R.id.SUB_FRAME) FrameLayout flChartSearchSubFrame;

    /**
     * Returned by ButterKnife.bind. onDestroyView calls unbind on it, which nulls the view fields
     * above.
     */
    Unbinder unbinder;

    /**
     * Created once in showHistoryFragment and reused afterwards. Its isAdded state decides whether
     * search text goes through a fresh attach or through a broadcast update.
     */
    private StockSearchFragment searchResultFragment;
    /**
     * Stays MULTI_MARKET unless the arguments carry CHART_SEARCH_MARKET. It is later replaced by
     * the CHART_CHANGE_SEARCH_MARKET broadcast.
     */
    private Market market = Market.MULTI_MARKET;
    private String quoteNum = "00001";

    /**
     * registerReceivers hands this filter and searchReceiver to LocalBroadcastManager, so
     * onCreateView must build both first.
     */
    private IntentFilter searchFilter;
    private BroadcastReceiver searchReceiver;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.CHART_SEARCH, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Get arguments from previous fragment
        if (getArguments() != null) {
            // getString yields null when the key is missing. So any arguments bundle replaces the
            // "00001" default, even one without DETAILSQUOTE_NUM.
            quoteNum = getArguments().getString("DETAILSQUOTE_NUM");
            // The market is read only when present, so a bundle without it keeps MULTI_MARKET.
            if (getArguments().getSerializable("CHART_SEARCH_MARKET") != null)
                market = (Market) getArguments().getSerializable("CHART_SEARCH_MARKET");
        }

        // Runs after the arguments are read, because buildArguments packs market and quoteNum. It
        // also creates searchResultFragment before initViews adds the text watcher that
        // dereferences it.
        showHistoryFragment();
        initViews();
        searchFilter = new IntentFilter();
        searchFilter.addAction("CHART_CHANGE_SEARCH_MARKET");

        searchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("CHART_CHANGE_SEARCH_MARKET")) {
                    // The stored market is what buildArguments hands to later children and what
                    // onPause saves back to the activity.
                    market = (Market) intent.getSerializableExtra("MARKET");
                    // Only the label is refreshed here. The current child keeps the arguments it
                    // was built with until the next switch.
                    tvChartSearchMarket.setText(marketLabelRes(market));
                }
            }
        };

        return view;
    }

    /**
     * Sets the label and hint text, routes every clickable view to onClick, and attaches the
     * watcher that drives the sub-frame from the search text.
     */
    private void initViews() {
        // Market Label
        tvChartSearchMarket.setText(marketLabelRes(market));
        // A click on the market label opens MarketDialog through onClick.
        tvChartSearchMarket.setOnClickListener(this);

        // String Resources
        etChartSearchSearchBox.setHint(R.string.SEARCH_HINT);
        tvChartSearchHistory.setText(R.string.HISTORY_LABEL);
        tvChartSearchWatchlist.setText(R.string.WATCHLIST_LABEL);

        // On Clicks
        etChartSearchSearchBox.setOnClickListener(this);
        tvChartSearchHistory.setOnClickListener(this);
        tvChartSearchWatchlist.setOnClickListener(this);

        etChartSearchSearchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that EmptyChecks.isEmpty does not treat as empty hides the tab row so that
                // the results take its space.
                if (!EmptyChecks.isEmpty(s.toString())) {
                    hidePageSelect();

                    // Show search results, or update the one already shown
                    if (!searchResultFragment.isAdded()) {
                        onChildFragmentSwitch(FragmentId.STOCK_SEARCH_RESULT_FRAGMENT, null);
                        searchResultFragment.setSearchText(s.toString());
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("STOCK_SEARCH_SYMBOL_UPDATE");
                        // A receiver must read the text under exactly the key STOCK_SEARCH_STMBOL.
                        intent.putExtra("STOCK_SEARCH_STMBOL", s.toString());
                        LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
                    }
                } else {
                    // Show Page Select
                    showPageSelect();

                    // Streaming versus snapshot is chosen from the HKEX entry of the pending
                    // requests, whatever the current market is. Any value other than STREAMING,
                    // null included, picks the snapshot list.
                    if(AppState.getInstance().getPendingRequests().get(Market.HKEX) == QuoteFeedType.STREAMING)
                        onChildFragmentSwitch(FragmentId.WATCHLIST_CHART_LIST_STREAMING_FRAGMENT, null);
                    else
                        onChildFragmentSwitch(FragmentId.WATCHLIST_CHART_LIST_SNAPSHOT_FRAGMENT, null);

                }
            }
        });
    }

    /**
     * Commits a SearchHistoryFragment with buildArguments into the sub-frame, then creates the
     * single searchResultFragment used while this view lives.
     */
    private void showHistoryFragment() {
        // Initialize with Search History Fragment
        FragmentTransaction fragmentManager = getChildFragmentManager().beginTransaction();
        SearchHistoryFragment fragment = new SearchHistoryFragment();
        fragment.setArguments(buildArguments());
        // replace removes whatever child is in the sub-frame. The class name serves as the tag.
        fragmentManager.replace(flChartSearchSubFrame.getId(), fragment, SearchHistoryFragment.class.getName());
        fragmentManager.commit();

        // No arguments are set yet; the STOCK_SEARCH_RESULT_FRAGMENT case sets them on the first
        // attach.
        searchResultFragment = new StockSearchFragment();
    }

    /**
     * Packs the chart settings and the current market and quote into a fresh Bundle for one child.
     * The market goes under DETAILSQUOTE_MAKRET, TRADE_MARKET and SEARCH_MARKET, plus its
     * TRADE_EXCHANGE form, so a child reading any of these keys gets the same market.
     */
    private Bundle buildArguments() {
        // Defaults are written back to ChartSettings only when both extras are null. For example,
        // a primary of ONE_DAY with a null secondary leaves the secondary null in the Bundle.
        if (ChartSettings.getInstance().getPrimaryExtra() == null && ChartSettings.getInstance().getSecondaryExtra() == null) {
            ChartSettings.getInstance().setPrimaryExtra(ChartPeriod.ONE_DAY);
            ChartSettings.getInstance().setSecondaryExtra(ChartTickFrequency.ONE_MINUTE);
        }

        Bundle args = new Bundle();
        args.putSerializable("CHART_TICKFREQUENCY", ChartSettings.getInstance().getSecondaryExtra());
        args.putSerializable("CHART_DURATION", ChartSettings.getInstance().getPrimaryExtra());
        args.putSerializable("DETAILSQUOTE_MAKRET", market);
        // quoteNum is stored with putSerializable, but it is still a String value, so children can
        // read it with getString.
        args.putSerializable("DETAILSQUOTE_NUM", quoteNum);
        args.putSerializable("TRADE_MARKET", market);
        args.putSerializable("TRADE_EXCHANGE", MarketCodeConverter.getInstance().toTradeMarket(market));
        args.putSerializable("SEARCH_MARKET", market);
        return args;
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.CHART_SEARCH_FRAGMENT;
    }

    @Override
    public void registerReceivers() {
        // Paired with unregisterReceivers; market follows the broadcast only while the receiver is
        // registered.
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(searchReceiver, searchFilter);
    }

    @Override
    public void unregisterReceivers() {
        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(searchReceiver);
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle arguments) {
        switch (fragmentId){

            case TRADE_POSITION:
                // A non-empty account code for the current trade region gets the position list
                // with full arguments. Otherwise the pre-login quote fragment is shown, with no
                // arguments.
                if (!EmptyChecks.isEmpty(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()))) {
                    // Initialize with Position Fragment
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    TradePositionFragment positionFragment = new TradePositionFragment();
                    positionFragment.setArguments(buildArguments());
                    transaction.replace(flChartSearchSubFrame.getId(), positionFragment, TradePositionFragment.class.getName());
                    transaction.commit();
                } else {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    TradeQuoteBeforeLoginFragment quoteFragment = new TradeQuoteBeforeLoginFragment();
                    transaction.replace(flChartSearchSubFrame.getId(), quoteFragment, TradeQuoteBeforeLoginFragment.class.getName());
                    transaction.commit();
                }
                break;

            case WATCHLIST_CHART_LIST_SNAPSHOT_FRAGMENT:
                // Show the snapshot watchlist
                FragmentTransaction snapshotTransaction = getChildFragmentManager().beginTransaction();
                WatchlistSnapshotFragment snapshotFragment = new WatchlistSnapshotFragment();
                snapshotFragment.setArguments(buildArguments());
                snapshotTransaction.replace(flChartSearchSubFrame.getId(), snapshotFragment, WatchlistSnapshotFragment.class.getName());
                snapshotTransaction.commit();
                break;

            case WATCHLIST_CHART_LIST_STREAMING_FRAGMENT:
                // Show the streaming watchlist
                FragmentTransaction streamingTransaction = getChildFragmentManager().beginTransaction();
                WatchlistStreamingFragment streamingFragment = new WatchlistStreamingFragment();
                streamingFragment.setArguments(buildArguments());
                streamingTransaction.replace(flChartSearchSubFrame.getId(), streamingFragment, WatchlistStreamingFragment.class.getName());
                streamingTransaction.commit();

                break;

            case STOCK_SEARCH_RESULT_FRAGMENT:
                // The attach is skipped while the single instance is already added, so repeated
                // taps on the search box don't rebuild it.
                if (!searchResultFragment.isAdded()) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

                    // A later attach reuses the Bundle from the first one and refreshes only tick
                    // frequency, duration and search market. Here missing settings fall back to
                    // DAILY and THREE_YEARS, not the ONE_DAY/ONE_MINUTE defaults of
                    // buildArguments.
                    if (searchResultFragment.getArguments() != null) {
                        searchResultFragment.getArguments().putSerializable("CHART_TICKFREQUENCY", ChartSettings.getInstance().getSecondaryExtra() != null ? ChartSettings.getInstance().getSecondaryExtra() : ChartTickFrequency.DAILY);
                        searchResultFragment.getArguments().putSerializable("CHART_DURATION", ChartSettings.getInstance().getPrimaryExtra() != null ? ChartSettings.getInstance().getPrimaryExtra() : ChartPeriod.THREE_YEARS);
                        searchResultFragment.getArguments().putSerializable("SEARCH_MARKET", market);
                    }else {
                        // The first attach gets the full argument set, which also fills in the
                        // ChartSettings defaults when both are unset.
                        searchResultFragment.setArguments(buildArguments());
                    }

                    transaction.replace(flChartSearchSubFrame.getId(), searchResultFragment, StockSearchFragment.class.getName());
                    transaction.commit();
                }
                break;

            case CHART_STOCK_SEARCH_HISTORY_FRAGMENT:
                // Initialize with Search History Fragment
                FragmentTransaction historyTransaction = getChildFragmentManager().beginTransaction();
                SearchHistoryFragment historyFragment = new SearchHistoryFragment();
                historyFragment.setArguments(buildArguments());
                historyTransaction.replace(flChartSearchSubFrame.getId(), historyFragment, SearchHistoryFragment.class.getName());
                historyTransaction.commit();
                break;


        }
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtil.hideKeyboard(getParentActivity());
        // Stores the current market under CHART_SEARCH_MARKET, the key onCreateView reads its
        // starting market from, inside the activity intent's ACTIVITY_ARGUMENT bundle.
        getParentActivity().getIntent().getBundleExtra("ACTIVITY_ARGUMENT").putSerializable("CHART_SEARCH_MARKET", market);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields. A second unbind throws.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        // Any click other than on the search box dismisses the soft keyboard.
        if (!v.equals(etChartSearchSearchBox))
            KeyboardUtil.hideKeyboard(getParentActivity());

        // Tapping the search box opens the results view even before any text is typed, and removes
        // both tab highlights.
        if (v.equals(etChartSearchSearchBox)) {
            hidePageSelect();
            resetTabStyles();
            onChildFragmentSwitch(FragmentId.STOCK_SEARCH_RESULT_FRAGMENT, null);
        } else if (v.equals(tvChartSearchHistory)) {
            resetTabStyles();
            // resetTabStyles runs first, so only the tapped tab ends up with SELECTED_TAB_COLOR.
            ViewStyler.setBackgroundColorRes(v, getParentActivity(), R.attr.SELECTED_TAB_COLOR);
            onChildFragmentSwitch(FragmentId.CHART_STOCK_SEARCH_HISTORY_FRAGMENT, null);
        } else if (v.equals(tvChartSearchWatchlist)) {
            resetTabStyles();
            ViewStyler.setBackgroundColorRes(v, getParentActivity(), R.attr.SELECTED_TAB_COLOR);
            if(AppState.getInstance().getPendingRequests().get(Market.HKEX) == QuoteFeedType.STREAMING)
                onChildFragmentSwitch(FragmentId.WATCHLIST_CHART_LIST_STREAMING_FRAGMENT, null);
            else
                onChildFragmentSwitch(FragmentId.WATCHLIST_CHART_LIST_SNAPSHOT_FRAGMENT, null);
        } else if (v.equals(tvChartSearchMarket)) {

            // The dialog gets the icon view and the current market. In this class the receiver in
            // onCreateView is what updates market afterwards.
            MarketDialog marketDialog = new MarketDialog(getParentActivity(), ivChartSearchMarketIcon, market);
            marketDialog.show();
        }
    }

    /**
     * Collapses the tab row with weight 0 and GONE, and gives the sub-frame weight 87. That equals
     * showPageSelect's 79 + 8, so the frame takes the whole share the two had together. The
     * weights are edited on the existing LayoutParams, and the visibility change requests the
     * layout pass that picks them up.
     */
    private void hidePageSelect() {
        LinearLayout.LayoutParams searchParam = (LinearLayout.LayoutParams) llChartPageSelect_Fame.getLayoutParams();
        searchParam.weight = 0f;

        llChartPageSelect_Fame.setVisibility(View.GONE);

        LinearLayout.LayoutParams frameParam = (LinearLayout.LayoutParams) flChartSearchSubFrame.getLayoutParams();
        frameParam.weight = 87f;
    }

    /**
     * Reverses hidePageSelect: the frame gets 79, the tab row gets 8, and then the row is made
     * visible.
     */
    private void showPageSelect() {
        LinearLayout.LayoutParams frameParam = (LinearLayout.LayoutParams) flChartSearchSubFrame.getLayoutParams();
        frameParam.weight = 79f;

        LinearLayout.LayoutParams searchParam = (LinearLayout.LayoutParams) llChartPageSelect_Fame.getLayoutParams();
        searchParam.weight = 8f;

        // Show Other Views
        llChartPageSelect_Fame.setVisibility(View.VISIBLE);
    }

    /**
     * Sets both tabs to DEFAULT_TAB_COLOR; callers then highlight one tab or none.
     */
    private void resetTabStyles() {
        ViewStyler.setBackgroundColorRes(tvChartSearchHistory, getParentActivity(), R.attr.DEFAULT_TAB_COLOR);
        ViewStyler.setBackgroundColorRes(tvChartSearchWatchlist, getParentActivity(), R.attr.DEFAULT_TAB_COLOR);
    }


    /**
     * Maps a market to its label string. MULTI_MARKET and any other unlisted value get
     * DEFAULT_MARKET_LABEL. A null market throws NullPointerException at the switch.
     */
    private int marketLabelRes(Market market) {
        switch (market) {
            case HKEX:
                return R.string.HKEX_LABEL;
            case USEX:
                return R.string.USEX_LABEL;
            case SH_N_CONNECT:
                return R.string.SH_CONNECT_LABEL;
            case SZ_N_CONNECT:
                return R.string.SZ_CONNECT_LABEL;
            default:
                return R.string.DEFAULT_MARKET_LABEL;
        }
    }
}
