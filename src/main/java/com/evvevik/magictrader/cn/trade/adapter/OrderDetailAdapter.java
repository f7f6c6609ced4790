/*
 * Turns one order record into labelled rows for an Android list that shows the order's details.
 * The constructor walks the item ids in the orderDetailItems resource array, and addItem appends a
 * value and a title for each one, so the rows appear in that array's order. During the same walk
 * it notes the position of the buy/sell row and of any reject-reason rows, and getView uses these
 * to choose text style and line wrapping. Timestamps are reformatted by formatTime, and prices go
 * through NumberFormatter, with the raw text kept when formatting fails.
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
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.OrderStatus;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.display.TradeDisplayHelper;
import com.evvevik.magictrader.cn.trade.field.OrderItemId;
import com.evvevik.magictrader.cn.trade.field.OrderTextFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class OrderDetailAdapter extends BaseAdapter {

	/**
	 * Parallel lists: entry i of titles labels entry i of values, so getCount and getView index
	 * both with the same position.
	 */
	private ArrayList<String> values = new ArrayList<String>();
	private ArrayList<String> titles = new ArrayList<String>();
	
	private BaseActivity activity;
	private OrderRecord record;
	/**
	 * Position of the buy/sell row, or -1 when the resource array has no such item; -1 never
	 * equals a list position, so then no row is highlighted.
	 */
	private int highlightedRow = -1;
	/**
	 * Positions of reject-reason rows, which getView lets wrap over several lines.
	 */
	private HashSet<Integer> errorRows = new HashSet<Integer>();
	/**
	 * Parses the raw 14-digit timestamps held on the record; displayTimeFormat renders the parsed
	 * Date for display.
	 */
	private SimpleDateFormat rawTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	private SimpleDateFormat displayTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public OrderDetailAdapter(BaseActivity activity, OrderRecord record) {
		this.activity = activity;
		this.record = record;
		values.clear();
		titles.clear();
		
		int index = 0;
		// Each id from the orderDetailItems resource becomes a row, in array order. index advances
		// once per entry, so the positions stored below match list positions only while every
		// earlier entry has added a row.
		for (int itemId : activity.getResources().getIntArray(R.array.orderDetailItems)) {
			addItem(OrderItemId.fromCode(itemId));
			
			if (itemId == OrderItemId.ITEM_ID_BUY_SELL.getCode()) {
				highlightedRow = index;
			}
			
			if (itemId == OrderItemId.ITEM_ID_REJECT_REASON.getCode()) {
				errorRows.add(index);
			}
			
			index++;
		}
	}

	/**
	 * Appends the value and the title for one item id as a pair, so the two lists always stay the
	 * same length; an id with no case adds nothing to either.
	 */
	private void addItem(OrderItemId itemId) {
		switch (itemId) {
		case ITEM_ID_STOCK_CODE:
			values.add(record.getTradeDate());
			titles.add(activity.getString(R.string.stockCodeTitle));
			break;
		case ITEM_ID_STOCK_NAME:
			values.add(record.getMarket());
			titles.add(activity.getString(R.string.stockNameTitle));			
			break;
		case ITEM_ID_BUY_SELL:
			// Shows the buy label when the record's buy flag is true and the sell label otherwise.
			values.add(record.getBuy() ? activity.getString(R.string.buyLabel) : activity.getString(R.string.sellLabel));
			titles.add(activity.getString(R.string.buySellTitle));
			break;
		case ITEM_ID_MARKET:
			values.add(TradeDisplayHelper.getMarketName(activity,
					MarketCodeConverter.getInstance().fromCode(record.getCategory())));
			titles.add(activity.getString(R.string.marketTitle));
			break;
		case ITEM_ID_CURRENCY:
			values.add(record.getCurrency());
			titles.add(activity.getString(R.string.currencyTitle));
			break;
		case ITEM_ID_ORDER_QTY:
			values.add(record.getAvgPrice());
			titles.add(activity.getString(R.string.orderQtyTitle));
			break;
		case ITEM_ID_ORDER_PRICE:
			// The price text gets the currency code and a space in front only when the currency is
			// non-empty and the trade region is AYERS; otherwise it is the formatted number alone.
			if (!EmptyChecks.isEmpty(record.getCurrency())
					&& BrokerType.AYERS.equals(AppSettings.getInstance().getTradeRegion())) {
				
				try {
					values.add(String.format("%s %s", record.getCurrency(), 
							NumberFormatter.getInstance().formatString(MarketCodeConverter.getInstance().fromCode(record.getCategory()),
									MarketType.STOCK, DataField.PRICE, record.getFilledQty())));
				} catch (Exception e) {
					values.add(String.format("%s %s", record.getCurrency(), record.getFilledQty()));
				}
			} else {
				
				try {
					values.add(String.format("%s", 
							NumberFormatter.getInstance().formatString(MarketCodeConverter.getInstance().fromCode(record.getCategory()),
									MarketType.STOCK, DataField.PRICE, record.getFilledQty())));
				} catch (Exception e) {
					values.add(String.format("%s", record.getFilledQty()));
				}
				
			}
			titles.add(activity.getString(R.string.orderPriceTitle));
			break;
		case ITEM_ID_ORDER_TYPE:
			// Without an order type, the row falls back to the record's validity text.
			if (record.getOrderType() != null) {
				values.add(OrderTextFormatter.formatOrderType(activity, record.getOrderType()));
			} else {
				
				values.add(record.getValidity());
			}
			titles.add(activity.getString(R.string.orderTypeTitle));
			break;
		case ITEM_ID_FILLED_QTY:
			values.add(record.getSymbol());
			titles.add(activity.getString(R.string.filledQtyTitle));
			break;
		case ITEM_ID_FILLED_PRICE:
			try {
				// Formatted as a price for the record's market; on any exception the unformatted
				// string is kept.
				values.add(NumberFormatter.getInstance().formatString(MarketCodeConverter.getInstance().fromCode(record.getCategory()),
						MarketType.STOCK, DataField.PRICE, record.getAccountNo()));
			} catch (Exception e) {
			
				values.add(record.getAccountNo());
			}
			titles.add(activity.getString(R.string.filledPriceTitle));
			break;
		case ITEM_ID_OUTSTAND_QTY:
			values.add(record.getRemark());
			titles.add(activity.getString(R.string.outstandQtyTitle));
			break;
		case ITEM_ID_ORDER_ID:
			values.add(record.getQuantity());
			titles.add(activity.getString(R.string.orderIdTitle));
			break;
		case ITEM_ID_ORDER_CHANNEL:
			values.add(record.getCustomerName());
			titles.add(activity.getString(R.string.orderChannelTitle));
			break;
		case ITEM_ID_ORDER_UPDATE_TIME:
			// A timestamp that fails to parse shows as an empty string (see formatTime).
			values.add(formatTime(record.getChannel()));
			titles.add(activity.getString(R.string.orderUpdateTimeTitle));			
			break;
		case ITEM_ID_ACCOUNT_ID:
			values.add(record.getRemainingQty());
			titles.add(activity.getString(R.string.accountIdTitle));
			break;
		case ITEM_ID_ORDER_STATUS:
			values.add(toStatusText(record.getPriceType()));
			titles.add(activity.getString(R.string.orderStatusTitle));
			break;
		case ITEM_ID_REJECT_REASON:
			values.add(record.getTerminal());
			titles.add(activity.getString(R.string.rejectReasonTitle));			
			break;			
		case ITEM_ID_ORDER_CREATE_TIME:
			values.add(formatTime(record.getPrice()));
			titles.add(activity.getString(R.string.orderCreateTimeTitle));
			break;
		default:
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

	/**
	 * Reuses convertView when the list passes one in and inflates orderDetailRow only for a new
	 * row; the title and the value come from the same position in both lists.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			
			LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.orderDetailRow, null);
		}
		
		((TextView) convertView.findViewById(R.id.detailTitleText)).setText(titles.get(position));
		((TextView) convertView.findViewById(R.id.detailValueText)).setText(values.get(position));
		
		// Every branch sets both the text style and the single-line flag, because a recycled view
		// still carries whatever its previous row set. The buy/sell row takes the buy or sell
		// style from the record's flag, reject-reason rows wrap, and all other rows are normal and
		// single-line.
		if (position == highlightedRow)  {
			
			if (record.getBuy()) {
				
				ViewStyler.setTextStyle((TextView) convertView.findViewById(R.id.detailValueText),
						activity, R.attr.buyTextStyle);
			} else {
				
				ViewStyler.setTextStyle((TextView) convertView.findViewById(R.id.detailValueText),
						activity, R.attr.sellTextStyle);
			}
			((TextView) convertView.findViewById(R.id.detailValueText)).setSingleLine(true);
			
		} else if (errorRows.contains(position)) {
			
			ViewStyler.setTextStyle((TextView) convertView.findViewById(R.id.detailValueText),
					activity, R.attr.normalTextStyle);
			
			((TextView) convertView.findViewById(R.id.detailValueText)).setSingleLine(false);
		} else {
			
			ViewStyler.setTextStyle((TextView) convertView.findViewById(R.id.detailValueText),
					activity, R.attr.normalTextStyle);
			
			((TextView) convertView.findViewById(R.id.detailValueText)).setSingleLine(true);
		}
		
		return convertView;
	}

	/**
	 * Delegates to OrderTextFormatter.formatStatusText for the status label shown in the detail
	 * list.
	 */
	private String toStatusText(OrderStatus status) {
		return OrderTextFormatter.formatStatusText(activity, status);
	}
	
	/**
	 * Converts a yyyyMMddHHmmss string to yyyy-MM-dd HH:mm:ss. A ParseException is printed and
	 * yields an empty string, so a bad timestamp leaves the value cell blank instead of stopping
	 * the list from building.
	 */
	private String formatTime(String timestamp) {
		try {
			Date dt = rawTimeFormat.parse(timestamp);
			return displayTimeFormat.format(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return "";
	}

}
