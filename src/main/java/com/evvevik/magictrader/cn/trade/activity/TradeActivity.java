package com.evvevik.magictrader.cn.trade.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BottomMenuFragment;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.display.TradeDisplayHelper;
import com.evvevik.magictrader.cn.trade.fragment.TradeHeaderMainFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeMainFragment;

/**
 * Main trade screen, with header, list and bottom menu fragments placed in three containers.
 */
public class TradeActivity extends BaseTradeActivity {
	
	@Override
	public ScreenName getScreenName() {
		return ScreenName.TRADE_MAIN;
	}

	FrameLayout headerContainer;
	FrameLayout mainContainer;
	FrameLayout footerContainer;
	LinearLayout bottomBar;
	private TradeMainFragment listFragment;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		setContentView(R.layout.activityTrade);
		
		// The argument bundle is replaced by the result of clearFilterOptions, written back under
		// the same key. loadFragments reads it from the intent afterwards, so the list fragment
		// receives that result.
		getIntent().putExtra("ACTIVITY_ARGUMENT", TradeDisplayHelper.clearFilterOptions(getIntent().getBundleExtra("ACTIVITY_ARGUMENT")));
		
		// initViews must run before loadFragments, because showFragments takes the container ids
		// from these fields.
		initViews();
		
		loadFragments();
		
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	@Override
	protected void onStartListening() {
	}

	@Override
	protected void onStopListening() {
	}

	private void initViews(){	
		headerContainer = ((FrameLayout)findViewById(R.id.headerContainer));
		mainContainer = ((FrameLayout)findViewById(R.id.mainContainer));
		footerContainer = ((FrameLayout)findViewById(R.id.footerContainer));
		bottomBar = ((LinearLayout)findViewById(R.id.bottomBar));
		// Records the on-screen position of the bar once it has been laid out
		bottomBar.post(new Runnable(){
			@Override
			public void run() {
				int [] loc = new int [2];
				bottomBar.getLocationOnScreen(loc);
				MenuConfig.getInstance().setSelectedItem( loc[0] );
				MenuConfig.getInstance().setSelectedPage( loc[1] );
			}
		});
	}
	
	/**
	 * Theme attributes handed to the base activity through getToolbarIds.
	 */
	private int [] viewIds = {
			
			R.attr.screenBackground,
			R.attr.headerBackground,
			R.attr.headerTextColor,
			R.attr.headerDividerColor,
			R.attr.bodyBackground,
			R.attr.listBackground,
			R.attr.listDividerColor,
			R.attr.listRowBackground,
			R.attr.listRowAltBackground,
			R.attr.listRowTextColor,
			R.attr.listHeaderBackground,
			R.attr.listHeaderTextColor,
			R.attr.listSelectedBackground,
			R.attr.footerBackground,
			R.attr.footerTextColor,
			R.attr.tabBackground,
			R.attr.tabSelectedBackground,
			R.attr.tabTextColor,
			R.attr.tabSelectedTextColor,
			
			R.attr.buttonBackground,
			R.attr.buttonTextColor, 
			
			R.attr.valueTextStyle,
			R.attr.buyTextStyle,
			R.attr.sellTextStyle,
			R.attr.neutralTextStyle,
			R.attr.labelTextStyle,
			R.attr.highlightTextStyle,
			R.attr.hintTextStyle,
			
			R.attr.dialogBackground,
			R.attr.dialogTextColor,
			
			R.attr.buyTextStyle,
			R.attr.sellTextStyle,
			R.attr.neutralTextStyle,
			R.attr.labelTextStyle,
			
			
			R.attr.inputBackground,
			R.attr.inputTextColor,
			R.attr.spinnerBackground,
			R.attr.spinnerTextColor,
			R.attr.spinnerDropDownBackground,
			
			R.attr.buyButtonBackground,
			R.attr.sellButtonBackground,
			R.attr.cancelButtonBackground,
			R.attr.statusTextColor,
			R.attr.successTextColor,
			R.attr.failTextColor,
			
			R.attr.detailBackground,
			
			R.attr.summaryBackground,
			R.attr.summaryLabelColor,
			R.attr.summaryValueColor,
			R.attr.summaryTotalColor,
			R.attr.summaryDividerColor,
			
			R.attr.menuBackground,
			R.attr.menuIcon,
			R.attr.inputBackground,
			R.attr.inputTextColor,
			R.attr.inputHintColor,
			R.attr.arrowIcon,
			// attributes looked up by the fragments, adapters and dialogs this screen hosts
			R.attr.A,
			R.attr.ASK_QUEUE_BACKGROUND,
			R.attr.B,
			R.attr.BID_QUEUE_BACKGROUND,
			R.attr.C,
			R.attr.D,
			R.attr.E,
			R.attr.F,
			R.attr.G,
			R.attr.H,
			R.attr.HEADER_VIEW_TYPE,
			R.attr.I,
			R.attr.J,
			R.attr.K,
			R.attr.L,
			R.attr.M,
			R.attr.N,
			R.attr.O,
			R.attr.P,
			R.attr.Q,
			R.attr.QUEUE_PRICE_TEXT,
			R.attr.R,
			R.attr.ROW_VIEW_TYPE,
			R.attr.S,
			R.attr.T,
			R.attr.TAB_SELECTED,
			R.attr.TAB_UNSELECTED,
			R.attr.TEXT_STYLE_BUY,
			R.attr.TEXT_STYLE_BUY_FILLED,
			R.attr.TEXT_STYLE_DEFAULT,
			R.attr.TEXT_STYLE_SELL,
			R.attr.TEXT_STYLE_SELL_FILLED,
			R.attr.U,
			R.attr.V,
			R.attr.W,
			R.attr.X,
			R.attr.Y,
			R.attr.Z,
			R.attr.a,
			R.attr.aA,
			R.attr.aB,
			R.attr.aC,
			R.attr.aD,
			R.attr.aa,
			R.attr.ab,
			R.attr.ad,
			R.attr.ae,
			R.attr.af,
			R.attr.ag,
			R.attr.ah,
			R.attr.ai,
			R.attr.aj,
			R.attr.am,
			R.attr.an,
			R.attr.ao,
			R.attr.ap,
			R.attr.aq,
			R.attr.ar,
			R.attr.as,
			R.attr.ask_first_row_background,
			R.attr.at,
			R.attr.ax,
			R.attr.ay,
			R.attr.az,
			R.attr.b,
			R.attr.bid_first_row_background,
			R.attr.buyFilledTextStyle,
			R.attr.buy_text_style,
			R.attr.c,
			R.attr.cellTextStyle,
			R.attr.cn_market_icon,
			R.attr.color_black,
			R.attr.color_green,
			R.attr.color_red,
			R.attr.color_surface_text,
			R.attr.confirmButtonBackground,
			R.attr.currency_selector_height,
			R.attr.d,
			R.attr.decimal_text_size,
			R.attr.defaultTextStyle,
			R.attr.deposit_text_style,
			R.attr.dropdownBodyBackground,
			R.attr.dropdownHeaderBackground,
			R.attr.dropdownItemBackground,
			R.attr.e,
			R.attr.errorTextStyle,
			R.attr.f,
			R.attr.filter_list_background,
			R.attr.filter_row_background,
			R.attr.filter_row_height,
			R.attr.firstStatusIcon,
			R.attr.first_row_order_queue_style,
			R.attr.first_row_price_down_style,
			R.attr.first_row_price_style,
			R.attr.first_row_price_up_style,
			R.attr.first_row_size_style,
			R.attr.flag_cn,
			R.attr.flag_default_china,
			R.attr.flag_default_hk,
			R.attr.flag_default_us,
			R.attr.flag_hk,
			R.attr.flag_us,
			R.attr.headerRowHeight,
			R.attr.header_tab_selected_background,
			R.attr.header_tab_selected_text_color,
			R.attr.header_tab_unselected_background,
			R.attr.header_tab_unselected_text_color,
			R.attr.hk_market_icon,
			R.attr.i,
			R.attr.ic_arrow_collapsed,
			R.attr.ic_arrow_expanded,
			R.attr.ic_flag_cn,
			R.attr.ic_flag_hk,
			R.attr.ic_flag_us,
			R.attr.ic_trade_tool_a_share_order,
			R.attr.ic_trade_tool_cash_position,
			R.attr.ic_trade_tool_history,
			R.attr.ic_trade_tool_hk_order,
			R.attr.ic_trade_tool_trade_summary,
			R.attr.ic_trade_tool_us_order,
			R.attr.icon_action_tag_3,
			R.attr.icon_action_tag_4,
			R.attr.icon_action_tag_5,
			R.attr.icon_detail_quote,
			R.attr.icon_dt_info_off,
			R.attr.icon_dt_info_on,
			R.attr.icon_hkex,
			R.attr.icon_ncgm,
			R.attr.icon_news,
			R.attr.icon_order_panel_title_close,
			R.attr.icon_order_panel_title_open,
			R.attr.icon_order_panel_toggle_off,
			R.attr.icon_order_panel_toggle_on,
			R.attr.icon_order_ticket,
			R.attr.icon_trade,
			R.attr.icon_trade_detail,
			R.attr.icon_usex,
			R.attr.j,
			R.attr.k,
			R.attr.l,
			R.attr.listHeaderHeight,
			R.attr.listRowHeight,
			R.attr.menu_icon_cancel,
			R.attr.menu_icon_detail,
			R.attr.menu_icon_modify,
			R.attr.menu_icon_news,
			R.attr.menu_icon_quote,
			R.attr.menu_icon_trade,
			R.attr.n,
			R.attr.negativeTextStyle,
			R.attr.normalTextStyle,
			R.attr.otherStatusIcon,
			R.attr.popup_row_height,
			R.attr.positiveTextStyle,
			R.attr.priceDownColor,
			R.attr.priceUnchangedColor,
			R.attr.priceUpColor,
			R.attr.price_down_style,
			R.attr.price_style,
			R.attr.price_up_style,
			R.attr.q,
			R.attr.queue_row_height,
			R.attr.r,
			R.attr.rowHeight,
			R.attr.s,
			R.attr.secondStatusIcon,
			R.attr.sellFilledTextStyle,
			R.attr.sell_text_style,
			R.attr.sortAscendingIcon,
			R.attr.sortDescendingIcon,
			R.attr.sortNoneIcon,
			R.attr.sort_ascending_icon,
			R.attr.sort_descending_icon,
			R.attr.sort_icon_ascending,
			R.attr.sort_icon_descending,
			R.attr.sort_icon_none,
			R.attr.sort_none_icon,
			R.attr.tab_selected_background,
			R.attr.tab_unselected_background,
			R.attr.tableHeaderHeight,
			R.attr.tableHeaderRowHeight,
			R.attr.tableRowHeight,
			R.attr.table_header_height,
			R.attr.table_row_height,
			R.attr.table_text_style,
			R.attr.text_style_gain,
			R.attr.text_style_loss,
			R.attr.text_style_unchanged,
			R.attr.trade_menu_highlight_bg,
			R.attr.trade_menu_normal_bg,
			R.attr.us_market_icon,
			R.attr.withdrawal_text_style,
			R.attr.z,
			R.attr.refreshIcon
	};
	
	@Override
	protected int[] getToolbarIds() {
		return viewIds;
	}
	
	private void loadFragments(){
		switchFragment(FragmentId.TRADE_MAIN, getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
	}
	
	@Override
	protected void switchFragment( FragmentId fragmentId, Bundle bundle) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		switch (fragmentId) {
		
			case TRADE_MAIN:	
			
				// Each fragment is tagged with its own class name.
				transaction.replace(headerContainer.getId(), new TradeHeaderMainFragment(), TradeHeaderMainFragment.class.getName());
				
				listFragment = new TradeMainFragment();
				listFragment.setArguments(bundle);
				transaction.replace(mainContainer.getId(), listFragment, TradeMainFragment.class.getName());

				transaction.replace(footerContainer.getId(), new BottomMenuFragment(), BottomMenuFragment.class.getName() );
				
				break;
			// Any other id commits a transaction with nothing added.
			default:
				break;
		}
		
		transaction.commit();	
				
	}
}
