/*
 * Displays one stock's financial report in a web view, with balance sheet, income and cash flow
 * tabs, a season picker and a price header above it. onStart reads the stock, market and starting
 * report from the arguments. attachWebViews then builds the report URL from stockCode,
 * selectedMarket, dataType and reportType, and detachWebViews highlights the matching tab; tab
 * clicks and season choices change those fields and reload. The market's feed type in AppState
 * decides how the header gets prices: a streaming market requests reference data and then
 * subscribes to amount and quote messages, which updateChange combines, while other markets
 * request a snapshot whose reply arrives in onEvent. The same feed-type test decides which
 * listeners registerReceivers and unregisterReceivers add and remove, and whether onDestroyView
 * unsubscribes.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.dialog.SelectionDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.InputValidator;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.UrlBuilder;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.JsCommand;
import com.evvevik.magictrader.cn.common.enums.JsFunctionName;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.WebFragment;
import com.evvevik.magictrader.cn.common.listener.StatusListener;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.quote.enums.Season;
import com.evvevik.magictrader.cn.quote.obj.ExchangeCode;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.QuoteUpdate;
import com.evvevik.feed.message.ReferenceDataPacket;
import com.evvevik.protocol.inbound.ByteReply;
import com.evvevik.stream.listener.BalanceListener;
import com.evvevik.stream.listener.ChartListener;
import com.evvevik.stream.listener.LoginReplyListener;
import com.evvevik.stream.listener.message.ReplyListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the tabs and season selector, acts as StatusListener for the season
 * dialog, and receives streaming and event-bus price data; each callback that touches views from a
 * message is posted to handler.
 */
public class QuoteFinancialReportFragment extends WebFragment implements
		View.OnClickListener, OnTradeListener, LoginReplyListener, ReplyListener, BalanceListener, ChartListener, StatusListener {

	/**
	 * Insertion order matters: onClick builds the dialog options from the values, and
	 * onStatusChanged maps the chosen index back through the keys in the same order, so index 0 is
	 * SEASON_ONE and index 4 is ABNORMAL.
	 */
	private final static LinkedHashMap<Season, Integer> reportTypeLabels = new LinkedHashMap<Season, Integer>();

	/**
	 * Item codes sent with every snapshot request made by destroyWebViews.
	 */
	private final static ArrayList<String> reportItemCodes = new ArrayList<String>();

	static {
		reportItemCodes.add("A1");
		reportItemCodes.add("Q3");
		reportItemCodes.add("Q11");
		reportItemCodes.add("Q12");

		reportTypeLabels.put(Season.SEASON_ONE, R.string.reportSeasonOne);
		reportTypeLabels.put(Season.SEASON_TWO, R.string.reportSeasonTwo);
		reportTypeLabels.put(Season.SEASON_THREE, R.string.reportSeasonThree);
		reportTypeLabels.put(Season.SEASON_FOUR, R.string.reportSeasonFour);
		reportTypeLabels.put(Season.ABNORMAL, R.string.reportAbnormal);
	}

	private String stockCode;
	private Market selectedMarket;
	/**
	 * One of "balsheet", "income" or "cashflow"; it goes into the report URL and selects the
	 * highlighted tab, and onStart may replace it with the datatype from the base query string.
	 */
	private String dataType = "balsheet";
	/**
	 * Its code goes into the report URL; onStart falls back to SEASON_FOUR when the parsed season
	 * is null.
	 */
	private Season reportType = Season.SEASON_ONE;
	/**
	 * Stays -1 until registerReceivers sets it to 16; the same value keys the ListenerHub slots
	 * and is passed with each streaming subscribe and unsubscribe command, so they must agree.
	 */
	private byte pushType = -1;
	/**
	 * JSON text from the arguments, read for its reporttype and datatype keys.
	 */
	private String baseQueryString;
	/**
	 * Last streamed amount message for this stock; its previous close is the base for the change
	 * shown in updateChange.
	 */
	private AmountUpdate quoteSnapshot;
	/**
	 * Last streamed quote message for this stock; its getLow value is what the header shows as the
	 * price.
	 */
	private QuoteUpdate latestQuote;

	private AutoResizeTextView cashflowLabel;
	private AutoResizeTextView incomeLabel;
	private AutoResizeTextView balsheetLabel;
	private View cashflowIndicator;
	private View incomeIndicator;
	private View balsheetIndicator;
	private LinearLayout cashflowTab;
	private LinearLayout incomeTab;
	private LinearLayout balsheetTab;

	private TextView stockCodeText;
	private AutoResizeTextView latestPriceText;
	private AutoResizeTextView priceText;
	private AutoResizeTextView priceChangeText;
	private AutoResizeTextView priceChangePercentText;
	private LinearLayout seasonSelector;

	private TextView seasonText;

	private FrameLayout disclaimerContainer;

	@Override
	public void setupViews() {
		// Empty implementation.
	}

	@Override
	public void onStart() {
		super.onStart();

		// Without arguments the fields keep their current values.
		if (getArguments() != null) {
			selectedMarket = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
			stockCode = getArguments().getString("DETAILSQUOTE_NUM", "");
			baseQueryString = getArguments().getString("QUOTE_WEBVIEW_BASE_QUERYSTRING", "");

			// reporttype is read before datatype, so JSON that has reporttype but no datatype
			// still updates reportType, while getString throws and dataType keeps its value;
			// invalid JSON leaves both unchanged.
			try {
				JSONObject bq = new JSONObject(baseQueryString);
				reportType = Season.fromCode(bq.getString("reporttype"));
				dataType = bq.getString("datatype");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			reportType = reportType == null ? Season.SEASON_FOUR : reportType;
		}

		// Loads the report page first, then styles the tabs to match dataType.
		attachWebViews();
		detachWebViews();

	}

	private void attachWebViews() {
		// When the selected account is empty, the error page is loaded in place of the report, so
		// every tab or season change reloads the error page.
		if (!EmptyChecks.isEmpty(AppSettings.getInstance().getSelectedAccount())) {
			getWebView(R.id.financialReportWebView).loadUrl(
					UrlBuilder.getInstance().buildFundamentalUrl(stockCode, selectedMarket, dataType, reportType.getCode()));
		} else {
			getWebView(R.id.financialReportWebView).loadUrl(
					UrlBuilder.getInstance().buildErrorPageUrl());
		}
	}

	private void detachWebViews() {
		// All six tab views are reset to the normal style first, so only the tab matched below
		// ends up highlighted; a dataType matching none of the three leaves every tab normal.
		ViewStyler.applyStyle(balsheetIndicator, (BaseActivity) getActivity(),
				R.attr.tabIndicatorNormal);
		ViewStyler.applyStyle(balsheetLabel, (BaseActivity) getActivity(),
				R.attr.tabTextNormal);
		ViewStyler.applyStyle(cashflowIndicator, (BaseActivity) getActivity(),
				R.attr.tabIndicatorNormal);
		ViewStyler.applyStyle(cashflowLabel, (BaseActivity) getActivity(),
				R.attr.tabTextNormal);
		ViewStyler.applyStyle(incomeIndicator, (BaseActivity) getActivity(),
				R.attr.tabIndicatorNormal);
		ViewStyler.applyStyle(incomeLabel, (BaseActivity) getActivity(),
				R.attr.tabTextNormal);

		if (dataType.equalsIgnoreCase("cashflow")) {
			ViewStyler.applyStyle(cashflowIndicator, (BaseActivity) getActivity(),
					R.attr.tabIndicatorSelected);
			ViewStyler.applyStyle(cashflowLabel, (BaseActivity) getActivity(),
					R.attr.tabTextSelected);
		} else if (dataType.equalsIgnoreCase("balsheet")) {
			ViewStyler.applyStyle(balsheetIndicator, (BaseActivity) getActivity(),
					R.attr.tabIndicatorSelected);
			ViewStyler.applyStyle(balsheetLabel, (BaseActivity) getActivity(),
					R.attr.tabTextSelected);
		} else if (dataType.equalsIgnoreCase("income")) {
			ViewStyler.applyStyle(incomeIndicator, (BaseActivity) getActivity(),
					R.attr.tabIndicatorSelected);
			ViewStyler.applyStyle(incomeLabel, (BaseActivity) getActivity(),
					R.attr.tabTextSelected);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Price requests are sent on each resume, after onStart has set stockCode and
		// selectedMarket.
		destroyWebViews();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only streaming markets hold subscriptions to stop, and isHkexEnabled stops them;
		// snapshot markets have nothing to undo here.
		if (AppState.getInstance().getPendingRequests().get(selectedMarket) == QuoteFeedType.STREAMING)
			isHkexEnabled();
	}

	private void destroyWebViews() {
		// For streaming markets, reference data is requested first, and its reply in
		// onMessage(ReferenceDataPacket) triggers the price subscriptions. Other markets request
		// a snapshot of the report item codes, and the reply arrives in onEvent.
		if (AppState.getInstance().getPendingRequests().get(selectedMarket) == QuoteFeedType.STREAMING) {
			try {
				// The stock code is sent as a number, so this path expects a numeric stockCode; a
				// lost connection triggers reconnectStreaming, while other AppException failures
				// are only logged.
				CommandSender.getInstance().requestReferenceData((byte) 2, pushType,
						LanguageMapper.getInstance().toServerId(
								AppSettings.getInstance().getLanguage()), Integer.valueOf(stockCode), 1);
			} catch (ConnectionNotExistException e) {
				e.printStackTrace();
				reconnectStreaming();
			} catch (AppException e) {
				e.printStackTrace();
			}
		} else {

			// One stock id is requested together with every report item code. The BMP feed type
			// sends the request without the Session user id and tgt, while every other
			// non-streaming type passes them along with a false flag.
			ArrayList<String> stockIds = new ArrayList<String>();
			stockIds.add(stockCode);

			try {
				if (QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(selectedMarket))) {
					RequestDispatcher.getInstance().sendRequest(
							Session.getInstance().getBrokerId(),
							LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
							true,
							stockIds,
							reportItemCodes,
							MarketCodeConverter.getInstance().toExchangeCode(
									selectedMarket));
				} else {
					RequestDispatcher.getInstance().sendRequest(
							Session.getInstance().getBrokerId(),
							Session.getInstance().getQuoteServiceUserId(),
							Session.getInstance().getTgt(),
							LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
							stockIds,
							reportItemCodes,
							false,
							MarketCodeConverter.getInstance().toExchangeCode(
									selectedMarket));
				}
			} catch (LibraryNotLoadedException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops the amount and quote subscriptions for the stock on the streaming connection. It runs
	 * only for a streaming market, as they are made, and it needs a numeric stock code.
	 */
	private void isHkexEnabled() {
		// On a lost connection reconnectStreaming is called, and the quote unsubscribe is skipped
		// if the amount unsubscribe threw.
		try {
			CommandSender.getInstance().unsubscribeAmount((byte) 2,
					pushType, Integer.valueOf(stockCode).intValue());
			CommandSender.getInstance().unsubscribeQuote((byte) 2, pushType,
					Integer.valueOf(stockCode));
		} catch (ConnectionNotExistException e) {
			e.printStackTrace();
			reconnectStreaming();
		}
	}

	@Override
	protected void handleChangePage(String pageId, String jsonString) {
		// Only the detailquote page id is handled; other ids, and JSON that InputValidator
		// rejects, are ignored.
		if (pageId.equals("detailquote")) {

			if (InputValidator.getInstance().isValidInput(
					JsCommand.JS_CHANGE_PAGE_JSON, jsonString)) {

				try {
					JSONObject jsonObject = new JSONObject(jsonString);

					// ExchangeCode splits the stock_id string into a head and a tail, which are
					// passed on as the stock id and market code.
					ExchangeCode quoteStockId = new ExchangeCode();
					quoteStockId.setCode(jsonObject.getString("stock_id"));

					openQuoteDetail(quoteStockId.getHead(), quoteStockId.getTail());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void openQuoteDetail(String stockId, String market) {
		if (!EmptyChecks.isEmpty(stockId)) {
			// The current page is pushed onto BackPageStack before the screen is chosen, so it is
			// pushed even when the pattern branch below opens no screen.
			Bundle passBundle = BackPageStack
					.pushCurrentPage(getParentActivity());
			passBundle.putString("DETAILSQUOTE_NUM", stockId);
			passBundle.putSerializable("DETAILSQUOTE_MAKRET", MarketCodeConverter.getInstance().fromCodeStrict(market));
			// The submenu setting is the page of this fragment's market, not of the market being
			// opened.
			passBundle.putSerializable("QUOTE_WEBVIEW_BASE_SUBMENU_SETTING", getMarketPage(selectedMarket));

			// For a streaming HKEX target, a stock id that parses as an integer, such as "700",
			// opens the streaming detail screen; one that does not parse throws
			// NumberFormatException and opens the streaming index screen instead.
			if (MarketCodeConverter.getInstance().fromCode(market) == Market.HKEX
					&& AppState.getInstance().getPendingRequests()
					.get(MarketCodeConverter.getInstance().fromCode(market)) == QuoteFeedType.STREAMING) {
				try {
					Integer.valueOf(stockId);
					getParentActivity().switchScreen(ScreenName.STREAMING_DETAIL_QUOTE, passBundle);
				} catch (NumberFormatException e) {
					getParentActivity().switchScreen(ScreenName.STREAMING_INDEX_QUOTE, passBundle);
				}
			} else if ((stockId + "." + market).matches("000001.SS||000002.SS||000003.SS||399001.SZ||399107.SZ||399108.SZ||GSPC.US")) {
				// NO ACTION FOR SHANGHA
			} else {
				// Only HKEX ids are parsed here, so a non-numeric HKEX id opens the snapshot index
				// screen, while an id for any other market goes straight to the snapshot detail
				// screen.
				try {
					if (MarketCodeConverter.getInstance().fromCode(market) == Market.HKEX) {
						Integer.valueOf(stockId);
					}
					getParentActivity().switchScreen(ScreenName.SNAPSHOT_DETAIL_QUOTE, passBundle);
				} catch (NumberFormatException e) {
					getParentActivity().switchScreen(ScreenName.SNAPSHOT_INDEX_QUOTE, passBundle);
				}
			}
		}
	}

	private PageId getMarketPage(Market market) {
		// Markets without a case here fall back to the HKEX market page.
		switch (market) {
			case HKEX:
				return PageId.MAIN_ACTIVITY_MARKET_HKEX;
			case SH_N_CONNECT:
				return PageId.MAIN_ACTIVITY_MARKET_SH_CONNECT;
			case SZ_N_CONNECT:
				return PageId.MAIN_ACTIVITY_MARKET_SZ_CONNECT;
			case USEX:
				return PageId.MAIN_ACTIVITY_MARKET_US;
			case MULTI_MARKET:
				return PageId.MAIN_ACTIVITY_MARKET_GLOBAL;
			case BONDS:
				return PageId.MAIN_ACTIVITY_MARKET_BONDS;
			case WORLD_INDEX:
				return PageId.MAIN_ACTIVITY_MARKET_WORLD_INDEX;
			case FX:
				return PageId.MAIN_ACTIVITY_MARKET_FX;
		}
		return PageId.MAIN_ACTIVITY_MARKET_HKEX;
	}

	@Override
	protected void onInvalidSession() {
		getParentActivity().logout();
	}

	@Override
	protected void onNetworkFail() {
		getParentActivity().handleNetworkDisconnected();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragmentFinancialReport;
	}

	@Override
	protected int[] getWebViewIds() {
		return new int[]{
				R.id.financialReportWebView
		};
	}

	@Override
	protected void bindViews(View v) {
		cashflowLabel = (AutoResizeTextView) v.findViewById(R.id.cashflowLabel);
		cashflowIndicator = v.findViewById(R.id.cashflowIndicator);
		cashflowTab = (LinearLayout) v.findViewById(R.id.cashflowTab);
		incomeLabel = (AutoResizeTextView) v.findViewById(R.id.incomeLabel);
		incomeIndicator = v.findViewById(R.id.incomeIndicator);
		incomeTab = (LinearLayout) v.findViewById(R.id.incomeTab);
		balsheetLabel = (AutoResizeTextView) v.findViewById(R.id.balsheetLabel);
		balsheetIndicator = v.findViewById(R.id.balsheetIndicator);
		balsheetTab = (LinearLayout) v.findViewById(R.id.balsheetTab);

		stockCodeText = (TextView) v.findViewById(R.id.stockCodeText);
		// This view holds the stock name, which updatePrices and onMessage(ReferenceDataPacket)
		// fill.
		latestPriceText = (AutoResizeTextView) v.findViewById(R.id.stockNameText);
		priceText = (AutoResizeTextView) v.findViewById(R.id.priceText);
		priceChangeText = (AutoResizeTextView) v.findViewById(R.id.priceChangeText);
		priceChangePercentText = (AutoResizeTextView) v.findViewById(R.id.priceChangePercentText);
		seasonSelector = (LinearLayout) v.findViewById(R.id.seasonSelector);
		seasonSelector.setOnClickListener(this);
		seasonText = (TextView) v.findViewById(R.id.seasonText);
		// The label is set to the first season's text here and changes only when onStatusChanged
		// handles a choice.
		seasonText.setText(R.string.reportSeasonOne);

		disclaimerContainer = (FrameLayout) v.findViewById(R.id.disclaimerContainer);

		balsheetLabel.setText(R.string.balanceSheet);
		incomeLabel.setText(R.string.incomeStatement);
		cashflowLabel.setText(R.string.cashFlow);

		cashflowTab.setOnClickListener(this);
		incomeTab.setOnClickListener(this);
		balsheetTab.setOnClickListener(this);

		// The disclaimer child fragment gets the same arguments and replaces whatever sits in the
		// container, tagged with its class name.
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		QuoteDisclaimerFragment fragment = new QuoteDisclaimerFragment();
		fragment.setArguments(getArguments());
		transaction.replace(disclaimerContainer.getId(), fragment, QuoteDisclaimerFragment.class.getName());
		transaction.commit();
	}

	@Override
	public void registerReceivers() {
		// pushType is set only once, so later calls keep the value and unregisterReceivers removes
		// the same slots.
		if (pushType == -1) {
			pushType = 16;
		}

		// Streaming markets register this fragment in four ListenerHub slots keyed by pushType;
		// other markets register on the EventBus for snapshot replies.
		if (AppState.getInstance().getPendingRequests().get(selectedMarket) == QuoteFeedType.STREAMING) {
			ListenerHub.getInstance().setReplyListener(pushType, this);
			ListenerHub.getInstance().setBalanceListener(pushType, this);
			ListenerHub.getInstance().setChartListener(pushType, this);
			ListenerHub.getInstance().setLoginReplyListener(pushType, this);
		} else {
			EventBus.getInstance().addListener(this);
		}
	}

	@Override
	public void unregisterReceivers() {
		if (AppState.getInstance().getPendingRequests().get(selectedMarket) == QuoteFeedType.STREAMING) {
			ListenerHub.getInstance().removeReplyListener(pushType);
			ListenerHub.getInstance().removeBalanceListener(pushType);
			ListenerHub.getInstance().removeChartListener(pushType);
			ListenerHub.getInstance().removeLoginReplyListener(pushType);
		} else {
			EventBus.getInstance().removeListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab sets dataType, reloads the report with the current season, then restyles the
		// tabs.
		if (v.equals(cashflowTab)) {
			dataType = "cashflow";
			attachWebViews();
			detachWebViews();
		} else if (v.equals(incomeTab)) {
			dataType = "income";
			attachWebViews();
			detachWebViews();
		} else if (v.equals(balsheetTab)) {
			dataType = "balsheet";
			attachWebViews();
			detachWebViews();
		} else if (v.equals(seasonSelector)) {
			// Options are built in reportTypeLabels order, so the index returned to
			// onStatusChanged matches the key order.
			ArrayList<String> seasonOptions = new ArrayList<String>();
			for (Integer seasonLabel : reportTypeLabels.values()) {
				seasonOptions.add(getResources().getString(seasonLabel));
			}

			// getLocationOnScreen fills x and then y, and the two MenuConfig values are subtracted
			// from them; the dialog is placed at those offsets with the selector's measured size.
			int[] location = new int[2];
			seasonSelector.getLocationOnScreen(location);
			int titleBarHeight = location[0] - MenuConfig.getInstance().getSelectedItem();
			int y = location[1] - MenuConfig.getInstance().getSelectedPage();
			// Dialog id 101 is the statusId that onStatusChanged checks; the current season text
			// is also passed in.
			SelectionDialog selectionDialog = new SelectionDialog(
					getParentActivity(),
					(byte) 101,
					titleBarHeight,
					y,
					seasonSelector.getMeasuredWidth(),
					seasonSelector.getMeasuredHeight(),
					R.layout.selectionDialog,
					R.layout.selectionDialogItem,
					seasonOptions,
					seasonText.getText().toString(),
					(StatusListener) this
			);
			selectionDialog.show();
		}
	}

	/**
	 * Fills the header from a snapshot quote: a last price of -1 or lower, or a NaN change, gives
	 * an empty field. The sign of the change picks the colour style for all three price fields,
	 * and a NaN change leaves their previous style.
	 */
	private void updatePrices(StockQuote s) {
		// Update Static Fields
		stockCodeText.setText(s.getSymbol());
		latestPriceText.setFittedText(s.getName());

		// Update Dynamic Fields
		priceText.setFittedText(s.getLastPrice() > -1 ? NumberFormatter.getInstance().formatString(
				selectedMarket, MarketType.STOCK, DataField.PRICE, String.valueOf(s.getLastPrice())) : "");
		priceChangeText.setFittedText(!Float.isNaN(s.getPriceChange()) ? NumberFormatter.getInstance().formatString(
				selectedMarket, MarketType.STOCK, DataField.PRICE_CHANGE, String.valueOf(s.getPriceChange())) : "");
		priceChangePercentText.setFittedText(!Float.isNaN(s.getPriceChangePercent()) ?
				"(" + NumberFormatter.getInstance().formatString(
						selectedMarket,
						MarketType.STOCK,
						DataField.PRICE_PERCENTAGE_CHANGE,
						String.valueOf(s.getPriceChangePercent()))
						+ ")"
						: "");

		if (!Float.isNaN(s.getPriceChange())) {
			int styleResId = s.getPriceChange() > 0 ? R.attr.priceUp
					: s.getPriceChange() < 0 ? R.attr.priceDown : R.attr.priceUnchanged;

			ViewStyler.setTextStyle(priceText, getParentActivity(), styleResId);
			ViewStyler.setTextStyle(priceChangeText, getParentActivity(), styleResId);
			ViewStyler.setTextStyle(priceChangePercentText, getParentActivity(), styleResId);
		}
	}

	/**
	 * Only the price field is refreshed here; the change fields wait for updateChange, which also
	 * needs the previous close.
	 */
	private void updateLatestPrice() {
		if (latestQuote != null) {
			priceText.setFittedText(latestQuote.getLow() > -1 ?
					NumberFormatter.getInstance().formatString(
							selectedMarket,
							MarketType.STOCK,
							DataField.PRICE,
							String.valueOf(latestQuote.getLow()))
					: "");

		}
	}

	private void updateChange() {
		// Both messages must have arrived and both prices must be positive, which also keeps the
		// division below from using a zero previous close; until then the change fields keep what
		// they showed.
		if (latestQuote != null && quoteSnapshot != null
				&& latestQuote.getLow() > 0 && quoteSnapshot.getPreviousClose() > 0) {

			float priceChange = latestQuote.getLow() - quoteSnapshot.getPreviousClose();
			// The result is a percentage, and it is shown without the parentheses that
			// updatePrices adds. For example, 10.5 against 10.0 gives a change of 0.5 and a
			// percentage of 5.
			float priceChangePercent = priceChange / quoteSnapshot.getPreviousClose() * 100;

			// Update Dynamic Fields
			priceChangeText.setFittedText(!Float.isNaN(priceChange) ?
					NumberFormatter.getInstance().formatString(
							selectedMarket,
							MarketType.STOCK,
							DataField.PRICE_CHANGE,
							String.valueOf(priceChange))
					: "");
			priceChangePercentText.setFittedText(!Float.isNaN(priceChangePercent) ?
					NumberFormatter.getInstance().formatString(
							selectedMarket,
							MarketType.STOCK,
							DataField.PRICE_PERCENTAGE_CHANGE,
							String.valueOf(priceChangePercent))
					: "");

			if (!Float.isNaN(priceChange)) {
				int styleResId = priceChange > 0 ? R.attr.priceUp
						: priceChange < 0 ? R.attr.priceDown : R.attr.priceUnchanged;

				ViewStyler.setTextStyle(priceText, getParentActivity(), styleResId);
				ViewStyler.setTextStyle(priceChangeText, getParentActivity(), styleResId);
				ViewStyler.setTextStyle(priceChangePercentText, getParentActivity(), styleResId);
			}
		}
	}

	/**
	 * Empties the three price fields but leaves the stock code, the name and the styles as they
	 * are.
	 */
	private void clearPriceFields() {
		priceText.setFittedText("");
		priceChangeText.setFittedText("");
		priceChangePercentText.setFittedText("");
	}

	/* Event Listener */
	@Override
	public void onEvent(final com.evvevik.quote.xml.QuoteUpdate e) {
		// The reply is handled on handler, and only when its first quote's stock id equals
		// stockCode; other quotes in the list are not read.
		handler.post(new Runnable() {
			public void run() {
				ArrayList<StockQuote> stocks = e.getQuotes();

				if (stocks.get(0).getStockId().equals(stockCode)) {

					// A local broadcast carries the usage count, when present, and an update time
					// to other receivers, and then the header is filled.
					Intent bcIntent = new Intent();
					bcIntent.setAction("SNAPSHOT_QUOTE_USER_INFO");
					if (e.getUsage() != null) {
						bcIntent.putExtra("QUOTE_COUNT",
								e.getUsage().getQuoteCount());
					}

					// The update time field is chosen by the market's position in its enum
					switch (selectedMarket.ordinal()) {
						case 0: {
							bcIntent.putExtra("LAST_UPDTAE",
									e.getPrimaryLastUpdate());
							break;
						}
						case 1: {
							bcIntent.putExtra("LAST_UPDTAE",
									e.getSecondaryLastUpdate());
							break;
						}
						case 2:
						case 3:
						case 4:
						case 5: {
							bcIntent.putExtra("LAST_UPDTAE",
									e.getOtherLastUpdate());
							break;
						}
						// Markets with an ordinal above 5 send the broadcast without an update
						// time.
						default:
							break;
					}

					LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(bcIntent);
					updatePrices(stocks.get(0));
				}

			}
		});
	}

	@Override
	public void onMessage(final ReferenceDataPacket p) {
		handler.post(new Runnable() {
			public void run() {
				// The reply is matched by the numeric stock code. Only when its names map holds
				// this stock are the code and name shown and the amount and quote subscriptions
				// started, so a reply for another stock starts nothing.
				int stockId = Integer.valueOf(stockCode);
				if (p.getNames().containsKey(stockId)) {
					stockCodeText.setText(stockCode);
					latestPriceText.setFittedText(p.getNames().get(stockId));

					try {
						CommandSender.getInstance().subscribeAmount((byte) 2, pushType, stockId);
						CommandSender.getInstance().subscribeQuote((byte) 2, pushType, stockId);
					} catch (ConnectionNotExistException e) {
						e.printStackTrace();
						reconnectStreaming();
					}
				}
			}
		});
	}

	@Override
	public void onMessage(final AmountUpdate q) {
		handler.post(new Runnable() {
			public void run() {
				// Messages for other stocks on the same pushType are ignored.
				if (q.getCode() == Integer.valueOf(stockCode).intValue()) {
					quoteSnapshot = q;
					updateChange();
				}
			}
		});
	}

	@Override
	public void onMessage(final QuoteUpdate u) {
		handler.post(new Runnable() {
			public void run() {
				// A quote update refreshes the price and then the change, and the change also
				// needs the stored amount snapshot.
				if (u.getCode() == Integer.valueOf(stockCode).intValue()) {
					latestQuote = u;
					updateLatestPrice();
					updateChange();
				}
			}
		});
	}

	@Override
	public void onMessage(ByteReply r) {
		// Status 0 on HKEX, or status 10 on either connect market, clears the price fields; this
		// runs directly, not through handler.
		if (r.getStatus() == 0 && selectedMarket == Market.HKEX) {
			clearPriceFields();
		} else if ((r.getStatus() == 10) && (selectedMarket == Market.SH_N_CONNECT || selectedMarket == Market.SZ_N_CONNECT)) {
			clearPriceFields();
		}
	}

	@Override
	public void onStatusChanged(byte statusId, int value, String dataString) {
		// value indexes the keys of reportTypeLabels in insertion order, so for example 2 gives
		// SEASON_THREE; only the page is reloaded, because the selected tab is unchanged.
		if (statusId == 101) {
			reportType = new ArrayList<Season>(reportTypeLabels.keySet()).get(value);
			seasonText.setText(reportTypeLabels.get(reportType));

			attachWebViews();
		}
	}

	/**
	 * The callbacks and page hooks below have empty bodies, so they do nothing here.
	 */
	@Override
	protected void handleConsoleMessage(ConsoleMessage consoleMessage) {

	}

	@Override
	public void onSslError(WebView view, SslErrorHandler handler, SslError e) {

	}

	@Override
	public FragmentId getFragmentId() {
		// No fragment id is given for this fragment.
		return null;
	}

	@Override
	public void onChildFragmentSwitch(FragmentId fragmentId, Bundle arg) {

	}

	@Override
	protected void handlePageAction(JsFunctionName callFunction) {

	}

	/**
	 * The report page runs with JavaScript enabled and without CORS headers.
	 */
	@Override
	protected boolean shouldSendCorsHeaders() {
		return false;
	}

	@Override
	protected boolean isJavaScriptEnabled() {
		return true;
	}

	/**
	 * Each of these getters for the indicator, divider and highlight colours, the icon and the
	 * title returns 0.
	 */
	@Override
	public int getIndicatorColorAttr() {
		return 0;
	}

	@Override
	public int getDividerColorAttr() {
		return 0;
	}

	@Override
	public int getHighlightColorAttr() {
		return 0;
	}

	@Override
	public int getIconResId() {
		return 0;
	}

	@Override
	public int getTitleResId() {
		return 0;
	}
}
