/*
 * Shows a transaction log above a bid/ask queue for one instrument. showChildFragments rebuilds
 * both children whenever the instrument changes. The lower child is a streaming
 * BidAskQueueFragment2 when AppState's pending request for the market is STREAMING, and a
 * ChartBidAskQueueFragment snapshot otherwise. Queue depth, bid and ask packets and the latest
 * quote arrive through setBidAskQueue and setQuote or their update aliases. They are cached in
 * fields, pushed to live children, and replayed into each new streaming child. A
 * REQUEST_NEW_PRICE_CHART broadcast switches the instrument, clears the cache and rebuilds both
 * children.
 */
package com.evvevik.nativechart.fragment.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.QuotePacket;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.enums.DisplayMode;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.fragment.quote.snapshot.ChartBidAskQueueFragment;
import com.evvevik.magictrader.cn.common.bidask.BidAskQueueFragment2;
import com.evvevik.magictrader.cn.common.bidask.TransactionLogFragment;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.cwsi.cn.mtrader.activity.R;

public class ChartTranslogFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Looked up with findViewById in onCreateView, not through a view binder.
     */
    FrameLayout topFrame;
    FrameLayout bottomFrame;
    AutoResizeTextView queueModeToggle;
    AutoResizeTextView titleView;

    private TransactionLogFragment translogFragment;
    private BidAskQueueFragment2 bidAskQueueFragment;
    private ChartBidAskQueueFragment bidAskSnapshotFragment;
    /**
     * Stays HKEX unless overwritten from DETAILSQUOTE_MAKRET. If arguments exist without that key,
     * the cast yields null.
     */
    private Market market = Market.HKEX;
    private String instrumentSymbol = "";
    /**
     * onClick toggles this between ONE_ROW and FIVE_ROW. It also sets TRANSLOG_MODE for the next
     * rebuild.
     */
    private DisplayMode queueMode = DisplayMode.BID_ASK_QUEUE_MODE_ONE_ROW;
    /**
     * This field and the three below cache the latest queue data and quote, so showChildFragments
     * can prime a new streaming child. An instrument change clears them.
     */
    private byte queueDepth = 0;
    private QuotePacket bidQueue = null;
    private QuotePacket askQueue = null;
    private AmountUpdate quote = null;


    private IntentFilter quoteFilter;
    private BroadcastReceiver quoteReceiver;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.CHART_TRANSLOG, container, false);

        topFrame = (FrameLayout) view.findViewById(R.id.TOP_FRAME);
        bottomFrame = (FrameLayout) view.findViewById(R.id.BOTTOM_FRAME);
        queueModeToggle = (AutoResizeTextView) view.findViewById(R.id.QUEUE_MODE_TOGGLE);
        titleView = (AutoResizeTextView) view.findViewById(R.id.TITLE);

        // Get arguments from previous fragment
        if (getArguments() != null) {
            // Uses the same key names that ChartSearchFragment's buildArguments writes.
            market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            instrumentSymbol = getArguments().getString("DETAILSQUOTE_NUM");
        }

        initViews();
        showChildFragments();

        quoteFilter = new IntentFilter();
        quoteFilter.addAction("REQUEST_NEW_PRICE_CHART");

        quoteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("REQUEST_NEW_PRICE_CHART")) {
                    // Here the market arrives as a code string and goes through
                    // Market.fromMarketCode, unlike the Serializable in the arguments.
                    market = Market.fromMarketCode(intent.getStringExtra("MARKET"));
                    instrumentSymbol = intent.getStringExtra("INSTRUMENT_SYMBOL");
                    // The old book and quote belong to the previous instrument, so they are
                    // dropped before the rebuild replays the cache.
                    bidQueue = null;
                    askQueue = null;
                    quote = null;
                    showChildFragments();
                }
            }
        };

        return view;
    }

    private void initViews() {
        titleView.setText(R.string.TRANSLOG_TITLE);
        queueModeToggle.setOnClickListener(this);
    }

    /**
     * Builds one shared Bundle for both children and replaces both frames in a single transaction.
     * TRANSLOG_MODE follows the queue mode: a one-row queue gives a ten-row log, and any other
     * mode a three-row log.
     */
    private void showChildFragments() {
        FragmentTransaction fragmentManager = getChildFragmentManager().beginTransaction();

        Bundle args = new Bundle();
        args.putSerializable("DETAILSQUOTE_MAKRET", market);
        args.putSerializable("DETAILSQUOTE_NUM", instrumentSymbol);
        args.putSerializable("BID_ASK_MODE", queueMode);
        args.putSerializable("TRANSLOG_MODE", queueMode == DisplayMode.BID_ASK_QUEUE_MODE_ONE_ROW ? DisplayMode.TRAN_LOG_MODE_TEN_ROW : DisplayMode.TRAN_LOG_MODE_THREE_ROW);


        translogFragment = new TransactionLogFragment();
        translogFragment.setArguments(args);
        fragmentManager.replace(topFrame.getId(), translogFragment, TransactionLogFragment.class.getName());


        // On the streaming path the new child gets the cached depth, the previous close (only if a
        // quote exists) and the bid then ask books before it is attached. Either book may be null.
        if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
            bidAskQueueFragment = new BidAskQueueFragment2();
            bidAskQueueFragment.setArguments(args);
            bidAskQueueFragment.setItemIndex(queueDepth);
            if (quote != null)
                bidAskQueueFragment.setReferencePrice(quote.getPreviousClose());
            bidAskQueueFragment.updateBook(bidQueue);
            bidAskQueueFragment.updateBook(askQueue);
            fragmentManager.replace(bottomFrame.getId(), bidAskQueueFragment, BidAskQueueFragment2.class.getName());
        } else {
            // With the streaming reference cleared, setBidAskQueue, setQuote and onClick skip it.
            // None of those setters feed bidAskSnapshotFragment.
            bidAskQueueFragment = null;
            bidAskSnapshotFragment = new ChartBidAskQueueFragment();
            bidAskSnapshotFragment.setArguments(args);
            fragmentManager.replace(bottomFrame.getId(), bidAskSnapshotFragment, ChartBidAskQueueFragment.class.getName());
        }
        fragmentManager.commit();
    }

    /**
     * Caches the data first so a later rebuild can replay it, then forwards it to a streaming
     * child if one exists. With a snapshot child only the cache changes.
     */
    public void setBidAskQueue(byte queueDepth, QuotePacket bid, QuotePacket ask) {
        this.queueDepth = queueDepth;
        this.bidQueue = bid;
        this.askQueue = ask;

        if (bidAskQueueFragment != null) {
            bidAskQueueFragment.setItemIndex(this.queueDepth);
            bidAskQueueFragment.updateBook(this.bidQueue);
            bidAskQueueFragment.updateBook(this.askQueue);
        }
    }

    /**
     * quote must not be null while either child exists, because getPreviousClose is called on it
     * directly.
     */
    public void setQuote(AmountUpdate quote) {
        this.quote = quote;

        // translogFragment is assigned by the showChildFragments call in onCreateView and is never
        // cleared, so from then on the threshold is always forwarded.
        if (translogFragment != null)
            translogFragment.setPriceThreshold(quote.getPreviousClose());

        if (bidAskQueueFragment != null)
            bidAskQueueFragment.setReferencePrice(quote.getPreviousClose());
    }


    @Override
    public FragmentId getFragmentId() {
        return FragmentId.CHART_TRANSLOG_FRAGMENT;
    }

    @Override
    public void registerReceivers() {
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(quoteReceiver, quoteFilter);
    }

    @Override
    public void unregisterReceivers() {
        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(quoteReceiver);
    }

    /**
     * Nothing is switched here; the children change only through showChildFragments.
     */
    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle arguments) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

        if (v.equals(queueModeToggle)) {
            // The streaming queue fragment is absent for snapshot markets
            if (queueMode == DisplayMode.BID_ASK_QUEUE_MODE_ONE_ROW) {
                if (bidAskQueueFragment != null)
                    bidAskQueueFragment.setBidAskMode(DisplayMode.BID_ASK_QUEUE_MODE_FIVE_ROW);
                // queueMode changes even without a streaming child. For the snapshot child and the
                // log rows, it takes effect only at the next showChildFragments.
                queueMode = DisplayMode.BID_ASK_QUEUE_MODE_FIVE_ROW;

            } else {
                if (bidAskQueueFragment != null)
                    bidAskQueueFragment.setBidAskMode(DisplayMode.BID_ASK_QUEUE_MODE_ONE_ROW);
                queueMode = DisplayMode.BID_ASK_QUEUE_MODE_ONE_ROW;
            }
        }
    }

    /**
     * The names the older chart screen (HorizontalChartActivity) uses for setBidAskQueue and
     * setQuote.
     */
    public void updateBidAskQueue(byte queueDepth, QuotePacket bid, QuotePacket ask) {
        setBidAskQueue(queueDepth, bid, ask);
    }

    /**
     * Forwards to setQuote, so the same non-null rule for quote applies.
     */
    public void updateTransactionLog(AmountUpdate quote) {
        setQuote(quote);
    }
}
