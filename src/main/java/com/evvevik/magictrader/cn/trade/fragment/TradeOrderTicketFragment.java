/*
 * Runs a stock order ticket: it takes a market and symbol from its arguments, loads the instrument
 * on resume, fills price, quantity, lot size, name and price steps from quote replies, and sends
 * the order to the trade dispatcher. Outside the US market, loadInstrument requests a quote
 * snapshot; for HK on a streaming feed it also subscribes to the streaming server, whose messages
 * arrive through the onMessage overloads, while other feeds answer through onEvent. Step buttons,
 * the custom numeric keyboard and editor actions change price and quantity, and each change
 * recomputes total = price × quantity. The buy and quote labels either place the order directly or
 * send it for a check, whose reply onTradeInfoResult shows in a confirmation dialog.
 * registerReceivers and unregisterReceivers pair the listeners and the local broadcast receiver by
 * the same market and feed test. currentSymbol is the shared key: quote replies must match it, and
 * onStop empties it so later updates are dropped.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.dialog.SelectionDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.listener.StatusListener;
import com.evvevik.magictrader.cn.common.trade.callback.KeyAckListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoCancel2Listener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoResult2Listener;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeInformation;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeOptions;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.OrderType;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.trade.R;
import com.evvevik.magictrader.cn.trade.dialog.OrderConfirmDialog;
import com.evvevik.magictrader.cn.trade.display.TradeDisplayHelper;
import com.evvevik.magictrader.cn.trade.field.OrderTextFormatter;
import com.evvevik.magictrader.ui.keyboard.NumericKeyboardDialog;
import com.evvevik.magictrader.ui.keyboard.BaseKeyboardDialog.Key;
import com.evvevik.magictrader.ui.keyboard.NumericKeyboardDialog.KeyboardListener;
import com.evvevik.magictrader.ui.keyboard.view.CursorEditText;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.quote.model.Curve;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.chart.model2.LevelTable;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.feed.message.InstrumentSnapshot;
import com.evvevik.feed.message.PriceUpdate;
import com.evvevik.feed.message.QuotePacket;
import com.evvevik.feed.message.QuoteUpdate;
import com.evvevik.stream.listener.ChartListener;
import com.evvevik.stream.listener.LogoutNoticeListener;
import com.evvevik.stream.listener.PositionListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One class takes clicks, touches, editor actions, keyboard keys, streaming messages, trade
 * callbacks and selection-dialog results. The two selection dialogs report back through
 * onStatusChanged, told apart by the request codes declared below.
 */
public class TradeOrderTicketFragment extends TradeMessageFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener, OnTradeListener, LogoutNoticeListener, PositionListener, ChartListener, StatusListener, KeyAckListener, TradeInfoResult2Listener, TradeInfoCancel2Listener, KeyboardListener
{
	/**
	 * Field codes sent with RequestDispatcher.sendRequest when the quote is not streamed.
	 */
	private static ArrayList<String> extendedOrderCodes = new ArrayList<String>();
	/**
	 * Fills the static list once per class load. All instances share the list, and only this block
	 * adds to it. The codes go to the quote request in the order added here.
	 */
	static
	{
		extendedOrderCodes.add("Q3");
		extendedOrderCodes.add("Q4");
		extendedOrderCodes.add("Q11");
		extendedOrderCodes.add("Q12");
		extendedOrderCodes.add("A3");
		extendedOrderCodes.add("A4");
		extendedOrderCodes.add("Q5");
		extendedOrderCodes.add("A8");
	}

	/**
	 * Passed to SelectionDialog and returned as requestCode in onStatusChanged, where the
	 * resultCode is then read as an index into the order-type list or the account list.
	 */
	private static final byte ORDERTYPE_REQUEST_CODE = 101;
	private static final byte ACCOUNT_REQUEST_CODE = 102;

	private ImageView marketIcon;
	private AutoResizeTextView marketNameText;
	private LinearLayout accountLayout;
	private TextView accountNameText;
	private AutoResizeTextView symbolLabel;
	private CursorEditText symbolInput;
	private LinearLayout symbolLayout;
	private LinearLayout orderTypeLayout;
	private AutoResizeTextView priceLabel;
	private View orderTypeArrow;
	private TextView orderTypeText;
	private AutoResizeTextView priceStepLabel;
	private AutoResizeTextView upperSpreadText;
	private AutoResizeTextView lowerSpreadText;
	private ImageView priceUpButton;
	private ImageView priceDownButton;
	private CursorEditText priceInput;
	private AutoResizeTextView quantityLabel;
	private ImageView quantityUpButton;
	private ImageView quantityDownButton;
	private CursorEditText quantityInput;
	private AutoResizeTextView instrumentNameText;
	private AutoResizeTextView lotSizeText;
	private AutoResizeTextView amountLabel;
	private AutoResizeTextView totalValueText;
	private AutoResizeTextView buyButton;
	private AutoResizeTextView quoteLabel;
	private RelativeLayout contentLayout;
	private TextView warningText;

	/**
	 * Market identifier passed to every CommandSender subscribe and unsubscribe call and to the
	 * ListenerHub registrations. It is not reassigned in this class.
	 */
	private byte marketId = 9;
	/**
	 * Set by loadInstrument (formatted for non-US markets, as given for US) and by the buy and
	 * quote clicks (raw input text). onStop empties it. Quote replies are matched against it, and
	 * streaming code parses it as an integer.
	 */
	private String currentSymbol;
	private String currentInstrumentName;
	/**
	 * Last quote reply whose symbol matched currentSymbol, stored by the runnable in onEvent.
	 */
	private StockQuote currentQuote;
	/**
	 * Quote handed in through setQuote; onEvent falls back to it when called with a null update.
	 */
	private StockQuote pendingQuote;
	private Market market = Market.HKEX;
	/**
	 * Quantity step. Zero means unknown: the quantity buttons and the quantity editor action do
	 * nothing until it is positive. It is 1 for US, and otherwise comes from the quote lot size or
	 * the snapshot tick record.
	 */
	private long lotSize;
	/**
	 * Step table chosen by the quote's spread type from the market snapshot; formatSpread uses it
	 * when the market is not on a streaming feed.
	 */
	private Curve spreadTable;
	/**
	 * Step table for the streaming feed, taken from the quote detail when loadInstrument
	 * subscribes an HK symbol.
	 */
	private LevelTable streamingSpreadTable;
	private IntentFilter broadcastFilter;
	private BroadcastReceiver dataReceiver;
	/**
	 * Latest streaming quote and price for the current symbol; clearOrderFields resets both to
	 * null.
	 */
	private QuoteUpdate streamingQuote;
	private PriceUpdate streamingPrice;
	/**
	 * Last bid-side and other-side packets, kept by the QuotePacket overload of onMessage.
	 */
	private QuotePacket primaryOrderUpdate;
	private QuotePacket secondaryOrderUpdate;
	private boolean pendingRefresh = false;
	/**
	 * The keyboard currently shown, if any; each dismiss listener sets it back to null.
	 */
	private NumericKeyboardDialog keyboardDialog = null;

	/**
	 * Null until onKeyAck or a selection sets it. AUCTION_ORDER is the only type that lets an
	 * order go out with an empty price.
	 */
	private OrderType orderType = null;

	/**
	 * onKeyAck replaces it with the broker's list for this market. The order-type dialog lists it
	 * in the same order, so a selection index maps straight back into it.
	 */
	private ArrayList<OrderType> orderTypes = new ArrayList<OrderType>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_trade_order_ticket, container, 
				false);
		bindViews(view);
		// Without arguments the market keeps its HKEX default and the symbol input stays empty.
		if(getArguments() != null) 
		{
			market = (Market)getArguments().getSerializable("TRADE_ORDER_MARKET");
			symbolInput.setText(getArguments().getString("TRADE_ORDER_SYMBOL", ""));
		}
		// The symbol can then be changed only through code paths such as the arguments, the chart
		// broadcast or the custom keyboard, and not by typing into it directly.
		symbolInput.setEnabled(false);
		// The click listener makes the root clickable, so taps on empty areas are consumed here;
		// onClick matches no branch for the root and does nothing.
		view.setOnClickListener(this);
		showAccountName();
		setupOrderButtons();
		setupPriceAndQuantityControls();
		setupSymbolInput();
		
		// Only the filter and receiver are built here; registerReceivers registers them and
		// unregisterReceivers removes them.
		broadcastFilter = new IntentFilter();
		broadcastFilter.addAction("DATA_REFRESH");
		broadcastFilter.addAction("TRADE_COPY_PRICE");
		broadcastFilter.addAction("REQUEST_NEW_PRICE_CHART");
		dataReceiver = new BroadcastReceiver() 
		{
			@Override
			public void onReceive(Context context, Intent intent) 
			{
				// Reloads the symbol already held in currentSymbol. After onStop it is empty, so a
				// refresh does nothing until the next resume loads a symbol.
				if(intent.getAction().equals("DATA_REFRESH"))
				{
					if(!EmptyChecks.isEmpty(currentSymbol)) 
					{
						loadInstrument(currentSymbol);
					}
				}
				else if(intent.getAction().equals("TRADE_COPY_PRICE"))
				{
					if(priceInput != null)
					{
						// The price comes in an extra whose key equals the action name. The total
						// is recomputed even when the price view is missing.
						setFormattedPrice((EditText)priceInput, intent.getStringExtra("TRADE_COPY_PRICE"));
					}
					updateTotalValue();
				}
				else if(intent.getAction().equals("REQUEST_NEW_PRICE_CHART"))
				{
					// The symbol is replaced only when the input already holds text. No reload
					// follows; the new symbol is loaded on the next resume or confirm.
					if(!EmptyChecks.isEmpty(symbolInput))
					{
						symbolInput.setText(intent.getStringExtra("INSTRUMENT_SYMBOL"));
					}
				}
			}
		};
		
		return view;
	}
	
	/**
	 * accountNameText and orderTypeText share the control_label id but are looked up inside
	 * different parent layouts, so they are two distinct views.
	 */
	private void bindViews(View view)
	{
		marketIcon = (ImageView)view.findViewById(R.id.view_trade_order_ticket_market_icon);
		marketNameText = (AutoResizeTextView)view.findViewById(R.id.view_trade_order_ticket_market_text);
		accountLayout = (LinearLayout)view.findViewById(R.id.view_trade_order_ticket_account_layout);
		accountLayout.setOnClickListener(this);
		accountNameText = (TextView)accountLayout.findViewById(R.id.control_label);
		symbolLabel = (AutoResizeTextView)view.findViewById(R.id.trade_order_ticket_symbol_label_left);
		symbolInput = (CursorEditText)view.findViewById(R.id.trade_order_ticket_symbol_input);
		symbolLayout = (LinearLayout)view.findViewById(R.id.trade_order_ticket_symbol_layout);
		orderTypeLayout = (LinearLayout)view.findViewById(R.id.view_trade_order_ticket_order_type_layout);
		priceLabel = (AutoResizeTextView)view.findViewById(R.id.trade_order_ticket_price_label_left);
		orderTypeArrow = orderTypeLayout.findViewById(R.id.control_arrow);
		orderTypeText = (TextView)orderTypeLayout.findViewById(R.id.control_label);
		priceStepLabel = (AutoResizeTextView)view.findViewById(R.id.trade_order_ticket_price_step_label);
		upperSpreadText = (AutoResizeTextView)view.findViewById(R.id.trade_order_suggested_spread_label_right);
		lowerSpreadText = (AutoResizeTextView)view.findViewById(R.id.trade_order_suggested_spread_label);
		priceUpButton = (ImageView)view.findViewById(R.id.trade_order_ticket_price_up_button);
		priceDownButton = (ImageView)view.findViewById(R.id.trade_order_ticket_price_down_button);
		priceInput = (CursorEditText)view.findViewById(R.id.trade_order_ticket_price_input);
		quantityLabel = (AutoResizeTextView)view.findViewById(R.id.trade_order_ticket_quantity_label_left);
		quantityUpButton = (ImageView)view.findViewById(R.id.trade_order_ticket_quantity_up_button);
		quantityDownButton = (ImageView)view.findViewById(R.id.trade_order_ticket_quantity_down_button);
		quantityInput = (CursorEditText)view.findViewById(R.id.trade_order_ticket_quantity_input);
		lotSizeText = (AutoResizeTextView)view.findViewById(R.id.trade_lotsize_label);
		instrumentNameText = (AutoResizeTextView)view.findViewById(R.id.trade_order_ticket_label_center);
		amountLabel = (AutoResizeTextView)view.findViewById(R.id.trade_order_ticket_total_label_left);
		totalValueText = (AutoResizeTextView)view.findViewById(R.id.trade_order_ticket_total_input);
		buyButton = (AutoResizeTextView)view.findViewById(R.id.trade_order_ticket_label_cancel);
		quoteLabel = (AutoResizeTextView)view.findViewById(R.id.trade_order_ticket_label_right);
		contentLayout = (RelativeLayout)view.findViewById(R.id.view_pager_layout);
		warningText = (TextView)view.findViewById(R.id.trade_login_bottom_small_text);
	}
	
	/**
	 * Shows the account code of the current trade region; onStatusChanged updates the same label
	 * after an account switch.
	 */
	private void showAccountName()
	{
		accountNameText.setText(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()));
	}

	/**
	 * Markets other than HK, US and the two connect markets leave the flag and name as they were.
	 */
	private void updateMarketUi()
	{
		switch(market)
		{
		case HKEX:
			ViewStyler.setImageRes(marketIcon, getParentActivity(), R.attr.flag_default_hk);
			marketNameText.setText(R.string.view_trade_order_ticket_market_hk);
			break;
		case USEX:
			ViewStyler.setImageRes(marketIcon, getParentActivity(), R.attr.flag_default_us);
			marketNameText.setText(R.string.view_trade_order_ticket_market_us);
			break;
		case SH_N_CONNECT:
		case SZ_N_CONNECT:
			ViewStyler.setImageRes(marketIcon, getParentActivity(), R.attr.flag_default_china);
			marketNameText.setText(R.string.view_trade_order_ticket_market_fc);
			break;
		default: break;
		}
	}

	private void setupSymbolInput()
	{
		symbolLabel.setText(R.string.trade_order_ticket_symbol_label);
		symbolInput.setHint(R.string.trade_order_ticket_symbol_hint);
		symbolInput.setOnTouchListener(this);
		symbolInput.setOnEditorActionListener(this);
	}

	private void setupPriceAndQuantityControls()
	{
		priceLabel.setText(R.string.trade_order_ticket_price_label);
		priceInput.setOnEditorActionListener(this);
		priceInput.setOnTouchListener(this);
		quantityInput.setOnEditorActionListener(this);
		quantityInput.setOnTouchListener(this);

		priceStepLabel.setText(R.string.trade_order_ticket_price_step_label);
		priceDownButton.setOnClickListener(this);
		priceUpButton.setOnClickListener(this);
		quantityLabel.setText(R.string.trade_order_ticket_quantity_label);
		quantityDownButton.setOnClickListener(this);
		quantityUpButton.setOnClickListener(this);
	}

	/**
	 * The buy and quote labels both go to onClick, which sends the same order fields with a
	 * different boolean.
	 */
	private void setupOrderButtons()
	{
		amountLabel.setText(R.string.trade_order_ticket_total_label_left);
		buyButton.setText(R.string.trade_order_ticket_label_center);
		quoteLabel.setText(R.string.trade_order_ticket_label_cancel);

		buyButton.setOnClickListener(this);
		quoteLabel.setOnClickListener(this);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The symbol argument is applied once and then removed, so later calls do not reapply it.
		// The market stays, as onCreateView reads it again when the view is made anew (the screen
		// recreated). The market is replaced here only when a symbol was supplied.
		if (getArguments() != null) 
		{
			// Returns null once the key has been removed, so the block only sets symbol and market
			// on the first start after the arguments were supplied.
			String targetSymbol = getArguments().getString("TRADE_ORDER_SYMBOL");
			if (!EmptyChecks.isEmpty(targetSymbol)) 
			{
				symbolInput.setText(targetSymbol);
				market = (Market)getArguments().getSerializable("TRADE_ORDER_MARKET");
			}
			getArguments().remove("TRADE_ORDER_SYMBOL");
		}
	}

	/**
	 * Steps run in order: market flag, price-type config and account requests, then a load of any
	 * symbol already in the input.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		updateMarketUi();
		applyPriceTypeConfig();
		if (!EmptyChecks.isEmpty(symbolInput)) 
		{
			loadInstrument(symbolInput.getText().toString());
		}
		if (getArguments() != null) 
		{
			// By now onStart has removed the symbol key, so getString returns its empty default
			// here. A symbol set at this point would not be loaded until the next resume.
			if (EmptyChecks.isEmpty(symbolInput)) 
			{
				symbolInput.setText(getArguments().getString("TRADE_ORDER_SYMBOL", ""));
			}
		}
		// The warning shows when the current account cannot trade this market, as judged by
		// isAccountTradable.
		if (!isAccountTradable(TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()))) 
		{
			warningText.setVisibility(View.VISIBLE);
			warningText.setOnClickListener(this);
		}
		else
		{
			warningText.setVisibility(View.GONE);
			warningText.setOnClickListener(null);
		}
	}
	
	/**
	 * With currentSymbol empty, streaming messages, quote replies and DATA_REFRESH broadcasts are
	 * all ignored until onResume loads a symbol again.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		currentSymbol = "";
	}

	/**
	 * US: no request is sent; steps are cleared and the lot size is fixed at 1. Other markets: the
	 * old subscription is dropped, the symbol is formatted and a quote request is sent. HK on a
	 * streaming feed then subscribes to quote, detail, both depth sides and fields. Every other
	 * case sends a second request with the extended field codes.
	 */
	private void loadInstrument(String symbol)
	{
		if (!EmptyChecks.isEmpty(symbol)) 
		{
			if (market.equals(Market.USEX)) 
			{
				upperSpreadText.setFittedText("");
				lowerSpreadText.setFittedText("");

				lotSize = 1;
				lotSizeText.setFittedText(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.LOT_SIZE, String.valueOf(lotSize)));

				currentSymbol = symbol;
			}
			else
			{
				// requestMarketData unsubscribes the previous currentSymbol, so it has to run
				// before the next statement replaces that symbol.
				if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) 
				{
					requestMarketData();
				}
				currentSymbol = NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SYMBOL, symbol);

				ArrayList<String> symbols = new ArrayList<String>();
				symbols.add(currentSymbol);
				try 
				{
					// This first request carries no field list and is sent for every non-US
					// market, before the streaming or extended branch.
					RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(), LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), symbols, MarketCodeConverter.getInstance().toExchangeCode(market));
					if (market.equals(Market.HKEX) && AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) 
					{
						// Each streaming call parses the symbol as an integer. A non-numeric
						// symbol throws NumberFormatException, which is caught below, and the
						// remaining subscriptions are skipped.
						CommandSender.getInstance().subscribeQuote((byte) 2, marketId, Integer.valueOf(currentSymbol));
						CommandSender.getInstance().subscribeDetail((byte) 2, marketId, Integer.valueOf(currentSymbol));
						// Depth is subscribed twice, once with true and once with false, each for
						// 10 levels.
						CommandSender.getInstance().subscribeDepth((byte) 2, marketId, true, (byte) 10, Integer.valueOf(currentSymbol));
						CommandSender.getInstance().subscribeDepth((byte) 2, marketId, false, (byte) 10, Integer.valueOf(currentSymbol));
						CommandSender.getInstance().subscribeFields((byte) 2, marketId, Integer.valueOf(currentSymbol), true, false, false, false, false);
						// The step table is read from the quote detail's points map under key 1;
						// formatSpread uses it on the streaming path.
						streamingSpreadTable = StreamingQuoteManager.getInstance(getParentActivity()).getQuoteDetail(market).getPointsByType().get((byte) 1);
					}
					else
					{
						RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(), LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), symbols, extendedOrderCodes, false, MarketCodeConverter.getInstance().toExchangeCode(market));
					}
				} catch (LibraryNotLoadedException e) {
					e.printStackTrace();
				} catch (AppException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (ConnectionNotExistException e)
				{
					e.printStackTrace();
					reconnectStreaming();
				}
			}
		}
	}

	/**
	 * Despite its name, it unsubscribes the quote and the detail feed for currentSymbol. Each call
	 * has its own try, so a missing connection on the first still lets the second run. A
	 * non-numeric symbol skips both through the outer catch.
	 */
	private void requestMarketData()
	{
		if (!EmptyChecks.isEmpty(currentSymbol)) 
		{
			try 
			{
				try
				{
					CommandSender.getInstance().unsubscribeQuote((byte) 2, marketId, Integer.valueOf(currentSymbol));
				} catch (ConnectionNotExistException e)
				{
					reconnectStreaming();
				}
				try
				{
					CommandSender.getInstance().unsubscribeDetail((byte) 2, marketId, Integer.valueOf(currentSymbol));
				} catch (ConnectionNotExistException e)
				{
					reconnectStreaming();
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	private void applyPriceTypeConfig()
	{
		// The raw map holds one entry: the trade-market code of this market mapped to its
		// price-type array from resources.
		HashMap marketPriceTypeMap = new HashMap();
		int[] customPriceTypes = null;
		switch(market)
		{
		case HKEX: customPriceTypes = getResources().getIntArray(R.array.custom_price_types_hk); break;
		case USEX: customPriceTypes = getResources().getIntArray(R.array.custom_price_types_us); break;
		default: customPriceTypes = new int[0]; break;
		}
		marketPriceTypeMap.put(MarketCodeConverter.getInstance().toTradeMarket(market), customPriceTypes);
		// Markets other than HK and US submit an empty price-type array. The account summary
		// and the positions are requested again after each submit.
		TradeDispatcher.getInstance().submitBatch(AppSettings.getInstance().getTradeRegion(), marketPriceTypeMap, true);
		// Runs on every onResume, so each resume sends the config batch and both requests again.
		TradeDispatcher.getInstance().requestAccountSummary(AppSettings.getInstance().getTradeRegion());
		TradeDispatcher.getInstance().requestPositions(AppSettings.getInstance().getTradeRegion());
	}

	@Override
	public FragmentId getFragmentId()
	{
		return FragmentId.TRADE_ORDER_TICKET_MAIN;
	}
	
	@Override
	public void registerReceivers()
	{
		// HK on a streaming feed registers with ListenerHub under marketId; every other case uses
		// the EventBus. The trade listeners are registered per trade region in both cases.
		if(market.equals(Market.HKEX) && AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING)
		{
			ListenerHub.getInstance().addChartListener(marketId, this);
			ListenerHub.getInstance().addLogoutNoticeListener(marketId, this);
			ListenerHub.getInstance().addPositionListener(marketId, this);
		}
		else
		{
			EventBus.getInstance().addListener(this);
		}
		TradeDispatcher.getInstance().addConfigUpdateListener(AppSettings.getInstance().getTradeRegion(), this);
		TradeDispatcher.getInstance().addNewOrderCheckListener(AppSettings.getInstance().getTradeRegion(), this);
		TradeDispatcher.getInstance().addNewOrderReplyListener(AppSettings.getInstance().getTradeRegion(), this);
		LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(dataReceiver, broadcastFilter);

	}

	@Override
	public void unregisterReceivers()
	{
		// The market and feed test is evaluated again here, so removal takes the same branch as
		// registration only while both stay unchanged in between.
		if(market.equals(Market.HKEX) && AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING)
		{
			ListenerHub.getInstance().removeChartHandler(this);
			ListenerHub.getInstance().removeLogoutNoticeHandler(this);
			ListenerHub.getInstance().removePositionHandler(this);
		}
		else
		{
			EventBus.getInstance().removeListener(this);
		}
		TradeDispatcher.getInstance().removeConfigUpdateListener(AppSettings.getInstance().getTradeRegion(), this);
		TradeDispatcher.getInstance().removeNewOrderCheckListener(AppSettings.getInstance().getTradeRegion(), this);
		TradeDispatcher.getInstance().removeNewOrderReplyListener(AppSettings.getInstance().getTradeRegion(), this);
		// Matches the registration of the same receiver in registerReceivers.
		LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(dataReceiver);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Unsubscribes whenever this market's feed is streaming, not only for HK.
		if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) 
		{
			requestMarketData();
		}
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	/**
	 * Returns the price step as text. US: 0.0001 below 1, 0.01 above 1, and at exactly 1 it
	 * returns 0.01 up and 0.0001 down, so 1 steps to 1.01 or 0.9999. Other markets look up the
	 * step at the price for up moves. For down moves they look up the step at price minus that
	 * step, i.e. the band just below. "0" means no step was found.
	 */
	private String formatSpread(float price, boolean isUpper)
	{
		if(market.equals(Market.USEX))
		{
			if(price < 1)
			{
				return String.valueOf("0.0001");
			}
			else if(price == 1)
			{
				return isUpper ? String.valueOf("0.01") : String.valueOf("0.0001");
			}
			else
			{
				return String.valueOf("0.01");
			}
		}
		else
		{
			if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market)))
			{
				if(isUpper)
				{
					// Up step: the level found for the price itself. A non-positive result becomes
					// "0", so adding it leaves the price unchanged.
					float upper = streamingSpreadTable.findNextLevel(price);
					if(upper > 0)
					{
						return String.valueOf(upper);
					}
					else
					{
						return "0";
					}
				}
				else
				{
					float upper = streamingSpreadTable.findNextLevel(price);
					if(upper > 0)
					{
						// Down step: looked up one step below the price. If the table gave 0.02 at
						// 10 and 0.01 at 9.98, moving down from 10 would subtract 0.01.
						float lower = streamingSpreadTable.findNextLevel(price - upper);
						if(lower > 0)
						{
							return String.valueOf(lower);
						}
					}
				}
			}
			else if(spreadTable != null)
			{
				if(isUpper)
				{
					// Same two-lookup rule as the streaming branch, using the snapshot table
					// picked by the quote's spread type.
					float upper = spreadTable.lookupSegment(price);
					if(upper > 0)
					{
						return String.valueOf(upper);
					}
				}
				else
				{
					float upper = spreadTable.lookupSegment(price);
					if(upper > 0)
					{
						float lower = spreadTable.lookupSegment(price - upper);
						if(lower > 0)
						{
							return String.valueOf(lower);
						}
					}
				}
			}
		}
		return "0";
	}

	/**
	 * Shows the up and down steps as "+x" and "/-y". For US the three price bands give the same
	 * text format and differ only in the values formatSpread returns. Other markets pass each step
	 * through the SPREAD formatter.
	 */
	private void updateSpreadDisplay(float price)
	{
		if(market.equals(Market.USEX))
		{
			if(price < 1)
			{
				upperSpreadText.setFittedText(String.format("+%s", formatSpread(price, true)));
				lowerSpreadText.setFittedText(String.format("/-%s", formatSpread(price, false)));
			}
			else if(price == 1)
			{
				upperSpreadText.setFittedText(String.format("+%s", formatSpread(price, true)));
				lowerSpreadText.setFittedText(String.format("/-%s", formatSpread(price, false)));
			}
			else
			{
				upperSpreadText.setFittedText(String.format("+%s", formatSpread(price, true)));
				lowerSpreadText.setFittedText(String.format("/-%s", formatSpread(price, false)));
			}
		}
		else
		{
			lowerSpreadText.setFittedText("/-" + NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SPREAD, formatSpread(price, false)));
			upperSpreadText.setFittedText("+" + NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SPREAD, formatSpread(price, true)));
		}
	}

	/**
	 * Same steps as updateSpreadDisplay. formatSpread picks the table by feed type, not by which
	 * of the two methods is called; callers use this one when only the streaming table is set.
	 */
	private void updateSpreadDisplayFromStep(float price)
	{
		if(market.equals(Market.USEX))
		{
			if(price < 1)
			{
				upperSpreadText.setFittedText(String.format("+%s", formatSpread(price, true)));
				lowerSpreadText.setFittedText(String.format("/-%s", formatSpread(price, false)));
			}
			else if(price == 1)
			{
				upperSpreadText.setFittedText(String.format("+%s", formatSpread(price, true)));
				lowerSpreadText.setFittedText(String.format("/-%s", formatSpread(price, false)));
			}
			else
			{
				upperSpreadText.setFittedText(String.format("+%s", formatSpread(price, true)));
				lowerSpreadText.setFittedText(String.format("/-%s", formatSpread(price, false)));
			}
		}
		else
		{
			lowerSpreadText.setFittedText("/-" + NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SPREAD, formatSpread(price, false)));
			upperSpreadText.setFittedText("+" + NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SPREAD, formatSpread(price, true)));
		}
	}

	/**
	 * Shows the lot size formatted as LOT_SIZE for the market.
	 */
	private void updateLotSizeText(long currentLotSize, long quantityAmount)
	{
		lotSizeText.setFittedText(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.LOT_SIZE, String.valueOf((currentLotSize))));
	}

	/**
	 * Commas are stripped before parsing. For example, 12.34 and 500 give a float product of about
	 * 6170, which is then formatted as PRICE. If either field is empty, the previous total stays.
	 */
	private void updateTotalValue()
	{
		if(!EmptyChecks.isEmpty(priceInput) && !EmptyChecks.isEmpty(quantityInput))
		{
			float price = Float.parseFloat(priceInput.getText().toString().replaceAll(",", ""));
			long amount = Long.parseLong(quantityInput.getText().toString().replaceAll(",", ""));

			totalValueText.setFittedText(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf((price * amount))));
		}
	}

	/** Quote handed in by a detail screen that embeds the ticket: fills the ticket as a quote reply does. */
	public void setQuote(StockQuote stockQuote)
	{
		// Stored before the call, because onEvent's runnable reads pendingQuote when it runs, not
		// when it is posted.
		pendingQuote = stockQuote;
		onEvent((com.evvevik.quote.xml.QuoteUpdate) null);
	}

	@Override
	public void onEvent(final com.evvevik.quote.xml.QuoteUpdate quote) 
	{
		// Posted to the handler because the runnable writes to views and sends a broadcast.
		handler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				// The local shadows the field. The reply's first quote wins, or pendingQuote when
				// called with null. For non-US markets the symbol must equal the formatted
				// currentSymbol, or the reply is ignored.
				StockQuote currentQuote = quote != null ? quote.getQuotes().get(0) : pendingQuote;
				if(currentQuote != null)
				{
					if(currentQuote.getSymbol().equals(currentSymbol))
					{
						TradeOrderTicketFragment.this.currentQuote = currentQuote;

						// Price and quantity are filled only when empty, so user edits survive
						// later replies. A nominal price of -1 or below, or a lot size of 0 or
						// below, gives an empty field.
						if(EmptyChecks.isEmpty(priceInput))
						{
							setFormattedPrice((EditText)priceInput, currentQuote.getNominalPrice() > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(currentQuote.getNominalPrice())) : "");
						}
						if(EmptyChecks.isEmpty(quantityInput))
						{
							quantityInput.setText(currentQuote.getLotSize() > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.LOT_SIZE, String.valueOf(currentQuote.getLotSize())) : "");
						}
						if(currentQuote.getLotSize() > 0)
						{
							lotSize = currentQuote.getLotSize(); 
							updateLotSizeText(lotSize, currentQuote.getLotSize());
						}
						if(!EmptyChecks.isEmpty(currentQuote.getName()))
						{
							currentInstrumentName = currentQuote.getName();
							instrumentNameText.setFittedText(currentInstrumentName);
						}
						// Steps are shown when a snapshot exists and the quote has a spread type,
						// or for US. The step is computed from the price now in the input.
						if((!EmptyChecks.isEmpty(currentQuote.getSpreadType()) && StreamingQuoteManager.getInstance(getParentActivity()).getSnapshot(market) != null) || Market.USEX.equals(market))
						{
							if(StreamingQuoteManager.getInstance(getParentActivity()).getSnapshot(market) != null)
							{
								spreadTable = StreamingQuoteManager.getInstance(getParentActivity()).getSnapshot(market).getSpreadTables().get(currentQuote.getSpreadType());
							}
							updateSpreadDisplay(Float.valueOf(NumberFormatter.getInstance().stripCommas(priceInput.getText().toString())));
						}
						updateTotalValue();
						
						// Passes bid, ask, previous close, spread type and market to other screens
						// through a local broadcast.
						Intent intent = new Intent();
						intent.setAction("TRADE_ORDER_TICKET_UPDATE_BID_ASK");
						Bundle bundle = new Bundle();
						bundle.putFloat("DETAILSQUOTE_BID", currentQuote.getBid());
						bundle.putFloat("DETAILSQUOTE_ASK", currentQuote.getAsk());
						bundle.putFloat("DETAILSQUOTE_PREVIOUS_CLOSE", currentQuote.getPreviousClose());
						bundle.putString("DETAILSQUOTE_SPREAD_TYPE", currentQuote.getSpreadType());
						bundle.putSerializable("DETAILSQUOTE_MAKRET", market);
						intent.putExtra("TRADE_UPDATE_BID_ASK", bundle);
						LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
					}
				}
			}
		});
	}

	@Override
	public void onKeyAck(BrokerType brokerType) 
	{
		// The order-type picker gets its click listener only here, so it cannot open before the
		// broker's list is known. The first type becomes the default.
		orderTypeArrow.setOnClickListener(this);
		orderTypes = TradeDispatcher.getInstance().getPositions(AppSettings.getInstance().getTradeRegion()).get(MarketCodeConverter.getInstance().toTradeMarket(market));
		if (orderTypes.size() > 0) 
		{
			orderType = orderTypes.get(0);
			orderTypeText.setText(OrderTextFormatter.format(getParentActivity(), orderType));
		}
	}

	/**
	 * Resets the order fields and lot size, announces the new symbol and its market (derived from
	 * the numeric code) by local broadcast, then loads the upper-cased symbol.
	 */
	private void clearOrderFields()
	{
		lowerSpreadText.setFittedText("");
		upperSpreadText.setFittedText("");
		lotSizeText.setFittedText("");
		priceInput.setText("");
		quantityInput.setText("");
		totalValueText.setFittedText("");

		lotSize = 0;
		currentInstrumentName = null;
		streamingPrice = null;
		streamingQuote = null;
		
		Intent intent = new Intent();
		intent.setAction("TRADE_ORDER_TICKET_NEW_STOCK");
		intent.putExtra("SYMBOL", symbolInput.getText().toString().toUpperCase());
		intent.putExtra("MARKET", MarketCodeConverter.getInstance().fromNumericCode(symbolInput.getText().toString()));
		LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
		
		loadInstrument(symbolInput.getText().toString().toUpperCase());
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent)
	{
		if(view.equals(symbolInput))
		{
			if(actionId == EditorInfo.IME_ACTION_DONE)
			{
				clearOrderFields();
			}
		}
		else if(view.equals(priceInput))
		{
			// The number is parsed from the comma-free text before the field is reformatted, so
			// the step lookup uses the typed value.
			if(!EmptyChecks.isEmpty(priceInput))
			{
				float inputValue = Float.parseFloat(NumberFormatter.getInstance().stripCommas(priceInput.getText().toString()));
				setFormattedPrice((EditText)priceInput, NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, priceInput.getText().toString()));

				// spreadTable (or US, which needs no table) takes precedence; the streaming step
				// display is used only when no snapshot table is set.
				if(spreadTable != null || Market.USEX.equals(market))
				{
					updateSpreadDisplay(inputValue);
				}
				else if(streamingSpreadTable != null)
				{
					updateSpreadDisplayFromStep(inputValue);
				}
				updateTotalValue();
			}
		}
		else if(view.equals(quantityInput))
		{
			// Quantity is only reformatted once a lot size is known.
			if(!EmptyChecks.isEmpty(quantityInput) && lotSize > 0)
			{
				long quantity = Long.parseLong(NumberFormatter.getInstance().stripCommas(quantityInput.getText().toString()));
				quantityInput.setText(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.LOT_SIZE, quantityInput.getText().toString()));
				updateLotSizeText(lotSize, quantity);
				updateTotalValue();
			}
		}
		// Returning false leaves the action unconsumed, so the system still performs its default
		// handling.
		return false;
	}

	@Override
	public void onClick(View view)
	{
		if(view.equals(priceUpButton))
		{
			if(!EmptyChecks.isEmpty(priceInput))
			{
				try
				{
					// Example with a 0.01 step: 10.00 becomes 10.01. A float sum such as 10.009999
					// is tidied by setFormattedPrice. Parse failures are ignored, but the total is
					// still recomputed.
					float current = Float.parseFloat(priceInput.getText().toString().replaceAll(",", ""));
					float addValue = Float.parseFloat(formatSpread(current, true));

					current += addValue;
					setFormattedPrice((EditText)priceInput, String.valueOf(current));

					if(spreadTable != null || Market.USEX.equals(market))
					{
						updateSpreadDisplay(current);
					}
					else if(streamingSpreadTable != null)
					{
						updateSpreadDisplayFromStep(current);
					}
				}
				catch(NumberFormatException e)
				{
					// Invalid price input is ignored.
				}
				updateTotalValue();
			}
		}
		else if(view.equals(priceDownButton))
		{
			if(!EmptyChecks.isEmpty(priceInput))
			{
				float current;
				try
				{
					current = Float.parseFloat(priceInput.getText().toString().replaceAll(",", ""));
					float subValue = Float.parseFloat(formatSpread(current, false));

					current = current - subValue;
				}
				catch(NumberFormatException e)
				{
					// NaN fails the positive test below, so a bad input leaves the field
					// untouched. Prices at or below zero are rejected the same way.
					current = Float.NaN;
				}
				if(current > 0)
				{
					setFormattedPrice((EditText)priceInput, String.valueOf(current));

					if(spreadTable != null || Market.USEX.equals(market))
					{
						updateSpreadDisplay(current);
					}
					else if(streamingSpreadTable != null)
					{
						updateSpreadDisplayFromStep(current);
					}
					updateTotalValue();
				}
			}
		}
		else if(view.equals(quantityUpButton))
		{
			if(lotSize > 0 && !EmptyChecks.isEmpty(quantityInput))
			{
				long current = Long.parseLong(quantityInput.getText().toString().replaceAll(",", ""));
				// The quantity moves by one lot; for example 1,000 with lot 500 becomes 1,500.
				current = current + lotSize;
				quantityInput.setText(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.LOT_SIZE, String.valueOf(current)));

				updateLotSizeText(lotSize, current);
				updateTotalValue();
			}
		}
		else if(view.equals(quantityDownButton))
		{
			if(lotSize > 0 && !EmptyChecks.isEmpty(quantityInput))
			{
				long current = Long.parseLong(quantityInput.getText().toString().replaceAll(",", ""));
				// A result of zero or less is rejected: 500 with lot 500 stays at 500.
				current = current - lotSize;
				if(current > 0)
				{
					quantityInput.setText(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.LOT_SIZE, String.valueOf(current)));

					updateLotSizeText(lotSize, current);
					updateTotalValue();
				}
			}
		}
		else if(view.equals(buyButton))
		{
			// Symbol and quantity are required; price may be empty only for an auction order. A
			// null order type therefore needs a price.
			if(!EmptyChecks.isEmpty(symbolInput) && (orderType == OrderType.AUCTION_ORDER || !EmptyChecks.isEmpty(priceInput)) && !EmptyChecks.isEmpty(quantityInput))
			{
				getParentActivity().showLoading();
				// currentSymbol takes the raw input text here, replacing the formatted value from
				// loadInstrument. onTradeInfoResult puts it into the trade.
				currentSymbol = symbolInput.getText().toString();
				// The preferences file name is the SHA-256 hex of the package name, and the
				// key is the encoded form of TRADE_ORDER_NO_CONFIRMATION.
				SharedPreferences prefs = getParentActivity().getSharedPreferences(Sha256.sha256Hex(getParentActivity().getPackageName().getBytes()), Context.MODE_PRIVATE);
				boolean skipConfirm = prefs.getBoolean(PreferenceKey.TRADE_ORDER_NO_CONFIRMATION.getEncodedKey(), false);
				// With confirmation switched off the order goes through placeNewOrder,
				// otherwise through checkNewOrder. The boolean is true here and false for the quote
				// label.
				if(skipConfirm)
				{
					// Note the argument order: placeNewOrder takes market and symbol before the
					// boolean, while checkNewOrder takes the boolean second.
					TradeDispatcher.getInstance().placeNewOrder(AppSettings.getInstance().getTradeRegion(), MarketCodeConverter.getInstance().toTradeMarket(market), currentSymbol, true, priceInput.getText().toString().replaceAll(",", ""), quantityInput.getText().toString().replaceAll(",", ""), orderType, TradeDispatcher.getInstance().getBrokerStatus(AppSettings.getInstance().getTradeRegion()), "");
				}
				else
				{
					TradeDispatcher.getInstance().checkNewOrder(AppSettings.getInstance().getTradeRegion(), true, MarketCodeConverter.getInstance().toTradeMarket(market), currentSymbol, priceInput.getText().toString().replaceAll(",", ""), quantityInput.getText().toString().replaceAll(",", ""), orderType, TradeDispatcher.getInstance().getBrokerStatus(AppSettings.getInstance().getTradeRegion()), "");
				}
			}
		}
		else if(view.equals(quoteLabel))
		{
			if(!EmptyChecks.isEmpty(symbolInput) && (orderType == OrderType.AUCTION_ORDER || !EmptyChecks.isEmpty(priceInput)) && !EmptyChecks.isEmpty(quantityInput))
			{
				getParentActivity().showLoading();
				currentSymbol = symbolInput.getText().toString();
				SharedPreferences prefs = getParentActivity().getSharedPreferences(Sha256.sha256Hex(getParentActivity().getPackageName().getBytes()), Context.MODE_PRIVATE);
				boolean skipConfirm = prefs.getBoolean(PreferenceKey.TRADE_ORDER_NO_CONFIRMATION.getEncodedKey(), false);
				if(skipConfirm)
				{
					TradeDispatcher.getInstance().placeNewOrder(AppSettings.getInstance().getTradeRegion(), MarketCodeConverter.getInstance().toTradeMarket(market), currentSymbol, false, priceInput.getText().toString().replaceAll(",", ""), quantityInput.getText().toString().replaceAll(",", ""), orderType, TradeDispatcher.getInstance().getBrokerStatus(AppSettings.getInstance().getTradeRegion()), "");
				}
				else
				{
					TradeDispatcher.getInstance().checkNewOrder(AppSettings.getInstance().getTradeRegion(), false, MarketCodeConverter.getInstance().toTradeMarket(market), currentSymbol, priceInput.getText().toString().replaceAll(",", ""), quantityInput.getText().toString().replaceAll(",", ""), orderType, TradeDispatcher.getInstance().getBrokerStatus(AppSettings.getInstance().getTradeRegion()), "");
				}
			}
		}
		else if(view.equals(accountLayout))
		{
			// With no account list, only the current account code is offered. The selection dialog
			// returns an index into this same list, which onStatusChanged uses.
			ArrayList<TradeOptions> orderList = TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion());
			ArrayList<String> list = new ArrayList<String>();
			if (orderList == null) 
			{
				list.add(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()));
			}
			else
			{
				int size = orderList.size();
				for (int index = 0; index < size; ++index) 
				{
					list.add(orderList.get(index).getCode());
				}
			}

			int[] location = new int[2];
			accountLayout.getLocationOnScreen(location);
			// The popup is placed at the control's screen position, offset by the two MenuConfig
			// values, and sized from the control's measured width and height.
			int selectedX = location[0] - MenuConfig.getInstance().getSelectedItem();
			int selectedY = location[1] - MenuConfig.getInstance().getSelectedPage();

			new SelectionDialog(getParentActivity(), ACCOUNT_REQUEST_CODE, selectedX, selectedY, accountLayout.getMeasuredWidth(), accountLayout.getMeasuredHeight(), R.layout.dialog_trade_account_listing, R.layout.dialog_trade_order_arrow_up, R.id.dialog_trade_arrow_image_up, list, TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()), this).show();
		}
		else if (view.equals(orderTypeArrow))
		{
			ArrayList<String> list = new ArrayList<String>();
			// Built in orderTypes order, so the returned position indexes orderTypes directly.
			for (OrderType orderType : orderTypes)
			{
				list.add(OrderTextFormatter.format(getParentActivity(), orderType));
			}

			int[] location = new int[2];
			orderTypeLayout.getLocationOnScreen(location);
			int selectedX = location[0] - MenuConfig.getInstance().getSelectedItem();
			int selectedY = location[1] - MenuConfig.getInstance().getSelectedPage();

			new SelectionDialog(getParentActivity(), ORDERTYPE_REQUEST_CODE, selectedX, selectedY, orderTypeLayout.getMeasuredWidth(), orderTypeLayout.getMeasuredHeight(), R.layout.dialog_trade_order_listing, R.layout.dialog_trade_order_arrow_up, list, orderTypeText.getText().toString(), this).show();
		}
	}

	@Override
	public void onTradeInfoResult(final BrokerType broker, final TradeInformation trade) 
	{
		handler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				// A confirmed trade shows the success message with counterparty and clearing
				// reference; otherwise the confirmation dialog opens for a new order.
				refreshActivity();
				if(trade.getConfirmed())
				{
					showTradeMessage(broker, getString(R.string.trade_order_submission_success), trade.getCounterparty(), trade.getClearingRef());
				}
				else
				{
					// Before the confirmation dialog the trade is filled with the ticket's symbol as
					// its code (the name is the broker's), and with the instrument name when it has
					// no trade number.
					if(!EmptyChecks.isEmpty(currentSymbol))
					{
						trade.setBatchNo(currentSymbol);
					}
					if(EmptyChecks.isEmpty(trade.getTradeNo()) && !EmptyChecks.isEmpty(currentInstrumentName))
					{
						trade.setTradeNo(currentInstrumentName);
					}
					new OrderConfirmDialog(getParentActivity(), trade, OrderConfirmDialog.OrderConfirmAction.NEW).show();
				}				
			}
		});
	}

	@Override
	public void onCancel(final BrokerType broker, final TradeInformation trade) 
	{
		// Only the success message is posted to the handler; refreshActivity and the screen switch
		// run on the calling thread.
		refreshActivity();
		if(trade.getConfirmed())
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					showTradeMessage(broker, getString(R.string.trade_order_submission_success), trade.getCounterparty(), trade.getClearingRef());
				}
			});
			
		}
		else
		{
			// An unconfirmed cancel returns to the trade main screen with today's orders selected,
			// using the bundle popped from the back stack.
			final Bundle bundle = BackPageStack.popPage(getParentActivity());
			bundle.putSerializable("TRADE_MAIN_PAGE_FRAGMENT", FragmentId.TRADE_TODAY_ORDER);
			getParentActivity().switchScreen(ScreenName.TRADE_MAIN, bundle);
		}
	}

	@Override
	public void onMessage(final QuoteUpdate quote) 
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Streaming updates are matched by the numeric form of currentSymbol. An empty
				// currentSymbol, as set in onStop(), makes every update ignored.
				if(quote != null && !EmptyChecks.isEmpty(currentSymbol) && quote.getCode() == Integer.valueOf(currentSymbol))
				{
					streamingQuote = quote;
					// The change against the previous price is computed but not shown.
					if(streamingQuote != null && streamingPrice != null && !Float.isNaN(streamingQuote.getLow()) && !Float.isNaN(streamingPrice.getLast()))
					{
						float delta = streamingQuote.getLow() - streamingPrice.getLast();
						if(streamingPrice.getLast() > 0)
						{
							delta = delta / streamingPrice.getLast();
						}
					}
					// The price is filled from getLow only when it is empty and not focused, so
					// the user's typing is not overwritten. A value of -1 or below leaves it
					// empty.
					if(EmptyChecks.isEmpty(priceInput) && !priceInput.isFocused())
					{
						setFormattedPrice((EditText)priceInput, quote.getLow() > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(quote.getLow())) : "");
						if(quote.getLow() > -1)
						{
							updateSpreadDisplayFromStep(quote.getLow());
						}
					}
					updateTotalValue();
				}
			}
		});
	}

	@Override
	public void onMessage(final InstrumentSnapshot snapshot) 
	{
		handler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				// The snapshot's tick record is looked up by the numeric symbol, and its index
				// becomes the lot size.
				if(!EmptyChecks.isEmpty(currentSymbol) && snapshot != null && snapshot.getTickRecords() != null && snapshot.getTickRecords().get(Integer.valueOf(currentSymbol)) != null)
				{
					lotSize = snapshot.getTickRecords().get(Integer.valueOf(currentSymbol)).getIndex();

					// Quantity (one lot) and the instrument name are set only when the quantity
					// was empty. The lot size text and total are updated in either case.
					if(EmptyChecks.isEmpty(quantityInput))
					{
						quantityInput.setText(lotSize > 0 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.LOT_SIZE, String.valueOf(lotSize)) : "");
						currentInstrumentName = snapshot.getTickRecords().get(Integer.valueOf(currentSymbol)).getName();
						instrumentNameText.setFittedText(currentInstrumentName);
					}
					updateLotSizeText(lotSize, lotSize);
					updateTotalValue();
				}
			}
		});
	}


	@Override
	public void onMessage(QuotePacket quote) 
	{
		// Only fields are set and no views are touched, so this is not posted to the handler.
		if(quote.isBid())
		{
			primaryOrderUpdate = quote;
		}
		else
		{
			secondaryOrderUpdate = quote;
		}
	}

	/**
	 * An empty value leaves the view unchanged. US prices go through TradeDisplayHelper, other
	 * markets through the PRICE formatter.
	 */
	private void setFormattedPrice(EditText view, String value)
	{
		if(!EmptyChecks.isEmpty(value))
		{
			if(Market.USEX.equals(market))
			{
				view.setText(TradeDisplayHelper.formatPrice(value));
			}
			else
			{
				view.setText(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(value)));
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) 
	{
		// Only ACTION_DOWN opens a keyboard. Returning false lets the field still handle the touch
		// itself.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if(view.equals(symbolInput))
			{
				// The symbol is cleared while typing; if the keyboard closes with the field still
				// empty, the previous symbol is put back.
				final String previousText = symbolInput.getText().toString(); 
				symbolInput.setText("");

				// Width is 250 dp in pixels, e.g. 750 px at density 3. The second size is 16% of
				// the screen height by integer division, e.g. 1920 gives 307.
				keyboardDialog = TradeDisplayHelper.createMarketKeyboardAt(getParentActivity(), this, symbolInput, market, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getParentActivity().getResources().getDisplayMetrics())), getParentActivity().getResources().getDisplayMetrics().heightPixels * 16 / 100);
				keyboardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
				{
					@Override
					public void onDismiss(DialogInterface dialog) 
					{
						symbolInput.setCursorVisible(false);
						keyboardDialog = null;
						if(EmptyChecks.isEmpty(symbolInput))
						{
							symbolInput.setText(previousText);
						}
					}
				});
				keyboardDialog.setCanceledOnTouchOutside(true);
				keyboardDialog.show();
			}
			else if(view.equals(priceInput))
			{
				// The price keyboard passes true and the quantity keyboard false. On dismiss the
				// price is reformatted and the steps redrawn by the same table precedence as the
				// editor action.
				keyboardDialog = TradeDisplayHelper.createKeyboardAt(getParentActivity(), this, priceInput, true, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getParentActivity().getResources().getDisplayMetrics())), getParentActivity().getResources().getDisplayMetrics().heightPixels * 16 / 100);
				keyboardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
				{
					@Override
					public void onDismiss(DialogInterface dialog) 
					{
						priceInput.setCursorVisible(false);
						keyboardDialog = null;
						if(!EmptyChecks.isEmpty(priceInput))
						{
							float inputValue = Float.parseFloat(NumberFormatter.getInstance().stripCommas(priceInput.getText().toString()));
							setFormattedPrice((EditText)priceInput, NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, priceInput.getText().toString()));

							if(spreadTable != null || Market.USEX.equals(market))
							{
								updateSpreadDisplay(inputValue);
							}
							else if(streamingSpreadTable != null)
							{
								updateSpreadDisplayFromStep(inputValue);
							}
						}
					}
				});
				keyboardDialog.setCanceledOnTouchOutside(true);
				keyboardDialog.show();
			}
			else if(view.equals(quantityInput))
			{
				keyboardDialog = TradeDisplayHelper.createKeyboardAt(getParentActivity(), this, quantityInput, false, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getParentActivity().getResources().getDisplayMetrics())), getParentActivity().getResources().getDisplayMetrics().heightPixels * 16 / 100);
				keyboardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
				{
					@Override
					public void onDismiss(DialogInterface dialog) 
					{
						quantityInput.setCursorVisible(false);
						keyboardDialog = null;
					}
				});
				keyboardDialog.setCanceledOnTouchOutside(true);
				keyboardDialog.show();
			}
		}
		return false;
	}

	/**
	 * Mirrors onEditorAction for the custom keyboard. The symbol reacts only to ENTER, while price
	 * and quantity are reformatted after every key.
	 */
	@Override
	public void onKeyPressed(View view, Key key)
	{
		if(view.equals(symbolInput))
		{
			if(key == Key.ENTER)
			{
				clearOrderFields();
			}
		}
		else if(view.equals(priceInput))
		{
			if(!EmptyChecks.isEmpty(priceInput))
			{
				float inputValue = Float.parseFloat(NumberFormatter.getInstance().stripCommas(priceInput.getText().toString()));
				setFormattedPrice((EditText)priceInput, NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, priceInput.getText().toString()));

				if(spreadTable != null || Market.USEX.equals(market))
				{
					updateSpreadDisplay(inputValue);
				}
				else if(streamingSpreadTable != null)
				{
					updateSpreadDisplayFromStep(inputValue);
				}
				updateTotalValue();
			}

		}
		else if(view.equals(quantityInput))
		{
			if(!EmptyChecks.isEmpty(quantityInput) && lotSize > 0)
			{
				long quantity = Long.parseLong(NumberFormatter.getInstance().stripCommas(quantityInput.getText().toString()));
				quantityInput.setText(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.LOT_SIZE, quantityInput.getText().toString()));
				updateLotSizeText(lotSize, quantity);
				updateTotalValue();
			}
		}
	}

	@Override
	public void onTextInput(View view, String currentText)
	{
		// Puts the keyboard's text into whichever of the three fields it came from.
		if(view.equals(symbolInput))
		{
			setTextKeepCursor(symbolInput, currentText);
		}
		else if(view.equals(quantityInput))
		{
			setTextKeepCursor(quantityInput, currentText);
		}
		else if(view.equals(priceInput))
		{
			setTextKeepCursor(priceInput, currentText);
		}
	}

	/**
	 * Moves the cursor one past its old position, for one character typed, clamped to the text
	 * length. Cursor 2 with "12345" goes to 3; with "12" it goes to 2.
	 */
	private void setTextKeepCursor(CursorEditText target, String text)
	{
		int cursorCount = target.getCursorPosition() + 1;
		target.setText(text);
		if(target.getText().length() > cursorCount)
		{
			target.setSelection(cursorCount);
		}
		else
		{
			target.setSelection(target.getText().length());
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}

	@Override
	public void onChildFragmentSwitch(FragmentId id, Bundle extras) {}

	/**
	 * HK uses the auto-confirm flag and US the silent flag; every other market counts as tradable.
	 */
	private boolean isAccountTradable(TradeOptions options)
	{
		boolean isTradable = true;
		switch(market)
		{
		case HKEX: isTradable = options.isAutoConfirm(); break;
		case USEX: isTradable = options.isSilent(); break;
		default: break;
		}
		return isTradable;
	}

	@Override
	public void onStatusChanged(byte requestCode, int resultCode, String value) 
	{
		if (requestCode == ORDERTYPE_REQUEST_CODE) 
		{
			// An auction order clears the price and total and disables the price input; any other
			// type enables it again.
			orderType = orderTypes.get(resultCode);
			orderTypeText.setText(OrderTextFormatter.format(getParentActivity(), orderType));
			switch (orderType)
			{
				case AUCTION_ORDER:
					priceInput.setText("");
					totalValueText.setFittedText("");
					priceInput.setEnabled(false);
					break;

				default:
					priceInput.setEnabled(true);
					break;
			}
		}
		else if (requestCode == ACCOUNT_REQUEST_CODE) 
		{
			TradeOptions options = null;
			// resultCode indexes the same account list that onClick built. Without a list, the
			// current account is used.
			if(TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion()) != null)
			{
				options = TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion()).get(resultCode);
			}
			else
			{
				options = TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion());
			}
			if(options != null)
			{
				// Choosing the account already in use changes nothing.
				if(options.getCode().equals(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion())))
				{
					return;
				}
				if(isAccountTradable(options))
				{
					// After the switch, a DATA_REFRESH broadcast is sent, which this fragment's
					// own receiver also handles by reloading currentSymbol, and the warning is
					// hidden. An untradable account shows the market message and keeps the current
					// one.
					TradeDispatcher.getInstance().setTradeOptions(AppSettings.getInstance().getTradeRegion(), options);
					TradeDispatcher.getInstance().setAccountCode(AppSettings.getInstance().getTradeRegion(), options.getCode());
					accountNameText.setText(options.getCode());
					final Intent intent = new Intent();
					intent.setAction("DATA_REFRESH");
					LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
					warningText.setVisibility(View.GONE);
					warningText.setOnClickListener(null);
				}
				else
				{
					showMarketMessage(AppSettings.getInstance().getTradeRegion(), "", market);
				}
			}
		}
	}
}
