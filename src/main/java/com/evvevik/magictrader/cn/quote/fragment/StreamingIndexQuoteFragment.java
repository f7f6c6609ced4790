/*
 * Shows a live quote page for one index. It takes the index number and market from the arguments,
 * fills five frames with child fragments, and registers with the stream under one id. On resume it
 * asks for reference data and starts a repeating index-status request on a single-thread
 * scheduler. An accepted reference packet sends the snapshot and quote requests. Each data
 * callback that touches the snapshot child posts to the main-thread handler, checks that the
 * message is for this index, stores it and passes it on. A reconnect broadcast restarts the
 * refresh and asks for reference data again.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.fragment.QuoteDetailsFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.listener.IndexStatusListener;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.manager.SearchCallbackRegistry;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.manager.StockSearchRequester;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.IndexStatusResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.StockSearchListDataResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.StockSearchResponse;
import com.evvevik.magictrader.view.StickyNestScrollView;
import com.evvevik.nativechart.fragment.PriceChartFragment;
import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.stream.listener.BalanceListener;
import com.evvevik.stream.listener.ChartListener;
import com.evvevik.stream.listener.LoginReplyListener;
import com.evvevik.stream.listener.message.ReplyListener;
import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.QuoteUpdate;
import com.evvevik.feed.message.ReferenceDataPacket;
import com.evvevik.protocol.inbound.ByteReply;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stream messages arrive through the four stream listener interfaces under streamId, and index
 * status arrives through SearchCallbackRegistry. Each callback that changes the snapshot child
 * posts through handler and forwards only while that child isAdded.
 */
public class StreamingIndexQuoteFragment extends BaseFragment implements NestedScrollView.OnScrollChangeListener,
        LoginReplyListener,
        ReplyListener,
        BalanceListener,
        ChartListener,
        IndexStatusListener {

    /**
     * The seven bound views are assigned by StreamingIndexQuoteFragment_ViewBinding when
     * ButterKnife.bind runs in onCreateView, and its unbind sets them back to null.
     */
    @BindView(R.id.fl_snapshot_detail_quote_frame)
    FrameLayout flSnapshotDetailQuoteFrame;

    @BindView(R.id.fl_snapshot_chart_menu_frame)
    FrameLayout flSnapshotChartMenuFrame;

    @BindView(R.id.fl_snapshot_chart_frame)
    FrameLayout flSnapshotChartFrame;

    @BindView(R.id.fl_snapshot_related_frame)
    FrameLayout flSnapshotRelatedFrame;

    @BindView(R.id.fl_snapshot_disclaimer)
    FrameLayout flSnapshotDisclaimer;

    @BindView(R.id.lv_fragment_snapshot_detail_quote)
    LinearLayout lvFragmentSnapshotDetailQuote;

    /**
     * This fragment is its scroll listener, and onScrollChange swaps the header from the scroll
     * position.
     */
    @BindView(R.id.sv_snapshot_detail_quote_scroll)
    StickyNestScrollView svSnapshotDetailQuoteScroll;

    private QuoteDisclaimerFragment disclaimerFragment;
    /**
     * snapshotFragment is the only child kept by reference, because every data callback forwards
     * its result into it.
     */
    private SnapshotIndexQuoteFragment2 snapshotFragment;

    private Market market;
    /**
     * Holds the normalised index code as a decimal string, or "" when parseValue returns -1. If
     * the arguments have no number it stays null. Every Integer.valueOf(stockNumber) in this class
     * needs it to be numeric.
     */
    public String stockNumber;
    /**
     * The last quote and amount that matched this index. buildArguments reads them, and a
     * ByteReply with status 0 or 10 clears them.
     */
    private QuoteUpdate quoteUpdate;
    private AmountUpdate amountUpdate;

    private IndexStatusResponse indexStatus = null;

    /**
     * handler is created in onCreateView, so posted runnables run on the thread that built the
     * view.
     */
    private Handler handler = null;
    /**
     * headerShown records which header was last sent, so onScrollChange sends a switch only when
     * the threshold is crossed.
     */
    private boolean headerShown = false;

    private ScheduledExecutorService scheduler = null;
    private Runnable refreshTask = null;
    /**
     * A non-null refreshFuture means the refresh is scheduled. startRefresh and stopRefresh keep
     * to this so that at most one schedule exists.
     */
    private ScheduledFuture<?> refreshFuture = null;
    /**
     * Starts at 60000 ms and is replaced from resources in onCreateView before anything is
     * scheduled.
     */
    int refreshInterval = 60 * 1000;
    private ReferenceDataPacket referenceData;
    /**
     * -1 means the id is not set yet. registerReceivers sets it, and the same id is used for every
     * listener and request.
     */
    private byte streamId = (byte) -1;

    private IntentFilter receiverFilter = new IntentFilter();

    public StreamingIndexQuoteFragment() {
        // The filter is built in the constructor so it is ready before registerReceivers registers
        // updateReceiver.
        receiverFilter.addAction("RECONNECT_SUCCESS");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_streaming_index_quote, container, false);
        ButterKnife.bind(this, view);

        // Reads the arguments only when a non-empty number is present. Otherwise market and
        // stockNumber keep their null defaults.
        if (getArguments() != null && !EmptyChecks.isEmpty(getArguments().getString("DETAILSQUOTE_NUM", ""))) {
            market = (Market) getArguments()
                    .getSerializable("DETAILSQUOTE_MAKRET");

            applyMarket();

            stockNumber = getArguments().getString("DETAILSQUOTE_NUM");
            // IndexCode.parseValue turns the argument into a code, and its string form replaces
            // the argument. A result of -1 is treated as unknown: the string "-1" becomes "",
            // which turns off all later work for the index.
            stockNumber = String.valueOf(IndexCode.parseValue(stockNumber));
            if (stockNumber.equals("-1")) {
                stockNumber = "";
            }
        }

        handler = new Handler();

        // Needs handler assigned first, because setupChildFragments posts to it.
        setupChildFragments();
        svSnapshotDetailQuoteScroll.setOnScrollChangeListener(this);
        // The resource value is read as milliseconds, the unit startRefresh passes to the
        // scheduler.
        refreshInterval = getResources().getInteger(R.integer.index_status_refresh_interval);
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // Runs on the scheduler thread, and its answer comes back through onIndexStatus. Both
        // exceptions are caught and only printed, because an exception escaping a
        // scheduleAtFixedRate task would stop all later runs. Integer.valueOf throws
        // NumberFormatException on a blank or non-numeric stockNumber.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                try {
                    StockSearchRequester.getInstance().requestIndexStatus(String.valueOf(Session.getInstance().getBrokerId()),
                            Session.getInstance().getQuoteServiceUserId(),
                            Session.getInstance().getTgt(),
                            "",
                            "",
                            LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                            "HK_RT",
                            0,
                            1,
                            Integer.valueOf(stockNumber));
                } catch (AppException appException) {
                    // no need to handle
                    appException.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        };


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a known index requests reference data, which leads to the subscriptions, and starts
        // the periodic status refresh.
        if (!EmptyChecks.isEmpty(stockNumber)) {
            requestReferenceData();
            startRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the status refresh first, then sends the chart and balance requests for the index.
        stopRefresh();

        sendSubscribe();
    }

    private void startRefresh() {
        // Schedules only when nothing is pending, so calling it twice does not double the
        // requests. The first run starts at once (delay 0) and then repeats every refreshInterval.
        if (refreshTask != null && refreshFuture == null) {
            refreshFuture = scheduler.scheduleAtFixedRate(
                    refreshTask,
                    0,
                    refreshInterval,
                    TimeUnit.MILLISECONDS
            );
        }
    }

    private void stopRefresh() {
        // cancel(true) interrupts a request that is running. Setting refreshFuture back to null
        // lets startRefresh schedule again.
        if (refreshFuture != null && !refreshFuture.isCancelled()) {
            refreshFuture.cancel(true);
            refreshFuture = null;
        }
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.STREAMING_INDEX_QUOTE_FRAGMENT;
    }

    @Override
    public void registerReceivers() {
        // The id is assigned on the first registration only, and later calls keep 11.
        if (streamId == (byte) -1) {
            streamId = 11;
        }
        ListenerHub.getInstance().addChartListener(streamId, (ChartListener) this);
        ListenerHub.getInstance().addBalanceListener(streamId, (BalanceListener) this);
        ListenerHub.getInstance().addLoginReplyListener(streamId, (LoginReplyListener) this);
        ListenerHub.getInstance().addReplyListener(streamId, (ReplyListener) this);

        SearchCallbackRegistry.getInstance().addIndexStatusListener(this);
        // The receiver is registered through the parent activity's LocalBroadcastManager, and
        // unregisterReceivers must use the same one to remove it.
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(updateReceiver, receiverFilter);
    }

    @Override
    public void unregisterReceivers() {
        // Listeners are removed by streamId alone, so whatever is registered under that id is
        // dropped.
        ListenerHub.getInstance().removeChartListener(streamId);
        ListenerHub.getInstance().removeBalanceListener(streamId);
        ListenerHub.getInstance().removeLoginReplyListener(streamId);
        ListenerHub.getInstance().removeReplyListener(streamId);

        SearchCallbackRegistry.getInstance().removeIndexStatusListener(this);
        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(updateReceiver);
    }

    @Override
    public void onChildFragmentSwitch(FragmentId child, Bundle arguments) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DETAILSQUOTE_MAKRET", market);
        bundle.putString("DETAILSQUOTE_NUM", stockNumber);

        switch (child) {
            default:
                break;
        }
    }

    /**
     * Each frame is filled with replace, tagged with the child's class name, so a repeated call
     * swaps the children instead of stacking them. Only the snapshot child gets the normalised
     * number; the others get the raw arguments.
     */
    private void setupChildFragments() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putSerializable("DETAILSQUOTE_MAKRET", market);
        args.putString("DETAILSQUOTE_NUM", stockNumber);

        this.snapshotFragment = new SnapshotIndexQuoteFragment2();
        this.snapshotFragment.setArguments(args);
        fragmentTransaction.replace(flSnapshotDetailQuoteFrame.getId(), snapshotFragment, SnapshotIndexQuoteFragment2.class.getName());

        ChartMenuFragment chartMenuFragment = new ChartMenuFragment();
        chartMenuFragment.setArguments(getArguments());
        fragmentTransaction.replace(flSnapshotChartMenuFrame.getId(), chartMenuFragment, ChartMenuFragment.class.getName());

        PriceChartFragment chartFragment = new PriceChartFragment();
        chartFragment.setArguments(getArguments());
        fragmentTransaction.replace(flSnapshotChartFrame.getId(), chartFragment, PriceChartFragment.class.getName());

        SnapshotIndexQuoteRelatedFragment relatedFragment = new SnapshotIndexQuoteRelatedFragment();
        relatedFragment.setArguments(getArguments());
        fragmentTransaction.replace(flSnapshotRelatedFrame.getId(), relatedFragment, SnapshotIndexQuoteRelatedFragment.class.getName());

        disclaimerFragment = new QuoteDisclaimerFragment();
        disclaimerFragment.setArguments(getArguments());

        QuoteDetailsFragment quoteDetailsFragment = new QuoteDetailsFragment();
        quoteDetailsFragment.setArguments(getArguments());
        // Both candidates are built, but the disclaimer frame gets only one of them, chosen by the
        // quote-details mode.
        if (AppSettings.getInstance().isQuoteDetailsMode()) {
            fragmentTransaction.replace(flSnapshotDisclaimer.getId(),
                    quoteDetailsFragment,
                    QuoteDetailsFragment.class.getName());
        } else {
            fragmentTransaction.
                    replace(flSnapshotDisclaimer.getId(),
                            disclaimerFragment,
                            QuoteDisclaimerFragment.class.getName());
        }

        fragmentTransaction.commit();

        // commit runs later, so loadFundamentalItems is posted to run once the disclaimer child is
        // attached. The mode is checked again when the post runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!AppSettings.getInstance().isQuoteDetailsMode()) {
                    disclaimerFragment.loadFundamentalItems(PreferenceKey.QUOTE_RELATED_TAB_BAR_ITEM_LIST_INDEX);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (scheduler != null) {
            // Stops the scheduler and interrupts any running request. The next onCreateView builds
            // a new scheduler.
            scheduler.shutdownNow();
        }
    }

    /**
     * Each request has its own try, so a missing connection on the chart request does not skip the
     * balance request. Each failure calls reconnectStreaming.
     */
    private void sendSubscribe() {
        if (!EmptyChecks.isEmpty(stockNumber)) {
            try {
                CommandSender.getInstance().sendChartRequest((byte) 2,
                        streamId,
                        Integer.valueOf(stockNumber));
            } catch (ConnectionNotExistException ex) {
                ex.printStackTrace();
                reconnectStreaming();
            }

            try {
                CommandSender.getInstance().sendBalanceRequest((byte) 2,
                        streamId,
                        Integer.valueOf(stockNumber));
            } catch (ConnectionNotExistException ex) {
                ex.printStackTrace();

                // try reconnect
                reconnectStreaming();
            }
        }
    }

    /**
     * Called from onResume and after a reconnect. The loading indicator is hidden in
     * onMessage(ReferenceDataPacket).
     */
    public void requestReferenceData() {
        // Loading is hidden in onMessage(ReferenceDataPacket).
        getParentActivity().showLoading();
        try {
            CommandSender.getInstance().sendReferenceDataRequest((byte) 2,
                    streamId,
                    LanguageMapper.getInstance().toServerId(AppSettings.getInstance().getLanguage()),
                    Integer.valueOf(stockNumber),
                    1);
        } catch (ConnectionNotExistException ex) {
            ex.printStackTrace();

            // try reconnect
            reconnectStreaming();

        } catch (AppException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the snapshot request, then the quote request. Any exception, including a parse or
     * connection failure, is only printed; if the first request throws, the second is skipped.
     */
    private void resetSubscriptions() {
        try {
            CommandSender.getInstance().sendSnapshotRequest((byte) 2,
                    streamId,
                    Integer.valueOf(stockNumber));
            CommandSender.getInstance().sendQuoteRequest((byte) 2,
                    streamId,
                    Integer.valueOf(stockNumber));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // scrollY is in pixels, and the switch fires only when the 80 line is crossed. For
        // example, 50→90 sends the full header once, 90→120 sends nothing, and 120→40 sends the
        // title header with null arguments.
        if (scrollY > 80) {
            // show header
            if (!headerShown) {
                sendFragmentSwitch(FragmentId.DETAIL_QUOTE_HEADER_FRAGMENT, buildArguments());
                headerShown = true;
            }
        } else {
            // hide header
            if (headerShown) {
                sendFragmentSwitch(FragmentId.DETAIL_QUOTE_HEADER_TITLE_FRAGMENT, null);
                headerShown = false;
            }
        }
    }

    /**
     * Always holds the number and market. The name is added only after reference data is accepted.
     * Nominal is clamped, so a value of 0 or below is stored as 0, while previous close is stored
     * as received.
     */
    public Bundle buildArguments() {
        Bundle result = new Bundle();

        result.putString("DETAILSQUOTE_NUM", stockNumber);
        result.putSerializable("DETAILSQUOTE_MAKRET", market);

        if (referenceData != null) {
            result.putString("DETAILSQUOTE_NAME", referenceData.getStockNames().get(Integer.valueOf(stockNumber)));
        }

        if (quoteUpdate != null) {
            result.putFloat("DETAILSQUOTE_NOMINAL", quoteUpdate.getNominal() > 0 ? quoteUpdate.getNominal() : 0);
        }

        if (amountUpdate != null) {
            result.putFloat("DETAILSQUOTE_PREVIOUS_CLOSE", amountUpdate.getPreviousClose());
        }

        return result;
    }

    @Override
    public void onMessage(final ReferenceDataPacket data) {
        // Loading is hidden as soon as any packet arrives, even one for another index, and before
        // the posted check runs.
        getParentActivity().hideLoading();

        handler.post(new Runnable() {
            @Override
            public void run() {

                // The packet is accepted only if its name map has this index. Accepting it is what
                // sends the snapshot and quote requests, so those requests always follow reference
                // data.
                if (!EmptyChecks.isEmpty(stockNumber) && data.getStockNames().containsKey(Integer.valueOf(stockNumber))) {
                    referenceData = data;
                    resetSubscriptions();

                    if (snapshotFragment != null && snapshotFragment.isAdded()) {
                        snapshotFragment.setSnapshot(data);
                    }
                }
            }
        });

    }

    @Override
    public void onMessage(final AmountUpdate data) {

        handler.post(new Runnable() {
            @Override
            public void run() {


                if (!EmptyChecks.isEmpty(stockNumber) && data.getStockNumber() == Integer.valueOf(stockNumber)) {
                    amountUpdate = data;

                    if (snapshotFragment != null && snapshotFragment.isAdded()) {
                        snapshotFragment.setCloseQuote(data);
                    }

                    // Delegate
                    Intent intent = new Intent();
                    intent.setAction("STREAMING_QUOTE_STOCK_PREVIOUS_CLOSE_UPDATE");
                    intent.putExtra("DETAILSQUOTE_PREVIOUS_CLOSE", data.getPreviousClose());
                    LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);

                }
            }
        });

    }

    @Override
    public void onMessage(final QuoteUpdate data) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!EmptyChecks.isEmpty(stockNumber) && data.getStockNumber() == Integer.valueOf(stockNumber)) {
                    quoteUpdate = data;
                    if (snapshotFragment != null && snapshotFragment.isAdded()) {
                        snapshotFragment.setRealtimeQuote(data);
                    }

                    // Delegate
                    Intent intent = new Intent();
                    // The nominal is broadcast unclamped, unlike the value buildArguments stores.
                    intent.setAction("STREAMING_QUOTE_STOCK_NOMINAL_UPDATE");
                    intent.putExtra("DETAILSQUOTE_NOMINAL", data.getNominal());
                    LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);

                }
            }
        });
    }

    private void applyMarket() {
    }

    @Override
    public void onMessage(ByteReply data) {
        // Status 0 or 10 clears the cached quote and amount at once and clears the snapshot on the
        // handler thread. Every other status is ignored.
        if (data.getStatus() == (byte) 0 || data.getStatus() == (byte) 10) {
            quoteUpdate = null;
            amountUpdate = null;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (snapshotFragment != null && snapshotFragment.isAdded()) {
                        snapshotFragment.clearValues();
                    }
                }
            });

            // Sent whatever headerShown is. The arguments now lack nominal and previous close,
            // since both caches were just cleared.
            sendFragmentSwitch(FragmentId.DETAIL_QUOTE_HEADER_FRAGMENT, buildArguments());
        }
    }

    @Override
    public void onIndexStatus(final StockSearchResponse<IndexStatusResponse> data) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Accepts only a non-null response with status 1 whose first data list is not
                // empty, and keeps the first item. For example, status 1 with the list [a, b]
                // stores a.
                if (data != null && data.getStatus() == 1
                        && ((StockSearchListDataResponse) data.getResponses().get(0)).getData().size() > 0) {
                    indexStatus = (IndexStatusResponse) ((StockSearchListDataResponse) data.getResponses().get(0))
                            .getData().get(0);

                    if (snapshotFragment != null && snapshotFragment.isAdded()) {
                        snapshotFragment.setStatusResponse(indexStatus);
                    }

                }
            }
        });
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // After a reconnect with a known index, the refresh is rescheduled so a status request
            // fires at once. Reference data is requested again, and through onMessage that sends
            // the subscriptions again.
            if (intent.getAction().equals("RECONNECT_SUCCESS") && !EmptyChecks.isEmpty(stockNumber)) {
                stopRefresh();
                startRefresh();

                requestReferenceData();
            }

        }
    };
}
