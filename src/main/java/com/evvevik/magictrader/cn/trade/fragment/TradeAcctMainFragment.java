/*
 * Shows a trade account summary: a flag and label for the current market, the account code with an
 * optional account picker, a currency picker and a total asset figure. Arguments give the starting
 * exchange, market and currency. Exchange-change and refresh broadcasts, trade results in onResult
 * and quote updates in onEvent all lead to loadAccountData or showAssetValue, which run on the
 * handler. For AYERS and EBROKER the account's holdings are collected and their codes subscribed
 * for quotes. Each quote update stores quantity times last price per order id, and the EBROKER
 * total is the fee for the chosen currency plus those values. Popup choices return through
 * onStatusChanged, with type 100 for the account and 101 for the currency.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.evvevik.magictrader.cn.common.trade.dao.ebroker.EBrokerCache;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeDataSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeOptions;
import com.evvevik.magictrader.cn.common.trade.dao.account.AccountRecord;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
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
import com.evvevik.quote.xml.QuoteUpdate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 *
 * 交易帐户-账户
 */
@Deprecated
public class TradeAcctMainFragment extends CurrencyLabelFragment implements View.OnClickListener, OnTradeListener, StatusListener, GeneralResultListener {
    /** ButterKnife view binding. */
    Unbinder unbinder;

    private View currencyOption;
    /**
     * Assigned only in setupViews, and only when more than one currency is configured and a market
     * was given; otherwise it stays null.
     */
    TextView exchangeLabel; //  The text view com.evvevik.magictrader.cn.common.trade.types.Market Label which is in currencyOption.
    private LinearLayout accountLayout;
    private TextView accountText;
    private TextView titleText;

    /**
     * Read from a boolean resource, and passed to every label conversion so the short or long
     * currency names are used consistently.
     */
    private boolean useShortName;
    private Market market;
    /**
     * Currency label currently shown, such as the text chosen in the currency popup; it is turned
     * into a key with mapLabel or currencyOfLabel when the data is read.
     */
    private String currency;

    /**
     * Trade-side market, kept apart from the display market; it is converted to market when the
     * exchange changes and picks the holdings group for AYERS.
     */
    private com.evvevik.magictrader.cn.common.trade.types.Market exchange;

    private BroadcastReceiver exchangeReceiver;
    private IntentFilter receiverFilter;
    /**
     * Last data set given to loadAccountData, reused when the exchange changes and when quote
     * updates recompute the asset value.
     */
    private TradeDataSet account;

    /**
     * Holdings whose quotes are tracked: one exchange's group for AYERS, or every holding in
     * currency-matching markets for EBROKER.
     */
    private ArrayList<OrderRecordBase> holdings;
    /**
     * Order id mapped to the latest quantity times last price; only the EBROKER branch of
     * loadAccountData clears it.
     */
    private HashMap<String, Double> marketValueMap = new HashMap<>();

    /**
     * One shared list, filled once when the class loads, and passed unchanged with every quote
     * subscription request.
     */
    private static ArrayList<String> quarterCodes = new ArrayList<String>();

    static {
        quarterCodes.add("Q3");
        quarterCodes.add("Q1");
    }

    @BindView(R.id.iv_acct_country) ImageView ivAcctCountry;
    @BindView(R.id.tv_acct_country_label) AutoResizeTextView tvAcctCountryLabel;
    @BindView(R.id.tv_acct_gain_loss_label) AutoResizeTextView tvAcctGainLossLabel;
    @BindView(R.id.tv_acct_portfolio_value) AutoResizeTextView tvAcctPortfolioValue;
    @BindView(R.id.tv_acct_gain_loss) AutoResizeTextView tvAcctGainLoss;
    @BindView(R.id.tv_acct_gain_loss_pct) AutoResizeTextView tvAcctGainLossPct;

    @BindView(R.id.ll_acct_main) LinearLayout llAcctMain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.fragment_trade_acct_main, container, false);

        // Binding must come before setupViews, which writes to tvAcctGainLossLabel and llAcctMain.
        unbinder = ButterKnife.bind(this, view);

        useShortName = getResources().getBoolean(R.bool.use_short_currency_name);

        if(getArguments() != null) {
            exchange = (com.evvevik.magictrader.cn.common.trade.types.Market) getArguments().getSerializable("TRADE_EXCHANGE");
            market = (Market) getArguments().getSerializable("TRADE_MARKET");
            // If the currency argument is missing, the label of the given market is used instead;
            // without any arguments exchange, market and currency all stay null.
            currency = getArguments().getString("TRADE_CURRENCY", marketLabel(market , useShortName));
        }

        accountLayout = (LinearLayout) view.findViewById(R.id.ll_trade_account);

        // The account row becomes clickable only when there are at least two accounts to pick
        // from; otherwise the arrow is hidden but keeps its space.
        if (TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion()) != null && TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion()).size() > 1) {
            accountLayout.setOnClickListener(this);

        } else {
            accountLayout.findViewById(R.id.iv_dropdown_arrow).setVisibility(View.INVISIBLE);

        }

        accountText = (TextView) accountLayout.findViewById(R.id.tv_trade_account);
        titleText = (TextView) view.findViewById(R.id.tv_acct_title);

        // accountText and titleText are set just above because setupViews writes to both.
        setupViews(view); // Format UI.

        // The receiver and filter are only built here; registerReceivers registers them, so it
        // needs onCreateView to have run first.
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("TRADE_CHANGE_EXCHANGE");
        receiverFilter.addAction("DATA_REFRESH");
        exchangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("TRADE_CHANGE_EXCHANGE")) {
                    exchange = (com.evvevik.magictrader.cn.common.trade.types.Market) intent.getSerializableExtra("TRADE_EXCHANGE");
                    // The display market follows the new exchange, so the flag, the label and the
                    // subscribed exchange code all update.
                    market = MarketCodeConverter.getInstance().fromTradeMarket(exchange);
                    exchangeLabel.setText(getString(R.string.trade_currency_format, marketLabel(market , useShortName)));

                    showMarketFlag();

                    // Reloads the cached account data for the new exchange, so no server request
                    // is needed.
                    loadAccountData(account, exchange);

                } else if (intent.getAction().equals("DATA_REFRESH")) {
                    // A refresh reloads the parent content and asks for a new account summary,
                    // which comes back through onResult.
                    getParentActivity().refreshContent();

                    TradeDispatcher.getInstance().requestAccountSummary(AppSettings.getInstance().getTradeRegion());
                }
            }
        };

        return view;
    }

    /**
     * Gets the entries for exchange/currency Label
     * Format UI
     */
    private void setupViews(View view) {

        titleText.setText(getString(R.string.trade_acct_title));

        // The number of configured currencies decides whether the currency row opens a picker at
        // all.
        int size = getResources().getStringArray(R.array.trade_currencies).length;
        LinearLayout selectionContainer = (LinearLayout) view.findViewById(R.id.ll_currency_container);
        LayoutInflater l = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // With no parent given, the XML layout params are dropped, so lp is set on the view before
        // it is added.
        currencyOption = l.inflate(R.layout.item_currency_option, null);

        if (size > 1) {
            currencyOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] entries = getResources().getStringArray(R.array.trade_currencies);
                    for (int i = 0; i < entries.length; i++) {

                        // Entries are turned into display labels, so the popup returns a label and
                        // not a raw code.
                        entries[i] = mapLabelReverse(entries[i], useShortName);
                    }

                    int[] location = new int[2];
                    currencyOption.getLocationOnScreen(location);

                    // The popup position is the row's screen position minus the MenuConfig
                    // offsets; for example a row at (40, 300) with offsets 0 and 50 gives (40,
                    // 250).
                    int x = location[0] - MenuConfig.getInstance().getSelectedItem();
                    int y = location[1] - MenuConfig.getInstance().getSelectedPage();

                    // Type 101 marks this as the currency popup; the chosen text comes back to
                    // onStatusChanged, and the current currency is passed as the selected entry.
                    SelectionDialog dialog = new SelectionDialog(getParentActivity(),
                            (byte) 101, x, y,
                            currencyOption.getMeasuredWidth(),
                            (int) getParentActivity().getThemeResolver().getDimension(com.evvevik.cwsi.cn.mtrader.activity.R.attr.popup_row_height),
                            R.layout.popup_currency_list, R.layout.item_popup_list,
                            new ArrayList<String>(Arrays.asList(entries)), currency, TradeAcctMainFragment.this);
                    dialog.show();
                }
            });

            if (market != null) {
                exchangeLabel = ((TextView) currencyOption.findViewById(R.id.tv_currency));

                if (EmptyChecks.isEmpty(currency)) {
                    currency = marketLabel(market, useShortName);

                    exchangeLabel.setText(currency);

                } else {
                    exchangeLabel.setText(currency);
                }
            }

        } else {
            // With a single currency the arrow is removed together with its space, and the row
            // stays inert.
            currencyOption.findViewById(R.id.iv_dropdown_arrow).setVisibility(View.GONE);
        }

        currencyOption.setLayoutParams(lp);
        selectionContainer.addView(currencyOption);

        tvAcctGainLossLabel.setText(R.string.acct_gain_loss_label);

        accountText.setText(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()));

        llAcctMain.setOnClickListener(this);
    }

    private void showMarketFlag() {
        // Only HKEX, USEX and the two connect markets change the views; any other market leaves
        // the earlier flag and label in place.
        switch (market) {
            case HKEX:
                ViewStyler.setImageRes(ivAcctCountry, getParentActivity(), R.attr.ic_flag_hk);
                tvAcctCountryLabel.setText(R.string.market_hk);
                break;

            case USEX:
                ViewStyler.setImageRes(ivAcctCountry, getParentActivity(), R.attr.ic_flag_us);
                tvAcctCountryLabel.setText(R.string.market_us);
                break;

            case SH_N_CONNECT:
            case SZ_N_CONNECT:
                ViewStyler.setImageRes(ivAcctCountry, getParentActivity(), R.attr.ic_flag_cn);
                tvAcctCountryLabel.setText(R.string.market_cn);
                break;
        }
    }

    /**
     * 加载账户数据
     *
     * @param data TradeDataSet
     * @param exchange Exchange
     */
    public void loadAccountData(final TradeDataSet data, final com.evvevik.magictrader.cn.common.trade.types.Market exchange) {
        // Posted to the handler because callers include broadcasts and trade callbacks, and the
        // views must be changed on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    account = data;

                    switch (AppSettings.getInstance().getTradeRegion()) {
                        case AYERS:
                            /* Show total asset */
                            showAssetValue(AppSettings.getInstance().getTradeRegion(), getResources().getInteger(R.integer.total_capital_mode), tvAcctPortfolioValue, data, Double.NaN);

                            // No group for this exchange leaves holdings null, so an empty code
                            // list is sent and no request is made.
                            holdings = data.getGroupSet().getHoldingsByExchange().get(exchange);

                            ArrayList<String> holdingCodes = new ArrayList<>();

                            if (holdings != null && holdings.size() > 0) {
                                for (OrderRecordBase holding : holdings) {
                                    // Duplicates are removed, so two holdings with the same order
                                    // id give one subscription code.
                                    if (!holdingCodes.contains(holding.getOrderId())) {
                                        holdingCodes.add(holding.getOrderId());
                                    }
                                }
                            }

                            subscribeSymbols(holdingCodes);

                            break;
                        case EBROKER:
                            /* Show total asset */
                            showAssetValue(AppSettings.getInstance().getTradeRegion(), getResources().getInteger(R.integer.total_capital_mode), tvAcctPortfolioValue, data, Double.NaN);

                            // Old market values are dropped so the total rebuilds only from
                            // holdings of the newly chosen currency.
                            marketValueMap.clear();
                            holdings = new ArrayList<>();

                            HashMap<Market, ArrayList<String>> holdingsByMarket = new HashMap<>();

                            for (com.evvevik.magictrader.cn.common.trade.types.Market exchangeType : data.getGroupSet().getHoldingsByExchange().keySet()) {
                                // Here market is a local that hides the field, holding the display
                                // market of each holdings group.
                                Market market = MarketCodeConverter.getInstance().fromTradeMarket(exchangeType);

                                // HKD selects only HKEX groups and CNY selects only the two
                                // connect markets; any other currency leaves holdings empty and
                                // subscribes to nothing.
                                if ((currencyOfLabel(currency) == Currency2.HKD && market == Market.HKEX)
                                        || (currencyOfLabel(currency) == Currency2.CNY && (market == Market.SH_N_CONNECT || market == Market.SZ_N_CONNECT))) {
                                    if (!holdingsByMarket.containsKey(market)) {
                                        holdingsByMarket.put(market, new ArrayList<String>());
                                    }

                                    for (OrderRecordBase holding : data.getGroupSet().getHoldingsByExchange().get(exchangeType)) {
                                        if (! holdingsByMarket.get(market).contains(holding.getOrderId())) {
                                            holdingsByMarket.get(market).add(holding.getOrderId());
                                        }

                                        // Every holding is added, even when its order id is
                                        // already present, so a repeated id appears more than once
                                        // in holdings.
                                        holdings.add(holding);
                                    }
                                }
                            }

                            // Sends one quote request per market, each with that market's exchange
                            // code.
                            subscribeSymbolsByMarket(holdingsByMarket);

                            break;
                        default:
                            /* Show total asset */
                            showAssetValue(AppSettings.getInstance().getTradeRegion(), getResources().getInteger(R.integer.total_capital_mode), tvAcctPortfolioValue, data, Double.NaN);
                            break;
                    }

                } catch (Exception e) {
                    // Any failure, for example a data set of the wrong type or a missing group
                    // set, is printed and leaves the views as they were.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the asset value on given view
     */
    private void showAssetValue(BrokerType type, int boundary, TextView field, TradeDataSet data, double assetValue) {
        String output = null;

        // Each broker shows a figure only under its own total_capital_mode value (20 for IASIA, 2
        // for AYERS, 41 for EBROKER); any other mode leaves output null and clears the field.
        switch (type) {
            case IASIA:
                if (boundary == 20) {
                    output = NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, ((AccountRecord) data).getCurrency());
                }

                break;
            case AYERS:
                if (boundary == 2) {
                    output = NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, ((AyersTradeRecord) data).getDate());
                }

                break;
            case EBROKER:
                // For EBROKER, assetValue acts only as a gate: a non-NaN value lets the total be
                // built, and the sum comes from totalMarketValue.
                if (boundary == 41 && ! Double.isNaN(assetValue)) {
                    if (data != null) {
                        EBrokerCache ebroker = (EBrokerCache) data;

                        // A missing fee for the mapped currency leaves output null, so the field
                        // is cleared.
                        if (ebroker.getFee(mapLabel(currency, useShortName)) != null) {
                            BigDecimal value = new BigDecimal(ebroker.getFee(mapLabel(currency, useShortName)));

                            // For example, a fee of "1000.50" plus a market value of "2500" gives
                            // 3500.50 before formatting.
                            value = value.add(new BigDecimal(totalMarketValue()));

                            output = NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(value));

                        }
                    }
                }

                break;
        }

        int textSize = Math.round(ViewStyler.getDimension(getParentActivity(), R.attr.decimal_text_size));

        if (! EmptyChecks.isEmpty(output)) {
            SpannableString spannableString = new SpannableString(output);
            // The part from the first "." to the end is drawn at the decimal text size; for
            // "3,500.50" that is ".50".
            spannableString.setSpan(new AbsoluteSizeSpan(textSize, false), output.indexOf("."), output.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            field.setText(spannableString);

        } else {
            field.setText("");
        }
    }

    /**
     * Gets the total market value of current Holdings.
     *
     * @return the total market value of current Holdings in String.
     */
    private String totalMarketValue() {
        BigDecimal total = BigDecimal.ZERO;

        if (holdings != null) {
            for (OrderRecordBase holding : holdings) {
                try {
                    // Holdings with no quote yet add nothing, and a repeated order id in holdings
                    // adds its value once for each repeat.
                    if (marketValueMap.containsKey(holding.getOrderId())) {
                        // Going through String.valueOf keeps the double's short form, so 1.1 adds
                        // 1.1, not 1.100000000000000088….
                        total = total.add(new BigDecimal(String.valueOf(marketValueMap.get(holding.getOrderId()))));
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // toPlainString avoids exponent notation, so a total of 1E+3 is returned as "1000".
        return total.toPlainString();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redrawn on each resume so the flag matches market after any exchange change.
        showMarketFlag();
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.TRADE_ACCT_DETAIL;
    }

    @Override
    public void registerReceivers() {
        // Listens for profile results for the current trade region; unregisterReceivers removes
        // the listener for the region current at that time.
        TradeDispatcher.getInstance().addProfileInfoListener(AppSettings.getInstance().getTradeRegion(), this);

        EventBus.getInstance().addListener(this);

        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(exchangeReceiver, receiverFilter);
    }

    @Override
    public void unregisterReceivers() {
        TradeDispatcher.getInstance().removeProfileInfoListener(AppSettings.getInstance().getTradeRegion(), this);

        EventBus.getInstance().removeListener(this);

        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(exchangeReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound views; unbinding a second time throws.
        unbinder.unbind();
    }

    @Override
	public void onResult(BrokerType type, TradeDataSet results) {
        // Loaded results go to showResult with header and footer; others are treated as
        // account data for the current exchange.
        if (results.isLoaded()) {
            // Loaded results go to showResult with their header and footer, and other results are
            // treated as account data for the current exchange.
            showResult(type, results.getHeader(), results.getFooter());

        } else {
            loadAccountData(results, exchange);

        }
    }

    @Override
	public void onChildFragmentSwitch(FragmentId fragmentId, Bundle responseBundle) {
    }

    /**
     * Subscribes quotes for all stocks in given list.
     *
     * @param symbols the list of stock codes.
     */
    private void subscribeSymbols(ArrayList<String> symbols) {
        // An empty or null list sends nothing, and a failed request is only printed.
        if (symbols != null && symbols.size() > 0) {

            try {
                RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(),
                        LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), symbols, quarterCodes, false,
                        MarketCodeConverter.getInstance().toExchangeCode(market));

            }
            catch (LibraryNotLoadedException e) {
                e.printStackTrace();

            }
            catch (AppException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Subscribes quotes for stocks in given list by market.
     *
     * @param holdings a HashMap which key is market and value is list of stock codes.
     */
    private void subscribeSymbolsByMarket(HashMap<Market, ArrayList<String>> holdings) {
        if (holdings != null && holdings.size() > 0) {

            // Each market gets its own request, so a failure for one market does not stop the
            // others.
            for (Market market : holdings.keySet()) {
                try {
                    RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(),
                            LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), holdings.get(market),
                            quarterCodes, false, MarketCodeConverter.getInstance().toExchangeCode(market));

                }
                catch (LibraryNotLoadedException e) {
                    e.printStackTrace();

                }
                catch (AppException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onEvent(final QuoteUpdate update) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With no tracked holdings, quote updates are ignored.
                if (holdings != null && holdings.size() > 0) {

                    switch (AppSettings.getInstance().getTradeRegion()) {
                        // AYERS falls through and shares the EBROKER handling.
                        case AYERS:

                        case EBROKER:
                            for (OrderRecordBase holding : holdings) {
                                // Missing quotes and last prices of zero or below are skipped, so
                                // the previous value for that code is kept.
                                if (update.getQuoteMap().get(holding.getOrderId()) != null && update.getQuoteMap().get(holding.getOrderId()).getLastPrice() > 0f) {
                                    // The price goes through String.valueOf to keep its short
                                    // decimal form; for example 200 shares at 12.5 give 2500.
                                    BigDecimal marketValue = new BigDecimal(holding.getQuantity()).multiply(new BigDecimal(String.valueOf(update.getQuoteMap().get(holding.getOrderId()).getLastPrice())));

                                    marketValueMap.put(holding.getOrderId(), marketValue.doubleValue());
                                }
                            }

                            // This sum covers every value in the map, including codes no longer in
                            // holdings, and for EBROKER it only needs to be a number to pass the
                            // NaN gate.
                            double totalMarketValue = 0;

                            for (double marketValue : marketValueMap.values()) {
                                totalMarketValue += marketValue;
                            }

                            showAssetValue(AppSettings.getInstance().getTradeRegion(), getResources().getInteger(R.integer.total_capital_mode), tvAcctPortfolioValue, account, totalMarketValue);

                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(llAcctMain)) {
            Bundle bundle = new Bundle();
            // Passes the current currency so the detail screen opens on the same currency.
            bundle.putString("TRADE_CURRENCY", currency);

            this.sendFragmentSwitch(FragmentId.TRADE_ACCT_DETAIL, bundle);

        } else if (v.equals(accountLayout)) {
            ArrayList<TradeOptions> accountList = TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion());

            ArrayList<String> labels = new ArrayList<>();

            // With no account list, the popup offers only the current account code.
            if (accountList == null) {
                labels.add(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()));
            } else {
                for (int i = 0, size = accountList.size(); i < size; i++) {
                    labels.add(accountList.get(i).getCode());
                }
            }

            int[] location = new int[2];
            accountLayout.getLocationOnScreen(location);

            int x = location[0] - MenuConfig.getInstance().getSelectedItem();
            int y = location[1] - MenuConfig.getInstance().getSelectedPage();

            // Type 100 marks the account popup; the position picked comes back to onStatusChanged.
            SelectionDialog dialog = new SelectionDialog(getParentActivity(),
                    (byte) 100, x, y, accountLayout.getMeasuredWidth(), accountLayout.getMeasuredHeight(),
                    R.layout.popup_account_list, R.layout.item_popup_list, R.id.iv_dropdown_arrow, labels,
                    TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()), this);
            dialog.show();
        }
    }

    @Override
    public void onStatusChanged(byte type, int position, String data) {
        switch (type) {
            case 100:
                TradeOptions option = null;
                if (TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion()) != null) {
                    // The position indexes the same list the labels came from, so label i selects
                    // option i.
                    option = TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion()).get(position);

                } else {
                    // Use last record
                    option = TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion());
                }

                if (option != null) {
                    TradeDispatcher.getInstance().setTradeOptions(AppSettings.getInstance().getTradeRegion(), option);

                    TradeDispatcher.getInstance().setAccountCode(AppSettings.getInstance().getTradeRegion(), option.getCode());

                    // Reopens the current screen with a copy of the back pages so it reloads for
                    // the chosen account.
                    getParentActivity().switchScreen(getParentActivity().getCurrentScreen(), BackPageStack.copyBackPages(getParentActivity()));
                }

                break;
            case 101:
                exchangeLabel.setText(data);

                // Stored before the request so that returning data is read with the newly chosen
                // currency.
                currency = data;

                TradeDispatcher.getInstance().requestAccountSummary(AppSettings.getInstance().getTradeRegion());

                break;
        }
    }
}
