/*
 * Lets the user change the price and quantity of an existing order, starting from an OrderRecord
 * passed in the fragment arguments and showing live quote and account data beside the entry
 * fields. onCreateView binds the views and builds a local broadcast receiver and a single-thread
 * refresh scheduler. onStart applies the arguments, onResume reloads the stock, and loadStock
 * picks a quote path by market and feed type: streaming subscriptions through CommandSender for
 * HKEX, or request/reply quotes through RequestDispatcher that arrive in onEvent. Most feed and
 * broker callbacks post to the fragment's handler before touching views or the shared fields
 * latestQuote, latestTickPrice, previousQuote, lotSize, currentCode, orderBook and lotSizeInfo.
 * Price and lot controls step along the tick table and board lot, and a tap on the visible submit
 * label validates the inputs and sends the modification through TradeDispatcher.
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
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.session5.Session;
import com.evvevik.net.listener.OnPageListener;
import com.evvevik.net.listener.OnRetryListener;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.quote.model.Curve;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.util.NumberFormatUtil;
import com.evvevik.util.StockCodeValidator;
import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.InstrumentSnapshot;
import com.evvevik.feed.message.QuotePacket;
import com.evvevik.stream.listener.BalanceListener;
import com.evvevik.stream.listener.ChartListener;
import com.evvevik.stream.listener.LogoutNoticeListener;
import com.evvevik.stream.listener.PositionListener;
import com.evvevik.chart.model2.LevelTable;
import com.evvevik.magictrader.cn.common.dao.LastUpdateObject;
import com.evvevik.magictrader.cn.common.dialog.MessageDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.OrderAction;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.trade.callback.ActionResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.KeyAckListener;
import com.evvevik.magictrader.cn.common.trade.callback.QListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoCancelListener;
import com.evvevik.magictrader.cn.common.trade.callback.TradeInfoResultListener;
import com.evvevik.magictrader.cn.common.trade.dao.ayers.AyersTradeRecord;
import com.evvevik.magictrader.cn.common.trade.dao.boci.BociRecord;
import com.evvevik.magictrader.cn.common.trade.dao.ebroker.EBrokerCache;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeDataSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeInformation;
import com.evvevik.magictrader.cn.common.trade.dao.account.AccountRecord;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.OrderType;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.FlashBackground;
import com.evvevik.magictrader.cn.common.util.PriceChangeDrawables;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.trade.R;
import com.evvevik.magictrader.cn.trade.dialog.OrderConfirmDialog;
import com.evvevik.magictrader.cn.trade.display.TradeDisplayHelper;
import com.evvevik.magictrader.cn.trade.field.OrderTextFormatter;
import com.evvevik.magictrader.cn.trade.parcelable.FilterOptionParcelable;
import com.evvevik.magictrader.ui.keyboard.BaseKeyboardDialog;
import com.evvevik.magictrader.ui.keyboard.NumericKeyboardDialog;
import com.evvevik.magictrader.ui.keyboard.view.CursorEditText;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Order fragment to modify pending orders.
 */
public class ModifyOrderFragment extends ValidatedOrderFragment
		implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener, OnPageListener,
			OnTradeListener, OnRetryListener, LogoutNoticeListener, PositionListener,
			BalanceListener, ChartListener, ActionResultListener, KeyAckListener, QListener,
			TradeInfoResultListener, TradeInfoCancelListener,
			NumericKeyboardDialog.KeyboardListener {	
	
	/**
	 * Passed as the subscription-type byte in every CommandSender subscribe and unsubscribe call,
	 * and used as the key when registerReceivers sets the streaming handlers; unsubscribes only
	 * match earlier subscribes if the value stays the same.
	 */
	private byte subscriptionType = 9;
	/**
	 * Starts as HKEX and is replaced from the TRADE_ORDER_MARKET argument in onCreateView and
	 * onStart. loadStock may move it between SH_N_CONNECT and SZ_N_CONNECT by the code's exchange.
	 * It selects tick rules, number formats, the feed-type lookup and which listener set
	 * registerReceivers installs.
	 */
	private Market market = Market.HKEX;
	
	
	/**
	 * Field list for the short follow-up request made by subscribeBasicQuotes; that request passes
	 * false where the full requests pass true.
	 */
	private static ArrayList<String> quoteFieldsBasic = new ArrayList<String>();
	static{
		quoteFieldsBasic.add("Q4");
	}
	
	/**
	 * Field list sent with the full quote requests in loadStock's non-streaming HKEX path and in
	 * requestQuote, which the refresh timer calls repeatedly.
	 */
	private static ArrayList<String> quoteFieldsFull = new ArrayList<String>();
	static{
		quoteFieldsFull.add("Q3");
		quoteFieldsFull.add("Q4");
		quoteFieldsFull.add("Q11");
		quoteFieldsFull.add("Q12");
		quoteFieldsFull.add("A3");
		quoteFieldsFull.add("A4");
		quoteFieldsFull.add("Q5");
		quoteFieldsFull.add("A8");
	}
	
	//views
	private ImageView ivMarketLogo;
	
	private AutoResizeTextView tvMarketName;
	
	private LinearLayout layoutOrderType;
	private AutoResizeTextView tvLabelOrderType;
	private TextView tvOrderType;
	private ImageView ivOrderTypeArrow;
	private View viewOrderTypeDivider;
	
	private LinearLayout layoutStopPrice;
	private CursorEditText stopPriceInput;
	
	private LinearLayout layoutSymbol;
	
	private AutoResizeTextView tvSymbolLabel;
	private CursorEditText symbolInput;
	private ImageView ivClearSymbol;
	private TextView tvSymbolName;
	
	private AutoResizeTextView tvLastPrice;
	private AutoResizeTextView tvPriceChange;
	private AutoResizeTextView tvPriceChangePercent;
	
	private LinearLayout layoutBidAsk;
	private AutoResizeTextView tvLabelSpread;
	private AutoResizeTextView tvSpreadUp;
	private AutoResizeTextView tvSpreadDown;
	private AutoResizeTextView tvLabelName;
	private AutoResizeTextView tvAmount;
	
	private LinearLayout layoutValueRow;
	private AutoResizeTextView tvLabelLast;
	private AutoResizeTextView tvAvgPrice;
	
	private AutoResizeTextView tvLabelChange;
	private AutoResizeTextView tvAvailable;

	private AutoResizeTextView tvLabelLotMax;
	private AutoResizeTextView tvLabelInfo;
	private AutoResizeTextView tvSecurityId;
	
	private AutoResizeTextView tvSeeInfo;
	
	private LinearLayout layoutAccountMode;
	private LinearLayout layoutBuyingPower;
	private TextView tvAccountMode;
	
	private AutoResizeTextView tvLabelPrevClose;
	
	private ImageView ivAccountMode;
	private ImageView ivToggleInfo;
	
	private ImageView ivPricePlus;
	private CursorEditText priceInput;
	private ImageView ivPriceMinus;
	
	private Button btnTogglePanel;
	
	private Button btnRestorePrice;
	private Button btnPriceLast;
	private Button btnPriceBid;
	private Button btnPriceAsk;
	
	private LinearLayout panelDetails;
	private AutoResizeTextView tvPanelTitle;
	
	private ImageView ivLotDecrease;
	private CursorEditText quantityInput;
	private AutoResizeTextView tvLotSize;
	private ImageView ivLotIncrease;
	
	private Button btnToggleDepth;
	
	//buttons
	private LinearLayout panelDepth;
	private AutoResizeTextView tvLabelDepth;
	private Button btnFullLot;
	private Button btnQuarterLot;
	private Button btnThirdLot;
	private Button btnHalfLot;
	private Button btnWholeLot;
	
	private LinearLayout panelMore;
	private AutoResizeTextView tvLabelMore;
	private Button btnMinLot;
	private Button btnAvailQuarter;
	private Button btnAvailThird;
	private Button btnAvailHalf;
	private Button btnAvailFull;
	
	//data
	private StockQuote latestQuote;
	/**
	 * Latest streaming price message for stockCode, stored by onMessage(QuoteUpdate). Its getLow
	 * value is shown as the last price and feeds the change calculation. It is also the Last
	 * button's fallback when no snapshot quote has a positive last price.
	 */
	private com.evvevik.feed.message.QuoteUpdate latestTickPrice;
	/**
	 * Latest streaming previous-close message for stockCode; change and percent change are derived
	 * from it only while its previous close is positive.
	 */
	private AmountUpdate previousQuote;	
	
	/**
	 * Most recent queue summaries from onMessage(QuotePacket), one per side; the Bid and Ask
	 * buttons fall back to their prices when latestQuote has no positive bid or ask.
	 */
	private QuotePacket latestBuySummary;
	private QuotePacket latestSellSummary;
	
	
	/**
	 * Order being edited, taken from the TRADE_ORDER_RECORD argument in onStart. onStart, onResume
	 * and most click handlers read it directly, so the fragment must be started with that argument
	 * before it resumes.
	 */
	private OrderRecord orderRecord;
	
	/**
	 * Actions handled by refreshReceiver; registerReceivers and unregisterReceivers add and remove
	 * the receiver together with the other listeners.
	 */
	private IntentFilter intentFilter;
	private BroadcastReceiver refreshReceiver;
	
	/**
	 * Tracks which icon ivToggleInfo shows; flipped on each tap of that icon.
	 */
	private boolean infoExpanded = false;
	
	// keyboard
	private NumericKeyboardDialog keyboardDialog = null;
	
	/**
	 * Price text last committed by typing, stepping or the keyboard; the restore button writes it
	 * back into the price field and rebuilds the spread labels from it.
	 */
	private String lastPriceText = "";
	
	/**
	 * Normalised code of the loaded stock, set by loadStock for non-US markets. Incoming quote and
	 * streaming messages are ignored unless they carry this code. onStop clears it, so messages
	 * arriving after the fragment stops are dropped until loadStock runs again.
	 */
	private String stockCode;
	/**
	 * Board lot from the snapshot quote or the instrument snapshot. Zero is its value until data
	 * arrives and again after resetTicket. While it is zero, the lot step buttons, fillLotByQuota
	 * and fillLotByAvailable do nothing, and typed quantities are not reformatted.
	 */
	private long lotSize;
	/**
	 * Exchange label from the snapshot quote or instrument snapshot, shown in tvSecurityId and
	 * used as the trade number in the confirmation dialog when the broker result has none.
	 */
	private String exchangeTag;
	
	/**
	 * Trade data from onTradeDataReceived. subscribeTrade sets it to null so the average-price
	 * label reads -- until the reply for the current stock arrives. updateAvailableAndAverage
	 * casts it to the record type of the trade region.
	 */
	private TradeDataSet orderBook;
	/**
	 * Grouped position records from onResult(GroupedSet), keyed by trade market; the record for
	 * stockCode supplies the available quantity.
	 */
	private GroupedSet lotSizeInfo;
	
	/**
	 * Single-thread executor for the periodic refresh, created per view in onCreateView and shut
	 * down in onDestroyView.
	 */
	private ScheduledExecutorService refreshScheduler = null;
	private Runnable refreshTask = null;
	/**
	 * Handle of the scheduled refresh, non-null only while it runs. startRefreshTimer uses it to
	 * avoid scheduling twice, and stopRefreshTimer clears it so the refresh can start again.
	 */
	private ScheduledFuture<?> refreshFuture = null;
	
	/**
	 * Inflates the ticket, binds and labels its views, then builds the broadcast receiver and the
	 * refresh task. Both are only created here: registerReceivers registers the receiver and
	 * startRefreshTimer schedules the task.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		View view = inflater.inflate(R.layout.avt_fragment_order_mod_main, container, false);

		// The market is read before setupPriceButtons, which branches on whether it is USEX.
		if(getArguments() != null){
			market = (Market) getArguments().getSerializable("TRADE_ORDER_MARKET");
		}
		// bindViews must run first, because every setup call below dereferences the fields it
		// fills.
		bindViews(view);
		bindAccountMode(view);

		bindBuyingPower(view);
		
		setupSpreadLabels();
		setupPriceButtons();
		setupSymbolUi();
		
		// The info toggle starts hidden, and no click listener is set on it here.
		ivToggleInfo.setVisibility(View.GONE);
		
		tvSymbolName.setOnClickListener(this);
		
		
		this.intentFilter = new IntentFilter();
		this.intentFilter.addAction("DATA_REFRESH");
		this.intentFilter.addAction("TRADE_DATA_REFRESH_BUYING_POWER");
		this.intentFilter.addAction("TRADE_COPY_PRICE");
		this.intentFilter.addAction("RECONNECT_SUCCESS");
		// LocalBroadcastManager delivers to this receiver on the main thread, so it changes views
		// directly without going through the handler.
		this.refreshReceiver = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				// A data refresh or a reconnect reloads the current stock, which redoes the quote
				// requests and subscriptions.
				if(intent.getAction().equals("DATA_REFRESH") || intent.getAction().equals("RECONNECT_SUCCESS")){
					
					// An empty stockCode means nothing is loaded or the fragment has stopped, so
					// no reload is made.
					if (!EmptyChecks.isEmpty(stockCode)){
						loadStock(stockCode);					
					}	

				}else if(intent.getAction().equals("TRADE_DATA_REFRESH_BUYING_POWER")){
					// Requests fresh trade data for the stock; subscribeTrade first clears
					// orderBook.
					subscribeTrade(stockCode, market);
				}else if(intent.getAction().equals("TRADE_COPY_PRICE")){ // copy price
					// A copied price is ignored for auction orders, whose price field
					// updateOrderTypeUi keeps empty and disabled.
					if(priceInput != null && orderRecord.getOrderType()!=null && !orderRecord.getOrderType().equals(OrderType.AUCTION_ORDER)){
						try{
							setPriceText(priceInput, intent.getStringExtra("TRADE_COPY_PRICE"));
							
							// Both spread methods produce the same labels, because getPriceTick
							// chooses the tick table by feed type itself. A copied value that does
							// not parse as a float throws inside the try and is swallowed, after
							// the price text has already been set.
							if(AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING)
								updateSpreadDisplayAlt(Float.valueOf(NumberFormatter.getInstance().stripCommas(priceInput.getText().toString())));
							else
								updateSpreadDisplay(Float.valueOf(NumberFormatter.getInstance().stripCommas(priceInput.getText().toString())));
							
						}catch (Exception e) {}
						// The amount is recomputed even when the spread update failed.
						updateAmount();
					}
				}
			}
		};
		
		// A single-thread scheduler means refresh runs never overlap. refreshTask calls
		// requestQuote on that thread, not on the handler.
		this.refreshScheduler = Executors.newSingleThreadScheduledExecutor();
		
		// periodic quote refresh task
		this.refreshTask = new Runnable(){

			@Override
			public void run() {
				// Runs on the scheduler thread at each interval set by startRefreshTimer.
				requestQuote();			
			}
			
		};
		
		return view;
	}
	
	/**
	 * Looks up every view held in fields from the inflated layout. The order-type row and the
	 * account row reuse a spinner-item layout, so their text, arrow and divider are found inside
	 * that row rather than in the root.
	 */
	private void bindViews(View view){
		
		
		this.ivMarketLogo = (ImageView) view.findViewById(R.id.market_logo);
		this.tvMarketName = (AutoResizeTextView) view.findViewById(R.id.market_name);
		
		this.tvSymbolLabel = (AutoResizeTextView) view.findViewById(R.id.symbol_label);
		
		this.symbolInput = (CursorEditText) view.findViewById(R.id.symbol_input);
		this.ivClearSymbol = (ImageView) view.findViewById(R.id.symbol_clear);
		
		this.layoutSymbol = (LinearLayout) view.findViewById(R.id.layout_symbol);
		this.tvSymbolName = (TextView) view.findViewById(R.id.symbol_name);
		
		
		this.tvLastPrice = (AutoResizeTextView) view.findViewById(R.id.quote_price);
		this.tvPriceChange = (AutoResizeTextView) view.findViewById(R.id.quote_chg);
		this.tvPriceChangePercent = (AutoResizeTextView) view.findViewById(R.id.quote_chg_percent);
		

		this.layoutBidAsk = (LinearLayout) view.findViewById(R.id.layout_bid_ask);
		
		// Order Type
		this.layoutOrderType = (LinearLayout) view.findViewById(R.id.order_type_layout);
		this.tvLabelOrderType = (AutoResizeTextView) view.findViewById(R.id.order_type_label); // order type
		
		// Stop Price
		this.layoutStopPrice = (LinearLayout) view.findViewById(R.id.stop_price_layout);
		this.stopPriceInput = (CursorEditText) view.findViewById(R.id.stop_price_input);
		
		
		// spinner item
		this.ivOrderTypeArrow = (ImageView) this.layoutOrderType.findViewById(R.id.spinner_item_arrow);
		// The order type is shown as fixed text: the arrow is hidden and no listener is attached
		// to the row.
		this.ivOrderTypeArrow.setVisibility(View.INVISIBLE);
		this.viewOrderTypeDivider = this.layoutOrderType.findViewById(R.id.spinner_item_divider_top);
		this.tvOrderType = (TextView) this.layoutOrderType.findViewById(R.id.spinner_item_text);

		
		// Spread
		this.tvLabelSpread = (AutoResizeTextView) view.findViewById(R.id.spread_tick_label);
		this.tvSpreadUp = (AutoResizeTextView) view.findViewById(R.id.spread_tick_up);
		this.tvSpreadDown = (AutoResizeTextView) view.findViewById(R.id.spread_tick_down);
	
		
		this.ivPricePlus = (ImageView) view.findViewById(R.id.price_plus);
		this.priceInput = (CursorEditText) view.findViewById(R.id.price_input);
		this.ivPriceMinus = (ImageView) view.findViewById(R.id.price_minus);
		
		this.btnTogglePanel = (Button) view.findViewById(R.id.btn_panel_toggle);

		// Fix Price
		this.btnRestorePrice = (Button) view.findViewById(R.id.btn_price_fix);
		this.btnPriceLast = (Button) view.findViewById(R.id.btn_price_last);
		this.btnPriceBid = (Button) view.findViewById(R.id.btn_price_bid);
		this.btnPriceAsk = (Button) view.findViewById(R.id.btn_price_ask);
		
		this.panelDetails = (LinearLayout) view.findViewById(R.id.layout_panel_details);
		this.tvPanelTitle = (AutoResizeTextView) view.findViewById(R.id.tv_panel_title);
		
		this.ivLotDecrease = (ImageView) view.findViewById(R.id.lot_minus);
		this.quantityInput = (CursorEditText) view.findViewById(R.id.lot_input);
		this.tvLotSize = (AutoResizeTextView) view.findViewById(R.id.lot_size);
		this.ivLotIncrease = (ImageView) view.findViewById(R.id.lot_plus);
		
		this.btnToggleDepth = (Button) view.findViewById(R.id.btn_more);
		this.panelDepth = (LinearLayout) view.findViewById(R.id.layout_panel_quota);
		this.tvLabelDepth = (AutoResizeTextView) view.findViewById(R.id.quota_label);

		
		// Quotas
		this.btnFullLot = (Button) view.findViewById(R.id.btn_full);
		this.btnQuarterLot = (Button) view.findViewById(R.id.btn_quarter);
		this.btnThirdLot = (Button) view.findViewById(R.id.btn_third);
		this.btnHalfLot = (Button) view.findViewById(R.id.btn_half);
		this.btnWholeLot = (Button) view.findViewById(R.id.btn_whole);
		
		this.panelMore = (LinearLayout) view.findViewById(R.id.layout_panel_more);
		this.tvLabelMore = (AutoResizeTextView) view.findViewById(R.id.more_label);
		
		this.btnMinLot = (Button) view.findViewById(R.id.btn_min);
		
		this.btnAvailQuarter = (Button) view.findViewById(R.id.btn_avail_quarter);
		this.btnAvailThird = (Button) view.findViewById(R.id.btn_avail_third);
		this.btnAvailHalf = (Button) view.findViewById(R.id.btn_avail_half);
		this.btnAvailFull = (Button) view.findViewById(R.id.btn_avail_full);
		
		this.tvSecurityId = (AutoResizeTextView) view.findViewById(R.id.security_id);

		this.tvLabelPrevClose = (AutoResizeTextView) view.findViewById(R.id.label_price_prev_close);
		this.tvAmount = (AutoResizeTextView) view.findViewById(R.id.label_amount);
		this.tvLabelName = (AutoResizeTextView) view.findViewById(R.id.label_name);
		
		this.layoutValueRow = (LinearLayout) view.findViewById(R.id.layout_name_price);
		this.tvLabelLast = (AutoResizeTextView) view.findViewById(R.id.label_last);
		
		this.tvAvgPrice = (AutoResizeTextView) view.findViewById(R.id.label_avg_price);
		
		this.tvLabelChange = (AutoResizeTextView) view.findViewById(R.id.label_chg); // change
		this.tvAvailable = (AutoResizeTextView) view.findViewById(R.id.label_avail);

		this.tvLabelLotMax = (AutoResizeTextView) view.findViewById(R.id.label_lot_max);
		this.tvLabelInfo = (AutoResizeTextView) view.findViewById(R.id.label_info);
		this.tvSeeInfo = (AutoResizeTextView) view.findViewById(R.id.label_view_past_orders);
		this.ivToggleInfo = (ImageView) view.findViewById(R.id.trade_ticket_info_toggle);
		
	}

	/**
	 * Shows the current account of the trade region in the account row. If building the display
	 * text throws, the raw account code is shown instead. The arrow is hidden and the row gets no
	 * listener.
	 */
	private void bindAccountMode(View view){
		this.layoutAccountMode = (LinearLayout) view.findViewById(R.id.layout_group_mode);
		
		this.tvAccountMode = (TextView) this.layoutAccountMode.findViewById(R.id.spinner_item_text);
		try {
			this.tvAccountMode.setText(OrderTextFormatter.getDisplayText(this.getParentActivity(), TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion())));
		} catch (Exception e) {
			this.tvAccountMode.setText(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()));
		}
		this.ivAccountMode = (ImageView) this.layoutAccountMode.findViewById(R.id.spinner_item_arrow);
		this.ivAccountMode.setVisibility(View.INVISIBLE);
	}

	/**
	 * The buying-power row is hidden on this ticket.
	 */
	private void bindBuyingPower(View view){
		this.layoutBuyingPower = (LinearLayout) view.findViewById(R.id.layout_buying_power);
		this.layoutBuyingPower.setVisibility(View.GONE);
	}
	
	/**
	 * Sets the logo and name for the current market. Both connect markets share one logo and name;
	 * any other market leaves the views as inflated.
	 */
	private void updateMarketLogo(){
		
		switch (this.market) {
		case HKEX:
			ViewStyler.setImageRes(this.ivMarketLogo, this.getParentActivity(), R.attr.icon_hkex);
			this.tvMarketName.setText(R.string.trade_order_market_hk);
			break;
		case USEX:
			ViewStyler.setImageRes(this.ivMarketLogo, this.getParentActivity(), R.attr.icon_usex);
			this.tvMarketName.setText(R.string.trade_order_market_us);
			break;
		case SH_N_CONNECT:
		case SZ_N_CONNECT:
			ViewStyler.setImageRes(this.ivMarketLogo, this.getParentActivity(), R.attr.icon_ncgm);
			this.tvMarketName.setText(R.string.trade_market_ncgm);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Labels the symbol field and routes touches on it to onTouch, which opens the market
	 * keyboard. onStart disables the field when a symbol argument is given.
	 */
	private void setupSymbolUi(){
		this.tvSymbolLabel.setText(R.string.trade_order_symbol);
		this.symbolInput.setHint(R.string.trade_order_symbol_hint);
		this.symbolInput.setOnTouchListener(this);
		this.ivClearSymbol.setVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * Labels the price, quantity, quota and lot buttons and wires them to onClick. The
	 * clear-symbol icon is hidden on every market. For non-US markets the depth toggle is shown
	 * and clickable only when the trade_order_divider_top resource is true.
	 */
	private void setupPriceButtons(){
		
		if(Market.USEX.equals(this.market)){

			AppSettings.getInstance().getTradeRegion().ordinal();
			this.ivClearSymbol.setVisibility(View.GONE);
			
		}else{

			this.ivClearSymbol.setVisibility(View.GONE);
			if(getResources().getBoolean(R.bool.trade_order_divider_top)){
				this.btnToggleDepth.setVisibility(View.VISIBLE);
				this.btnToggleDepth.setOnClickListener(this);
			}else{
				this.btnToggleDepth.setVisibility(View.INVISIBLE);
				this.btnToggleDepth.setOnClickListener(null);
			}
		}
		

		this.tvLabelOrderType.setText(R.string.order_price_type);
		
		// prices
		this.priceInput.setOnEditorActionListener(this);
		// Touch opens the custom keyboard, and editor actions commit typed values through
		// onEditorAction.
		this.priceInput.setOnTouchListener(this);
		this.quantityInput.setOnEditorActionListener(this);
		this.quantityInput.setOnTouchListener(this);
		this.tvLabelSpread.setText(R.string.avt_order_tick_rule_entry);
		this.btnRestorePrice.setText(R.string.btn_last_price_fill);
		this.btnPriceLast.setText(R.string.order_price_last);
		this.btnPriceBid.setText(R.string.order_price_bid);
		this.btnPriceAsk.setText(R.string.order_price_offer);
		this.btnRestorePrice.setOnClickListener(this);
		this.btnPriceLast.setOnClickListener(this);
		this.btnPriceBid.setOnClickListener(this);
		this.btnPriceAsk.setOnClickListener(this);
		this.ivPriceMinus.setOnClickListener(this);
		this.ivPricePlus.setOnClickListener(this);
		

		this.btnTogglePanel.setOnClickListener(this);
		
		// details panel
		this.tvPanelTitle.setText(R.string.avt_order_lot_entry);
		
		// depth
		this.tvLabelDepth.setText(R.string.order_lot_quota);
		this.btnFullLot.setText(R.string.avt_order_full_lot);
		this.btnQuarterLot.setText(R.string.avt_order_quarter_lot);
		this.btnThirdLot.setText(R.string.avt_order_third_lot);
		this.btnHalfLot.setText(R.string.avt_order_half_lot);
		this.btnWholeLot.setText(R.string.avt_order_whole_lot);
		this.btnFullLot.setOnClickListener(this);
		this.btnQuarterLot.setOnClickListener(this);
		this.btnThirdLot.setOnClickListener(this);
		this.btnHalfLot.setOnClickListener(this);
		this.btnWholeLot.setOnClickListener(this);
		
		// more
		this.tvLabelMore.setText(R.string.order_lot_size);
		// The min-lot button reuses the full-lot label, and in onClick it also sets one board lot.
		this.btnMinLot.setText(R.string.avt_order_full_lot);
		this.btnAvailQuarter.setText(R.string.avt_order_quarter_lot);
		this.btnAvailThird.setText(R.string.avt_order_third_lot);
		this.btnAvailHalf.setText(R.string.avt_order_half_lot);
		this.btnAvailFull.setText(R.string.avt_order_whole_lot);
		this.btnMinLot.setOnClickListener(this);
		this.btnAvailQuarter.setOnClickListener(this);
		this.btnAvailThird.setOnClickListener(this);
		this.btnAvailHalf.setOnClickListener(this);
		this.btnAvailFull.setOnClickListener(this);
		
		// lot step buttons
		this.ivLotDecrease.setOnClickListener(this);
		this.ivLotIncrease.setOnClickListener(this);
		this.tvSeeInfo.setVisibility(View.VISIBLE);
		this.tvSeeInfo.setOnClickListener(this);
		
	}
	
	/**
	 * Sets the fixed texts of the quote and amount rows. tvLabelLotMax gets the amount label and
	 * tvLabelInfo the buying-power label. Whichever of the two updateBidAskVisibility leaves
	 * visible submits the modification in onClick.
	 */
	private void setupSpreadLabels(){
		this.tvLabelPrevClose.setText(R.string.avt_order_quote_price_prev_close);
		this.tvLabelName.setText(R.string.order_price_spread);
		this.tvLabelLast.setText(R.string.order_quote_last);
		this.tvLabelChange.setText(R.string.order_available);
		this.tvLabelLotMax.setText(R.string.label_amount);
		this.tvLabelInfo.setText(R.string.trade_buying_power);
		
		this.tvSeeInfo.setText(R.string.label_view_ytd);
	}
	
	
	/**
	 * Applies the launch arguments once. When TRADE_ORDER_SYMBOL is present, the symbol field is
	 * locked, the market and order record are read, the symbol is written and the order's fields
	 * are filled. The three keys are then removed, so a later onStart does not overwrite what the
	 * user has edited.
	 */
	@Override
	public void onStart(){
		super.onStart();
		
		if(getArguments() != null){
			String stock = getArguments().getString("TRADE_ORDER_SYMBOL");
			if(!EmptyChecks.isEmpty(stock)){
				this.symbolInput.setEnabled(false);
				this.market = (Market) getArguments().getSerializable("TRADE_ORDER_MARKET");
				this.orderRecord = getArguments().getParcelable("TRADE_ORDER_RECORD");
				
				this.applySymbol(stock, this.market);
				this.fillOrderFields();
			}
			getArguments().remove("TRADE_ORDER_SYMBOL");
			getArguments().remove("TRADE_ORDER_MARKET");
			getArguments().remove("TRADE_ORDER_RECORD");
		}
		
		// special handling for auction order
		if(this.orderRecord.getOrderType() != null && OrderType.AUCTION_ORDER.equals(this.orderRecord.getOrderType())){
			this.tvSpreadUp.setVisibility(View.INVISIBLE);
			this.tvSpreadDown.setVisibility(View.INVISIBLE);
		}
		
	}
	
	
	/**
	 * Refreshes the market branding, the active submit label and the order-type state, then
	 * reloads the stock from the symbol field. updateOrderTypeUi runs before loadStock, so its
	 * Last click can only use a quote kept from an earlier load.
	 */
	@Override
	public void onResume(){
		super.onResume();
		
		this.updateMarketLogo();
		this.updateBidAskVisibility();
		this.updateOrderTypeUi();
		
		// getSymbolInput drops any ':' suffix before the code is loaded.
		if(!EmptyChecks.isEmpty(this.symbolInput)){
			this.loadStock(this.getSymbolInput());
		}
	}
	
	/**
	 * Clearing stockCode makes every quote handler ignore late messages and stops refreshReceiver
	 * from reloading; onResume sets it again through loadStock for non-US markets.
	 */
	@Override
	public void onStop(){
		super.onStop();
		this.stockCode = "";
	}
	
	/**
	 * Requests trade data for the symbol on every market; for non-US markets it also switches the
	 * quote feed to the symbol. The old streaming subscriptions and the refresh timer are stopped
	 * before stockCode is replaced, because unsubscribeStreaming reads the old stockCode. A quote
	 * request without a field list goes out first. On HKEX the streaming feed then subscribes the
	 * instrument, while other feed types add the trade listener and request the full field list.
	 */
	private void loadStock(String symbol){
		
		if(!EmptyChecks.isEmpty(symbol)){
			this.subscribeTrade(symbol, this.market);
			if(!this.market.equals(Market.USEX)){

				if(AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING)
					this.unsubscribeStreaming();
				
				// Cancels a running refresh for the previous code; only onStockNameReply starts
				// the timer again.
				stopRefreshTimer();
				
				// The typed symbol is normalised through the market's symbol format, and incoming
				// messages are matched against this value.
				stockCode = NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.SYMBOL, symbol);

				
				ArrayList<String> request = new ArrayList<String>();
				request.add(stockCode);
				
				// For connect markets the code's exchange decides the market: a Shanghai code
				// selects SH_N_CONNECT and a Shenzhen code SZ_N_CONNECT. A code matching neither
				// returns before any quote request, with stockCode already replaced.
				if(this.market == Market.SH_N_CONNECT || this.market == Market.SZ_N_CONNECT){
					if(StockCodeValidator.isShanghaiCode(stockCode)){
						this.market = Market.SH_N_CONNECT;
					}else if(StockCodeValidator.isShenzhenCode(stockCode)){
						this.market = Market.SZ_N_CONNECT;
					}else{
						return;
					}
				}
				try {
					RequestDispatcher.getInstance().sendRequest(
							Session.getInstance().getBrokerId(), 
							Session.getInstance().getQuoteServiceUserId(), 
							Session.getInstance().getTgt(), 
							LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), 
							request,
							MarketCodeConverter.getInstance().toExchangeCode(market));
					
					
					
					// The feed type is looked up per market in AppState's pending-request map; the
					// same lookup decides branches in registerReceivers, onPause and getPriceTick.
					if(this.market == Market.HKEX){
						
						if(AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING){
							
							// On the streaming feed only the instrument subscription is made here.
							// Price, previous close and queue subscriptions follow in
							// onMessage(InstrumentSnapshot), once lot size and tick table are known.
							CommandSender.getInstance().subscribeInstrument((byte)2, subscriptionType, Integer.valueOf(stockCode).intValue(), true, false, false, false, false);
							
						}else{

							if(this.market == Market.HKEX){
								// The listener is added before the request so the reply reaches
								// onEvent; onEvent removes it again once it has handled a reply.
								EventBus.getInstance().addTradeListener((OnTradeListener) this);
								
								// The BMP feed takes a request without the quote user id and
								// getTgt value; other feed types send both along with the broker
								// id.
								if(QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(market))){
									
									RequestDispatcher.getInstance().sendRequest(
											Session.getInstance().getBrokerId(), 
											LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
											true,
											request,
											quoteFieldsFull, 
											MarketCodeConverter.getInstance().toExchangeCode(this.market));
								
								}else{
									RequestDispatcher.getInstance().sendRequest(
											Session.getInstance().getBrokerId(),
											Session.getInstance().getQuoteServiceUserId(), 
											Session.getInstance().getTgt(),
											LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), 
											request, 
											quoteFieldsFull, 
											true,
											MarketCodeConverter.getInstance().toExchangeCode(this.market));
								}
							}
						}
					}
					
				} catch (LibraryNotLoadedException e) {
					e.printStackTrace();
				} catch (AppException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					// Integer.valueOf on a non-numeric stockCode throws NumberFormatException,
					// which is only logged.
					e.printStackTrace();
				} catch (ConnectionNotExistException e) {
					e.printStackTrace();
					// A missing streaming connection starts a reconnect instead of retrying the
					// subscription here.
					this.reconnectStreaming();
				}
				
				
			}
		}
	}
	
	/**
	 * Follow-up request that onEvent makes after a full reply on the BMP feed. It adds back the
	 * trade listener, which onEvent otherwise drops, and asks for quoteFieldsBasic with false in
	 * place of the true used by full requests. Real-time replies to it reach the bid/ask branch of
	 * onEvent.
	 */
	private void subscribeBasicQuotes(){
		EventBus.getInstance().addTradeListener((OnTradeListener) this);
		
		ArrayList<String> request = new ArrayList<String>();
		request.add(stockCode);
		
		try {
			
			if(QuoteFeedType.BMP == AppState.getInstance().getPendingRequests().get(market)){
				
				RequestDispatcher.getInstance().sendRequest(
						Session.getInstance().getBrokerId(), 
						LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
						false,
						request,
						quoteFieldsBasic, 
						MarketCodeConverter.getInstance().toExchangeCode(this.market));
			}else{
				RequestDispatcher.getInstance().sendRequest(
						Session.getInstance().getBrokerId(),
						Session.getInstance().getQuoteServiceUserId(), 
						Session.getInstance().getTgt(),
						LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), 
						request, 
						quoteFieldsBasic, 
						false,
						MarketCodeConverter.getInstance().toExchangeCode(this.market));
			}
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Undoes the four streaming subscriptions made in onMessage(InstrumentSnapshot) for the
	 * current stockCode, so it must run before stockCode changes. Each call has its own try, so a
	 * missing connection on one still lets the rest run, and each failure calls
	 * reconnectStreaming. A non-numeric code skips all four.
	 */
	private void unsubscribeStreaming(){
		if(!EmptyChecks.isEmpty(stockCode)){
			try{
				
				
				try {
					CommandSender.getInstance().unsubscribeNominal((byte) 2, subscriptionType, Integer.valueOf(stockCode).intValue());
				} catch (ConnectionNotExistException e) {
					this.reconnectStreaming();
				}
				
				try{
					CommandSender.getInstance().unsubscribePreviousClose((byte) 2, subscriptionType, Integer.valueOf(stockCode));
				}catch (ConnectionNotExistException e) {
					this.reconnectStreaming();
				}
				
				try{
					CommandSender.getInstance().unsubscribeQueue((byte) 2, subscriptionType, true, Integer.valueOf(stockCode).intValue());
				}catch (ConnectionNotExistException e) {
					this.reconnectStreaming();
				}
				
				try{
					CommandSender.getInstance().unsubscribeQueue((byte) 2, subscriptionType, false, Integer.valueOf(stockCode).intValue());
				}catch (ConnectionNotExistException e) {
					this.reconnectStreaming();
				}
				
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
			
		
		}
	}
	
	// enables the price input according to the order type
	private void updateOrderTypeUi(){
		// special handling for auction order
		
		switch(this.orderRecord.getOrderType()){
		// Auction orders have no price, so the field is emptied and disabled.
		case AUCTION_ORDER:
			this.priceInput.setText("");
			this.priceInput.setEnabled(false);
			break;
		// Other types enable the field and click Last. That fills the price from the snapshot or
		// streaming last price when one is known; otherwise the field keeps what fillOrderFields
		// wrote.
		default:
			this.priceInput.setEnabled(true);
			this.btnPriceLast.performClick();
			break;
		}

		// Fixed text for the order's type; the row itself takes no input.
		this.tvOrderType.setText(OrderTextFormatter.getDisplayText(this.getParentActivity(), this.orderRecord.getOrderType()));
		
		// Requests trade data for the loaded stock and positions for the region; loadStock, called
		// after this in onResume, subscribes trade data again for the symbol field.
		this.subscribeTrade(stockCode, this.market);
		TradeDispatcher.getInstance().requestPositions(AppSettings.getInstance().getTradeRegion());

	}
	
	/**
	 * Asks the dispatcher for trade data on one stock. The code is formatted with this.market, but
	 * the trade market is mapped from the parameter. orderBook is cleared first so the average
	 * price shows -- until the matching reply. An empty code or a null market sends nothing.
	 */
	private void subscribeTrade(String stockCode, Market market){
		if(!EmptyChecks.isEmpty(stockCode) && market != null){
			orderBook = null;
			TradeDispatcher.getInstance().subscribe(AppSettings.getInstance().getTradeRegion(), 
					NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.SYMBOL, stockCode), MarketCodeConverter.getInstance().toTradeMarket(market));
		}
	}
	
	@Override
	public FragmentId getFragmentId(){
		return FragmentId.TRADE_MODIFY_ORDER_TICKET_MAIN;
	}
	
	/**
	 * Installs every callback this ticket listens to. HKEX on the streaming feed gets chart,
	 * logout, balance and position handlers keyed by subscriptionType. Every other case gets the
	 * trade listener and a registration under key 100 in the events ListenerHub.
	 */
	@Override
	public void registerReceivers(){
		
		EventBus.getInstance().addRetryListener((OnRetryListener) this);

		// unregisterReceivers repeats this test, so it must see the same market and feed type to
		// remove what is added here. loadStock only moves the market between the two connect
		// markets, which take the same branch.
		if(this.market.equals(Market.HKEX) && AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING){
			
			ListenerHub.getInstance().setChartHandler(Byte.valueOf(subscriptionType), (ChartListener) this);
			ListenerHub.getInstance().setLogoutNoticeHandler(Byte.valueOf(subscriptionType), (LogoutNoticeListener) this);
			ListenerHub.getInstance().setBalanceHandler(Byte.valueOf(subscriptionType), (BalanceListener) this);
			ListenerHub.getInstance().setPositionHandler(Byte.valueOf(subscriptionType), (PositionListener) this);
		}else{
			EventBus.getInstance().addTradeListener((OnTradeListener) this);
			com.evvevik.events.ListenerHub.getInstance().register(Byte.valueOf((byte) 100), this);
		}
		

		// Broker callbacks are keyed by the trade region read now; the same region must be current
		// when unregisterReceivers removes them.
		TradeDispatcher.getInstance().addConfigUpdateListener(AppSettings.getInstance().getTradeRegion(), (KeyAckListener) this);
		TradeDispatcher.getInstance().addOrderRejectListener(AppSettings.getInstance().getTradeRegion(), (QListener) this);
		TradeDispatcher.getInstance().addFillReportListener(AppSettings.getInstance().getTradeRegion(), (ActionResultListener) this);
		
		TradeDispatcher.getInstance().addModifyOrderCheckListener(AppSettings.getInstance().getTradeRegion(), (TradeInfoResultListener) this);
		TradeDispatcher.getInstance().addModifyOrderReplyListener(AppSettings.getInstance().getTradeRegion(), (TradeInfoCancelListener) this);
		
		
		// Local broadcasts reach refreshReceiver only from here on.
		LocalBroadcastManager.getInstance(this.getParentActivity()).registerReceiver(this.refreshReceiver, this.intentFilter);
	}

	@Override
	public void unregisterReceivers(){
		
		EventBus.getInstance().removeRetryListener((OnRetryListener) this);
		
		// Same test as registerReceivers, so the matching set of handlers is removed.
		if(this.market.equals(Market.HKEX) && AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING){
			ListenerHub.getInstance().removeChartHandler((ChartListener) this);
			ListenerHub.getInstance().removeLogoutNoticeHandler((LogoutNoticeListener) this);
			ListenerHub.getInstance().removeBalanceHandler((BalanceListener) this);
			ListenerHub.getInstance().removePositionHandler((PositionListener) this);
			
		}else{
			
			EventBus.getInstance().removeTradeListener((OnTradeListener) this);
			com.evvevik.events.ListenerHub.getInstance().unregister(Byte.valueOf((byte) 100));
		}
		
		TradeDispatcher.getInstance().removeConfigUpdateListener(AppSettings.getInstance().getTradeRegion(), (KeyAckListener) this);
		TradeDispatcher.getInstance().removeOrderRejectListener(AppSettings.getInstance().getTradeRegion(), (QListener) this);
		TradeDispatcher.getInstance().removeFillReportListener(AppSettings.getInstance().getTradeRegion(), (ActionResultListener) this);
		TradeDispatcher.getInstance().removeModifyOrderCheckListener(AppSettings.getInstance().getTradeRegion(), (TradeInfoResultListener) this);
		TradeDispatcher.getInstance().removeModifyOrderReplyListener(AppSettings.getInstance().getTradeRegion(), (TradeInfoCancelListener) this);
		
		LocalBroadcastManager.getInstance(this.getParentActivity()).unregisterReceiver(this.refreshReceiver);
	}
	
	/**
	 * Stops streaming updates and the periodic refresh while the ticket is hidden; stockCode stays
	 * set here, which unsubscribeStreaming needs.
	 */
	@Override
	public void onPause(){
		super.onPause();
		
		if(AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING)
			this.unsubscribeStreaming();
		
		stopRefreshTimer();
	}

	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// The view's scheduler ends with it; onCreateView makes a new one for the next view.
		this.refreshScheduler.shutdown();
	}
	
	/**
	 * Copies the order's values into the ticket, reading the price from getFilledQty and the
	 * quantity from getAvgPrice. A price of -1 or below leaves the price empty, while the quantity
	 * is written only when above 0. For example, "0" gives a formatted zero price but an empty
	 * quantity. A value that does not parse as a double throws NumberFormatException, which is
	 * caught and leaves that field as it was.
	 */
	private void fillOrderFields() {
		
		if(this.orderRecord != null){

			try{
				this.setPriceText(this.priceInput, Double.valueOf(this.orderRecord.getFilledQty()) > -1?NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.PRICE, this.orderRecord.getFilledQty()):"");
			}catch(NumberFormatException e){}
			
			try{
				this.quantityInput.setText(Double.valueOf(this.orderRecord.getAvgPrice()) > 0?NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.LOT_SIZE, this.orderRecord.getAvgPrice()):"");
			}catch(NumberFormatException e){}
			
			// if stop limit order, show stop trigger price
			if(this.orderRecord.getOrderType().equals(OrderType.STOP_LIMIT_ORDER)){
				// Stop-limit orders show the stop row, filled from getBroker under the same -1
				// rule and then locked, so only price and quantity can change.
				this.layoutStopPrice.setVisibility(View.VISIBLE);
				
				try{
					this.setPriceText(this.stopPriceInput, Double.valueOf(this.orderRecord.getBroker()) > -1?NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.PRICE, this.orderRecord.getBroker()):"");
					this.stopPriceInput.setEnabled(false);
				}catch(NumberFormatException e){}
				
			}
		}
	}

	/**
	 * Shows one of two submit labels by order side: buy orders keep tvLabelLotMax and hide
	 * tvLabelInfo, sell orders the reverse. Only the visible one gets the click listener, and both
	 * lead to the same validate-and-send branch of onClick.
	 */
	private void updateBidAskVisibility(){
		
		// Color
		ViewStyler.setBackgroundColorRes((View) this.tvSeeInfo, this.getParentActivity(), R.attr.color_black);

		if(this.orderRecord.getBuy()){
			this.tvLabelInfo.setVisibility(View.GONE);
			this.tvLabelLotMax.setOnClickListener(this);
		}else{
			this.tvLabelLotMax.setVisibility(View.GONE);
			this.tvLabelInfo.setOnClickListener(this);
		}
	}
	
	
	/**
	 * Green above zero, red below, neutral text colour otherwise. NaN fails both comparisons, so
	 * callers pass Float.NaN to reset both labels to the neutral colour.
	 */
	private void updateChangeColor(float priceChange){
		int colorAttr;
		if(priceChange > 0){
			colorAttr = R.attr.color_green;
		}else if(priceChange < 0){
			colorAttr = R.attr.color_red;
		}else{
			colorAttr = R.attr.color_surface_text;
		}
		ViewStyler.setTextColorRes(this.tvPriceChange, this.getParentActivity(), colorAttr);
		ViewStyler.setTextColorRes(this.tvPriceChangePercent, this.getParentActivity(), colorAttr);
	}
	
	/**
	 * Returns the step size around a price as text. US prices use a fixed rule: below 1 the tick
	 * is 0.0001, exactly 1 gives 0.01 upward and 0.0001 downward, and above 1 it is 0.01. Other
	 * markets look the price up in the tick table for the feed type, passing !up as the direction
	 * flag. A missing table throws NullPointerException, so callers either check tickRule or
	 * fallbackTickRule first or catch it.
	 */
	private String getPriceTick(float price, boolean up){
		if(this.market.equals(Market.USEX)){
			if(price < 1){
				return "0.0001";
			}
			if(price == 1){
				if(up){
					return "0.01";
				}
				return "0.0001";
			}
			return "0.01";
		}
		
		float tick;
		if(QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))){
			tick = this.fallbackTickRule.findLevelValue(price, !up);
		}else{
			tick = this.tickRule.lookup(price, !up);
		}
		// A tick of zero or less returns "0", which the step buttons treat as no step.
		if(tick > 0){
			return String.valueOf(tick);
		}
		return "0";
	}
	
	/**
	 * Writes the up and down tick for a price into the spread labels as +tick and /-tick. US ticks
	 * are shown as getPriceTick returns them: price 0.5 gives +0.0001 and /-0.0001, and price 1
	 * gives +0.01 and /-0.0001. Other markets format the tick with the SPREAD field. The three US
	 * branches write the same strings.
	 */
	private void updateSpreadDisplay(float price){
		if(this.market.equals(Market.USEX)){
			if(price < 1){
				this.tvSpreadUp.setFittedText(String.format("+%s", this.getPriceTick(price, true)));
				this.tvSpreadDown.setFittedText(String.format("/-%s", this.getPriceTick(price, false)));
			}else if(price == 1){
				this.tvSpreadUp.setFittedText(String.format("+%s", this.getPriceTick(price, true)));
				this.tvSpreadDown.setFittedText(String.format("/-%s", this.getPriceTick(price, false)));
			}else{
				this.tvSpreadUp.setFittedText(String.format("+%s", this.getPriceTick(price, true)));
				this.tvSpreadDown.setFittedText(String.format("/-%s", this.getPriceTick(price, false)));
			}
		}else{
			this.tvSpreadDown.setFittedText("/-" + NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.SPREAD, this.getPriceTick(price, false)));
			this.tvSpreadUp.setFittedText("+" + NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.SPREAD, this.getPriceTick(price, true)));
		}
	}
	
	/**
	 * Produces the same labels as updateSpreadDisplay; getPriceTick picks the tick table from the
	 * feed type, not from which of the two is called.
	 */
	private void updateSpreadDisplayAlt(float price){
		if(this.market.equals(Market.USEX)){
			if(price < 1){
				this.tvSpreadUp.setFittedText(String.format("+%s", this.getPriceTick(price, true)));
				this.tvSpreadDown.setFittedText(String.format("/-%s", this.getPriceTick(price, false)));
			}else if(price == 1){
				this.tvSpreadUp.setFittedText(String.format("+%s", this.getPriceTick(price, true)));
				this.tvSpreadDown.setFittedText(String.format("/-%s", this.getPriceTick(price, false)));
			}else{
				this.tvSpreadUp.setFittedText(String.format("+%s", this.getPriceTick(price, true)));
				this.tvSpreadDown.setFittedText(String.format("/-%s", this.getPriceTick(price, false)));
			}
		}else{
			this.tvSpreadDown.setFittedText("/-" + NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.SPREAD, this.getPriceTick(price, false)));
			this.tvSpreadUp.setFittedText("+" + NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.SPREAD, this.getPriceTick(price, true)));
		}
	}
	
	/**
	 * Shows the board lot formatted like a quantity.
	 */
	private void updateLotSizeLabel(long lotSize){
		this.tvLotSize.setFittedText(NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.LOT_SIZE, String.valueOf(lotSize)));
	}
	
	/**
	 * Recomputes price times quantity when both fields have text, stripping thousands separators
	 * first, then refreshes the available and average labels. For example, 12.34 and 2,000 give
	 * 24680.00 before formatting. Text that is not a plain number makes the BigDecimal constructor
	 * throw NumberFormatException to the caller.
	 */
	private void updateAmount(){
		if(!EmptyChecks.isEmpty(this.priceInput) && !EmptyChecks.isEmpty(this.quantityInput)){
			BigDecimal input1 = new BigDecimal(this.priceInput.getText().toString().replaceAll(",", ""));
			BigDecimal input2 = new BigDecimal(this.quantityInput.getText().toString().replaceAll(",", ""));
			BigDecimal result = input1.multiply(input2);
			this.tvAmount.setFittedText(NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.AMOUNT, result.toPlainString()));
			
			this.updateAvailableAndAverage();
		}
	}
	
	
	
	/**
	 * Fills the average-price and available-quantity labels. Both are set to -- first and replaced
	 * only when the data yields a value. The average comes from the region-specific field of
	 * orderBook; the available quantity comes from the first position record whose getOrderId
	 * equals stockCode.
	 */
	private void updateAvailableAndAverage(){
		
		double avgPrice = Double.NaN;
		
		if(this.orderBook != null){
			
			this.tvAvgPrice.setFittedText("--");
			
			try{
				// Each region's record type holds the average under a different getter. An
				// unlisted region, a value that does not parse, or an orderBook of another type
				// leaves avgPrice as NaN, because any exception here is swallowed.
				switch(AppSettings.getInstance().getTradeRegion()){
					
				case AYERS:
						avgPrice = Double.parseDouble(((AyersTradeRecord)this.orderBook).getComment());
					break;
				case BOCI:
					avgPrice = Double.parseDouble(((BociRecord)this.orderBook).getBranch());
				break;
				case IASIA:
					avgPrice = Double.parseDouble(((AccountRecord)this.orderBook).getCurrency());
					break;
				case EBROKER:
					avgPrice = Double.parseDouble(((EBrokerCache)this.orderBook).getFee(((EBrokerCache)this.orderBook).getDefaultCurrency()));
					break;
				default:
					break;
				}
				
			}catch (Exception e) {}
			if(!Double.isNaN(avgPrice)){
				this.tvAvgPrice.setFittedText(NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.AMOUNT, String.valueOf(avgPrice)));	
			}
		}else{
			// no order detail info data, show as default
			this.tvAvgPrice.setFittedText("--");
		}

		if(this.lotSizeInfo != null){
			// Positions are grouped by trade market, so the current market is mapped to its
			// trade-market key before the lookup.
			ArrayList<OrderRecordBase> info = this.lotSizeInfo.getGroups().get(MarketCodeConverter.getInstance().toTradeMarket(this.market));
			this.tvAvailable.setFittedText("--");
		
			if(info != null && info.size() > 0){
				for(OrderRecordBase record: info){
					// stockCode is the normalised form from loadStock, so a record only matches if
					// it carries the code in that same format; the first match wins.
					if(record.getOrderId().equals(this.stockCode)){
						this.tvAvailable.setFittedText(NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.LOT_SIZE, String.valueOf(record.getStatus())));
						return;
					}
				}
			}
		}else{
			this.tvAvailable.setFittedText("--");
		}
	}
	
	/**
	 * Requests a quote refresh for the current stock.
	 */
	public void requestQuote(){
		// Called on the refresh scheduler's thread by refreshTask. The trade listener is added
		// each time because onEvent removes it after handling a reply; the request carries the
		// full field list for stockCode.
		try {
			
			EventBus.getInstance().addTradeListener((OnTradeListener) this);
			
			RequestDispatcher.getInstance().sendRequest(
					Session.getInstance().getBrokerId(), 
					Session.getInstance().getQuoteServiceUserId(), 
					Session.getInstance().getTgt(), 
					LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), 
					stockCode,
					quoteFieldsFull,
					true,
					MarketCodeConverter.getInstance().toExchangeCode(market));
			
		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	private void startRefreshTimer(){
		// An initial delay of 0 sends the first refresh at once, then one every getRefreshInterval
		// milliseconds. scheduleAtFixedRate throws IllegalArgumentException for an interval of
		// zero or less. Nothing is scheduled before onCreateView has built refreshTask.
		if(this.refreshFuture == null && this.refreshTask != null){
			this.refreshFuture = this.refreshScheduler.scheduleAtFixedRate(this.refreshTask, 0, AppSettings.getInstance().getRefreshInterval(), TimeUnit.MILLISECONDS);
		}
	}

	private void stopRefreshTimer(){
		// cancel(true) interrupts a run in progress; clearing the handle lets startRefreshTimer
		// schedule again.
		if(this.refreshFuture != null && !this.refreshFuture.isCancelled()){
			this.refreshFuture.cancel(true);
			this.refreshFuture = null;
		}
	}
	
	/**
	 * Handles request/reply quote results on the handler, in two cases. A real-time BMP reply with
	 * a bid or ask only updates the bid and ask of latestQuote, kept from an earlier full reply. A
	 * reply for stockCode with a spread type replaces latestQuote and refreshes price, change, lot
	 * size, exchange, tick table, amount and labels. Replies matching neither are dropped.
	 */
	@Override
	public void onEvent(final QuoteUpdate quote) {
		
		this.handler.post(new Runnable(){
			@Override
			public void run() {
		
				if(quote != null && quote.getQuotes().size() > 0){
					
					StockQuote q = quote.getQuotes().get(0);
					
					// This branch is tested first and does not check the code. On the BMP feed,
					// any real-time reply carrying a bid or ask therefore never replaces
					// latestQuote, even when it has the full field set.
					if(q != null && QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(market)) && quote.isRealTime()  && (!Float.isNaN(q.getBid())|| !Float.isNaN(q.getAsk()))){
						// The listener is dropped, so no further replies arrive until requestQuote
						// or loadStock adds it again.
						EventBus.getInstance().removeTradeListener((OnTradeListener) ModifyOrderFragment.this);
						
						latestQuote.setAsk(q.getAsk());
						latestQuote.setBid(q.getBid());
						broadcastBidAsk(latestQuote);
						broadcastQuoteTime(quote, false);
						
					}else if(q != null && q.getCode().equals(stockCode) && !EmptyChecks.isEmpty(q.getSpreadType())){
					
						latestQuote = q;
						
						// A last price of -1 or below shows empty, and NaN change values also show
						// empty.
						tvLastPrice.setFittedText(q.getLastPrice()>-1?NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(q.getLastPrice())):"");
						tvPriceChange.setFittedText(!Float.isNaN(q.getChange())?NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE_CHANGE, String.valueOf(q.getChange())):"");
						tvPriceChangePercent.setFittedText(!Float.isNaN(q.getChangePercent())?String.format("(%s)", NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(q.getChangePercent()))):"");
						
						updateChangeColor(q.getChange());
						

						// Lot size and exchange are replaced only by usable values, so a reply
						// without them keeps earlier data.
						if(q.getLotSize() > 0){
							lotSize = q.getLotSize();
							updateLotSizeLabel(lotSize);
							
						}
						if(!EmptyChecks.isEmpty(q.getExchange())){
							exchangeTag = q.getExchange();
							tvSecurityId.setFittedText(exchangeTag);
						}
						
						// TICK rules
						if(!EmptyChecks.isEmpty(latestQuote.getSpreadType()) && StreamingQuoteManager.getInstance(getParentActivity()).getSnapshot(market) != null){
							
							// currentCode keeps the spread type for validateInput when the order
							// is submitted.
							currentCode = latestQuote.getSpreadType();
							// tickRule is looked up by spread type in the market snapshot's
							// tables; a type with no table sets it to null.
							tickRule = StreamingQuoteManager.getInstance(getParentActivity()).getSnapshot(market).getSpreadTables().get(currentCode);
							
							// When a price has been typed, the spread labels follow that price.
							// Otherwise they follow the last traded price. A spread type with no
							// table leaves them as they are.
							if(tickRule != null && !EmptyChecks.isEmpty(priceInput)){
								updateSpreadDisplay(new BigDecimal(NumberFormatter.getInstance().stripCommas(priceInput.getText().toString())).floatValue());
							}else if(tickRule != null){
								updateSpreadDisplay(q.getLastPrice());
							}
						}
						
						
						// updateAmount also refreshes available and average, but only when both
						// inputs have text; the call after it refreshes them in every case.
						updateAmount();
						updateAvailableAndAverage();
						
						broadcastQuoteTime(quote, false);
						
						// On BMP the basic follow-up request keeps the listener registered. On
						// other feeds the bid and ask are broadcast and listening stops until the
						// next requestQuote.
						if(QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(market))){
							subscribeBasicQuotes();
						}else{
							broadcastBidAsk(q);
							EventBus.getInstance().removeTradeListener((OnTradeListener) ModifyOrderFragment.this);
						}
					}
				}
			}});
	}
	
	/**
	 * Broadcasts the update time of a quote reply. A reply not marked real-time is flagged
	 * delayed, and the quote counter's count, or 0 without a counter, is sent as the market phase.
	 */
	private void broadcastQuoteTime(QuoteUpdate quote, boolean isPriceCopy){

		this.broadcastLastUpdate(!quote.isRealTime(), quote.getHkLastUpdate(), quote.getCnLastUpdate(), quote.getUsLastUpdate(), quote.getQuoteCounter()!=null?quote.getQuoteCounter().getCount():0, isPriceCopy);
	}
	
	/**
	 * Sends TRADE_ORDER_TICKET_UPDATE_TIME with a LastUpdateObject for this market. The time
	 * string is chosen by market: HK time for HKEX, US time for USEX, CN time for both connect
	 * markets; other markets send no code. The copy-price extra is added only when isPriceCopy is
	 * true.
	 */
	private void broadcastLastUpdate(boolean delayed, String timeHk, String timeCn, String timeUs, long marketPhase, boolean isPriceCopy){
		Intent intent = new Intent();
    	intent.setAction("TRADE_ORDER_TICKET_UPDATE_TIME");
    	if(isPriceCopy)
    		intent.putExtra("TRADE_IS_COPY_PRICE", isPriceCopy);
    	
    	LastUpdateObject object = new LastUpdateObject();
    	object.setMarket(this.market);
    	object.setDataType(LastUpdateObject.DataType.STOCK);
    	object.setActive(!delayed);
    	object.setRemark(String.valueOf(marketPhase));
    	switch (market) {
		case HKEX:
			// For HKEX the object is enabled only on the BMP feed.
			object.setEnabled(QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(market)));
			object.setCode(timeHk);
			break;
		case USEX:
			object.setCode(timeUs);
			break;
		case SH_N_CONNECT:
		case SZ_N_CONNECT:
			object.setCode(timeCn);
			break;
		default:
			break;
		}
    	
    	intent.putExtra("LAST_UPDATE_OBJECT", object);
		
		LocalBroadcastManager.getInstance(this.getParentActivity()).sendBroadcast(intent);
	}
	
	/**
	 * Broadcasts a quote's bid, ask and spread type in one bundle stored under
	 * TRADE_UPDATE_BID_ASK.
	 */
	private void broadcastBidAsk(StockQuote quote){

		Intent intent = new Intent();
		intent.setAction("TRADE_ORDER_TICKET_UPDATE_BID_ASK");

		Bundle b = new Bundle();
		b.putFloat("DETAILSQUOTE_BID", quote.getBid());
		b.putFloat("DETAILSQUOTE_ASK", quote.getAsk());
		b.putString("DETAILSQUOTE_SPREAD_TYPE", quote.getSpreadType());

		intent.putExtra("TRADE_UPDATE_BID_ASK", b);

		LocalBroadcastManager.getInstance(this.getParentActivity()).sendBroadcast(intent);
	}
	
	/**
	 * get stock name
	 */
	@Override
	public void onStockNameReply(final QuoteUpdate quote) {
		
		// On the handler, a reply whose first quote matches stockCode rewrites the symbol field
		// with the returned symbol and shows the name. For connect markets with a numeric symbol,
		// the periodic refresh starts only when that exchange's special flag is present. This is
		// the only place the refresh timer is started.
		this.handler.post(new Runnable() {

			@Override
			public void run() {
				if (quote.getQuotes().size() > 0 && !EmptyChecks.isEmpty(stockCode)
						&& quote.getQuotes().get(0) != null
						&& quote.getQuotes().get(0).getCode().equals(stockCode)) {

					// Taken from the quote map by stockCode; the connect-market test below reads
					// its symbol.
					StockQuote mappedQuote = quote.getQuoteMap().get(stockCode);
					if (tvSymbolName != null) {
						// applySymbol leaves the field unchanged when the returned symbol contains
						// ':'.
						applySymbol(quote.getQuotes().get(0).getSymbol(), market);
						tvSymbolName.setText(quote.getQuotes().get(0).getName());
					}
					if((market == Market.SH_N_CONNECT || market == Market.SZ_N_CONNECT) && mappedQuote.getSymbol()!=null && mappedQuote.getSymbol().length() > 0 && NumberFormatter.getInstance().isNumeric(mappedQuote.getSymbol())){
						
						if(	(market == Market.SH_N_CONNECT && FlagRegistry.getInstance().getSpecialFlags().contains("MT_CCOG")) ||
							(market == Market.SZ_N_CONNECT && FlagRegistry.getInstance().getSpecialFlags().contains("MT_CCOG_SZ"))
							){
							startRefreshTimer();
						}
					}
				}
			}
		});
	}
	
	/**
	 * On the handler, an error reply is shown through showResult and leaves orderBook as it was,
	 * which is null after subscribeTrade. A good reply replaces orderBook and refreshes the
	 * labels.
	 */
	@Override
	public void onTradeDataReceived(final BrokerType broker, final TradeDataSet data) {
		this.handler.post(new Runnable(){

			@Override
			public void run() {
				if(data.isError()){
					showResult(broker, data.getErrorCode(), data.getErrorMessage());
				}else{
					orderBook = data;
					updateAvailableAndAverage();
				}
			}});
	}
	
	/**
	 * Stores the position groups and refreshes the available and average labels on the handler.
	 */
	@Override
	public void onResult(BrokerType broker, final GroupedSet data) {
		this.handler.post(new Runnable(){

			@Override
			public void run() {
				lotSizeInfo = data;
				updateAvailableAndAverage();
			}});
	}
	
	/**
	 * Clears quote and entry fields for a new symbol and zeroes lotSize and exchangeTag. It then
	 * broadcasts TRADE_ORDER_TICKET_NEW_STOCK with the trimmed symbol and the market derived from
	 * it, and loads the symbol. It runs when the symbol keyboard or editor confirms and from the
	 * clear icon.
	 */
	private void resetTicket(){

		this.tvPriceChangePercent.setFittedText("");
		this.tvPriceChange.setFittedText("");
		this.tvSymbolName.setText("");
		this.tvLastPrice.setFittedText("");
		this.tvSpreadDown.setFittedText("");
		this.tvSpreadUp.setFittedText("");
		this.tvLotSize.setFittedText("");
		
		this.priceInput.setText("");
		this.quantityInput.setText("");
		this.tvAmount.setFittedText("");
		
		this.tvAvgPrice.setFittedText("");
		this.tvAvailable.setFittedText("");
		
		// reset variable
		this.lotSize = 0;
		// With lotSize at 0, the lot buttons do nothing until new quote data sets it.
		this.exchangeTag = null;
		
		Intent intent = new Intent();
		intent.setAction("TRADE_ORDER_TICKET_NEW_STOCK");
		intent.putExtra("SYMBOL", this.getSymbolInput());
		// The market extra comes from converting the symbol text itself, not from this.market.
		intent.putExtra("MARKET", MarketCodeConverter.getInstance().fromNumericCode(this.getSymbolInput()));
		LocalBroadcastManager.getInstance(this.getParentActivity()).sendBroadcast(intent);		
		this.loadStock(this.getSymbolInput());
	}

	/**
	 * Commits a field when its editor action fires. For the symbol, only IME_ACTION_DONE resets
	 * the ticket. For the price, any action reformats it, rebuilds the spread labels, recomputes
	 * the amount and records lastPriceText. The quantity is reformatted and recomputed only once
	 * lotSize is known. Returns false so the editor's default handling still runs.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		if(v.equals(this.symbolInput)){
			if(actionId == EditorInfo.IME_ACTION_DONE){
				this.resetTicket();
			}
		}else if(v.equals(this.priceInput)){
			
			if(!EmptyChecks.isEmpty(this.priceInput)){
				
				// The value is parsed before reformatting, so the labels use the typed value;
				// non-numeric text throws NumberFormatException out of the handler.
				float lPrice = Float.parseFloat(NumberFormatter.getInstance().stripCommas(this.priceInput.getText().toString()));
				
				this.setPriceText(this.priceInput, NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.PRICE, this.priceInput.getText().toString()));
				
				// A snapshot tick table or a US market uses updateSpreadDisplay, otherwise the
				// streaming table is used; with neither, the labels stay as they are.
				if(this.tickRule != null || Market.USEX.equals(this.market))
					this.updateSpreadDisplay(lPrice);
				else if(this.fallbackTickRule != null)
					this.updateSpreadDisplayAlt(lPrice);
				
				this.updateAmount();
				this.noopView(this.btnRestorePrice);
				this.lastPriceText = this.priceInput.getEditableText().toString();
			}
				
			
		}else if(v.equals(this.quantityInput)){

			if(!EmptyChecks.isEmpty(this.quantityInput) && this.lotSize > 0){
				// The parsed value is discarded; the call only checks that the text is a whole
				// number, throwing before the reformat if it is not.
				Long.parseLong(NumberFormatUtil.removeCommas(this.quantityInput.getText().toString()));
				
				this.quantityInput.setText(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.LOT_SIZE, quantityInput.getText().toString()));
				
				this.updateLotSizeLabel(this.lotSize);
				
				this.updateAmount();
			}
		}
		
		return false;
	}
	
	/**
	 * Snaps the price field onto the tick grid of its band before a step. The price is rounded to
	 * the market's price decimals, then (price - floor) / increment is cut to a whole count and
	 * mapped back. roundUp true rounds the count down (plus) and false rounds it up (minus). With
	 * floor 10.00, increment 0.02 and price 10.03, the count 1.5 becomes 1 for plus (10.02) or 2
	 * for minus (10.04).
	 */
	private BigDecimal getTickAdjustedPrice(boolean roundUp, EditText source){
		
		try{
			int pricePrecision = NumberFormatter.getInstance().getDecimalPlaces(this.market, MarketType.STOCK, DataField.PRICE);
			
			String priceStr = NumberFormatter.getInstance().stripCommas(source.getText().toString());

			BigDecimal price = new BigDecimal(priceStr).setScale(pricePrecision, RoundingMode.HALF_UP);
			BigDecimal floor = null;
			BigDecimal increment = null;
			
			switch(this.market){
			case HKEX:
				
				// On HKEX the streaming feed uses fallbackTickRule and other feeds use tickRule;
				// connect markets always use tickRule.
				if(QuoteFeedType.STREAMING == AppState.getInstance().getPendingRequests().get(market)){
					floor = new BigDecimal(this.fallbackTickRule.findLevelAtOrBelow(price.floatValue())).setScale(pricePrecision, RoundingMode.HALF_UP);
					increment = new BigDecimal(this.fallbackTickRule.findNextLevel(price.floatValue())).setScale(pricePrecision, RoundingMode.HALF_UP);
				}else{
					floor = new BigDecimal(this.tickRule.floorValue(price.floatValue())).setScale(pricePrecision, RoundingMode.HALF_UP);
					increment = new BigDecimal(this.tickRule.lookupSegment(price.floatValue())).setScale(pricePrecision, RoundingMode.HALF_UP);
				}

				break;
			case SH_N_CONNECT:
			case SZ_N_CONNECT:
				floor = new BigDecimal(this.tickRule.floorValue(price.floatValue())).setScale(pricePrecision, RoundingMode.HALF_UP);
				increment = new BigDecimal(this.tickRule.lookupSegment(price.floatValue())).setScale(pricePrecision, RoundingMode.HALF_UP);
				break;
			default:
				break;
			}
			
			// A floor or increment of zero leaves the price as rounded, without snapping.
			if(increment.floatValue() > 0 && floor.floatValue() > 0){
				
				price = price.subtract(floor);
				// BigDecimal.divide without a MathContext throws ArithmeticException when the
				// quotient does not terminate; that exception, like any other here, makes the
				// method return zero.
				price = price.divide(increment);
	
				if(roundUp)
					price = price.setScale(0, RoundingMode.DOWN);
				else
					price = price.setScale(0, RoundingMode.UP);
				
				price = price.multiply(increment);
				price = price.add(floor);
				
				return price.setScale(pricePrecision);
				
			}else{
				return price;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// Zero tells onClick the price could not be adjusted.
		return BigDecimal.ZERO;
	}
	
	/**
	 * Dispatches every button and label click by comparing the view with each field. Price steps
	 * move along the tick grid and lot steps along multiples of lotSize. Quote buttons copy a
	 * price from the snapshot or streaming data, quota buttons derive a quantity, and the submit
	 * labels validate and send the modification.
	 */
	@Override
	public void onClick(View v) {
		
		// Plus snaps down onto the grid, then adds one up-tick. If snapping yields zero or less,
		// the price reverts to the order's original value from getFilledQty instead.
		if(v.equals(this.ivPricePlus)){
			
			if(!EmptyChecks.isEmpty(this.priceInput)){

				try{
					BigDecimal lPrice = this.getTickAdjustedPrice(true, this.priceInput);
					
					if(lPrice.floatValue() > 0){
						// A tick of "0" leaves the price field untouched.
						BigDecimal lStep = new BigDecimal(this.getPriceTick(lPrice.floatValue(), true));
						if(lStep.floatValue() > 0){
							lPrice = lPrice.add(lStep);
							
							this.setPriceText(this.priceInput, lPrice.toPlainString());
							
							if(this.tickRule != null || Market.USEX.equals(this.market))
								this.updateSpreadDisplay(lPrice.floatValue());
							else if(this.fallbackTickRule != null)
								this.updateSpreadDisplayAlt(lPrice.floatValue());
						}
					}else{
						BigDecimal lPrice2 = new BigDecimal(this.orderRecord.getFilledQty());
						
						this.setPriceText(this.priceInput, lPrice2.toPlainString());
						
						if(this.tickRule != null || Market.USEX.equals(this.market))
							this.updateSpreadDisplay(lPrice2.floatValue());
						else if(this.fallbackTickRule != null)
							this.updateSpreadDisplayAlt(lPrice2.floatValue());
					}
					
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				// Amount and lastPriceText are updated after every plus tap, even when no step was
				// applied.
				this.updateAmount();
				
				this.noopView(this.btnRestorePrice);
				this.lastPriceText = this.priceInput.getEditableText().toString();
			}
			
		}else if(v.equals(this.ivPriceMinus)){
			
			// Minus snaps up onto the grid, then subtracts one down-tick, applied only if the
			// result stays above zero. A price equal to its down-tick would become 0, so the tap
			// is ignored. Amount and lastPriceText change only when the step applies, and errors
			// are swallowed.
			if(!EmptyChecks.isEmpty(this.priceInput)){
				
				try{
					BigDecimal lPrice = this.getTickAdjustedPrice(false, this.priceInput);
					
					if(lPrice.floatValue() > 0){
						BigDecimal lStep = new BigDecimal(this.getPriceTick(lPrice.floatValue(), false));
						if(lStep.floatValue() > 0){
							lPrice = lPrice.subtract(lStep);
							if(lPrice.floatValue() > 0){ 
								
								this.setPriceText(this.priceInput, String.valueOf(lPrice));
		
								if(this.tickRule != null || Market.USEX.equals(this.market))
									this.updateSpreadDisplay(lPrice.floatValue());
								else if(this.fallbackTickRule != null)
									this.updateSpreadDisplayAlt(lPrice.floatValue());
								
								this.updateAmount();
								
								this.noopView(this.btnRestorePrice);
								this.lastPriceText = this.priceInput.getEditableText().toString();
							}
						}
					}
				}catch (Exception e) {
				}
			}
		}else if(v.equals(this.ivLotIncrease)){
			
			// Lot increase adds one lot to an exact multiple and rounds a partial quantity up to
			// the next lot. With lot 500, 1,000 becomes 1,500, 1,200 becomes 1,500, and an empty
			// field becomes 500.
			if(this.lotSize > 0){
				try{
					BigDecimal result = new BigDecimal(this.lotSize);
					if(!EmptyChecks.isEmpty(this.quantityInput)){

						BigDecimal input = new BigDecimal(NumberFormatter.getInstance().stripCommas(this.quantityInput.getText().toString()));
						
						BigDecimal[] step = input.divideAndRemainder(new BigDecimal(this.lotSize));
						
						if(step[1].compareTo(BigDecimal.ZERO) == 0){
							// whole lots - add 1 lot
							result = result.add(input);
						}else{
							// partial lot - round up to the next lot
							result = step[0].add(BigDecimal.ONE).multiply(result);
						}
					}
					
					
					this.quantityInput.setText(NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.LOT_SIZE, result.toPlainString()));
					this.updateLotSizeLabel(this.lotSize);
					this.updateAmount();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}else if(v.equals(this.ivLotDecrease)){
			
			// Above one lot, lot decrease takes one lot off an exact multiple and rounds a partial
			// quantity down. With lot 500, 1,500 and 1,200 both become 1,000. A quantity of 500 or
			// less, or an empty field, becomes 500.
			if(this.lotSize > 0){
				try{
					BigDecimal result = new BigDecimal(this.lotSize);
					
					if(!EmptyChecks.isEmpty(this.quantityInput)){

						BigDecimal input = new BigDecimal(NumberFormatter.getInstance().stripCommas(this.quantityInput.getText().toString()));
						
						if(input.compareTo(result) > 0){
							
							BigDecimal[] step = input.divideAndRemainder(new BigDecimal(this.lotSize));
							
							if(step[1].compareTo(BigDecimal.ZERO) == 0){
								// whole lots - take 1 lot
								result = input.subtract(result);
							}else{
								// partial lot - round down to the previous lot
								result = step[0].multiply(result);
							}
							
						}
					}
					
					if(result.compareTo(BigDecimal.ZERO) >= 0){
						this.quantityInput.setText(NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.LOT_SIZE, result.toPlainString()));
						this.updateLotSizeLabel(this.lotSize);
						this.updateAmount();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}else if(v.equals(this.btnRestorePrice)){
			//revert to last price
			this.noopView(this.btnRestorePrice);
			
			// Restores lastPriceText when there is one. The session's auto-reconnect setting picks
			// between the two spread methods, which give the same labels.
			if(!EmptyChecks.isEmpty(this.lastPriceText)){
				this.setPriceText(this.priceInput, NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.PRICE, this.lastPriceText));
				
				if(Session.getInstance().isAutoReconnect())
					this.updateSpreadDisplay(Float.valueOf(NumberFormatter.getInstance().stripCommas(this.lastPriceText)));
				else
					this.updateSpreadDisplayAlt(Float.valueOf(NumberFormatter.getInstance().stripCommas(this.lastPriceText)));
				
				this.updateAmount();
			}
			
			
		}else if(v.equals(this.btnPriceLast)){
			
			// Last uses the snapshot's last price when positive, else the streaming
			// latestTickPrice.getLow; auction orders never take a price.
			this.noopView(this.btnPriceLast);
			
			// quote snapshot
			if(this.latestQuote != null && this.latestQuote.getLastPrice() > 0 && !this.orderRecord.getOrderType().equals(OrderType.AUCTION_ORDER)){
				this.setPriceText(this.priceInput, NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.PRICE, String.valueOf(this.latestQuote.getLastPrice())));
				this.updateSpreadDisplay(this.latestQuote.getLastPrice());
				this.updateAmount();
			// streaming
			}else if(this.latestTickPrice != null && this.latestTickPrice.getLow() > 0 && !this.orderRecord.getOrderType().equals(OrderType.AUCTION_ORDER)){
				this.setPriceText(this.priceInput, NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.PRICE, String.valueOf(this.latestTickPrice.getLow())));
				this.updateSpreadDisplayAlt(this.latestTickPrice.getLow());
				this.updateAmount();
			}

		}else if(v.equals(this.btnPriceBid)){
			
			// Bid uses the snapshot bid when positive, else the price of the streaming buy
			// summary.
			this.noopView(this.btnPriceBid);
			// quote snapshot
			if(this.latestQuote != null && this.latestQuote.getBid() > 0 && !this.orderRecord.getOrderType().equals(OrderType.AUCTION_ORDER)){
				this.setPriceText(this.priceInput, NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.PRICE, String.valueOf(this.latestQuote.getBid())));
				this.updateSpreadDisplay(this.latestQuote.getBid());
				this.updateAmount();
			// streaming
			}else if(this.latestBuySummary != null && this.latestBuySummary.getPrice() > 0 && !this.orderRecord.getOrderType().equals(OrderType.AUCTION_ORDER)){
				this.setPriceText(this.priceInput, NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.PRICE, String.valueOf(this.latestBuySummary.getPrice())));
				this.updateSpreadDisplayAlt(this.latestBuySummary.getPrice());
				this.updateAmount();
			}
			
		}else if(v.equals(this.btnPriceAsk)){
			
			// Ask uses the snapshot ask when positive, else the price of the streaming sell
			// summary.
			this.noopView(this.btnPriceAsk);
				
			if(this.latestQuote != null && this.latestQuote.getAsk() > 0 && !this.orderRecord.getOrderType().equals(OrderType.AUCTION_ORDER)){
				this.setPriceText(this.priceInput, NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.PRICE, String.valueOf(this.latestQuote.getAsk())));
				this.updateSpreadDisplay(this.latestQuote.getAsk());
				this.updateAmount();
			}else if(this.latestSellSummary != null && this.latestSellSummary.getPrice() > 0 && !this.orderRecord.getOrderType().equals(OrderType.AUCTION_ORDER)){
				this.setPriceText(this.priceInput, NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.PRICE, String.valueOf(this.latestSellSummary.getPrice())));
				this.updateSpreadDisplayAlt(this.latestSellSummary.getPrice());
				this.updateAmount();
			}	
			
		}else if(v.equals(this.btnFullLot)){
			
			// Sets exactly one board lot; with lotSize 0 this writes 0.
			this.quantityInput.setText(NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.LOT_SIZE, String.valueOf(this.lotSize)));
			
		}else if(v.equals(this.btnQuarterLot)){
			
			// The quota buttons split buying power by 4, 3, 2 and 1 through fillLotByQuota.
			this.fillLotByQuota(4);
			
		}else if(v.equals(this.btnThirdLot)){
			
			this.fillLotByQuota(3);
			
		}else if(v.equals(this.btnHalfLot)){
			
			this.fillLotByQuota(2);
			
		}else if(v.equals(this.btnWholeLot)){
			
			this.fillLotByQuota(1);
			
		}else if(v.equals(this.btnMinLot)){
			
			this.quantityInput.setText(NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.LOT_SIZE, String.valueOf(this.lotSize)));
			
		}else if(v.equals(this.btnAvailQuarter)){
			// These buttons split the available quantity by 4, 3, 2 and 1 through
			// fillLotByAvailable.
			this.fillLotByAvailable(4);
			
		}else if(v.equals(this.btnAvailThird)){
			
			this.fillLotByAvailable(3);
			
		}else if(v.equals(this.btnAvailHalf)){
			
			this.fillLotByAvailable(2);
			
		}else if(v.equals(this.btnAvailFull)){
			
			this.fillLotByAvailable(1);
			
		}else if(v.equals(this.tvLabelLotMax) || v.equals(this.tvLabelInfo)){
			
			// Submit validates the ticket using the spread type in currentCode and the current
			// inputs; on failure the problems are shown and nothing is sent.
			ValidationResult result = this.validateInput(this.market, this.orderRecord.getOrderType(), this.orderRecord.getBuy(), this.currentCode, this.symbolInput, this.priceInput, this.quantityInput, this.stopPriceInput, false, null, null);
			
			// a non-zero status means the input failed validation
			if(result != null && result.status != 0){
				this.showValidationResult(result, this.symbolInput, this.priceInput, this.quantityInput, this.stopPriceInput, null);
				return;
			}
			
			// Of the methods here, only onPageLoaded, onPageFailed and onRangeChanged hide this
			// indicator.
			this.getParentActivity().showLoading();
			// The preference file is named by the SHA-256 hex digest of the package name, and the
			// no-confirmation key is read in its encoded form.
			SharedPreferences sp = this.getParentActivity().getSharedPreferences(Sha256.sha256Hex(this.getParentActivity().getPackageName().getBytes()), Context.MODE_PRIVATE);
			
			// With no-confirmation set, the modification is sent directly; otherwise
			// checkModifyOrder goes first. Price and quantity are sent without thousands
			// separators, together with the order's getQuantity value and the region's broker
			// status.
			if(sp.getBoolean(PreferenceKey.TRADE_ORDER_NO_CONFIRMATION.getEncodedKey(), false)){
				TradeDispatcher.getInstance().modifyOrder(
						AppSettings.getInstance().getTradeRegion(),
						this.orderRecord.getQuantity(),
						this.priceInput.getText().toString().replaceAll(",", ""), 			// price
						this.quantityInput.getText().toString().replaceAll(",", ""), 		// quantity
						TradeDispatcher.getInstance().getBrokerStatus(AppSettings.getInstance().getTradeRegion()),
						""
						);
			}else{
				TradeDispatcher.getInstance().checkModifyOrder(
						AppSettings.getInstance().getTradeRegion(),
						this.orderRecord.getQuantity(),
						this.priceInput.getText().toString().replaceAll(",", ""), 			// price
						this.quantityInput.getText().toString().replaceAll(",", ""), 		// quantity
						TradeDispatcher.getInstance().getBrokerStatus(AppSettings.getInstance().getTradeRegion()),
						""
						);
			}
			
		}else if(v.equals(this.tvSeeInfo)){
			// Restores the order's original price and quantity from the same getters
			// fillOrderFields reads; auction orders keep an empty price. A failure is logged and
			// leaves whatever had already been written.
			try{
				if(this.orderRecord != null){
					if(this.orderRecord.getOrderType() != OrderType.AUCTION_ORDER){
						this.setPriceText(this.priceInput,this.orderRecord.getFilledQty());
					}
					this.quantityInput.setText(NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.LOT_SIZE, this.orderRecord.getAvgPrice()));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}else if(v.equals(this.btnToggleDepth)){
			
			// Flips panelDepth and panelMore each on its own state, so they keep whatever relation
			// they started in.
			if(this.panelDepth.getVisibility() == View.GONE){
				ViewStyler.setBackgroundRes(this.btnToggleDepth, this.getParentActivity(), R.attr.icon_order_panel_toggle_off);
				this.panelDepth.setVisibility(View.VISIBLE);
			}else{
				ViewStyler.setBackgroundRes(this.btnToggleDepth, this.getParentActivity(), R.attr.icon_order_panel_toggle_on);
				this.panelDepth.setVisibility(View.GONE);
			}
			
			if(this.panelMore.getVisibility() == View.GONE){
				this.panelMore.setVisibility(View.VISIBLE);
			}else{
				this.panelMore.setVisibility(View.GONE);
			}
			
		}else if(v.equals(this.btnTogglePanel)){
			
			// Opens or closes the details panel and switches the button's icon to match.
			if(this.panelDetails.getVisibility() == View.GONE){
				ViewStyler.setBackgroundRes(this.btnTogglePanel, this.getParentActivity(), R.attr.icon_order_panel_title_close);
				this.panelDetails.setVisibility(View.VISIBLE);
			}else{
				ViewStyler.setBackgroundRes(this.btnTogglePanel, this.getParentActivity(), R.attr.icon_order_panel_title_open);
				this.panelDetails.setVisibility(View.GONE);
			}

		}else if(v.equals(this.ivClearSymbol)){
			
			resetTicket();
			
		}else if(v.equals(this.ivToggleInfo)){
			
			// Flips the info icon and asks the parent to switch the child fragment to trade info.
			if(infoExpanded){
				ViewStyler.setImageRes(this.ivToggleInfo, this.getParentActivity(), R.attr.icon_dt_info_off);
				infoExpanded = false;
			}else{
				ViewStyler.setImageRes(this.ivToggleInfo, this.getParentActivity(), R.attr.icon_dt_info_on);
				infoExpanded = true;
			}
			
			this.sendChildFragmentSwitch(FragmentId.TRADE_QUOTE_TRADE_INFO, null);
			
		}else if(v.equals(this.tvSymbolName)){
			
			// Opens a dialog with stockCode and the shown name, but only when a name is shown.
			if(!EmptyChecks.isEmpty(this.tvSymbolName)){
				MessageDialog d = new MessageDialog(this.getParentActivity(), this.stockCode, this.tvSymbolName.getText().toString());
				d.show();
			}
		}
	}
	
	/**
	 * Sizes the order from a share of buying power, read from orderBook as an AyersTradeRecord's
	 * getTitle. It computes lots as floor(funds / divisor / (price × lotSize)) and writes lots
	 * minus lots modulo lotSize. Nothing happens until a price is entered and lotSize is known.
	 */
	private void fillLotByQuota(int divisor){
		if(!EmptyChecks.isEmpty(this.priceInput) && this.lotSize > 0){
			
			double funds = Double.parseDouble(((AyersTradeRecord)this.orderBook).getTitle());
			float lotPrice = Float.parseFloat(this.priceInput.getText().toString().replaceAll(",", ""));
			double lots = Math.floor(funds/divisor/(lotPrice*this.lotSize));
			
			this.quantityInput.setText(NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.LOT_SIZE, String.valueOf(lots-lots%this.lotSize)));
		}
	}
	
	/**
	 * Divides the shown available quantity by the factor and rounds it down to whole lots. With
	 * 2,300 available, factor 2 and lot 500, 1,150 becomes 1,000.
	 */
	private void fillLotByAvailable(int factor){
		if(!EmptyChecks.isEmpty(this.tvAvailable) && this.lotSize > 0){
			
			long partialLots = Long.valueOf(this.tvAvailable.getText().toString().replaceAll(",","")) / factor;
			
			this.quantityInput.setText(NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.LOT_SIZE, String.valueOf(partialLots - partialLots%this.lotSize)));
			
		}
	}


	/**
	 * Handles a broker result on the handler after refreshing the activity. A confirmed result is
	 * shown as a message with its counterparty and clearing reference. Otherwise the result is
	 * filled from orderRecord and the shown stock name, and an OrderConfirmDialog opens in MODIFY
	 * mode.
	 */
	@Override
	public void onResult(final BrokerType broker, final TradeInformation info) {
		this.handler.post(new Runnable(){

			@Override
			public void run() {
				refreshActivity();
				if(info.getConfirmed()){
					showTradeMessage(broker, getString(R.string.order_response_title), info.getCounterparty(), info.getClearingRef());
				}else{
					// Each setter takes the orderRecord getter as written here, e.g. setClient
					// gets getFilledQty and setAccount gets getAvgPrice.
					info.setBuy(orderRecord.getBuy());
					info.setStatus(orderRecord.getCategory());
					info.setSubAccount(tvSymbolName.getText().toString());// Symbol Name
					info.setBatchNo(orderRecord.getTradeDate());
					info.setOrderType(orderRecord.getOrderType());
					info.setTradeNo(orderRecord.getCurrency());
					info.setClient(orderRecord.getFilledQty());
					info.setAccount(orderRecord.getAvgPrice());
					info.setPrice(orderRecord.getRemark());
					info.setVolume(orderRecord.getSymbol());
					// When the result carries no trade number, the exchange label from the quote
					// takes its place.
					if(EmptyChecks.isEmpty(info.getTradeNo()))
						info.setTradeNo(exchangeTag);
					OrderConfirmDialog dialog = new OrderConfirmDialog(getParentActivity(), info, OrderConfirmDialog.OrderConfirmAction.MODIFY);
					dialog.show();
					
				}
			}});
	}


	/**
	 * Unlike the other callbacks, refreshActivity and the navigation below run on the caller's
	 * thread; only the confirmed message is posted. An unconfirmed reply returns to the trade main
	 * page. The saved back page's bundle gets a today-order filter keyed by this market, the
	 * exchange, the MODIFY action, and the reply's reference and getLimitPrice values.
	 */
	@Override
	public void onCancel(final BrokerType broker, final TradeInformation info) {
		refreshActivity();
		
		if(info.getConfirmed()){
			this.handler.post(new Runnable(){

				@Override
				public void run() {
					showTradeMessage(broker, getString(R.string.order_response_title), info.getCounterparty(), info.getClearingRef());
				}});
		}else{
			Bundle b = BackPageStack.popPage(this.getParentActivity());
			
			FilterOptionParcelable filter = null;
			// An existing filter is reused so its other options survive; only its keyword is
			// replaced.
			if(b.getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION") != null){
				filter = b.getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION");
			}else{
				filter = new FilterOptionParcelable();
			}
			filter.setKeyword(this.market.getMarketCode());
			b.putParcelable("TRADE_TODAY_ORDER_FILTER_OPTION", filter);
			b.putSerializable("TRADE_MAIN_PAGE_FRAGMENT", FragmentId.TRADE_TODAY_ORDER);
			
			b.putSerializable("TRADE_EXCHANGE", MarketCodeConverter.getInstance().toTradeMarket(this.market));
			b.putSerializable("TRADE_ORDER_RESPONSE_ACTION", OrderAction.MODIFY);
			b.putString("TRADE_ORDER_RESPONSE_NUM", info.getReference());
			b.putString("TRADE_ORDER_RESPONSE_STATUS", info.getLimitPrice());
			
			// go back to the trade main page
			this.getParentActivity().switchScreen(ScreenName.TRADE_MAIN, b);
		}
	}


	/**
	 * Streaming last price for stockCode, shown from getLow, with the label flashing against its
	 * previous text. Change is getLow minus the previous close, and percent is 100 × change /
	 * close: 10.5 against 10 gives 0.5 and 5. Both need a positive close from
	 * onMessage(AmountUpdate). The amount is refreshed on every matching message.
	 */
	@Override
	public void onMessage(final com.evvevik.feed.message.QuoteUpdate q) {
		this.handler.post(new Runnable(){

			@Override
			public void run() {
				// Codes are compared as integers, so leading zeros in stockCode do not matter.
				if(q != null && !EmptyChecks.isEmpty(stockCode) && q.getCode() == Integer.valueOf(stockCode).intValue()){
					
					latestTickPrice = q;
					
					String previousPrice = tvLastPrice.getText().toString();
					
					// A NaN value or one of -1 or below shows empty, since the > -1 test fails.
					tvLastPrice.setFittedText(q.getLow()>-1?NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(q.getLow())):"");
					
					FlashBackground.flashWithDrawable(tvLastPrice, PriceChangeDrawables.getChangeDrawable(getParentActivity(), tvLastPrice, previousPrice));
					
					if(latestTickPrice != null && previousQuote != null && previousQuote.getPreviousClose() > 0){
						
						if(!Float.isNaN(latestTickPrice.getLow()) && !Float.isNaN(previousQuote.getPreviousClose())){
							float priceChange = Float.NaN;
							float priceChangePercent = Float.NaN;
							
							String previousPriceChange = tvPriceChange.getText().toString();
							String previousPriceChangePercent = tvPriceChangePercent.getText().toString();
							
							try{
								priceChange = latestTickPrice.getLow() - previousQuote.getPreviousClose();
								priceChangePercent = (100 * priceChange)/previousQuote.getPreviousClose();
							}catch (Exception e) {}
							
							tvPriceChange.setFittedText(!Float.isNaN(priceChange)?NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE_CHANGE, String.valueOf(priceChange)):"");
							tvPriceChangePercent.setFittedText(!Float.isNaN(priceChangePercent)?String.format("(%s)", NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(priceChangePercent))):"");
							
							FlashBackground.flashWithDrawable(tvPriceChange, PriceChangeDrawables.getChangeDrawable(getParentActivity(), tvPriceChange, previousPriceChange));
							FlashBackground.flashWithDrawable(tvPriceChangePercent, PriceChangeDrawables.getChangeDrawable(getParentActivity(), tvPriceChangePercent, previousPriceChangePercent));
							
							updateChangeColor(priceChange);
						}else{
							// A NaN price or close resets the colours to neutral and leaves the
							// change text as it was.
							updateChangeColor(Float.NaN);
						}
						
					}
					updateAmount();
				}
			}});
	}
	
	/**
	 * Stores the previous close and recomputes the change only once a last price has arrived,
	 * under the same positive-close rule as onMessage(QuoteUpdate).
	 */
	@Override
	public void onMessage(final AmountUpdate q) {
		this.handler.post(new Runnable(){

			@Override
			public void run() {
				// Codes are matched as integers, as in onMessage(QuoteUpdate).
				if(q != null && !EmptyChecks.isEmpty(stockCode) && q.getCode()== Integer.valueOf(stockCode).intValue()){
					
					previousQuote = q;
					
					// Unlike the last-price handler, this one does not recompute the amount.
					if(latestTickPrice != null && previousQuote != null){
						if(!Float.isNaN(latestTickPrice.getLow()) && !Float.isNaN(previousQuote.getPreviousClose()) && previousQuote.getPreviousClose() > 0){
							float priceChange = Float.NaN;
							float priceChangePercent = Float.NaN;
							
							String previousPriceChange = tvPriceChange.getText().toString();
							String previousPriceChangePercent = tvPriceChangePercent.getText().toString();
							
							try{
								priceChange = latestTickPrice.getLow() - previousQuote.getPreviousClose();
								priceChangePercent = (100 * priceChange)/previousQuote.getPreviousClose();
							}catch (Exception e) {}
							
							tvPriceChange.setFittedText(!Float.isNaN(priceChange)?NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE_CHANGE, String.valueOf(priceChange)):"");
							tvPriceChangePercent.setFittedText(!Float.isNaN(priceChangePercent)?String.format("(%s)", NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(priceChangePercent))):"");
							
							FlashBackground.flashWithDrawable(tvPriceChange, PriceChangeDrawables.getChangeDrawable(getParentActivity(), tvPriceChange, previousPriceChange));
							FlashBackground.flashWithDrawable(tvPriceChangePercent, PriceChangeDrawables.getChangeDrawable(getParentActivity(), tvPriceChangePercent, previousPriceChangePercent));
							
							updateChangeColor(priceChange);
						}else{
							updateChangeColor(Float.NaN);
						}
						
					}
				}
			}});
	}

	/**
	 * Second step of the streaming setup begun in loadStock. From the instrument's tick record it
	 * takes the lot size (getIndex), the exchange label (getName) and the spread type (getKind).
	 * It then picks fallbackTickRule from the market's quote detail by that type and updates the
	 * ticket. Finally it subscribes nominal, previous close and both queue sides; any exception
	 * from those calls is swallowed.
	 */
	@Override
	public void onMessage(final InstrumentSnapshot q) {
		this.handler.post(new Runnable(){

			@Override
			public void run() {
				if(!EmptyChecks.isEmpty(stockCode) && q != null && q.getTickRecords() != null && q.getTickRecords().get(Integer.valueOf(stockCode)) != null){
					
					// These values replace any lot size and exchange label taken from a snapshot
					// quote.
					lotSize = q.getTickRecords().get(Integer.valueOf(stockCode)).getIndex();
					exchangeTag = q.getTickRecords().get(Integer.valueOf(stockCode)).getName();
					tvSecurityId.setFittedText(exchangeTag);
					updateLotSizeLabel(lotSize);
					
					currentCode = String.valueOf(q.getTickRecords().get(Integer.valueOf(stockCode)).getKind());
					fallbackTickRule = StreamingQuoteManager.getInstance(getParentActivity()).getQuoteDetail(market).getPointsByType().get(q.getTickRecords().get(Integer.valueOf(stockCode)).getKind());
					
					// The spread labels follow a typed price only; with an empty field they wait
					// until a price is entered.
					if(fallbackTickRule != null && !EmptyChecks.isEmpty(priceInput))
						updateSpreadDisplayAlt(Float.valueOf(NumberFormatter.getInstance().stripCommas(priceInput.getText().toString())));
					
					updateAmount();
					
					try {
						CommandSender.getInstance().subscribeNominal((byte)2, subscriptionType, Integer.valueOf(stockCode).intValue());
						CommandSender.getInstance().subscribePreviousClose((byte)2, subscriptionType, Integer.valueOf(stockCode));
						// true and false select the two queue sides; unsubscribeStreaming removes
						// the same four subscriptions.
						CommandSender.getInstance().subscribeQueue((byte)2, subscriptionType, true, (byte)10, Integer.valueOf(stockCode).intValue());
						CommandSender.getInstance().subscribeQueue((byte)2, subscriptionType, false, (byte)10, Integer.valueOf(stockCode).intValue());
					}catch(Exception e){}
				}
			}});
	}

	/**
	 * Runs on the caller's thread, without the handler. onClick later reads these fields. A true
	 * isBid() marks the buy summary and anything else the sell summary.
	 */
	@Override
	public void onMessage(QuotePacket q) {
		if(q.isBid()){
			this.latestBuySummary = q;
		}else{
			this.latestSellSummary  = q;
		}
	}

	
	/**
	 * Writes a price into a field in display form: US prices through
	 * TradeDisplayHelper.formatPrice, other markets through the market's PRICE format.
	 */
	private void setPriceText(EditText et, String price){
		if(Market.USEX.equals(this.market)){
			et.setText(TradeDisplayHelper.formatPrice(price));
		}else{
			et.setText(NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.PRICE, String.valueOf(price)));
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onChildFragmentSwitch(FragmentId fragment, Bundle args) {
		
	}

	@Override
	public void onKeyAck(BrokerType type) {
	}

	/**
	 * On ACTION_DOWN, opens the custom keyboard for the touched field: the market keyboard for the
	 * symbol, and the default keyboard for price (true) and quantity (false). The dialog closes on
	 * an outside touch, and its dismiss hides the cursor and clears keyboardDialog. Returns false
	 * so the touch still reaches the view.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(v.equals(this.symbolInput)){
				this.symbolInput.setCursorVisible(true);
				this.keyboardDialog = TradeDisplayHelper.createMarketKeyboard(getParentActivity(), this, this.symbolInput, this.market);
				this.keyboardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						symbolInput.setCursorVisible(false);
						keyboardDialog = null;
					}
				});
				
				this.keyboardDialog.setCanceledOnTouchOutside(true);
				this.keyboardDialog.show();
				
			}else if(v.equals(this.priceInput)){

				this.priceInput.setCursorVisible(true);

				this.keyboardDialog = TradeDisplayHelper.createDefaultKeyboard(getParentActivity(), this, this.priceInput, true);
				this.keyboardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {

						// Closing the price keyboard reformats the price and rebuilds the spread
						// labels with the same rule as onEditorAction. It leaves the amount and
						// lastPriceText to onKeyPressed.
						float lPrice = Float.NaN;
						
						priceInput.setCursorVisible(false);
						keyboardDialog = null;
						
						if(!EmptyChecks.isEmpty(priceInput)){
							
							lPrice = Float.parseFloat(NumberFormatter.getInstance().stripCommas(priceInput.getText().toString()));
							
							setPriceText(priceInput, NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, priceInput.getText().toString()));
							
							if(tickRule != null || Market.USEX.equals(market))
								updateSpreadDisplay(lPrice);
							else if(fallbackTickRule != null)
								updateSpreadDisplayAlt(lPrice);
	
						}
						
					}
				});
				
				this.keyboardDialog.setCanceledOnTouchOutside(true);
				this.keyboardDialog.show();
				
				
				
			}else if(v.equals(this.quantityInput)){
				
				this.quantityInput.setCursorVisible(true);

				this.keyboardDialog = TradeDisplayHelper.createDefaultKeyboard(getParentActivity(), this, this.quantityInput, false);
				this.keyboardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						
						quantityInput.setCursorVisible(false);
						keyboardDialog = null;

					}
				});
				
				this.keyboardDialog.setCanceledOnTouchOutside(true);
				this.keyboardDialog.show();
				
				
				
			}
		}
		
		return false;
	}

	/**
	 * Key callback from the custom keyboard. Enter on the symbol keyboard resets the ticket. Any
	 * key on the price keyboard reformats the price, rebuilds the spread labels, records
	 * lastPriceText and recomputes the amount. On the quantity keyboard the quantity is
	 * reformatted once lotSize is known.
	 */
	@Override
	public void onKeyPressed(View v, BaseKeyboardDialog.Key key) {
		
		if(v.equals(this.symbolInput) && key==BaseKeyboardDialog.Key.ENTER){
			this.resetTicket();
		}else if(v.equals(this.priceInput)){
			
			if(!EmptyChecks.isEmpty(this.priceInput)){
				
				float lPrice = Float.parseFloat(NumberFormatter.getInstance().stripCommas(this.priceInput.getText().toString()));
				
				this.setPriceText(this.priceInput, NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.PRICE, this.priceInput.getText().toString()));
				
				if(this.tickRule != null || Market.USEX.equals(this.market))
					this.updateSpreadDisplay(lPrice);
				else if(this.fallbackTickRule != null)
					this.updateSpreadDisplayAlt(lPrice);
				
				this.lastPriceText = this.priceInput.getEditableText().toString();
				this.updateAmount();
				this.noopView(this.btnRestorePrice);
			}
				
			
		}else if(v.equals(this.quantityInput)){

			if(!EmptyChecks.isEmpty(this.quantityInput) && this.lotSize > 0){
						
				this.quantityInput.setText(NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.LOT_SIZE, quantityInput.getText().toString()));
				
				this.updateLotSizeLabel(this.lotSize);
				
				this.updateAmount();
			}
		}
		
	}

	/**
	 * Puts the keyboard's text into the field and moves the cursor; for the price field the raw
	 * text also becomes lastPriceText before any formatting.
	 */
	@Override
	public void onTextInput(View v, String t) {
		
		if(v.equals(this.symbolInput))
			this.setTextWithCursor(this.symbolInput, t);
		else if(v.equals(this.quantityInput))
			this.setTextWithCursor(this.quantityInput, t);
		else if(v.equals(this.priceInput)){
			this.lastPriceText = t;
			this.setTextWithCursor(this.priceInput, t);
		}
	}
	
	/**
	 * Replaces the text and puts the cursor one past its old position, clamped to the new length.
	 * With the cursor at 2, new text 1234 gives position 3 and new text 12 gives 2.
	 */
	private void setTextWithCursor(CursorEditText et, String t){
		int cursor = et.getCursorPosition() + 1;
		
		et.setText(t);

		if(et.getText().length() > cursor){
			et.setSelection(cursor);
		}else{
			et.setSelection(et.getText().length());
		}
	}
	
	/**
	 * Limits symbol length by market ordinal: ordinal 0 allows 8 characters with collapseSuffix
	 * and 5 without, and ordinals 2 and 3 allow 9 and 6. Other ordinals keep the current filters.
	 */
	private void setSymbolLengthFilter(boolean collapseSuffix){
		int ordinal = this.market.ordinal();
		switch(ordinal){
		case 0:
			InputFilter filter = collapseSuffix?new InputFilter.LengthFilter(8):new InputFilter.LengthFilter(5);
			this.symbolInput.setFilters(new InputFilter[] {filter});
			break;
		case 2:
		case 3:
			InputFilter filter2 = collapseSuffix?new InputFilter.LengthFilter(9):new InputFilter.LengthFilter(6);
			this.symbolInput.setFilters(new InputFilter[] {filter2});
			break;
		default:
			break;
		}
	}
	
	/**
	 * Symbol text with any ':' suffix removed, as used for loading and for the new-stock
	 * broadcast.
	 */
	private String getSymbolInput(){
		return this.trimSymbolSuffix(this.symbolInput.getText().toString());
	}
	
	/**
	 * Keeps the part before the first ':', so 00700:A gives 00700; empty text or text without ':'
	 * is returned as is.
	 */
	private String trimSymbolSuffix(String code){
		
		if(!EmptyChecks.isEmpty(code) && code.contains(":"))
			return code.split(":")[0];
		else
			return code;
		
	}
	
	/**
	 * Writes a symbol into the field with a matching length filter. Empty text sets the short
	 * filter. Text without ':' sets the long filter and is written in the TRADE format, while text
	 * containing ':' is not written at all.
	 */
	private void applySymbol(String symbol, Market market){
		
		if(EmptyChecks.isEmpty(symbol)){
			this.setSymbolLengthFilter(false);
			this.symbolInput.setText(symbol);
		}else{
			
			// Do not reformat Stock Code
			if(!symbol.contains(":")){
				this.setSymbolLengthFilter(true);
				this.symbolInput.setText(NumberFormatter.getInstance().formatString(market, MarketType.TRADE, DataField.SYMBOL, symbol));
			}
		}
		
	}


	/**
	 * All three page callbacks only hide the loading indicator, posted to the handler.
	 */
	@Override
	public void onPageLoaded(int type) {
		handler.post(new Runnable(){

			@Override
			public void run() {
				getParentActivity().hideLoading();
			}
			
		});
	}

	@Override
	public void onPageFailed(int type) {
		handler.post(new Runnable(){

			@Override
			public void run() {
				getParentActivity().hideLoading();
			}
			
		});
	}

	@Override
	public void onRangeChanged(int type, int progress) {
		handler.post(new Runnable(){

			@Override
			public void run() {
				getParentActivity().hideLoading();
			}
			
		});
	}


	/**
	 * Empty body; the calls to it have no effect.
	 */
	private void noopView(View v){
	}
}
