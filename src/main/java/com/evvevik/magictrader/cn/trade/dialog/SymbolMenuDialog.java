/*
 * Shows a strip of actions for an order record (detail quote, order ticket and stock news) and
 * switches to the chosen screen. The constructor inflates the layout and addActions builds one
 * item per id in a resource array, enabling each according to the market that MarketCodeConverter
 * derives from the record's getSide code, the allowTrade flag and market access. Enabled items
 * share this dialog as click listener; onClick reads the item's integer tag, pushes the current
 * page on BackPageStack, fills the bundle and switches screen. show displays the dialog only when
 * at least one item was enabled.
 */
package com.evvevik.magictrader.cn.trade.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.dialog.ErrorDialog;
import com.evvevik.magictrader.cn.common.dialog.MessageDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.MarketAccessChecker;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class SymbolMenuDialog extends Dialog implements View.OnClickListener {
	
	private BaseActivity activity;
	private LinearLayout actionContainer;
	private boolean allowTrade = false;
	private OrderRecordBase orderRecord;
	private boolean hasActions = false;
	
	/**
	 * allowTrade feeds only the quote and news checks; the order ticket check ignores it.
	 */
	public SymbolMenuDialog(BaseActivity activity, OrderRecordBase orderRecord, boolean allowTrade) {
		super(activity);
		this.activity = activity;
		this.allowTrade = allowTrade;
		this.orderRecord = orderRecord;

		// Initialize dialog
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.symbol_menu_dialog);
		// The window spans the full width, and its height wraps the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().getDecorView().setBackgroundColor(android.graphics.Color.TRANSPARENT);
		
		actionContainer = (LinearLayout) findViewById(R.id.symbol_menu_container);
		
		addActions();
	}

	
	private void addActions() {
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// One LayoutParams object is shared by every item; a weight of 1 each, with weightSum set
		// to the child count, splits the width evenly, so three items each take a third.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1f;
		params.gravity = Gravity.CENTER;
		// Declared outside the loop, so an id the switch does not match keeps the previous item's
		// value.
		boolean isEnabled = false;
		
		// Items appear in the order of the ids in the resource array.
		for (int id : activity.getResources().getIntArray(R.array.symbol_menu_actions)) {
			View action = layoutInflater.inflate(R.layout.symbol_menu_item, null);
			
			switch (id) {
			case 0:
				((AutoResizeTextView) action.findViewById(R.id.symbol_menu_label)).setText(R.string.detail_quote);
				ViewStyler.setImageRes((ImageView) action.findViewById(R.id.symbol_menu_icon), activity, R.attr.icon_detail_quote);
				isEnabled = isQuoteAllowed();
				break;
			case 1:
				((AutoResizeTextView) action.findViewById(R.id.symbol_menu_label)).setText(R.string.order_ticket);
				ViewStyler.setImageRes((ImageView) action.findViewById(R.id.symbol_menu_icon), activity, R.attr.icon_order_ticket);
				isEnabled = isTradeAllowed(MarketCodeConverter.getInstance().fromCode(orderRecord.getSide()));
				break;
			case 2:
				((AutoResizeTextView) action.findViewById(R.id.symbol_menu_label)).setText(R.string.stock_news);
				ViewStyler.setImageRes((ImageView) action.findViewById(R.id.symbol_menu_icon), activity, R.attr.icon_news);
				isEnabled = isHkexAllowed(MarketCodeConverter.getInstance().fromCode(orderRecord.getSide()));
			}
			
			// disabled actions are shown faded and not clickable
			if (isEnabled)
				action.setOnClickListener(this);
			else
				action.setAlpha(0.3f);
			
			action.findViewById(R.id.symbol_menu_item).setLayoutParams(params);
			// The tag holds the id so that onClick can tell which action was tapped.
			action.setTag(Integer.valueOf(id));
			actionContainer.addView(action);
			
			// Becomes true once any item is enabled, and stays true; show depends on it.
			hasActions = hasActions || isEnabled;
			
		}
		
		actionContainer.setWeightSum(actionContainer.getChildCount());
	}
	
	public void onClick(View v) {

		Bundle bundle;
		// Views without a tag are ignored.
		if (v.getTag() != null) {
			switch ((Integer) v.getTag()) {
			case 0:
				bundle = BackPageStack.pushCurrentPage(activity);
				bundle.putString("DETAILSQUOTE_NUM", orderRecord.getOrderId());
				bundle.putSerializable("DETAILSQUOTE_MAKRET", MarketCodeConverter.getInstance().fromCode(orderRecord.getSide()));
				
				// The streaming detail screen is chosen only when the pending-requests entry for
				// the record's market is STREAMING; any other value, or no entry, opens the
				// snapshot screen.
				if (AppState.getInstance().getPendingRequests().get(MarketCodeConverter.getInstance().fromCode(orderRecord.getSide()))==QuoteFeedType.STREAMING)
					activity.switchScreen(ScreenName.STREAMING_DETAIL_QUOTE, bundle);
				else
					activity.switchScreen(ScreenName.SNAPSHOT_DETAIL_QUOTE, bundle);
				dismiss();
				break;
			case 1:
				boolean isSuccess = true;
				// For HKEX and USEX the current account for the trade region must have that market
				// enabled; other markets go ahead with isSuccess left true.
				Market market = MarketCodeConverter.getInstance().fromCode(orderRecord.getSide());
				switch (market) {
				case HKEX:
					isSuccess = TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()).isHkexEnabled();
					break;
				case USEX:
					isSuccess = TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()).isUsexEnabled();
					break;
				default:
					break;
				}
				if(isSuccess) {
					bundle = BackPageStack.pushCurrentPage(activity);
					// When the previous page and the current screen are both the order ticket, the
					// bundle from popPage replaces the one just pushed before the symbol and
					// market are added.
					if (BackPageStack.peekPreviousPage(activity) == ScreenName.TRADE_ORDER_TICKET) {
						if (ScreenName.TRADE_ORDER_TICKET == activity.getCurrentScreen()) {
							bundle = BackPageStack.popPage(activity);
						}
					}
					bundle.putString("TRADE_ORDER_SYMBOL", orderRecord.getOrderId());
					bundle.putSerializable("TRADE_ORDER_MARKET", MarketCodeConverter.getInstance().fromCode(orderRecord.getSide()));
					activity.switchScreen(ScreenName.TRADE_ORDER_TICKET, bundle);
					dismiss();
				}
				else {
					// The order is refused: the region's error dialog is shown and this menu is
					// closed.
					showError(AppSettings.getInstance().getTradeRegion(), "");
					dismiss();
				}			
				break;
			case 2:
				bundle = BackPageStack.pushCurrentPage(activity);
				bundle.putString("NEWS_MODULE_SYMBOL", orderRecord.getOrderId());
				bundle.putSerializable("NEWS_MODULE_MENU_ITEM_ID", PageId.NEWS_LIST_STOCK);
				activity.switchScreen(ScreenName.NEWS_LIST, bundle);
				dismiss();
				break;
			}
		}
	}

	/**
	 * True only when the record's market is listed in quote_markets and allowTrade and market
	 * access both hold; an unlisted market gives false.
	 */
	private boolean isQuoteAllowed() {
		String[] marketCodes = activity.getResources().getStringArray(R.array.quote_markets);
		
		Market fromMarket =  MarketCodeConverter.getInstance().fromCode(orderRecord.getSide());
		for (String mcode : marketCodes) {
			Market m = Market.fromMarketCode(mcode);
			if (m.equals(fromMarket)) {
				if (allowTrade && hasAccess(fromMarket))
					return true;
				else
					return false;
			}
		}
		
		return false;
	}
	
	private boolean hasAccess(Market market) {
		return MarketAccessChecker.hasMarketAccess(market);
	}
	
	/**
	 * The same test as the quote check, but any market other than HKEX gives false at once.
	 */
	private boolean isHkexAllowed(Market market) {
		if (!market.equals(Market.HKEX))
			return false;
		
		String[] marketCodes = activity.getResources().getStringArray(R.array.quote_markets);
		
		for (String mcode : marketCodes) {
			Market m = Market.fromMarketCode(mcode);
			if (m.equals(market)){
				if (allowTrade && hasAccess(market))
					return true;
				else
					return false;
			}
		}
		
		return false;
	}
	
	/**
	 * Only checks that the market is listed in trade_markets; neither allowTrade nor market access
	 * is consulted.
	 */
	private boolean isTradeAllowed(Market market) {
		String[] marketCodes = activity.getResources().getStringArray(R.array.trade_markets);
		
		for (String mcode : marketCodes) {
			
			Market m = Market.fromMarketCode(mcode);
			if (m.equals(market))
					return true;
		}
		
		return false;
	}
	
	/**
	 * BOCI gets a fixed title and message from resources; any other broker type shows the given
	 * message in an ErrorDialog.
	 */
	protected void showError(BrokerType type, String message) {
		switch (type) {
		case BOCI:
			new MessageDialog(activity, activity.getString(R.string.trade_error_title), 
					activity.getString(R.string.trade_error_message)).show();
			break;
		default: 
			new ErrorDialog(activity, message).show();
			break;
		}
	}
	
	@Override
	public void show() {
		// With no enabled action the dialog is never displayed, and dismiss is called instead.
		if (hasActions)
			super.show();
		else {
			dismiss();
		}
	}
}
