/*
 * Builds a horizontal row of actions for one order-history record, taking its items from
 * order_history_menu_items and its labels from the order_history strings, and routes each tap to a
 * screen or trade request. The constructor configures the window and calls populateActions, which
 * rates each item's availability and sets the visible flag that show checks. onClick switches on
 * the tapped item's tag to open a quote, a new trade ticket, the stock news list, the modify
 * ticket or the history detail, or to send a cancel request. The new-trade path checks per-account
 * trading flags and falls back to showTradeError. Each navigation path fills a BackPageStack
 * bundle before switchScreen and then dismisses the dialog.
 */
package com.evvevik.magictrader.cn.trade.dialog;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.dialog.ErrorDialog;
import com.evvevik.magictrader.cn.common.dialog.MessageDialog;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.MarketAccessChecker;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class OrderHistoryMenuDialog extends Dialog implements View.OnClickListener {

    private BaseActivity activity;
    private OrderRecord orderRecord;
    private LinearLayout actionContainer;
    /**
     * Set once any item is available; show displays the dialog only when this is true.
     */
    private boolean visible = false;
    /**
     * Set by the caller and read by the amend-market checks, which return false whenever it is
     * false.
     */
    private boolean canAmend = false;
	private Handler handler;
    
    public OrderHistoryMenuDialog(BaseActivity activity, OrderRecord orderRecord, boolean canAmend) {
        super(activity);
        this.activity = activity;
        this.orderRecord = orderRecord;
        this.canAmend = canAmend;
        // Must run before setContentView, because Android rejects feature requests once the window
        // has content.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.order_menu_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        this.actionContainer = findViewById(R.id.menu_item_container);
        // Availability is fixed here from the record and canAmend as they are at construction
        // time.
        this.populateActions();
        this.handler = new Handler();
    }

    private void populateActions() {
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(BaseActivity.LAYOUT_INFLATER_SERVICE);
        // A single params object with weight 1 is shared by all item content views and pairs with
        // the weight sum set after the loop.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1);
        params.gravity = Gravity.CENTER;
        // One item per id, in resource order, with duplicate ids giving duplicate items.
        final int[] actions = activity.getResources().getIntArray(R.array.order_history_menu_items);
        // Unknown action ids keep the availability of the previous item
        boolean available = false;
        for (int i : actions) {
            final View itemView = inflater.inflate(R.layout.order_menu_item, null);
            switch (i) {
                case 0:
                    ((AutoResizeTextView) itemView.findViewById(R.id.menu_item_label)).setText(R.string.order_history_quote);
                    ViewStyler.setImageRes((ImageView) itemView.findViewById(R.id.menu_item_icon), activity, R.attr.menu_icon_quote);
                    // Available only when an amend_markets entry matches the order's market with
                    // access granted and canAmend is true; a fully filled order is never
                    // available.
                    available = isQuoteAllowed();
                    break;
                case 1:
                    ((AutoResizeTextView) itemView.findViewById(R.id.menu_item_label)).setText(R.string.order_history_trade);
                    ViewStyler.setImageRes((ImageView) itemView.findViewById(R.id.menu_item_icon), activity, R.attr.menu_icon_trade);
                    // Available when the order is not fully filled and its market is in
                    // trade_markets.
                    available = isInModifyMarketList(MarketCodeConverter.getInstance().fromCode(orderRecord.getCategory()));
                    break;
                case 2:
                    ((AutoResizeTextView) itemView.findViewById(R.id.menu_item_label)).setText(R.string.order_history_news);
                    ViewStyler.setImageRes((ImageView) itemView.findViewById(R.id.menu_item_icon), activity, R.attr.menu_icon_news);
                    // Available only for HKEX orders that are not fully filled and pass the
                    // amend-market, canAmend and access checks.
                    available = isHkexAmendAllowed(MarketCodeConverter.getInstance().fromCode(orderRecord.getCategory()));
                    break;
                case 3:
                    ((AutoResizeTextView) itemView.findViewById(R.id.menu_item_label)).setText(R.string.order_history_modify);
                    ViewStyler.setImageRes((ImageView) itemView.findViewById(R.id.menu_item_icon), activity, R.attr.menu_icon_modify);
                    // Follows the record's isExpired flag directly.
                    available = orderRecord.isExpired();
                    break;
                case 4:
                    ((AutoResizeTextView) itemView.findViewById(R.id.menu_item_label)).setText(R.string.order_history_cancel);
                    ViewStyler.setImageRes((ImageView) itemView.findViewById(R.id.menu_item_icon), activity, R.attr.menu_icon_cancel);
                    available = orderRecord.getCancelable();
                    break;
                case 5:
                    ((AutoResizeTextView) itemView.findViewById(R.id.menu_item_label)).setText(R.string.order_history_detail);
                    ViewStyler.setImageRes((ImageView) itemView.findViewById(R.id.menu_item_icon), activity, R.attr.menu_icon_detail);
                    // Detail is always available, so its presence in the array guarantees the
                    // dialog can show.
                    available = true;
                    break;
            }
            if (available) {
                itemView.setOnClickListener(this);
            } else {
                // Dimmed items receive no listener, so tapping them does nothing.
                itemView.setAlpha(0.3f);
            }
            itemView.findViewById(R.id.menu_item_content).setLayoutParams(params);
            // The boxed id stored here is what onClick casts back and switches on.
            itemView.setTag(i);
            actionContainer.addView(itemView);
            this.visible = this.visible || available;
        }
        // The container's weight sum equals the number of items added, for example 5 for five ids.
        actionContainer.setWeightSum(actionContainer.getChildCount());
    }
    
    @Override
    public void onClick(View v) {
        // Every item is tagged in populateActions; this only returns early for an untagged view.
        if (v.getTag() == null) {
            return;
        }
        switch ((int) v.getTag()) {
            case 0:
                Bundle bundle;
                if (activity.getCurrentScreen().equals(ScreenName.TRADE_MODIFY_ORDER_TICKET)) {
                    bundle = BackPageStack.copyBackPages(activity);
                } else {
                    bundle = BackPageStack.pushCurrentPage(activity);
                }
                bundle.putString("DETAILSQUOTE_NUM", orderRecord.getTradeDate());
                bundle.putSerializable("DETAILSQUOTE_MAKRET", MarketCodeConverter.getInstance().fromCode(orderRecord.getCategory()));
            	// Any feed type other than STREAMING, including a missing map entry, opens the
            	// snapshot quote screen.
            	QuoteFeedType type = AppState.getInstance().getPendingRequests().get(MarketCodeConverter.getInstance().fromCode(orderRecord.getCategory()));
            	if(type==QuoteFeedType.STREAMING){
            		activity.switchScreen(ScreenName.STREAMING_DETAIL_QUOTE, bundle);
            	} else {
            		activity.switchScreen(ScreenName.SNAPSHOT_DETAIL_QUOTE, bundle);
            	}
            	dismiss();
            	break;
            case 1:
            	// HKEX and USEX require the matching trading flag on the current account for the trade
            	// region; every other market is allowed. The market must be non-null, because
            	// switching on a null enum throws NullPointerException.
            	boolean allowModify = true;
            	Market market = MarketCodeConverter.getInstance().fromCode(orderRecord.getCategory());
            	switch(market){
            	case HKEX:
            		allowModify = TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()).isHkexTradingEnabled();
            		break;
            	case USEX:
            		allowModify = TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()).isUsexTradingEnabled();
            		break;
				default:
					allowModify = true;
						break;
            	
            	}
            	// When the flag is false, no navigation happens; the region's error dialog appears
            	// and the menu closes.
            	if(allowModify){
            		// The current page is pushed first. When both the previous and the current
            		// screen are the order ticket, the bundle from copyBackPages is used
            		// instead.
            		bundle = BackPageStack.pushCurrentPage(activity);
            		ScreenName sn = BackPageStack.peekPreviousPage(activity);
            		if(sn == ScreenName.TRADE_ORDER_TICKET && ScreenName.TRADE_ORDER_TICKET == activity.getCurrentScreen()){
            			bundle = BackPageStack.copyBackPages(activity);
            		}
            		// The symbol and market passed to the ticket are the same values the quote
            		// path uses.
            		bundle.putString("TRADE_ORDER_SYMBOL", orderRecord.getTradeDate());
            		bundle.putSerializable("TRADE_ORDER_MARKET", MarketCodeConverter.getInstance().fromCode(orderRecord.getCategory()));
            		activity.switchScreen(ScreenName.TRADE_ORDER_TICKET, bundle);
            		dismiss();
            	}else{
            		// The trade region, not the order's market, decides which error dialog
            		// appears.
            		BrokerType exchange = AppSettings.getInstance().getTradeRegion();
            		showTradeError(exchange,"");
            		dismiss();
            	}
            	break;
            case 2:
            	// The news path always pushes the current page and never checks for the
            	// modify-order ticket.
            	bundle = BackPageStack.pushCurrentPage(activity);
            	bundle.putString("NEWS_MODULE_SYMBOL", orderRecord.getTradeDate());
				// Chooses the stock news list page for the given symbol.
				bundle.putSerializable("NEWS_MODULE_MENU_ITEM_ID", PageId.NEWS_LIST_STOCK);
                activity.switchScreen(ScreenName.NEWS_LIST, bundle);
                dismiss();
            	
            	break;
            case 3:
                // On the modify-order ticket, the back-page bundle is copied instead of pushing
                // the ticket again.
                if (activity.getCurrentScreen().equals(ScreenName.TRADE_MODIFY_ORDER_TICKET)) {
                    bundle = BackPageStack.copyBackPages(activity);
                } else {
                    bundle = BackPageStack.pushCurrentPage(activity);
                }
                bundle.putSerializable("TRADE_ORDER_MARKET",MarketCodeConverter.getInstance().fromCode(orderRecord.getCategory()));
                bundle.putString("TRADE_ORDER_SYMBOL", orderRecord.getTradeDate());
                bundle.putParcelable("TRADE_ORDER_RECORD", orderRecord);
                activity.switchScreen(ScreenName.TRADE_MODIFY_ORDER_TICKET, bundle);
                dismiss();
                break;
            case 4:
                // The loading indicator is shown before either request, and this dialog never
                // hides it.
                activity.showLoading();
                // The preferences file is named by the SHA-256 hex of the package name and opened
                // with mode 0, which is MODE_PRIVATE.
                SharedPreferences sp = activity.getSharedPreferences(Sha256.sha256Hex(activity.getPackageName().getBytes()), 0);
              boolean noconfirmation = sp.getBoolean(PreferenceKey.TRADE_ORDER_NO_CONFIRMATION.getEncodedKey(), false);
              // When the stored flag is true, cancelOrder is sent at once; when it is false or
              // absent, queryOrder is sent with identical arguments.
              if(noconfirmation){
            	  TradeDispatcher.getInstance().cancelOrder(AppSettings.getInstance().getTradeRegion(),
                          orderRecord.getQuantity(),TradeDispatcher.getInstance().getBrokerStatus(AppSettings.getInstance().getTradeRegion()), "");
              }else{
            	  TradeDispatcher.getInstance().queryOrder(AppSettings.getInstance().getTradeRegion(),
                          orderRecord.getQuantity(), TradeDispatcher.getInstance().getBrokerStatus(AppSettings.getInstance().getTradeRegion()), "");
              }
            	
                dismiss();
                break;
            case 5:
                if (activity.getCurrentScreen().equals(ScreenName.TRADE_MODIFY_ORDER_TICKET)) {
                    bundle = BackPageStack.copyBackPages(activity);
                } else {
                    bundle = BackPageStack.pushCurrentPage(activity);
                }
                bundle.putParcelable("TRADE_ORDER_RECORD", orderRecord);
                bundle.putSerializable("TRADE_MARKET", MarketCodeConverter.getInstance().fromCode((orderRecord.getCategory())));
                bundle.putSerializable("TRADE_EXCHANGE", orderRecord.getCategory());
                // Both branches store TRADE_ORDER_HISTORY_DETAIL, so the result is the same for
                // every trade region.
                switch (AppSettings.getInstance().getTradeRegion()) {
                    case BOCI:
                        bundle.putSerializable("TRADE_FRAGMENT_ID", FragmentId.TRADE_ORDER_HISTORY_DETAIL);
                        break;
                    default:
                        bundle.putSerializable("TRADE_FRAGMENT_ID", FragmentId.TRADE_ORDER_HISTORY_DETAIL);
                        break;
                }
                activity.switchScreen(ScreenName.TRADE_DETAIL, bundle);
                this.dismiss();
                break;
        }
    }
    

    /**
     * An entry counts as a match only when hasMarketAccess also passes, so a matching entry
     * without access lets the loop continue. The result is canAmend at the first match that has
     * access. For example, an accessible market with canAmend false returns false, and with no
     * accessible match the method falls through to false.
     */
    private boolean isQuoteAllowed() {
        if(!orderRecord.isFullyFilled()){
            String array[] = activity.getResources().getStringArray(R.array.amend_markets);
            Market market = MarketCodeConverter.getInstance().fromCode(orderRecord.getCategory());
        	for (String item : array) {
        		if (Market.fromMarketCode(item).equals(market) && MarketAccessChecker.hasMarketAccess(market)) {
        			return canAmend;
        		}
        	}
        }
        return false;
    }
	
    /**
     * Checks HKEX only: another market or a fully filled order returns false before the array is
     * read. The first matching entry decides, returning true only when canAmend and access both
     * hold. A null market throws at equals.
     */
    private boolean isHkexAmendAllowed(Market market) {
		if(!orderRecord.isFullyFilled()){
			if(market.equals(Market.HKEX)){
	            String array[] = activity.getResources().getStringArray(R.array.amend_markets);
	            for (String item : array) {
	            	if (Market.fromMarketCode(item).equals(market)) {
	            		if(canAmend && MarketAccessChecker.hasMarketAccess(market)){
	            			return true;
	            		}else{
	            			return false;
	            		}
	            	}
	            }
			}
        }
        return false;
	}
    
    /**
     * Reads trade_markets rather than amend_markets and ignores canAmend and market access; a
     * fully filled order always returns false.
     */
    private boolean isInModifyMarketList(Market market) {
		if(!orderRecord.isFullyFilled()){
			String array[] = activity.getResources().getStringArray(R.array.trade_markets);
			for (String item : array) {
				if (Market.fromMarketCode(item).equals(market)) {
					return true;
				}
			}
		}
		return false;
	}
    
    /**
     * A menu in which every item was dimmed is dismissed instead of shown.
     */
    @Override
    public void show() {
        if (visible) {
            super.show();
        } else {
            dismiss();
        }
    }

	/**
	 * For BOCI, a MessageDialog with a fixed title and message is shown and the message argument
	 * is ignored. Any other region shows an ErrorDialog with the given message, which is empty
	 * when called from onClick. A null brokerType throws at the switch.
	 */
	protected void showTradeError(BrokerType brokerType, String message) {
		switch (brokerType) {
		case BOCI:
			new MessageDialog(activity, activity.getString(R.string.trade_unavailable_title), activity.getString(R.string.trade_unavailable_message)).show();
			break;

		default:
			new ErrorDialog(activity, message).show();
			break;
		}
	}
}
