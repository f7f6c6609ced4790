/*
 * Tracks, per market, when quote data has arrived, across two paths. Markets whose pending request
 * type is STREAMING subscribe through CommandSender and wait for both a reference data packet and
 * an instrument snapshot. Other markets send a request by exchange code and wait for a market
 * quote snapshot plus the shared static data flag. Each arrival handler records a flag and, once
 * allDepthLoaded finds every subscribed market ready, completeLoading removes listeners and tells
 * MarketDataManager. A ByteReply starts an HKEX reload that resets its flags, broadcasts,
 * resubscribes, and ends with a success broadcast from finishReload. subscribe must run first,
 * because it resets the flag maps and the market list that the readiness checks read.
 */
package com.evvevik.magictrader.cn.common.display;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.net.listener.OnCompanyListener;
import com.evvevik.net.listener.OnRankListener;
import com.evvevik.quote.model.ListingEntry;
import com.evvevik.quote.xml.FeedXmlHandler;
import com.evvevik.quote.xml.parser.MarketQuoteXmlHandler;
import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.net.connection.model.BookEntry;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.stream.listener.LoginReplyListener;
import com.evvevik.stream.listener.PositionListener;
import com.evvevik.stream.listener.message.ReplyListener;
import com.evvevik.feed.message.InstrumentSnapshot;
import com.evvevik.feed.message.ReferenceDataPacket;
import com.evvevik.protocol.inbound.ByteReply;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class StreamingQuoteManager implements OnRankListener, OnCompanyListener, LoginReplyListener,
            ReplyListener, PositionListener {

    /**
     * Created by the first getInstance(Context) call; later calls ignore their context argument,
     * and getExistingInstance returns null until then.
     */
    private static StreamingQuoteManager instance;

    /**
     * Held weakly and used only to reach LocalBroadcastManager for the reload broadcasts.
     */
    private WeakReference<Context> context;
    /**
     * onMessage(ByteReply) sets these three fields and finishReload clears them; while reloading
     * is true, a ready market ends the reload instead of completing the first load.
     */
    private boolean     reloading = false;
    private Market      reloadMarket = null;
    private MarketType  reloadAssetClass = null;

    /**
     * Arrival flags per market: quoteStates for streaming markets, depthStates for request-based
     * ones. subscribe and clearStates empty both maps, so readiness counts only data that arrives
     * after the latest reset.
     */
    private ConcurrentHashMap<Market, StreamingFlagState> quoteStates = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Market, DepthFlagState> depthStates = new ConcurrentHashMap<>();
    /**
     * Markets from the latest subscribe call; allDepthLoaded checks every one of them.
     */
    private ArrayList<Market> subscribedMarkets = new ArrayList<>();

    /**
     * Topic ids sent with the quote list command on each streaming subscription.
     */
    private static final ArrayList<Integer> quoteTopics = new ArrayList<>();
    static {
        quoteTopics.add(400000);
        quoteTopics.add(400001);
        quoteTopics.add(400002);
        quoteTopics.add(400005);
        quoteTopics.add(400200);
    }
    /**
     * Topic ids sent with the depth command on each streaming subscription.
     */
    private static final ArrayList<Integer> depthTopics = new ArrayList<>();
    static {
        depthTopics.add(405000);
        depthTopics.add(405002);
        depthTopics.add(405003);
    }

    /**
     * Last received data per market; clearStates does not empty these maps, only the flags that
     * gate getQuote and getQuoteDetail.
     */
    private ConcurrentHashMap<Market, QuoteDataHolder> quoteData = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Market, QuoteSnapshotHolder> quoteSnapshots = new ConcurrentHashMap<>();

    /**
     * Listing entries from the last FeedXmlHandler event; isStockCode searches them when HKEX is
     * not streaming.
     */
    private ArrayList<ListingEntry> stocks = new ArrayList<>();

    private static final Object lock = new Object();
    /**
     * Static, so every DepthFlagState shares it: no request-based market is ready until static
     * data arrives, and each loadStaticData call sets it back to false.
     */
    private static boolean staticDataLoaded = false;

    private StreamingQuoteManager(Context context) {
        this.context = new WeakReference<>(context);
        // Registered here as a ReplyListener; unlike the login and position registrations, no
        // shown method removes it.
        ListenerHub.getInstance().addListener((ReplyListener) this);
    }

    public static final StreamingQuoteManager getInstance(Context context) {

        if (instance == null) {
            instance = new StreamingQuoteManager(context);
        }

        return instance;
    }

    public static final StreamingQuoteManager getExistingInstance() {
        return instance;
    }

    /**
     * Both branches use the same test: true only when the market has a quote flag state with both
     * reference data and snapshot received. A market tracked only by depth state, or not tracked
     * at all, gives false.
     */
    public boolean isQuoteReady(Market market) {
        synchronized (lock) {
            if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
                if (quoteStates.containsKey(market)) {
                    return quoteStates.get(market).isReady();
                } else {
                    return false;
                }
            } else {
                if (quoteStates.containsKey(market)) {
                    return quoteStates.get(market).isReady();
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Flags and the market list are reset before subscribing, so a repeated call starts readiness
     * from scratch. Static data is requested only when HKEX is not streaming; in streaming mode
     * isStockCode reads HKEX reference data instead of the static list.
     */
    public void subscribe(ArrayList<Market> marketsToSubscribe) throws ConnectionNotExistException, AppException {

        clearStates();
        subscribedMarkets.clear();

        for (Market market : marketsToSubscribe) {
            subscribeMarket(market);
        }

        if (AppState.getInstance().getPendingRequests().get(Market.HKEX) != QuoteFeedType.STREAMING) {
            loadStaticData();
        }
    }

    /**
     * Resets the shared static flag and registers for the rank reply before sending the
     * language-coded request. Failures are only printed and leave staticDataLoaded false, so
     * request-based markets stay not ready.
     */
    public void loadStaticData() {

        staticDataLoaded = false;
        EventBus.getInstance().addListener((OnRankListener) this);

        try {
            RequestDispatcher.getInstance().sendRequest(LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (LibraryNotLoadedException e) {
            e.printStackTrace();
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    /**
     * For a streaming market, both quote flags are reset, the login and position listeners are
     * registered before the commands go out, and then the quote and depth commands are sent. For
     * any other market, its depth flag is reset, the company listener is registered, and a request
     * is sent by exchange code; a LibraryNotLoadedException there is ignored, leaving the market
     * not ready.
     */
    private void subscribeMarket(Market market) throws ConnectionNotExistException, AppException {

        if (!subscribedMarkets.contains(market)) {
            subscribedMarkets.add(market);
        }

        if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
            setStreamingFlag(market, false);
            setSnapshotFlag(market, false);
            registerListeners();
            CommandSender.getInstance().sendListCommand((byte) 2, (byte) -1,
                    LanguageMapper.getInstance().toServerId(AppSettings.getInstance().getLanguage()), quoteTopics,
                    2);
            CommandSender.getInstance().sendListIntCommand((byte) 2,
                    (byte) -1, depthTopics, 32);
        } else {

            setDepthFlag(market, false);
            registerReloadListener();

            try {
                RequestDispatcher.getInstance().sendRequestById(MarketCodeConverter.getInstance().toExchangeCode(market));
            } catch (LibraryNotLoadedException e) {
                // Ignore
            }
        }
    }

    private void registerListeners() {
        ListenerHub.getInstance().addListener((LoginReplyListener) this);
        ListenerHub.getInstance().addListener((PositionListener) this);
    }

    private void unregisterListeners() {
        ListenerHub.getInstance().removeListener((LoginReplyListener) this);
        ListenerHub.getInstance().removeListener((PositionListener) this);
    }

    private void registerReloadListener() {
        EventBus.getInstance().addListener((OnCompanyListener) this);
    }

    private void unregisterReloadListener() {
        EventBus.getInstance().removeListener(this);
    }

    /**
     * The state is created on first use, so setting a flag also puts the market into the map that
     * allDepthLoaded consults.
     */
    private void setDepthFlag(Market market, boolean depthFlag) {

        DepthFlagState flagState;

        if (depthStates.containsKey(market)) {
            flagState = depthStates.get(market);
        } else {
            flagState = new DepthFlagState();
            depthStates.put(market, flagState);
        }

        flagState.depthFlag = depthFlag;
    }

    /**
     * Once a market has a quote flag state, allDepthLoaded judges it by that state even if it also
     * has a depth state.
     */
    private void setStreamingFlag(Market market, boolean streamingFlag) {

        StreamingFlagState flagState;

        if (quoteStates.containsKey(market)) {
            flagState = quoteStates.get(market);
        } else {
            flagState = new StreamingFlagState();
            quoteStates.put(market, flagState);
        }

        flagState.streamingFlag = streamingFlag;
    }

    private void setSnapshotFlag(Market market, boolean snapshotFlag) {

        StreamingFlagState flagState;

        if (quoteStates.containsKey(market)) {
            flagState = quoteStates.get(market);
        } else {
            flagState = new StreamingFlagState();
            quoteStates.put(market, flagState);
        }

        flagState.snapshotFlag = snapshotFlag;
    }

    @Override
    public void onMessage(ByteReply protoMessage) {

        // Value 2 selects HKEX futures and 0 selects HKEX stock; any other value leaves the reload
        // fields unchanged, so the method goes on only if an earlier reload is still pending.
        byte marketType = protoMessage.getValue();

        switch(marketType) {
            case 2:
                reloadMarket = Market.HKEX;
                reloadAssetClass = MarketType.FUTURES;
                break;
            case 0:
                reloadMarket = Market.HKEX;
                reloadAssetClass = MarketType.STOCK;
                break;
            default:
                break;
        }

        if (reloadMarket == null) {
            return;
        }

        // Resetting the HKEX quote flags means the next complete pair of reference data and
        // snapshot ends the reload through finishReload.
        synchronized (lock) {
            setStreamingFlag(reloadMarket, false);
            setSnapshotFlag(reloadMarket, false);
            reloading = true;
        }

        // Tells local receivers which market and asset class are reloading, before the resubscribe
        // request goes out.
        Intent intent = new Intent();
        intent.setAction("STREAMING_QUOTE_STATIC_DATA_RELOADING");
        if (reloadMarket != null) intent.putExtra("MARKET", reloadMarket);
        if (reloadAssetClass != null) intent.putExtra("ASSET_CLASS", reloadAssetClass);
        LocalBroadcastManager.getInstance(context.get()).sendBroadcast(intent);

        // Exceptions here are only printed, and reloading stays true until some market's data
        // becomes ready.
        try {
            subscribeMarket(reloadMarket);
        } catch (AppException e) {
            e.printStackTrace();
        } catch (ConnectionNotExistException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the snapshot even for a market that also has quote flags. setDepthFlag runs first, so
     * the depthStates lookup below always finds this market. A ready snapshot ends a pending
     * reload; otherwise it completes loading once every subscribed market is ready.
     */
    private void storeQuoteSnapshot(Market market, MarketQuoteXmlHandler quote) {
        QuoteSnapshotHolder quoteSnapshotHolder;
        if (quoteSnapshots.containsKey(market)) {
            quoteSnapshotHolder = quoteSnapshots.get(market);
        } else {
            quoteSnapshotHolder = new QuoteSnapshotHolder();
            quoteSnapshots.put(market, quoteSnapshotHolder);
        }

        quoteSnapshotHolder.snapshot = quote;
        setDepthFlag(market, true);

        if (depthStates.get(market).isDepthReady()) {

            if (reloading) {
                finishReload();
            } else if (allDepthLoaded()) {
                completeLoading();
            }
        }
    }

    /**
     * Only the instrument snapshot part of the holder is replaced; any stored reference data
     * stays.
     */
    private void storeQuoteDetail(Market market, InstrumentSnapshot instrumentSnapshot) {

        QuoteDataHolder quoteDataHolder;

        if (quoteData.containsKey(market)) {
            quoteDataHolder = quoteData.get(market);
        } else {
            quoteDataHolder = new QuoteDataHolder();
            quoteData.put(market, quoteDataHolder);
        }

        quoteDataHolder.tradeDetail = instrumentSnapshot;
        setSnapshotFlag(market, true);
    }

    /**
     * Only the reference data part of the holder is replaced; any stored instrument snapshot
     * stays.
     */
    private void storeQuote(Market market, ReferenceDataPacket quote) {

        QuoteDataHolder quoteDataHolder;

        if (quoteData.containsKey(market)) {
            quoteDataHolder = quoteData.get(market);
        } else {
            quoteDataHolder = new QuoteDataHolder();
            quoteData.put(market, quoteDataHolder);
        }

        quoteDataHolder.quote = quote;
        setStreamingFlag(market, true);
    }

    /**
     * In streaming mode it searches the HKEX reference data entries; otherwise it searches the
     * static listing. A match is either the text equal ignoring case or, for a numeric code, an
     * equal number. Any exception yields false.
     */
    public boolean isStockCode(String code) {

        try {

            if (AppState.getInstance().getPendingRequests().get(Market.HKEX) == QuoteFeedType.STREAMING) {

                // Until HKEX reference data is stored, this lookup throws, and the catch below
                // makes the method return false.
                for (BookEntry entry : quoteData.get(Market.HKEX).quote.getOptions()) {

                    if (entry.getText().equalsIgnoreCase(code)) {
                        return true;
                    }

                    // A numeric code matches by value: for example, "0700" parses to 700 and
                    // matches an entry whose code is 700.
                    if (NumberFormatter.getInstance().isNumeric(code) &&
                            Integer.valueOf(code).intValue() == entry.getCode()) {
                        return true;
                    }
                }

            } else {

                for (ListingEntry entry : stocks) {

                    if (entry.getCode().equalsIgnoreCase(code)) {
                        return true;
                    }

                    // Here the numeric value is compared with the entry's rank rather than its
                    // code.
                    if (NumberFormatter.getInstance().isNumeric(code) &&
                            Integer.valueOf(code).intValue() == entry.getRank()) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onEvent(FeedXmlHandler feedXmlHandler) {

        // Marks static data loaded for every depth state at once and replaces the stock list; this
        // handler never ends a reload, it only checks for completion of the first load.
        staticDataLoaded = true;
        stocks = feedXmlHandler.getEntries();

        if (allDepthLoaded()) {
            completeLoading();
        }
    }

    @Override
    public void onMessage(ReferenceDataPacket referenceDataPacket) {

        synchronized (lock) {

            // storeQuote creates the HKEX quote state, so the get below cannot return null;
            // readiness still needs the instrument snapshot as well.
            storeQuote(Market.HKEX, referenceDataPacket);

            if (quoteStates.get(Market.HKEX).isReady()) {

                if (reloading) {
                    finishReload();
                } else if (allDepthLoaded()) {
                    completeLoading();
                }
            }
        }
    }

    @Override
    public void onMessage(InstrumentSnapshot instrumentSnapshot) {

        synchronized (lock) {

            // storeQuoteDetail creates the HKEX quote state, so the get below cannot return null;
            // readiness still needs the reference data as well.
            storeQuoteDetail(Market.HKEX, instrumentSnapshot);

            if (quoteStates.get(Market.HKEX).isReady()) {

                if (reloading) {
                    finishReload();
                } else if (allDepthLoaded()) {
                    completeLoading();
                }
            }
        }
    }

    @Override
    public void onEvent(MarketQuoteXmlHandler quote) {

        synchronized (lock) {

            // Routes by the market decoded from the feed name: SH_A and SZ_A feeds are stored
            // under SH_N_CONNECT and SZ_N_CONNECT, and feeds for any other market are ignored.
            if (Market.HKEX == MarketCodeConverter.getInstance().fromCode(quote.getFeedName())) {
                storeQuoteSnapshot(Market.HKEX, quote);
            } else if (Market.SH_N_CONNECT == MarketCodeConverter.getInstance().fromCode(quote.getFeedName())) {
                storeQuoteSnapshot(Market.SH_N_CONNECT, quote);
            } else if (Market.SH_A == MarketCodeConverter.getInstance().fromCode(quote.getFeedName())) {
                storeQuoteSnapshot(Market.SH_N_CONNECT, quote);
            } else if (Market.SZ_N_CONNECT == MarketCodeConverter.getInstance().fromCode(quote.getFeedName())) {
                storeQuoteSnapshot(Market.SZ_N_CONNECT, quote);
            } else if (Market.SZ_A == MarketCodeConverter.getInstance().fromCode(quote.getFeedName())) {
                storeQuoteSnapshot(Market.SZ_N_CONNECT, quote);
            } else if (Market.USEX == MarketCodeConverter.getInstance().fromCode(quote.getFeedName())) {
                storeQuoteSnapshot(Market.USEX, quote);
            }
        }
    }

    /**
     * Removes only the login and position listeners, broadcasts success with the reload's market
     * and asset class, then clears the reload fields so later ready data goes back to the
     * first-load check.
     */
    private void finishReload() {

        unregisterListeners();

        Intent intent = new Intent();
        intent.setAction("STREAMING_QUOTE_STATIC_DATA_RELOAD_SUCCESS");
        if (reloadMarket != null) intent.putExtra("MARKET", reloadMarket);
        if (reloadAssetClass != null) intent.putExtra("ASSET_CLASS", reloadAssetClass);
        LocalBroadcastManager.getInstance(context.get()).sendBroadcast(intent);

        reloading = false;
        reloadMarket = null;
        reloadAssetClass = null;
    }

    /**
     * A quote flag state takes precedence over a depth state. Example: with HKEX streaming and
     * USEX by request, loading is complete only when HKEX has both flags and USEX has a snapshot
     * with static data loaded. An empty market list gives true.
     */
    private boolean allDepthLoaded() {

        for (Market market : subscribedMarkets) {

            if (quoteStates.containsKey(market)) {

                if (!quoteStates.get(market).isReady()) {
                    return false;
                }

            } else if (depthStates.containsKey(market)){

                if (!depthStates.get(market).isDepthReady()) {
                    return false;
                }

            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Stops listening for loads and replies before MarketDataManager reports that the markets are loaded.
     */
    private void completeLoading() {

        unregisterReloadListener();
        unregisterListeners();
        MarketDataManager.getInstance().notifyMarketsLoaded();
    }

    public InstrumentSnapshot getQuoteDetail(Market market) {

        // Only storeQuoteDetail sets snapshotFlag to true, so the holder exists whenever this
        // passes; after clearStates it returns null even though older data is still held.
        if (!quoteStates.containsKey(market) || !quoteStates.get(market).snapshotFlag) {
            return null;
        } else {
            return quoteData.get(market).tradeDetail;
        }
    }

    public ReferenceDataPacket getQuote(Market market) {

        // Only storeQuote sets streamingFlag to true, so the holder exists whenever this passes;
        // after clearStates it returns null until new data arrives.
        if (!quoteStates.containsKey(market) || !quoteStates.get(market).streamingFlag) {
            return null;
        } else {
            return quoteData.get(market).quote;
        }
    }

    /**
     * The reference data (names and index list) of the market: same as getQuote.
     */
    public ReferenceDataPacket getReferenceData(Market market) {
        return getQuote(market);
    }

    /**
     * Whether the code is one of the local index list: same as isStockCode.
     */
    public boolean isLocalIndex(String code) {
        return isStockCode(code);
    }

    /**
     * Not gated by any flag: returns the last stored snapshot, including one stored before
     * clearStates, or null if there is none.
     */
    public MarketQuoteXmlHandler getSnapshot(Market region) {
        if (quoteSnapshots.get(region) != null) {
            return quoteSnapshots.get(region).snapshot;
        } else {
            return null;
        }
    }

    public void clearStates() {
        quoteStates.clear();
        depthStates.clear();
    }

    public abstract static class StateBase {}

    private static class StreamingFlagState extends StateBase {
        private boolean streamingFlag;
        private boolean snapshotFlag;

        /**
         * True only after both reference data and an instrument snapshot have been stored since
         * the flags were last reset.
         */
        public boolean isReady() {
            return streamingFlag && snapshotFlag;
        }
    }

    private static class DepthFlagState extends StateBase {
        private boolean depthFlag;

        /**
         * Combines this market's snapshot flag with the static data flag shared by every market.
         */
        public boolean isDepthReady() {
            return depthFlag && staticDataLoaded;
        }
    }

    private static class QuoteDataHolder {
        private ReferenceDataPacket quote;
        private InstrumentSnapshot tradeDetail;
    }

    private static class QuoteSnapshotHolder {
        private MarketQuoteXmlHandler snapshot;
    }
}
