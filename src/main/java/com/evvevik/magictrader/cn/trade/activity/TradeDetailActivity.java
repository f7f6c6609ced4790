/*
 * Shows one trade detail page chosen by the launching intent. onCreate inflates the layout and
 * finds the header and detail containers; loadDetailFragments then puts a TradeHeaderFragment and
 * one content fragment into them in a single transaction. The content fragment is chosen by the
 * FragmentId stored under TRADE_FRAGMENT_ID in the intent's argument bundle, and the header and
 * content fragments both get that bundle as their arguments. The choice is made once, at creation:
 * switchFragment does nothing here, and any exception during loading is swallowed, leaving the
 * screen without fragments.
 */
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
		
		initViews();
		
		// The commit is the last step of loadDetailFragments, so an exception anywhere in it drops
		// the header as well as the detail page. For example, with no argument bundle the
		// getSerializable call throws a NullPointerException before commit is reached.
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
	
	/**
	 * Must run before loadDetailFragments, which takes the container ids from headerContainer and
	 * detailContainer.
	 */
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
		R.attr.refreshIcon
	};
	
	@Override
	protected int[] getToolbarIds() {
		return withHostedViewIds(viewIds);
	}
	
	/**
	 * Detail content is picked once from the intent in onCreate, so requests to switch fragments
	 * are ignored on this screen.
	 */
	@Override
	protected void switchFragment( FragmentId fragmentId, Bundle bundle) {
	}
	
	private void loadDetailFragments(){
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		
		// The same argument bundle feeds the header here and the content fragment below, so both
		// read the same keys.
		Bundle bundle = getIntent().getBundleExtra("ACTIVITY_ARGUMENT");
		
		TradeHeaderFragment headerFragment = new TradeHeaderFragment();
		headerFragment.setArguments(bundle);
		transaction.replace(headerContainer.getId(), headerFragment, TradeHeaderFragment.class.getName());
		
		// The id must be stored as a serializable FragmentId; any other type makes this cast throw
		// ClassCastException. A missing key yields null, and switching on null throws
		// NullPointerException.
		FragmentId id =  (FragmentId)getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("TRADE_FRAGMENT_ID");
		
		// Each case creates the matching content fragment, hands it the argument bundle, and
		// places it in detailContainer with its class name as the tag. An id with no case here
		// adds no content fragment, but the header is still committed.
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
		
		// Commits the header and content fragment together. commit only schedules them, so they
		// are attached after onCreate returns.
		transaction.commit();	
	}
}
