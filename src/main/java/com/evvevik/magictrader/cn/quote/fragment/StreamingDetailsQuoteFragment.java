/*
 * Shows the detail page for one quoted instrument and keeps it live from the streaming feed.
 * onCreateView reads the market and quote number from the arguments, stacks containers and
 * separators in a scroll view (with trading sections only when an account code exists), and
 * setupFragments fills each container with a child fragment. onResume calls requestNames. Each
 * reply starts the next request: the name reply asks for static data, and the static data reply
 * subscribes the live feeds, which onPause removes again. Feed callbacks post to handler, cache
 * the latest message of each kind in fields, and pass it to the matching child fragment or a local
 * broadcast. buildHeaderArguments and the snapshot replay read the same cached fields.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.fragment.QuoteDetailsFragment;
import com.evvevik.magictrader.cn.common.bidask.BidAskQueueFragment;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.fragment.OrderHistoryFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeOrderTicketFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeQuoteBeforeLoginFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeQuoteMenuFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeQuotePositionDetailFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeQuoteTradeInfoFragment;
import com.evvevik.magictrader.view.StickyNestScrollView;
import com.evvevik.nativechart.fragment.PriceChartFragment;
import com.evvevik.net.connection.model.StatusEntry;
import com.evvevik.chart.model2.Candle;
import com.evvevik.chart.model2.ChartStyle;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.DerivativeQuote;
import com.evvevik.feed.message.HistoryResponse;
import com.evvevik.feed.message.InstrumentSnapshot;
import com.evvevik.feed.message.NameMessage;
import com.evvevik.feed.message.OrderBookUpdate;
import com.evvevik.feed.message.PriceUpdate;
import com.evvevik.feed.message.QuotePacket;
import com.evvevik.feed.message.QuoteUpdate;
import com.evvevik.feed.message.ReferenceDataPacket;
import com.evvevik.feed.message.SessionPacket;
import com.evvevik.feed.message.SessionUpdate;
import com.evvevik.feed.message.TickPacket;
import com.evvevik.feed.message.TradePacket;
import com.evvevik.protocol.inbound.ByteReply;
import com.evvevik.stream.listener.BalanceListener;
import com.evvevik.stream.listener.ChartListener;
import com.evvevik.stream.listener.HistoryListener;
import com.evvevik.stream.listener.LoginReplyListener;
import com.evvevik.stream.listener.LogoutNoticeListener;
import com.evvevik.stream.listener.MarketListener;
import com.evvevik.stream.listener.NewsListener;
import com.evvevik.stream.listener.OrderListener;
import com.evvevik.stream.listener.PositionListener;
import com.evvevik.stream.listener.PriceListener;
import com.evvevik.stream.listener.QuoteListener;
import com.evvevik.stream.listener.SessionListener;
import com.evvevik.stream.listener.TickListener;
import com.evvevik.stream.listener.TradeListener;
import com.evvevik.stream.listener.message.ReplyListener;
import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ListenerHub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Details Quote Fragement Page
 */
public class StreamingDetailsQuoteFragment extends BaseFragment implements NestedScrollView.OnScrollChangeListener, View.OnClickListener
        , LoginReplyListener, ReplyListener, LogoutNoticeListener, QuoteListener, TradeListener, OrderListener
        , PriceListener, TickListener, PositionListener, BalanceListener, ChartListener, MarketListener,
        HistoryListener, SessionListener, NewsListener {
    /**
     * Every container is a FrameLayout built in code rather than inflated. Each gets a fixed
     * resource id in onCreateView so that child fragment transactions can target it through
     * getId().
     */
    FrameLayout quoteContainer;
    FrameLayout tradeInfoContainer;
    FrameLayout disclaimerContainer;
    /**
     * Kept as a field because the InstrumentSnapshot handler calls loadFundamentalItems on it. It
     * is attached to disclaimerContainer only when isFlagAp() is false, which is also the only
     * case in which that call is made.
     */
    private QuoteDisclaimerFragment disclaimerFragment;
    FrameLayout chartMenuContainer;
    FrameLayout chartContainer;
    FrameLayout relatedContainer;
    FrameLayout transactionLogContainer;
    FrameLayout depthContainer;
    FrameLayout brokerQueueContainer;
    FrameLayout tradeMenuContainer;
    FrameLayout tradeOrderContainer;
    /**
     * Vertical list that onCreateView fills with containers and separators. The order of the
     * addView calls is the on-screen order.
     */
    @BindView(R.id.ll_streaming_detail_quote)
    LinearLayout llStreamingDetailQuote;
    /**
     * Its scroll position drives the header switch in onScrollChange. The QUOTE_SCROLL_TO_TRADE
     * broadcast scrolls it to the top of tradeMenuContainer.
     */
    @BindView(R.id.ssv_streaming_detail_quote)
    StickyNestScrollView ssvStreamingDetailQuote;

    /**
     * Separators added between containers. With an account code, index 3 sits right above
     * tradeInfoContainer, and its visibility is switched together with that container by
     * onChildFragmentSwitch. Without one, indexes 0 to 6 are used and index 7 is never added.
     */
    private View[] separatorViews;

    /**
     * Pending delayed task for the newest QuoteUpdate of this symbol. It is removed and replaced
     * on every matching update, so only the last update inside a 100 ms window is applied.
     */
    private Runnable nominalRunnable;
    /**
     * Same replace-and-delay scheme as nominalRunnable, used for updates that match relatedNumber.
     */
    private Runnable relatedNominalRunnable;
    /**
     * Built in onCreateView and registered with receiverFilter in registerReceivers.
     * unregisterReceivers unregisters it, so onCreateView must run before either of them.
     */
    private BroadcastReceiver quoteReceiver;
    private IntentFilter receiverFilter;

    /**
     * Key for every ListenerHub registration and the second argument of every CommandSender call.
     * unregisterReceivers sets it to -1 and registerReceivers puts back 11, so registering again
     * after unregistering uses the same key.
     */
    private byte subscriptionType = 11;


    /**
     * Makes sure the related section is chosen only once, on the first InstrumentSnapshot that
     * holds this symbol. It is cleared only after that transaction commits without an exception.
     */
    private boolean firstLoad = true;

    /**
     * market and quoteNumber come from the arguments. quoteNumber is a decimal string that nearly
     * every handler parses with Integer.valueOf to compare against message codes, so it must be
     * numeric; onCreateView parses it without a catch.
     */
    private Market market = null;
    private String quoteNumber = null;
    /**
     * Set from the InstrumentSnapshot record when its flags are not 1. Updates whose code matches
     * it go to the snapshot's related fields, and unsubscribeQuotes drops its two feeds.
     */
    private String relatedNumber = null;
    private String relatedName = null;

    /**
     * Holds at most the single quote number read in onCreateView, in the list form that
     * requestStaticData takes.
     */
    private ArrayList<Integer> quoteNumbers = null;

    /**
     * Records which header onScrollChange last asked for, so a switch is sent only when the scroll
     * crosses the threshold, not on every scroll event.
     */
    private boolean headerShown = false;

    /**
     * Child fragments created in setupFragments (tradeOrderFragment and tradeInfoFragment only
     * with an account code). Feed handlers send messages to them directly, checking isAdded()
     * where the code does so.
     */
    private DetailsQuoteFragment snapshotFragment = null;
    private BidAskQueueFragment depthFragment = null;
    private BrokerQueueFragment brokerQueueFragment = null;
    private TransactionLogFragment transactionLogFragment = null;
    private TradeOrderTicketFragment tradeOrderFragment = null;
    private TradeQuoteTradeInfoFragment tradeInfoFragment = null;

    /**
     * Latest message of each kind for this symbol or its related number. They are replayed into a
     * new snapshot fragment, read by buildHeaderArguments and the trade switches, and a ByteReply
     * of 0 or 10 clears all of them except stockQuote and instrumentQuote.
     */
    private ReferenceDataPacket stockQuote = null;
    private InstrumentSnapshot instrumentQuote = null;
    private AmountUpdate previousCloseQuote;
    private QuoteUpdate nominalQuote;
    private AmountUpdate relatedPreviousCloseQuote = null;
    private QuoteUpdate relatedNominalQuote = null;
    private QuotePacket brokerQueueBid = null;
    private PriceUpdate casQuote = null;
    private QuotePacket brokerQueueAsk = null;
    private DerivativeQuote yieldQuote = null;
    private SessionPacket priceQuote = null;
    private TradePacket statisticsQuote = null;
    /**
     * VCM records keyed by time. Because a TreeMap is ordered, the first key of descendingKeySet
     * is the newest: with keys 100 and 200, the status read is that of the 200 entry.
     */
    private TreeMap<Long, Candle> vcmStatusMap = new TreeMap<Long, Candle>();

    private int firstLevel = 1;
    private int secondLevel = 2;
    private int currentLevel = secondLevel;

    /**
     * Reads the arguments, builds the containers and separators, picks the layout by login state,
     * then runs setupFragments and prepares the broadcast receiver. The receiver is only
     * registered later, in registerReceivers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_streaming_details_quote, container, false);

        ButterKnife.bind(StreamingDetailsQuoteFragment.this, rootView);

        quoteNumbers = new ArrayList<>();

        // Only a non-empty DETAILSQUOTE_NUM loads the market and number. Otherwise both stay null,
        // quoteNumbers stays empty, and onResume skips requestNames.
        if (getArguments() != null && !getArguments().getString("DETAILSQUOTE_NUM", "")
                .equals("")) {
            market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            quoteNumber = getArguments().getString("DETAILSQUOTE_NUM");
            quoteNumbers.add(Integer.valueOf(quoteNumber));
        }

        // One LayoutParams instance, full width and wrap height, is shared by every container
        // except the chart, which needs a fixed height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        quoteContainer = new FrameLayout(getParentActivity());
        quoteContainer.setLayoutParams(params);
        quoteContainer.setId(R.id.quote_container);

        chartMenuContainer = new FrameLayout(getParentActivity());
        chartMenuContainer.setLayoutParams(params);
        chartMenuContainer.setId(R.id.chart_menu_container);

        chartContainer = new FrameLayout(getParentActivity());
        // The chart is fixed at 210 dp, converted to pixels for the current screen; at a density
        // of 2.0 this gives 420 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, this.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        chartContainer.setLayoutParams(params1);
        chartContainer.setId(R.id.chart_container);

        relatedContainer = new FrameLayout(getParentActivity());
        relatedContainer.setLayoutParams(params);
        relatedContainer.setId(R.id.related_container);

        transactionLogContainer = new FrameLayout(getParentActivity());
        transactionLogContainer.setLayoutParams(params);
        transactionLogContainer.setId(R.id.transaction_log_container);

        depthContainer = new FrameLayout(getParentActivity());
        depthContainer.setLayoutParams(params);
        depthContainer.setId(R.id.bid_ask_container);

        brokerQueueContainer = new FrameLayout(getParentActivity());
        brokerQueueContainer.setLayoutParams(params);
        brokerQueueContainer.setId(R.id.broker_queue_container);

        tradeOrderContainer = new FrameLayout(getParentActivity());
        tradeOrderContainer.setLayoutParams(params);
        tradeOrderContainer.setId(R.id.trade_order_container);

        tradeMenuContainer = new FrameLayout(getParentActivity());
        tradeMenuContainer.setLayoutParams(params);
        tradeMenuContainer.setId(R.id.trade_menu_container);

        tradeInfoContainer = new FrameLayout(getParentActivity());
        tradeInfoContainer.setLayoutParams(params);
        tradeInfoContainer.setId(R.id.trade_info_container);

        disclaimerContainer = new FrameLayout(getParentActivity());
        disclaimerContainer.setLayoutParams(params);
        disclaimerContainer.setId(R.id.disclaimer_container);

        //添加分割线
        int separatorHeight = (int) getParentActivity().getThemeResolver()
                .getDimension(R.attr.separator_height);
        // All separators share one full-width LayoutParams whose height is the theme's
        // separator_height attribute, read through the parent activity's theme resolver.
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, separatorHeight);
        // Eight separators are always created, although the layout without an account code adds
        // only seven of them.
        separatorViews = new View[8];
        for (int i = 0; i < 8; i++) {
            separatorViews[i] = new View(getParentActivity());
            separatorViews[i].setLayoutParams(separatorParams);
        }

        // The quote snapshot, the chart menu and the chart come first in both layouts, each group
        // followed by a separator.
        llStreamingDetailQuote.addView(quoteContainer);
        llStreamingDetailQuote.addView(separatorViews[0]);
        llStreamingDetailQuote.addView(chartMenuContainer);
        llStreamingDetailQuote.addView(chartContainer);
        llStreamingDetailQuote.addView(separatorViews[1]);

        // Login is judged only by a non-empty account code for the current trade region.
        // setupFragments and onChildFragmentSwitch repeat the same test, so the layout and the
        // child fragments agree as long as the account code does not change in between.
        boolean hasLogined = !EmptyChecks.
                isEmpty(TradeDispatcher.getInstance().getAccountCode(
                        AppSettings.getInstance().getTradeRegion()));

        if (hasLogined) {
            //如果有交易权限
            llStreamingDetailQuote.addView(tradeMenuContainer);
            llStreamingDetailQuote.addView(separatorViews[2]);
            llStreamingDetailQuote.addView(tradeOrderContainer);
            llStreamingDetailQuote.addView(separatorViews[3]);
            // Separator 3 and tradeInfoContainer start hidden. The TRADE_QUOTE_TRADE_INFO switch
            // shows or hides them together.
            separatorViews[3].setVisibility(View.GONE);

            //把交易信息的separator和交易信息的容器隐藏
            llStreamingDetailQuote.addView(tradeInfoContainer);
            tradeInfoContainer.setVisibility(View.GONE);

            // With an account code, depth, transaction log, broker queue and related follow the
            // trade info block, using separators 4 to 7.
            llStreamingDetailQuote.addView(separatorViews[4]);
            llStreamingDetailQuote.addView(depthContainer);
            llStreamingDetailQuote.addView(separatorViews[5]);
            llStreamingDetailQuote.addView(transactionLogContainer);
            llStreamingDetailQuote.addView(separatorViews[6]);
            llStreamingDetailQuote.addView(brokerQueueContainer);
            llStreamingDetailQuote.addView(separatorViews[7]);
            llStreamingDetailQuote.addView(relatedContainer);
            llStreamingDetailQuote.addView(disclaimerContainer);
        } else {
            //如果没权限
            llStreamingDetailQuote.addView(tradeMenuContainer);
            llStreamingDetailQuote.addView(separatorViews[2]);
            llStreamingDetailQuote.addView(tradeOrderContainer);
            llStreamingDetailQuote.addView(separatorViews[3]);
            llStreamingDetailQuote.addView(depthContainer);
            llStreamingDetailQuote.addView(separatorViews[4]);
            llStreamingDetailQuote.addView(transactionLogContainer);
            llStreamingDetailQuote.addView(separatorViews[5]);
            llStreamingDetailQuote.addView(brokerQueueContainer);
            llStreamingDetailQuote.addView(separatorViews[6]);
            llStreamingDetailQuote.addView(relatedContainer);
            llStreamingDetailQuote.addView(disclaimerContainer);
        }

        // Fill-viewport lets the content stretch to the scroll view's height when it is shorter
        // than the screen.
        ssvStreamingDetailQuote.setOnScrollChangeListener(this);
        ssvStreamingDetailQuote.setFillViewport(true);

        // Runs after the containers have their ids, because every replace call in it targets a
        // container by getId().
        setupFragments();

        // RECONNECT_SUCCESS re-subscribes the feeds, and QUOTE_SCROLL_TO_TRADE scrolls to the
        // trade menu.
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("RECONNECT_SUCCESS");
        receiverFilter.addAction("QUOTE_SCROLL_TO_TRADE");

        quoteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is matched case-insensitively for reconnect but exactly for the
                // scroll action. Any other action that passes the filter does nothing.
                if (intent.getAction().equalsIgnoreCase("RECONNECT_SUCCESS")) {
                    resubscribeQuotes();
                } else if (intent.getAction().equals("QUOTE_SCROLL_TO_TRADE")) {
                    //滑动到交易区域
                    ssvStreamingDetailQuote.scrollTo(0, tradeMenuContainer.getTop());
                }
            }
        };

        return rootView;
    }

    /**
     * Fills every container in one transaction. The choice between order ticket and pre-login
     * fragment, and between disclaimer and quote details, follows the login state and isFlagAp().
     * Any exception is printed and stops the remaining replace calls, so nothing is committed.
     */
    private void setupFragments() {
        try {
            android.support.v4.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();

            // The formatted symbol bundle is shared by the transaction log, depth, broker queue
            // and snapshot fragments. The chart menu, chart, disclaimer, quote details and related
            // fragments get this fragment's own arguments instead.
            Bundle quoteBundle = new Bundle();
            quoteBundle.putSerializable("DETAILSQUOTE_MAKRET", market);
            quoteBundle.putString("DETAILSQUOTE_NUM",
                    NumberFormatter.getInstance().format(market, MarketType.STOCK, DataField.SYMBOL, quoteNumber));

            transactionLogFragment = new TransactionLogFragment();
            transactionLogFragment.setArguments(quoteBundle);

            depthFragment = new BidAskQueueFragment();
            depthFragment.setArguments(quoteBundle);

            brokerQueueFragment = new BrokerQueueFragment();
            brokerQueueFragment.setArguments(quoteBundle);

            snapshotFragment = new DetailsQuoteFragment();
            snapshotFragment.setArguments(quoteBundle);
            ft.replace(quoteContainer.getId(), snapshotFragment, DetailsQuoteFragment.class.getName());

            ChartMenuFragment chartMenuFragment = new ChartMenuFragment();
            chartMenuFragment.setArguments(getArguments());
            ft.replace(chartMenuContainer.getId(), chartMenuFragment, ChartMenuFragment.class.getName());

            PriceChartFragment chartFragment = new PriceChartFragment();
            chartFragment.setArguments(getArguments());
            ft.replace(chartContainer.getId(), chartFragment,
                    PriceChartFragment.class.getName());

            ft.replace(transactionLogContainer.getId(), transactionLogFragment,
                    TransactionLogFragment.class.getName());

            ft.replace(tradeMenuContainer.getId(),
                    new TradeQuoteMenuFragment(), TradeQuoteMenuFragment.class.getName());

            boolean hasLogined = !EmptyChecks.isEmpty(TradeDispatcher.getInstance().getAccountCode(
                    AppSettings.getInstance().getTradeRegion()));

            // The order ticket and trade info share one bundle with the raw quoteNumber, not the
            // formatted symbol. Both are kept in fields for later switches and refreshes.
            if (hasLogined) {
                tradeOrderFragment = new TradeOrderTicketFragment();
                Bundle tradeBundle = new Bundle();
                tradeBundle.putSerializable("TRADE_ORDER_MARKET", market);
                tradeBundle.putString("TRADE_ORDER_SYMBOL", quoteNumber);
                tradeOrderFragment.setArguments(tradeBundle);
                tradeOrderFragment.setHasOptionsMenu(false);
                ft.replace(tradeOrderContainer.getId(), tradeOrderFragment, TradeOrderTicketFragment.class.getName());

                tradeInfoFragment = new TradeQuoteTradeInfoFragment();
                tradeInfoFragment.setArguments(tradeBundle);
                ft.replace(tradeInfoContainer.getId(), tradeInfoFragment, TradeQuoteTradeInfoFragment.class.getName());
            } else {
                TradeQuoteBeforeLoginFragment tradeQuoteBeforeLoginFragment = new TradeQuoteBeforeLoginFragment();
                Bundle loginBundle = new Bundle();
                loginBundle.putSerializable("TRADE_ORDER_MARKET", market);
                loginBundle.putString("TRADE_ORDER_SYMBOL", quoteNumber);
                tradeQuoteBeforeLoginFragment.setArguments(loginBundle);
                ft.replace(tradeOrderContainer.getId(), tradeQuoteBeforeLoginFragment, TradeQuoteBeforeLoginFragment.class.getName());
            }

            ft.replace(depthContainer.getId(), depthFragment, BidAskQueueFragment.class.getName());
            ft.replace(brokerQueueContainer.getId(), brokerQueueFragment, BrokerQueueFragment.class.getName());


            // Both fragments are built every time, but only one is placed in disclaimerContainer;
            // isFlagAp() decides which one.
            disclaimerFragment = new QuoteDisclaimerFragment();
            disclaimerFragment.setArguments(getArguments());
            QuoteDetailsFragment quoteDetailsFragment = new QuoteDetailsFragment();
            quoteDetailsFragment.setArguments(getArguments());


            if (AppSettings.getInstance().isFlagAp()) {
                ft.replace(disclaimerContainer.getId(), quoteDetailsFragment, QuoteDetailsFragment.class.getName());
            } else {
                ft.replace(disclaimerContainer.getId(), disclaimerFragment, QuoteDisclaimerFragment.class.getName());
            }
            // The commit is asynchronous, so the children are not yet added when onCreateView
            // returns. This is why the handlers check isAdded() before binding.
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the kept snapshotFragment back into quoteContainer, then asks for names, which restarts
     * the chain of requests that ends in live subscriptions.
     */
    @Override
    public void onResume() {
        super.onResume();

        android.support.v4.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Bundle quoteBundle = new Bundle();
        quoteBundle.putSerializable("DETAILSQUOTE_MAKRET", market);
        quoteBundle.putString("DETAILSQUOTE_NUM", quoteNumber);

        try {
            ft.replace(quoteContainer.getId(), snapshotFragment, DetailsQuoteFragment.class.getName()).commit();
        } catch (Exception e) {
            e.printStackTrace();
            ft.replace(quoteContainer.getId(), snapshotFragment, DetailsQuoteFragment.class.getName()).commit();
        }

        // The name reply arrives as a ReferenceDataPacket, and its handler requests static data,
        // whose InstrumentSnapshot reply calls resubscribeQuotes.
        if (market != null && quoteNumber != null)
            requestNames();
    }

    @Override
    public void onPause() {
        // Only a non-empty quote number has feeds to drop. A page opened without DETAILSQUOTE_NUM
        // skips this step.
        super.onPause();
        if (quoteNumber != null && !"".equalsIgnoreCase(quoteNumber))
            unsubscribeQuotes();
    }

    /**
     * Subscribes nominal, previous close, yield, statistics, both sides of the bid/ask queue, both
     * sides of the broker queue and the transaction log for this symbol. All calls share one try,
     * so the first failure skips every call after it. Both RECONNECT_SUCCESS and each matching
     * InstrumentSnapshot call it.
     */
    private void resubscribeQuotes() {
        try {
            CommandSender.getInstance().subscribeNominal((byte) 2, subscriptionType, Integer.valueOf(quoteNumber));
            CommandSender.getInstance().subscribePreviousClose((byte) 2, subscriptionType, Integer.valueOf(quoteNumber).intValue());
            CommandSender.getInstance().subscribeYield((byte) 2, subscriptionType, Integer.valueOf(quoteNumber).intValue());
            CommandSender.getInstance().subscribeStatistics((byte) 2, subscriptionType, Integer.valueOf(quoteNumber));
            CommandSender.getInstance().subscribeBidAskQueue((byte) 2, subscriptionType, true,
                    (byte) 10, Integer.valueOf(quoteNumber).intValue());
            CommandSender.getInstance().subscribeBidAskQueue((byte) 2, subscriptionType, false,
                    (byte) 10, Integer.valueOf(quoteNumber).intValue());
            CommandSender.getInstance().subscribeBrokerQueue((byte) 2, subscriptionType, true, Integer.valueOf(quoteNumber).intValue());
            CommandSender.getInstance().subscribeBrokerQueue((byte) 2, subscriptionType, false, Integer.valueOf(quoteNumber).intValue());
            CommandSender.getInstance().subscribeTransactionLog((byte) 2, subscriptionType, Integer.valueOf(quoteNumber).intValue(),
                    (short) 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each unsubscribe call has its own try with an empty catch, so one failure, such as a lost
     * connection or a bad number, does not stop the others. Errors are not reported.
     */
    private void unsubscribeQuotes() {
        boolean isStockIndex = false;

        try {
            CommandSender.getInstance().unsubscribeNominal((byte) 2, subscriptionType, Integer.valueOf(quoteNumber));
        } catch (Exception e) {
        }
        try {
            CommandSender.getInstance().unsubscribePreviousClose((byte) 2, subscriptionType, Integer.valueOf(quoteNumber).intValue());
        } catch (Exception e) {
        }
        try {
            CommandSender.getInstance().unsubscribeYield((byte) 2, subscriptionType, Integer.valueOf(quoteNumber));
        } catch (Exception e) {
        }
        try {
            CommandSender.getInstance().unsubscribeStatistics((byte) 2, subscriptionType, Integer.valueOf(quoteNumber));
        } catch (Exception e) {
        }
        try {
            CommandSender.getInstance().unsubscribeBidAskQueue((byte) 2, subscriptionType, true,
                    Integer.valueOf(quoteNumber).intValue());
        } catch (Exception e) {
        }
        try {
            CommandSender.getInstance().unsubscribeBidAskQueue((byte) 2, subscriptionType, false,
                    Integer.valueOf(quoteNumber).intValue());
        } catch (Exception e) {
        }
        try {
            CommandSender.getInstance().unsubscribeBidAskQueue((byte) 2, subscriptionType, false,
                    Integer.valueOf(quoteNumber).intValue());
        } catch (Exception e) {
        }
        try {
            CommandSender.getInstance().unsubscribeBrokerQueue((byte) 2, subscriptionType, true,
                    Integer.valueOf(quoteNumber).intValue());
        } catch (Exception e) {
        }
        try {
            CommandSender.getInstance().unsubscribeBrokerQueue((byte) 2, subscriptionType, false,
                    Integer.valueOf(quoteNumber).intValue());
        } catch (Exception e) {
        }
        try {
            CommandSender.getInstance().unsubscribeTransactionLog((byte) 2, subscriptionType, Integer.valueOf(quoteNumber));
        } catch (Exception e) {
        }

        // The CAS and VCM code lists decide whether the index feeds were subscribed. If looking
        // them up throws, the flag stays false and those unsubscriptions are skipped.
        try {
            isStockIndex = StreamingQuoteManager.getInstance(getParentActivity())
                    .getQuoteDetail(market).getCasStockCodes().contains(Integer.valueOf(quoteNumber));
        } catch (Exception e) {
        }
        boolean isHKIndex = false;
        try {
            isHKIndex = StreamingQuoteManager.getInstance(getParentActivity())
                    .getQuoteDetail(market).getVcmStockCodes().contains(Integer.valueOf(quoteNumber));
        } catch (Exception e) {
        }

        // Mirrors the session, price and turnover subscriptions that the QuoteUpdate handler makes
        // for codes in the CAS list.
        if (isStockIndex) {
            try {
                CommandSender.getInstance().unsubscribeIndexSession((byte) 2, subscriptionType,
                        Integer.valueOf(quoteNumber));
            } catch (Exception e) {
            }
            try {
                CommandSender.getInstance().unsubscribeIndexPrice((byte) 2, subscriptionType,
                        Integer.valueOf(quoteNumber));
            } catch (Exception e) {
            }
            try {
                CommandSender.getInstance().unsubscribeIndexTurnover((byte) 2, subscriptionType,
                        Integer.valueOf(quoteNumber));
            } catch (Exception e) {
            }
        }
        // Drops the live VCM feed, which the HistoryResponse handler subscribes for this symbol.
        if (isHKIndex) {
            try {
                CommandSender.getInstance().unsubscribeVcm((byte) 2, subscriptionType, Integer.valueOf(quoteNumber));
            } catch (Exception e) {
            }
        }

        // Mirrors subscribeIndexQuote, which subscribes only nominal and previous close for the
        // related number.
        if (!EmptyChecks.isEmpty(relatedNumber)) {
            try {
                CommandSender.getInstance().unsubscribeNominal((byte) 2, subscriptionType, Integer.valueOf(relatedNumber));
            } catch (Exception e) {
            }
            try {
                CommandSender.getInstance().unsubscribePreviousClose((byte) 2, subscriptionType, Integer.valueOf(relatedNumber).intValue());
            } catch (Exception e) {
            }
        }
    }


    /**
     * Identifies this page to the base class for fragment switching.
     */
    @Override
    public FragmentId getFragmentId() {
        return FragmentId.STREAMING_DETAIL_QUOTE_FRAGMENT;
    }

    /**
     * Registers this object once per listener interface under subscriptionType; each cast picks
     * the matching addListener overload. It also registers the local broadcast receiver built in
     * onCreateView.
     */
    @Override
    public void registerReceivers() {
        if (subscriptionType == -1)
            subscriptionType = 11;

        ListenerHub.getInstance().addListener(Byte.valueOf(subscriptionType), (ChartListener) this);
        ListenerHub.getInstance().addListener(Byte.valueOf(subscriptionType), (LogoutNoticeListener) this);
        ListenerHub.getInstance().addListener(Byte.valueOf(subscriptionType), (PositionListener) this);
        ListenerHub.getInstance().addListener(Byte.valueOf(subscriptionType), (QuoteListener) this);
        ListenerHub.getInstance().addListener(Byte.valueOf(subscriptionType), (TickListener) this);
        ListenerHub.getInstance().addListener(Byte.valueOf(subscriptionType), (BalanceListener) this);
        ListenerHub.getInstance().addListener(Byte.valueOf(subscriptionType), (HistoryListener) this);
        ListenerHub.getInstance().addListener(Byte.valueOf(subscriptionType), (LoginReplyListener) this);
        ListenerHub.getInstance().addListener(Byte.valueOf(subscriptionType), (MarketListener) this);
        ListenerHub.getInstance().addListener(Byte.valueOf(subscriptionType), (ReplyListener) this);
        ListenerHub.getInstance().addListener(Byte.valueOf(subscriptionType), (TradeListener) this);
        ListenerHub.getInstance().addListener(Byte.valueOf(subscriptionType), (OrderListener) this);
        ListenerHub.getInstance().addListener(Byte.valueOf(subscriptionType), (PriceListener) this);
        ListenerHub.getInstance().addListener(Byte.valueOf(subscriptionType), (SessionListener) this);
        ListenerHub.getInstance().addListener(Byte.valueOf(subscriptionType), (NewsListener) this);

        android.support.v4.content.LocalBroadcastManager.getInstance(getParentActivity())
                .registerReceiver(quoteReceiver, receiverFilter);
    }

    /**
     * Removes each listener by the same key it was added with, and unregisters the broadcast
     * receiver. Setting the key to -1 afterwards tells registerReceivers to put back the default.
     */
    @Override
    public void unregisterReceivers() {
        ListenerHub.getInstance().removeChartListener(Byte.valueOf(subscriptionType));
        ListenerHub.getInstance().removeLogoutNoticeListener(Byte.valueOf(subscriptionType));
        ListenerHub.getInstance().removePositionListener(subscriptionType);
        ListenerHub.getInstance().removeQuoteListener(subscriptionType);
        ListenerHub.getInstance().removeTickListener(subscriptionType);
        ListenerHub.getInstance().removeBalanceListener(subscriptionType);
        ListenerHub.getInstance().removeHistoryListener(subscriptionType);
        ListenerHub.getInstance().removeLoginReplyListener(subscriptionType);
        ListenerHub.getInstance().removeMarketListener(subscriptionType);
        ListenerHub.getInstance().removeReplyListener(subscriptionType);
        ListenerHub.getInstance().removeTradeListener(subscriptionType);
        ListenerHub.getInstance().removeOrderListener(subscriptionType);
        ListenerHub.getInstance().removePriceListener(subscriptionType);
        ListenerHub.getInstance().removeSessionListener(subscriptionType);
        ListenerHub.getInstance().removeNewsListener(subscriptionType);

        android.support.v4.content.LocalBroadcastManager.getInstance(getParentActivity())
                .unregisterReceiver(quoteReceiver);

        subscriptionType = -1;
    }

    /**
     * Swaps child fragments on request. Bundle b carries the market and formatted symbol and is
     * used by the position detail and order history cases. The trade cases act only with an
     * account code and first hide the trade info block.
     */
    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle args) {
        Bundle b = new Bundle();
        b.putSerializable("DETAILSQUOTE_MAKRET", market);
        b.putString(
                "DETAILSQUOTE_NUM",
                NumberFormatter.getInstance().format(market, MarketType.STOCK,
                        DataField.SYMBOL, quoteNumber));

        switch (fragmentId) {

            // Builds a new snapshot fragment and then replays the five cached messages into it.
            // The binds are posted so they run on a later handler pass rather than inside this
            // call; a cached value that is still null is passed on as null.
            case SNAPSHOT_DETAIL_QUOTE_CHILD_FRAGMENT: {
                android.support.v4.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                snapshotFragment = new DetailsQuoteFragment();
                snapshotFragment.setArguments(b);
                ft.replace(quoteContainer.getId(), snapshotFragment, DetailsQuoteFragment.class.getName());
                ft.commit();

                // 更新最后一次刷新的数据
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        snapshotFragment.bindPriceHistory(stockQuote);
                        snapshotFragment.bindTickQuote(nominalQuote);
                        snapshotFragment.bindCloseQuote(previousCloseQuote);
                        snapshotFragment.bindInstrumentInfo(instrumentQuote);
                        snapshotFragment.bindDerivativeQuote(yieldQuote);
                    }
                });

                break;
            }
            case SNAPSHOT_DETAIL_QUOTE_STOCK_BIG_CHILD_FRAGMENT: {
                getChildFragmentManager().beginTransaction();
                break;
            }
            // Reuses the existing order ticket if there is one, and gives it fresh arguments with
            // the raw quoteNumber and whatever nominal, lot size and spread data are cached.
            case TRADE_ORDER_TICKET_MAIN:
                boolean hasLogined = !EmptyChecks.isEmpty(TradeDispatcher.getInstance().getAccountCode(
                        AppSettings.getInstance().getTradeRegion()));

                if (hasLogined) {
                    tradeInfoContainer.setVisibility(View.GONE);
                    separatorViews[3].setVisibility(View.GONE);

                    android.support.v4.app.FragmentTransaction ft1 = getChildFragmentManager().beginTransaction();
                    if (tradeOrderFragment == null)
                        tradeOrderFragment = new TradeOrderTicketFragment();
                    tradeOrderFragment.setHasOptionsMenu(false);
                    Bundle b1 = new Bundle();
                    b1.putSerializable("TRADE_ORDER_MARKET", market);
                    b1.putString("TRADE_ORDER_SYMBOL", quoteNumber);
                    // The nominal is added only when a nominal quote has arrived. The order price
                    // comes from getLow(), as it does in the header and broadcasts.
                    if (nominalQuote != null) {
                        b1.putString("TRADE_ORDER_NOMINAL", String.valueOf(nominalQuote.getLow()));
                    }
                    // The lot size is the tick record's getIndex() and the spread type its
                    // getKind(). Both are added only when the cached snapshot has a record for
                    // this number.
                    if (instrumentQuote != null && instrumentQuote.getTickRecords() != null && instrumentQuote.getTickRecords()
                            .get(Integer.valueOf(quoteNumber)) != null) {
                        b1.putString("TRADE_ORDER_LOT_SIZE", String.valueOf(instrumentQuote.getTickRecords()
                                .get(Integer.valueOf(quoteNumber)).getIndex()));

                        b1.putString("TRADE_ORDER_SPREADTYPE", String.valueOf(instrumentQuote.getTickRecords()
                                .get(Integer.valueOf(quoteNumber)).getKind()));
                    }
                    tradeOrderFragment.setArguments(b1);

                    ft1.replace(tradeOrderContainer.getId(), tradeOrderFragment, TradeOrderTicketFragment.class.getName());
                    ft1.commit();
                }
                break;
            // Position detail gets the formatted-symbol bundle plus float extras: nominal from
            // getLow() and yield from getYield(), each only when cached.
            case TRADE_QUOTE_POSITION_DETAIL:
                boolean hasLogined1 = !EmptyChecks.isEmpty(TradeDispatcher.getInstance().getAccountCode(
                        AppSettings.getInstance().getTradeRegion()));

                if (hasLogined1) {
                    tradeInfoContainer.setVisibility(View.GONE);
                    separatorViews[3].setVisibility(View.GONE);
                    android.support.v4.app.FragmentTransaction ft1 = getChildFragmentManager().beginTransaction();

                    TradeQuotePositionDetailFragment positionFragment = new TradeQuotePositionDetailFragment();
                    if (nominalQuote != null) {
                        b.putFloat("DETAILSQUOTE_NOMINAL", nominalQuote.getLow());
                    }
                    if (yieldQuote != null) {
                        b.putFloat("DETAILSQUOTE_YIELD", yieldQuote.getYield());
                    }
                    positionFragment.setArguments(b);
                    ft1.replace(tradeOrderContainer.getId(), positionFragment, TradeQuotePositionDetailFragment.class.getName());
                    ft1.commit();
                }
                break;
            // Order history replaces the order area each time with a new instance and the
            // formatted-symbol bundle.
            case TRADE_QUOTE_ORDER_HISTORY:
                boolean hasLogined2 = !EmptyChecks.isEmpty(TradeDispatcher.getInstance().getAccountCode(
                        AppSettings.getInstance().getTradeRegion()));
                if (hasLogined2) {
                    tradeInfoContainer.setVisibility(View.GONE);
                    separatorViews[3].setVisibility(View.GONE);
                    android.support.v4.app.FragmentTransaction ft1 = getChildFragmentManager().beginTransaction();
                    OrderHistoryFragment orderHistoryFragment = new OrderHistoryFragment();
                    orderHistoryFragment.setArguments(b);
                    ft1.replace(tradeOrderContainer.getId(), orderHistoryFragment, OrderHistoryFragment.class.getName());
                    ft1.commit();
                }
                break;
            // Toggles the trade info block. Only the showing branch refreshes the fragment; hiding
            // it only changes visibility.
            case TRADE_QUOTE_TRADE_INFO:
                if (tradeInfoContainer.getVisibility() == View.GONE) {
                    tradeInfoContainer.setVisibility(View.VISIBLE);
                    separatorViews[3].setVisibility(View.VISIBLE);

                    // Posted to the container so that refreshCurrentFragment runs on a later pass,
                    // after the visibility change.
                    tradeInfoContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            tradeInfoFragment.refreshCurrentFragment();
                        }
                    });
                } else {
                    tradeInfoContainer.setVisibility(View.GONE);
                    separatorViews[3].setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Asks the feed for this symbol's name. A missing connection triggers reconnectStreaming, and
     * an AppException is only printed. The reply arrives through onMessage(ReferenceDataPacket).
     */
    public void requestNames() {
        try {
            CommandSender.getInstance().requestNames((byte) 2, subscriptionType,
                    LanguageMapper.getInstance().toServerId(AppSettings.getInstance().getLanguage()),
                    Integer.valueOf(quoteNumber).intValue(), 1);
        } catch (ConnectionNotExistException e) {
            e.printStackTrace();
            reconnectStreaming();
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter is the related number and hides the quoteNumber field. The method sets the
     * snapshot remark to the related entry's name, or to its formatted code when the name is
     * empty, and then may subscribe nominal and previous close for it.
     */
    private void subscribeIndexQuote(int quoteNumber) {
        try {
            ReferenceDataPacket refData = StreamingQuoteManager.getInstance(
                    getContext()).getReferenceData(market);
            if (refData != null
                    && null != refData.getEntries()) {
                // The search stops at the first reference entry whose number matches. If none
                // matches, or the reference data is missing, the remark is left unchanged.
                for (StatusEntry refEntry : refData.getEntries().values()) {
                    if (refEntry.getNumber() == quoteNumber) {
                        snapshotFragment.setRemark(
                                EmptyChecks.isEmpty(refEntry.getName()) ?
                                        NumberFormatter.getInstance().format(market,
                                                SymbolValidator.isValidNumericCode(quoteNumber, market)
                                                        ? MarketType.INDEX
                                                        : MarketType.STOCK,
                                                DataField.SYMBOL, String.valueOf(refEntry.getNumber())) :
                                        refEntry.getName());
                        break;
                    }
                }
            }

            // Returns without subscribing when the code passes isValidNumericCode and is either
            // not a local index, or a local index while MT_LOCAL_INDEX2 is absent. A local index
            // with the flag present subscribes, and so does any code that fails the numeric check.
            if (SymbolValidator.isValidNumericCode(quoteNumber, market) &&
                    (!StreamingQuoteManager.getInstance(getContext()).isLocalIndex(
                            String.valueOf(quoteNumber))
                            || StreamingQuoteManager.getInstance(getContext()).isLocalIndex(
                            String.valueOf(quoteNumber))
                            && !FlagRegistry.getInstance().getFlags().contains(
                            "MT_LOCAL_INDEX2"))) {
                return;
            }
            CommandSender.getInstance().subscribeNominal((byte) 2, subscriptionType, quoteNumber);
            CommandSender.getInstance().subscribePreviousClose((byte) 2, subscriptionType, quoteNumber);

        } catch (ConnectionNotExistException e) {
            e.printStackTrace();
            reconnectStreaming();
        }
    }

    /**
     * Hides the loading indicator for every packet. A packet naming this symbol is cached, bound
     * and followed by a static data request. One naming only the related number stores relatedName
     * and binds the underlying name. Any other packet changes nothing else.
     */
    @Override
    public void onMessage(final ReferenceDataPacket message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getParentActivity().hideLoading();
                if (message.getNames() != null
                        && message.getNames().containsKey(Integer.valueOf(quoteNumber))) {
                    stockQuote = message;
                    // 更新最后一次刷新的数据

                    if (snapshotFragment != null && snapshotFragment.isAdded()) {
                        snapshotFragment.bindPriceHistory(message);
                    }

                    // The static data request covers quoteNumbers; its reply is the
                    // InstrumentSnapshot handled below. The boolean arguments are passed as they
                    // stand.
                    try {
                        CommandSender.getInstance().requestStaticData((byte) 2, subscriptionType,
                                quoteNumbers, true, true, false, false, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (message.getNames() != null
                        && !EmptyChecks.isEmpty(relatedNumber)
                        && message.getNames().containsKey(
                        Integer.valueOf(relatedNumber))) {
                    relatedName = message.getNames().get(Integer.valueOf(relatedNumber));

                    if (snapshotFragment != null && snapshotFragment.isAdded()) {
                        snapshotFragment.bindUnderlyingName(message);
                    }
                }
            }
        });
    }

    /**
     * The bid and ask sides are cached separately, so each packet replaces only its own side. Any
     * exception, such as a depth or broker fragment that was never created, is printed and the
     * packet is dropped.
     */
    @Override
    public void onMessage(final QuotePacket message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // isBid() selects which cached side, bid or ask, the packet replaces.
                    // Both the depth and broker fragments receive every matching packet.
                    if (message.getCode() == Integer.valueOf(quoteNumber).intValue()) {
                        if (message.isBid()) {
                            brokerQueueBid = message;
                        } else {
                            brokerQueueAsk = message;
                        }
                        depthFragment.onBidAskUpdate(message);
                        brokerQueueFragment.onSummary(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Tick packets for this symbol go only to the broker queue fragment and are not cached, so a
     * replayed snapshot does not receive them.
     */
    @Override
    public void onMessage(final TickPacket message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (message.getCode() == Integer.valueOf(quoteNumber).intValue()) {
                        brokerQueueFragment.updateQuote(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles the static data reply: it caches the snapshot, binds it, picks the related section
     * once, sets the depth queue index, re-subscribes the feeds and derives the related number.
     * Snapshots without a record for this symbol are ignored.
     */
    @Override
    public void onMessage(final InstrumentSnapshot message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (message.getTickRecords() != null
                        && message.getTickRecords().containsKey(
                        Integer.valueOf(quoteNumber))) {
                    instrumentQuote = message;
                    // 更新最后一次刷新的数据

                    if (snapshotFragment != null
                            && snapshotFragment.isAdded()) {
                        snapshotFragment.bindInstrumentInfo(message);
                    }

                    try {
                        // The record's flags select the related section: 1 gets
                        // RelatedQuoteFragment, 3 the CBBC fragment and 2 the warrant fragment.
                        // Each choice also loads its tab list when isFlagAp() is false. Any other
                        // value commits an empty transaction and still clears firstLoad.
                        if (firstLoad) {
                            byte instype = instrumentQuote.getTickRecords()
                                    .get(Integer.valueOf(quoteNumber))
                                    .getFlags();
                            android.support.v4.app.FragmentTransaction ft1 = getChildFragmentManager()
                                    .beginTransaction();
                            if (instype == 1) {
                                if (!AppSettings.getInstance().isFlagAp()) {
                                    disclaimerFragment.loadFundamentalItems(PreferenceKey.QUOTE_RELATED_TAB_BAR_ITEM_LIST_STOCK);
                                }
                                RelatedQuoteFragment relatedQuoteFragment = new RelatedQuoteFragment();
                                relatedQuoteFragment.setArguments(getArguments());
                                ft1.replace(relatedContainer.getId(), relatedQuoteFragment, RelatedQuoteFragment.class.getName());
                            } else if (instype == 3) {
                                if (!AppSettings.getInstance().isFlagAp()) {
                                    disclaimerFragment.loadFundamentalItems(PreferenceKey.QUOTE_RELATED_TAB_BAR_ITEM_LIST_CBBC);
                                }
                                onChildFragmentSwitch(FragmentId.SNAPSHOT_DETAIL_QUOTE_CBBC_CHILD_FRAGMENT,
                                        null);
                                SnapshotDetailQuoteRelatedCbbcFragment cbbcFragment = new SnapshotDetailQuoteRelatedCbbcFragment();
                                cbbcFragment.setArguments(getArguments());
                                ft1.replace(relatedContainer.getId(), cbbcFragment, SnapshotDetailQuoteRelatedCbbcFragment.class.getName());
                            } else if (instype == 2) {
                                if (!AppSettings.getInstance().isFlagAp()) {
                                    disclaimerFragment.loadFundamentalItems(PreferenceKey.QUOTE_RELATED_TAB_BAR_ITEM_LIST_WARRANT);
                                }
                                SnapshotDetailQuoteRelatedWarrantFragment warrantFragment = new SnapshotDetailQuoteRelatedWarrantFragment();
                                warrantFragment.setArguments(getArguments());
                                ft1.replace(relatedContainer.getId(), warrantFragment, SnapshotDetailQuoteRelatedWarrantFragment.class.getName());
                            }

                            ft1.commit();
                            firstLoad = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The depth fragment's queue index is the record's getKind(), the same value
                    // the order ticket receives as its spread type.
                    try {
                        if (null != depthFragment
                                && depthFragment.isAdded()) {
                            depthFragment.setQueueIndex(message
                                    .getTickRecords()
                                    .get(Integer.valueOf(
                                            quoteNumber))
                                    .getKind());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs again on every matching snapshot, not only the first, so a repeated
                    // static data reply also repeats the subscriptions.
                    resubscribeQuotes();

                    // For any flags other than 1, the related number is read by casting the record
                    // to ChartStyle and taking getLineWidth(); a width of 12345 makes
                    // relatedNumber "12345". That number is then given to subscribeIndexQuote.
                    if (instrumentQuote.getTickRecords()
                            .get(Integer.valueOf(quoteNumber))
                            .getFlags() != 1) {
                        relatedNumber = String.valueOf(((ChartStyle) message
                                .getTickRecords()
                                .get(Integer.valueOf(quoteNumber))).getLineWidth());
                        subscribeIndexQuote(Integer.valueOf(relatedNumber).intValue());
                    }
                }
            }
        });
    }

    /**
     * A matching update is cached and bound, the depth and transaction log fragments get the
     * previous close as their reference price, and it is broadcast to other receivers. A
     * related-number update is only cached and bound as the previous close.
     */
    @Override
    public void onMessage(final AmountUpdate message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The previous close is getPreviousClose(). It goes to depth, the transaction log
                    // and a broadcast only for this symbol. A related-number match updates only
                    // the snapshot.
                    if (message.getCode() == Integer.valueOf(quoteNumber).intValue()) {
                        previousCloseQuote = message;

                        if (snapshotFragment != null && snapshotFragment.isAdded()) {
                            snapshotFragment.bindCloseQuote(message);
                        }
                        if (depthFragment != null && depthFragment.isAdded()) {
                            depthFragment.setReferencePrice(message.getPreviousClose());
                        }

                        if (transactionLogFragment != null
                                && transactionLogFragment.isAdded()) {
                            transactionLogFragment.setReferencePrice(message.getPreviousClose());
                        }
                        // The broadcast carries only the previous close, so receivers get it
                        // without holding a reference to this fragment.
                        Intent intent = new Intent();
                        intent.setAction("STREAMING_QUOTE_STOCK_PREVIOUS_CLOSE_UPDATE");
                        intent.putExtra("DETAILSQUOTE_PREVIOUS_CLOSE", message.getPreviousClose());
                        android.support.v4.content.LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
                    } else if (!EmptyChecks.isEmpty(relatedNumber) && message.getCode() == Integer.valueOf(relatedNumber).intValue()) {
                        relatedPreviousCloseQuote = message;

                        if (snapshotFragment != null && snapshotFragment.isAdded()) {
                            snapshotFragment.bindPrevClose(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * The code is checked on the calling thread before anything is posted, and checked again
     * inside the delayed task because fields may change during the 100 ms wait. For updates at 0,
     * 40 and 90 ms, only the 90 ms one is applied, at about 190 ms.
     */
    @Override
    public void onMessage(final QuoteUpdate message) {
        if (quoteNumber != null && message.getCode() == Integer.valueOf(quoteNumber).intValue()) {
            // 100ms内只处理最后一次更新
            handler.removeCallbacks(nominalRunnable);
            nominalRunnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        // The broadcast nominal is getLow(), the same value the header and the
                        // trade bundles use.
                        if (quoteNumber != null && message.getCode() == Integer.valueOf(quoteNumber).intValue()) {
                            nominalQuote = message;

                            if (snapshotFragment != null && snapshotFragment.isAdded()) {
                                snapshotFragment.bindTickQuote(message);
                            }
                            Intent intent = new Intent();
                            intent.setAction("STREAMING_QUOTE_STOCK_NOMINAL_UPDATE");
                            intent.putExtra("DETAILSQUOTE_NOMINAL", message.getLow());
                            android.support.v4.content.LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            handler.postDelayed(nominalRunnable, 100);


            // Unlike the nominal runnable, this block is posted for every matching update. Each
            // update with isUpdate() false re-requests VCM history for an HK index and
            // re-subscribes session, price and turnover for a stock index.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!message.isUpdate()) {
                        if (StreamingQuoteManager
                                .getInstance(getParentActivity())
                                .getQuoteDetail(market).getVcmStockCodes().contains(Integer.valueOf(quoteNumber))) {
                            try {
                                CommandSender.getInstance().requestVcmHistory((byte) 2, subscriptionType,
                                        Integer.valueOf(quoteNumber).intValue(), MarketCodeConverter.getInstance().hkexFlag(market));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (StreamingQuoteManager
                                .getInstance(getParentActivity())
                                .getQuoteDetail(market).getCasStockCodes().contains(Integer.valueOf(quoteNumber))) {
                            try {
                                CommandSender.getInstance().subscribeIndexSession((byte) 2, subscriptionType,
                                        Integer.valueOf(quoteNumber));
                                CommandSender.getInstance().subscribeIndexPrice((byte) 2, subscriptionType,
                                        Integer.valueOf(quoteNumber));
                                CommandSender.getInstance().subscribeIndexTurnover((byte) 2, subscriptionType,
                                        Integer.valueOf(quoteNumber));
                            } catch (ConnectionNotExistException e) {
                                e.printStackTrace();
                                reconnectStreaming();
                            }
                        }

                    }

                    // A CAS security always broadcasts false here. The PriceUpdate handler sends
                    // true only for non-CAS securities whose last price is positive.
                    if (isCasSecurity()) {
                        Intent intent = new Intent();
                        intent.setAction("STREAMING_QUOTE_STOCK_CAS_STATUS_UPDATE");
                        intent.putExtra("DETAILQUOTE_CAS_STATUS", false);
                        android.support.v4.content.LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
                    }
                }
            });

        } else if (quoteNumber != null && !EmptyChecks.isEmpty(relatedNumber) &&
                message.getCode() == Integer.valueOf(relatedNumber).intValue()) {
            handler.removeCallbacks(relatedNominalRunnable);
            relatedNominalRunnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        if (quoteNumber != null && !EmptyChecks.isEmpty(relatedNumber) &&
                                message.getCode() == Integer.valueOf(relatedNumber).intValue()) {
                            relatedNominalQuote = message;

                            if (snapshotFragment != null && snapshotFragment.isAdded()) {
                                snapshotFragment.bindLatestTick(message);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            handler.postDelayed(relatedNominalRunnable, 100);

        }
    }

    /**
     * Yield data is cached for replay and for the position detail switch, but only when the code
     * matches this symbol.
     */
    @Override
    public void onMessage(final DerivativeQuote message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (message.getCode() == Integer.valueOf(quoteNumber).intValue()) {
                        yieldQuote = message;

                        if (snapshotFragment != null && snapshotFragment.isAdded()) {
                            snapshotFragment.bindDerivativeQuote(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Transactions are not cached, so a transaction log fragment that is added later shows only
     * messages that arrive after it.
     */
    @Override
    public void onMessage(final OrderBookUpdate message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Transactions are passed on only for this symbol, and only while the log fragment
                // exists and passes isAdded().
                if (message.getInstrumentId() == Integer.valueOf(quoteNumber).intValue()) {
                    if (transactionLogFragment != null
                            && transactionLogFragment.isAdded()) {
                        transactionLogFragment.setTransactionLog(message);
                    }
                }
            }
        });
    }

    /**
     * The reply value is read on the calling thread. For 0 or 10, the cached quotes are cleared on
     * handler and the header is reset at once with zeroed values. stockQuote is not cleared, so
     * the name survives.
     */
    @Override
    public void onMessage(ByteReply reply) {
        if (reply.getValue() == 0
                || reply.getValue() == 10) {
            // The fields and the fragment are cleared together on the handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    nominalQuote = null;
                    relatedNominalQuote = null;
                    brokerQueueAsk = null;
                    brokerQueueBid = null;
                    statisticsQuote = null;
                    priceQuote = null;
                    casQuote = null;
                    previousCloseQuote = null;
                    relatedPreviousCloseQuote = null;
                    yieldQuote = null;
                    if (snapshotFragment != null
                            && snapshotFragment.isAdded()) {
                        snapshotFragment.clearValues();
                    }
                }
            });

            // Unlike buildHeaderArguments, this bundle has no market, and its nominal is 0 rather
            // than -1.
            Bundle b = new Bundle();
            b.putString("DETAILSQUOTE_NUM", quoteNumber);
            // The name is "" until stockQuote has arrived.
            b.putString("DETAILSQUOTE_NAME", stockQuote != null
                    ? stockQuote.getNames().get(Integer.valueOf(quoteNumber))
                    : "");
            b.putFloat("DETAILSQUOTE_NOMINAL", 0);
            b.putFloat("DETAILSQUOTE_PREVIOUS_CLOSE", 0);
            b.putBoolean("DETAILQUOTE_CAS_STATUS", false);
            b.putInt("DETAILQUOTE_VCM_SIZE", 0);

            sendFragmentSwitch(FragmentId.DETAIL_QUOTE_HEADER_FRAGMENT, b);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * Uses an 80 px threshold. At 81 with no header shown, the detail header is sent and recorded.
     * Further scrolling past 80 sends nothing, and going back to 80 or less sends the title
     * header. With an empty quote number, no header is sent and later scroll events try again.
     */
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY > 80) {
            if (!headerShown) {
                //显示header
                if (quoteNumber != null && !"".equalsIgnoreCase(quoteNumber)) {
                    sendFragmentSwitch(FragmentId.DETAIL_QUOTE_HEADER_FRAGMENT, buildHeaderArguments());
                    headerShown = true;
                }
            }

        } else if (headerShown) {
            //结束header
            sendFragmentSwitch(FragmentId.DETAIL_QUOTE_HEADER_TITLE_FRAGMENT, null);
            headerShown = false;
        }
    }


    /**
     * Builds the header from the cached fields. A missing or negative nominal becomes -1 (getLow()
     * of -0.5 gives -1), and a missing previous close becomes 0. The VCM status comes from the
     * newest entry.
     */
    public Bundle buildHeaderArguments() {
        Bundle b = new Bundle();
        b.putSerializable("DETAILSQUOTE_MAKRET", market);
        b.putString("DETAILSQUOTE_NUM", quoteNumber);
        b.putString("DETAILSQUOTE_NAME", stockQuote != null
                ? stockQuote.getNames().get(Integer.valueOf(quoteNumber))
                : "");
        b.putFloat("DETAILSQUOTE_NOMINAL",
                nominalQuote != null && nominalQuote.getLow() >= 0
                        ? nominalQuote.getLow()
                        : -1);
        b.putFloat("DETAILSQUOTE_PREVIOUS_CLOSE",
                previousCloseQuote != null ? previousCloseQuote.getPreviousClose() : 0);


        // The status comes from the entry with the largest time key. An empty map gives false and
        // a size of 0.
        if (vcmStatusMap != null && vcmStatusMap.size() > 0) {
            Iterator<Long> itr = vcmStatusMap.descendingKeySet().iterator();

            b.putBoolean("DETAILQUOTE_VCM_STATUS",
                    vcmStatusMap.get(itr.next()).isComplete());

        } else {
            b.putBoolean("DETAILQUOTE_VCM_STATUS", false);
        }

        // The CAS flag is set only for a non-CAS security whose cached last price is a number
        // greater than zero, the same test the PriceUpdate handler uses for its broadcast.
        boolean casFlag = false;
        if (!isCasSecurity() && casQuote != null && !Float.isNaN(casQuote.getLast()) && casQuote.getLast() > 0) {
            casFlag = true;
        }
        b.putBoolean("DETAILQUOTE_CAS_STATUS", casFlag);

        b.putInt("DETAILQUOTE_VCM_SIZE", vcmStatusMap.size());

        return b;
    }

    /**
     * Statistics packets are cached and bound without a code check, unlike the quote handlers
     * above.
     */
    @Override
    public void onMessage(final TradePacket message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                statisticsQuote = message;
                if (snapshotFragment != null && snapshotFragment.isAdded()) {
                    snapshotFragment.setTradeEventA(message);
                }

            }
        });
    }

    /**
     * Session packets are also accepted without a code check and are cached as priceQuote for the
     * snapshot.
     */
    @Override
    public void onMessage(final SessionPacket message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                priceQuote = message;
                if (snapshotFragment != null && snapshotFragment.isAdded()) {
                    snapshotFragment.setTradeEventB(message);
                }
            }
        });
    }

    /**
     * Cached as casQuote for buildHeaderArguments and bound to the snapshot. The broadcast of true
     * uses the same last price test as the header.
     */
    @Override
    public void onMessage(final PriceUpdate message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                casQuote = message;
                if (snapshotFragment != null && snapshotFragment.isAdded()) {
                    snapshotFragment.setTradeEventC(message);
                }

                if (!isCasSecurity() && !Float.isNaN(message.getLast()) && message.getLast() > 0) {
                    Intent intent = new Intent();
                    intent.setAction("STREAMING_QUOTE_STOCK_CAS_STATUS_UPDATE");
                    intent.putExtra("DETAILQUOTE_CAS_STATUS", true);
                    android.support.v4.content.LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
                }

            }
        });
    }

    /**
     * Reads the side character of the cached nominal quote: C or Y in either case counts. With no
     * nominal quote, for example after a ByteReply clears it, the result is false.
     */
    private boolean isCasSecurity() {
        if (nominalQuote != null) {
            char side = nominalQuote.getSide();
            if (side == 'C' ||
                    side == 'Y' ||
                    side == 'c' ||
                    side == 'y') {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds one VCM record under its snapshot time, so a record with the same time replaces the
     * earlier one. The broadcast carries this message's own status, while the header reads the
     * newest key in the map.
     */
    @Override
    public void onMessage(final SessionUpdate message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                vcmStatusMap.put(message.getSnapshot().getTime(), message.getSnapshot());

                if (snapshotFragment != null && snapshotFragment.isAdded()) {
                    snapshotFragment.setTradeRecords(vcmStatusMap);
                }

                Intent intent = new Intent();
                intent.setAction("STREAMING_QUOTE_STOCK_VCM_STATUS_UPDATE");
                intent.putExtra("DETAILQUOTE_VCM_STATUS", message.getSnapshot().isComplete());
                intent.putExtra("DETAILQUOTE_VCM_SIZE", vcmStatusMap.size());
                android.support.v4.content.LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);

            }
        });
    }

    /**
     * Replaces the whole VCM map with the history, subscribes the live VCM feed, and broadcasts
     * the status of the newest record. With keys 9300 and 10000, the 10000 record's status is
     * sent. An empty history sends false and a size of 0.
     */
    @Override
    public void onMessage(final HistoryResponse message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                vcmStatusMap.clear();
                vcmStatusMap.putAll(message.getRecords());

                if (snapshotFragment != null && snapshotFragment.isAdded()) {
                    snapshotFragment.setTradeRecords(vcmStatusMap);
                }

                // Subscribing only after the history arrives means live SessionUpdate records are
                // added to a map that already holds the history.
                try {
                    CommandSender.getInstance().subscribeVcm((byte) 2, subscriptionType,
                            Integer.valueOf(quoteNumber));
                } catch (ConnectionNotExistException e) {
                    e.printStackTrace();
                    reconnectStreaming();
                }

                Intent intent = new Intent();
                intent.setAction("STREAMING_QUOTE_STOCK_VCM_STATUS_UPDATE");
                if (vcmStatusMap.size() > 0) {
                    Iterator<Long> itr = vcmStatusMap.descendingKeySet().iterator();

                    intent.putExtra("DETAILQUOTE_VCM_STATUS",
                            vcmStatusMap.get(itr.next()).isComplete());
                } else {
                    intent.putExtra("DETAILQUOTE_VCM_STATUS", false);
                }
                intent.putExtra("DETAILQUOTE_VCM_SIZE", vcmStatusMap.size());
                android.support.v4.content.LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
            }
        });
    }

    /**
     * Name messages are ignored; names reach this page through ReferenceDataPacket instead.
     */
    @Override
    public void onMessage(NameMessage item) {
    }

}
