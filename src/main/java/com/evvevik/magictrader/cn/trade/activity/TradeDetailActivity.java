package com.evvevik.magictrader.cn.trade.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.fragment.CashPositionFragment;
import com.evvevik.magictrader.cn.trade.fragment.OrderHistoryFragment;
import com.evvevik.magictrader.cn.trade.fragment.TodayOrderFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeHeaderFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeOrderDetailFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeOrderHistoryDetailFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradePositionFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeSummaryFragment;
import com.evvevik.magictrader.cn.trade.fragment.TradeTransactionHistoryDetailFragment;
import com.evvevik.magictrader.cn.trade.fragment.TransactionHistoryFragment;

/**
 * Detail trade screen that shows a header fragment and one detail fragment. The TRADE_FRAGMENT_ID
 * entry in the ACTIVITY_ARGUMENT bundle chooses the detail fragment.
 */
public class TradeDetailActivity extends BaseTradeActivity {

	@Override
	public ScreenName getScreenName() {
		return ScreenName.TRADE_DETAIL;
	}

	FrameLayout headerContainer;
	FrameLayout detailContainer;
	LinearLayout bottomBar;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		setContentView(R.layout.activityTradeDetail);
		
		// setContentView has to come first, or the findViewById calls in initViews find no
		// containers.
		initViews();
		
		try{
			loadDetailFragments();
		}
		catch( Exception e ){
			// Missing or invalid arguments leave the detail area empty
		}
		
	}
	
	@Override
	protected void onStartListening() {
	}

	@Override
	protected void onStopListening() {
	}
	
	private void initViews(){
		
		headerContainer = ((FrameLayout)findViewById(R.id.detailHeaderContainer));
		detailContainer = ((FrameLayout)findViewById(R.id.detailContainer));	
		bottomBar = ( LinearLayout ) findViewById(R.id.detailBottomBar);
	}
	
	/**
	 * Shared by all instances of this screen. getToolbarIds returns this array itself, not a
	 * copy.
	 */
	private static final int [] viewIds = {
		
		R.attr.valueTextStyle,
		R.attr.buyTextStyle,
		R.attr.sellTextStyle,
		R.attr.neutralTextStyle,
		R.attr.labelTextStyle,
		R.attr.errorTextStyle,
		R.attr.listBackground,
		R.attr.listDividerColor,
		R.attr.listRowBackground,
		R.attr.listRowAltBackground,
		R.attr.listRowTextColor,
		R.attr.listHeaderBackground,
		R.attr.listHeaderTextColor,
		R.attr.listSelectedBackground,
		R.attr.spinnerBackground,
		R.attr.spinnerTextColor,
		R.attr.spinnerDropDownBackground,
		R.attr.buyButtonBackground,
		R.attr.sellButtonBackground,
		R.attr.cancelButtonBackground,
		R.attr.detailBackground,
		R.attr.summaryBackground,
		R.attr.summaryLabelColor,
		R.attr.summaryValueColor,
		R.attr.summaryTotalColor,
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
		R.attr.bodyBackground,
		R.attr.buttonBackground,
		R.attr.buttonTextColor,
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
		R.attr.dialogBackground,
		R.attr.dialogTextColor,
		R.attr.dropdownBodyBackground,
		R.attr.dropdownHeaderBackground,
		R.attr.dropdownItemBackground,
		R.attr.e,
		R.attr.f,
		R.attr.failTextColor,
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
		R.attr.footerBackground,
		R.attr.footerTextColor,
		R.attr.headerBackground,
		R.attr.headerDividerColor,
		R.attr.headerRowHeight,
		R.attr.headerTextColor,
		R.attr.header_tab_selected_background,
		R.attr.header_tab_selected_text_color,
		R.attr.header_tab_unselected_background,
		R.attr.header_tab_unselected_text_color,
		R.attr.highlightTextStyle,
		R.attr.hintTextStyle,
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
		R.attr.menuBackground,
		R.attr.menuIcon,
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
		R.attr.screenBackground,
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
		R.attr.statusTextColor,
		R.attr.successTextColor,
		R.attr.summaryDividerColor,
		R.attr.tabBackground,
		R.attr.tabSelectedBackground,
		R.attr.tabSelectedTextColor,
		R.attr.tabTextColor,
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
	
	/**
	 * Empty here, because this screen adds its fragments only once, from onCreate through
	 * loadDetailFragments.
	 */
	@Override
	protected void switchFragment( FragmentId fragmentId, Bundle bundle) {
	}
	
	private void loadDetailFragments(){
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		
		Bundle bundle = getIntent().getBundleExtra("ACTIVITY_ARGUMENT");
		
		TradeHeaderFragment headerFragment = new TradeHeaderFragment();
		headerFragment.setArguments(bundle);
		transaction.replace(headerContainer.getId(), headerFragment, TradeHeaderFragment.class.getName());
		
		// A missing ACTIVITY_ARGUMENT bundle or fragment id throws here or at the switch. Commit
		// is never reached, so even the header added above is not shown, and onCreate swallows the
		// exception.
		FragmentId id =  (FragmentId)getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("TRADE_FRAGMENT_ID");
		
		// An id without a case still commits, showing only the header.
		switch(id){
		
		case TRADE_ORDER_HISTORY_DETAIL:
			TradeOrderHistoryDetailFragment fragment = new TradeOrderHistoryDetailFragment();
			fragment.setArguments(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
			transaction.replace(detailContainer.getId(), fragment, TradeOrderHistoryDetailFragment.class.getName());
			break;
			
		case TRADE_ORDER_DETAIL:
			TradeOrderDetailFragment orderDetailFragment = new TradeOrderDetailFragment();
			orderDetailFragment.setArguments(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
			transaction.replace(detailContainer.getId(), orderDetailFragment, TradeOrderDetailFragment.class.getName());
			break;
		case TRADE_TRANSACTION_HISTORY_DETAIL:
			TradeTransactionHistoryDetailFragment transDetailFragment = new TradeTransactionHistoryDetailFragment();
			transDetailFragment.setArguments(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
			transaction.replace(detailContainer.getId(), transDetailFragment, TradeTransactionHistoryDetailFragment.class.getName());
			break;
			
		// TRADE_POSITION and TRADE_TODAY_ORDER pass the bundle read at the top, while the other
		// cases read the ACTIVITY_ARGUMENT extra again.
		case TRADE_POSITION:
			TradePositionFragment posFragment = new TradePositionFragment();
			posFragment.setArguments(bundle);
			transaction.replace(detailContainer.getId(), posFragment, TradePositionFragment.class.getName());
			break;
		case TRADE_TODAY_ORDER:
			TodayOrderFragment todayOrderFragment = new TodayOrderFragment();
			todayOrderFragment.setArguments(bundle);
			transaction.replace(detailContainer.getId(), todayOrderFragment, TodayOrderFragment.class.getName());
			break;
		case TRADE_TRANSACTION_HISTORY:
			TransactionHistoryFragment transHistoryFrg = new TransactionHistoryFragment();
			transHistoryFrg.setArguments(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
			transaction.replace(detailContainer.getId(), transHistoryFrg, TransactionHistoryFragment.class.getName());
			break;
		case TRADE_QUOTE_ORDER_HISTORY:
			OrderHistoryFragment orderHistoryFragment = new OrderHistoryFragment();
			orderHistoryFragment.setArguments(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
			transaction.replace(detailContainer.getId(), orderHistoryFragment, OrderHistoryFragment.class.getName());
			break;
		case TRADE_TRADE_SUMMARY:
			TradeSummaryFragment tradeSummaryFragment = new TradeSummaryFragment();
			tradeSummaryFragment.setArguments(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
			transaction.replace(detailContainer.getId(), tradeSummaryFragment, TradeSummaryFragment.class.getName());
			break;
		case TRADE_CASH_POSITION:
			CashPositionFragment cashPositionFrg = new CashPositionFragment();
			cashPositionFrg.setArguments(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
			transaction.replace(detailContainer.getId(), cashPositionFrg, CashPositionFragment.class.getName());
		
		}
		
		transaction.commit();	
	}
}
