/*
 * Drives the header strip above a chart. It shows the instrument's code, name, last price, change
 * and day figures, and keeps them current from a quote source chosen per market by AppState's
 * pending-request map. For a STREAMING market it subscribes through CommandSender and receives
 * pushed messages through ListenerHub callbacks. For CCOG it polls a snapshot on a scheduled
 * executor; for any other type it sends one RequestDispatcher request and takes the reply in
 * onEvent. Local broadcasts switch the symbol or market, or resubscribe after a reconnect, by
 * running unsubscribe, stop polling, clear and subscribe in that order, and each feed callback
 * posts its view updates through handler.
 */
package com.evvevik.nativechart.fragment.ui;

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

import com.evvevik.access.error.LibraryNotLoadedException;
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
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.nativechart.R;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.stream.listener.BalanceListener;
import com.evvevik.stream.listener.ChartListener;
import com.evvevik.stream.listener.LoginReplyListener;
import com.evvevik.stream.listener.message.ReplyListener;
import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.ReferenceDataPacket;
import com.evvevik.protocol.inbound.ByteReply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the click listener for the back, menu and symbol views and as the listener for the
 * streaming message types; the streaming listeners are added to ListenerHub in registerReceivers,
 * and only for STREAMING markets.
 */
public class ChartHeaderFragment extends BaseFragment implements View.OnClickListener, OnTradeListener,
		LoginReplyListener, ReplyListener, BalanceListener, ChartListener {

	AutoResizeTextView nameText, symbolText;

	AutoResizeTextView lastPriceText, priceChangeText, percentChangeText;

	AutoResizeTextView labelOne, labelTwo, labelThree, labelFour, labelFive, labelSix;

	AutoResizeTextView highPriceText, bidPriceText, openPriceText;

	AutoResizeTextView lowPriceText, volumeText, turnoverText;

	ImageView backButton, menuButton;

	/**
	 * Code of the instrument shown. When it is empty, unsubscribeStreaming, showSymbolAndSubscribe
	 * and the streaming handlers skip their work. showSymbolAndSubscribe may overwrite it with the
	 * numeric form of an index code, and the Integer.valueOf calls elsewhere parse that form.
	 */
	private String instrumentSymbol = "";

	/**
	 * Holds the symbol exactly as the REQUEST_NEW_PRICE_CHART broadcast delivered it, before any
	 * conversion to a numeric index code.
	 */
	private String currentSymbol = "";

	/**
	 * Selects the quote source through AppState's pending-request map and drives symbol and price
	 * formatting; it stays HKEX until a broadcast sets it.
	 */
	private Market market = Market.HKEX;

	private BroadcastReceiver quoteReceiver;

	private IntentFilter receiverFilter;

	/**
	 * Key for this fragment's listeners in ListenerHub and the id sent with every streaming
	 * subscribe and cancel command, so registration, subscription and cancellation all use this
	 * one value.
	 */
	private byte requestId = (byte) 20;

	/**
	 * Field codes sent with every RequestDispatcher request, in this order, for both the snapshot
	 * form and the subscription form.
	 */
	private static final ArrayList<String> chartFieldCodes;

	static {
		chartFieldCodes = new ArrayList<String>();
		chartFieldCodes.add("A1");
		chartFieldCodes.add("Q3");
		chartFieldCodes.add("Q11");
		chartFieldCodes.add("Q12");
		chartFieldCodes.add("Q7");
		chartFieldCodes.add("Q8");
		chartFieldCodes.add("Q9");
		chartFieldCodes.add("Q10");
		chartFieldCodes.add("Q6");
		chartFieldCodes.add("Q5");
	}

	/**
	 * Single-thread executor that runs refreshTask off the UI thread for CCOG polling;
	 * onDestroyView shuts it down.
	 */
	private ScheduledExecutorService scheduler = null;

	private Runnable refreshTask = null;

	/**
	 * Set while a poll schedule exists and cleared by stopRefresh; startRefresh checks it so it
	 * never adds a second schedule.
	 */
	private ScheduledFuture<?> refreshFuture = null;

	/**
	 * Latest streaming quote for the current code, paired with referenceQuote in
	 * updateChangeDisplay. Both are cleared before each new streaming subscription and on a
	 * ByteReply reset, so values from a previous symbol never mix in.
	 */
	private com.evvevik.feed.message.QuoteUpdate latestQuote;

	/**
	 * Latest AmountUpdate for the current code; its previous close is the base for the price
	 * change and for the day-figure colours.
	 */
	private AmountUpdate referenceQuote;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Builds the views, then creates the broadcast receiver and the polling task; the receiver
		// itself is registered later, in registerReceivers.
		View fragentView = inflater.inflate(R.layout.chart_header_fragment, container, false);

		nameText = (AutoResizeTextView) fragentView.findViewById(R.id.name_text);
		lastPriceText = (AutoResizeTextView) fragentView.findViewById(R.id.last_price_text);
		labelFour = (AutoResizeTextView) fragentView.findViewById(R.id.label_four);
		highPriceText = (AutoResizeTextView) fragentView.findViewById(R.id.high_price_text);
		labelFive = (AutoResizeTextView) fragentView.findViewById(R.id.label_five);
		openPriceText = (AutoResizeTextView) fragentView.findViewById(R.id.open_price_text);
		labelSix = (AutoResizeTextView) fragentView.findViewById(R.id.label_six);
		volumeText = (AutoResizeTextView) fragentView.findViewById(R.id.volume_text);
		symbolText = (AutoResizeTextView) fragentView.findViewById(R.id.symbol_text);

		priceChangeText = (AutoResizeTextView) fragentView.findViewById(R.id.price_change_text);
		percentChangeText = (AutoResizeTextView) fragentView.findViewById(R.id.percent_change_text);
		labelOne = (AutoResizeTextView) fragentView.findViewById(R.id.label_one);
		bidPriceText = (AutoResizeTextView) fragentView.findViewById(R.id.bid_price_text);
		labelTwo = (AutoResizeTextView) fragentView.findViewById(R.id.label_two);
		lowPriceText = (AutoResizeTextView) fragentView.findViewById(R.id.low_price_text);
		labelThree = (AutoResizeTextView) fragentView.findViewById(R.id.label_three);
		turnoverText = (AutoResizeTextView) fragentView.findViewById(R.id.turnover_text);

		backButton = (ImageView) fragentView.findViewById(R.id.back_button);
		menuButton = (ImageView) fragentView.findViewById(R.id.menu_button);

		initLabels();
		bindClickListeners();

		// Only these three local broadcasts reach quoteReceiver.
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("REQUEST_NEW_PRICE_CHART");
		receiverFilter.addAction("REQUEST_NEW_TA_CHART");
		receiverFilter.addAction("RECONNECT_SUCCESS");

		quoteReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Unsubscribing has to come before the new symbol is assigned, since
				// unsubscribeStreaming cancels whatever instrumentSymbol and market hold at that
				// moment. Swapping the order would leave the old stream running. For the same reason
				// the receivers are unregistered before the market changes and registered after it,
				// so the streaming listeners follow the new market.
				if (intent.getAction().equals("REQUEST_NEW_PRICE_CHART")) {
					unsubscribeStreaming();
					stopRefresh();
					resetHeader();
					unregisterReceivers();
					market = Market.fromMarketCode(intent.getStringExtra("MARKET"));
					instrumentSymbol = intent.getStringExtra("INSTRUMENT_SYMBOL");
					currentSymbol = instrumentSymbol;
					registerReceivers();
					showSymbolAndSubscribe();

				} else if (intent.getAction().equals("REQUEST_NEW_TA_CHART")) {
					unsubscribeStreaming();
					stopRefresh();
					resetHeader();
					showSymbolAndSubscribe();

				} else if (intent.getAction().equals("RECONNECT_SUCCESS")) {
					// After a reconnect only STREAMING markets resubscribe. No unsubscribe is sent
					// first: the header is cleared and the same symbol is subscribed again.
					if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
						resetHeader();
						showSymbolAndSubscribe();
					}
				}

			}

		};

		// Each onCreateView makes a fresh executor, because onDestroyView shuts the old one down
		// and a shut-down executor rejects new schedules.
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// Runs on the scheduler thread, so requestSnapshot sends its request off the UI thread;
		// the reply comes back through onEvent, which posts to handler.
		refreshTask = new Runnable() {

			@Override
			public void run() {
				requestSnapshot();
			}

		};

		return fragentView;
	}

	/**
	 * Static captions for the six label views; resetHeader leaves them untouched.
	 */
	private void initLabels() {
		labelOne.setText(R.string.label_one);
		labelFour.setText(R.string.label_four);
		labelFive.setText(R.string.label_five);
		labelTwo.setText(R.string.label_two);
		labelSix.setText(R.string.label_six);
		labelThree.setText(R.string.label_three);
	}

	private void bindClickListeners() {
		symbolText.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public FragmentId getFragmentId() {
		return FragmentId.CHART_HEADER_FRAGMENT;
	}

	@Override
	public void registerReceivers() {
		// The four streaming listeners are added only when the market is fed by STREAMING,
		// matching the same check in unregisterReceivers. The local broadcast receiver is
		// registered in every case.
		if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
			ListenerHub.getInstance().addListener(Byte.valueOf(requestId), (ChartListener) this);
			ListenerHub.getInstance().addListener(Byte.valueOf(requestId), (BalanceListener) this);
			ListenerHub.getInstance().addListener(Byte.valueOf(requestId), (LoginReplyListener) this);
			ListenerHub.getInstance().addListener(Byte.valueOf(requestId), (ReplyListener) this);
		}
		LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(quoteReceiver, receiverFilter);
	}

	@Override
	public void unregisterReceivers() {
		// Removal uses the same requestId key as registration. The market check has to see the
		// same feed type it saw when registerReceivers ran, or listeners stay behind.
		if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
			ListenerHub.getInstance().removeChartListener(Byte.valueOf(requestId));
			ListenerHub.getInstance().removeBalanceListener(requestId);
			ListenerHub.getInstance().removeLoginReplyListener(requestId);
			ListenerHub.getInstance().removeReplyListener(requestId);
		}
		LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(quoteReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resubscribes the current symbol each time the fragment comes back, restarting what
		// onPause stopped; with an empty symbol nothing is sent.
		showSymbolAndSubscribe();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Streaming subscriptions and polling stop while the fragment is paused. onResume issues
		// them again through showSymbolAndSubscribe.
		unsubscribeStreaming();
		stopRefresh();
	}

	/**
	 * Blanks every value view and returns the coloured ones to the neutral style. The label
	 * captions and symbolText keep their text.
	 */
	private void resetHeader() {
		nameText.setFittedText("");

		lastPriceText.setFittedText("");
		priceChangeText.setFittedText("");
		percentChangeText.setFittedText("");

		highPriceText.setFittedText("");
		bidPriceText.setFittedText("");
		openPriceText.setFittedText("");
		lowPriceText.setFittedText("");
		volumeText.setFittedText("");
		turnoverText.setFittedText("");

		ViewStyler.setTextStyle(lastPriceText, getParentActivity(), R.attr.chart_neutral);
		ViewStyler.setTextStyle(priceChangeText, getParentActivity(), R.attr.chart_neutral);
		ViewStyler.setTextStyle(percentChangeText, getParentActivity(), R.attr.chart_neutral);

		ViewStyler.setTextStyle(highPriceText, getParentActivity(), R.attr.chart_neutral);
		ViewStyler.setTextStyle(openPriceText, getParentActivity(), R.attr.chart_neutral);
		ViewStyler.setTextStyle(lowPriceText, getParentActivity(), R.attr.chart_neutral);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The view's scheduler ends with it; onCreateView makes a new one for the next view.
		scheduler.shutdown();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Writes the code and region into symbolText, then starts updates by the market's feed type:
	 * STREAMING sends three subscribe commands, CCOG starts polling, and any other type sends one
	 * request whose reply reaches onEvent. Does nothing when instrumentSymbol is empty.
	 */
	public void showSymbolAndSubscribe() {
		if (!EmptyChecks.isEmpty(instrumentSymbol)) {

			MarketType marketType;
			String symText;
			// A code that SymbolValidator accepts for the market is treated as an index. A numeric
			// index value of 1000000 or more is shown by its IndexCode name, and a smaller one as
			// typed. A non-numeric index code makes Integer.valueOf throw, and the catch then
			// shows it as typed.
			if (SymbolValidator.isValidCode(instrumentSymbol, market)) {
				marketType = MarketType.INDEX;
				try {
					if (Integer.valueOf(instrumentSymbol) >= 1000000) {
						symText = IndexCode.getNameByValue(Integer.valueOf(instrumentSymbol));
					} else {
						symText = instrumentSymbol;
					}
				} catch (Exception ex) {
					symText = instrumentSymbol;
				}
			} else {
				symText = instrumentSymbol;
				marketType = MarketType.STOCK;
			}
			// The text is the formatted symbol, a colon, then market.getRegionCode(); onEvent
			// later adds the update time after a bar.
			symbolText.setFittedText(String.format("%s:%s",
					NumberFormatter.getInstance().formatString(market, marketType, DataField.SYMBOL, symText),
					market.getRegionCode()));

			if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
				// Streaming commands take an integer code, so a non-numeric index code is replaced
				// by its IndexCode value and stored back into instrumentSymbol. The streaming
				// handlers and unsubscribeStreaming then parse that stored value.
				if (SymbolValidator.isValidCode(instrumentSymbol, market)
						&& !NumberFormatter.getInstance().isNumeric(instrumentSymbol)) {
					instrumentSymbol = String.valueOf(IndexCode.parseValue(instrumentSymbol));
				}
				try {
					// Cached messages from any earlier subscription are dropped, so
					// updateChangeDisplay waits for both new messages before it shows a change.
					latestQuote = null;
					referenceQuote = null;

					// Three subscriptions go out under requestId, and the third also carries the
					// server id for the app language. If the connection is gone, the first send
					// throws, the remaining sends are skipped, and reconnectStreaming is called.
					CommandSender.getInstance().sendIntCommand((byte) 2, requestId,
							Integer.valueOf(instrumentSymbol));
					CommandSender.getInstance().sendIntegerCommand((byte) 2, requestId,
							Integer.valueOf(instrumentSymbol));
					CommandSender.getInstance().sendIntPairCommand((byte) 2, requestId,
							LanguageMapper.getInstance().toServerId(AppSettings.getInstance().getLanguage()),
							Integer.valueOf(instrumentSymbol), 1);

				} catch (ConnectionNotExistException e) {
					e.printStackTrace();
					reconnectStreaming();
				} catch (AppException e) {
					e.printStackTrace();
				}
			} else if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.CCOG) {
				// Polling starts only when no schedule is active, so calling this again from
				// onResume does not add a second schedule.
				startRefresh();
			} else {
				// The listener is added before sending so the reply can reach onEvent; onEvent
				// removes it again after the first matching quote.
				EventBus.getInstance().addListener(this);
				try {
					boolean snapshot = false;
					boolean bmp = false;

					// Only HKEX sets the two flags, and both always get the same value. For an
					// index, that value is whether the session has the MT_HSI_RT permission; for a
					// stock, it is whether the market's feed type is BMP. Every other market keeps
					// both false and takes the non-BMP request with snapshot false.
					if (market.equals(Market.HKEX)) {
						if (marketType.equals(MarketType.INDEX)) {
							snapshot = Session.getInstance().getPermissions().contains("MT_HSI_RT");
							bmp = Session.getInstance().getPermissions().contains("MT_HSI_RT");
						} else {
							snapshot = QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(market));
							bmp = QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(market));
						}

					}

					// Example: an HKEX stock under a BMP feed sends the list form with the single
					// code and true. An HKEX stock under any other feed sends the
					// session-credential form with snapshot false.
					if (bmp) {
						ArrayList<String> codesToSubscribe = new ArrayList<String>();
						codesToSubscribe.add(instrumentSymbol);
						RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(),
								LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), true,
								codesToSubscribe, chartFieldCodes,
								MarketCodeConverter.getInstance().toExchangeCode(market));
					} else {
						RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(),
								Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(),
								LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
								instrumentSymbol, chartFieldCodes, snapshot,
								MarketCodeConverter.getInstance().toExchangeCode(market));
					}
				} catch (Exception e) {
					// Any failure while sending is only logged, and no retry is scheduled.
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Called on the scheduler thread once per polling period. The EventBus listener is added again
	 * each time because onEvent removes it after each matching quote; the request always asks for
	 * a snapshot.
	 */
	public void requestSnapshot() {
		try {
			EventBus.getInstance().addListener(this);
			RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(),
					Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(),
					LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), instrumentSymbol,
					chartFieldCodes, true, MarketCodeConverter.getInstance().toExchangeCode(market));

		} catch (LibraryNotLoadedException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}

	}

	private void startRefresh() {
		if (refreshFuture == null && refreshTask != null) {
			// A zero initial delay sends the first snapshot at once, then one every
			// getRefreshInterval milliseconds. The refreshTask check keeps this from running
			// before onCreateView has built the task.
			refreshFuture = scheduler.scheduleAtFixedRate(refreshTask, 0, AppSettings.getInstance().getRefreshInterval(),
					TimeUnit.MILLISECONDS);
		}
	}

	private void stopRefresh() {
		if (refreshFuture != null && !refreshFuture.isCancelled()) {
			// cancel(true) may interrupt a snapshot request already running on the scheduler
			// thread. Clearing refreshFuture lets startRefresh schedule again later.
			refreshFuture.cancel(true);
			refreshFuture = null;
		}
	}

	private void unsubscribeStreaming() {
		// Cancels are sent only for a STREAMING market with a symbol, using the same command code
		// and requestId as the subscribe calls. Each cancel sits in its own try, so a lost
		// connection on the first still lets the second be attempted, and reconnectStreaming is
		// called for each failure.
		if (!EmptyChecks.isEmpty(instrumentSymbol)
				&& AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
			try {
				CommandSender.getInstance().sendIntCancelCommand((byte) 2, requestId,
						Integer.valueOf(instrumentSymbol));
			} catch (ConnectionNotExistException e) {
				e.printStackTrace();
				reconnectStreaming();
			}
			try {
				CommandSender.getInstance().sendIntegerCancelCommand((byte) 2, requestId,
						Integer.valueOf(instrumentSymbol));
			} catch (ConnectionNotExistException e) {
				e.printStackTrace();
				reconnectStreaming();
			}
		}
	}

	@Override
	public void onChildFragmentSwitch(FragmentId id, Bundle param) {
	}

	/**
	 * Colours the last price and both change views by the sign of the change. Example: 0.5 gives
	 * positive and -0.5 gives negative; zero and NaN fail both comparisons and give neutral.
	 */
	private void updateChangeColor(final double nomchange) {
		int priceColor, changeColor;

		if (nomchange > 0d) {
			priceColor = R.attr.chart_positive;
			changeColor = R.attr.chart_positive;
		} else if (nomchange < 0d) {
			priceColor = R.attr.chart_negative;
			changeColor = R.attr.chart_negative;
		} else {
			priceColor = R.attr.chart_neutral;
			changeColor = R.attr.chart_neutral;
		}

		ViewStyler.setTextStyle(lastPriceText, getParentActivity(), priceColor);
		ViewStyler.setTextStyle(priceChangeText, getParentActivity(), changeColor);
		ViewStyler.setTextStyle(percentChangeText, getParentActivity(), changeColor);
	}

	/**
	 * Picks a colour by comparing a day figure with a reference price. Example: against a
	 * reference of 100, a value of 101 gives positive, 99 gives negative and 100 gives neutral.
	 */
	private int compareColor(final double value, final double ref) {
		if (value > ref)
			return R.attr.chart_positive;
		else if (value < ref)
			return R.attr.chart_negative;
		else
			return R.attr.chart_neutral;
	}

	/**
	 * Handles a snapshot or subscription reply. Only the first quote in the update is checked, and
	 * it is used only if its symbol equals instrumentSymbol and its name is non-null; otherwise
	 * nothing changes and the listener stays registered.
	 */
	@Override
	public void onEvent(final QuoteUpdate update) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (update != null && update.getQuotes().size() > 0) {

					StockQuote tempQuote = update.getQuotes().get(0);

					if (tempQuote != null && tempQuote.getSymbol() != null
							&& tempQuote.getSymbol().equals(instrumentSymbol)) {

						if (tempQuote.getName() != null) {
							// Other screens receive the update time through this broadcast before
							// the views change.
							broadcastLastUpdate(update, tempQuote);

							nameText.setFittedText(!EmptyChecks.isEmpty(tempQuote.getName()) ? tempQuote.getName()
									: "");

							updateChangeColor(tempQuote.getPriceChange());

							MarketType marketType;
							if (SymbolValidator.isValidCode(instrumentSymbol, market))
								marketType = MarketType.INDEX;
							else
								marketType = MarketType.STOCK;

							// Last price, volume and turnover accept zero (greater than -1), while
							// high, bid, open and low need a positive value; a value that fails
							// its test leaves its view blank. The two change fields are blank only
							// when they are NaN.
							lastPriceText.setFittedText(tempQuote.getLastPrice() > -1 ? NumberFormatter.getInstance()
									.formatString(market, marketType, DataField.PRICE,
											String.valueOf(tempQuote.getLastPrice())) : "");

							priceChangeText.setFittedText(!Float.isNaN(tempQuote.getPriceChange()) ? NumberFormatter
									.getInstance().formatString(market, marketType, DataField.PRICE_CHANGE,
											String.valueOf(tempQuote.getPriceChange())) : "");

							percentChangeText.setFittedText(!Float.isNaN(tempQuote.getPercentChange()) ? NumberFormatter
									.getInstance().formatString(market, marketType, DataField.PRICE_PERCENTAGE_CHANGE,
											String.valueOf(tempQuote.getPercentChange())) : "");

							highPriceText.setFittedText(tempQuote.getHighPrice() > 0 ? NumberFormatter.getInstance()
									.formatString(market, marketType, DataField.PRICE,
											String.valueOf(tempQuote.getHighPrice())) : "");

							bidPriceText.setFittedText(tempQuote.getBidPrice() > 0 ? NumberFormatter.getInstance()
									.formatString(market, marketType, DataField.PRICE,
											String.valueOf(tempQuote.getBidPrice())) : "");

							openPriceText.setFittedText(tempQuote.getOpenPrice() > 0 ? NumberFormatter.getInstance()
									.formatString(market, marketType, DataField.PRICE,
											String.valueOf(tempQuote.getOpenPrice())) : "");

							lowPriceText.setFittedText(tempQuote.getLowPrice() > 0 ? NumberFormatter.getInstance()
									.formatString(market, marketType, DataField.PRICE,
											String.valueOf(tempQuote.getLowPrice())) : "");

							volumeText.setFittedText(tempQuote.getVolume() > -1 ? NumberFormatter.getInstance()
									.formatString(market, marketType, DataField.VOLUME,
											String.valueOf(tempQuote.getVolume())) : "");

							turnoverText.setFittedText(tempQuote.getTurnover() > -1 ? NumberFormatter.getInstance()
									.formatString(market, marketType, DataField.TURNOVER,
											String.valueOf(tempQuote.getTurnover())) : "");

							// Open, low and high are coloured against the bid price only when a
							// positive bid is present; otherwise they keep their current style.
							if (tempQuote.getBidPrice() > 0) {
								ViewStyler.setTextStyle(openPriceText, getParentActivity(), compareColor(
										tempQuote.getOpenPrice(), tempQuote.getBidPrice()));
								ViewStyler.setTextStyle(lowPriceText, getParentActivity(),
										compareColor(tempQuote.getLowPrice(), tempQuote.getBidPrice()));
								ViewStyler.setTextStyle(highPriceText, getParentActivity(),
										compareColor(tempQuote.getHighPrice(), tempQuote.getBidPrice()));
							}

							// A-share and Connect markets show the A-share update time, and all
							// others the HK update time. An empty time yields the code, region and
							// bar with nothing after the bar.
							if (market == Market.SH_N_CONNECT || market == Market.SZ_N_CONNECT
									|| market == Market.SZ_A || market == Market.SH_A) {
								String time = formatTime(update.getAShareUpdateTime());
								if (EmptyChecks.isEmpty(time)) {
									time = "";
								}
								symbolText.setFittedText(String.format("%s:%s | %s", tempQuote.getSymbol(),
										market.getRegionCode(), time));
							} else {
								String time = formatTime(update.getHkUpdateTime());
								if (EmptyChecks.isEmpty(time)) {
									time = "";
								}
								symbolText.setFittedText(String.format("%s:%s | %s", tempQuote.getSymbol(),
										market.getRegionCode(), time));
							}

							// Removing the listener makes this a one-shot update; requestSnapshot
							// adds it back for the next poll.
							EventBus.getInstance().removeListener(ChartHeaderFragment.this);
						}
					}

				}
			}
		});
	}

	/**
	 * Publishes the quote's market, whether it is an index or a stock, and its update time as a
	 * LastUpdateObject in a local SNAPSHOT_QUOTE_USER_INFO broadcast.
	 */
	private void broadcastLastUpdate(final QuoteUpdate quoteUpdate, final StockQuote tempQuote) {
		Intent intent = new Intent();
		intent.setAction("SNAPSHOT_QUOTE_USER_INFO");
		MarketSymbol marketSymbol = MarketSymbol.parse(MarketSymbol.fromQuote(tempQuote));
		LastUpdateObject lastUpdateObject = new LastUpdateObject();
		lastUpdateObject.setMarket(marketSymbol.getMarket());
		lastUpdateObject.setDataType(
				SymbolValidator.isValid(marketSymbol) ? LastUpdateObject.DataType.INDEX : LastUpdateObject.DataType.STOCK);
		// The code set here is replaced by the market's own update time for the markets listed
		// below. Only in the default case does quoteUpdate.getDefaultUpdateTime() remain. The enabled flag is
		// set only for HKEX.
		lastUpdateObject.setCode(quoteUpdate.getDefaultUpdateTime());
		switch (marketSymbol.getMarket()) {
		case HKEX:
			lastUpdateObject.setEnabled(QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(Market.HKEX)));
			lastUpdateObject.setCode(quoteUpdate.getHkUpdateTime());
			break;
		case SH_A:
		case SZ_A:
		case SH_N_CONNECT:
		case SZ_N_CONNECT:
			lastUpdateObject.setCode(quoteUpdate.getAShareUpdateTime());
			break;
		case USEX:
			lastUpdateObject.setCode(quoteUpdate.getUsUpdateTime());
			break;
		default:
			break;
		}

		intent.putExtra("LAST_UPDATE_OBJECT", lastUpdateObject);
		LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
	}

	/**
	 * Handles a streaming quote for the subscribed code. Value views are filled from the message
	 * with the same blank-when-missing thresholds as onEvent, and the value shown as last price is
	 * also broadcast as STREAMING_QUOTE_STOCK_NOMINAL_UPDATE.
	 */
	@Override
	public void onMessage(final com.evvevik.feed.message.QuoteUpdate quote) {
		handler.post(new Runnable() {
			@Override
			public void run() {

				if (!EmptyChecks.isEmpty(instrumentSymbol)) {
					// Messages for any other code are ignored.
					if (quote.getCode() == Integer.valueOf(instrumentSymbol)) {

						latestQuote = quote;

						Intent intent = new Intent();
						intent.setAction("STREAMING_QUOTE_STOCK_NOMINAL_UPDATE");
						intent.putExtra("DETAILSQUOTE_NOMINAL", quote.getLow());
						LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
						MarketType marketType;
						if (SymbolValidator.isValidCode(instrumentSymbol, market))
							marketType = MarketType.INDEX;
						else
							marketType = MarketType.STOCK;

						lastPriceText.setFittedText(quote.getLow() > -1 ? NumberFormatter.getInstance().formatString(
								market, marketType, DataField.PRICE, String.valueOf(quote.getLow())) : "");

						openPriceText.setFittedText(quote.getClose() > 0 ? NumberFormatter.getInstance().formatString(
								market, marketType, DataField.PRICE, String.valueOf(quote.getClose())) : "");

						lowPriceText.setFittedText(quote.getHigh() > 0 ? NumberFormatter.getInstance().formatString(
								market, marketType, DataField.PRICE, String.valueOf(quote.getHigh())) : "");

						highPriceText.setFittedText(quote.getOpen() > 0 ? NumberFormatter.getInstance()
								.formatString(market, marketType, DataField.PRICE, String.valueOf(quote.getOpen()))
								: "");
						
						turnoverText.setFittedText(quote.getTurnover() > -1 ? NumberFormatter.getInstance()
								.formatString(market, marketType, DataField.TURNOVER,
										String.valueOf(quote.getTurnover()))
								: "");

						volumeText.setFittedText(quote.getVolume() > -1 ? NumberFormatter.getInstance().formatString(
								market, marketType, DataField.VOLUME, String.valueOf(quote.getVolume())) : "");

						// The change and the colours also need the previous close, so they wait
						// until an AmountUpdate has arrived.
						if (referenceQuote != null) {
							updateChangeDisplay();
						}
					}
				}
			}
		});

	}

	@Override
	public void onMessage(final AmountUpdate quote) {
		// Stores the previous-close message and shows it in the bid view; the change is recomputed
		// when a quote is already cached.
		handler.post(new Runnable() {
			@Override
			public void run() {

				if (!EmptyChecks.isEmpty(instrumentSymbol)) {
					if (quote.getCode() == Integer.valueOf(instrumentSymbol)) {

						referenceQuote = quote;

						MarketType marketType;
						if (SymbolValidator.isValidCode(instrumentSymbol, market))
							marketType = MarketType.INDEX;
						else
							marketType = MarketType.STOCK;

						bidPriceText.setFittedText(quote.getPreviousClose() > 0 ? (NumberFormatter.getInstance().formatString(
								market, marketType, DataField.PRICE, String.valueOf(quote.getPreviousClose()))) : "");

						if (referenceQuote != null) {
							updateChangeDisplay();
						}
					}
				}
			}
		});

	}

	/**
	 * Derives the change from the value shown as last price and the previous close. Example: 105
	 * against a previous close of 100 gives a change of 5 and a percent of 5 / 100 * 100 = 5,
	 * coloured positive. Nothing happens unless both messages are present and both values are
	 * positive, which also keeps the division away from zero.
	 */
	private void updateChangeDisplay() {
		if (referenceQuote != null && latestQuote != null && latestQuote.getLow() > 0 && referenceQuote.getPreviousClose() > 0) {

			float priceChangeValue = latestQuote.getLow() - referenceQuote.getPreviousClose();
			float percentChangeValue = (priceChangeValue / (float) referenceQuote.getPreviousClose()) * 100;

			updateChangeColor(priceChangeValue);

			MarketType marketType;
			if (SymbolValidator.isValidCode(instrumentSymbol, market))
				marketType = MarketType.INDEX;
			else
				marketType = MarketType.STOCK;

			priceChangeText.setFittedText(NumberFormatter.getInstance().formatString(market, marketType,
					DataField.PRICE_CHANGE, String.valueOf(priceChangeValue)));

			percentChangeText.setFittedText(NumberFormatter.getInstance().formatString(market, marketType,
					DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(percentChangeValue)));

			// Here the day figures are coloured against the previous close, while onEvent colours
			// them against the bid price.
			ViewStyler.setTextStyle(openPriceText, getParentActivity(), compareColor(latestQuote.getClose(), referenceQuote.getPreviousClose()));
			ViewStyler.setTextStyle(lowPriceText, getParentActivity(), compareColor(latestQuote.getHigh(), referenceQuote.getPreviousClose()));
			ViewStyler.setTextStyle(highPriceText, getParentActivity(), compareColor(latestQuote.getOpen(), referenceQuote.getPreviousClose()));

		}
	}

	@Override
	public void onMessage(final ReferenceDataPacket referenceData) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!EmptyChecks.isEmpty(instrumentSymbol)) {
					// The name is looked up in the packet's name map by the numeric code.
					nameText.setFittedText(referenceData.getNames().get(Integer.valueOf(instrumentSymbol)));
				}
			}
		});
	}

	/**
	 * Reformats a feed time from the input pattern to the output pattern, both read from string
	 * resources, and prints it with the US locale. Empty input and any parse failure return the
	 * text unchanged.
	 */
	private String formatTime(final String time) {
		if (!EmptyChecks.isEmpty(time)) {
			try {
				SimpleDateFormat fromDateFormat = new SimpleDateFormat(getString(R.string.time_input_format));
				SimpleDateFormat toDateFormat = new SimpleDateFormat(
						getString(R.string.time_output_format), Locale.US);

				return toDateFormat.format(fromDateFormat.parse(time));
			} catch (Exception ex) {
				return time;
			}
		} else
			return time;
	}

	@Override
	public void onClick(View v) {
		// Back sends a CHART_RETURN broadcast for the host to handle; the menu button and the
		// symbol text open the right-menu and search fragments.
		if (v.equals(backButton)) {
			LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(new Intent("CHART_RETURN"));
		} else if (v.equals(menuButton)) {
			sendFragmentSwitch(FragmentId.CHART_RIGHT_MENU_FRAGMENT, null);
		} else if (v.equals(symbolText)) {
			sendFragmentSwitch(FragmentId.CHART_SEARCH_FRAGMENT, null);
		}
	}

	@Override
	public void onMessage(final ByteReply reply) {
		// A reply with value 0 or 10 clears both cached messages and blanks the header on the
		// handler's thread; other values are ignored. The subscription itself is left in place.
		if (reply.getValue() == 0 || reply.getValue() == 10) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					referenceQuote = null;
					latestQuote = null;
					resetHeader();
				}
			});
		}
	}

}
