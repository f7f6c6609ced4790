/*
 * Shows a confirmation popup for a new, modified or cancelled order, then sends that request
 * through TradeDispatcher when the user taps the action button. The constructor binds the views
 * and then runs setupMode. setupMode picks a field-code array resource, a title and a button look
 * for the mode, and turns the codes into the ordered columns list. addRows inflates one
 * title/value row per column, filled by setLabel and setValue from TradeInformation getters.
 * onClick shows loading, makes the dispatcher call matching the mode, and closes the dialog.
 */
package com.evvevik.magictrader.cn.trade.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeInformation;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.OrderType;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.display.TradeDisplayHelper;
import com.evvevik.magictrader.cn.trade.field.OrderDetailField;
import com.evvevik.magictrader.cn.trade.field.OrderTextFormatter;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.util.ArrayList;

public class OrderConfirmDialog extends Dialog implements View.OnClickListener{
	/**
	 * Title line. In NEW mode it gets fitted text built from a prefix plus buy or sell; other
	 * modes set a fixed string.
	 */
	private AutoResizeTextView summaryText;
		
	/**
	 * Holds the inflated detail rows. It is emptied at the start of addRows.
	 */
	private LinearLayout rowContainer;
	
	private Button dismissButton;
	private Button actionButton;
	
	/**
	 * Rows to show, in the order of the resource array. setupMode fills it once and does not clear
	 * it first, so duplicate codes in the array give duplicate rows.
	 */
	private ArrayList<OrderDetailField> columns = new ArrayList<OrderDetailField>();
	
	private BaseActivity activity;
	
	private TradeInformation tradeInfo;
	
	/**
	 * Decides the field set, the title, the button look and which dispatcher call onClick makes.
	 */
	private OrderConfirmAction mode;
	
	public enum OrderConfirmAction{
		NEW,
		MODIFY,
		CANCEL
	}

	/**
	 * requestFeature must run before setContentView, or Android throws. The decor background is
	 * made transparent so only the layout's own background shows. Back and outside touches cannot
	 * close the dialog, so only the two buttons end it. bindViews must come before setupMode,
	 * which uses summaryText and actionButton.
	 */
	public OrderConfirmDialog(BaseActivity context, TradeInformation tradeInfo, OrderConfirmAction mode){
		super(context);
		
		this.activity = context;
		this.tradeInfo = tradeInfo;
		this.mode = mode;
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.orderConfirmDialog);
		this.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		
		bindViews();
		setupMode();
		
	}
	
	/**
	 * Looks up the views. Both buttons send clicks to this dialog's onClick, which tells them
	 * apart by identity.
	 */
	private void bindViews(){
		summaryText = (AutoResizeTextView) this.findViewById(R.id.confirmSummaryText);
			
		rowContainer = (LinearLayout) this.findViewById(R.id.confirmRowContainer);
		
		dismissButton = (Button) this.findViewById(R.id.confirmDismissButton);
		dismissButton.setOnClickListener(this);
		
		actionButton = (Button) this.findViewById(R.id.confirmActionButton);
		actionButton.setOnClickListener(this);
	}
	
	/**
	 * Each mode reads its own integer-array resource of OrderDetailField codes. After the switch,
	 * the codes are mapped into columns and the rows are built.
	 */
	private void setupMode(){
		
		int[] orderDetailCodes = null;
		
		switch (mode) {
			
			case NEW:
				orderDetailCodes = activity.getResources().getIntArray(R.array.newOrderConfirmFields);
				
				summaryText.setFittedText(activity.getString(R.string.confirmOrderPrefix)+activity.getString(tradeInfo.getBuy()?R.string.buy:R.string.sell));
				
				// Looks up the same id as actionButton, so the text lands on that same button.
				Button actionButtonForNew = (Button) this.findViewById(R.id.confirmActionButton);
				actionButtonForNew.setText(tradeInfo.getBuy()?R.string.buy:R.string.sell);
				
				// The background comes from a theme attribute, so buy and sell colours follow the
				// active theme.
				if(tradeInfo.getBuy()){
					ViewStyler.setBackgroundRes(actionButton, activity, R.attr.buyButtonBackground);
				}else{
					ViewStyler.setBackgroundRes(actionButton, activity, R.attr.sellButtonBackground);
				}
				break;
			case MODIFY:
				orderDetailCodes = activity.getResources().getIntArray(R.array.modifyOrderConfirmFields);				
				
				summaryText.setText(R.string.confirmModifyTitle);
				
				Button actionButtonForModify = (Button) this.findViewById(R.id.confirmActionButton);
				actionButtonForModify.setText(R.string.confirm);
				
				ViewStyler.setBackgroundRes(actionButton, activity, R.attr.confirmButtonBackground);
			
				break;
			case CANCEL:
				orderDetailCodes = activity.getResources().getIntArray(R.array.cancelOrderConfirmFields);

				summaryText.setText(R.string.confirmCancelTitle);
				
				Button actionButtonForCancel = (Button) this.findViewById(R.id.confirmActionButton);
				actionButtonForCancel.setText(R.string.confirm);
				
				ViewStyler.setBackgroundRes(actionButton, activity, R.attr.confirmButtonBackground);
				break;
		}
		
		// Codes that fromCode cannot match return null and are skipped. For auction orders, the
		// amount row is left out here as well as in addRows.
		if(orderDetailCodes!=null){
			for(int i=0, s=orderDetailCodes.length; i<s; i++){
				OrderDetailField orderDetailField = OrderDetailField.fromCode(orderDetailCodes[i]);
				
				if(orderDetailField!=null){
					
					// Auction orders have no amount row
					if(tradeInfo.getOrderType() == OrderType.AUCTION_ORDER){
						if(orderDetailField==OrderDetailField.ORDER_AMOUNT){
							continue;
						}
					}
					
					columns.add(orderDetailField);
				}
				
				
			}
		}
		
		// Runs only after columns is complete, since addRows builds one row per entry.
		addRows();
	}
	
	/**
	 * Rebuilds the rows from columns. It drops the quantity-type rows for auction orders and shows
	 * the stop price only for stop-limit orders. Each row sits in its own try, so an exception
	 * while building one row, such as a null order type reaching equals, skips only that row.
	 */
	private void addRows(){
		
		this.rowContainer.removeAllViews();
		TextView title = null;
		
		
		for(OrderDetailField column : columns){
			try{
				// Because of the short-circuit &&, getOrderType() is only checked for the amount,
				// filled and remaining columns.
				if ((column == OrderDetailField.ORDER_AMOUNT ||
					 column == OrderDetailField.FILLED_QTY ||
					 column == OrderDetailField.REMAIN_QTY) && 
					tradeInfo.getOrderType().equals(OrderType.AUCTION_ORDER)){
					continue;
				}

				if (column == OrderDetailField.STOP_PRICE) {					
					if (!tradeInfo.getOrderType().equals(OrderType.STOP_LIMIT_ORDER)) {
						continue;
					}					
				}
				
				// With a null parent, the layout_ attributes on the row's root are not applied.
				// addView then gives the row default LinearLayout parameters.
				View view = activity.getLayoutInflater().inflate(R.layout.orderConfirmRow, null, false);
						
				//The title textview
				title = (AutoResizeTextView)view.findViewById(R.id.confirmRowTitle);
				
				//The value textview
				AutoResizeTextView value = (AutoResizeTextView)view.findViewById(R.id.confirmRowValue);
				
				setLabel(title, column);
				setValue(value, column);
				
				rowContainer.addView(view);
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * A null view is ignored. Each of the fourteen OrderDetailField values has its own label
	 * string.
	 */
	private void setLabel(TextView tv, OrderDetailField column){
		if(tv==null) return;
		
			switch(column){
				case ACCOUNT_ID:
					tv.setText(R.string.labelAccountId);
					break;
				case BUY_SELL:
					tv.setText(R.string.labelBuySell);
					break;
				case MARKET:
					tv.setText(R.string.labelMarket);
					break;
				case STOCK_CODE:
					tv.setText(R.string.labelStockCode);
					break;
				case STOCK_NAME:
					tv.setText(R.string.labelStockName);
					break;
				case ORDER_TYPE:
					tv.setText(R.string.labelOrderType);
					break;
				case ORDER_PRICE:
					tv.setText(R.string.labelOrderPrice);
					break;
				case ORDER_QTY:
					tv.setText(R.string.labelOrderQty);
					break;
				case ORDER_AMOUNT:
					tv.setText(R.string.labelOrderAmount);
					break;
				case NEW_ORDER_PRICE:
					tv.setText(R.string.labelNewOrderPrice);
					break;
				case NEW_ORDER_QTY:
					tv.setText(R.string.labelNewOrderQty);
					break;
				case FILLED_QTY:
					tv.setText(R.string.labelFilledQty);
					break;
				case REMAIN_QTY:
					tv.setText(R.string.labelRemainQty);
					break;					
				case STOP_PRICE:
					tv.setText(R.string.labelStopPrice);
					break;					
			}
	}
	
	/**
	 * Fills the value from a TradeInformation getter chosen per column. Any exception, such as a
	 * failed number parse, blanks the value. The price-type rows set no text at all when their
	 * source is empty or the rule excludes them, so the layout's default text stays.
	 */
	private void setValue(TextView tv, OrderDetailField column){
		if(tv==null) return;
		
		try{
			switch(column){
				case ACCOUNT_ID:
					// When the status text is empty, the dispatcher's account code for the current
					// trade region is shown instead.
					if(EmptyChecks.isEmpty(tradeInfo.getStatusText())){
						// Falls back to the dispatcher's account code for the current trade
						// region.
						tv.setText(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()));
					}else{
						tv.setText(tradeInfo.getStatusText());
					}
					break;	
				case BUY_SELL:
					tv.setText(tradeInfo.getBuy()?R.string.buy:R.string.sell);
					ViewStyler.setTextStyle(tv, activity, tradeInfo.getBuy()?R.attr.buyTextStyle:R.attr.sellTextStyle);
					break;
				case MARKET:
					// getStatus() is turned into a market code by MarketCodeConverter and then
					// into a display name.
					tv.setText(TradeDisplayHelper.getMarketName(activity, MarketCodeConverter.getInstance().toCode(tradeInfo.getStatus())));
					break;
				case STOCK_CODE:
					tv.setText(tradeInfo.getBatchNo());
					break;
				case STOCK_NAME:
					tv.setText(tradeInfo.getSubAccount());
					break;
				case ORDER_TYPE:
					tv.setText(OrderTextFormatter.getOrderTypeText(activity, tradeInfo.getOrderType()));
					break;
				case ORDER_PRICE:
					// Shown only for a non-empty getClient() on a non-auction order. When
					// getTradeNo() is empty, the text is just the formatted price; otherwise
					// getTradeNo(), a space, and the price.
					if(!EmptyChecks.isEmpty(tradeInfo.getClient()) && !tradeInfo.getOrderType().equals(OrderType.AUCTION_ORDER)){
						tv.setText(((EmptyChecks.isEmpty(tradeInfo.getTradeNo())) ? "" : tradeInfo.getTradeNo()+" ")
								+NumberFormatter.getInstance().formatString(
										MarketCodeConverter.getInstance().toCode(tradeInfo.getStatus()),
										MarketType.STOCK,
										DataField.PRICE,
										tradeInfo.getClient()));
					}
					break;
				case ORDER_QTY:
					// Scale 0 formats the quantity with no decimal places. An empty source gives
					// an empty string.
					tv.setText(EmptyChecks.isEmpty(tradeInfo.getAccount())?"":NumberFormatter.getInstance().formatWithScale(tradeInfo.getAccount(), 0));
					break;
				case ORDER_AMOUNT:
					
					// The amount is getClient() times getAccount(), both parsed as doubles. For
					// example, "10.5" and "200" give 2100.0, which is passed as "2100.0" and
					// formatted as a PRICE. Text that is not a number throws and is blanked by the
					// catch.
					if(!EmptyChecks.isEmpty(tradeInfo.getAccount()) && !EmptyChecks.isEmpty(tradeInfo.getClient())){
						tv.setText(NumberFormatter.getInstance().formatString(
									MarketCodeConverter.getInstance().toCode(tradeInfo.getStatus()),
									MarketType.STOCK,
									DataField.PRICE,String.valueOf(Double.valueOf(tradeInfo.getClient())*Double.valueOf(tradeInfo.getAccount()))));
					}else{
						tv.setText("");
					}
					break;
				case NEW_ORDER_PRICE:
					// Same prefix and formatting rule as ORDER_PRICE, but the new price comes from
					// getTax().
					if(!EmptyChecks.isEmpty(tradeInfo.getTax()) && !tradeInfo.getOrderType().equals(OrderType.AUCTION_ORDER)){
						tv.setText(((EmptyChecks.isEmpty(tradeInfo.getTradeNo())) ? "" : tradeInfo.getTradeNo()+" ")
								+NumberFormatter.getInstance().formatString(
										MarketCodeConverter.getInstance().toCode(tradeInfo.getStatus()),
										MarketType.STOCK,
										DataField.PRICE,
										tradeInfo.getTax()));
					}
					break;
				case NEW_ORDER_QTY:
					// The new quantity comes from getCommission() and the filled quantity from
					// getVolume(), both at scale 0.
					tv.setText(EmptyChecks.isEmpty(tradeInfo.getCommission())?"":NumberFormatter.getInstance().formatWithScale(tradeInfo.getCommission(), 0));
					break;
				case FILLED_QTY:
					tv.setText(EmptyChecks.isEmpty(tradeInfo.getVolume())?"":NumberFormatter.getInstance().formatWithScale(tradeInfo.getVolume(), 0));
					break;
				case REMAIN_QTY:
					// The remaining quantity comes from getPrice(), formatted at scale 0.
					tv.setText(EmptyChecks.isEmpty(tradeInfo.getPrice())?"":NumberFormatter.getInstance().formatWithScale(tradeInfo.getPrice(), 0));
					break;
				case STOP_PRICE:
					// The stop price comes from getProduct() and is shown only for stop-limit
					// orders, with the same prefix rule.
					if(!EmptyChecks.isEmpty(tradeInfo.getProduct()) && tradeInfo.getOrderType().equals(OrderType.STOP_LIMIT_ORDER)){
						tv.setText(((EmptyChecks.isEmpty(tradeInfo.getTradeNo())) ? "" : tradeInfo.getTradeNo()+" ")
									+NumberFormatter.getInstance().formatString(
											MarketCodeConverter.getInstance().toCode(tradeInfo.getStatus()),
											MarketType.STOCK,
											DataField.PRICE,				
											tradeInfo.getProduct()));
					}
					break;
					
				
				}
		}catch(Exception e){
			tv.setText("");
		}
		
	}

	/**
	 * The dismiss button only closes the dialog. The action button starts the activity's loading
	 * indicator, makes one dispatcher call for the mode, and closes the dialog right after that
	 * call returns.
	 */
	@Override
	public void onClick (View view){
		if(view.equals(dismissButton)){
			dismiss();
		}else if(view.equals(actionButton)){
			activity.showLoading();
			switch(mode){
				case NEW:
					// The two branches differ only in the buy flag. Both pass the same getters
					// setValue showed as code, price, quantity and stop price, plus the region's
					// broker status and an empty string.
					if(tradeInfo.getBuy()){
						TradeDispatcher.getInstance().placeNewOrder(
								AppSettings.getInstance().getTradeRegion(), 
								tradeInfo.getStatus(), 
								tradeInfo.getBatchNo(), 
								true, 
								tradeInfo.getClient(), 
								tradeInfo.getAccount(), 
								tradeInfo.getOrderType(), 
								tradeInfo.getProduct(), 
								TradeDispatcher.getInstance().getBrokerStatus(AppSettings.getInstance().getTradeRegion()),
								"");
					}else{
						TradeDispatcher.getInstance().placeNewOrder(
								AppSettings.getInstance().getTradeRegion(),  
								tradeInfo.getStatus(),
								tradeInfo.getBatchNo(), 
								false,
								tradeInfo.getClient(), 
								tradeInfo.getAccount(), 
								tradeInfo.getOrderType(), 
								tradeInfo.getProduct(), 
								TradeDispatcher.getInstance().getBrokerStatus(AppSettings.getInstance().getTradeRegion()),
								"");
					}
					break;
				case MODIFY:
					// Passes the order reference with getTax() and getCommission(), the values
					// shown as the new price and new quantity.
					TradeDispatcher.getInstance().modifyOrder(
							AppSettings.getInstance().getTradeRegion(), 
							tradeInfo.getReference(), 
							tradeInfo.getTax(), 
							tradeInfo.getCommission(), 
							TradeDispatcher.getInstance().getBrokerStatus(AppSettings.getInstance().getTradeRegion()),
							"");
					break;
				case CANCEL:
					// Only the order reference is needed to cancel.
					TradeDispatcher.getInstance().cancelOrder(
							AppSettings.getInstance().getTradeRegion(), 
							tradeInfo.getReference(), 
							TradeDispatcher.getInstance().getBrokerStatus(AppSettings.getInstance().getTradeRegion()),
							"");
					break;
			}
			dismiss();
		}
	}

}
