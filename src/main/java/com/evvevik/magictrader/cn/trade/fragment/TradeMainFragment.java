/*
 * Runs the main trading screen: an account-info child and a tool child sit above a tab bar whose
 * tabs swap one content fragment among positions, today's orders, order history and transaction
 * history. onCreateView settles the exchange and market from the arguments, builds the tabs, adds
 * the children and asks the dispatcher for an account summary, and each onResume re-requests
 * positions and order data for the saved page. Results arrive through the onResult overloads, are
 * posted to the handler, cached in accountInfo and positionSummary, and written into the tab
 * labels and the account child. Local broadcasts update tab counts, switch the exchange, toggle
 * scroll interception and trigger refreshes, while registerReceivers and unregisterReceivers
 * attach and detach the receiver and the dispatcher listeners.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.dialog.SelectionDialog;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.OrderAction;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.listener.StatusListener;
import com.evvevik.magictrader.cn.common.trade.callback.GeneralResultListener;
import com.evvevik.magictrader.cn.common.trade.callback.GroupedSetListener;
import com.evvevik.magictrader.cn.common.trade.callback.OrderRecordStoreListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordStore;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeDataSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeOptions;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.filter.OrderCountFilter;
import com.evvevik.magictrader.cn.trade.filter.UniqueCountFilter;
import com.evvevik.magictrader.cn.trade.parcelable.FilterOptionParcelable;
import com.evvevik.magictrader.cn.trade.field.OrderTextFormatter;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.magictrader.view.CustomFrameLayout;
import com.evvevik.magictrader.view.CustomNestedScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the listener for dispatcher results through three onResult overloads, for the selector
 * dialog through onStatusChanged, and for taps on the tabs and the selector through onClick.
 */
public class TradeMainFragment extends TradeMessageFragment implements View.OnClickListener, StatusListener, GeneralResultListener, GroupedSetListener, OrderRecordStoreListener {

	private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	private LinearLayout exchangeSelector;
	private TextView exchangeText;

	private FrameLayout acctInfoContainer;
	private FrameLayout toolContainer;

	private LinearLayout tabLayout;
	private AutoResizeTextView positionTab;
	private AutoResizeTextView todayOrderTab;
	private AutoResizeTextView historyTab;

	private CustomFrameLayout contentContainer;

	/**
	 * Last account data whose isLoaded() was false, kept so onChildFragmentSwitch can replay it
	 * into a rebuilt account fragment.
	 */
	private TradeDataSet accountInfo;

	/**
	 * exchange holds the trade-types Market and market the enums Market derived from it by
	 * MarketCodeConverter; both start as HKEX and are passed together to every child fragment.
	 */
	private Market market = com.evvevik.magictrader.cn.common.enums.Market.HKEX;
	private com.evvevik.magictrader.cn.common.trade.types.Market exchange = com.evvevik.magictrader.cn.common.trade.types.Market.HKEX;

	/**
	 * Start and end of the calendar day of the session's last update, set by initDayRange.
	 */
	private Date dayStart = null;
	private Date dayEnd = null;

	/**
	 * Set by refreshData when the query must wait for a today-order response; the next
	 * OrderRecordStore result clears it and runs queryTradeData instead of updating the tab.
	 */
	private boolean awaitingStatus = false;
	private boolean pendingStatus = false;

	private BroadcastReceiver receiver;
	private IntentFilter intentFilter;

	private View.OnLayoutChangeListener scrollLayoutListener = null;
	private CustomNestedScrollView scrollView;

	/**
	 * Latest position result, kept so a replacement account fragment can be given its gain and
	 * loss in onChildFragmentSwitch.
	 */
	private GroupedSet positionSummary = null;

	/**
	 * onResult prefers the old account fragment over the new one when it is set and added.
	 */
	private TradeAcctInfoDetailOldFragment oldAcctInfoFragment;
	private TradeAcctInfoDetailFragment acctInfoFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_trade_main, container, false);

		initHeader(view);

		this.scrollView = (CustomNestedScrollView) view.findViewById(R.id.trade_main_scroll_view);
		this.scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		// canScrollVertically(1) is false once the view sits at the bottom; the broadcast then
		// turns interception off, which this fragment's own receiver applies to scrollView.
		this.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				if (!v.canScrollVertically(1)) {
					Intent intent = new Intent();
					intent.setAction("TRADE_SCROLL_INTERCEPT_STATUS");
					intent.putExtra("TRADE_SCROLL_INTERCEPT_STATUS", false);
					LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
				}
			}
		});
		// After every layout pass interception is set from whether content still lies below: true
		// when the view can scroll down further, false otherwise, so a layout that grows the
		// content turns it back on.
		scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				Intent intent = new Intent();
				intent.setAction("TRADE_SCROLL_INTERCEPT_STATUS");
				if (!v.canScrollVertically(1)) {
					intent.putExtra("TRADE_SCROLL_INTERCEPT_STATUS", false);
				} else {
					intent.putExtra("TRADE_SCROLL_INTERCEPT_STATUS", true);
				}
				LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
			}
		});

		this.acctInfoContainer = (FrameLayout) view.findViewById(R.id.trade_acct_info_container);
		this.toolContainer = (FrameLayout) view.findViewById(R.id.trade_tool_container);

		this.tabLayout = (LinearLayout) view.findViewById(R.id.trade_tab_layout);
		this.positionTab = (AutoResizeTextView) view.findViewById(R.id.position_tab);
		this.todayOrderTab = (AutoResizeTextView) view.findViewById(R.id.today_order_tab);
		this.historyTab = (AutoResizeTextView) view.findViewById(R.id.history_tab);

		this.contentContainer = (CustomFrameLayout) view.findViewById(R.id.trade_content_container);

		// A missing exchange argument falls back to HKEX for both the exchange and the market.
		exchange = (com.evvevik.magictrader.cn.common.trade.types.Market) getArguments().getSerializable("TRADE_EXCHANGE");
		if (exchange != null) {
			market = MarketCodeConverter.getInstance().fromTradeMarket(exchange);
		} else {
			exchange = com.evvevik.magictrader.cn.common.trade.types.Market.HKEX;
			market = com.evvevik.magictrader.cn.common.enums.Market.HKEX;
		}

		// Order matters: initTabs sets the tab tags that initChildFragments looks up with
		// findViewWithTag to select the first tab, and both run after exchange and market are
		// settled because initChildFragments passes them to the child fragments.
		initDayRange();
		initTabs();

		initChildFragments();

		// Asked once per view creation; positions and order data are requested separately by
		// refreshData on each resume.
		TradeDispatcher.getInstance().requestAccountSummary(AppSettings.getInstance().getTradeRegion());

		// The filter and receiver are only built here, so registerReceivers, which attaches them,
		// has to run after onCreateView.
		intentFilter = new IntentFilter();
		intentFilter.addAction("TRADE_POSITION_NUM");
		intentFilter.addAction("TRADE_TODAY_ORDER_FILLED_NUM");
		intentFilter.addAction("TRADE_CHANGE_EXCHANGE");
		intentFilter.addAction("TRADE_SCROLL_INTERCEPT_STATUS");
		intentFilter.addAction("TRADE_ENABLE_SCROLL_INTERCEPT");
		intentFilter.addAction("TRADE_TODAY_ORDER_STATUS");
		intentFilter.addAction("DATA_REFRESH");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The position count arrives as an int extra defaulting to 0 and replaces the
				// whole label, e.g. a count of 3 gives the position string followed by (3).
				if (intent.getAction().equals("TRADE_POSITION_NUM")) {
					AutoResizeTextView tabView = (AutoResizeTextView) tabLayout.findViewWithTag(FragmentId.TRADE_POSITION);
					if (tabView != null) {
						tabView.setFittedText(getString(R.string.trade_position) + "(" + String.valueOf(intent.getIntExtra("TRADE_POSITION_NUM", 0)) + ")");
					}
				} else if (intent.getAction().equals("TRADE_TODAY_ORDER_FILLED_NUM")) {
					// The today-order count is a preformatted string wrapped in parentheses as
					// given; String.format renders a missing extra as null inside them.
					AutoResizeTextView tabView = (AutoResizeTextView) tabLayout.findViewWithTag(FragmentId.TRADE_TODAY_ORDER);
					if (tabView != null) {
						tabView.setFittedText(getString(R.string.trade_today_order) + String.format("(%s)", intent.getStringExtra("TRADE_TODAY_ORDER_FILLED_NUM")));
					}
				} else if (intent.getAction().equals("TRADE_TODAY_ORDER_STATUS")) {
					// A today-order status broadcast re-runs the order query for the current
					// region.
					queryTradeData();
				} else if (intent.getAction().equals("TRADE_CHANGE_EXCHANGE")) {
					// Switching exchange resets both counts to the starting labels setupTab uses,
					// then requests positions and order data again for the new exchange.
					exchange = (com.evvevik.magictrader.cn.common.trade.types.Market) intent.getSerializableExtra("TRADE_EXCHANGE");
					market = MarketCodeConverter.getInstance().fromTradeMarket(exchange);

					AutoResizeTextView positionTabView = (AutoResizeTextView) tabLayout.findViewWithTag(FragmentId.TRADE_POSITION);
					if (positionTabView != null) {
						positionTabView.setFittedText(getString(R.string.trade_position) + "(0)");
					}
					AutoResizeTextView tabView = (AutoResizeTextView) tabLayout.findViewWithTag(FragmentId.TRADE_TODAY_ORDER);
					if (tabView != null) {
						tabView.setFittedText(getString(R.string.trade_today_order) + "(0/0)");
					}

					TradeDispatcher.getInstance().requestPositions(AppSettings.getInstance().getTradeRegion());

					queryTradeData();
				} else if (intent.getAction().equals("TRADE_SCROLL_INTERCEPT_STATUS")) {
					// Applies the flag sent by the scroll listeners above; a missing extra turns
					// interception off.
					scrollView.setInterceptEnabled(intent.getBooleanExtra("TRADE_SCROLL_INTERCEPT_STATUS", false));
				} else if (intent.getAction().equals("DATA_REFRESH")) {
					refreshData();
				}
			}
		};

		return view;
	}

	/**
	 * With no order list, or one with at most one entry, the arrow is hidden and no click listener
	 * is set, so the selector never opens the dialog.
	 */
	private void initHeader(View view) {
		this.exchangeSelector = (LinearLayout) view.findViewById(R.id.exchange_selector);

		if (TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion()) == null || TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion()).size() <= 1) {
			this.exchangeSelector.findViewById(R.id.selector_arrow).setVisibility(View.INVISIBLE);
		} else {
			this.exchangeSelector.setOnClickListener(this);
		}
		this.exchangeText = (TextView) this.exchangeSelector.findViewById(R.id.exchange_text);
		// If the current account cannot be formatted, the dispatcher's account code is shown in its
		// place.
		try {
			this.exchangeText.setText(OrderTextFormatter.format(getParentActivity(), TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion())));
		} catch (Exception e) {
			this.exchangeText.setText(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()));
		}
	}

	/**
	 * Both children get the same Bundle with exchange and market and are committed in one
	 * transaction, after which the first content tab is selected.
	 */
	private void initChildFragments() {
		Bundle args = new Bundle();
		args.putSerializable("TRADE_EXCHANGE", exchange);
		args.putSerializable("TRADE_MARKET", market);

		FragmentTransaction trans = getChildFragmentManager().beginTransaction();

		acctInfoFragment = new TradeAcctInfoDetailFragment();
		acctInfoFragment.setArguments(args);
		trans.replace(this.acctInfoContainer.getId(), acctInfoFragment, TradeAcctInfoDetailFragment.class.getName());

		TradeToolFragment toolFragment = new TradeToolFragment();
		toolFragment.setArguments(args);
		trans.replace(this.toolContainer.getId(), toolFragment, TradeToolFragment.class.getName());

		trans.commit();

		// The saved TRADE_MAIN_PAGE_FRAGMENT argument picks the tab unless it is absent or
		// UNKNOWN; every fallback maps the default_trade_page integer resource through
		// FragmentId.fromCode.
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.getSerializable("TRADE_MAIN_PAGE_FRAGMENT") != null) {
				FragmentId target = (FragmentId) bundle.getSerializable("TRADE_MAIN_PAGE_FRAGMENT");
				if (target != null && !target.equals(FragmentId.UNKNOWN)) {
					selectTab((AutoResizeTextView) this.tabLayout.findViewWithTag(target), target);
				} else {
					FragmentId defaultTarget = FragmentId.fromCode(getResources().getInteger(R.integer.default_trade_page));
					selectTab((AutoResizeTextView) this.tabLayout.findViewWithTag(defaultTarget), defaultTarget);
				}
			} else {
				FragmentId defaultTarget = FragmentId.fromCode(getResources().getInteger(R.integer.default_trade_page));
				selectTab((AutoResizeTextView) this.tabLayout.findViewWithTag(defaultTarget), defaultTarget);
			}
		} else {
			FragmentId defaultTarget = FragmentId.fromCode(getResources().getInteger(R.integer.default_trade_page));
			selectTab((AutoResizeTextView) this.tabLayout.findViewWithTag(defaultTarget), defaultTarget);
		}
	}

	/**
	 * Walks the trade_tabs codes and the layout's children together: only AutoResizeTextView
	 * children take a code, and at most three are assigned. E.g. codes [a, b] with children [tab,
	 * other view, tab] give child 0 code a, skip child 1 and give child 2 code b.
	 */
	private void initTabs() {
		int[] tabList = getResources().getIntArray(R.array.trade_tabs);

		// The weight sum is the full array length, even when more than three codes are listed.
		this.tabLayout.setWeightSum(tabList.length);
		int childCount = this.tabLayout.getChildCount();
		// i advances only when a tab child is found, while j advances over every child, so non-tab
		// children never consume a code.
		for (int i = 0, j = 0; i < tabList.length && i < 3 && j < childCount; j++) {
			if (this.tabLayout.getChildAt(j) instanceof AutoResizeTextView) {
				setupTab((AutoResizeTextView) this.tabLayout.getChildAt(j), FragmentId.fromCode(tabList[i]));
				i++;
			}
		}

		// Leaves every tab unhighlighted; the selected one is coloured later by the runnable that
		// selectTab posts.
		resetTabHighlights();
	}

	/**
	 * Tags the view with its FragmentId so findViewWithTag can find it by page, sets the starting
	 * label and makes this fragment its click handler. Positions start at (0) and today orders at
	 * (0/0). UNKNOWN hides the view, and any other id leaves it untagged and without a listener.
	 */
	private void setupTab(AutoResizeTextView textView, FragmentId fragmentId) {
		switch (fragmentId) {
			case TRADE_POSITION:
				textView.setFittedText(getString(R.string.trade_position) + "(0)");
				textView.setTag(fragmentId);
				textView.setOnClickListener(this);
				break;
			case TRADE_TODAY_ORDER:
				textView.setFittedText(getString(R.string.trade_today_order) + "(0/0)");
				textView.setTag(fragmentId);
				textView.setOnClickListener(this);
				break;
			case TRADE_TRANSACTION_HISTORY:
				textView.setText(R.string.trade_transaction_history);
				textView.setTag(fragmentId);
				textView.setOnClickListener(this);
				break;
			case TRADE_ORDER_HISTORY:
				textView.setText(R.string.trade_order_history);
				textView.setTag(fragmentId);
				textView.setOnClickListener(this);
				break;
			case UNKNOWN:
				textView.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Runs on every return to the screen: the highlight is restored from whichever content
	 * fragment is present, data is re-requested for the saved page, and a pending order response
	 * is shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateTabHighlight();
		refreshData();

		handleOrderResponse();
	}

	/**
	 * Shows the order confirmation when any one of the three response arguments is set, even if
	 * the others are null, then removes all three so a later onResume does not show it again.
	 */
	private void handleOrderResponse() {
		String refNo = getArguments().getString("TRADE_ORDER_RESPONSE_NUM");
		String info = getArguments().getString("TRADE_ORDER_RESPONSE_STATUS");
		OrderAction action = (OrderAction) getArguments().getSerializable("TRADE_ORDER_RESPONSE_ACTION");

		if (refNo != null || info != null || action != null) {
			showOrderConfirm(AppSettings.getInstance().getTradeRegion(), action, refNo, info);

			getArguments().remove("TRADE_ORDER_RESPONSE_NUM");
			getArguments().remove("TRADE_ORDER_RESPONSE_STATUS");
			getArguments().remove("TRADE_ORDER_RESPONSE_ACTION");
		}
	}

	/**
	 * Does nothing when no page is saved. Otherwise, the position page skips the positions request and
	 * the today-order page skips the query; any other page does both.
	 */
	private void refreshData() {
		// Positions are re-requested with the loading indicator shown unless the saved page is the
		// position page.
		if (getArguments().getSerializable("TRADE_MAIN_PAGE_FRAGMENT") != null && !FragmentId.TRADE_POSITION.equals(getArguments().getSerializable("TRADE_MAIN_PAGE_FRAGMENT"))) {
			getParentActivity().showLoading();
			TradeDispatcher.getInstance().requestPositions(AppSettings.getInstance().getTradeRegion());
		}
		if (getArguments().getSerializable("TRADE_MAIN_PAGE_FRAGMENT") != null && !FragmentId.TRADE_TODAY_ORDER.equals(getArguments().getSerializable("TRADE_MAIN_PAGE_FRAGMENT"))) {
			// The condition holds only for region AYERS with saved page TRADE_ORDER_HISTORY, since
			// for AYERS the second clause reduces to the page check. E.g. AYERS with order history
			// waits, AYERS with transaction history queries at once, and any other region queries
			// at once.
			if (AppSettings.getInstance().getTradeRegion().equals(BrokerType.AYERS) && (!AppSettings.getInstance().getTradeRegion().equals(BrokerType.AYERS) || FragmentId.TRADE_ORDER_HISTORY.equals(getArguments().getSerializable("TRADE_MAIN_PAGE_FRAGMENT")))) {
				// the query runs once the pending today-order response has arrived
				TradeDispatcher.getInstance().addContractInfoListener(AppSettings.getInstance().getTradeRegion(), this);
				awaitingStatus = true;
			} else {
				getParentActivity().showLoading();
				queryTradeData();
			}
		}
	}

	/**
	 * Registers this fragment as a contract info listener on each call; unregisterReceivers
	 * removes it. AYERS, IASIA and EBROKER request today's orders, and every other broker fetches
	 * history instead.
	 */
	private void queryTradeData() {
		TradeDispatcher.getInstance().addContractInfoListener(AppSettings.getInstance().getTradeRegion(), this);

		switch (AppSettings.getInstance().getTradeRegion()) {
			case AYERS:
			case IASIA:
			case EBROKER:
				TradeDispatcher.getInstance().requestTodayOrders(AppSettings.getInstance().getTradeRegion());
				break;
			default:
				// Both history bounds are the same current instant taken from
				// Calendar.getInstance().
				Date today = Calendar.getInstance().getTime();
				TradeDispatcher.getInstance().fetchHistory(AppSettings.getInstance().getTradeRegion(), today, today);
				break;
		}
	}

	@Override
	public FragmentId getFragmentId() {
		return FragmentId.TRADE_MAIN;
	}

	/**
	 * Attaches the profile info and order reject dispatcher listeners and the local receiver;
	 * unregisterReceivers detaches these plus the contract info listener that refreshData and
	 * queryTradeData add.
	 */
	@Override
	public void registerReceivers() {
		TradeDispatcher.getInstance().addProfileInfoListener(AppSettings.getInstance().getTradeRegion(), this);
		TradeDispatcher.getInstance().addOrderRejectListener(AppSettings.getInstance().getTradeRegion(), this);
		LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(receiver, intentFilter);
	}

	@Override
	public void unregisterReceivers() {
		TradeDispatcher.getInstance().removeProfileInfoListener(AppSettings.getInstance().getTradeRegion(), this);
		TradeDispatcher.getInstance().removeOrderRejectListener(AppSettings.getInstance().getTradeRegion(), this);
		TradeDispatcher.getInstance().removeContractInfoListener(AppSettings.getInstance().getTradeRegion(), this);
		LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(receiver);
	}

	/**
	 * Rebuilds one of the two upper children on request. A null bundle becomes an empty one, and
	 * exchange and market are written into it, overriding any values the caller put there.
	 */
	@Override
	public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
		switch (fragmentId) {
			case TRADE_MAIN_ACCT:
				FragmentTransaction trans = getChildFragmentManager().beginTransaction();
				acctInfoFragment = new TradeAcctInfoDetailFragment();
				if (bundle == null) {
					bundle = new Bundle();
				}
				bundle.putSerializable("TRADE_EXCHANGE", exchange);
				bundle.putSerializable("TRADE_MARKET", market);
				acctInfoFragment.setArguments(bundle);
				trans.replace(acctInfoContainer.getId(), acctInfoFragment, TradeAcctInfoDetailFragment.class.getName());
				trans.commit();

				// commit() only schedules the replacement, so the cached accountInfo and
				// positionSummary are pushed from a posted runnable; both are still null until the
				// matching onResult has run.
				handler.post(new Runnable() {
					@Override
					public void run() {
						acctInfoFragment.showAccount(accountInfo, exchange);
						acctInfoFragment.updateGainLoss(AppSettings.getInstance().getTradeRegion(), positionSummary);
					}
				});
				break;
			// The tool child is given no cached data, only fresh arguments.
			case TRADE_MAIN_TOOLS:
				trans = getChildFragmentManager().beginTransaction();
				TradeToolFragment toolFragment = new TradeToolFragment();
				if (bundle == null) {
					bundle = new Bundle();
				}
				bundle.putSerializable("TRADE_EXCHANGE", exchange);
				bundle.putSerializable("TRADE_MARKET", market);
				toolFragment.setArguments(bundle);
				trans.replace(toolContainer.getId(), toolFragment, TradeToolFragment.class.getName());
				trans.commit();
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Tabs are matched by view identity, but the page each opens comes from the tag setupTab gave
	 * it, so historyTab opens whichever history page trade_tabs put in that slot.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(this.positionTab)) {
			selectTab(this.positionTab, (FragmentId) this.positionTab.getTag());
		} else if (v.equals(this.todayOrderTab)) {
			selectTab(this.todayOrderTab, (FragmentId) this.todayOrderTab.getTag());
		} else if (v.equals(this.historyTab)) {
			selectTab(this.historyTab, (FragmentId) this.historyTab.getTag());
		} else if (v.equals(this.exchangeSelector)) {
			// The dialog lists one formatted entry per order option, or only the current account
			// when the dispatcher has no list; onStatusChanged later uses the chosen position as
			// an index into that same list.
			ArrayList<TradeOptions> list = TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion());
			ArrayList<String> textList = new ArrayList<String>();
			if (list == null) {
				textList.add(OrderTextFormatter.format(getParentActivity(), TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion())));
			} else {
				int size = list.size();
				for (int i = 0; i < size; i++) {
					TradeOptions order = list.get(i);
					textList.add(OrderTextFormatter.format(getParentActivity(), order));
				}
			}

			int[] viewPosition = new int[2];
			this.exchangeSelector.getLocationOnScreen(viewPosition);
			// The popup is placed from the selector's on-screen position, shifted by the two
			// values read from MenuConfig.
			int xOffset = viewPosition[0] - MenuConfig.getInstance().getSelectedItem();
			int yOffset = viewPosition[1] - MenuConfig.getInstance().getSelectedPage();

			// The current header text is passed as the preselected entry, or an empty string when
			// exchangeText is unset.
			SelectionDialog dialog = new SelectionDialog(getParentActivity(), (byte) 100, xOffset, yOffset, exchangeSelector.getMeasuredWidth(), exchangeSelector.getMeasuredHeight(), R.layout.popup_selection_list, R.layout.popup_selection_item, R.id.selector_arrow, textList, (this.exchangeText == null ? "" : this.exchangeText.getText().toString()), this);
			dialog.show();
		}
	}

	/**
	 * Returns at once when the content container already holds a fragment whose getFragmentId
	 * matches, so repeated taps do not rebuild the page; that fragment must extend BaseFragment.
	 * Otherwise the posted runnable for the page resets all highlights, colours the given tab,
	 * replaces the content with a fresh fragment carrying exchange, market and any saved filter
	 * option, then records the page through savePageArgument.
	 */
	private void selectTab(AutoResizeTextView textView, final FragmentId fragmentId) {
		if (getChildFragmentManager().findFragmentById(this.contentContainer.getId()) != null) {
			if (((BaseFragment) getChildFragmentManager().findFragmentById(this.contentContainer.getId())).getFragmentId().equals(fragmentId)) {
				return;
			}
		}

		switch (fragmentId) {
			case TRADE_POSITION:
				handler.post(new Runnable() {
					@Override
					public void run() {
						resetTabHighlights();
						ViewStyler.setBackgroundColorRes((View) textView, getParentActivity(), R.attr.tab_selected_background);

						FragmentTransaction trans = getChildFragmentManager().beginTransaction();
						TradePositionFragment positionFragment = new TradePositionFragment();
						Bundle bundle = new Bundle();
						bundle.putSerializable("TRADE_EXCHANGE", exchange);
						bundle.putSerializable("TRADE_MARKET", market);
						// Filter options here come from the fragment's own arguments, whereas
						// updatePositionTab and updateTodayOrderTab read them from the activity's
						// ACTIVITY_ARGUMENT bundle.
						if (getArguments() != null && getArguments().getParcelable("TRADE_POSITION_FILTER_OPTION") != null) {
							bundle.putParcelable("TRADE_POSITION_FILTER_OPTION", getArguments().getParcelable("TRADE_POSITION_FILTER_OPTION"));
						}
						positionFragment.setArguments(bundle);
						trans.replace(contentContainer.getId(), positionFragment, TradePositionFragment.class.getName());
						trans.commit();

						savePageArgument(FragmentId.TRADE_POSITION);
					}
				});
				break;
			case TRADE_TODAY_ORDER:
				handler.post(new Runnable() {
					@Override
					public void run() {
						resetTabHighlights();
						ViewStyler.setBackgroundColorRes((View) textView, getParentActivity(), R.attr.tab_selected_background);

						FragmentTransaction trans = getChildFragmentManager().beginTransaction();
						TodayOrderFragment todayOrderFragment = new TodayOrderFragment();
						Bundle bundle = new Bundle();
						bundle.putSerializable("TRADE_EXCHANGE", exchange);
						bundle.putSerializable("TRADE_MARKET", market);
						if (getArguments() != null && getArguments().getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION") != null) {
							FilterOptionParcelable options = (FilterOptionParcelable) bundle.getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION");

							bundle.putParcelable("TRADE_TODAY_ORDER_FILTER_OPTION", getArguments().getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION"));
						}
						todayOrderFragment.setArguments(bundle);
						trans.replace(contentContainer.getId(), todayOrderFragment, TodayOrderFragment.class.getName());
						trans.commit();

						savePageArgument(FragmentId.TRADE_TODAY_ORDER);
					}
				});
				break;
			case TRADE_ORDER_HISTORY:
				handler.post(new Runnable() {
					@Override
					public void run() {
						resetTabHighlights();
						ViewStyler.setBackgroundColorRes((View) textView, getParentActivity(), R.attr.tab_selected_background);

						FragmentTransaction trans = getChildFragmentManager().beginTransaction();
						TradeOrderHistoryFragment orderHistoryFragment = new TradeOrderHistoryFragment();
						Bundle bundle = new Bundle();
						bundle.putSerializable("TRADE_EXCHANGE", exchange);
						bundle.putSerializable("TRADE_MARKET", market);
						if (getArguments() != null && getArguments().getParcelable("TRADE_ORDER_HISTORY_FILTER_OPTION") != null) {
							bundle.putParcelable("TRADE_ORDER_HISTORY_FILTER_OPTION", getArguments().getParcelable("TRADE_ORDER_HISTORY_FILTER_OPTION"));
						}
						orderHistoryFragment.setArguments(bundle);
						trans.replace(contentContainer.getId(), orderHistoryFragment, TradeOrderHistoryFragment.class.getName());
						trans.commit();

						savePageArgument(FragmentId.TRADE_ORDER_HISTORY);
					}
				});
				break;
			case TRADE_TRANSACTION_HISTORY:
				handler.post(new Runnable() {
					@Override
					public void run() {
						resetTabHighlights();
						ViewStyler.setBackgroundColorRes((View) textView, getParentActivity(), R.attr.tab_selected_background);

						FragmentTransaction trans = getChildFragmentManager().beginTransaction();
						TransactionHistoryFragment transactionHistoryFragment = new TransactionHistoryFragment();
						Bundle bundle = new Bundle();
						bundle.putSerializable("TRADE_EXCHANGE", exchange);
						bundle.putSerializable("TRADE_MARKET", market);
						if (getArguments() != null && getArguments().getParcelable("TRADE_TRANSACTION_HISTORY_FILTER_OPTION") != null) {
							bundle.putParcelable("TRADE_TRANSACTION_HISTORY_FILTER_OPTION", getArguments().getParcelable("TRADE_TRANSACTION_HISTORY_FILTER_OPTION"));
						}
						transactionHistoryFragment.setArguments(bundle);
						trans.replace(contentContainer.getId(), transactionHistoryFragment, TransactionHistoryFragment.class.getName());
						trans.commit();

						savePageArgument(FragmentId.TRADE_TRANSACTION_HISTORY);
					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * Colours all three tab fields with the unselected background, whichever pages they hold and
	 * even if setupTab hid them.
	 */
	private void resetTabHighlights() {
		ViewStyler.setBackgroundColorRes((View) this.positionTab, getParentActivity(), R.attr.tab_unselected_background);
		ViewStyler.setBackgroundColorRes((View) this.todayOrderTab, getParentActivity(), R.attr.tab_unselected_background);
		ViewStyler.setBackgroundColorRes((View) this.historyTab, getParentActivity(), R.attr.tab_unselected_background);
	}

	/**
	 * Restores the highlight from the type of the current content fragment, finding the tab by its
	 * FragmentId tag; with no content fragment or an unlisted type, the highlights stay as they
	 * are.
	 */
	private void updateTabHighlight() {
		if (getChildFragmentManager().findFragmentById(this.contentContainer.getId()) instanceof TradePositionFragment) {
			resetTabHighlights();
			ViewStyler.setBackgroundColorRes(this.tabLayout.findViewWithTag(FragmentId.TRADE_POSITION), getParentActivity(), R.attr.tab_selected_background);
		} else if (getChildFragmentManager().findFragmentById(this.contentContainer.getId()) instanceof TodayOrderFragment) {
			resetTabHighlights();
			ViewStyler.setBackgroundColorRes(this.tabLayout.findViewWithTag(FragmentId.TRADE_TODAY_ORDER), getParentActivity(), R.attr.tab_selected_background);
		} else if (getChildFragmentManager().findFragmentById(this.contentContainer.getId()) instanceof TradeOrderHistoryFragment) {
			resetTabHighlights();
			ViewStyler.setBackgroundColorRes(this.tabLayout.findViewWithTag(FragmentId.TRADE_ORDER_HISTORY), getParentActivity(), R.attr.tab_selected_background);
		} else if (getChildFragmentManager().findFragmentById(this.contentContainer.getId()) instanceof TransactionHistoryFragment) {
			resetTabHighlights();
			ViewStyler.setBackgroundColorRes(this.tabLayout.findViewWithTag(FragmentId.TRADE_TRANSACTION_HISTORY), getParentActivity(), R.attr.tab_selected_background);
		}
	}

	/**
	 * Stores the page in the activity intent's ACTIVITY_ARGUMENT bundle so it outlives this
	 * fragment instance. When the intent has no such bundle, none is created and the extra is
	 * written back as null, so no page is recorded.
	 */
	private void savePageArgument(FragmentId target) {
		Bundle bundle = getParentActivity().getIntent().getBundleExtra("ACTIVITY_ARGUMENT");

		if (bundle != null) {
			bundle.putSerializable("TRADE_MAIN_PAGE_FRAGMENT", target);
		}

		getParentActivity().getIntent().putExtra("ACTIVITY_ARGUMENT", bundle);
	}

	@Override
	public void onResult(final BrokerType type, final TradeDataSet data) {
		// Loaded data goes to showResult. Otherwise it is cached for replay, and the old account
		// fragment takes precedence over the new one when it exists and passes its isAdded() check.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (data.isLoaded()) {
					showResult(type, data.getHeader(), data.getFooter());
				} else {
					// Caching lets onChildFragmentSwitch push the same data into a rebuilt account
					// fragment.
					accountInfo = data;
					if (oldAcctInfoFragment != null && oldAcctInfoFragment.isAdded()) {
						oldAcctInfoFragment.onAccountUpdate(data, exchange);
					} else {
						if (acctInfoFragment != null && acctInfoFragment.isAdded()) {
							acctInfoFragment.showAccount(data, exchange);
						}
					}
				}
			}
		});
	}

	/**
	 * Sets the position count through UniqueCountFilter. A position filter option in the activity
	 * arguments wins: its keyword is read as a market code and converted to a trade market;
	 * otherwise the market field is converted.
	 */
	private void updatePositionTab(GroupedSet data, com.evvevik.magictrader.cn.common.trade.types.Market exchange) {
		AutoResizeTextView tabView = (AutoResizeTextView) this.tabLayout.findViewWithTag(FragmentId.TRADE_POSITION);
		FilterOptionParcelable options = null;
		if (getArgumentBundle() != null && getArgumentBundle().getParcelable("TRADE_POSITION_FILTER_OPTION") != null) {
			options = (FilterOptionParcelable) getArgumentBundle().getParcelable("TRADE_POSITION_FILTER_OPTION");
		}
		if (options != null) {
			// This local market shadows the field of the same name.
			Market market = Market.fromMarketCode(options.getKeyword());
			UniqueCountFilter.getInstance().updateCountText(getParentActivity(), tabView, data, MarketCodeConverter.getInstance().toTradeMarket(market));
		} else {
			UniqueCountFilter.getInstance().updateCountText(getParentActivity(), tabView, data, MarketCodeConverter.getInstance().toTradeMarket(this.market));
		}
	}

	/**
	 * Caches the result in positionSummary, updates the position tab the same way for every broker
	 * type, and passes the data to the account child for gain and loss when that child is added.
	 */
	@Override
	public void onResult(final BrokerType type, final GroupedSet data) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				positionSummary = data;
				switch (type) {
					case IASIA:
					case EBROKER:
						updatePositionTab(data, exchange);
						break;
					default:
						updatePositionTab(data, exchange);
						break;
				}
				if (acctInfoFragment != null && acctInfoFragment.isAdded()) {
					acctInfoFragment.updateGainLoss(AppSettings.getInstance().getTradeRegion(), data);
				}
			}
		});
	}

	/**
	 * With a today-order filter option in the activity arguments, the count is limited to the
	 * market named by its keyword and the option itself is passed on; without one, the given
	 * exchange is used with a null option.
	 */
	private void updateTodayOrderTab(OrderRecordStore list, com.evvevik.magictrader.cn.common.trade.types.Market exchange) {
		AutoResizeTextView tabView = (AutoResizeTextView) this.tabLayout.findViewWithTag(FragmentId.TRADE_TODAY_ORDER);
		FilterOptionParcelable options = null;
		if (getArgumentBundle() != null && getArgumentBundle().getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION") != null) {
			options = (FilterOptionParcelable) getArgumentBundle().getParcelable("TRADE_TODAY_ORDER_FILTER_OPTION");
		}
		if (options != null) {
			Market market = Market.fromMarketCode(options.getKeyword());
			OrderCountFilter.getInstance().updateCountText(getParentActivity(), tabView, list, MarketCodeConverter.getInstance().toTradeMarket(market), options);
		} else {
			OrderCountFilter.getInstance().updateCountText(getParentActivity(), tabView, list, exchange, null);
		}
	}

	/**
	 * While awaitingStatus is set, the result is not shown: the flag is cleared and queryTradeData
	 * issues the request that was held back. Otherwise cached results go to showResult with their
	 * session and account ids, and fresh ones update the today-order tab only when isEnabled() is
	 * true, whatever the broker type.
	 */
	@Override
	public void onResult(final BrokerType type, final OrderRecordStore list) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!awaitingStatus) {
					if (list.isCached()) {
						showResult(type, list.getSessionId(), list.getAccountId());
					} else {
						switch (type) {
							case IASIA:
							case EBROKER:
								if (list.isEnabled()) {
									updateTodayOrderTab(list, exchange);
								}
								break;
							default:
								if (list.isEnabled()) {
									updateTodayOrderTab(list, exchange);
								}
								break;
						}
					}
				} else {
					awaitingStatus = false;
					queryTradeData();
				}
			}
		});
	}

	/**
	 * Derives the day bounds from the session's last update time; hours, minutes and seconds are
	 * set but milliseconds are kept. E.g. a last update at 14:30:12.345 gives dayEnd 23:59:59.345
	 * and dayStart 00:00:00.345 of the same date.
	 */
	private void initDayRange() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Session.getInstance().getLastUpdateTime());
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		this.dayEnd = calendar.getTime();
		calendar.setTime(this.dayEnd);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		this.dayStart = calendar.getTime();
	}

	/**
	 * Handles the selector dialog's choice: resultCode indexes the dispatcher's order list, or the
	 * current account is reused when there is no list. The chosen option and its code become the
	 * region's trade options and account id, and the current screen is reloaded with copies of the
	 * back pages. An out-of-range index throws before anything is set, and it and any other
	 * exception are caught and printed.
	 */
	@Override
	public void onStatusChanged(byte listId, int resultCode, String value) {
		try {
			TradeOptions order = null;
			if (TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion()) != null) {
				order = TradeDispatcher.getInstance().getOrders(AppSettings.getInstance().getTradeRegion()).get(resultCode);
			} else {
				order = TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion());
			}
			if (order != null) {
				TradeDispatcher.getInstance().setTradeOptions(AppSettings.getInstance().getTradeRegion(), order);
				TradeDispatcher.getInstance().setAccountId(AppSettings.getInstance().getTradeRegion(), order.getCode());
				getParentActivity().switchScreen(getParentActivity().getCurrentScreen(), BackPageStack.copyBackPages(getParentActivity()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the activity intent's ACTIVITY_ARGUMENT bundle, which is null when the intent lacks
	 * it, or a new empty Bundle when no parent activity is attached, so callers check for null
	 * before reading it.
	 */
	private Bundle getArgumentBundle() {
		if (getParentActivity() != null) {
			return getParentActivity().getIntent().getBundleExtra("ACTIVITY_ARGUMENT");
		}
		return new Bundle();
	}
}
