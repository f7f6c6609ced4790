/*
 * Fetches and refreshes price and technical-indicator chart data for one instrument, and gives
 * each chart fragment subclass a shared base. Local broadcasts name the market, symbol, tick
 * frequency and duration. The receiver built in the constructor first releases the old
 * instrument's feed, then stores the new values and picks a route from the feed type that AppState
 * holds for the market. Streaming markets go through ChartRequester under a pooled byte ID, while
 * the other routes go through ChartRequestDispatcher with session credentials. Two single-thread
 * schedulers repeat the price and indicator requests every refreshInterval milliseconds, and
 * onResume and onPause start and stop these. Bar widths for candlestick, OHLC and column series
 * are set from a zoom value.
 */
package com.evvevik.nativechart.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.chart.response.ChartResponseReader;
import com.evvevik.chart.dispatch.ChartRequestDispatcher;
import com.evvevik.chart.dispatch.ResponseBroadcaster;
import com.evvevik.chart.enums.ChartInterval;
import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.chart.enums.PriceField;
import com.evvevik.chart.listener.ResponseListener;
import com.evvevik.chart.model.ChartQuery;
import com.evvevik.chart.model.SecurityInfo;
import com.evvevik.chart.api.ChartRequester;
import com.evvevik.chart.period.ChartPeriod;
import com.evvevik.chart.period.ChartTickFrequency;
import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.ByteIdPool;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Language;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.exception.TraderException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.nativechart.R;
import com.evvevik.nativechart.axis.IndicatorUtils;
import com.evvevik.nativechart.settings.ChartSettings;
import com.evvevik.events.EventBus;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.stream.listener.BalanceListener;
import com.evvevik.stream.listener.DepthListener;
import com.evvevik.cache2.ListenerHub;
import com.scichart.charting.visuals.renderableSeries.FastCandlestickRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.FastColumnRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.FastOhlcRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.IRenderableSeries;
import com.scichart.core.utility.ComparableUtil;
import com.scichart.extensions.builders.SciChartBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Subclasses get the fetched data through the ResponseListener, trade, depth and balance
 * callbacks, and read the current instrument from the protected fields.
 */
public abstract class BaseChartFragment extends BaseFragment implements ResponseListener, OnTradeListener, DepthListener, BalanceListener{

    /**
     * Shared by every instance and filled once in the static block with a single code.
     */
    private static ArrayList<String> sessionCodes = new ArrayList();

    private IntentFilter filter = null;
    /**
     * Built in the constructor, registered in onResume and unregistered in onPause, so broadcasts
     * arrive only while the fragment is resumed.
     */
    private BroadcastReceiver receiver = null;
    /**
     * -1 means no ID is held. registerReceivers takes one from ByteIdPool, and onDestroy hands it
     * back.
     */
    private byte requesterId = -1;

    /**
     * The current instrument and range. The broadcast handlers overwrite them, and both scheduled
     * tasks read them on their executor threads.
     */
    protected ChartTickFrequency tickFrequency;
    protected ChartPeriod chartDuration;

    protected Market market;
    protected String symbol;

    /**
     * Passed to the indicator task on each run. startChartRequest and the REQUEST_NEW_TA_CHART
     * handler write it, but the REQUEST_NEW_PRICE_CHART handler reads its own local value.
     */
    protected boolean realTime = false;

    /**
     * The indicator refresh: the task is created in onCreate, and the future is kept so
     * cancelTaRefresh can stop it.
     */
    private ScheduledExecutorService taExecutor = null;
    private Runnable taTask = null;
    private ScheduledFuture<?> taFuture = null;

    /**
     * One minute until onCreate replaces it with the chart_refresh_interval resource. Both
     * schedulers use it as their period.
     */
    private int refreshInterval = 1000 * 60;

    /**
     * The price refresh: each run calls startChartRequest with real time set to true.
     */
    private ScheduledExecutorService priceExecutor = null;
    private Runnable priceTask = null;
    private ScheduledFuture<?> priceFuture = null;

    /**
     * Set to null when several periods are requested together, and passed as it stands to
     * onResponse on REQUEST_CACHED_PRICE_CHART.
     */
    protected ChartResponseReader chartReader = null;

    /**
     * The full set of price fields, sent with every plain price request.
     * requestChartWithIndicators uses its own smaller local set.
     */
    private static HashSet<PriceField> priceFields = null;

    /**
     * startTaRefresh does nothing unless this is true. No code in this class sets it, so a
     * subclass must turn indicators on.
     */
    protected boolean taEnabled = false;

    /**
     * Each tick frequency maps to one duration, so requestAllPeriods sends one query per entry,
     * five in all.
     */
    private static HashMap<ChartTickFrequency, ChartPeriod> defaultPeriods;

    protected final SciChartBuilder stockNumber = SciChartBuilder.instance();

    static{
        sessionCodes.add("Q5");

        // Open, high, low, close, volume and turnover.
        priceFields = new HashSet<PriceField>();
        priceFields.add(PriceField.OPEN);
        priceFields.add(PriceField.HIGH);
        priceFields.add(PriceField.LOW);
        priceFields.add(PriceField.CLOSE);
        priceFields.add(PriceField.VOLUME);
        priceFields.add(PriceField.TURNOVER);

        // Duration requested for each tick frequency when all charts are loaded together
        defaultPeriods = new HashMap<>();;
        defaultPeriods.put(ChartTickFrequency.ONE_MINUTE, ChartPeriod.ONE_DAY);
        defaultPeriods.put(ChartTickFrequency.THREE_MINUTES, ChartPeriod.ONE_WEEK);
        defaultPeriods.put(ChartTickFrequency.DAILY, ChartPeriod.THREE_YEARS);
        defaultPeriods.put(ChartTickFrequency.WEEKLY, ChartPeriod.THREE_YEARS);
        defaultPeriods.put(ChartTickFrequency.MONTHLY, ChartPeriod.TEN_YEARS);
    }

    /**
     * Builds the receiver and its filter here, so onResume can register them right away. The
     * fragment's own fields hold the state between broadcasts.
     */
    protected BaseChartFragment() {
        receiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only this action is matched ignoring case. The others must match exactly.
                if(intent.getAction().equalsIgnoreCase("RECONNECT_SUCCESS")){
                    // After a reconnect, only a streaming feed is asked for again, with the values
                    // that were last stored.
                    if(QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))){
                        startChartRequest(market, symbol, tickFrequency, chartDuration, true);
                    }
                }else if(intent.getAction().equals("REQUEST_NEW_PRICE_CHART")){
                    // Streaming with the axis hidden stops the old stream through
                    // requestStreamChart, which also cancels the indicator refresh. Otherwise the
                    // periodic price refresh is cancelled.
                    if(market != null){
                        if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market)) &&
                                !ChartSettings.getInstance().isAxisVisible()) {
                            if(!EmptyChecks.isEmpty(symbol)){
                                requestStreamChart(market, symbol, tickFrequency, chartDuration);
                            }

                        } else if (QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests().get(market)) ||
                                ChartSettings.getInstance().isAxisVisible()) {
                            if(!EmptyChecks.isEmpty(symbol)){
                                cancelPriceRefresh();
                            }

                        }
                    }

                    // The new market decides the grid and axis state below, and that state later
                    // decides which request route is used.
                    market = Market.fromMarketCode(intent.getStringExtra("MARKET"));
                    symbol = intent.getStringExtra("INSTRUMENT_SYMBOL");

                    // For a streaming market, ChartSettings.getSeries decides the display: if it
                    // contains the market, the axis is shown and the grid hidden, otherwise the
                    // reverse. Every other feed type hides both.
                    if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))) {
                        if(ChartSettings.getInstance().getSeries().contains(market)){
                            ChartSettings.getInstance().setGridVisible(false);
                            ChartSettings.getInstance().setAxisVisible(true);
                        }else{
                            ChartSettings.getInstance().setGridVisible(true);
                            ChartSettings.getInstance().setAxisVisible(false);
                        }
                    } else {
                        ChartSettings.getInstance().setGridVisible(false);
                        ChartSettings.getInstance().setAxisVisible(false);
                    }


                    // Only on the streaming route with the axis hidden, and only for a symbol that
                    // SymbolValidator accepts, is the symbol replaced by the string of its
                    // IndexCode value before it is stored in ChartSettings.
                    if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market)) &&
                            !ChartSettings.getInstance().isAxisVisible() &&
                            SymbolValidator.isValidCode(symbol, market)) {
                        symbol = String.valueOf(IndexCode.parseValue(symbol));
                    }

                    ChartSettings.getInstance().setName(symbol);
                    ChartSettings.getInstance().setMainSeries(market);

                    // A missing extra keeps the previous frequency or duration. Both stay null
                    // until some broadcast supplies them.
                    tickFrequency = intent.getSerializableExtra("CHART_TICK_FREQUENCY") == null? tickFrequency:(ChartTickFrequency) intent.getSerializableExtra("CHART_TICK_FREQUENCY");

                    chartDuration = intent.getSerializableExtra("CHART_DURATION") == null? chartDuration:(ChartPeriod) intent.getSerializableExtra("CHART_DURATION");

                    // A local value that shadows the field, so the field keeps its old value on
                    // this path.
                    boolean realTime = intent.getBooleanExtra("IS_REAL_TIME", false);

                    // If either value is still null, nothing is requested and no loading indicator
                    // is shown.
                    if (tickFrequency != null && chartDuration != null) {
                        // The loading indicator is posted to the handler rather than shown
                        // directly.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                getParentActivity().showLoading();
                            }
                        });
                        // A one-off request is made only when the feed is not CCOG and the axis is
                        // hidden. Otherwise a repeating price refresh starts.
                        if (!(QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests()
                                .get(market))) && !(ChartSettings.getInstance()
                                .isAxisVisible())) {
                            // For SH_A or SZ_A whose connect market has a CCOG feed, the request
                            // is forced to non-real-time, whatever the extra says.
                            if (((market == Market.SH_A) && QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT))) || ((market == Market.SZ_A) && QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT)))) {
                                startChartRequest(market, symbol, tickFrequency, chartDuration, false);
                            }else if(AppState.getInstance().getPendingRequests().containsKey(market)){
                                    startChartRequest(market, symbol, tickFrequency, chartDuration, realTime);
                            }

                        } else {
                            // Requests at once and then every refreshInterval milliseconds. It
                            // only schedules if the symbol is not empty.
                            startPriceRefresh();


                        }

                    }
                }else if(intent.getAction().equals("REQUEST_NEW_TA_CHART")){
                    cancelTaRefresh();

                    market = Market.fromMarketCode(intent.getStringExtra("MARKET"));
                    symbol = intent.getStringExtra("INSTRUMENT_SYMBOL");
                    // Unlike the price handler, missing extras here set the frequency and duration
                    // to null.
                    tickFrequency = (ChartTickFrequency) intent.getSerializableExtra("CHART_TICK_FREQUENCY");
                    chartDuration = (ChartPeriod) intent.getSerializableExtra("CHART_DURATION");

                    // Writes the field that taTask reads. CCOG or a visible axis forces true. SH_A
                    // or SZ_A with a CCOG connect market forces false. In all other cases the
                    // extra decides, defaulting to false.
                    if ((QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests().get(market))) || (ChartSettings.getInstance().isAxisVisible())) {
                        realTime = true;
                    } else {
                        if ((market == Market.SH_A) && QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT))) {
                            realTime = false;
                        } else if ((market == Market.SZ_A) && QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT))) {
                            realTime = false;
                        } else {
                            realTime = intent.getBooleanExtra("IS_REAL_TIME", false);
                        }
                    }

                    // Streaming or a visible axis starts repeated indicator fetches, and every
                    // other case sends one request. The loading indicator is shown directly here,
                    // not through the handler.
                    if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market)) ||
                            (ChartSettings.getInstance()
                                    .isAxisVisible())) {
                        getParentActivity().showLoading();
                        startTaRefresh();
                    } else {
                        getParentActivity().showLoading();
                        requestChartWithIndicators(market, symbol, tickFrequency, chartDuration, realTime);
                    }
                }else if(intent.getAction().equals("REQUEST_MULTI_NEW_PRICE_CHART")){
                    if(market != null){
                        if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market)) &&
                                !ChartSettings.getInstance().isAxisVisible()) {
                            if(!EmptyChecks.isEmpty(symbol)){
                                requestStreamChart(market, symbol, tickFrequency, chartDuration);
                            }
                        } else if (QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests().get(market)) ||
                                ChartSettings.getInstance().isAxisVisible()) {
                            if(!EmptyChecks.isEmpty(symbol)){
                                cancelPriceRefresh();
                            }
                        }
                    }

                        // Until a new reader is assigned, REQUEST_CACHED_PRICE_CHART passes null
                        // to onResponse. This keeps the previous instrument's data from being
                        // shown.
                        chartReader = null;

                        market = Market.fromMarketCode(intent.getStringExtra("MARKET"));
                        symbol = intent.getStringExtra("INSTRUMENT_SYMBOL");

                        ChartSettings.getInstance().setName(symbol);
                        ChartSettings.getInstance().setMainSeries(market);
                        ChartSettings.getInstance().setGridVisible(false);

                        tickFrequency = intent.getSerializableExtra("CHART_TICK_FREQUENCY") == null? tickFrequency:(ChartTickFrequency) intent.getSerializableExtra("CHART_TICK_FREQUENCY");

                        chartDuration = intent.getSerializableExtra("CHART_DURATION") == null? chartDuration:(ChartPeriod) intent.getSerializableExtra("CHART_DURATION");

                        // The one-minute query takes its own adjusted flag, and every other period
                        // takes IS_REAL_TIME.
                        boolean isOneMinChartRealTime = intent.getBooleanExtra("IS_ONE_MIN_CHART_REAL_TIME", false);
                        boolean realTime = intent.getBooleanExtra("IS_REAL_TIME", false);

                        // requestAllPeriods uses only defaultPeriods, but the stored frequency and
                        // duration must still be set before it is called.
                        if (tickFrequency != null && chartDuration != null) {
                            getParentActivity().showLoading();
                            requestAllPeriods(market, symbol, isOneMinChartRealTime, realTime);
                        }
                }else if (intent.getAction().equals("REQUEST_CACHED_PRICE_CHART")){
                    tickFrequency = intent.getSerializableExtra("CHART_TICK_FREQUENCY") == null? tickFrequency:(ChartTickFrequency) intent.getSerializableExtra("CHART_TICK_FREQUENCY");
                    chartDuration = intent.getSerializableExtra("CHART_DURATION") == null? chartDuration:(ChartPeriod) intent.getSerializableExtra("CHART_DURATION");

                    // Null right after a multi-period request, until a new reader is assigned.
                    onResponse(chartReader);
                }
            }
        };

        // These five actions are the only ones that reach onReceive. Any action outside the chain
        // of checks there is ignored.
        filter = new IntentFilter();
        filter.addAction("REQUEST_NEW_PRICE_CHART");
        filter.addAction("REQUEST_NEW_TA_CHART");
        filter.addAction("REQUEST_MULTI_NEW_PRICE_CHART");
        filter.addAction("REQUEST_CACHED_PRICE_CHART");
        filter.addAction("RECONNECT_SUCCESS");

    }

    /**
     * Runs before onResume, which can start the executors created here, and before onDestroy,
     * which shuts them down.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Read from resources because the context is not available in the constructor.
        refreshInterval = getResources().getInteger(R.integer.chart_refresh_interval);

        // A single thread per executor means the runs of one task never overlap each other.
        taExecutor = Executors.newSingleThreadScheduledExecutor();
        taTask = new Runnable(){
            @Override
            public void run(){
                requestChartWithIndicators(market, symbol, tickFrequency, chartDuration, realTime);
            }
        };

        // The price task always asks for real-time data.
        priceExecutor = Executors.newSingleThreadScheduledExecutor();
        priceTask = new Runnable(){
            @Override
            public void run(){
                startChartRequest(market, symbol, tickFrequency, chartDuration, true);
            }
        };

    }

    /**
     * Registers for broadcasts and picks up the feed of a symbol already set, for example after a
     * pause.
     */
    @Override
    public void onResume(){
        super.onResume();

        // Registered before any request starts, so a broadcast that arrives during the restart is
        // not missed.
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(receiver, filter);

        // Streaming with the axis hidden fetches the chart once, since its updates come from the
        // stream. CCOG or a visible axis polls through the price refresh instead. Both routes
        // start the indicator refresh.
        if(market != null){
            if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market)) &&
                    !ChartSettings.getInstance().isAxisVisible()) {
                if(!EmptyChecks.isEmpty(symbol) && tickFrequency != null && chartDuration != null){
                    startChartRequest(market, symbol, tickFrequency, chartDuration, true);
                }

                startTaRefresh();

            } else if (QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests().get(market)) ||
                    ChartSettings.getInstance().isAxisVisible()) {
                if(!EmptyChecks.isEmpty(symbol)){
                    startPriceRefresh();
                }
                startTaRefresh();
            }
        }
    }

    /**
     * Undoes onResume: stops broadcast delivery, releases the feed and stops both timers where
     * they apply.
     */
    @Override
    public void onPause(){
        super.onPause();

        // Unregistered first, so no handler can restart a refresh after this point.
        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(receiver);

        if(market != null){
            if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market)) &&
                    !ChartSettings.getInstance().isAxisVisible()) {
                if(!EmptyChecks.isEmpty(symbol)){
                    requestStreamChart(market, symbol, tickFrequency, chartDuration);
                }
            } else if (QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests().get(market)) ||
                    ChartSettings.getInstance().isAxisVisible()) {
                if(!EmptyChecks.isEmpty(symbol)){
                    cancelPriceRefresh();
                }
            }
        }

        // The indicator refresh is cancelled whether or not a market is set.
        cancelTaRefresh();
    }

    /**
     * Does nothing before onCreate has built the task, or when no symbol is set.
     */
    public void startPriceRefresh(){
        if(priceTask != null && !EmptyChecks.isEmpty(symbol)){
            // Initial delay 0: the first fetch runs at once, and later runs follow every
            // refreshInterval milliseconds.
            priceFuture = priceExecutor.scheduleAtFixedRate(priceTask, 0, refreshInterval, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * cancel(true) may interrupt a fetch already in progress. The future is set to null so a later
     * start can schedule again.
     */
    private void cancelPriceRefresh(){
        if(priceFuture != null && !priceFuture.isCancelled()){
            priceFuture.cancel(true);
            priceFuture = null;
        }
    }

    /**
     * With indicators on but none set in ChartSettings or no symbol, the loading indicator shown
     * by the caller is hidden instead.
     */
    public void startTaRefresh(){
        if(taEnabled){
            // The 100 ms first delay lets a price request sent just before go out first.
            if(taTask != null && !EmptyChecks.isEmpty(symbol) && ChartSettings.getInstance().getTaValues().size() > 0){
                taFuture = taExecutor.scheduleAtFixedRate(taTask, 100, refreshInterval, TimeUnit.MILLISECONDS);
            }else{
                getParentActivity().hideLoading();
            }
        }
    }

    private void cancelTaRefresh(){
        if(taFuture != null && !taFuture.isCancelled()){
            taFuture.cancel(true);
            taFuture = null;
        }
    }

    /**
     * Clears the instrument, stops both executors and returns the requester ID. Both executors
     * must exist, so onCreate must have run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        clearSymbol();
        // shutdownNow interrupts any running task and drops the runs still waiting.
        taExecutor.shutdownNow();
        priceExecutor.shutdownNow();
        if(requesterId != -1){
            ByteIdPool.getInstance().release(requesterId);
            requesterId = -1;
        }
    }

    private void clearSymbol(){
        this.symbol = null;
        this.market = null;
    }

    /**
     * Acquires the ID only once. Repeated registrations reuse it, so the streaming requests and
     * subscriptions keep one ID across pause and resume.
     */
    @Override
    public void registerReceivers(){
        if(requesterId == -1){
            requesterId = ByteIdPool.getInstance().acquire();
        }
        ChartRequester.getInstance().subscribeChart(requesterId, this);
        ResponseBroadcaster.getInstance().addListener(this);
        EventBus.getInstance().addListener(this);
        ListenerHub.getInstance().addListener((BalanceListener) this);
    }

    /**
     * Removes this fragment from the same four sources that registerReceivers adds it to.
     */
    @Override
    public void unregisterReceivers(){
        ChartRequester.getInstance().unsubscribeChart(requesterId);
        // The ID is kept for the next registration (onPause still sends with it) and goes back
        // to the pool in onDestroy.
        ResponseBroadcaster.getInstance().removeListener(this);
        EventBus.getInstance().removeListener(this);
        ListenerHub.getInstance().removeListener((BalanceListener) this);
    }

    /**
     * Both the market and the symbol parameters shadow the fields. Each query asks for the full
     * price set over the default duration of its frequency. For example, ONE_MINUTE becomes a
     * query over ONE_DAY.
     */
    private void requestAllPeriods(Market market, String symbol, boolean isOneMinChartRealTime, boolean isRealTime){
            ArrayList<ChartQuery> seriesSet = new ArrayList<ChartQuery>();
        // The HashMap keys come in no fixed order, so the queries are not sorted by frequency.
        for (ChartTickFrequency tickFreq : defaultPeriods.keySet()) {
            ChartPeriod defaultPeriod = defaultPeriods.get(tickFreq);

            ChartQuery chartQuery = new ChartQuery();
            chartQuery.setSymbol(symbol);
            chartQuery.setMarket(MarketCodeConverter.getInstance().toRegionCode(market));
            chartQuery.setPeriodUnit(IndicatorUtils.getRangeUnit(defaultPeriod));
            chartQuery.setCount(IndicatorUtils.getRangeCount(defaultPeriod));
            chartQuery.setInterval(IndicatorUtils.toChartInterval(tickFreq));
            chartQuery.setPrices(priceFields);
            // The choice compares the converted interval, not the ChartTickFrequency itself.
            if(ChartInterval.ONE_MIN.equals(IndicatorUtils.toChartInterval(tickFreq))){
                chartQuery.setAdjusted(isOneMinChartRealTime);
            }else{
                chartQuery.setAdjusted(isRealTime);
            }

            seriesSet.add(chartQuery);
        }
        try {
            // Failures are printed. No request goes out, and the loading indicator shown by the
            // caller is hidden.
            ChartRequestDispatcher.getInstance().requestSeries(String.valueOf(Session.getInstance().getBrokerId()), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(), LanguageMapper.getInstance().toEvvevikLanguage(AppSettings.getInstance().getLanguage()), seriesSet);
        } catch (JSONException e) {
            e.printStackTrace();
            getParentActivity().hideLoading();
        } catch (LibraryNotLoadedException e) {
            e.printStackTrace();
            getParentActivity().hideLoading();
        } catch (TraderException e) {
            e.printStackTrace();
            getParentActivity().hideLoading();
        }
    }

    /**
     * Two routes. Streaming with the axis hidden asks ChartRequester in English under the pooled
     * ID. Every other case sends the full price set and the non-moving-average indicators through
     * the dispatcher.
     */
    private void startChartRequest(Market market, String symbol, ChartTickFrequency frequency, ChartPeriod duration, boolean isRealTime){
        // Neither frequency nor duration is checked on this route.
        if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market)) &&
                !ChartSettings.getInstance().isAxisVisible()) {
            ChartRequester.getInstance().requestChart(requesterId, Language.ENGLISH, market, symbol, frequency, duration);
        } else {
            try {
                // Stores the flag in the field, so a later indicator refresh uses the same
                // real-time mode.
                realTime = isRealTime;


                // Works on a copy, so removing the moving averages leaves the map in ChartSettings
                // as it is. The moving averages are requested one value at a time elsewhere.
                HashMap<IndicatorType, float[]> indicatorsSet = new HashMap<IndicatorType, float[]>();
                indicatorsSet.putAll(ChartSettings.getInstance().getTaValues());
                indicatorsSet.remove(IndicatorType.SMA);
                indicatorsSet.remove(IndicatorType.EMA);
                indicatorsSet.remove(IndicatorType.WMA);

                // A null frequency or duration skips the request without an error. Each exception
                // is only printed.
                if (frequency != null && duration != null) {
                    ChartRequestDispatcher.getInstance().requestChartData(String.valueOf(Session.getInstance().getBrokerId()), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(), LanguageMapper.getInstance().toEvvevikLanguage(AppSettings.getInstance().getLanguage()), isRealTime, MarketCodeConverter.getInstance().toRegionCode(market), symbol, IndicatorUtils.toChartInterval(frequency), IndicatorUtils.getRangeCount(duration), IndicatorUtils.getRangeUnit(duration), priceFields, indicatorsSet);
                }
            } catch (TraderException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (LibraryNotLoadedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends one request for each configured moving-average value, with no price fields. For
     * example, SMA set to {5, 10} gives two requests. Other indicator types are skipped.
     */
    public void requestMovingAverageCharts() {
        if (ChartSettings.getInstance().getTaValues() != null && !ChartSettings.getInstance().getTaValues().isEmpty()) {
            for (IndicatorType type : ChartSettings.getInstance().getTaValues().keySet()) {
                switch (type) {
                    case SMA:
                    case EMA:
                    case WMA:
                        for(float indicatorValue : ChartSettings.getInstance().getTaValues().get(type)) {
                            HashMap<IndicatorType, float[]> indicators = new HashMap<>();
                            indicators.put(type, new float[]{indicatorValue});

                            // Uses the stored instrument and real-time flag, not parameters.
                            sendChartRequest(market, symbol, tickFrequency, chartDuration, realTime, indicators, new HashSet<PriceField>());
                        }

                        break;
                }
            }
        }
    }

    /**
     * Sends only when the given market has a streaming feed. It is called with the previous
     * instrument before a switch and again from onPause.
     */
    private void requestStreamChart(Market streamMarket, String streamSymbol, ChartTickFrequency streamTickFrequency, ChartPeriod streamChartDuration) {
        if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(streamMarket))) {
            ChartRequester.getInstance().requestChartWithoutDevice(requesterId, streamMarket, streamSymbol, streamTickFrequency, streamChartDuration);
            cancelTaRefresh();
        }
    }

    /**
     * Sends one request for the prices and every indicator other than SMA, EMA and WMA, then one
     * series request per moving-average type. For example, SMA {5, 20} with EMA {10} gives one
     * chart request and two series requests, holding two queries and one.
     */
    protected void requestChartWithIndicators(Market market, String symbol, ChartTickFrequency tickFrequency, ChartPeriod chartDuration, boolean isRealTime){
        HashMap<IndicatorType, float[]> indicatorsSet = new HashMap<IndicatorType, float[]>();
        indicatorsSet.putAll(ChartSettings.getInstance().getTaValues());
        indicatorsSet.remove(IndicatorType.SMA);
        indicatorsSet.remove(IndicatorType.EMA);
        indicatorsSet.remove(IndicatorType.WMA);

        // This local set shadows the static set. Only volume and turnover are asked for, and only
        // when their indicator is on. Otherwise the price set is empty.
        HashSet<PriceField> priceFields = new HashSet<PriceField>();
        if(indicatorsSet.containsKey(IndicatorType.VOLUME_PLUS)){
            priceFields.add(PriceField.VOLUME);
        }
        if(indicatorsSet.containsKey(IndicatorType.TURNOVER_PLUS)){
            priceFields.add(PriceField.TURNOVER);
        }

        // Sent even when no indicators are left and no price fields are set.
        sendChartRequest(market, symbol, tickFrequency, chartDuration, isRealTime, indicatorsSet, priceFields);

        // Moving averages are requested as one series per configured value
        for(IndicatorType type : ChartSettings.getInstance().getTaValues().keySet()){
            switch(type){
                case SMA:
                case EMA:
                case WMA:
                    ArrayList<ChartQuery> seriesSet = new ArrayList<ChartQuery>();
                    // Each value gets a query of its own with one indicator entry and no price
                    // fields.
                    for(float indicatorValue : ChartSettings.getInstance().getTaValues().get(type)){
                        ChartQuery chartQuery = new ChartQuery();
                        chartQuery.setSymbol(symbol);
                        chartQuery.setMarket(MarketCodeConverter.getInstance().toRegionCode(market));
                        chartQuery.setInterval(IndicatorUtils.toChartInterval(tickFrequency));
                        chartQuery.setCount(IndicatorUtils.getRangeCount(chartDuration));
                        chartQuery.setPeriodUnit(IndicatorUtils.getRangeUnit(chartDuration));
                        chartQuery.setPrices(new HashSet<PriceField>());
                        HashMap<IndicatorType, float[]> indicators = new HashMap<>();
                        indicators.put(type, new float[]{indicatorValue});
                        chartQuery.setIndicators(indicators);

                        seriesSet.add(chartQuery);
                    }

                    // One request per moving-average type, holding all the values of that type.
                    sendSeriesRequest(market, symbol, isRealTime, seriesSet);
                    break;
            }

        }
    }

    /**
     * Fills in broker ID, quote user ID, ticket and mapped app language from the session and
     * settings. Errors are only printed, so the caller cannot tell whether the request was sent.
     */
    protected void sendChartRequest(Market market, String symbol, ChartTickFrequency tickFrequency, ChartPeriod chartDuration, boolean isRealTime, HashMap<IndicatorType, float[]> indicatorsSet, HashSet<PriceField> priceFields){
        try {
            ChartRequestDispatcher.getInstance().requestChartData(String.valueOf(Session.getInstance().getBrokerId()), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(), LanguageMapper.getInstance().toEvvevikLanguage(AppSettings.getInstance().getLanguage()), isRealTime, MarketCodeConverter.getInstance().toRegionCode(market), symbol, IndicatorUtils.toChartInterval(tickFrequency), IndicatorUtils.getRangeCount(chartDuration), IndicatorUtils.getRangeUnit(chartDuration), priceFields, indicatorsSet);
        } catch (TraderException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LibraryNotLoadedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the real-time flag, unlike the five-argument requestSeries call in
     * requestAllPeriods. The market and symbol parameters are not used because each query carries
     * its own.
     */
    protected void sendSeriesRequest(Market market, String symbol, boolean isRealTime, ArrayList<ChartQuery> seriesSet){
        try {
            ChartRequestDispatcher.getInstance().requestSeries(String.valueOf(Session.getInstance().getBrokerId()), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(), LanguageMapper.getInstance().toEvvevikLanguage(AppSettings.getInstance().getLanguage()), isRealTime, seriesSet);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LibraryNotLoadedException e) {
            e.printStackTrace();
        } catch (TraderException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets a subclass check that a response belongs to the current instrument and range, so that a
     * late reply for an earlier symbol can be ignored.
     */
    protected boolean isMatchingChart(SecurityInfo chart){
        try {
            // Every condition must hold: code "1", the region code of the current market, a symbol
            // equal to this symbol ignoring case, the same interval, and a period equal to the
            // period code. Any exception, such as one from a null field, yields false.
            if(chart != null && chart.getStatus().equals("1") && chart.getMarket() == MarketCodeConverter.getInstance().toRegionCode(market) && chart.getSymbol().equalsIgnoreCase(symbol) && chart.getInterval() == IndicatorUtils.toChartInterval(tickFrequency) && chart.getPeriod().equalsIgnoreCase(IndicatorUtils.getPeriodLabel(chartDuration))){
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Zoom changes widths only for candlestick, OHLC and column series. Any other series keeps its
     * width, and a null or empty list does nothing.
     */
    protected void applyVisibleSpan(double barWidth, ArrayList<IRenderableSeries> seriesSet) {
        if (seriesSet != null && !seriesSet.isEmpty()) {
            for (IRenderableSeries series : seriesSet) {
                // Candlestick and OHLC share the candle width.
                if (series instanceof FastCandlestickRenderableSeries) {
                    FastCandlestickRenderableSeries candlestickSeries = (FastCandlestickRenderableSeries) series;
                    candlestickSeries.setDataPointWidth(candleWidth(ComparableUtil.toDouble(barWidth)));
                } else if(series instanceof FastOhlcRenderableSeries) {
                    FastOhlcRenderableSeries ohlcSeries = (FastOhlcRenderableSeries) series;
                    ohlcSeries.setDataPointWidth(candleWidth(ComparableUtil.toDouble(barWidth)));
                } else if(series instanceof FastColumnRenderableSeries) {
                    FastColumnRenderableSeries columnSeries = (FastColumnRenderableSeries) series;
                    columnSeries.setDataPointWidth(columnWidth(ComparableUtil.toDouble(barWidth)));
                }
            }
        }
    }

    // At 5 or below the width drops by 0.08 per step, rounded to two decimals
    private double candleWidth (double zoom){
        // Thresholds are strict: a zoom of exactly 20 gives 0.5, and exactly 10 gives 0.4.
        if (zoom > 20) {
            return 0.6;
        } else if (zoom > 10) {
            return 0.5;
        } else if (zoom > 5) {
            return 0.4;
        } else {
            // The zoom is cut to a whole number first. For example, 3.9 becomes 3, giving 0.4 -
            // 0.16 = 0.24, and a zoom of 0 gives 0.
            return Math.round((0.4 - 0.08 * (5 - (int) zoom)) * 100) / 100.0;
        }
    }

    // Half of the candle width
    private double columnWidth (double zoom){
        // Same thresholds as candleWidth, so a zoom of 15 gives 0.25, against 0.5 for candles.
        if (zoom > 20) {
            return 0.3;
        } else if (zoom > 10) {
            return 0.25;
        } else if (zoom > 5) {
            return 0.2;
        } else {
            // Reuses the candle formula and divides by 200 instead of 100. For example, a zoom of
            // 3 gives 24 / 200 = 0.12.
            return Math.round((0.4 - 0.08 * (5 - (int) zoom)) * 100) / 200.0;
        }
    }

}
