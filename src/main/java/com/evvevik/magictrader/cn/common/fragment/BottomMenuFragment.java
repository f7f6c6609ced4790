/*
 * Builds the bottom tab bar from the menu config's main tab list and keeps the tab of the current
 * screen highlighted. Each tab view is tagged with its ScreenName. onResume uses that tag to find
 * the tab for the host screen, and several screens share one tab. onClick uses the tag to choose
 * the screen to open. A click resets every tab to unselected, selects the pressed one, builds
 * back-page arguments and switches screens. It switches directly through the host, or on the login
 * and two-factor screens through a LOGIN_PAGE_SWITCH_ACTIVITY broadcast.
 */
package com.evvevik.magictrader.cn.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.menu.MenuConfig;
import com.evvevik.magictrader.cn.menu.model.MenuItem;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.util.ArrayList;

public class BottomMenuFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Holds one inflated TAB_ITEM per menu item, each tagged with its ScreenName.
	 */
	private LinearLayout tabContainer;
	/**
	 * Host screen at the last resume, with WATCHLIST folded into MAIN; onClick ignores taps on the
	 * tab that matches it.
	 */
	private ScreenName currentActivityId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.BOTTOM_MENU, container, false);
		buildTabs(view);
		return view;
	}

	private void buildTabs(View view) {
		// One shared params object with width 0 and weight 1. Because weightSum is set to the item
		// count, 4 tabs each take a quarter of the width.
		LinearLayout.LayoutParams weightSum = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);

		tabContainer = (LinearLayout) view.findViewById(R.id.TAB_CONTAINER);

		// The extended tab list is requested when either custom or extended tabs are on in
		// settings.
		ArrayList<MenuItem> menuItems = MenuConfig.buildMainTabs(AppSettings.getInstance().isCustomTabsEnabled() || AppSettings.getInstance().isExtendedTabsEnabled());

		LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		tabContainer.setWeightSum(menuItems.size());

		for (MenuItem item : menuItems) {

			// Inflated with no parent, so the XML root layout params are dropped; setLayoutParams
			// below supplies them.
			View tabItem = inflater.inflate(R.layout.TAB_ITEM, null);
			ImageView icon = (ImageView) tabItem.findViewById(R.id.TAB_ICON);

			icon.setImageResource(item.getIconRes());
			AutoResizeTextView text = (AutoResizeTextView) tabItem.findViewById(R.id.TAB_TEXT);
			text.setText(item.getTitleRes());
			tabItem.setOnClickListener(this);

			// The tag is the key that findViewWithTag uses in onResume and the target screen in
			// onClick.
			tabItem.setTag(ScreenName.fromValue(item.getName()));
			tabItem.setLayoutParams(weightSum);

			tabContainer.addView(tabItem);
		}


	}

	/**
	 * Highlight the tab of the current screen
	 */
	@Override
	public void onResume() {
		super.onResume();

		currentActivityId = getParentActivity().getScreenName();

		try {

			// A tab lookup that finds no view throws NullPointerException on findViewById, which
			// the catch swallows and leaves that tab unhighlighted. A null screen name also throws
			// at this switch.
			switch (currentActivityId) {
				case MAIN:
				case WATCHLIST:
					// Normalising to MAIN means a tap on the MAIN tab while on the watchlist is
					// ignored by onClick.
					currentActivityId = ScreenName.MAIN;
					selectTab(tabContainer.findViewWithTag(ScreenName.MAIN).findViewById(R.id.TAB_ROOT));
					break;
				case LOGIN:
				case TRADE_MAIN:
				case TRADE_ORDER_TICKET:
				case TRADE_MODIFY_ORDER_TICKET:
				case TWO_FACTOR_AUTHEN_LOGIN:
					// currentActivityId keeps the real screen here, so tapping the trade tab from
					// LOGIN still runs its click handling.
					selectTab(tabContainer.findViewWithTag(ScreenName.TRADE_MAIN).findViewById(R.id.TAB_ROOT));
					break;
				// Without a News tab, the first custom tab is highlighted instead
				case NEWS_LIST:
					if (tabContainer.findViewWithTag(ScreenName.NEWS_LIST) == null) {
						selectTab(tabContainer.findViewWithTag(ScreenName.CUSTOM_ACTIVITY_ONE).findViewById(R.id.TAB_ROOT));
					}else {
						selectTab(tabContainer.findViewWithTag(ScreenName.NEWS_LIST).findViewById(R.id.TAB_ROOT));
					}
					break;
				case NEWS_CONTENT:
					// Reads this fragment's own arguments, so with none set this throws and
					// nothing is highlighted. With the return-header key present, the landing tab
					// is highlighted instead of news.
					if (getArguments().containsKey("NEWS_CONTENT_RETURN_HEADER")) {
						selectTab(tabContainer.findViewWithTag(ScreenName.LANDING).findViewById(R.id.TAB_ROOT));
					}else {
						selectTab(tabContainer.findViewWithTag(ScreenName.NEWS_LIST).findViewById(R.id.TAB_ROOT));
					}
					break;
				case CHART_ACTIVITY:
					selectTab(tabContainer.findViewWithTag(ScreenName.CHART_ACTIVITY).findViewById(R.id.TAB_ROOT));
					break;
				case MORE:
					selectTab(tabContainer.findViewWithTag(ScreenName.MORE).findViewById(R.id.TAB_ROOT));
					break;
				case CUSTOM_ACTIVITY_ONE:
					selectTab(tabContainer.findViewWithTag(ScreenName.CUSTOM_ACTIVITY_ONE).findViewById(R.id.TAB_ROOT));
					break;
				default:
					String mappedId = MenuConfig.getLabel(currentActivityId.getValue());

					// If activity id does not map to any menu item, just use its own id
					if (EmptyChecks.isEmpty(mappedId)) {
						selectTab(tabContainer.findViewWithTag(currentActivityId).findViewById(R.id.TAB_ROOT));
					} else {
						selectTab(tabContainer.findViewWithTag(ScreenName.fromValue(mappedId)).findViewById(R.id.TAB_ROOT));
					}

					break;
			}

		} catch (Exception e) {
			// Failures only print a stack trace.
			e.printStackTrace();
		}
	}

	@Override
	public FragmentId getFragmentId() {
		// Fixed id that BaseFragment's receiver compares against PARENT_FRAGMENT_ID.
		return FragmentId.QUOTE_MAIN_WEB_MENU_FRAGMENT;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View view) {

		// Enum tags let == compare identity safely.
		ScreenName id = (ScreenName) view.getTag();

		if (currentActivityId == id) {
			return;
		}

		// Most branches reset all tabs, highlight the pressed one and open the tab's own screen.
		// MAIN opens WATCHLIST, and TRADE_MAIN may open LOGIN instead.
		switch (id) {
			case NEWS_LIST:
				resetTabs();
				selectTab(view);
				Bundle data = createSwitchArguments();
				switchScreen(ScreenName.NEWS_LIST, data);
				break;
			case CHART_ACTIVITY:
				resetTabs();
				selectTab(view);
				 data = createSwitchArguments();
				switchScreen(ScreenName.CHART_ACTIVITY, data);
				break;
			case CUSTOM_ACTIVITY_ONE:
				resetTabs();
				selectTab(view);
				 data = createSwitchArguments();
				switchScreen(ScreenName.CUSTOM_ACTIVITY_ONE, data);
				break;
			case CUSTOM_ACTIVITY_TWO:
				resetTabs();
				selectTab(view);
				 data = createSwitchArguments();
				switchScreen(ScreenName.CUSTOM_ACTIVITY_TWO, data);
				break;
			case MORE:
				resetTabs();
				selectTab(view);
				 data = createSwitchArguments();
				switchScreen(ScreenName.MORE, data);
				break;
			case TRADE_MAIN:
				resetTabs();
				selectTab(view);
				// Go to the login page when the dispatcher has nothing for the trade region
				if (EmptyChecks.isEmpty(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()))) {
					// The trade tab stays highlighted even though the login screen is opened.
					data = createSwitchArguments();
					switchScreen(ScreenName.LOGIN,data);
				}else {
					data = createSwitchArguments();
					switchScreen(ScreenName.TRADE_MAIN, data);
				}
				break;
			case MAIN:
				resetTabs();
				selectTab(view);
				data = createSwitchArguments();
				// Matches onResume, which maps WATCHLIST back to this tab.
				switchScreen(ScreenName.WATCHLIST, data);
				break;
			default:
				resetTabs();
				selectTab(view);
				// Tabs without their own case open the screen named by their tag.
				switchScreen(id,createSwitchArguments());
				break;
		}
	}

	private void resetTabs() {
		int count = tabContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			// Targets each tab's TAB_ROOT view, the same view onResume highlights.
			View v = tabContainer.getChildAt(i).findViewById(R.id.TAB_ROOT);
			ViewStyler.setBackgroundColorRes(v, getParentActivity(), R.attr.TAB_UNSELECTED);
		}
	}

	private void selectTab(View view) {
		ViewStyler.setBackgroundColorRes(view, getParentActivity(), R.attr.TAB_SELECTED);
	}

	private void switchScreen(ScreenName activityId, Bundle arguments) {
		//if current activity is login page or authentication page, let the login page switch it
		if (getParentActivity().getScreenName().equals(ScreenName.LOGIN) || getParentActivity().getScreenName().equals(ScreenName.TWO_FACTOR_AUTHEN_LOGIN) ) {
			Intent intent = new Intent();
			intent.setAction("LOGIN_PAGE_SWITCH_ACTIVITY");
			intent.putExtra("ACTIVITY_ID", activityId);
			LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
		}else {
			getParentActivity().switchScreen(activityId, arguments);
		}

	}

	private Bundle createSwitchArguments() {
		// On the two-factor screen the back pages are copied and LOGIN is pushed instead of the
		// current screen; elsewhere the current screen is pushed.
		if(getParentActivity().getScreenName().equals(ScreenName.TWO_FACTOR_AUTHEN_LOGIN)) {
			Bundle data = BackPageStack.copyBackPages(getParentActivity());
			return BackPageStack.pushPage(data,ScreenName.LOGIN);
		}else {
			return BackPageStack.pushCurrentPage(getParentActivity());
		}
	}

	/**
	 * The bar has no child fragments and no receivers of its own, so these overrides are empty.
	 */
	@Override
	public void onChildFragmentSwitch(FragmentId id, Bundle arguments) {

	}

	@Override
	public void registerReceivers() {

	}

	@Override
	public void unregisterReceivers() {

	}
}
