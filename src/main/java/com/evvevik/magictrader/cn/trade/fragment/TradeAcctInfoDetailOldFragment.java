/*
 * Shows a trading account summary for one market: portfolio value, cash figures and gain or loss,
 * plus a country flag and an account selector. Account data arrives through onResult and is
 * formatted in onAccountUpdate, which also subscribes the holdings of the chosen exchange for live
 * quotes. onEvent then prices each holding and sums the results into the market-cap and portfolio
 * totals. A local broadcast can change the exchange, which re-runs onAccountUpdate on the last
 * data set, and a selection dialog changes the account, with the choice coming back through
 * onStatusChanged.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeDataSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeOptions;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.quote.xml.QuoteUpdate;

import java.util.ArrayList;
import java.util.HashMap;

@Deprecated
public class TradeAcctInfoDetailOldFragment extends TradeMessageFragment implements View.OnClickListener, OnTradeListener,
        StatusListener, GeneralResultListener {

    /**
     * Quote fields sent with every subscription request. The list is static, so all instances
     * share it, and it is filled once when the class loads.
     */
    private static ArrayList<String> subscribeFields = new ArrayList<String>();

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    private Market market;
    /**
     * Trade-side exchange used as the key into the data set's groups. market is the display market
     * taken from the arguments or derived from this value.
     */
    private com.evvevik.magictrader.cn.common.trade.types.Market exchange;
    private BroadcastReceiver exchangeChangeReceiver;
    private IntentFilter exchangeChangeFilter;

    /**
     * Records filed under the current exchange in the last Ayers update. It is null until such an
     * update arrives, or when the update has no group for the exchange, and in that case onEvent
     * does nothing.
     */
    private ArrayList<OrderRecordBase> holdings;
    /**
     * Holds quantity times last price per order id. Entries are cleared whenever the holdings are
     * replaced, so the sum in onEvent covers only the ids of the current holdings.
     */
    private HashMap<String, Float> stockValues = new HashMap<String, Float>();

    private LinearLayout acctInfoGroup;

    private TextView tvExchangeName;

    static {
        subscribeFields.add("Q3");
    }

    @BindView(R.id.tv_acct_portfolio_label)
    AutoResizeTextView tvAcctPortfolioLabel;
    @BindView(R.id.tv_acct_country_label)
    AutoResizeTextView tvAcctCountryLabel;
    @BindView(R.id.tv_acct_portfolio_value)
    AutoResizeTextView tvAcctPortfolioValue;
    @BindView(R.id.tv_acct_stocks_market_cap_label)
    AutoResizeTextView tvAcctStocksMarketCapLabel;
    @BindView(R.id.tv_acct_stocks_market_cap)
    AutoResizeTextView tvAcctStocksMarketCap;
    @BindView(R.id.tv_acct_availble_cash_label)
    AutoResizeTextView tvAcctAvailbleCashLabel;
    @BindView(R.id.tv_acct_availble_cash)
    AutoResizeTextView tvAcctAvailbleCash;
    @BindView(R.id.tv_acct_freeze_cash_label)
    AutoResizeTextView tvAcctFreezeCashLabel;
    @BindView(R.id.tv_acct_freeze_cash)
    AutoResizeTextView tvAcctFreezeCash;
    @BindView(R.id.tv_acct_purchasing_power_label)
    AutoResizeTextView tvAcctPurchasingPowerLabel;
    @BindView(R.id.tv_acct_purchasing_power)
    AutoResizeTextView tvAcctPurchasingPower;
    @BindView(R.id.tv_acct_account_remains_label)
    AutoResizeTextView tvAcctAccountRemainsLabel;
    @BindView(R.id.tv_acct_account_remains)
    AutoResizeTextView tvAcctAccountRemains;
    @BindView(R.id.tv_acct_balance_label)
    AutoResizeTextView tvAcctBalanceLabel;
    @BindView(R.id.tv_acct_balance)
    AutoResizeTextView tvAcctBalance;
    @BindView(R.id.tv_acct_gain_loss_label)
    AutoResizeTextView tvAcctGainLossLabel;
    @BindView(R.id.tv_acct_gain_loss)
    AutoResizeTextView tvAcctGainLoss;
    @BindView(R.id.tv_acct_gain_loss_pct)
    AutoResizeTextView tvAcctGainLossPct;

    @BindView(R.id.ll_acct_info_detail)
    LinearLayout llAcctInfoDetail;

    @BindView(R.id.iv_acct_country)
    ImageView ivAcctCountry;

    /**
     * Last data set given to onAccountUpdate. An exchange change reuses it, so the screen can be
     * recomputed without new data.
     */
    private TradeDataSet accountInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trade_acct_info_detail_old, container, false);
        // Binding must come before initLabels, which writes to the bound views.
        unbinder = ButterKnife.bind(this, rootView);

        // With no arguments, market stays null. initLabels below switches on market, so the
        // arguments must carry TRADE_MARKET.
        if(getArguments() != null) {
            exchange = (com.evvevik.magictrader.cn.common.trade.types.Market) getArguments().getSerializable("TRADE_EXCHANGE");
            market = (Market) getArguments().getSerializable("TRADE_MARKET");
        }

        acctInfoGroup = (LinearLayout) rootView.findViewById(R.id.ll_acct_info_group);
        // Selector is only active when there is more than one option
        if(TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion()) != null &&
                TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion()).size() > 1) {
            acctInfoGroup.setOnClickListener(this);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so the row's layout does not
            // shift when there is nothing to choose.
            acctInfoGroup.findViewById(R.id.iv_acct_selector_arrow).setVisibility(View.INVISIBLE);
        }
        tvExchangeName = (TextView) acctInfoGroup.findViewById(R.id.tv_exchange_name);

        initLabels();

        // Exchange changing
        exchangeChangeFilter = new IntentFilter();
        exchangeChangeFilter.addAction("TRADE_CHANGE_EXCHANGE");
        // The receiver is only built here. registerReceivers attaches it later, so the exchange
        // can change only while the fragment is registered.
        exchangeChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("TRADE_CHANGE_EXCHANGE")) {
                    exchange = (com.evvevik.magictrader.cn.common.trade.types.Market) intent.getSerializableExtra("TRADE_EXCHANGE");
                    market = MarketCodeConverter.getInstance().fromTradeMarket(exchange);
                    tvAcctPortfolioLabel.setFittedText(getString(R.string.acct_portfolio_label, getMarketLabel(market)));
                    updateCountryFlag();

                    // Re-running with the stored data regroups the holdings under the new exchange
                    // and resubscribes their quotes. If no data has arrived yet, accountInfo is
                    // null, fails the instanceof check in onAccountUpdate, and only the label and
                    // flag change.
                    onAccountUpdate(accountInfo, exchange);
                }
            }
        };

        return rootView;
    }

    private void initLabels() {
        tvAcctPortfolioLabel.setFittedText(getString(R.string.acct_portfolio_label, getMarketLabel(market)));
        tvAcctGainLossLabel.setText(R.string.acct_gain_loss_label);
        tvExchangeName.setText(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()));

        llAcctInfoDetail.setOnClickListener(this);
    }

    private String getMarketLabel(Market market) {
        switch(market) {
            case HKEX:
                return getString(R.string.market_hk);
            default:
                return getString(R.string.market_hk);
        }
    }

    /**
     * Markets not listed leave the previous flag and label in place. This runs from onResume and
     * after each exchange change.
     */
    private void updateCountryFlag() {
        switch (market) {
            case HKEX:
                ViewStyler.setImageRes(ivAcctCountry, getParentActivity(), R.attr.flag_hk);
                tvAcctCountryLabel.setText(R.string.acct_country_hk);
                break;
            case SH_N_CONNECT:
            case SZ_N_CONNECT:
                ViewStyler.setImageRes(ivAcctCountry, getParentActivity(), R.attr.flag_cn);
                tvAcctCountryLabel.setText(R.string.acct_country_cn);
                break;
            case USEX:
                ViewStyler.setImageRes(ivAcctCountry, getParentActivity(), R.attr.flag_us);
                tvAcctCountryLabel.setText(R.string.acct_country_us);
                break;
            default:
                break;
        }
    }

    /**
     * The work is posted to the handler, as in onEvent, so the shared fields and the views are
     * touched only inside these Runnables. A data set that is not an AyersTradeRecord is stored
     * but changes no view and no subscription.
     */
    public void onAccountUpdate(final TradeDataSet dataSet, final com.evvevik.magictrader.cn.common.trade.types.Market exchange) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                accountInfo = dataSet;
                if(dataSet instanceof AyersTradeRecord) {
                    // Each figure is a string read from the record and formatted as a stock price
                    // for the current market.
                    tvAcctPortfolioValue.setFittedText(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, ((AyersTradeRecord) dataSet).getDate()));
                    tvAcctAvailbleCash.setFittedText(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, ((AyersTradeRecord) dataSet).getDate()));
                    tvAcctAccountRemains.setFittedText(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, ((AyersTradeRecord) dataSet).getType()));
                    tvAcctBalance.setFittedText(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, ((AyersTradeRecord) dataSet).getDate()));
                    tvAcctFreezeCash.setFittedText(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, ((AyersTradeRecord) dataSet).getTime()));
                    tvAcctPurchasingPower.setFittedText(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, ((AyersTradeRecord) dataSet).getTitle()));

                    // Only holdings filed under the given exchange count. Clearing stockValues
                    // drops the prices of ids from earlier holdings, so later sums cover only
                    // these.
                    holdings = dataSet.getGroupSet().getGroups().get(exchange);
                    stockValues.clear();
                    ArrayList<String> instruments = new ArrayList<String>();
                    if (holdings != null && holdings.size() > 0) {
                        // Order ids are deduplicated, so several records sharing an id lead to a
                        // single quote request for it.
                        for (OrderRecordBase holding : holdings) {
                            if (!instruments.contains(holding.getOrderId())) {
                                instruments.add(holding.getOrderId());
                            }
                        }
                    }
                    // An empty list makes subscribeQuotes return without sending anything.
                    subscribeQuotes(instruments);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        updateCountryFlag();
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.TRADE_ACCT_DETAIL;
    }

    /**
     * This uses the receiver and filter built in onCreateView, so it must run after the view
     * exists. Each registration here has a matching removal in unregisterReceivers.
     */
    @Override
    public void registerReceivers() {
        TradeDispatcher.getInstance().addProfileInfoListener(AppSettings.getInstance().getTradeRegion(), this);
        EventBus.getInstance().addListener(this);

        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(exchangeChangeReceiver, exchangeChangeFilter);
    }

    @Override
    public void unregisterReceivers() {
        TradeDispatcher.getInstance().removeProfileInfoListener(AppSettings.getInstance().getTradeRegion(), this);
        EventBus.getInstance().removeListener(this);

        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(exchangeChangeReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    @Override
    public void onResult(BrokerType type, TradeDataSet accountInfo) {
        if(accountInfo.isLoaded()) {
            showResult(type, accountInfo.getHeader(), accountInfo.getFooter());
        } else if(type.equals(BrokerType.AYERS)) {
            onAccountUpdate(accountInfo, exchange);
        }
    }

    /**
     * Sends one request covering all instruments, with the fields in subscribeFields, tagged with
     * the exchange code of the current market. Either failure is printed and not rethrown.
     */
    private void subscribeQuotes(ArrayList<String> instruments) {
        if(instruments != null && instruments.size() > 0) {
            try {
                RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(),
                        Session.getInstance().getQuoteServiceUserId(),
                        Session.getInstance().getTgt(),
                        LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                        instruments,
                        subscribeFields,
                        false,
                        MarketCodeConverter.getInstance().toExchangeCode(market));
            } catch (LibraryNotLoadedException error) {
                error.printStackTrace();
            } catch (AppException error) {
                error.printStackTrace();
            }
        }
    }

    @Override
    public void onEvent(final QuoteUpdate quoteUpdate) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(holdings != null && holdings.size() > 0) {
                    // A holding is priced only when the update has its id with a positive last
                    // price. Otherwise any earlier entry for that id is kept. Records that share
                    // an id write to the same key, so the later record wins.
                    for (OrderRecordBase holding : holdings) {
                        if (quoteUpdate.getQuoteMap().get(holding.getOrderId()) != null &&
                                quoteUpdate.getQuoteMap().get(holding.getOrderId()).getLastPrice() > 0.0F) {
                            stockValues.put(holding.getOrderId(), Float.valueOf(holding.getQuantity()) *
                                    quoteUpdate.getQuoteMap().get(holding.getOrderId()).getLastPrice());
                        }
                    }

                    // For example, 200 shares at 3.5 and 100 shares at 10.0 give entries of 700
                    // and 1000, so stocksValue is 1700. With an account-remains string of "500" on
                    // the record, the portfolio then shows 2200.
                    double stocksValue = 0;
                    for (Float value : stockValues.values()) {
                        stocksValue += value;
                    }
                    tvAcctStocksMarketCap.setFittedText(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(stocksValue)));
                    double totalValue = stocksValue;
                    if(accountInfo instanceof AyersTradeRecord) {
                        // The account-remains string is parsed here. A non-numeric value throws
                        // NumberFormatException and ends this Runnable after the market cap is
                        // shown but before the portfolio value is set.
                        totalValue = totalValue + Double.valueOf(((AyersTradeRecord) accountInfo).getType());
                    }
                    tvAcctPortfolioValue.setFittedText(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(totalValue)));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping the detail area opens the main account page. Tapping the account group opens the
        // account picker, which onCreateView wires only when there are several orders.
        if(v.equals(llAcctInfoDetail)) {
            sendFragmentSwitch(FragmentId.TRADE_MAIN_ACCT, null);
        } else if(v.equals(acctInfoGroup)) {
            ArrayList<TradeOptions> orders = TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion());
            // Items follow the order of the orders list, so onStatusChanged can map the chosen
            // position back into the same list. With no list, the current account code is the only
            // item.
            ArrayList<String> subItems = new ArrayList<String>();
            if(orders == null) {
                subItems.add(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()));
            } else {
                for (int i = 0, len = orders.size(); i < len; i++) {
                    subItems.add(orders.get(i).getCode());
                }
            }
            int[] subPageLocation = new int[2];
            acctInfoGroup.getLocationOnScreen(subPageLocation);

            int selectedItem = MenuConfig.getInstance().getSelectedItem();
            int selectedPage = MenuConfig.getInstance().getSelectedPage();

            // The group's screen position is offset by the menu config values. For example, a
            // location of (40, 300) with selectedItem 0 and selectedPage 25 gives 40 and 275.
            int menuLeft = subPageLocation[0] - selectedItem;
            int menuRight = subPageLocation[1] - selectedPage;


            // This fragment is the dialog's listener, so the pick arrives in onStatusChanged. The
            // current account code is passed as the preselected item.
            new SelectionDialog(getParentActivity(), (byte) 100, menuLeft, menuRight,
                    acctInfoGroup.getMeasuredWidth(), acctInfoGroup.getMeasuredHeight(),
                    R.layout.selection_dialog, R.layout.selection_dialog_item, R.id.iv_acct_selector_arrow,
                    subItems, TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()),
                    TradeAcctInfoDetailOldFragment.this).show();
        }
    }

    @Override
     public void onStatusChanged(byte keyCode, int subItemPos, String data) {
        TradeOptions selectedOption;

        // subItemPos indexes the same orders list the dialog was built from. If that list is null,
        // the current account is selected again instead.
        if(TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion()) != null) {
            selectedOption = TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion()).get(subItemPos);
        } else {
            selectedOption = TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion());
        }

        if(selectedOption != null) {
            // The options and the code are both set before the screen switch. The switch pushes
            // the current page onto the back stack and redraws the current screen with the new
            // account.
            TradeDispatcher.getInstance().setTradeOptions(AppSettings.getInstance().getTradeRegion(), selectedOption);
            TradeDispatcher.getInstance().setAccountCode(AppSettings.getInstance().getTradeRegion(), selectedOption.getCode());

            getParentActivity().switchScreen(getParentActivity().getCurrentScreen(), BackPageStack.pushCurrentPage(getParentActivity()));
        }
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle extras) {
    }
}
