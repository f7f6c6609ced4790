/*
 * Turns one executed trade record into a two-column list of label and value rows for a ListView.
 * The constructor walks the integer codes in the executedTradeItems resource array and, through
 * addItem, appends one label and one value for each code that has a case, so row order follows
 * that array. getView binds a row by position and styles the value text, coloring the buy/sell row
 * by the trade side. Prices and amounts are formatted for the record's market, and timestamps are
 * rewritten for display.
 */
package com.evvevik.magictrader.cn.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeRecord;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.field.OrderItemId;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ExecutedTradeDetailAdapter extends BaseAdapter{
	
	private BaseActivity activity;
	/**
	 * values and labels are parallel lists, so entry i of each belongs to row i.
	 */
	private ArrayList<String> values = new ArrayList<String>();
	private ArrayList<String> labels = new ArrayList<String>();
	// Row whose value is colored by the trade side
	private int buySellIndex = -1;
	
	private ExecutedTradeRecord record;
	/**
	 * Timestamps arrive as 14 digits running from year to second, and are shown time first, then
	 * day/month/year.
	 */
	private SimpleDateFormat parseFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	private SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy");
	
	public ExecutedTradeDetailAdapter(BaseActivity activity, ExecutedTradeRecord record) {
		this.activity = activity;
		this.record = record;
		
		values.clear();
		labels.clear();
		
		// index counts every code in array order, so buySellIndex becomes the position of the
		// buy/sell code. For example, codes for order id, stock code and buy/sell give 2. Without
		// that code it stays -1 and no row gets side coloring.
		int index = 0;
		for (int code : activity.getResources().getIntArray(R.array.executedTradeItems)){
			addItem(OrderItemId.fromCode(code), record);
			if ( code == OrderItemId.ITEM_ID_BUY_SELL.getCode() ){
				buySellIndex = index;
			}
			index++;
		}
		
	}
	
	/**
	 * Each case adds exactly one value and one label, which keeps the two lists aligned. An id
	 * without a case adds nothing.
	 */
	private void addItem(OrderItemId id, ExecutedTradeRecord record){
		switch(id){
		case ITEM_ID_ACCOUNT_ID:
			// The account code comes from the dispatcher for the current trade region, not from
			// the record.
			values.add(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()));
			labels.add(activity.getString(R.string.accountIdLabel));
			break;
		case ITEM_ID_ORDER_ID:
			values.add(record.getOrderId());
			labels.add(activity.getString(R.string.orderIdLabel));
			break;
		case ITEM_ID_STOCK_CODE:
			values.add(record.getStockCode());
			labels.add(activity.getString(R.string.stockCodeLabel));
			break;
		case ITEM_ID_STOCK_NAME:
			values.add(record.getStockName());
			labels.add(activity.getString(R.string.stockNameLabel));
			break;
		case ITEM_ID_BUY_SELL:
			values.add(record.isBuy() ? activity.getString(R.string.buyText) : activity.getString(R.string.sellText));
			labels.add(activity.getString(R.string.buySellLabel));
			break;
		case ITEM_ID_ORDER_UPDATE_TIME:
			values.add(formatTime(record.getUpdateTime()));
			labels.add(activity.getString(R.string.updateTimeLabel));
			break;
		case ITEM_ID_ORDER_CREATE_TIME:
			values.add(formatTime(record.getCreateTime()));
			labels.add(activity.getString(R.string.createTimeLabel));
			break;
		case ITEM_ID_CURRENCY:
			values.add(record.getCurrency());
			labels.add(activity.getString(R.string.currencyLabel));
			break;
		case ITEM_ID_FILLED_PRICE:
			// If the market code cannot be converted or the value cannot be formatted, the
			// exception is thrown before add runs. The catch then adds the raw string, so the row
			// count stays the same.
			try{
				values.add( NumberFormatter.getInstance().formatString(MarketCodeConverter.getInstance().fromCode(record.getMarketCode()), MarketType.STOCK, DataField.PRICE,  record.getFilledPrice() ) );
			}
			catch(Exception e){
				values.add(record.getFilledPrice());
			}
			labels.add(activity.getString(R.string.filledPriceLabel));
			break;
		case ITEM_ID_FILLED_QTY:
			values.add(record.getFilledQty());
			labels.add(activity.getString(R.string.filledQtyLabel));
			break;
		case ITEM_ID_AMOUNT:
			// Amounts use the same price formatting rules and the same raw-string fallback as the
			// filled price.
			try{
				values.add( NumberFormatter.getInstance().formatString(MarketCodeConverter.getInstance().fromCode(record.getMarketCode()), MarketType.STOCK, DataField.PRICE,  record.getAmount() ) );
			}
			catch(Exception e){
				values.add(record.getAmount());
			}
			labels.add(activity.getString(R.string.amountLabel));
			break;
		}
	}
	
	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		if ( v == null ){
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.executedTradeRow, null);
		}
		
		((TextView)v.findViewById(R.id.rowLabel)).setText(labels.get(position));
		((TextView)v.findViewById(R.id.rowValue)).setText(values.get(position));
		
		// The value style is set on every bind because a recycled view may still carry the buy or
		// sell style from an earlier row.
		if( position == buySellIndex ){
			if( record.isBuy() ){
				ViewStyler.setTextStyle( (TextView)v.findViewById(R.id.rowValue), activity, R.attr.buyTextStyle );
			}
			else{
				ViewStyler.setTextStyle( (TextView)v.findViewById(R.id.rowValue), activity, R.attr.sellTextStyle );
			}
		}
		else{
			ViewStyler.setTextStyle( (TextView)v.findViewById(R.id.rowValue), activity, R.attr.valueTextStyle );
		}
		
		return v;
	}
	
	// Converts a yyyyMMddHHmmss timestamp for display; empty when it can't be parsed
	private String formatTime( String time ){
		String result = "";
		try {
			Date date = parseFormat.parse( time );
			result = displayFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

}
