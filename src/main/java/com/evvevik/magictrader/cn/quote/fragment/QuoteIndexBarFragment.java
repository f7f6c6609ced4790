/*
 * Shows index quotes in a bar that flips through one item per code and, on tap, expands into rows
 * showing all items. rebuildIndexCodes picks the codes for the market and feature flags,
 * refreshMiniBar builds two tagged views per code, and requestAllData asks each exchange for a
 * snapshot or a stream subscription, plus a DQB summary. Replies are posted to handler and written
 * into both views of their code, which are found by tag. subscribeIndexFields records stream ids
 * in shared maps, and cancelSubscriptions drops them on pause or market change. onResume, or a
 * reconnect or refresh broadcast, requests everything again.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.dao.LastUpdateObject;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Language;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.quote.obj.QuoteSlot;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.listener.DqbListener;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.manager.SearchCallbackRegistry;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.manager.StockSearchRequester;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.DQBDetailResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.DQBResponse;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.magictrader.view.CustomViewFlipper;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.ReferenceDataPacket;
import com.evvevik.stream.listener.BalanceListener;
import com.evvevik.stream.listener.ChartListener;
import com.evvevik.stream.listener.LoginReplyListener;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.cache2.CommandSender;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The fragment is its own click listener for the expand toggle and implements the trade, stream
 * and DQB listener interfaces, so registerReceivers can hand this one instance to the EventBus,
 * ListenerHub and search registry, and unregisterReceivers can remove it from each.
 */
public class QuoteIndexBarFragment extends BaseFragment implements View.OnClickListener, OnTradeListener, LoginReplyListener, BalanceListener, ChartListener, DqbListener {

    /**
     * Exchange code to index codes for that exchange; rebuilt by rebuildIndexCodes.
     */
    private HashMap<String, ArrayList<String>> marketCodes = new HashMap<>();
    /**
     * Market whose indices are shown. MULTI_MARKET is both the default and the fallback for a
     * missing argument, and rebuildIndexCodes turns it into the HKEX, SH_A and SZ_A groups
     * combined.
     */
    private Market market = Market.MULTI_MARKET;
    /**
     * Layout for each row added to the big bar, spanning the bar's width.
     */
    private LinearLayout.LayoutParams fullWidthParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Layout for each item inside a big-bar row. rebuildIndexCodes sets its weight to 1, so the
     * items of a row share the row's spare width equally.
     */
    private LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Codes sent in the latest snapshot request. Each subscribeIndices call replaces it, so after
     * a refresh over several exchanges only the last exchange's list remains.
     */
    private ArrayList<String> pendingCodes;
    /**
     * Maps each code to its slot in insertion order. The keys decide which items exist on the bar
     * and are checked by requestAllData and onDqb. Several codes share one QuoteSlot instance.
     */
    private LinkedHashMap<String, QuoteSlot> indexCodes;

    /**
     * Stream request id. It is -1 until registerReceivers first assigns its fixed value, and that
     * same id is used when registering listeners, sending subscriptions and cancelling them.
     */
    private byte requestId = -1;
    /**
     * True while the big bar is shown. onResume restarts the flipper only when this is false.
     */
    private boolean expanded = false;

    /**
     * Actions that updateReceiver listens for; filled in the constructor and used when the
     * receiver is registered.
     */
    private IntentFilter receiverFilter = new IntentFilter();

    @BindView(R.id.ll_idx_layout)
    LinearLayout llIndexBarLayout;

    @BindView(R.id.ll_big_idx_bar)
    LinearLayout llBigIndexBar;

    @BindView(R.id.ll_mini_idx_bar)
    LinearLayout llMiniIndexBar;

    @BindView(R.id.vf_mini_idx_bar)
    CustomViewFlipper vfMiniIndexBar;

    @BindView(R.id.big_idx_bar_hover)
    View vBigIndexBarHover;

    @BindView(R.id.iv_indicator)
    ImageView ivIndexBarIndicator;

    private Unbinder unbinder;

    /**
     * Fills the filter once per instance, before registerReceivers can use it.
     */
    public QuoteIndexBarFragment(){
        receiverFilter.addAction("RECONNECT_SUCCESS");
        receiverFilter.addAction("DATA_REFRESH");
    }

    /**
     * Both actions lead to the same full re-request, so a reconnect or a refresh repaints the bar
     * from fresh data without rebuilding its views.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("RECONNECT_SUCCESS")){
                requestAllData();
            }else if(intent.getAction().equals("DATA_REFRESH")){
                requestAllData();
            }
        }

    };

    /**
     * Latest EventBus update, stored as it arrives, before the view work is posted.
     */
    private QuoteUpdate lastEvent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager adds the returned view to
        // container itself.
        View v = inflater.inflate(R.layout.quoteIndexBar, container, false);
        unbinder = ButterKnife.bind(this, v);
        // A tap anywhere on the bar switches between the flipper and the big bar in onClick.
        llIndexBarLayout.setOnClickListener(this);

        // The argument bundle may be absent or may hold null; in either case the market stays or
        // becomes MULTI_MARKET.
        if(getArguments() != null){
            market = (Market)getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            market = market == null ? Market.MULTI_MARKET : market;
        }

        // The codes must exist before the views are built. Data is not requested here but in
        // onResume.
        rebuildIndexCodes();
        refreshMiniBar();

        return v;
    }

    /**
     * Switches the bar to another market once the view exists. The order matters: the old stream
     * ids must be cancelled while codeById still holds them, and the flipper is stopped before its
     * children are removed. refreshMiniBar then starts it again, and requestAllData asks for the
     * new codes.
     */
    public void setMarket(final Market market){
        this.market = market;
        cancelSubscriptions();
        vfMiniIndexBar.stopFlipping();
        rebuildIndexCodes();
        refreshMiniBar();
        requestAllData();
    }

    /**
     * Rebuilds indexCodes and marketCodes for the current market. Insertion order sets the order
     * of items in the flipper.
     */
    private void rebuildIndexCodes(){
        // Weight for the items that refreshMiniBar adds; it is set here so it is in place before
        // any row is built.
        wrapParams.weight = 1;

        // A fresh map on each call, so codes of the previous market never remain.
        indexCodes = new LinkedHashMap<>();
        // drop the codes of a previously selected market
        marketCodes.clear();

        // One slot object per group, shared by all of that group's codes. refreshMiniBar reads a
        // slot's getQuote() to group codes into rows and to tell HKEX items apart.
        QuoteSlot hkQuote = new QuoteSlot(0, 0, Market.HKEX);
        QuoteSlot shQuote = new QuoteSlot(0, 0, Market.SH_A);
        QuoteSlot szQuote = new QuoteSlot(0, 0, Market.SZ_A);

        // Each case adds index codes together with their exchange grouping. The DQB codes go only
        // into indexCodes: they are not subscribed per exchange but fetched by the summary request
        // in requestAllData.
        switch(market){
            // Combines the groups in a fixed order: HKEX codes first, then the SH group, then the
            // SZ group. The flipper shows them in that order.
            case MULTI_MARKET:

                indexCodes.put("HSI", hkQuote);
                indexCodes.put("HSCEI", hkQuote);
                indexCodes.put("HSCCI", hkQuote);

                addMarketCode("HSI", Market.HKEX);
                addMarketCode("HSCEI", Market.HKEX);
                addMarketCode("HSCCI", Market.HKEX);

                // The SH group appears only when the pending request type of SH_A or SH_N_CONNECT
                // is CCOG. Inside it, the three index codes also need the MT_WI_SSEC flag, checked
                // through 000001, while the two DQB codes need only the CCOG condition. For
                // example, CCOG without the flag adds just SHDQBN and SHDQBS.
                if(AppState.getInstance().getPendingRequests().get(Market.SH_A) == QuoteFeedType.CCOG
                || AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG){
                    if(this.isCodeAvailable("000001")){
                        indexCodes.put("000001", shQuote);
                        indexCodes.put("000002", shQuote);
                        indexCodes.put("000003", shQuote);

                        addMarketCode("000001", Market.SH_A);
                        addMarketCode("000002", Market.SH_A);
                        addMarketCode("000003", Market.SH_A);
                    }

                    indexCodes.put("SHDQBN", szQuote);
                    indexCodes.put("SHDQBS", szQuote);
                }

                // Same rule for the SZ group, with the MT_WI_SZSEC flag checked through 399001.
                if(AppState.getInstance().getPendingRequests().get(Market.SZ_A) == QuoteFeedType.CCOG
                || AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG){
                    if(this.isCodeAvailable("399001")){
                        indexCodes.put("399001", szQuote);
                        indexCodes.put("399107", szQuote);
                        indexCodes.put("399108", szQuote);

                        addMarketCode("399001", Market.SZ_A);
                        addMarketCode("399107", Market.SZ_A);
                        addMarketCode("399108", Market.SZ_A);
                    }

                    indexCodes.put("SZDQBN", szQuote);
                    indexCodes.put("SZDQBS", szQuote);
                }


                break;
            // HKEX codes need no flag or feed-type check.
            case HKEX:
                indexCodes.put("HSI", hkQuote);
                indexCodes.put("HSCEI", hkQuote);
                indexCodes.put("HSCCI", hkQuote);

                addMarketCode("HSI", Market.HKEX);
                addMarketCode("HSCEI", Market.HKEX);
                addMarketCode("HSCCI", Market.HKEX);


                break;
            // Both SH cases build the same list, keyed under SH_A's exchange code.
            case SH_A:
            case SH_N_CONNECT:

                if(AppState.getInstance().getPendingRequests().get(Market.SH_A) == QuoteFeedType.CCOG
                || AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT) == QuoteFeedType.CCOG){
                    if(this.isCodeAvailable("000001")){
                        indexCodes.put("000001", shQuote);
                        indexCodes.put("000002", shQuote);
                        indexCodes.put("000003", shQuote);

                        addMarketCode("000001", Market.SH_A);
                        addMarketCode("000002", Market.SH_A);
                        addMarketCode("000003", Market.SH_A);
                    }

                    indexCodes.put("SHDQBN", szQuote);
                    indexCodes.put("SHDQBS", szQuote);
                }


                break;
            // Both SZ cases build the same list, keyed under SZ_A's exchange code.
            case SZ_A:
            case SZ_N_CONNECT:

                if(AppState.getInstance().getPendingRequests().get(Market.SZ_A) == QuoteFeedType.CCOG
                || AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT) == QuoteFeedType.CCOG){
                    if(this.isCodeAvailable("399001")){
                        indexCodes.put("399001", szQuote);
                        indexCodes.put("399107", szQuote);
                        indexCodes.put("399108", szQuote);

                        addMarketCode("399001", Market.SZ_A);
                        addMarketCode("399107", Market.SZ_A);
                        addMarketCode("399108", Market.SZ_A);
                    }

                    indexCodes.put("SZDQBN", szQuote);
                    indexCodes.put("SZDQBS", szQuote);
                }


                break;
            // Any other market leaves both maps empty. The bar then has no items, and
            // requestAllData sends nothing.
            default:
                break;
        }
    }

    /**
     * Groups a code under the exchange code of its market and creates the list on first use. For
     * example, the three HKEX calls give one entry whose list holds HSI, HSCEI and HSCCI in that
     * order. A list is only created just before an add, so every list holds at least one code,
     * which requestAllData relies on.
     */
    private void addMarketCode(String indexCode, Market market){
        String exchange = MarketCodeConverter.getInstance().toExchangeCode(market);
        if(!marketCodes.containsKey(exchange)){
            marketCodes.put(exchange, new ArrayList<String>());
        }

        marketCodes.get(exchange).add(indexCode);
    }

    /**
     * Rebuilds the flipper and the big bar from indexCodes. It must run after rebuildIndexCodes, and
     * removeAllViews keeps repeated calls from stacking items. The big bar holds a second item of
     * each code, in rows of wrapParams items: a row for each run of codes with the same slot and
     * kind (index or DQB).
     */
    private void refreshMiniBar(){
        // Keys come out in insertion order, and that order becomes the flip order.
        Iterator<String> indexIterator = indexCodes.keySet().iterator();
        String code;
        View v;

        LayoutInflater inflater = (LayoutInflater)getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        vfMiniIndexBar.removeAllViews();
        llBigIndexBar.removeAllViews();
        // The first item appears without the slide-in animation.
        vfMiniIndexBar.setAnimateFirstView(false);

        boolean isDqb;
        View bigItem;
        LinearLayout bigRow = null;
        String bigRowKey = null;

        while(indexIterator.hasNext()){
            code = indexIterator.next();

            // Codes whose feature flag is off get no item, so their later updates find no view and
            // are dropped.
            if(!isCodeAvailable(code)){
                continue;
            }

            // The four DQB codes use a separate layout with turnover and money-flow fields, which
            // onDqb fills.
            isDqb = (            code.equals("SHDQBN")
                            || code.equals("SHDQBS")
                            || code.equals("SZDQBN")
                            || code.equals("SZDQBS"));


            // Each code is inflated twice, once for the flipper and once for the big bar, because
            // a view can have only one parent.
            if(isDqb){
                v = inflater.inflate(R.layout.miniIndexBarDqbItem, null);
                bigItem = inflater.inflate(R.layout.miniIndexBarDqbItem, null);

            }else{
                v = inflater.inflate(R.layout.miniIndexBarItem, null);
                bigItem = inflater.inflate(R.layout.miniIndexBarItem, null);
            }

            // The tag is the code; every update handler finds its views through itemViews with
            // this code.
            v.setTag(code);
            vfMiniIndexBar.addView(v);

            // A new row starts for the first item and whenever the slot's getQuote() or the DQB
            // kind differs from the previous code. For example, SHDQBN after 000003 starts a row
            // because the kind changes from index to DQB. 399001 after SHDQBS starts another one,
            // even though both use szQuote.
            if(bigRow == null || !bigRowKey.equals(indexCodes.get(code).getQuote() + "/" + isDqb)){
                bigRow = new LinearLayout(getParentActivity());
                bigRowKey = indexCodes.get(code).getQuote() + "/" + isDqb;
                llBigIndexBar.addView(bigRow, fullWidthParams);
            }
            bigItem.setTag(code);
            bigRow.addView(bigItem, wrapParams);

            // HKEX index items keep the layout's default name, which bindQuoteToView or the
            // reference-data packet replaces later. All other items get their fixed name from
            // getIndexName now.
            if(!isDqb && indexCodes.get(code).getQuote() == Market.HKEX){
                continue;
            }

            ((AutoResizeTextView)v.findViewById(R.id.indexName)).setFittedText(getIndexName(code));
            ((AutoResizeTextView)bigItem.findViewById(R.id.indexName)).setFittedText(getIndexName(code));
        }

        vfMiniIndexBar.setInAnimation(AnimationUtils.loadAnimation(getParentActivity(), R.anim.slideIn));
        vfMiniIndexBar.setOutAnimation(AnimationUtils.loadAnimation(getParentActivity(), R.anim.slideOut));

        // The interval comes from a resource. Flipping starts here on every call, including from
        // setMarket, so a rebuilt bar always begins flipping.
        vfMiniIndexBar.setFlipInterval(getResources().getInteger(R.integer.flipInterval));
        vfMiniIndexBar.startFlipping();
    }

    /**
     * Fixed resource names for the SH, SZ and DQB codes, matched ignoring case. Any other code
     * gives an empty string.
     */
    private String getIndexName(String code){
        if(code.equalsIgnoreCase("000001")){
            return getString(R.string.shIndex000001);
        }else if(code.equalsIgnoreCase("000002")){
            return getString(R.string.shIndex000002);
        }else if(code.equalsIgnoreCase("000003")){
            return getString(R.string.shIndex000003);
        }else if(code.equalsIgnoreCase("399001")){
            return getString(R.string.szIndex399001);
        }else if(code.equalsIgnoreCase("399107")){
            return getString(R.string.szIndex399107);
        }else if(code.equalsIgnoreCase("399108")){
            return getString(R.string.szIndex399108);
        }else if(code.equalsIgnoreCase("SHDQBN")){
            return getString(R.string.shDqbN);
        }else if(code.equalsIgnoreCase("SHDQBS")){
            return getString(R.string.shDqbS);
        }else if(code.equalsIgnoreCase("SZDQBN")){
            return getString(R.string.szDqbN);
        }else if(code.equalsIgnoreCase("SZDQBS")){
            return getString(R.string.szDqbS);
        }else{
            return "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks again for every code each time the fragment resumes. This pairs with onPause, which
        // cancels the stream ids.
        requestAllData();

        // While the bar is expanded, the flipper stays stopped, matching onClick.
        if (!expanded) {
            vfMiniIndexBar.startFlipping();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stream subscriptions are dropped while the fragment is paused; snapshot requests leave
        // nothing here to cancel.
        cancelSubscriptions();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.QUOTE_INDEX_FRAGMENT;
    }

    /**
     * Attaches the fragment to the EventBus, to the three ListenerHub slots under requestId, to
     * the DQB registry and to the local broadcasts. unregisterReceivers detaches each of these
     * with the same id and the same receiver.
     */
    @Override
    public void registerReceivers() {
        // The id is fixed the first time and kept afterwards, so later registrations and cancels
        // use the same value.
        if(requestId == -1){
            requestId = (byte)15;
        }

        EventBus.getInstance().addListener(this);

        ListenerHub.getInstance().setLoginReplyListener(requestId, this);
        ListenerHub.getInstance().setBalanceListener(requestId, this);
        ListenerHub.getInstance().setChartListener(requestId, this);

        SearchCallbackRegistry.getInstance().addDqbListener(this);

        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(updateReceiver, receiverFilter);
    }

    @Override
    public void unregisterReceivers() {
        EventBus.getInstance().removeListener(this);

        ListenerHub.getInstance().removeLoginReplyListener(requestId);
        ListenerHub.getInstance().removeBalanceListener(requestId);
        ListenerHub.getInstance().removeChartListener(requestId);

        SearchCallbackRegistry.getInstance().removeDqbListener(this);

        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(updateReceiver);
    }

    /**
     * Gates codes by FlagRegistry flags: HSIF1 by MT_INDEX_FUTURES, the SH index codes by
     * MT_WI_SSEC and the SZ index codes by MT_WI_SZSEC. Every other code, such as HSI or the DQB
     * codes, is always available.
     */
    private boolean isCodeAvailable(String code){

        if(code.equals("HSIF1")){
            return FlagRegistry.getInstance().getFlags().contains("MT_INDEX_FUTURES");
        }
        else if(code.equals("000001") || code.equals("000002") || code.equals("000003")){
            return FlagRegistry.getInstance().getFlags().contains("MT_WI_SSEC");
        }
        else if(code.equals("399001") || code.equals("399107") || code.equals("399108")){
            return FlagRegistry.getInstance().getFlags().contains("MT_WI_SZSEC");
        }else{
            return true;
        }
    }

    /**
     * For each exchange in marketCodes, chooses between a stream subscription and a one-off
     * request, then separately asks for the DQB summary.
     */
    private void requestAllData(){

        String exchange;


        for(String key : marketCodes.keySet()){
            exchange = key;

            // The market is derived from the first code of the exchange's list together with the
            // exchange code. The list is never empty, as shown in addMarketCode.
            Market m = MarketCodeConverter.getInstance().fromCodeAndExchange(marketCodes.get(key).get(0), exchange);

            try{
                // A STREAMING pending type subscribes the codes by stream id; any other type,
                // including none, sends a request through RequestDispatcher.
                if(AppState.getInstance().getPendingRequests().get(m) == QuoteFeedType.STREAMING){
                   subscribeIndexFields(marketCodes.get(key));
                }else{
                    subscribeIndices(m, exchange, marketCodes.get(key));
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }

        // The summary is requested only when at least one DQB code is on the bar. The fragment is
        // registered as a DQB listener in registerReceivers, and onDqb draws the reply.
        if(indexCodes.containsKey("SHDQBN") || indexCodes.containsKey("SHDQBS") || indexCodes.containsKey("SZDQBN") || indexCodes.containsKey("SZDQBS")){
            try{
                // The fourth and fifth arguments are empty strings. The language code is the same
                // one the snapshot requests use.
                StockSearchRequester.getInstance().requestChinaConnectSummary(String.valueOf(Session.getInstance().getBrokerId()),
                        Session.getInstance().getQuoteServiceUserId(),
                        Session.getInstance().getTgt(),
                        "",
                        "",
                        LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()));
            }catch(AppException ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Field ids sent with every snapshot request in subscribeIndices. The list is public and
     * static and is filled once, when the class loads.
     */
    public static final ArrayList<String> FIELD_IDS = new ArrayList<>();
    static {
        FIELD_IDS.add("A1");
        FIELD_IDS.add("Q3");
        FIELD_IDS.add("Q11");
        FIELD_IDS.add("Q12");
        FIELD_IDS.add("Q7");
        FIELD_IDS.add("Q8");
        FIELD_IDS.add("Q1");
    }

    /**
     * Sends one snapshot request for the available codes of one exchange. The parameter hides the
     * indexCodes field, so only the given list is used.
     */
    private void subscribeIndices(Market m, String exchange, ArrayList<String> indexCodes){

        try{
            // A new list on each call, so codes switched off by a flag are left out of this
            // request.
            pendingCodes = new ArrayList<>();

            for(String code : indexCodes){
                if(this.isCodeAvailable(code)){
                    pendingCodes.add(code);
                }
            }

            // HKEX with the MT_HSI_RT permission uses the overload that takes the broker id, the
            // language and true. Every other case uses the overload with the quote-service user
            // id, getTgt() and false.
            if(Market.HKEX.equals(m) && Session.getInstance().getPermissions().contains("MT_HSI_RT")){
                RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(),
                        LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                        true,
                        pendingCodes,
                        FIELD_IDS,
                        exchange);
            }else{
                RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(),
                        Session.getInstance().getQuoteServiceUserId(),
                        Session.getInstance().getTgt(),
                        LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                        pendingCodes,
                        FIELD_IDS,
                        false,
                        exchange);
            }
        }catch(LibraryNotLoadedException ex){
            ex.printStackTrace();
        }catch(AppException ex){
            ex.printStackTrace();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Writes one quote into an item view. The name changes only for HK quotes with a non-empty
     * Chinese name: the symbol in English, and the Chinese name otherwise or when the language
     * lookup throws. The price shows when it is above -1, and the change fields show when they are
     * not NaN. All fields are formatted with the fragment's market, not the quote's.
     */
    private void bindQuoteToView(View v, StockQuote quote){
        if (!EmptyChecks.isEmpty(quote.getChineseName())) {
            try {
                if ("HK".equalsIgnoreCase(quote.getExchange())) {
                    if(AppSettings.getInstance().getLanguage() == Language.ENGLISH) {
                        ((AutoResizeTextView) v.findViewById(R.id.indexName)).setFittedText(quote.getSymbol());
                    }else{
                        ((AutoResizeTextView) v.findViewById(R.id.indexName)).setFittedText(quote.getChineseName());
                    }
                }
            }catch(AppException ex){
                ((AutoResizeTextView) v.findViewById(R.id.indexName)).setFittedText(quote.getChineseName());
            }
        }

        ((TextView) v.findViewById(R.id.indexPrice)).setText((quote.getLastPrice() > -1) ? NumberFormatter.getInstance().formatString(market, MarketType.INDEX, DataField.PRICE, String.valueOf(quote.getLastPrice())): "");
        ((TextView) v.findViewById(R.id.indexChange)).setText(!Float.isNaN(quote.getChange()) ? NumberFormatter.getInstance().formatString(market, MarketType.INDEX, DataField.PRICE_CHANGE, String.valueOf(quote.getChange())) : "");
        ((TextView) v.findViewById(R.id.indexPercentChange)).setText(!Float.isNaN(quote.getChangePercent()) ? NumberFormatter.getInstance().formatString(market, MarketType.INDEX, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(quote.getChangePercent())) : "");

        // The colour follows the sign of the change. A NaN change fails both comparisons and gets
        // priceUnchanged.
        if (quote.getChange() > 0) {
            ViewStyler.setTextStyle((TextView) v.findViewById(R.id.indexPrice), getParentActivity(), R.attr.priceUp);
            ViewStyler.setTextStyle((TextView) v.findViewById(R.id.indexChange), getParentActivity(), R.attr.priceUp);
            ViewStyler.setTextStyle((TextView) v.findViewById(R.id.indexPercentChange), getParentActivity(), R.attr.priceUp);
        } else if (quote.getChange() < 0) {
            ViewStyler.setTextStyle((TextView) v.findViewById(R.id.indexPrice), getParentActivity(), R.attr.priceDown);
            ViewStyler.setTextStyle((TextView) v.findViewById(R.id.indexChange), getParentActivity(), R.attr.priceDown);
            ViewStyler.setTextStyle((TextView) v.findViewById(R.id.indexPercentChange), getParentActivity(), R.attr.priceDown);
        } else {
            ViewStyler.setTextStyle((TextView) v.findViewById(R.id.indexPrice), getParentActivity(), R.attr.priceUnchanged);
            ViewStyler.setTextStyle((TextView) v.findViewById(R.id.indexChange), getParentActivity(), R.attr.priceUnchanged);
            ViewStyler.setTextStyle((TextView) v.findViewById(R.id.indexPercentChange), getParentActivity(), R.attr.priceUnchanged);
        }
    }

    /**
     * Stores the update, then posts the view work to handler so views change on that handler's
     * thread rather than on the delivering thread.
     */
    @Override
    public void onEvent(final QuoteUpdate quoteUpdate) {
        lastEvent = quoteUpdate;

        handler.post(new Runnable() {
            public void run() {
                View v;
                ArrayList<StockQuote> quotes = quoteUpdate.getQuotes();

                int size = quotes.size();
                StockQuote quote;

                for ( int i = 0 ; i < size ; i++ ) {
                    quote = quotes.get(i);

                    // Quotes are matched by code against the flipper item's tag. Codes not on the
                    // bar give null and are skipped, including their last-update broadcast.
                    v = vfMiniIndexBar.findViewWithTag(quote.getCode());

                    if(v != null){
                        bindQuoteToView(v, quote);
                        // The big-bar item exists whenever the flipper item does, because
                        // refreshMiniBar creates both together with the same tag.
                        bindQuoteToView(llBigIndexBar.findViewWithTag(quote.getCode()), quote);

                        sendQuoteLastUpdate(quote, quoteUpdate);
                    }
                }
            }
        });
    }

    /**
     * Broadcasts the newest DQB update time as a QUOTE_LAST_UPDATE intent, with the time written
     * into the code field in the pattern yyyy-MM-dd HH:mm:ss. A null date sends nothing.
     */
    private void sendLastUpdate(Date date) throws ParseException {
        if(date != null) {
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            LastUpdateObject lastUpdate = new LastUpdateObject();
            lastUpdate.setDataType(LastUpdateObject.DataType.DQB);
            lastUpdate.setCode(format.format(date));

            Intent i = new Intent();
            i.setAction("QUOTE_LAST_UPDATE");
            i.putExtra("LAST_UPDATE_OBJECT", lastUpdate);

            LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(i);
        }
    }

    /**
     * Broadcasts the update time for one quote's market. The market is derived from the symbol and
     * the exchange, and the switch below decides which of the event's times is sent.
     */
    private void sendQuoteLastUpdate(StockQuote quote, QuoteUpdate event){
        MarketSymbol rk = new MarketSymbol(quote.getSymbol(), MarketCodeConverter.getInstance().fromCodeAndExchange(quote.getSymbol(), quote.getExchange()));

        LastUpdateObject lastUpdate = new LastUpdateObject();
        lastUpdate.setMarket(rk.getMarket());
        lastUpdate.setCode(event.getHkUpdateTime());

        // SH and SZ markets take the SH time, USEX takes the US time, and every other market takes
        // the default time.
        switch(rk.getMarket()){
            case SH_A:
            case SH_N_CONNECT:
            case SZ_A:
            case SZ_N_CONNECT:
                lastUpdate.setCode(event.getShUpdateTime());
                break;
            case USEX:
                lastUpdate.setCode(event.getUsUpdateTime());
                break;
            default:
                lastUpdate.setCode(event.getDefaultUpdateTime());
                break;
        }

        // A symbol that SymbolValidator accepts is tagged INDEX; any other is tagged STOCK.
        lastUpdate.setDataType(SymbolValidator.isValid(rk) ? LastUpdateObject.DataType.INDEX : LastUpdateObject.DataType.STOCK);

        Intent i = new Intent();
        i.setAction("QUOTE_LAST_UPDATE");
        i.putExtra("LAST_UPDATE_OBJECT", lastUpdate);

        LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(i);
    }

    @Override
    public void onClick(View v) {
        // Only the bar layout toggles; clicks from other views are ignored.
        if(v.equals(llIndexBarLayout)) {
            // Collapsing shows the flipper again and restarts it. Expanding stops it first so that
            // it does not flip while hidden.
            if (expanded) {
                // shrink the idx bar
                llMiniIndexBar.setVisibility(View.VISIBLE);
                llBigIndexBar.setVisibility(View.GONE);

                vBigIndexBarHover.setVisibility(View.GONE);

                ViewStyler.setImageRes(ivIndexBarIndicator, getParentActivity(), R.attr.indicatorCollapsed);

                vfMiniIndexBar.startFlipping();
                expanded = false;
            } else {
                vfMiniIndexBar.stopFlipping();

                // expand the idx bar
                llMiniIndexBar.setVisibility(View.GONE);
                llBigIndexBar.setVisibility(View.VISIBLE);

                vBigIndexBarHover.setVisibility(View.VISIBLE);

                ViewStyler.setImageRes(ivIndexBarIndicator, getParentActivity(), R.attr.indicatorExpanded);
                expanded = true;
            }
        }
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle args) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings. The bound view fields must not be used after this
        // call.
        unbinder.unbind();
    }

    /**
     * Maps stream id to code, filled by subscribeIndexFields. A message whose id is absent here is
     * ignored.
     */
    private HashMap<Integer, String> codeById;
    /**
     * Maps stream id to its latest amount message, whose previous close feeds updateChangeColor.
     */
    private HashMap<Integer, AmountUpdate> snapshotById;
    /**
     * Maps stream id to its latest price message, whose getLow() is shown as the price and used
     * for the change.
     */
    private HashMap<Integer, com.evvevik.feed.message.QuoteUpdate> quoteById;

    /**
     * Cancel all subscriptions made previously
     */
    private void cancelSubscriptions(){

        // Null before the first streaming subscription and empty after a cancel, so repeated calls
        // do nothing.
        if(codeById != null && codeById.size() > 0){
            for(int i : codeById.keySet()){
                try{
                    // For each id, cancels the two commands that subscribeIndexFields sent with
                    // sendIntCommand and sendSecondIntCommand.
                    CommandSender.getInstance().cancelIntCommand((byte)2, requestId, i);
                    CommandSender.getInstance().cancelSecondIntCommand((byte)2, requestId, i);

                }catch(ConnectionNotExistException ex){
                    // A missing connection starts a reconnect, and the loop carries on with the
                    // remaining ids.
                    reconnectStreaming();
                }
            }
            // Clearing the ids makes late messages for them fail the containsKey checks in the
            // message handlers.
            codeById.clear();
        }
    }

    /**
     * The three maps are created once and shared by every call, so when requestAllData visits
     * more than one streaming exchange, the ids of all of them remain for updates and for
     * cancelSubscriptions.
     */
    private void subscribeIndexFields(ArrayList<String> codes){
        // All three maps are created together, so a non-null codeById means the other two exist as
        // well; the message handlers rely on this.
        if(codeById == null){
            snapshotById = new HashMap<>();
            quoteById = new HashMap<>();
            codeById = new HashMap<>();
        }
        int val;

        for(String code : codes){

            if(!isCodeAvailable(code)){
                continue;
            }

            // Codes map to numeric stream ids. A result of zero or less means the code has no id,
            // so it is neither recorded nor subscribed.
            val = IndexCode.parseValue(code);

            if(val > 0){
                codeById.put(val, code);

                try{
                    // Three commands are sent per id: first the pair command with the language's
                    // server id, the id and 1, then the two single-id commands that
                    // cancelSubscriptions later reverses.
                    CommandSender.getInstance().sendIntPairCommand((byte)2, requestId, LanguageMapper.getInstance().toServerId(AppSettings.getInstance().getLanguage()),  val, 1);

                    CommandSender.getInstance().sendIntCommand((byte)2, requestId, val);
                    CommandSender.getInstance().sendSecondIntCommand((byte)2, requestId, val);
                }catch(ConnectionNotExistException ex){
                    ex.printStackTrace();
                    // Without a connection, a reconnect is started. The id stays in codeById, and
                    // the next code still tries its own commands.
                    reconnectStreaming();
                }catch(AppException ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * getNames() gives the names keyed by stream id. English shows the code itself; other
     * languages show the packet name, and so does the fallback when the language lookup fails.
     */
    @Override
    public void onMessage(final ReferenceDataPacket packet) { // Name
        handler.post(new Runnable() {
            public void run() {
                // codeById is null until the first streaming subscription, so names that arrive
                // before then are ignored.
                if(codeById != null){
                    for(int i : codeById.keySet()){
                        // Only ids present both in codeById and in the packet's names are written.
                        // A null packet or a null names map leaves every item unchanged.
                        if(packet != null && packet.getNames() != null && packet.getNames().containsKey(i)){

                            for (View v : itemViews(codeById.get(i))) {
                                try{
                                    if(AppSettings.getInstance().getLanguage() == Language.ENGLISH) {
                                        ((AutoResizeTextView) v.findViewById(R.id.indexName))
                                                .setFittedText(codeById.get(i));
                                    }else{
                                        ((AutoResizeTextView) v.findViewById(R.id.indexName))
                                                .setFittedText(packet.getNames().get(i));
                                    }
                                }catch(AppException ex){
                                    ((AutoResizeTextView) v.findViewById(R.id.indexName))
                                            .setFittedText(packet.getNames().get(i));
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onMessage(final AmountUpdate amountUpdate) {
        handler.post(new Runnable() {
            public void run() {

                // Amounts for ids this fragment did not subscribe are dropped. snapshotById exists
                // whenever codeById does.
                if(codeById != null && codeById.containsKey(amountUpdate.getCode())){
                    snapshotById.put(amountUpdate.getCode(), amountUpdate);

                    // The change is redrawn on each amount message, but nothing is drawn until a
                    // price message for the same id has also been stored.
                    updateChangeColor(amountUpdate.getCode());
                }
            }
        });
    }



    @Override
    public void onMessage(final com.evvevik.feed.message.QuoteUpdate feedQuote) {
        handler.post(new Runnable() {
            public void run() {

                // The price message carries its id in getCode(), as the amount message does.
                if(codeById != null && codeById.containsKey(feedQuote.getCode())){
                    quoteById.put(feedQuote.getCode(), feedQuote);

                    // Price first, then change and colour, so both steps use the same stored
                    // message.
                    updateLastPrice(feedQuote.getCode()); // LP
                    updateChangeColor(feedQuote.getCode());
                }
            }
        });
    }

    /**
     * The items of a code: its item in the flipper and its item in the big bar; none for a code
     * that is not on the bar.
     */
    private ArrayList<View> itemViews(String code){
        // Gives both items or none. The big-bar item is added without a null check because
        // refreshMiniBar creates it together with the flipper item.
        ArrayList<View> views = new ArrayList<>();
        if(vfMiniIndexBar.findViewWithTag(code) != null){
            views.add(vfMiniIndexBar.findViewWithTag(code));
            views.add(llBigIndexBar.findViewWithTag(code));
        }
        return views;
    }

    private void updateLastPrice(int val){
        // Shows getLow() of the stored price message as the index price in both items. A value of
        // -1 or below clears the field.
        if(quoteById.get(val) != null){
            String key = codeById.get(val);

            for (View v : itemViews(key)) {
                ((TextView) v.findViewById(R.id.indexPrice)).setText((quoteById.get(val).getLow() > -1) ? NumberFormatter.getInstance().formatString(market, MarketType.INDEX, DataField.PRICE, String.valueOf(quoteById.get(val).getLow())) : "");
            }
        }
    }

    /**
     * Needs both the snapshot and the price for the same stream id, so the colour stays unset
     * until both messages have arrived. For example, getLow() 25100 with a snapshot getPreviousClose()
     * of 25000 gives a change of 100 and a percent change of 0.4.
     */
    private void updateChangeColor(int val){
        if(snapshotById.get(val) != null && quoteById.get(val) != null) {
            String key = codeById.get(val);

            float lastClose = snapshotById.get(val).getPreviousClose();

            float change = quoteById.get(val).getLow() - lastClose;
            float percentChange = Float.NaN;

            // A previous close of zero or less leaves the percent as NaN, which shows as an empty
            // field while the change still shows. For example, a close of 0 and a low of 120 show
            // a change of 120 and no percent.
            if (lastClose > 0) {
                percentChange = change / lastClose * 100;
            }

            for (View v : itemViews(key)) {
                ((TextView) v.findViewById(R.id.indexChange)).setText(!Float.isNaN(change) ? NumberFormatter.getInstance().formatString(market, MarketType.INDEX, DataField.PRICE_CHANGE, String.valueOf(change)) : "");
                ((TextView) v.findViewById(R.id.indexPercentChange)).setText(!Float.isNaN(percentChange) ? NumberFormatter.getInstance().formatString(market, MarketType.INDEX, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(percentChange)) : "");

                // The price field takes the change colour as well, so all three fields match.
                if (change > 0) {
                    ViewStyler.setTextStyle((TextView) v.findViewById(R.id.indexPrice), getParentActivity(), R.attr.priceUp);
                    ViewStyler.setTextStyle((TextView) v.findViewById(R.id.indexChange), getParentActivity(), R.attr.priceUp);
                    ViewStyler.setTextStyle((TextView) v.findViewById(R.id.indexPercentChange), getParentActivity(), R.attr.priceUp);
                } else if (change < 0) {
                    ViewStyler.setTextStyle((TextView) v.findViewById(R.id.indexPrice), getParentActivity(), R.attr.priceDown);
                    ViewStyler.setTextStyle((TextView) v.findViewById(R.id.indexChange), getParentActivity(), R.attr.priceDown);
                    ViewStyler.setTextStyle((TextView) v.findViewById(R.id.indexPercentChange), getParentActivity(), R.attr.priceDown);
                } else {
                    ViewStyler.setTextStyle((TextView) v.findViewById(R.id.indexPrice), getParentActivity(), R.attr.priceUnchanged);
                    ViewStyler.setTextStyle((TextView) v.findViewById(R.id.indexChange), getParentActivity(), R.attr.priceUnchanged);
                    ViewStyler.setTextStyle((TextView) v.findViewById(R.id.indexPercentChange), getParentActivity(), R.attr.priceUnchanged);
                }
            }
        }
    }

    /**
     * Draws the DQB summary on the handler's thread. Only a reply whose outer and inner status are
     * both 1 is used. The newest update time across all entries picks the trade day, that time is
     * broadcast, and each code on the bar shows its entry for that day.
     */
    @Override
    public void onDqb(final DQBResponse dqbResponse) {
        handler.post(new Runnable() {
            public void run() {
                DQBDetailResponse detail;
                long volDiff = 0;


                if(dqbResponse != null && dqbResponse.getStatus() == 1 && dqbResponse.getResponses() != null && dqbResponse.getResponses().getStatus() == 1){
                    final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                    // Null when no entry's time parses; then nothing is broadcast or drawn.
                    Date latestUpdate = latestUpdateTime(dqbResponse.getResponses().getResponseMap());

                    if(latestUpdate != null) {
                        try {
                            sendLastUpdate(latestUpdate);
                        }catch(ParseException ex){

                        }

                        // The day part of the newest update is compared as text with each entry's
                        // trade date, so a match needs the same yyyy-MM-dd form.
                        String updateDate = format.format(latestUpdate);

                        for (String code : dqbResponse.getResponses().getResponseMap().keySet()) {
                            // Codes that are in the reply but not on the bar are skipped.
                            if(indexCodes.containsKey(code)){
                                // Reset for each code, so a match found for the previous code
                                // cannot carry over.
                                detail = null;
                                volDiff = 0;

                                for(DQBDetailResponse dqb : dqbResponse.getResponses().getResponseMap().get(code)){
                                    if(dqb.getTradeDate().equals(updateDate)){
                                        detail = dqb;
                                        break;
                                    }
                                }


                                for (View v : itemViews(code)) {

                                    // Without an entry for that day, both items show "-" for
                                    // turnover and "0" for money flow.
                                    if(detail != null){
                                        ((TextView)v.findViewById(R.id.dqbTurnover)).setText((detail.getTurnover() > 0) ? NumberFormatter.getInstance().formatString(market, MarketType.DQB, DataField.TURNOVER, String.valueOf(detail.getTurnover())) : "-");

                                        // Money flow is volume minus turnover and is shown only
                                        // when both are positive. For example, volume 500 and
                                        // turnover 300 give 200 in priceUp, and volume 300 and
                                        // turnover 500 give -200 in priceDown. Otherwise the field
                                        // shows 0 in priceUnchanged.
                                        if(detail.getTurnover() > 0 && detail.getVolume() > 0){
                                            volDiff = detail.getVolume() - detail.getTurnover();

                                            ((TextView)v.findViewById(R.id.dqbMoneyFlow)).setText(NumberFormatter.getInstance().formatString(market, MarketType.DQB, DataField.MONEYFLOW, String.valueOf(volDiff)));

                                            if(volDiff > 0){
                                                ViewStyler.setTextStyle((TextView)v.findViewById(R.id.dqbMoneyFlow), QuoteIndexBarFragment.this.getParentActivity(), R.attr.priceUp);
                                            }
                                            else if(volDiff < 0){
                                                ViewStyler.setTextStyle((TextView)v.findViewById(R.id.dqbMoneyFlow), QuoteIndexBarFragment.this.getParentActivity(), R.attr.priceDown);
                                            }
                                            else{
                                                ViewStyler.setTextStyle((TextView)v.findViewById(R.id.dqbMoneyFlow), QuoteIndexBarFragment.this.getParentActivity(), R.attr.priceUnchanged);
                                            }
                                        }
                                        else{
                                            ((TextView)v.findViewById(R.id.dqbMoneyFlow)).setText("0");
                                            ViewStyler.setTextStyle((TextView)v.findViewById(R.id.dqbMoneyFlow), QuoteIndexBarFragment.this.getParentActivity(), R.attr.priceUnchanged);
                                        }
                                    }
                                    else{
                                        ((TextView)v.findViewById(R.id.dqbTurnover)).setText("-");

                                        ((TextView)v.findViewById(R.id.dqbMoneyFlow)).setText("0");
                                        ViewStyler.setTextStyle((TextView)v.findViewById(R.id.dqbMoneyFlow), QuoteIndexBarFragment.this.getParentActivity(), R.attr.priceUnchanged);
                                    }

                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Finds the newest update time over every entry of every code, parsing with yyyy-MM-dd
     * HH:mm:ss.S. Entries that fail to parse are skipped; if the first entry fails, the next one
     * that parses becomes the start value. An empty map, or no parsable entry, returns null.
     */
    private Date latestUpdateTime(HashMap<String, ArrayList<DQBDetailResponse>> detailMap){

        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");

        Date latestDate = null;

        for(String key : detailMap.keySet()){
            for(DQBDetailResponse dqb : detailMap.get(key)){
                try {
                    if (latestDate == null) {
                        latestDate = format.parse(dqb.getUpdateTime());
                    } else {

                        Date tmp = format.parse(dqb.getUpdateTime());

                        // On equal times the earlier Date is kept, which formats to the same day.
                        if(latestDate.before(tmp)){
                            latestDate = tmp;
                        }
                    }
                }catch(Exception ex){

                }
            }
        }

        return latestDate;
    }

}
