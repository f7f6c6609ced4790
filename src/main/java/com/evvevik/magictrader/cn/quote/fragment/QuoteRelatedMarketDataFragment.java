/*
 * Fetches and shows market data for one quote in three sections: stock info, trade info and
 * technical indicators, each a vertical list of label and value rows. onCreateView builds the rows
 * with empty values. onStart shows the loading indicator and sends one MARKET_DATA request for the
 * quote number passed in the fragment arguments. The dispatcher then calls onMarketData, which
 * posts to the handler; there each successful data item fills three maps keyed by label string id,
 * and the update methods redraw the rows from those maps. The last update time is then shown and
 * broadcast locally. Rows are inflated on the first pass and rewritten in place later, because
 * each update method checks the container's child count first.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.QuoteFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.fundamental.data.callback.MarketDataCallback;
import com.evvevik.magictrader.cn.fundamental.data.constant.FundamentalType;
import com.evvevik.magictrader.cn.fundamental.data.dispatch.FundamentalDispatcher;
import com.evvevik.magictrader.cn.fundamental.data.dispatch.FundamentalRequestSender;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalListDataResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.MarketDataResponse;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Receives responses as a MarketDataCallback while registered through registerReceivers. The label
 * lists and value maps below are shared by the populate methods, which write the maps, and the
 * update methods, which read them.
 */
public class QuoteRelatedMarketDataFragment extends QuoteFragment implements MarketDataCallback{
    /**
     * ButterKnife binds these views in onCreateView and releases them in onDestroyView, so they
     * may only be touched between those two calls.
     */
    @BindView(R.id.tv_quote_related_market_data_stock_info)
    TextView tvQuoteRelatedMarketDataStockInfo;

    @BindView(R.id.tv_quote_related_market_data_trade_info)
    TextView tvQuoteRelatedMarketDataTradeInfo;

    @BindView(R.id.tv_quote_related_market_data_technical_indicators)
    TextView tvQuoteRelatedMarketDataTechnicalIndicators;

    /**
     * Section containers whose children are the row views. If a container's child count equals its
     * label list's size, the update methods reuse the existing rows instead of inflating new ones.
     */
    @BindView(R.id.ll_quote_related_market_data_stock_info)
    LinearLayout llQuoteRelatedMarketDataStockInfo;

    @BindView(R.id.ll_quote_related_market_data_trade_info)
    LinearLayout llQuoteRelatedMarketDataTradeInfo;

    @BindView(R.id.ll_quote_related_market_data_technical_indicators)
    LinearLayout llQuoteRelatedMarketDataTechnicalIndicators;

    /**
     * Looked up with findViewById rather than bound. onCreateView hides it when AppSettings
     * reports isFlagAp as false.
     */
    private LinearLayout llFlagCapMarketData;
    /**
     * Holds the formatted last update text. showLastUpdate also parses this text back to compare
     * it with a new time.
     */
    private AutoResizeTextView rtvLastUpdate;
    // String resource ids of each section's rows; used as label formats and as keys of the value maps
    private static final ArrayList<Integer> STOCK_INFO_LABELS = new ArrayList<>();
    /**
     * Same role as STOCK_INFO_LABELS for the trade and technical sections. The static block below
     * fills all three lists, and list order is the on-screen row order.
     */
    private static final ArrayList<Integer> TRADE_INFO_LABELS;
    private static final ArrayList<Integer> TECHNICAL_INDICATOR_LABELS;

    /**
     * Returned by getTitleResId.
     */
    private int titleResId = R.string.quote_related_market_data_title;
    private Unbinder unbinder;

    /**
     * Values keyed by label string id. Each stays null until the first usable response, and while
     * it is null the matching update method writes empty values. Each populate call replaces the
     * map with a fresh one instead of clearing the old one.
     */
    private HashMap<Integer, String> stockInfoValues;
    private HashMap<Integer, String> tradeInfoValues;
    private HashMap<Integer, String> technicalIndicatorValues;
    static {
        // Insertion order here decides row order. The par value entry is matched by id in
        // updateStockInfo, where it gets its own currency.
        STOCK_INFO_LABELS.add(R.string.market_data_listing_date);
        STOCK_INFO_LABELS.add(R.string.market_data_trade_currency);
        STOCK_INFO_LABELS.add(R.string.market_data_par_currency);
        STOCK_INFO_LABELS.add(R.string.market_data_par_value);
        STOCK_INFO_LABELS.add(R.string.market_data_lot_size);
        STOCK_INFO_LABELS.add(R.string.market_data_issue_cap);
        STOCK_INFO_LABELS.add(R.string.market_data_h_issue_cap);
        STOCK_INFO_LABELS.add(R.string.market_data_market_cap);
        STOCK_INFO_LABELS.add(R.string.market_data_eps);
        STOCK_INFO_LABELS.add(R.string.market_data_dps);
        STOCK_INFO_LABELS.add(R.string.market_data_nav);


        TRADE_INFO_LABELS = new ArrayList<>();
        TRADE_INFO_LABELS.add(R.string.market_data_closing_price);
        TRADE_INFO_LABELS.add(R.string.market_data_52w_high);
        TRADE_INFO_LABELS.add(R.string.market_data_52w_low);
        TRADE_INFO_LABELS.add(R.string.market_data_1m_price_change);
        TRADE_INFO_LABELS.add(R.string.market_data_1m_avg_volume);
        TRADE_INFO_LABELS.add(R.string.market_data_1m_market_change);
        TRADE_INFO_LABELS.add(R.string.market_data_3m_price_change);
        TRADE_INFO_LABELS.add(R.string.market_data_3m_avg_volume);
        TRADE_INFO_LABELS.add(R.string.market_data_3m_market_change);
        TRADE_INFO_LABELS.add(R.string.market_data_1y_price_change);
        TRADE_INFO_LABELS.add(R.string.market_data_1y_market_change);

        TECHNICAL_INDICATOR_LABELS = new ArrayList<>();
        TECHNICAL_INDICATOR_LABELS.add(R.string.market_data_ma10);
        TECHNICAL_INDICATOR_LABELS.add(R.string.market_data_ma50);
        TECHNICAL_INDICATOR_LABELS.add(R.string.market_data_ma90);
        TECHNICAL_INDICATOR_LABELS.add(R.string.market_data_ma250);
        TECHNICAL_INDICATOR_LABELS.add(R.string.market_data_rsi10);
        TECHNICAL_INDICATOR_LABELS.add(R.string.market_data_rsi14);
        TECHNICAL_INDICATOR_LABELS.add(R.string.market_data_250d_beta);
    }

    /**
     * Read from resources in onCreateView. populateStockInfo builds its SimpleDateFormat instances
     * from them, so it depends on onCreateView having run first.
     */
    private String listingDateInputFormat = null;
    private String listingDateOutputFormat = null;
    /**
     * Quote number from the "DETAILSQUOTE_NUM" argument, or an empty string if that key is absent.
     * onStart sends it as the subject of the request.
     */
    private String detailsQuoteNum;
    /**
     * Inflates the layout, binds views, sets the section titles and builds every row before any
     * data exists, then reads the arguments and the date formats.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_quote_related_market_data, container, false);
        // Binding must come before setupTitleLabels and the update calls, because they all use the
        // bound views.
        unbinder = ButterKnife.bind(this, view);
        setupTitleLabels();

        // With empty currencies and null value maps, each label is formatted with an empty string
        // and each value is left blank. These calls also inflate the rows, so later updates take
        // the reuse path.
        updateStockInfo("","");
        updateTechnicalIndicators("");
        updateTradeInfo("");

        llFlagCapMarketData = view.findViewById(R.id.ll_flagcapmarketdata);
        rtvLastUpdate = view.findViewById(R.id.rtv_title);
        if(!AppSettings.getInstance().isFlagAp()){
            llFlagCapMarketData.setVisibility(View.GONE);
        }

        this.detailsQuoteNum = getArguments().getString("DETAILSQUOTE_NUM", "");

        listingDateInputFormat = getResources().getString(R.string.fundamental_non_shariah_date_format);
        listingDateOutputFormat = getResources().getString(R.string.fundamental_stocks_etfs_client_reporting_date_format);

        return view;
    }

    /**
     * Runs on every start, so each return to the fragment sends a fresh request. The loading
     * indicator shown here is hidden in onMarketData. An AppException from sending is only printed
     * and is not rethrown.
     */
    @Override
    public void onStart(){
        super.onStart();
        getParentActivity().showLoading();
        try {
            // Session supplies the broker id (passed as a string), the quote service user id and
            // the tgt value. The language code comes from mapping the current app language through
            // LanguageMapper.
            FundamentalRequestSender.getInstance().sendSingleRequest(String.valueOf(Session.getInstance().getBrokerId()), Session.getInstance().getQuoteServiceUserId(),
                    Session.getInstance().getTgt(), FundamentalType.MARKET_DATA, LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), detailsQuoteNum, null, null, null);
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the three section title texts and underlines them.
     */
    private void setupTitleLabels() {
        tvQuoteRelatedMarketDataStockInfo.setText(R.string.market_data_stock_info_title);
        tvQuoteRelatedMarketDataTradeInfo.setText(R.string.market_data_trade_info_title);
        tvQuoteRelatedMarketDataTechnicalIndicators.setText(R.string.market_data_technical_indicators_title);

        // OR-ing UNDERLINE_TEXT_FLAG into the current flags adds the underline and keeps the paint
        // flags already set.
        tvQuoteRelatedMarketDataStockInfo.setPaintFlags(tvQuoteRelatedMarketDataStockInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvQuoteRelatedMarketDataTradeInfo.setPaintFlags(tvQuoteRelatedMarketDataStockInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvQuoteRelatedMarketDataTechnicalIndicators.setPaintFlags(tvQuoteRelatedMarketDataStockInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * When the container already has exactly one child per label, it rewrites those rows in place.
     * Otherwise it inflates one new row per label and appends it. Each label string is used as a
     * format with one currency argument: the par value row gets parValueCcy and every other row
     * gets currencyName. For example, with currencyName "HKD" and parValueCcy "USD", ten rows
     * format with "HKD" and only the par value row formats with "USD".
     */
    private void updateStockInfo(String currencyName, String parValueCcy){
        int numberOfItem = STOCK_INFO_LABELS.size();

        if(llQuoteRelatedMarketDataStockInfo.getChildCount() == numberOfItem){
            for(int i = 0 ; i < numberOfItem ; ++ i) {
                String currency;
                // The list holds Integer objects and the resource id is an int, so == unboxes and
                // compares values, not references.
                if (STOCK_INFO_LABELS.get(i) == R.string.market_data_par_value) {
                    currency = parValueCcy;
                } else {
                    currency = currencyName;
                }

                View itemView = llQuoteRelatedMarketDataStockInfo.getChildAt(i);
                ((TextView)itemView.findViewById(R.id.tv_market_data_item_label)).setText(String.format(getResources().getString(STOCK_INFO_LABELS.get(i)), currency));
                // A null map means no response has filled this section yet, so the value text is
                // cleared instead of being looked up.
                if(stockInfoValues != null) {
                    ((TextView)itemView.findViewById(R.id.tv_market_data_item_value)).setText(stockInfoValues.get(STOCK_INFO_LABELS.get(i)));
                }else{
                    ((TextView)itemView.findViewById(R.id.tv_market_data_item_value)).setText("");
                }
            }
        }else {
            // The inflater comes from the parent activity, so this branch needs the fragment to be
            // attached.
            LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < numberOfItem; ++i) {
                String currency;
                if (STOCK_INFO_LABELS.get(i) == R.string.market_data_par_value) {
                    currency = parValueCcy;
                } else {
                    currency = currencyName;
                }

                // Inflated with no parent and not attached; addView at the end of the loop
                // attaches it, in label order.
                View itemView = inflater.inflate(R.layout.item_quote_related_market_data, null, false);
                ((TextView)itemView.findViewById(R.id.tv_market_data_item_label)).setText(String.format(getResources().getString(STOCK_INFO_LABELS.get(i)), currency));
                if(stockInfoValues != null) {
                    ((TextView)itemView.findViewById(R.id.tv_market_data_item_value)).setText(stockInfoValues.get(STOCK_INFO_LABELS.get(i)));
                }else{
                    ((TextView)itemView.findViewById(R.id.tv_market_data_item_value)).setText("");
                }

                llQuoteRelatedMarketDataStockInfo.addView(itemView);
            }
        }
    }

    /**
     * Follows the same reuse-or-inflate pattern as updateStockInfo, but every row formats its
     * label with the same currencyName.
     */
    private void updateTradeInfo(String currencyName){
        int numberOfItem = TRADE_INFO_LABELS.size();
        if(llQuoteRelatedMarketDataTradeInfo.getChildCount() == numberOfItem){
            for(int i = 0 ; i < numberOfItem ; ++ i) {
                String currency = currencyName;
                View itemView = llQuoteRelatedMarketDataTradeInfo.getChildAt(i);
                ((TextView)itemView.findViewById(R.id.tv_market_data_item_label)).setText(String.format(getResources().getString(TRADE_INFO_LABELS.get(i)), currency));
                if(tradeInfoValues != null) {
                    ((TextView)itemView.findViewById(R.id.tv_market_data_item_value)).setText(tradeInfoValues.get(TRADE_INFO_LABELS.get(i)));
                }else{
                    ((TextView)itemView.findViewById(R.id.tv_market_data_item_value)).setText("");
                }
            }
        }else {
            LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < numberOfItem; ++i) {
                String currency = currencyName;

                View itemView = inflater.inflate(R.layout.item_quote_related_market_data, null, false);
                ((TextView)itemView.findViewById(R.id.tv_market_data_item_label)).setText(String.format(getResources().getString(TRADE_INFO_LABELS.get(i)), currency));
                if(tradeInfoValues != null) {
                    ((TextView)itemView.findViewById(R.id.tv_market_data_item_value)).setText(tradeInfoValues.get(TRADE_INFO_LABELS.get(i)));
                }else{
                    ((TextView)itemView.findViewById(R.id.tv_market_data_item_value)).setText("");
                }
                llQuoteRelatedMarketDataTradeInfo.addView(itemView);
            }
        }
    }

    /**
     * Follows the same reuse-or-inflate pattern as updateTradeInfo, using
     * TECHNICAL_INDICATOR_LABELS and technicalIndicatorValues.
     */
    private void updateTechnicalIndicators(String currencyName){
        int numberOfItem = TECHNICAL_INDICATOR_LABELS.size();
        if(llQuoteRelatedMarketDataTechnicalIndicators.getChildCount() == numberOfItem){
            for(int i = 0 ; i < numberOfItem ; ++ i) {
                String currency = currencyName;
                View itemView = llQuoteRelatedMarketDataTechnicalIndicators.getChildAt(i);
                ((TextView)itemView.findViewById(R.id.tv_market_data_item_label)).setText(String.format(getResources().getString(TECHNICAL_INDICATOR_LABELS.get(i)), currency));
                if(technicalIndicatorValues != null) {
                    ((TextView)itemView.findViewById(R.id.tv_market_data_item_value)).setText(technicalIndicatorValues.get(TECHNICAL_INDICATOR_LABELS.get(i)));
                }else{
                    ((TextView)itemView.findViewById(R.id.tv_market_data_item_value)).setText("");
                }
            }
        }else {
            LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < numberOfItem; ++i) {
                String currency = currencyName;

                View itemView = inflater.inflate(R.layout.item_quote_related_market_data, null, false);
                ((TextView)itemView.findViewById(R.id.tv_market_data_item_label)).setText(String.format(getResources().getString(TECHNICAL_INDICATOR_LABELS.get(i)), currency));
                if(technicalIndicatorValues != null) {
                    ((TextView)itemView.findViewById(R.id.tv_market_data_item_value)).setText(technicalIndicatorValues.get(TECHNICAL_INDICATOR_LABELS.get(i)));
                }else{
                    ((TextView)itemView.findViewById(R.id.tv_market_data_item_value)).setText("");
                }
                llQuoteRelatedMarketDataTechnicalIndicators.addView(itemView);
            }
        }
    }

    /**
     * Theme attribute for the indicator colour.
     */
    @Override
    public int getIndicatorColorAttr() {
        return R.attr.quote_receiver;
    }

    /**
     * Switches no child fragments, so this is left empty.
     */
    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
    }

    /**
     * Returns 0, which is not a valid resource id.
     */
    @Override
    public int getIconResId() {
        return 0;
    }

    /**
     * Theme attribute for the divider colour.
     */
    @Override
    public int getDividerColorAttr() {
        return R.attr.quote_bid;
    }

    /**
     * Theme attribute for the highlight colour.
     */
    @Override
    public int getHighlightColorAttr() {
        return R.attr.quote_ask;
    }

    /**
     * Returns the title string id held in titleResId.
     */
    @Override
    public int getTitleResId() {
        return titleResId;
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.QUOTE_RELATED_NEWS_FRAGMENT;
    }

    @Override
    public void registerReceivers() {
        // Registration must be paired with removeMarketDataListener below, so the dispatcher stops
        // calling back into this fragment.
        FundamentalDispatcher.getInstance().addMarketDataListener(this);
    }

    /**
     * Removes the listener that registerReceivers added.
     */
    @Override
    public void unregisterReceivers() {
        FundamentalDispatcher.getInstance().removeMarketDataListener(this);
    }

    /**
     * Unbinding after super releases the ButterKnife views. After this, the bound fields must not
     * be used until onCreateView binds them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Builds a new stockInfoValues map from one response. Missing values are shown as the "not
     * available" string, but each field signals "missing" in its own way, shown on the lines
     * below. It needs the listing date formats from onCreateView.
     */
    private void populateStockInfo(MarketDataResponse response){
        stockInfoValues = new HashMap<>();
        // An empty listing date and a date that fails to parse or format (any exception) both
        // produce the "not available" text.
        if (!EmptyChecks.isEmpty(response.getListingDate())){
            SimpleDateFormat fromDateFormat = new SimpleDateFormat(listingDateInputFormat);
            SimpleDateFormat toDateFormat = new SimpleDateFormat(listingDateOutputFormat);
            Date date;
            try {
                date = fromDateFormat.parse(response.getListingDate());
                stockInfoValues.put(R.string.market_data_listing_date, toDateFormat.format(date));
            } catch (Exception e) {
                stockInfoValues.put(R.string.market_data_listing_date, getResources().getString(R.string.fundamental_request_not_available));
            }
        } else {
            stockInfoValues.put(R.string.market_data_listing_date, getResources().getString(R.string.fundamental_request_not_available));
        }
        // Both currencies are stored as returned, with no check for empty values.
        stockInfoValues.put(R.string.market_data_trade_currency, response.getTradeCurrency());
        stockInfoValues.put(R.string.market_data_par_currency, response.getParCurrency());
        // A par of -1 or less shows the fundamental_equity string. A par above -1 but not above 0
        // shows "0". A positive par goes through the double's string into BigDecimal with trailing
        // zeros stripped, and toPlainString avoids exponent form. For example, 0.10 becomes "0.1"
        // and then "0.1"; 100.0 becomes 1E+2 after stripping, which toPlainString prints as "100".
        stockInfoValues.put(R.string.market_data_par_value, response.getPar() > -1 ? (response.getPar() > 0 ? new BigDecimal(String.valueOf(response.getPar())).stripTrailingZeros().toPlainString() : "0") : getResources().getString(R.string.fundamental_equity));
        // Lot size is formatted as an HKEX stock LOT_SIZE value with no missing-value check.
        stockInfoValues.put(R.string.market_data_lot_size, NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.LOT_SIZE, String.valueOf(response.getLotSize())));
        // For the issued capital fields and market cap, NaN marks a missing value. Present values
        // are formatted as TURNOVER, except market cap, which uses MARKET_CAP.
        stockInfoValues.put(R.string.market_data_issue_cap, !Double.isNaN(response.getIssueCap()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(response.getIssueCap())) : getResources().getString(R.string.fundamental_request_not_available));
        stockInfoValues.put(R.string.market_data_h_issue_cap, !Double.isNaN(response.gethIssueCap()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(response.gethIssueCap())) : getResources().getString(R.string.fundamental_request_not_available));
        stockInfoValues.put(R.string.market_data_market_cap, !Double.isNaN(response.getMarketCap()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.MARKET_CAP, String.valueOf(response.getMarketCap())) : getResources().getString(R.string.fundamental_request_not_available));
        // For EPS, DPS and NAV, any value of -1 or less counts as missing. A value such as -0.5 is
        // above -1, so it is still formatted as a PRICE.
        stockInfoValues.put(R.string.market_data_eps, response.getEPS() > -1 ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.PRICE, String.valueOf(response.getEPS())) : getResources().getString(R.string.fundamental_request_not_available));
        stockInfoValues.put(R.string.market_data_dps, response.getDPS() > -1 ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.PRICE, String.valueOf(response.getDPS())) :  getResources().getString(R.string.fundamental_request_not_available));
        stockInfoValues.put(R.string.market_data_nav, response.getNAV() > -1 ?  NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.PRICE, String.valueOf(response.getNAV())) :  getResources().getString(R.string.fundamental_request_not_available));
    }

    /**
     * Builds a new tradeInfoValues map. Closing price counts as missing at -1 or less; every other
     * field counts as missing when it is NaN. Prices use PRICE, average volumes use TURNOVER, and
     * the price and market changes use FUNDAMENTAL_PERCENTAGE_SHORT.
     */
    private void populateTradeInfo(MarketDataResponse response){
        tradeInfoValues = new HashMap<>();
        tradeInfoValues.put(R.string.market_data_closing_price, response.getClosingPrice() > -1 ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.PRICE, String.valueOf(response.getClosingPrice())) : getResources().getString(R.string.fundamental_request_not_available));
        tradeInfoValues.put(R.string.market_data_52w_high, !Double.isNaN(response.getW52High()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.PRICE, String.valueOf(response.getW52High())) : getResources().getString(R.string.fundamental_request_not_available));
        tradeInfoValues.put(R.string.market_data_52w_low, !Double.isNaN(response.getW52Low()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.PRICE, String.valueOf(response.getW52Low())) : getResources().getString(R.string.fundamental_request_not_available));
        tradeInfoValues.put(R.string.market_data_1m_price_change, !Double.isNaN(response.getOmpChg()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE_SHORT, String.valueOf(response.getOmpChg())): getResources().getString(R.string.fundamental_request_not_available));
        tradeInfoValues.put(R.string.market_data_1m_avg_volume, !Double.isNaN(response.getOmaVol()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(response.getOmaVol())) : getResources().getString(R.string.fundamental_request_not_available));
        tradeInfoValues.put(R.string.market_data_1m_market_change, !Double.isNaN(response.getOmmChg()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE_SHORT, String.valueOf(response.getOmmChg())) : getResources().getString(R.string.fundamental_request_not_available));
        tradeInfoValues.put(R.string.market_data_3m_price_change, !Double.isNaN(response.getTmpChg()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE_SHORT, String.valueOf(response.getTmpChg())) : getResources().getString(R.string.fundamental_request_not_available));
        tradeInfoValues.put(R.string.market_data_3m_avg_volume, !Double.isNaN(response.getTmaVol()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.TURNOVER, String.valueOf(response.getTmaVol())) : getResources().getString(R.string.fundamental_request_not_available));
        tradeInfoValues.put(R.string.market_data_3m_market_change, !Double.isNaN(response.getTmmChg()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE_SHORT, String.valueOf(response.getTmmChg())) : getResources().getString(R.string.fundamental_request_not_available));
        tradeInfoValues.put(R.string.market_data_1y_price_change, !Double.isNaN(response.getOypChg()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE_SHORT, String.valueOf(response.getOypChg())) : getResources().getString(R.string.fundamental_request_not_available));
        tradeInfoValues.put(R.string.market_data_1y_market_change, !Double.isNaN(response.getOymChg()) ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.FUNDAMENTAL_PERCENTAGE_SHORT, String.valueOf(response.getOymChg())) : getResources().getString(R.string.fundamental_request_not_available));
    }

    /**
     * Builds a new technicalIndicatorValues map. Each value counts as missing at -1 or less, and
     * every present value, including the RSI and beta figures, is formatted as an HKEX stock
     * PRICE.
     */
    private void populateTechnicalIndicators(MarketDataResponse response){
        technicalIndicatorValues = new HashMap<>();
        technicalIndicatorValues.put(R.string.market_data_ma10, response.getMa10() >  -1 ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.PRICE, String.valueOf(response.getMa10())) : getResources().getString(R.string.fundamental_request_not_available));
        technicalIndicatorValues.put(R.string.market_data_ma50, response.getMa50() > -1 ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.PRICE, String.valueOf(response.getMa50())) : getResources().getString(R.string.fundamental_request_not_available));
        technicalIndicatorValues.put(R.string.market_data_ma90, response.getMa90() > -1 ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.PRICE, String.valueOf(response.getMa90())) : getResources().getString(R.string.fundamental_request_not_available));
        technicalIndicatorValues.put(R.string.market_data_ma250, response.getMa250() > -1 ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.PRICE, String.valueOf(response.getMa250())) : getResources().getString(R.string.fundamental_request_not_available));
        technicalIndicatorValues.put(R.string.market_data_rsi10, response.getRsi10() > -1 ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.PRICE, String.valueOf(response.getRsi10())) : getResources().getString(R.string.fundamental_request_not_available));
        technicalIndicatorValues.put(R.string.market_data_rsi14, response.getRsi14() > -1 ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.PRICE, String.valueOf(response.getRsi14())) : getResources().getString(R.string.fundamental_request_not_available));
        technicalIndicatorValues.put(R.string.market_data_250d_beta, response.getD250Beta() > -1 ? NumberFormatter.getInstance().formatString(Market.HKEX, MarketType.STOCK, DataField.PRICE, String.valueOf(response.getD250Beta())) : getResources().getString(R.string.fundamental_request_not_available));
    }

    /**
     * The dispatcher may call this off the main thread, so all work is posted to the handler
     * inherited from QuoteFragment before any view is touched.
     */
    @Override
    public void onMarketData(FundamentalResponse<MarketDataResponse> response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Status 1 counts as success at both the outer and the per-list level. Only the
                // first data item of a list is shown. hideLoading below runs whatever the outcome,
                // matching showLoading in onStart.
                if (response != null && response.getStatus() == 1) {
                    // Every list with status 1 and at least one data item redraws all three
                    // sections in turn, so when several lists qualify, the last one is what stays
                    // on screen.
                    ArrayList<FundamentalListDataResponse<MarketDataResponse>>  shariaResponse = response.getResponses();
                    if (shariaResponse != null) {
                        for (FundamentalListDataResponse<MarketDataResponse> fundamentalListDataResponse : shariaResponse) {
                            if (fundamentalListDataResponse.getData() != null && fundamentalListDataResponse.getData().size() > 0) {
                                if (fundamentalListDataResponse.getStatus() == 1) {
                                    MarketDataResponse quoteResponse = fundamentalListDataResponse.getData().get(0);
                                    // Each populate call must come before its update call, because
                                    // the update methods read the maps that populate just
                                    // replaced.
                                    populateStockInfo(quoteResponse);
                                    updateStockInfo(quoteResponse.getTradeCurrency(), quoteResponse.getParCurrency());
                                    populateTradeInfo(quoteResponse);
                                    updateTradeInfo(quoteResponse.getTradeCurrency());
                                    populateTechnicalIndicators(quoteResponse);
                                    updateTechnicalIndicators(quoteResponse.getTradeCurrency());
                                    showLastUpdate(quoteResponse.getLastUpdate());
                                    // Listeners must use exactly this action string and this extra
                                    // key to receive the last update value.
                                    Intent intent = new Intent("FUNDAMENTAL_LAST_UPDATE");
                                    intent.putExtra("LAST_UPDTAE", quoteResponse.getLastUpdate());
                                    LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
                                }
                            }
                        }
                    }
                }
                getParentActivity().hideLoading();
            }
        });
    }

    /**
     * Parses lastUpdate with the server date format, reformats it with the last update display
     * format and sets it through the sync_string_part_1 template. An empty lastUpdate leaves the
     * view unchanged. Any exception, including a parse failure, is only printed, so the previous
     * text stays.
     */
    private void showLastUpdate(String lastUpdate){
        try {
            if (!EmptyChecks.isEmpty(lastUpdate)) {
                SimpleDateFormat fromDateFormat = new SimpleDateFormat(getString(R.string.fundamental_stocks_etfs_client_reporting_server_date_format));
                SimpleDateFormat toDateFormat = new SimpleDateFormat(getString(R.string.fundamental_last_update_date_format));
                Date date;
                date = fromDateFormat.parse(lastUpdate);
                if (EmptyChecks.isEmpty(rtvLastUpdate)) {
                    rtvLastUpdate.setFittedText(getString(R.string.sync_string_part_1,toDateFormat.format( date)));
                }else{
                    // Only replace the shown time with a later one
                    if(date.after(toDateFormat.parse(rtvLastUpdate.getText().toString()))){
                        // The comparison above parses the whole current view text with the display
                        // format. If that parse throws, the catch below keeps the existing text.
                        rtvLastUpdate.setFittedText(getString(R.string.sync_string_part_1,toDateFormat.format( date)));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
