package com.evvevik.magictrader.cn.trade.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BottomMenuFragment;
import com.evvevik.magictrader.cn.trade.AppResources;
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
		
		setContentView(AppResources.Layout.activityTrade);
		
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
	protected void refreshScreen() {
	}

	@Override
	protected void resetScreen() {
	}

	private void initViews(){	
		headerContainer = ((FrameLayout)findViewById(AppResources.Id.headerContainer));
		mainContainer = ((FrameLayout)findViewById(AppResources.Id.mainContainer));
		footerContainer = ((FrameLayout)findViewById(AppResources.Id.footerContainer));
		bottomBar = ((LinearLayout)findViewById(AppResources.Id.bottomBar));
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
	 * Theme attributes handed to the base activity through getThemeAttributes.
	 */
	private int [] viewIds = {
			
			AppResources.Attr.screenBackground,
			AppResources.Attr.headerBackground,
			AppResources.Attr.headerTextColor,
			AppResources.Attr.headerDividerColor,
			AppResources.Attr.bodyBackground,
			AppResources.Attr.listBackground,
			AppResources.Attr.listDividerColor,
			AppResources.Attr.listRowBackground,
			AppResources.Attr.listRowAltBackground,
			AppResources.Attr.listRowTextColor,
			AppResources.Attr.listHeaderBackground,
			AppResources.Attr.listHeaderTextColor,
			AppResources.Attr.listSelectedBackground,
			AppResources.Attr.footerBackground,
			AppResources.Attr.footerTextColor,
			AppResources.Attr.tabBackground,
			AppResources.Attr.tabSelectedBackground,
			AppResources.Attr.tabTextColor,
			AppResources.Attr.tabSelectedTextColor,
			
			AppResources.Attr.buttonBackground,
			AppResources.Attr.buttonTextColor, 
			
			AppResources.Attr.valueTextStyle,
			AppResources.Attr.buyTextStyle,
			AppResources.Attr.sellTextStyle,
			AppResources.Attr.neutralTextStyle,
			AppResources.Attr.labelTextStyle,
			AppResources.Attr.highlightTextStyle,
			AppResources.Attr.hintTextStyle,
			
			AppResources.Attr.dialogBackground,
			AppResources.Attr.dialogTextColor,
			
			AppResources.Attr.buyTextStyle,
			AppResources.Attr.sellTextStyle,
			AppResources.Attr.neutralTextStyle,
			AppResources.Attr.labelTextStyle,
			
			
			AppResources.Attr.inputBackground,
			AppResources.Attr.inputTextColor,
			AppResources.Attr.spinnerBackground,
			AppResources.Attr.spinnerTextColor,
			AppResources.Attr.spinnerDropDownBackground,
			
			AppResources.Attr.buyButtonBackground,
			AppResources.Attr.sellButtonBackground,
			AppResources.Attr.cancelButtonBackground,
			AppResources.Attr.statusTextColor,
			AppResources.Attr.successTextColor,
			AppResources.Attr.failTextColor,
			
			AppResources.Attr.detailBackground,
			
			AppResources.Attr.summaryBackground,
			AppResources.Attr.summaryLabelColor,
			AppResources.Attr.summaryValueColor,
			AppResources.Attr.summaryTotalColor,
			AppResources.Attr.summaryDividerColor,
			
			AppResources.Attr.menuBackground,
			AppResources.Attr.menuIcon,
			AppResources.Attr.inputBackground,
			AppResources.Attr.inputTextColor,
			AppResources.Attr.inputHintColor,
			AppResources.Attr.arrowIcon,
			AppResources.Attr.refreshIcon
	};
	
	@Override
	protected int[] getThemeAttributes() {
		return viewIds;
	}
	
	private void loadFragments(){
		showFragments( FragmentId.TRADE_MAIN, getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
	}
	
	@Override
	protected void showFragments( FragmentId fragmentId, Bundle bundle) {
		FragmentTransaction transaction = f().a();
		switch (fragmentId) {
		
			case TRADE_MAIN:	
			
				// Each fragment is tagged with its own class name.
				transaction.b(headerContainer.getId(), new TradeHeaderMainFragment(), TradeHeaderMainFragment.class.getName());
				
				listFragment = new TradeMainFragment();
				listFragment.g(bundle);
				transaction.b(mainContainer.getId(), listFragment, TradeMainFragment.class.getName());

				transaction.b(footerContainer.getId(), new BottomMenuFragment(), BottomMenuFragment.class.getName() );
				
				break;
			// Any other id commits a transaction with nothing added.
			default:
				break;
		}
		
		transaction.c();	
				
	}
}
