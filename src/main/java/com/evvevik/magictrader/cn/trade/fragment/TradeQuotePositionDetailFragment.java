/*
 * Shows one held position, picked by the code passed in the arguments: its quantity, available
 * quantity and market value, plus a yield for HKEX only, under the trade account in use.
 * onCreateView binds the views, reads the arguments, shows the account and fills every figure with
 * a formatted zero. onResume sets the market badge and asks TradeDispatcher for positions. The
 * reply comes to onResult through the listener that registerReceivers adds, and is handed to
 * handler. There updatePositions fills the figures, records a quantity per order id in qtyByCode
 * and sends a quote request for those ids. Choosing another account in the selector dialog calls
 * onStatusChanged, which switches the dispatcher's account, resets the figures and reloads.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.os.Bundle;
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
import com.evvevik.magictrader.cn.common.trade.callback.QListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeOptions;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.field.OrderTextFormatter;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.quote.xml.QuoteUpdate;

import java.util.ArrayList;
import java.util.HashMap;

public class TradeQuotePositionDetailFragment extends TradeMessageFragment implements View.OnClickListener, OnTradeListener, StatusListener,
		QListener {

	// Field id used to request quote data
	private static ArrayList<String> requestFields = new ArrayList<String>();
	static {
		requestFields.add("Q3");
	}

	@BindView(R.id.iv_ticket_acct_country)
	ImageView ivTicketAcctCountry;

	@BindView(R.id.tv_ticket_acct_country_label)
	AutoResizeTextView tvTicketAcctCountryLabel;

	@BindView(R.id.tv_trade_quote_position_qty_label)
	AutoResizeTextView tvTradeQuotePositionQtyLabel;
	@BindView(R.id.tv_trade_quote_position_market_cap_label)
	AutoResizeTextView tvTradeQuotePositionMarketCapLabel;
	@BindView(R.id.tv_trade_quote_position_qty)
	AutoResizeTextView tvTradeQuotePositionQty;
	@BindView(R.id.tv_trade_quote_position_market_cap)
	AutoResizeTextView tvTradeQuotePositionMarketCap;
	@BindView(R.id.tv_trade_quote_position_available_qty_label)
	AutoResizeTextView tvTradeQuotePositionAvailableQtyLabel;
	@BindView(R.id.tv_trade_quote_position_available_qty)
	AutoResizeTextView tvTradeQuotePositionAvailableQty;
	@BindView(R.id.tv_trade_quote_position_yield_label)
	AutoResizeTextView tvTradeQuotePositionYieldLabel;
	@BindView(R.id.tv_trade_quote_position_yield)
	AutoResizeTextView tvTradeQuotePositionYield;

	/**
	 * Market, quoteNum, nominal and quoteYield come only from the arguments in onCreateView.
	 * quoteYield stays NaN when no yield was given, and updateValues then shows 0.
	 */
	private Market market;
	private String quoteNum;
	private float nominal;
	private float quoteYield = Float.NaN;

	// Hold quantity count for each scrip code
	private HashMap<String, Integer> qtyByCode = null;

	/**
	 * Row that opens the account picker. It is hidden, with no click listener, when the region has
	 * at most one account, so onClick never sees it then.
	 */
	private LinearLayout accountSelector;
	private TextView accountText;

	/**
	 * Set by ButterKnife.bind and released in onDestroyView; the bound views are usable only
	 * between the two.
	 */
	Unbinder unbinder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_trade_quote_position_detail, container, false);

		// Binding has to come before updateLabels below, which writes to the bound views.
		unbinder=ButterKnife.bind(this,rootView);

		// Initialize quote scrip code hash map
		qtyByCode = new HashMap<String, Integer>();

		accountSelector = (LinearLayout) rootView.findViewById(R.id.ll_trade_account);
		// A null list or a list of size 1 hides the selector. With two or more accounts, this
		// fragment becomes its click listener.
		if (TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion()) == null
				|| TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion()).size() <= 1) {
			accountSelector.setVisibility(View.GONE);
		} else {
			accountSelector.setOnClickListener(this);
		}

		accountText = (TextView) accountSelector.findViewById(R.id.tv_trade_account);

		// The other keys are read only when DETAILSQUOTE_NUM is non-empty; otherwise quoteNum and
		// market stay null, nominal 0 and yield NaN. The key DETAILSQUOTE_MAKRET must match,
		// spelled as it stands, the key the caller used.
		if (getArguments() != null && !EmptyChecks.isEmpty(getArguments().getString("DETAILSQUOTE_NUM", ""))) {
			// get information about the quote
			quoteNum = getArguments().getString("DETAILSQUOTE_NUM");
			market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
			nominal = getArguments().getFloat("DETAILSQUOTE_NOMINAL", 0F);
			quoteYield = getArguments().getFloat("DETAILSQUOTE_YIELD", Float.NaN);
		}

		// Account text first, then the labels; updateLabels ends by showing zeros until positions
		// arrive.
		showAccount();

		updateLabels();

		return rootView;
	}

	/**
	 * Any exception from looking up or formatting the current account falls back to the raw
	 * account code for the region.
	 */
	private void showAccount() {
		try {
			// If the current account cannot be formatted, the dispatcher's account code is shown in
			// its place.
			accountText.setText(OrderTextFormatter.format(getParentActivity(), TradeDispatcher.getInstance()
					.getCurrentAccount(AppSettings.getInstance().getTradeRegion())));
		} catch (Exception e) {
			accountText.setText(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()));
		}
	}

	/**
	 * The market must be set, since a switch on a null enum throws NullPointerException. A market
	 * not listed leaves the icon and label as they are.
	 */
	private void updateMarketCountry() {
		switch (market) {
			case HKEX:
				ViewStyler.setImageRes(ivTicketAcctCountry, getParentActivity(), R.attr.hk_market_icon);
				tvTicketAcctCountryLabel.setText(R.string.hk_market);
				break;
			case USEX:
				ViewStyler.setImageRes(ivTicketAcctCountry, getParentActivity(), R.attr.us_market_icon);
				tvTicketAcctCountryLabel.setText(R.string.us_market);
				break;
			case SH_N_CONNECT:
			case SZ_N_CONNECT:
				ViewStyler.setImageRes(ivTicketAcctCountry, getParentActivity(), R.attr.cn_market_icon);
				tvTicketAcctCountryLabel.setText(R.string.cn_market);
				break;
		}
	}

	/**
	 * The yield label is shown only for HKEX and is blank for every other market, matching
	 * updateValues.
	 */
	private void updateLabels() {
		this.tvTradeQuotePositionQtyLabel.setText(R.string.trade_quote_position_qty);
		this.tvTradeQuotePositionMarketCapLabel.setText(R.string.trade_quote_position_market_cap);
		this.tvTradeQuotePositionAvailableQtyLabel.setText(R.string.trade_quote_position_available_qty);
		if (market == Market.HKEX) {
			tvTradeQuotePositionYieldLabel.setText(R.string.trade_quote_position_yield);
		} else {
			tvTradeQuotePositionYieldLabel.setFittedText("");
		}
		updateValues();
	}

	/**
	 * Puts a formatted zero in each figure. It runs at creation and after an account switch, so no
	 * figures from the previous account stay on screen while the new positions load.
	 */
	private void updateValues() {
		this.tvTradeQuotePositionQty.setFittedText(NumberFormatter.getInstance().formatString(market, MarketType.STOCK,
				DataField.LOT_SIZE, String.valueOf(0)));
		this.tvTradeQuotePositionMarketCap.setFittedText(NumberFormatter.getInstance().formatString(market,
				MarketType.STOCK, DataField.AMOUNT, String.valueOf(0)));
		this.tvTradeQuotePositionAvailableQty.setFittedText(NumberFormatter.getInstance().formatString(market,
				MarketType.STOCK, DataField.LOT_SIZE, String.valueOf(0)));
		if (this.market == Market.HKEX) {
			// A yield of 2.5 is formatted as "2.5"; NaN, 0 or -1 all show as "0".
			tvTradeQuotePositionYield.setFittedText(NumberFormatter.getInstance().formatString(market, MarketType.STOCK,
					DataField.NON_PRICE_PERCENTAGE_CHANGE, !Float.isNaN(quoteYield) && !(quoteYield <= 0F)
							? String.valueOf(quoteYield)
							: String.valueOf(0)));
		} else {
			tvTradeQuotePositionYield.setFittedText("");
		}
	}

	/**
	 * The loading indicator shown here is hidden in onResult's runnable. The positions arrive only
	 * through the listener added in registerReceivers.
	 */
	private void reloadPosition() {

		getParentActivity().showLoading();
		TradeDispatcher.getInstance().requestPositions(AppSettings.getInstance().getTradeRegion());
	}
	
	/**
	 * Copies the order ids kept in qtyByCode into a request for quote data in the current market.
	 * A LibraryNotLoadedException or AppException is only printed, so the request is skipped with
	 * no retry.
	 */
	private void subscribeQuotes() {
		ArrayList<String> scripCodes = new ArrayList<String>();
		for (String code : qtyByCode.keySet()) {
			scripCodes.add(code);
		}

		try {
			RequestDispatcher.getInstance().sendRequest(
					Session.getInstance().getBrokerId(),
					Session.getInstance().getQuoteServiceUserId(),
					Session.getInstance().getTgt(),
					LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
					scripCodes,
					requestFields,
					false,
					MarketCodeConverter.getInstance().toExchangeCode(market));
		} catch (LibraryNotLoadedException e1) {
			e1.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The market badge and the positions are both refreshed on every resume, not just the
		// first.
		this.updateMarketCountry();
		this.reloadPosition();
	}

	@Override
	public void onEvent(QuoteUpdate data) {
	}

	@Override
	public FragmentId getFragmentId() {
		return FragmentId.TRADE_QUOTE_POSITION_DETAIL;
	}

	@Override
	public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
	}

	/**
	 * Listens for position reports in the trade region read at this moment; unregisterReceivers
	 * removes the listener with the region read at that call.
	 */
	@Override
	public void registerReceivers() {
		TradeDispatcher.getInstance().addPositionReportListener(
				AppSettings.getInstance().getTradeRegion(), this);
	}

	@Override
	public void unregisterReceivers() {
		TradeDispatcher.getInstance().removePositionReportListener(
				AppSettings.getInstance().getTradeRegion(), this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the bound views, so view access after this point fails; unbinding twice throws
		// IllegalStateException.
		unbinder.unbind();
	}

	/**
	 * Takes the records grouped under the given trade market; a missing or empty group leaves the
	 * screen and qtyByCode unchanged.
	 */
	private void updatePositions(GroupedSet gs, com.evvevik.magictrader.cn.common.trade.types.Market tradeMarket) {
		ArrayList<OrderRecordBase> orders = gs.getGroups().get(tradeMarket);

		if (orders != null && orders.size() > 0) {
			for (OrderRecordBase order : orders) {
				// Only the record whose order id equals quoteNum sets the figures; if several
				// match, the last one wins.
				if (order.getOrderId().equals(quoteNum)) {
					if(!EmptyChecks.isEmpty(order.getQuantity())) {
						this.tvTradeQuotePositionQty.setFittedText(NumberFormatter.getInstance().formatString(
								market, MarketType.STOCK, DataField.LOT_SIZE,
								String.valueOf(order.getQuantity())));
					} else {
						this.tvTradeQuotePositionQty.setFittedText("--");
					}
					// Available quantity is built from getStatus; a NumberFormatException while
					// formatting shows "-", while an empty value shows "--".
					if (!EmptyChecks.isEmpty(order.getStatus())) {
						try {
							this.tvTradeQuotePositionAvailableQty.setFittedText(NumberFormatter.getInstance().formatString(
									market, MarketType.STOCK, DataField.LOT_SIZE,
									String.valueOf(order.getStatus())));
						} catch (NumberFormatException e) {
							this.tvTradeQuotePositionAvailableQty.setFittedText("-");
						}
					} else {
						this.tvTradeQuotePositionAvailableQty.setFittedText("--");
					}
					// Market value is nominal times quantity: a nominal of 12.5 and a quantity of
					// "400" give 5000.0, formatted as an amount.
					if (!EmptyChecks.isEmpty(order.getQuantity())) {
						this.tvTradeQuotePositionMarketCap.setFittedText(NumberFormatter.getInstance().formatString(
								market, MarketType.STOCK, DataField.AMOUNT,
								String.valueOf(nominal
										* Float.valueOf(order.getQuantity()))));
					} else {
						this.tvTradeQuotePositionMarketCap.setFittedText("--");
					}
				}
				// A quantity that is not an integer string is stored as null. A duplicate order id
				// overwrites the earlier entry.
				this.qtyByCode.put(order.getOrderId(), parseQuantity(order.getQuantity()));
			}

			// qtyByCode is never cleared, so ids from earlier results, earlier accounts included,
			// are requested again along with the new ones.
			if (qtyByCode.keySet().size() > 0) {
				subscribeQuotes();
			}
		}
	}
	
	/**
	 * "400" gives 400. "400.0", "" or null make Integer.valueOf throw NumberFormatException, so
	 * they give null.
	 */
	private static Integer parseQuantity(String quantity) {
		try {
			return Integer.valueOf(quantity);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * brokerType is not used. The work is posted to handler so the views are changed only on that
	 * handler's thread.
	 */
	@Override
	public void onResult(BrokerType brokerType, final GroupedSet groupedSet) {

		// Add this notification into main thread queue
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Turns the display market into the trade market key that the grouped set uses.
				updatePositions(groupedSet, MarketCodeConverter.getInstance().toTradeMarket(
								market));
				hideLoading();
			}

		});
	}

	@Override
	public void onClick(View view) {
		// Builds one label per account, in list order, so the position that comes back in
		// onStatusChanged points to the same entry. With no list, only the current account is
		// offered.
		if (view.equals(accountSelector)) {
			ArrayList<TradeOptions> accountList = TradeDispatcher.getInstance().getOrders(
					AppSettings.getInstance().getTradeRegion());
			ArrayList<String> accountStringList = new ArrayList<String>();
			if (accountList == null) {
				accountStringList.add(OrderTextFormatter.format(getParentActivity(), TradeDispatcher.getInstance()
						.getCurrentAccount(AppSettings.getInstance().getTradeRegion())));
			} else {
				for (int i = 0; i < accountList.size(); i++) {
					accountStringList.add(OrderTextFormatter.format(getParentActivity(), accountList.get(i)));
				}
			}
			int[] locations = new int[2];
			// The popup is placed at the selector's screen position minus the MenuConfig offsets
			// and given the selector's measured size; the current account text is passed as the
			// preselected entry.
			accountSelector.getLocationOnScreen(locations);
			SelectionDialog selector = new SelectionDialog(getParentActivity(), (byte) 100,
					locations[0] - MenuConfig.getInstance().getSelectedItem(),
					locations[1] - MenuConfig.getInstance().getSelectedPage(), accountSelector.getMeasuredWidth(),
					accountSelector.getMeasuredHeight(), R.layout.popup_selector, R.layout.popup_selector_item, R.id.tv_popup_selector_item, accountStringList,
					accountText == null ? "" : accountText.getText().toString(), this);

			selector.show();
		}
	}

	/**
	 * position indexes the same getOrders list the dialog was built from. When that list is null,
	 * the current account is taken whatever the position.
	 */
	@Override
	public void onStatusChanged(byte index, int position, String value) {

		TradeOptions order;
		if (TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion()) != null) {
			order = TradeDispatcher.getInstance()
					.getOrders(AppSettings.getInstance().getTradeRegion()).get(position);
		} else {
			order = TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion());
		}

		if (order != null) {
			// The dispatcher's options and account id are switched before the reload, so the next
			// position request goes to the new account.
			TradeDispatcher.getInstance().setTradeOptions(AppSettings.getInstance().getTradeRegion(), order);
			TradeDispatcher.getInstance().setAccountId(AppSettings.getInstance().getTradeRegion(), order.getCode());

			accountText.setText(OrderTextFormatter.format(getParentActivity(), order));

			updateValues();
			reloadPosition();
		}
	}
}
