/*
 * Hosts two child areas, an order ticket and a bid/ask queue, for one market and instrument
 * symbol. The pair is first taken from the fragment arguments and later from
 * "REQUEST_NEW_PRICE_CHART" local broadcasts, and each new pair makes showChildFragments rebuild
 * both areas in one transaction. The ticket area shows a pre-login quote screen when the trade
 * region has no account code, and otherwise a trade order ticket. The bid/ask area uses a
 * streaming or a snapshot queue, picked by the pending feed type for the market. A bid/ask mode
 * and two quote packets handed in through setBidAskParams are cached, pushed to the current
 * streaming queue and replayed into each new one. registerReceivers relies on the receiver and
 * filter built in onCreateView, so it must run after the view exists.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.feed.message.QuotePacket;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.fragment.quote.snapshot.ChartBidAskQueueFragment;
import com.evvevik.magictrader.cn.common.bidask.BidAskQueueFragment2;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.trade.fragment.TradeOrderTicketFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeQuoteBeforeLoginFragment;
import com.evvevik.nativechart.R;

public class ChartOrderTicketFragment extends BaseFragment {

    Unbinder unbinder;
    @BindView(R.id.fl_chart_order_ticket)
    FrameLayout flChartOrderTicket;
    @BindView(R.id.fl_chart_bidask)
    FrameLayout flChartBidAsk;

    private BroadcastReceiver marketReceiver;
    private IntentFilter receiverFilter;
    /**
     * Defaults used only when the fragment is created without arguments.
     */
    private Market market = Market.HKEX;
    private String instrumentSymbol = "00001"; // current symbol

    /**
     * Stays non-null while logged in, so a later rebuild keeps the existing ticket instead of
     * creating a new one; it is reset to null when the pre-login screen replaces it.
     */
    private TradeOrderTicketFragment orderTicketFragment;
    private ChartBidAskQueueFragment bidAskFragment;
    private BidAskQueueFragment2 bidAskStreamingFragment;

    /**
     * Cached bid/ask inputs: applied to each newly built streaming queue, so values set before it
     * exists are not lost.
     */
    private byte bidAskMode = 0;
    private QuotePacket quoteCallback = null;
    private QuotePacket tradeCallback = null;

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View view = inflator.inflate(R.layout.cr_fragment_chart_order_ticket, container, false);
        unbinder = ButterKnife.bind(this, view);
        
        // retrieve market and symbol data from arguments
        if (getArguments() != null){
            // These keys are the same ones written into the bid/ask bundle in showChildFragments, so
            // both sides must use the exact same strings.
            market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            instrumentSymbol = getArguments().getString("DETAILSQUOTE_NUM");
        }
        
        // load the order ticket and bid/ask fragments
        showChildFragments();
        
        // Only this action is delivered to marketReceiver once it is registered.
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("REQUEST_NEW_PRICE_CHART");
        
        marketReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("REQUEST_NEW_PRICE_CHART")) {
                    // The market arrives as a market code string and is turned back into the
                    // Market enum here.
                    market = Market.fromMarketCode(intent.getStringExtra("MARKET"));
                    instrumentSymbol = intent.getStringExtra("INSTRUMENT_SYMBOL");
                    // Rebuilds both child areas for the new pair; a ticket that already exists is
                    // left in place, so it keeps the market and symbol it was created with.
                    showChildFragments();
                }
            }
        };
        
        return view;
    }

    private void showChildFragments() {
        // Every replace below is collected in this one transaction and applied together by the
        // commit at the end.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // order ticket fragment
        if (EmptyChecks.isEmpty(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()))) {
            // An empty account code for the current trade region counts as not logged in, so the
            // ticket frame gets the pre-login screen.
            transaction.replace(flChartOrderTicket.getId(), new TradeQuoteBeforeLoginFragment(), TradeQuoteBeforeLoginFragment.class.getName());
            orderTicketFragment = null;
        } else if (orderTicketFragment == null) {
            Bundle args = new Bundle();
            args.putSerializable("TRADE_ORDER_MARKET", market);
            args.putSerializable("TRADE_ORDER_SYMBOL", instrumentSymbol);

            orderTicketFragment = new TradeOrderTicketFragment();
            orderTicketFragment.setArguments(args);

            transaction.replace(flChartOrderTicket.getId(), orderTicketFragment, TradeOrderTicketFragment.class.getName());
        }

        Bundle b = new Bundle();
        b.putSerializable("DETAILSQUOTE_MAKRET", market);
        b.putSerializable("DETAILSQUOTE_NUM", instrumentSymbol);

        // The pending-request map is keyed by market; a market with no entry, or any type other
        // than STREAMING, falls through to the snapshot queue.
        if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
            bidAskStreamingFragment = new BidAskQueueFragment2();
            bidAskStreamingFragment.setArguments(b);
            // Mode and packets are set before the fragment is committed, so its first display
            // already has the cached values (mode 0 and null packets if setBidAskParams was never
            // called).
            bidAskStreamingFragment.setItemIndex(bidAskMode);
            bidAskStreamingFragment.updateBook(quoteCallback);
            bidAskStreamingFragment.updateBook(tradeCallback);

            transaction.replace(flChartBidAsk.getId(), bidAskStreamingFragment, BidAskQueueFragment2.class.getName());
        } else {
            bidAskFragment = new ChartBidAskQueueFragment();
            bidAskFragment.setArguments(b);
            // The snapshot queue gets only the market and symbol bundle, none of the cached
            // bid/ask inputs.
            transaction.replace(flChartBidAsk.getId(), bidAskFragment, ChartBidAskQueueFragment.class.getName());
        }

        // Each call creates a new bid/ask fragment, so every broadcast discards the previous queue
        // and its state.
        transaction.commit();
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.CHART_ORDER_TICKET_FRAGMENT;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId newFragmentId, Bundle data) {
        // do nothing
    }

    @Override
    public void registerReceivers() {
        // Uses the app-local broadcast bus, so only broadcasts sent inside this process reach the
        // receiver.
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(marketReceiver, receiverFilter);
    }

    @Override
    public void unregisterReceivers() {
        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(marketReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the two FrameLayout fields bound in onCreateView.
        unbinder.unbind();
    }

    /**
     * Stores the values for later rebuilds and, if a streaming queue has been created, forwards
     * them to it at once.
     */
    public void setBidAskParams(byte bidAskMode, QuotePacket quoteCallback, QuotePacket tradeCallback) {
        this.bidAskMode = bidAskMode;
        this.quoteCallback = quoteCallback;
        this.tradeCallback = tradeCallback;

        if (bidAskStreamingFragment != null) {
            bidAskStreamingFragment.setItemIndex(this.bidAskMode);
            bidAskStreamingFragment.updateBook(this.quoteCallback);
            bidAskStreamingFragment.updateBook(this.tradeCallback);
        }
    }

    /**
     * The name the older chart screen (HorizontalChartActivity) uses for setBidAskParams.
     */
    public void updateBidAskQueue(byte bidAskMode, QuotePacket bid, QuotePacket ask) {
        // The bid packet fills the quoteCallback slot and the ask packet the tradeCallback slot.
        setBidAskParams(bidAskMode, bid, ask);
    }
}
