/*
 * Builds a horizontal row of actions for one open order and, when an item is tapped, opens the
 * matching screen or sends a cancel request. The constructor sets up a title-less, full-width,
 * transparent window and then calls populateActions. That method reads the action ids from the
 * open_order_menu_items resource, inflates one item per id, decides whether each item is tappable,
 * and sets the visible flag that show checks. onClick reads the tapped item's tag back as the
 * action id, builds a navigation Bundle through BackPageStack, and either calls switchScreen or
 * dispatches through TradeDispatcher before dismissing.
 */
package com.evvevik.magictrader.cn.trade.dialog;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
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
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.MarketAccessChecker;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

/**
 * Acts as its own click listener, but only items judged available get the listener, so dimmed
 * items never reach onClick.
 */
public class OpenOrderMenuDialog extends Dialog implements View.OnClickListener {

    private BaseActivity activity;
    private OrderRecord orderRecord;
    private LinearLayout actionContainer;
    /**
     * Becomes true once any item is available; show uses it to refuse a menu in which every item
     * is dimmed.
     */
    private boolean visible = false;
    /**
     * Set by the caller; the amend-market checks return false whenever it is false, whatever the
     * market.
     */
    private boolean canAmend = false;
    
    public OpenOrderMenuDialog(BaseActivity activity, OrderRecord orderRecord, boolean canAmend) {
        super(activity);
        this.activity = activity;
        this.orderRecord = orderRecord;
        this.canAmend = canAmend;
        // requestFeature has to come before setContentView, because Android throws once content
        // has been added to the window.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.order_menu_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        this.actionContainer = findViewById(R.id.menu_item_container);
        // Items are built during construction, so availability reflects the record and canAmend as
        // they are now, not when show is called.
        this.populateActions();
    }

    private void populateActions() {
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(BaseActivity.LAYOUT_INFLATER_SERVICE);
        // One params object is shared by every item's content view; its weight of 1 pairs with the
        // container weight sum set after the loop.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1);
        params.gravity = Gravity.CENTER;
        // Each id in the array produces one item in array order, and duplicate ids produce
        // duplicate items.
        final int[] actions = activity.getResources().getIntArray(R.array.open_order_menu_items);
        // Unknown action ids keep the availability of the previous item
        boolean available = false;
        for (int i : actions) {
            final View itemView = inflater.inflate(R.layout.order_menu_item, null);
            switch (i) {
                case 0:
                    ((AutoResizeTextView) itemView.findViewById(R.id.menu_item_label)).setText(R.string.open_order_quote);
                    ViewStyler.setImageRes((ImageView) itemView.findViewById(R.id.menu_item_icon), activity, R.attr.menu_icon_quote);
                    // Available only when the order is not fully filled, its market is listed in
                    // amend_markets, canAmend is true and market access passes.
                    available = isQuoteAllowed();
                    break;
                case 1:
                    ((AutoResizeTextView) itemView.findViewById(R.id.menu_item_label)).setText(R.string.open_order_trade);
                    ViewStyler.setImageRes((ImageView) itemView.findViewById(R.id.menu_item_icon), activity, R.attr.menu_icon_trade);
                    // Available when the order is not fully filled and its market appears in
                    // trade_markets; canAmend and access are not checked.
                    available = isInModifyMarketList(MarketCodeConverter.getInstance().fromCode(orderRecord.getCategory()));
                    break;
                case 2:
                    ((AutoResizeTextView) itemView.findViewById(R.id.menu_item_label)).setText(R.string.open_order_news);
                    ViewStyler.setImageRes((ImageView) itemView.findViewById(R.id.menu_item_icon), activity, R.attr.menu_icon_news);
                    // Available only for HKEX orders that also pass the same amend-market,
                    // canAmend and access checks.
                    available = isHkexOrderAllowed(MarketCodeConverter.getInstance().fromCode(orderRecord.getCategory()));
                    break;
                case 3:
                    ((AutoResizeTextView) itemView.findViewById(R.id.menu_item_label)).setText(R.string.open_order_modify);
                    ViewStyler.setImageRes((ImageView) itemView.findViewById(R.id.menu_item_icon), activity, R.attr.menu_icon_modify);
                    // Availability follows the record's isExpired flag directly.
                    available = orderRecord.isExpired();
                    break;
                case 4:
                    ((AutoResizeTextView) itemView.findViewById(R.id.menu_item_label)).setText(R.string.open_order_cancel);
                    ViewStyler.setImageRes((ImageView) itemView.findViewById(R.id.menu_item_icon), activity, R.attr.menu_icon_cancel);
                    available = orderRecord.getCancelable();
                    break;
                case 5:
                    ((AutoResizeTextView) itemView.findViewById(R.id.menu_item_label)).setText(R.string.open_order_detail);
                    ViewStyler.setImageRes((ImageView) itemView.findViewById(R.id.menu_item_icon), activity, R.attr.menu_icon_detail);
                    // Detail is always available, so any array that contains 5 makes the dialog
                    // showable.
                    available = true;
                    break;
            }
            if (available) {
                itemView.setOnClickListener(this);
            } else {
                // A dimmed item gets no click listener, so tapping it does nothing.
                itemView.setAlpha(0.3f);
            }
            itemView.findViewById(R.id.menu_item_content).setLayoutParams(params);
            // The tag holds the action id, boxed as an Integer, which onClick casts back and
            // switches on.
            itemView.setTag(i);
            actionContainer.addView(itemView);
            // A sticky OR: a single available item is enough to make the dialog showable.
            this.visible = this.visible || available;
        }
        actionContainer.setWeightSum(actionContainer.getChildCount());
    }
    
    @Override
    public void onClick(View v) {
        Bundle bundle;
        // populateActions tags every item, so this only stops views that carry no tag.
        if (v.getTag() == null) {
            return;
        }
        int action = (int) v.getTag();
        switch (action) {
            case 0:
                // On the modify-order ticket, the existing back-page bundle is copied instead of
                // calling pushCurrentPage.
                if (activity.getCurrentScreen().equals(ScreenName.TRADE_MODIFY_ORDER_TICKET)) {
                    bundle = BackPageStack.copyBackPages(activity);
                } else {
                    bundle = BackPageStack.pushCurrentPage(activity);
                }
                bundle.putString("DETAILSQUOTE_NUM", orderRecord.getTradeDate());
                bundle.putSerializable("DETAILSQUOTE_MAKRET", MarketCodeConverter.getInstance().fromCode(orderRecord.getCategory()));
                // The feed type stored for the order's market picks the quote screen: only
                // STREAMING leads to the streaming screen, and any other value, including a
                // missing entry (null), leads to the snapshot screen.
                QuoteFeedType type = AppState.getInstance().getPendingRequests().get(MarketCodeConverter.getInstance().fromCode(orderRecord.getCategory()));
                if (type == QuoteFeedType.STREAMING) {
                    activity.switchScreen(ScreenName.STREAMING_DETAIL_QUOTE, bundle);
                } else {
                    activity.switchScreen(ScreenName.SNAPSHOT_DETAIL_QUOTE, bundle);
                }
                dismiss();
                break;
            case 3:
                if (activity.getCurrentScreen().equals(ScreenName.TRADE_MODIFY_ORDER_TICKET)) {
                    bundle = BackPageStack.copyBackPages(activity);
                } else {
                    bundle = BackPageStack.pushCurrentPage(activity);
                }
                bundle.putSerializable("TRADE_ORDER_MARKET",MarketCodeConverter.getInstance().fromCode(orderRecord.getCategory()));
                bundle.putString("TRADE_ORDER_SYMBOL", orderRecord.getTradeDate());
                // The whole record is passed as a Parcelable along with the market and symbol.
                bundle.putParcelable("TRADE_ORDER_RECORD", orderRecord);
                activity.switchScreen(ScreenName.TRADE_MODIFY_ORDER_TICKET, bundle);
                dismiss();
                break;
            case 4:
                // showLoading is called before either request is sent, and nothing in this dialog
                // hides the loading indicator again.
                activity.showLoading();
                // The preferences file is named by the SHA-256 hex of the package name; mode 0 is
                // MODE_PRIVATE.
                SharedPreferences sp = activity.getSharedPreferences(Sha256.sha256Hex(activity.getPackageName().getBytes()), 0);
               boolean noconfirmation = sp.getBoolean(PreferenceKey.TRADE_ORDER_NO_CONFIRMATION.getEncodedKey(), false);
               // When the flag is set, cancelOrder is sent straight away; otherwise queryOrder is
               // sent with the same region, quantity and broker-status arguments. The flag
               // defaults to false when the key is absent.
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

                // Both branches store the same fragment id, so every trade region opens
                // TRADE_ORDER_DETAIL.
                switch (AppSettings.getInstance().getTradeRegion()) {
                    case BOCI:
                        bundle.putSerializable("TRADE_FRAGMENT_ID", FragmentId.TRADE_ORDER_DETAIL);
                        break;
                    default:
                        bundle.putSerializable("TRADE_FRAGMENT_ID", FragmentId.TRADE_ORDER_DETAIL);
                        break;
                }
                activity.switchScreen(ScreenName.TRADE_DETAIL, bundle);
                this.dismiss();
                break;
        }
    }

    /**
     * Requires a not fully filled order whose market matches an amend_markets entry. The first
     * matching entry decides the result: true only if canAmend is set and hasMarketAccess passes.
     * For example, with canAmend false and a matching HKEX entry, it returns false at once.
     */
    private boolean isQuoteAllowed() {
        if(!orderRecord.isFullyFilled()){
            String array[] = activity.getResources().getStringArray(R.array.amend_markets);
            Market market = MarketCodeConverter.getInstance().fromCode(orderRecord.getCategory());
        	for (String item : array) {
        		if (Market.fromMarketCode(item).equals(market)) {
        			if(canAmend && isMarketTradable(market)){
        				return true;
        			}else{
        				return false;
        			}
        		}
        	}
        }
        return false;
    }
    
    private boolean isMarketTradable(Market market) {
		return MarketAccessChecker.hasMarketAccess(market);
	}
	
	/**
	 * Runs the same test as isQuoteAllowed but only for HKEX. Any other market, or a fully filled
	 * order, returns false without reading the array. Because market.equals is called, a null
	 * market throws.
	 */
	private boolean isHkexOrderAllowed(Market market) {
		if(!orderRecord.isFullyFilled()){
			if(market.equals(Market.HKEX)){
	            String array[] = activity.getResources().getStringArray(R.array.amend_markets);
	            for (String item : array) {
	            	if (Market.fromMarketCode(item).equals(market)) {
	            		if(canAmend && isMarketTradable(market)){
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
	 * Unlike the amend checks, this reads trade_markets and ignores both canAmend and market
	 * access.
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
     * If no item was available, the dialog is dismissed instead of being displayed.
     */
    @Override
    public void show() {
        if (visible) {
            super.show();
        } else {
            dismiss();
        }
    }
}
