/*
 * Hosts the main trade screen. onCreate inflates the layout, strips the filter options from the
 * launch arguments, looks up the header, main and footer containers, and then fills all three in
 * one fragment transaction. The argument bundle stored back on the intent is what the list
 * fragment later receives, so the clearing step must come before loadFragments. switchFragment is
 * the only place that builds the fragments, and only the TRADE_MAIN id produces any. A posted task
 * also stores the header container's on-screen coordinates in the shared MenuConfig once the view
 * has a position.
 */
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
		
		// Puts the result of clearFilterOptions back on the intent under the same key.
		// loadFragments reads the bundle back from the intent, so TradeMainFragment receives only
		// the cleaned arguments.
		getIntent().putExtra("ACTIVITY_ARGUMENT", TradeDisplayHelper.clearFilterOptions(getIntent().getBundleExtra("ACTIVITY_ARGUMENT")));
		
		// initViews must run before loadFragments, because loadFragments takes the container ids
		// from these fields.
		initViews();
		
		loadFragments();
		
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	/**
	 * This screen registers nothing, so the start and stop listening hooks are left empty.
	 */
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
		// Records the on-screen position of the screen's top-left corner once it has been laid out
		headerContainer.post(new Runnable(){
			@Override
			public void run() {
				// getLocationOnScreen writes the x coordinate into index 0 and the y coordinate
				// into index 1.
				int [] loc = new int [2];
				headerContainer.getLocationOnScreen(loc);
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
			R.attr.refreshIcon
	};
	
	@Override
	protected int[] getToolbarIds() {
		return withHostedViewIds(viewIds);
	}
	
	private void loadFragments(){
		switchFragment(FragmentId.TRADE_MAIN, getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
	}
	
	@Override
	protected void switchFragment( FragmentId fragmentId, Bundle bundle) {
		// Header, list and footer are replaced in one transaction so that they appear together,
		// and each is tagged with its class name so it can be found again by tag. Any id other
		// than TRADE_MAIN still commits, but the transaction is empty.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		switch (fragmentId) {
		
			case TRADE_MAIN:	
			
				transaction.replace(headerContainer.getId(), new TradeHeaderMainFragment(), TradeHeaderMainFragment.class.getName());
				
				// The new list fragment is kept in listFragment. Its arguments must be set before
				// the transaction attaches it.
				listFragment = new TradeMainFragment();
				listFragment.setArguments(bundle);
				transaction.replace(mainContainer.getId(), listFragment, TradeMainFragment.class.getName());

				transaction.replace(footerContainer.getId(), new BottomMenuFragment(), BottomMenuFragment.class.getName() );
				
				break;
			default:
				break;
		}
		
		// commit only schedules the changes, so the fragments are attached when the main thread
		// runs the transaction, not before this method returns.
		transaction.commit();	
				
	}
}
