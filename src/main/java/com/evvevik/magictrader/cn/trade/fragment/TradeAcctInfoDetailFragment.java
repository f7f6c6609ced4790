/*
 * Shows one trading account's summary panel: a portfolio value headline, a gain/loss figure, a
 * collapsible grid of detail cells, and selectors for exchange and display currency. onCreateView
 * builds the views and a local broadcast receiver, and registerReceivers later attaches the
 * fragment to the trade dispatcher, the event bus and that receiver. Account data comes in through
 * onResult or showAccount, is kept in currentAccount, and fills cells according to the broker
 * region and integer type codes read from resources. For EBROKER, showAccount also collects
 * holdings and requests quotes. onEvent turns those quotes into per-code market values, whose sum
 * feeds the total market value cell and the portfolio headline. Picks made in the two selection
 * dialogs come back through onStatusChanged, keyed 100 for exchange and 101 for currency.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.dialog.SelectionDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.listener.StatusListener;
import com.evvevik.magictrader.cn.common.trade.callback.GeneralResultListener;
import com.evvevik.magictrader.cn.common.trade.dao.ayers.AyersTradeRecord;
import com.evvevik.magictrader.cn.common.trade.dao.boci.BociDetail;
import com.evvevik.magictrader.cn.common.trade.dao.boci.BociRecord;
import com.evvevik.magictrader.cn.common.trade.dao.ebroker.EBrokerCache;
import com.evvevik.magictrader.cn.common.trade.dao.ebroker.EBrokerEntry;
import com.evvevik.magictrader.cn.common.trade.dao.general.Currency;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeDataSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeOptions;
import com.evvevik.magictrader.cn.common.trade.dao.account.AccountRecord;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.AccountType;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.Currency2;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.quote.xml.QuoteUpdate;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The fragment acts as its own click listener, as the result listener for both selection dialogs
 * (onStatusChanged) and as a trade data listener (onResult). The handler and getParentActivity it
 * uses are inherited, not declared here.
 */
public class TradeAcctInfoDetailFragment extends CurrencyLabelFragment
        implements android.view.View.OnClickListener, OnTradeListener, StatusListener,
        GeneralResultListener {

    /**
     * ButterKnife fills these bound views in onCreateView and unbinds them in onDestroyView. Code
     * posted to the handler that touches them should run while the view exists.
     */
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.tv_acct_country_label)
    AutoResizeTextView tvAcctCountryLabel;
    @BindView(R.id.tv_acct_gain_loss)
    AutoResizeTextView tvAcctGainLoss;
    @BindView(R.id.tv_acct_portfolio_value)
    AutoResizeTextView tvAcctPortfolioValue;
    @BindView(R.id.ll_acct_info_detail)
    LinearLayout llAcctInfoDetail;
    @BindView(R.id.ll_acct_info_detail_group)
    LinearLayout llAcctInfoDetailGroup;
    @BindView(R.id.tv_acct_gain_loss_label)
    AutoResizeTextView tvAcctGainLossLabel;
    @BindView(R.id.tv_acct_gain_loss_pct)
    AutoResizeTextView tvAcctGainLossPct;
    @BindView(R.id.iv_acct_country)
    ImageView ivAcctCountry;

    /**
     * Flipped by each tap on llAcctInfoDetail. It starts false, so the first tap makes the detail
     * group visible and shows the expanded arrow.
     */
    private boolean expanded = false;
    private TextView tvExchangeName;
    private LinearLayout llExchangeSelector;
    private TextView tvAcctHeader;
    private TradeDataSet currentAccount;
    /**
     * Trade-side market taken from the arguments or from a TRADE_CHANGE_EXCHANGE broadcast.
     * onResult forwards it to showAccount.
     */
    private com.evvevik.magictrader.cn.common.trade.types.Market exchange = com.evvevik.magictrader.cn.common.trade.types.Market.HKEX;
    /**
     * Display market used by NumberFormatter, by the flag and country label, and by marketLabel
     * for the default currency label. The broadcast handler re-derives it from exchange through
     * MarketCodeConverter. If the arguments lack TRADE_MARKET, getSerializable returns null and
     * this field becomes null.
     */
    private Market market = Market.HKEX;
    /**
     * The label shown in the currency selector. mapLabel converts it before account lookups, and
     * it stays null until onCreateView or initDetailViews sets it.
     */
    private String currencyCode = null;
    /**
     * Read from resources in onCreateView. It is passed to marketLabel, mapLabel and
     * mapLabelReverse, so every currency label conversion in this class uses the same form.
     */
    private boolean isBaseCurrency = true;
    /**
     * Resource flag read in onCreateView that decides whether the account type row is shown or set
     * to GONE.
     */
    private boolean showAcctType = false;
    private LinearLayout llAcctTypeRow;
    private TextView tvAcctType;
    /**
     * Static, so every instance shares one list. The static block fills it once when the class
     * loads, and subscribeQuotes passes it unchanged as the report code list of each quote
     * request.
     */
    private static ArrayList<String> reportCodes = new ArrayList<String>();

    /**
     * NaN means "no market value yet". Cells fed from it (EBROKER type 17, AYERS type 14) show
     * "--" while it is NaN. Refresh broadcasts reset it to NaN, and onEvent replaces it with the
     * sum of marketValueByCode or sets it back to NaN.
     */
    double totalMarketValue = Double.NaN;

    static {
        reportCodes.add("Q3");
        reportCodes.add("Q1");
        reportCodes.add("A4");
    }

    /**
     * Market values keyed by order id, already converted into the selected currency and stored as
     * floats. onEvent writes to it. Each EBROKER showAccount clears it after binding the headline.
     * sumMarketValue and the EBROKER cash cell (type 43) read it.
     */
    private HashMap<String, Float> marketValueByCode = new HashMap<String, Float>();
    /**
     * Created in onCreateView and registered only in registerReceivers, together with
     * refreshFilter. The receiver must therefore exist before registerReceivers runs.
     */
    private BroadcastReceiver refreshReceiver;
    private IntentFilter refreshFilter;
    /**
     * Assigned only in initDetailViews, and only when more than one currency option exists and
     * market is non-null. Both the broadcast handler and dialog result 101 write to it.
     */
    TextView currencyLabel;

    /**
     * string labels for detail section
     */
    private ArrayList<String> detailKeys;
    /**
     * Parallel to detailKeys: detailTypes[i] chooses how cell i is filled, and cell i's value view
     * is found by the tag detailKeys.get(i). For example, types {17, 42} under EBROKER put the
     * total market value in cell 0 and the limit in cell 1.
     */
    private int[] detailTypes;
    /**
     * Holdings whose market matches the selected currency. It is rebuilt on each EBROKER
     * showAccount. onEvent ignores quote updates while this list is null or empty, and
     * sumMarketValue walks it.
     */
    private ArrayList<OrderRecordBase> holdingList;
    /**
     * Inflated on every initDetailViews call. It is attached to the currency row only when more
     * than one option exists, but its on-screen position and width are also used to place the
     * currency dropdown.
     */
    private View btnCurrencySelect;
    Unbinder butterKnifeUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View rootView = inflater.inflate(R.layout.fragment_trade_acct_info_detail, container, false);
        butterKnifeUnbinder = ButterKnife.bind(this, rootView);
        // Both resource flags are read before the arguments, because the default currency label
        // computed from the arguments already depends on isBaseCurrency.
        isBaseCurrency = getResources().getBoolean(R.bool.is_base_currency);
        showAcctType = getResources().getBoolean(R.bool.show_acct_type);

        // When arguments exist they replace the HKEX defaults, and TRADE_CURRENCY falls back to
        // the market's default label. Without arguments, exchange and market stay HKEX and
        // currencyCode stays null until initDetailViews supplies a default.
        if (getArguments() != null) {
            exchange = ((com.evvevik.magictrader.cn.common.trade.types.Market) getArguments()
                    .getSerializable("TRADE_EXCHANGE"));
            market = (Market) getArguments().getSerializable("TRADE_MARKET");
            currencyCode = getArguments().getString("TRADE_CURRENCY",
                    marketLabel(market, isBaseCurrency));
        }
        llExchangeSelector = (LinearLayout) rootView.findViewById(R.id.ll_exchange_selector);
        // The exchange selector becomes clickable only when the dispatcher lists more than one
        // option for the region. Otherwise the arrow is hidden with INVISIBLE, which keeps its
        // space in the layout. A null list counts as "one or fewer".
        if ((TradeDispatcher.getInstance()
                .getOrders(AppSettings.getInstance().getTradeRegion()) != null)
                && (TradeDispatcher.getInstance()
                .getOrders(AppSettings.getInstance().getTradeRegion())
                .size() > 1)) {
            llExchangeSelector.setOnClickListener(this);
        } else {
            llExchangeSelector.findViewById(R.id.iv_exchange_arrow)
                    .setVisibility(View.INVISIBLE);
        }
        tvExchangeName = (TextView) llExchangeSelector.findViewById(R.id.tv_exchange_name);
        tvAcctHeader = (TextView) rootView.findViewById(R.id.tv_acct_header);

        llAcctTypeRow = (LinearLayout) rootView.findViewById(R.id.ll_acct_type);
        tvAcctType = (TextView) rootView.findViewById(R.id.tv_acct_type);
        // Any exception while reading the current account's instrument code (for example, no
        // current account) is swallowed. The row stays visible with whatever text the layout gave
        // it.
        if (showAcctType) {
            llAcctTypeRow.setVisibility(View.VISIBLE);
            try {
                tvAcctType
                        .setText(
                                TradeDispatcher.getInstance()
                                        .getCurrentAccount(
                                                AppSettings
                                                        .getInstance()
                                                        .getTradeRegion())
                                        .getInstrument().getCode());
            } catch (Exception e) {

            }
        } else {
            llAcctTypeRow.setVisibility(View.GONE);
        }

        /**
         * init detail section
         */
        initDetailViews(rootView);

        // Listens for three local actions. The filter and receiver are only built here;
        // registration happens in registerReceivers and removal in unregisterReceivers.
        refreshFilter = new IntentFilter();// 创建IntentFilter对象
        refreshFilter.addAction("TRADE_CHANGE_EXCHANGE");
        refreshFilter.addAction("DATA_REFRESH");
        refreshFilter.addAction("RECONNECT_SUCCESS");
        refreshReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // An exchange change updates exchange first, because market is derived from it.
                // The label is then reset to the new market's default through
                // currency_label_format. currencyCode, which the account lookups use, is not
                // changed here. The flag and the account view are then redrawn with the stored
                // currentAccount.
                if (intent.getAction().equals("TRADE_CHANGE_EXCHANGE")) {
                    exchange = ((com.evvevik.magictrader.cn.common.trade.types.Market) intent
                            .getSerializableExtra("TRADE_EXCHANGE"));
                    market = MarketCodeConverter.getInstance()
                            .fromTradeMarket(exchange);
                    currencyLabel.setText(
                            formatLabel(
                                    R.string.currency_label_format,
                                    marketLabel(market,
                                            isBaseCurrency)));
                    updateCountryLabel();
                    showAccount(currentAccount, exchange);
                } else if (intent.getAction().equals(
                        "DATA_REFRESH")
                        || intent.getAction().equals(
                        "RECONNECT_SUCCESS")) {
                    // A data refresh or reconnect blanks the headline and sets totalMarketValue to
                    // NaN. Binding with a null footer then shows "--" in cells that check for
                    // null; BOCI cells keep their old text because those cases do nothing on null.
                    // Finally, a fresh account summary is requested from the dispatcher.
                    getParentActivity().showLoading();
                    tvAcctPortfolioValue.setFittedText("");
                    totalMarketValue = Double.NaN;
                    bindDetailValues(AppSettings.getInstance().getTradeRegion(), null, totalMarketValue);
                    TradeDispatcher.getInstance().requestAccountSummary(AppSettings.getInstance().getTradeRegion());
                }
            }
        };
        return rootView;
    }

    /**
     * Builds the detail grid from three resource arrays: acct_detail_row_counts gives the cells
     * per row, and acct_detail_labels and acct_detail_types are used in order across all rows. For
     * example, counts {2, 3} produce two rows holding labels 0–1 and 2–4, with one separator
     * between them. The label array must have at least as many entries as the counts add up to.
     * This must run before bindDetailValues, which reads detailTypes and detailKeys.
     */
    private void initDetailViews(View rootView) {
        tvAcctHeader.setText(getLabel(R.string.acct_info_header));
        tvExchangeName.setText(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()));
        llAcctInfoDetail.setOnClickListener(this);
        // 动态添加View
        llAcctInfoDetailGroup.removeAllViews();
        // The inflater comes from the parent activity, so the rows are inflated with the
        // activity's theme.
        LayoutInflater layoutInflater = (LayoutInflater) getParentActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initDetailKeys();

        // The length of this array is the number of rows, and each entry is the number of cells in
        // that row.
        int[] arrayViewCount = getResources().getIntArray(R.array.acct_detail_row_counts);
        int viewGroupCount = arrayViewCount.length;
        // detailTypes is assigned here and nowhere else, so any bindDetailValues call before this
        // point has no type array to walk.
        detailTypes = getResources().getIntArray(R.array.acct_detail_types);
        LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Width 0 with weight 1, combined with a container weightSum equal to the cell count,
        // gives every cell in a row the same width.
        LinearLayout.LayoutParams detailParam = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout.LayoutParams separatorParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 20, 1);

        // Runs across all rows rather than restarting per row, so label and type indexes follow
        // one flat sequence.
        int iTypeIndex = 0;
        // 创建View
        for (int i = 0; i < viewGroupCount; i++) {
            LinearLayout container = new LinearLayout(getParentActivity());
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setLayoutParams(containerParam);
            int viewCount = arrayViewCount[i];
            container.setWeightSum(viewCount);
            for (int j = 0; j < viewCount; j++) {
                View digitalView = layoutInflater.inflate(
                        R.layout.item_acct_info_detail, null);
                // The label text also becomes the tag of the value view, and bindDetailValues
                // finds cells with findViewWithTag, which returns the first match. Labels should
                // therefore be distinct; two cells with the same label would both resolve to the
                // first one.
                if (detailKeys.get(iTypeIndex) != null) {
                    ((AutoResizeTextView) digitalView
                            .findViewById(R.id.tv_detail_label))
                            .setFittedText(detailKeys.get(iTypeIndex));
                    // This tag is how bindDetailValues later reaches the value text of cell
                    // iTypeIndex.
                    digitalView.findViewById(R.id.tv_detail_value).setTag(
                            detailKeys.get(iTypeIndex));
                } else {
                    ((AutoResizeTextView) digitalView
                            .findViewById(R.id.tv_detail_label))
                            .setFittedText("");
                    digitalView.findViewById(R.id.tv_detail_value).setTag("");
                }
                // Sets the equal-weight parameters before the cell is added to its row.
                digitalView.setLayoutParams(detailParam);
                container.addView(digitalView);
                iTypeIndex++;
            }
            llAcctInfoDetailGroup.addView(container);
            // Separators go only between rows, so n rows get n − 1 separators.
            if (i < (viewGroupCount - 1)) {
                View separator = layoutInflater.inflate(R.layout.item_acct_info_separator,
                        null);
                llAcctInfoDetailGroup.addView(separator);
            }
        }

        // Counts the configured currency options. With one option or none, the selector row is
        // hidden and no currency click handler is installed.
        int currencyOptions = getResources().getStringArray(
                R.array.currency_options).length;
        LinearLayout llCurrencyRow = (LinearLayout) rootView
                .findViewById(R.id.ll_currency_selector);
        LinearLayout.LayoutParams currencySelectParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        btnCurrencySelect = layoutInflater.inflate(
                R.layout.view_currency_selector, null);
        if (currencyOptions > 1) {
            btnCurrencySelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each option is converted with mapLabelReverse before it is shown. The entry
                    // the user picks is written back into currencyCode by result 101.
                    final String[] currencyOptionArray = getResources().getStringArray(
                            R.array.currency_options);
                    for (int i = 0; i < currencyOptionArray.length; i++) {
                        currencyOptionArray[i] = mapLabelReverse(currencyOptionArray[i], isBaseCurrency);
                    }

                    int location[] = new int[2];
                    btnCurrencySelect.getLocationOnScreen(location);

                    // The dropdown position is the button's screen position minus two values from
                    // MenuConfig. The same offsets are used for the exchange dropdown in onClick.
                    int x = location[0] - MenuConfig.getInstance().getSelectedItem();
                    int y = location[1] - MenuConfig.getInstance().getSelectedPage();
                    int dropdownTriangleWidth = (int) getParentActivity().getThemeResolver()
                            .getDimension(R.attr.currency_selector_height);

                    // Dialog type 101 links this dropdown's result to the currency branch of
                    // onStatusChanged. currencyCode is passed as the currently selected entry.
                    new SelectionDialog(
                            getParentActivity(),
                            (byte) 101, x, y,
                            btnCurrencySelect.getMeasuredWidth(),
                            dropdownTriangleWidth,
                            R.layout.currency_dropdown_list,
                            R.layout.dropdown_list_item,
                            new ArrayList<String>(Arrays.asList(currencyOptionArray)),
                            currencyCode, TradeAcctInfoDetailFragment.this).show();
                }
            });
            // currencyLabel is only bound when market is non-null. An empty or null currencyCode
            // is replaced by the market's default label, so the later mapLabel calls in the
            // binding code get a value.
            if (market != null) {
                currencyLabel = ((TextView) btnCurrencySelect
                        .findViewById(R.id.tv_currency_name));
                if (EmptyChecks.isEmpty(currencyCode)) {
                    currencyCode = marketLabel(market, isBaseCurrency);
                    currencyLabel.setText(currencyCode);
                } else {
                    currencyLabel.setText(currencyCode);

                }
            }
            btnCurrencySelect.setLayoutParams(currencySelectParam);
            llCurrencyRow.addView(btnCurrencySelect);
        } else {
            // On this path currencyLabel is never assigned, and currencyCode keeps whatever the
            // arguments gave it.
            llCurrencyRow.setVisibility(View.GONE);
        }
    }

    /**
     * Thin wrappers over getString, used for the header, the base currency label and the formatted
     * currency label.
     */
    private String getLabel(int resId) {
        return getString(resId);
    }

    private String formatLabel(int resId, String value) {
        return getString(resId, value);
    }

    /**
     * Builds a fresh list on each call and copies acct_detail_labels in resource order. These
     * strings serve both as displayed labels and as lookup tags.
     */
    private void initDetailKeys() {
        detailKeys = new ArrayList<String>();
        String[] detaillabelArray = getResources().getStringArray(
                R.array.acct_detail_labels);
        for (String label : detaillabelArray) {
            detailKeys.add(label);
        }
    }

    /**
     * Sets the flag and country text from market. Markets outside the four listed cases leave the
     * previous flag and text in place. It runs on resume and after an exchange change broadcast.
     */
    private void updateCountryLabel() {
        switch (market) {
            case HKEX:
                ViewStyler.setImageRes(ivAcctCountry,
                        getParentActivity(), R.attr.ic_flag_hk);
                tvAcctCountryLabel.setText(R.string.market_hk);
                break;
            case USEX:
                ViewStyler.setImageRes(ivAcctCountry,
                        getParentActivity(), R.attr.ic_flag_us);
                tvAcctCountryLabel.setText(R.string.market_us);
                break;
            case SH_N_CONNECT:
            case SZ_N_CONNECT:
                ViewStyler.setImageRes(ivAcctCountry,
                        getParentActivity(), R.attr.ic_flag_cn);
                tvAcctCountryLabel.setText(R.string.market_cn);
                break;
        }
    }

    /**
     * Work is posted to the handler, so callers on other threads update views on the handler's
     * thread. currentAccount is stored first because matchesCurrency and convertAmount read it.
     * The selectedExchange argument is not read in this body.
     */
    public void showAccount(final TradeDataSet accountData,
                            final com.evvevik.magictrader.cn.common.trade.types.Market selectedExchange) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                currentAccount = accountData;
                switch (AppSettings.getInstance().getTradeRegion()) {
                    case EBROKER:
                        try {
                            // The headline is bound before marketValueByCode and holdingList are
                            // rebuilt below. At this point sumMarketValue therefore still adds the
                            // values from the previous pass, or returns "0" when there is none.
                            bindPortfolioValue(
                                    AppSettings.getInstance().getTradeRegion(),
                                    getResources().getInteger(
                                            R.integer.portfolio_value_type),
                                    tvAcctPortfolioValue, accountData,
                                    Double.NaN);
                            // Uses the totalMarketValue field as it stands: NaN after a refresh,
                            // or the last sum from onEvent.
                            bindDetailValues(AppSettings.getInstance().getTradeRegion(), accountData, totalMarketValue);

                            // Values from the previous currency or account are discarded, and the
                            // holding list is rebuilt from scratch.
                            marketValueByCode.clear();
                            holdingList = new ArrayList<>();
                            HashMap<Market, ArrayList<String>> pendingRequests = new HashMap<>();
                            // Only groups whose market fits the selected currency are kept: HKD
                            // selects HKEX, and CNY selects the two connect markets. Any other
                            // currency selects nothing, so no quotes are requested. For example,
                            // HKD with groups {HKEX: [a, b], USEX: [c]} gives requests {HKEX: [a,
                            // b]} and holdings [a, b].
                            for (com.evvevik.magictrader.cn.common.trade.types.Market groupExchange : accountData
                                    .getGroupSet().getGroups().keySet()) {
                                Market groupMarket = MarketCodeConverter.getInstance()
                                        .fromTradeMarket(groupExchange);
                                if ((currencyOfLabel(currencyCode) == Currency2.HKD && groupMarket == Market.HKEX)
                                        || (currencyOfLabel(currencyCode) == Currency2.CNY && (groupMarket == Market.SH_N_CONNECT ||
                                                groupMarket == Market.SZ_N_CONNECT))) {

                                    // Order ids are de-duplicated within each market's request
                                    // list. holdingList still receives every record, including
                                    // repeats.
                                    if (!pendingRequests.containsKey(groupMarket)) {
                                        pendingRequests.put(groupMarket,
                                                new ArrayList<String>());
                                    }
                                    for (OrderRecordBase orderRecordBase : accountData
                                            .getGroupSet().getGroups().get(groupExchange)) {
                                        if (!pendingRequests.get(groupMarket)
                                                .contains(orderRecordBase.getOrderId())) {
                                            pendingRequests.get(groupMarket).add(
                                                    orderRecordBase.getOrderId());
                                        }
                                        holdingList.add(orderRecordBase);
                                    }
                                }
                            }

                            // Requests quotes for the collected codes. The results come back as
                            // QuoteUpdate events handled in onEvent.
                            subscribeQuotes(pendingRequests);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Other regions bind the headline and cells directly. They request no quotes
                    // and leave holdingList and marketValueByCode as they were.
                    default:
                        bindPortfolioValue(
                                AppSettings.getInstance().getTradeRegion(),
                                getResources().getInteger(
                                        R.integer.portfolio_value_type),
                                tvAcctPortfolioValue, accountData,
                                Double.NaN);
                        bindDetailValues(AppSettings.getInstance().getTradeRegion(), accountData, totalMarketValue);
                        break;
                }
            }
        });
    }

    /**
     * Picks the headline value from the region and the portfolio_value_type resource code. A
     * combination with no matching case, or a missing value, leaves formattedPrice null, and the
     * text is then cleared. The totalMarketValue parameter is not read here.
     */
    private void bindPortfolioValue(BrokerType region, int orderType,
                                    TextView tvPrice, TradeDataSet footer, double totalMarketValue) {
        String formattedPrice = null;
        switch (region) {
            case EBROKER:
                switch (orderType) {
                    // Total funds are the fee balance in the mapped currency plus the summed
                    // holding market values. For example, a fee of "1000.5" and a sum of "250.25"
                    // give 1250.75, formatted as a PRICE. A null fee leaves the headline empty.
                    case 41:
                        if (footer != null) {
                            EBrokerCache eBrokerCache = ((EBrokerCache) footer);
                            if (eBrokerCache
                                    .getFee(mapLabel(currencyCode, isBaseCurrency)) != null) {
                                BigDecimal totalFunds = new BigDecimal(
                                        eBrokerCache.getFee(
                                                mapLabel(currencyCode, isBaseCurrency)))
                                        .add(new BigDecimal(sumMarketValue()));
                                formattedPrice = NumberFormatter.getInstance()
                                        .formatString(market, MarketType.TRADE,
                                                DataField.PRICE,
                                                totalFunds.toPlainString());
                            }
                        }

                        break;

                }
                break;
            case IASIA:
                switch (orderType) {
                    // Shows the record's getCurrency string, formatted as an amount.
                    case 20:
                        if (footer != null) {
                            formattedPrice = NumberFormatter.getInstance().formatString(
                                    market, MarketType.TRADE, DataField.AMOUNT,
                                    ((AccountRecord) footer).getCurrency());
                        }
                        break;
                }
                break;
            case AYERS:
                switch (orderType) {
                    case 2:
                        if (footer != null) {
                            formattedPrice = NumberFormatter.getInstance().formatString(
                                    market, MarketType.TRADE, DataField.AMOUNT,
                                    ((AyersTradeRecord) footer).getDate());
                        }
                        break;
                    // Adds getExchange and getType as decimals. A null footer or an unparsable
                    // string is caught, which leaves formattedPrice null and the headline empty.
                    case 14:
                        try {
                            BigDecimal totalFunds = new BigDecimal(((AyersTradeRecord) footer).getExchange()).add(new BigDecimal(((AyersTradeRecord) footer).getType()));
                            formattedPrice = NumberFormatter.getInstance()
                                    .formatDecimal(market, MarketType.TRADE, DataField.AMOUNT,
                                            totalFunds);
                        } catch (Exception e) {
                        }
                        break;
                }
                break;

        }

        // The text size is rounded to whole pixels and used with dip=false, so the span size is in
        // pixels. The span runs from the first "." to the end, making the decimals smaller:
        // "1,250.75" renders ".75" at decimal_text_size.
        int pipDpSize = Math.round(ViewStyler.getDimension(getParentActivity(), R.attr.decimal_text_size));
        if (!EmptyChecks.isEmpty(formattedPrice)) {
            SpannableString span = new SpannableString(formattedPrice);
            span.setSpan(new AbsoluteSizeSpan(pipDpSize, false),
                    formattedPrice.indexOf("."),
                    formattedPrice.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tvPrice.setText(span);
        } else {
            tvPrice.setText("");
        }
    }

    /**
     * Adds the stored market value of each holding that has one. Holdings without a value are
     * skipped, and a holding listed twice is counted twice. Each float goes through String.valueOf
     * first, so 0.1f adds exactly 0.1. For example, values {a: 100.5, b: 20.25} with holdings [a,
     * b, c] give "120.75". With no values at all it returns "0".
     */
    private String sumMarketValue() {
        BigDecimal totalMarketValue = BigDecimal.ZERO;
        if (holdingList != null) {
            for (OrderRecordBase eBrokerOrderRecord : holdingList) {
                try {
                    if (marketValueByCode.containsKey(eBrokerOrderRecord
                            .getOrderId())) {
                        totalMarketValue = totalMarketValue.add(new BigDecimal(
                                String.valueOf(marketValueByCode.get(eBrokerOrderRecord.getOrderId()))));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return totalMarketValue.toPlainString();
    }

    /**
     * For each configured index, fills cell i by region and by detailTypes[i]. Types with no case
     * leave the cell unchanged. The break in each catch only leaves the region switch, so one
     * failing cell shows "--" and the loop moves on to the next index. detailTypes must not be
     * longer than detailKeys.
     */
    private void bindDetailValues(BrokerType region, TradeDataSet footer, double totalMarketValue) {
        for (int i = 0; i < detailTypes.length; i++) {
            switch (region) {
                case EBROKER:
                    try {
                        switch (detailTypes[i]) {
                            // Shown from the totalMarketValue parameter, not the field. Callers
                            // pass the field except during a refresh, where it has just been set
                            // to NaN.
                            case 17:
                                if (!Double.isNaN(totalMarketValue)) {
                                    ((AutoResizeTextView) llAcctInfoDetail
                                            .findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(NumberFormatter
                                                    .getInstance()
                                                    .formatString(
                                                            market,
                                                            MarketType.TRADE,
                                                            DataField.AMOUNT,
                                                            String.valueOf(totalMarketValue)));
                                } else {
                                    ((AutoResizeTextView) llAcctInfoDetail
                                            .findViewWithTag(detailKeys.get(i)))
                                            .setFittedText("--");
                                }
                                break;
                            // Shows the limit only when matchesCurrency accepts the mapped code.
                            // With the same code passed twice, that means it equals the base
                            // currency label or is a key in the account's currency map. For
                            // example, currencies {HKD, USD} accept "USD" but reject "JPY", which
                            // shows "--".
                            case 42:
                                if ((footer != null)
                                        && (matchesCurrency(
                                        region,
                                        mapLabel(currencyCode, isBaseCurrency),
                                        mapLabel(currencyCode, isBaseCurrency)))) {
                                    ((AutoResizeTextView) llAcctInfoDetail
                                            .findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(NumberFormatter
                                                    .getInstance()
                                                    .formatString(
                                                            market,
                                                            MarketType.TRADE,
                                                            DataField.AMOUNT,
                                                            ((EBrokerCache) footer)
                                                                    .getLimit(mapLabel(currencyCode, isBaseCurrency))));
                                } else {
                                    ((AutoResizeTextView) llAcctInfoDetail
                                            .findViewWithTag(detailKeys.get(i)))
                                            .setFittedText("--");
                                }
                                break;
                            // Shows "--" whenever the current account reports isEnabled(), and
                            // also when there is no footer or no quote value yet. Otherwise the
                            // result is a sum over all groups, not only the selected currency's
                            // holdings.
                            case 43:
                                if (TradeDispatcher.getInstance()
                                        .getCurrentAccount(AppSettings.getInstance().getTradeRegion())
                                        .isEnabled()) {
                                    ((AutoResizeTextView) llAcctInfoDetail
                                            .findViewWithTag(detailKeys.get(i)))
                                            .setFittedText("--");
                                } else if ((footer != null)
                                        && !marketValueByCode.isEmpty()) {
                                    // Records whose quantity contains "-" are skipped. A record
                                    // with no stored value, or one that is not an EBrokerEntry,
                                    // throws inside the try and is left out. For example, a 100.5
                                    // value at rate 0.5 gives 50.25, plus 33.333 at rate 1 rounded
                                    // up to 33.34, for a total of 83.59.
                                    BigDecimal totalCash = new BigDecimal("0");
                                    for (ArrayList<OrderRecordBase> groupList : footer.getGroupSet().getGroups().values()) {
                                        for (OrderRecordBase orderRecordBase : groupList) {
                                            try {
                                                if (!orderRecordBase.getQuantity().contains("-")) {
                                                    // Each term is rounded up to 2 places. The float
                                                    // and the rate go through String.valueOf first,
                                                    // so 0.1f × 1 is 0.1 and stays 0.10.
                                                    totalCash = totalCash
                                                            .add(new BigDecimal(String.valueOf(
                                                                    marketValueByCode
                                                                            .get(orderRecordBase
                                                                                    .getOrderId())
                                                                            .floatValue()))
                                                                    .multiply(new BigDecimal(String.valueOf(((EBrokerEntry) orderRecordBase).getRate())))
                                                                    .setScale(
                                                                            2,
                                                                            BigDecimal.ROUND_UP));
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                    ((AutoResizeTextView) llAcctInfoDetail
                                            .findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(NumberFormatter
                                                    .getInstance()
                                                    .formatString(
                                                            market,
                                                            MarketType.TRADE,
                                                            DataField.AMOUNT,
                                                            String.valueOf(totalCash)));
                                } else {
                                    ((AutoResizeTextView) llAcctInfoDetail
                                            .findViewWithTag(detailKeys.get(i)))
                                            .setFittedText("--");
                                }
                                break;
                            // Shows the fee balance in the selected currency under the same
                            // currency check as type 42. An unknown currency shows "--".
                            case 33:
                                if ((footer != null)
                                        && (matchesCurrency(
                                        region,
                                        mapLabel(currencyCode, isBaseCurrency),
                                        mapLabel(currencyCode, isBaseCurrency)))) {
                                    ((AutoResizeTextView) llAcctInfoDetail
                                            .findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(NumberFormatter
                                                    .getInstance()
                                                    .formatString(
                                                            market,
                                                            MarketType.TRADE,
                                                            DataField.AMOUNT,
                                                            ((EBrokerCache) footer).getFee(mapLabel(currencyCode, isBaseCurrency))));
                                } else {
                                    ((AutoResizeTextView) llAcctInfoDetail
                                            .findViewWithTag(detailKeys.get(i)))
                                            .setFittedText("--");
                                }
                                break;
                        }
                    } catch (Exception e) {
                        ((AutoResizeTextView) llAcctInfoDetail
                                .findViewWithTag(detailKeys.get(i)))
                                .setFittedText("--");
                        break;
                    }
                    break;
                case IASIA:
                    try {
                        switch (detailTypes[i]) {
                            // IASIA cells read AccountRecord fields and format each one as an
                            // AMOUNT. A null footer shows "--".
                            case 31:
                                if (footer != null) {
                                    ((AutoResizeTextView) llAcctInfoDetail.findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(NumberFormatter.getInstance().formatString(
                                                    market, MarketType.TRADE, DataField.AMOUNT,
                                                    ((AccountRecord) footer).getBranchName()));
                                } else {
                                    ((AutoResizeTextView) llAcctInfoDetail
                                            .findViewWithTag(detailKeys.get(i)))
                                            .setFittedText("--");
                                }
                                break;

                            case 32:
                                if (footer != null) {
                                    AccountRecord accountRecord = ((AccountRecord) footer);
                                    // Parses five fields as numbers and combines them as branch −
                                    // market + status + subAccountName + bankCode. For example,
                                    // "10", "2", "3", "4", "5" give 20.0, formatted from "20.0".
                                    // An unparsable field lands in the catch and shows "--".
                                    double accountNumber = Double.valueOf(accountRecord.getBranch())
                                            - Double.valueOf(accountRecord.getMarket())
                                            + Double.valueOf(accountRecord.getStatus())
                                            + Double.valueOf(accountRecord.getSubAccountName())
                                            + Double.valueOf(accountRecord.getBankCode());
                                    ((AutoResizeTextView) llAcctInfoDetail.findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(NumberFormatter.getInstance().formatString(
                                                    market, MarketType.TRADE, DataField.AMOUNT,
                                                    String.valueOf(accountNumber)));
                                } else {
                                    ((AutoResizeTextView) llAcctInfoDetail
                                            .findViewWithTag(detailKeys.get(i)))
                                            .setFittedText("--");
                                }
                                break;

                            case 33:
                                if (footer != null) {
                                    ((AutoResizeTextView) llAcctInfoDetail.findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(NumberFormatter.getInstance().formatString(
                                                    market, MarketType.TRADE, DataField.AMOUNT,
                                                    ((AccountRecord) footer).getPhone()));
                                } else {
                                    ((AutoResizeTextView) llAcctInfoDetail
                                            .findViewWithTag(detailKeys.get(i)))
                                            .setFittedText("--");
                                }
                                break;

                            // Non-margin accounts show "--". A margin account with a null footer
                            // leaves the cell's previous text.
                            case 34:
                                if (TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance()
                                        .getTradeRegion()).getAccountType().equals(AccountType.MARGIN)) {
                                    if (footer != null) {
                                        ((AutoResizeTextView) llAcctInfoDetail.findViewWithTag(detailKeys.get(i)))
                                                .setFittedText(NumberFormatter.getInstance().formatString(
                                                        market, MarketType.TRADE, DataField.AMOUNT,
                                                        ((AccountRecord) footer).getEmail()));
                                    }
                                } else {
                                    ((AutoResizeTextView) llAcctInfoDetail
                                            .findViewWithTag(detailKeys.get(i)))
                                            .setFittedText("--");
                                }
                                break;

                            case 35:
                                if (footer != null) {
                                    ((AutoResizeTextView) llAcctInfoDetail.findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(NumberFormatter.getInstance().formatString(
                                                    market, MarketType.TRADE, DataField.AMOUNT,
                                                    ((AccountRecord) footer).getAddress()));
                                } else {
                                    ((AutoResizeTextView) llAcctInfoDetail
                                            .findViewWithTag(detailKeys.get(i)))
                                            .setFittedText("--");
                                }
                                break;

                            case 36:
                                if (footer != null) {
                                    AccountRecord accountRecord = ((AccountRecord) footer);
                                    // Adds three parsed fields: branch + subAccountName +
                                    // bankName. For example, "1", "2", "3" give 6.0. A parse
                                    // failure shows "--".
                                    double accountNumber = Double.valueOf(accountRecord.getBranch())
                                            + Double.valueOf(accountRecord.getSubAccountName())
                                            + Double.valueOf(accountRecord.getBankName());
                                    ((AutoResizeTextView) llAcctInfoDetail.findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(NumberFormatter.getInstance().formatString(
                                                    market, MarketType.TRADE, DataField.AMOUNT,
                                                    String.valueOf(accountNumber)));
                                } else {
                                    ((AutoResizeTextView) llAcctInfoDetail
                                            .findViewWithTag(detailKeys.get(i)))
                                            .setFittedText("--");
                                }
                                break;

                            // Type -1 marks a filler cell that is always blank.
                            case -1:
                                ((AutoResizeTextView) llAcctInfoDetail
                                        .findViewWithTag(detailKeys.get(i)))
                                        .setFittedText("");
                                break;
                        }
                    } catch (Exception e) {
                        ((AutoResizeTextView) llAcctInfoDetail
                                .findViewWithTag(detailKeys.get(i)))
                                .setFittedText("--");
                        break;
                    }
                    break;
                // AYERS cells read AyersTradeRecord fields. Type 4 leaves the cell unchanged on a
                // null footer, while the other footer-based types show "--".
                case AYERS:
                    try {
                        switch (detailTypes[i]) {

                            case 1:
                                if (footer != null) {
                                    ((AutoResizeTextView) llAcctInfoDetail.findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(NumberFormatter.getInstance().formatString(
                                                    market, MarketType.TRADE, DataField.AMOUNT,
                                                    ((AyersTradeRecord) footer).getType()));
                                } else {
                                    ((AutoResizeTextView) llAcctInfoDetail
                                            .findViewWithTag(detailKeys.get(i)))
                                            .setFittedText("--");
                                }
                                break;

                            case 2:
                                if (footer != null) {
                                    ((AutoResizeTextView) llAcctInfoDetail.findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(NumberFormatter.getInstance().formatString(
                                                    market, MarketType.TRADE, DataField.AMOUNT,
                                                    ((AyersTradeRecord) footer).getDate()));
                                } else {
                                    ((AutoResizeTextView) llAcctInfoDetail
                                            .findViewWithTag(detailKeys.get(i)))
                                            .setFittedText("--");
                                }
                                break;
                            case 3:
                                if (footer != null) {
                                    ((AutoResizeTextView) llAcctInfoDetail.findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(NumberFormatter.getInstance().formatString(
                                                    market, MarketType.TRADE, DataField.AMOUNT,
                                                    ((AyersTradeRecord) footer).getTime()));
                                } else {
                                    ((AutoResizeTextView) llAcctInfoDetail
                                            .findViewWithTag(detailKeys.get(i)))
                                            .setFittedText("--");
                                }
                                break;
                            case 4:
                                if (footer != null) {
                                    ((AutoResizeTextView) llAcctInfoDetail.findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(NumberFormatter.getInstance().formatString(
                                                    market, MarketType.TRADE, DataField.AMOUNT,
                                                    ((AyersTradeRecord) footer).getExchange()));
                                }
                                break;
                            case 5:
                                if (footer != null) {
                                    ((AutoResizeTextView) llAcctInfoDetail.findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(NumberFormatter.getInstance().formatString(
                                                    market, MarketType.TRADE, DataField.AMOUNT,
                                                    ((AyersTradeRecord) footer).getMarket()));
                                } else {
                                    ((AutoResizeTextView) llAcctInfoDetail
                                            .findViewWithTag(detailKeys.get(i)))
                                            .setFittedText("--");
                                }
                                break;

                            case 10:
                                if (footer != null) {
                                    ((AutoResizeTextView) llAcctInfoDetail.findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(NumberFormatter.getInstance().formatString(
                                                    market, MarketType.TRADE, DataField.AMOUNT,
                                                    ((AyersTradeRecord) footer).getTitle()));
                                } else {
                                    ((AutoResizeTextView) llAcctInfoDetail
                                            .findViewWithTag(detailKeys.get(i)))
                                            .setFittedText("--");
                                }
                                break;

                            // Same rule as EBROKER type 17: shows the summed market value, or "--"
                            // while it is NaN.
                            case 14:
                                if (!Double.isNaN(totalMarketValue)) {
                                    ((AutoResizeTextView) llAcctInfoDetail.findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(NumberFormatter.getInstance().formatString(
                                                    market, MarketType.TRADE, DataField.AMOUNT,
                                                    String.valueOf(totalMarketValue)));
                                } else {
                                    ((AutoResizeTextView) llAcctInfoDetail
                                            .findViewWithTag(detailKeys.get(i)))
                                            .setFittedText("--");
                                }
                                break;
                        }
                    } catch (Exception e) {
                        ((AutoResizeTextView) llAcctInfoDetail
                                .findViewWithTag(detailKeys.get(i)))
                                .setFittedText("--");
                        break;
                    }
                    break;
                // No BOCI case handles a null footer, so a refresh with no data keeps whatever
                // these cells showed before.
                case BOCI:
                    try {
                        switch (detailTypes[i]) {
                            case 15:
                                if (footer != null) {
                                    ((AutoResizeTextView) llAcctInfoDetail.findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(NumberFormatter.getInstance().formatString(
                                                    market, MarketType.TRADE, DataField.AMOUNT,
                                                    ((BociRecord) footer).getAccountNo()));
                                }
                                break;

                            case 16:
                                if (footer != null) {
                                    ((AutoResizeTextView) llAcctInfoDetail.findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(NumberFormatter.getInstance().formatString(
                                                    market, MarketType.TRADE, DataField.AMOUNT,
                                                    ((BociRecord) footer).getCurrency()));
                                }
                                break;

                            case 17:
                                if (footer != null) {
                                    ((AutoResizeTextView) llAcctInfoDetail.findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(NumberFormatter.getInstance().formatString(
                                                    market, MarketType.TRADE, DataField.AMOUNT,
                                                    ((BociRecord) footer).getAmount()));
                                }
                                break;

                            case 18: //Status
                                if (footer != null) {
                                    ((AutoResizeTextView) llAcctInfoDetail.findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(NumberFormatter.getInstance().formatString(
                                                    market, MarketType.TRADE, DataField.AMOUNT,
                                                    ((BociRecord) footer).getStatus()));
                                }
                                break;

                            case 19: //Reference
                                if (footer != null) {
                                    ((AutoResizeTextView) llAcctInfoDetail.findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(NumberFormatter.getInstance().formatString(
                                                    market, MarketType.TRADE, DataField.AMOUNT,
                                                    ((BociRecord) footer).getReference()));
                                }
                                break;

                            case 20: //Branch code
                                if (footer != null) {
                                    ((AutoResizeTextView) llAcctInfoDetail.findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(NumberFormatter.getInstance().formatString(
                                                    market, MarketType.TRADE, DataField.AMOUNT,
                                                    ((BociRecord) footer).getBranch()));

                                }
                                break;

                            // The remark is written as it is, without going through
                            // NumberFormatter.
                            case 21: //Remark
                                if (footer != null) {
                                    ((AutoResizeTextView) llAcctInfoDetail.findViewWithTag(detailKeys.get(i)))
                                            .setFittedText(((BociRecord) footer).getRemark());
                                }
                                break;
                        }
                    } catch (Exception e) {
                        ((AutoResizeTextView) llAcctInfoDetail
                                .findViewWithTag(detailKeys.get(i)))
                                .setFittedText("--");
                        break;
                    }
                    break;
            }
        }
    }

    /**
     * Only the BOCI region is handled; other regions and a null set leave the gain/loss view
     * unchanged. The method sums getProfitLoss over every record in every group, skipping empty
     * strings, and styles the text by sign. For example, "12.5", "-20" and "" give -7.5 with the
     * loss style. A non-numeric value throws to the caller, and any record that is not a
     * BociDetail fails its cast.
     */
    public void updateGainLoss(BrokerType region, GroupedSet footers) {
        if (footers != null)
            switch (region) {
                case BOCI:
                    double gainAmount = 0;
                    for (ArrayList<OrderRecordBase> eBrokerOrderRecordArrayList : footers
                            .getGroups().values()) {
                        for (OrderRecordBase orderRecordBase : eBrokerOrderRecordArrayList) {
                            String gain = ((BociDetail) orderRecordBase).getProfitLoss();
                            if (!EmptyChecks.isEmpty(gain)) {
                                gainAmount += Double.valueOf(gain);
                            }
                        }
                    }
                    if (gainAmount > 0) {
                        ViewStyler.setTextStyle(tvAcctGainLoss, getParentActivity(), R.attr.text_style_gain);
                    } else if (gainAmount < 0) {
                        ViewStyler.setTextStyle(tvAcctGainLoss, getParentActivity(), R.attr.text_style_loss);
                    } else {
                        ViewStyler.setTextStyle(tvAcctGainLoss, getParentActivity(), R.attr.text_style_unchanged);
                    }
                    String fund = null;
                    fund = String.valueOf(gainAmount);
                    tvAcctGainLoss.setFittedText(NumberFormatter
                            .getInstance()
                            .formatString(
                                    market,
                                    MarketType.STOCK,
                                    DataField.PRICE,
                                    fund));
                    break;
            }
    }

    /**
     * The flag and country label are refreshed on every resume, because market may have changed
     * while the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateCountryLabel();
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.TRADE_ACCT_DETAIL;
    }

    /**
     * Registers three channels: profile results from the dispatcher for the current region, quote
     * events from the bus, and the local refresh receiver. unregisterReceivers removes the
     * dispatcher listener by the region current at that time, so the region should not change in
     * between.
     */
    @Override
    public void registerReceivers() {
        TradeDispatcher.getInstance().addProfileInfoListener(
                AppSettings.getInstance().getTradeRegion(), this);
        EventBus.getInstance().addListener(this);
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(refreshReceiver, refreshFilter);
    }

    @Override
    public void unregisterReceivers() {
        TradeDispatcher.getInstance().removeProfileInfoListener(
                AppSettings.getInstance().getTradeRegion(), this);
        EventBus.getInstance().removeListener(this);
        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, final Bundle args) {

    }

    /**
     * Releases the ButterKnife bindings after the superclass has torn down the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        butterKnifeUnbinder.unbind();
    }

    /**
     * A loaded result only refreshes the detail cells, using the current totalMarketValue, and
     * does not replace currentAccount. Any other result goes through showAccount, which stores it
     * and, for EBROKER, rebuilds holdings and re-requests quotes.
     */
    @Override
    public void onResult(BrokerType region, TradeDataSet result) {
        if (result.isLoaded()) {
            bindDetailValues(region, result, totalMarketValue);
        } else {
            showAccount(result, exchange);
        }
    }

    /**
     * Sends one quote request per market in the map. A market is only sent when AppState's pending
     * request map has an entry for it. Session credentials, the language code, the code list, the
     * shared report codes and the exchange code come from their singletons. A library or app
     * exception for one market is printed, and the loop continues with the rest.
     */
    private void subscribeQuotes(HashMap<Market, ArrayList<String>> pendingRequests) {
        if (pendingRequests != null) {
            if (pendingRequests.size() > 0) {
                for (Market market : pendingRequests.keySet()) {
                    try {
                        if (AppState.getInstance().getPendingRequests().containsKey(market)) {
                            RequestDispatcher.getInstance().sendRequest(
                                    Session.getInstance().getBrokerId(),
                                    Session.getInstance().getQuoteServiceUserId(),
                                    Session.getInstance().getTgt(),
                                    LanguageMapper.getInstance().toCode(
                                            AppSettings.getInstance().getLanguage()),
                                    pendingRequests.get(market), reportCodes, false,
                                    MarketCodeConverter.getInstance().toExchangeCode(market));
                        }
                    } catch (LibraryNotLoadedException e) {
                        e.printStackTrace();
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs on the handler and recomputes market values for EBROKER and AYERS when holdings exist.
     * Each holding's quote must be present, priced above zero and carry a currency. Its value is
     * quantity × last price, converted into the selected currency and stored as a float. For
     * example, 100 shares at 10 in a matching currency store 1000 under that order id.
     */
    @Override
    public void onEvent(final QuoteUpdate update) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ((holdingList != null) && (holdingList.size() > 0)) {
                    boolean isUpdated = true;
                    switch (AppSettings.getInstance().getTradeRegion()) {
                        case EBROKER:
                        case AYERS: {
                            Iterator<OrderRecordBase> iterator = holdingList.iterator();
                            boolean hasNewValue = false;
                            boolean isCurrencyMatched = false;
                            while (true) {
                                if (!iterator.hasNext()) {
                                    isUpdated = hasNewValue;
                                    break;
                                }
                                OrderRecordBase orderRecord = iterator.next();
                                // Holdings with no quote in this update, a zero or negative price,
                                // or an empty currency are skipped without changing their stored
                                // value.
                                if ((update.getQuoteMap().get(orderRecord.getOrderId()) == null)
                                        || !(update.getQuoteMap().get(orderRecord.getOrderId())
                                                .getLastPrice() > 0f)
                                        || EmptyChecks.isEmpty(
                                        update.getQuoteMap().get(orderRecord.getOrderId())
                                                .getCurrency())) {
                                    continue;
                                }

                                try {
                                    StockQuote stockQuote = update.getQuoteMap()
                                            .get(orderRecord.getOrderId());
                                    // The price goes through String.valueOf, so a float such as
                                    // 10.1f multiplies as exactly 10.1. A quantity string that is
                                    // not a number lands in the catch.
                                    BigDecimal val = new BigDecimal(orderRecord
                                            .getQuantity())
                                            .multiply(new BigDecimal(String
                                                    .valueOf(stockQuote
                                                            .getLastPrice())));
                                    isCurrencyMatched = matchesCurrency(AppSettings.getInstance().getTradeRegion(),
                                            mapLabel(currencyCode, isBaseCurrency), stockQuote.getCurrency());
                                    if (isCurrencyMatched) {
                                        val = convertAmount(AppSettings.getInstance().getTradeRegion(),
                                                mapLabel(currencyCode, isBaseCurrency), stockQuote.getCurrency(), val);
                                        marketValueByCode.put(orderRecord.getOrderId(), val.floatValue());
                                        hasNewValue = true;
                                        continue;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // An exception counts as a new value, so the totals and views
                                    // are still redrawn even though this holding's entry was not
                                    // updated.
                                    hasNewValue = true;
                                    continue;
                                }
                                // a quote in a currency that cannot be converted ends the update
                                break;
                            }
                            // isUpdated is false only when the iterator was exhausted without any
                            // stored value or exception. A currency mismatch leaves it true and
                            // isCurrencyMatched false, which sets the total to NaN so the
                            // dependent cells show "--".
                            if (isUpdated) {
                                if (isCurrencyMatched) {
                                    // The total is summed over every entry in marketValueByCode,
                                    // including codes this update did not contain, so values from
                                    // earlier updates still count.
                                    TradeAcctInfoDetailFragment.this.totalMarketValue = 0.0f;
                                    for (Float marketValue : marketValueByCode
                                            .values()) {
                                        TradeAcctInfoDetailFragment.this.totalMarketValue += marketValue;
                                    }
                                } else {
                                    TradeAcctInfoDetailFragment.this.totalMarketValue = Double.NaN;
                                }
                                // Both the cells and the headline are redrawn from currentAccount
                                // once the total has been updated.
                                bindDetailValues(
                                        AppSettings.getInstance().getTradeRegion(),
                                        currentAccount, totalMarketValue);
                                bindPortfolioValue(
                                        AppSettings.getInstance().getTradeRegion(),
                                        getResources().getInteger(
                                                R.integer.portfolio_value_type),
                                        tvAcctPortfolioValue, currentAccount,
                                        totalMarketValue);
                            }
                            break;
                        }
                        default:
                            break;
                    }

                }
            }
        });

    }

    /**
     * Returns true at once when the target equals the base currency label. For EBROKER,
     * currentAccount must be an EBrokerCache with a currency map. A null map returns false. When
     * the two codes match ignoring case, only the target must be a key; otherwise both the target
     * and the upper-cased quote currency must be keys. For example, {HKD, USD} accepts target
     * "HKD" with quote "usd" but not "jpy". Other regions always return true.
     */
    private boolean matchesCurrency(BrokerType region, String targetCurrency, String baseCurrency) {
        if (targetCurrency.equals(getLabel(R.string.base_currency))) return true;
        switch (region) {
            case EBROKER:
                HashMap<String, Currency> currencies = ((EBrokerCache) currentAccount)
                        .getCurrencies();
                if ((currencies != null)) {
                    if (baseCurrency.equalsIgnoreCase(targetCurrency)) {
                        return ((EBrokerCache) currentAccount).getCurrencies().containsKey(targetCurrency);
                    } else {
                        return ((EBrokerCache) currentAccount).getCurrencies().containsKey(targetCurrency)
                                && ((EBrokerCache) currentAccount).getCurrencies().containsKey(baseCurrency.toUpperCase());
                    }
                } else {
                    return false;
                }
        }

        return true;
    }

    /**
     * Rates in the currency map convert each currency to and from the base currency label. Equal
     * codes return the amount unchanged. If the target is the base label, the amount is multiplied
     * by its rate, or returned unchanged when there is no rate. A quote in the base currency is
     * divided by the target rate. Any other pair goes through the base currency, and divisions
     * keep 16 significant digits. For example, 1000 at a quote rate of 7.8 and a target rate of
     * 1.0 gives 7800.
     */
    private BigDecimal convertAmount(BrokerType region, String targetCurrency, String baseCurrency, BigDecimal amount) {
        if (targetCurrency.equalsIgnoreCase(baseCurrency)) return amount;
        switch (region) {
            case EBROKER:
                String rate = null;
                if ((((EBrokerCache) currentAccount).getCurrencies() != null) &&
                        (((EBrokerCache) currentAccount).getCurrencies().containsKey(targetCurrency))) {
                    rate = ((EBrokerCache) currentAccount).getCurrencies().get(targetCurrency).getRate();
                }

                // A missing target rate only has a fallback when the target is the base label. In
                // the other branches, new BigDecimal receives a null rate.
                if (targetCurrency.equalsIgnoreCase(getLabel(R.string.base_currency)) && EmptyChecks.isEmpty(rate)) {
                    return amount;
                } else if (targetCurrency.equalsIgnoreCase(getLabel(R.string.base_currency))) {
                    return amount.multiply(new BigDecimal(rate));
                } else if (baseCurrency.equalsIgnoreCase(getLabel(R.string.base_currency))) {
                    return amount.divide(new BigDecimal(rate), MathContext.DECIMAL64);
                } else {
                    BigDecimal baseAmount = amount.multiply(new BigDecimal(((EBrokerCache) currentAccount).getCurrencies().get(baseCurrency.toUpperCase()).getRate()));
                    return baseAmount.divide(new BigDecimal(rate), MathContext.DECIMAL64);
                }
        }

        return amount;
    }

    /**
     * A tap on the detail header shows or hides the grid and swaps the arrow image. A tap on the
     * exchange selector lists the dispatcher's option codes in order, or only the current account
     * code when there is no list. It then opens dialog 100 at the selector's position, with the
     * current account code preselected.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(llAcctInfoDetail)) {
            expanded = !expanded;
            if (expanded) {
                llAcctInfoDetailGroup.setVisibility(View.VISIBLE);
                ViewStyler.setImageRes(ivArrow, getParentActivity(), R.attr.ic_arrow_expanded);
            } else {
                llAcctInfoDetailGroup.setVisibility(View.GONE);
                ViewStyler.setImageRes(ivArrow, getParentActivity(), R.attr.ic_arrow_collapsed);
            }
        } else if (v.equals(llExchangeSelector)) {
            ArrayList<TradeOptions> exchangeList = TradeDispatcher.getInstance().getOrders(AppSettings.getInstance()
                    .getTradeRegion());
            ArrayList<String> exchanges = new ArrayList<>();
            if (exchangeList == null) {
                exchanges.add(TradeDispatcher.getInstance().getAccountCode(
                        AppSettings.getInstance().getTradeRegion()));
            } else {
                int exchangeCount = exchangeList.size();
                for (int i = 0; i < exchangeCount; i++) {
                    exchanges.add(exchangeList.get(i).getCode());
                }
            }

            int location[] = new int[2];
            llExchangeSelector.getLocationOnScreen(location);

            int x = location[0] - MenuConfig.getInstance().getSelectedItem();
            int y = location[1] - MenuConfig.getInstance().getSelectedPage();

            new SelectionDialog(
                    getParentActivity(),
                    (byte) 100, x, y,
                    llExchangeSelector.getMeasuredWidth(), llExchangeSelector
                    .getMeasuredHeight(),
                    R.layout.exchange_dropdown_list,
                    R.layout.dropdown_list_item,
                    R.id.iv_exchange_arrow,
                    exchanges, TradeDispatcher.getInstance().getAccountCode(
                    AppSettings.getInstance().getTradeRegion()),
                    TradeAcctInfoDetailFragment.this).show();
        }
    }

    /**
     * Receives results from both dropdowns, told apart by the dialog type bytes 100 and 101 given
     * when they were opened.
     */
    @Override
    public void onStatusChanged(byte type, int selectedIndex, String selectedItem) {

        switch (type) {
            case 100:
                TradeOptions option;
                // selectedIndex matches the getOrders list because the exchange dialog was built
                // from that list in the same order. Without a list, the current account is used,
                // so picking the single entry reapplies it.
                if (TradeDispatcher.getInstance()
                        .getOrders(AppSettings.getInstance().getTradeRegion()) != null) {
                    option = TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion())
                            .get(selectedIndex);
                } else {
                    option = TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion());
                }

                if (option != null) {
                    // Sets the trade options and account code for the region, then switches to the
                    // current screen with a copy of the back stack, which rebuilds the screen for
                    // the chosen account.
                    TradeDispatcher.getInstance().setTradeOptions(
                            AppSettings.getInstance().getTradeRegion(), option);
                    TradeDispatcher.getInstance().setAccountCode(
                            AppSettings.getInstance().getTradeRegion(),
                            option.getCode());

                    getParentActivity().switchScreen(getParentActivity().getCurrentScreen(),
                            BackPageStack.copyBackPages(getParentActivity()));
                }
                break;
            case 101:
                // selectedItem is one of the mapLabelReverse forms built for the dropdown, so
                // currencyCode again holds the displayed form, and mapLabel converts it for
                // lookups. Under EBROKER, the redraw below rebuilds holdingList and requests
                // quotes for the markets of the new currency.
                currencyLabel.setText(selectedItem);
                currencyCode = selectedItem;
                // A currency change requests the account summary again and redraws the current data in the new
                // currency.
                TradeDispatcher.getInstance().requestAccountSummary(AppSettings.getInstance().getTradeRegion());
                showAccount(currentAccount, com.evvevik.magictrader.cn.common.trade.types.Market.SH_SC);
                break;
        }

    }
}
