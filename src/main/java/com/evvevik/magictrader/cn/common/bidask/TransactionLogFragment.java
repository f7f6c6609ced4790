/*
 * Shows a stock's recent trades as a fixed number of rows inside a grid, each with time, price,
 * quantity and a side icon. onCreateView reads the stock code, market and row mode from the
 * fragment arguments. onResume sends a streaming command for that code and rebuilds the rows, and
 * onPause sends the matching command with the same type byte and code. Updates arrive through
 * onMessage, which works once registerReceivers has added this listener to ListenerHub; each
 * update is posted to the handler, cached in logData and written into the rows by fillRows. onData
 * swaps the row mode, which clears the rows, recreates them and refills them from the cached
 * update.
 */
package com.evvevik.magictrader.cn.common.bidask;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.chart.model2.Quote;
import com.evvevik.feed.message.OrderBookUpdate;
import com.evvevik.magictrader.cn.common.R;
import com.evvevik.magictrader.cn.common.callback.DataCallback;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.DisplayMode;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.stream.listener.HistoryListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class TransactionLogFragment extends BaseFragment implements HistoryListener, DataCallback
{
	@Override
	public FragmentId getFragmentId()
	{
		return FragmentId.TRANSACTION_LOG_FRAGMENT;
	}

	/**
	 * Decides how many rows rebuildRows creates; it stays at ten rows unless the arguments or
	 * onData supply another mode.
	 */
	private DisplayMode logMode = DisplayMode.TRAN_LOG_MODE_TEN_ROW;
	/**
	 * Latest update, kept so rebuildRows can refill freshly created rows without waiting for the
	 * next message.
	 */
	private OrderBookUpdate logData = null;
	/**
	 * Row views in display order; fillRows writes the n-th trade into the n-th entry, so the
	 * list's size caps how many trades are shown.
	 */
	private ArrayList<View> rowViews =  null;
	/**
	 * Reference price for coloring; the default of -1 keeps fillRows from calling highlightPrices
	 * until a positive value is set.
	 */
	private float priceThreshold = -1f;

	private String stockCode = "";
	private Market market = Market.HKEX;
	/**
	 * Sent with both the subscribe command in onResume and the unsubscribe command in onPause, so
	 * the two stay paired.
	 */
	private byte dataType = 23;

	GridLayout gridLayout;
	LinearLayout headerLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceB)
	{
		View view = inflater.inflate(R.layout.fragment_transaction_log, container, false);
	    
	    gridLayout = (GridLayout) view.findViewById(R.id.transaction_log_grid);
	    headerLayout = (LinearLayout) view.findViewById(R.id.transaction_log_header);
		// Arguments are read only when a non-empty stock code is present; otherwise the defaults
		// stay (empty code, HKEX, ten rows) and onResume sends no command.
		if (getArguments() != null)
		{
		    if(!getArguments().getString("DETAILSQUOTE_NUM", "").equals(""))
		    {
		        market = (Market)getArguments().getSerializable("DETAILSQUOTE_MAKRET");
                stockCode = getArguments().getString("DETAILSQUOTE_NUM");
		    
    		    logMode = (DisplayMode) getArguments().getSerializable("TRANSLOG_MODE");
    		    
    		    // A missing or UNKNOWN mode falls back to ten rows, so rebuildRows has a case that
    		    // creates rows.
    		    if (logMode == null
    		            || logMode == DisplayMode.UNKNOWN)
    		    {
    		        logMode = DisplayMode.TRAN_LOG_MODE_TEN_ROW;
    		    }
	        }
        }

		
		// Created here, before the first onResume, because rebuildRows and fillRows both work on
		// this list.
		rowViews = new ArrayList<View>();

		return view;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		// Integer.valueOf turns the code into the int the command takes, so "00700" is sent as
		// 700; a non-numeric code throws NumberFormatException and the command is skipped.
		if (!EmptyChecks.isEmpty(stockCode)) {
			try {
				CommandSender.getInstance().sendIntShortCommand(
						(byte) 2,
						dataType,
						Integer.valueOf(stockCode),
						(short) 20
				);
			} catch (ConnectionNotExistException nonEx) {
				// With no connection the command is not sent and reconnectStreaming is called
				// instead; the rows are still rebuilt below.
				nonEx.printStackTrace();
				reconnectStreaming();
			} catch (NumberFormatException eNumberEx) {
				// stock code is not numeric, nothing to subscribe
			}
		}

		// Rebuilt on each resume so the rows match the current mode and show the cached update.
		rebuildRows();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();

		if (!EmptyChecks.isEmpty(stockCode))
		{
			try {
				CommandSender.getInstance().sendIntCommand(
						(byte) 2,
						dataType,
						Integer.valueOf(stockCode)
				);
			} catch (ConnectionNotExistException noEx) {
				noEx.printStackTrace();
				reconnectStreaming();
			} catch (NumberFormatException eNumberEx) {
				// stock code is not numeric, nothing to unsubscribe
			}
		}
	}

	public void setPriceThreshold(final float priceThreshold) {
		this.priceThreshold = priceThreshold;
	}

	public void setLogData(final OrderBookUpdate transactionLog) {
		logData = transactionLog;
		// Writes the update into the existing rows right away; the number of rows does not change
		// here.
		fillRows(transactionLog, rowViews);
	}

	/**
	 * Inflates rowCount item views into a one-column grid, placing view i at grid row i with full
	 * width, and appends each to rowViews in the same order; rebuildRows clears first so the grid
	 * holds only these rows.
	 */
	private void createRows(final int rowCount) {
		gridLayout.setColumnCount(1);
		gridLayout.setRowCount(rowCount);

		for (int row = 0; row < rowCount; row++)
		{
            View viewRow = getParentActivity().getLayoutInflater().inflate(R.layout.item_transaction_log, null, false);

			GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
			layoutParams.columnSpec = GridLayout.spec(0, 1);
			layoutParams.rowSpec = GridLayout.spec(row, 1);
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			viewRow.setLayoutParams(layoutParams);
			gridLayout.addView(viewRow);
			rowViews.add(viewRow);
		}
	}

	/**
	 * Colors each row's price text against priceThreshold: below it gets priceDownColor, above
	 * priceUpColor, equal priceUnchangedColor. With a threshold of 10.5, a row showing 10.40 takes
	 * the down color and 10.60 the up color. Text that Float.valueOf cannot parse throws, and that
	 * row keeps its current style.
	 */
	private void highlightPrices(final ArrayList<View> rowViews) {
		if (rowViews == null) return;

		for (View rowView : rowViews) {
			try {
                TextView txtPrice = (TextView) rowView.findViewById(R.id.txt_price);
				if (!EmptyChecks.isEmpty(txtPrice)) {
					float price = Float.valueOf(txtPrice.getText().toString());
					if (price < priceThreshold) {
						ViewStyler.setTextStyle(txtPrice, getParentActivity(), R.attr.priceDownColor);
					} else if (price > priceThreshold) {
						ViewStyler.setTextStyle(txtPrice, getParentActivity(), R.attr.priceUpColor);
					} else {
						ViewStyler.setTextStyle(txtPrice, getParentActivity(), R.attr.priceUnchangedColor);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Walks the update's items in the map's iteration order and writes one item per row until
	 * either the items or the rows run out; items beyond the row count are not shown.
	 */
	private void fillRows(final OrderBookUpdate transactionLog, final ArrayList<View> rowViews) {
		if (transactionLog == null) return;
		if(transactionLog.getItemsByKey() == null) return;

		Iterator<Quote> lineIterator = transactionLog.getItemsByKey().values().iterator();
		for (int i = 0; lineIterator.hasNext() && i < rowViews.size(); i++) {
			LinearLayout layout = (LinearLayout)rowViews.get(i).findViewById(R.id.transaction_log_row);

            TextView txtTime = (TextView) layout.findViewById(R.id.txt_time);
            TextView txtPrice = (TextView) layout.findViewById(R.id.txt_price);
            TextView txtQty = (TextView) layout.findViewById(R.id.txt_qty);
            ImageView txtIcon = (ImageView) layout.findViewById(R.id.img_side);

			Quote line = lineIterator.next();

			// the time is delivered as a number in HHmmssSSS form
			SimpleDateFormat sdf = new SimpleDateFormat("HHmmssSSS");					
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");

			String dateString;
			try
			{
				// The time column comes from getBidSize(), zero-padded to nine digits so it fits
				// the pattern: 93015250 becomes "093015250", parses as 09:30:15.250 and shows as
				// "09:30:15". If parsing fails, the raw number is shown.
				dateString = sdf2.format(sdf.parse(String.format("%09d", line.getBidSize())));
			}
			catch (Exception ex)
			{
				dateString = String.valueOf(line.getBidSize());
			}

			txtTime.setText(dateString);
			// Price comes from getPrice and quantity from getTimestamp; both are formatted for the
			// stock's market through NumberFormatter.
			txtPrice.setText(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(line.getPrice())));
			txtQty.setText(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.TRANSACTION_LOG_QTY, String.valueOf(line.getTimestamp())));
			try
			{
                // Status 'B' shows the bid icon, 'A' the ask icon, and any other value the neutral
                // icon; if resolving the drawable fails, the icon already in the row stays.
                if(line.getStatus() == 'B')
                    txtIcon.setImageDrawable(getParentActivity().getThemeResolver().getDrawable(R.attr.bidTradeIcon));
                else if(line.getStatus() == 'A')
                    txtIcon.setImageDrawable(getParentActivity().getThemeResolver().getDrawable(R.attr.askTradeIcon));
                else
                    txtIcon.setImageDrawable(getParentActivity().getThemeResolver().getDrawable(R.attr.neutralTradeIcon));
			}catch(Exception ex){}
		}

		// Coloring runs after every fill, but only once a positive threshold has been set.
		if (priceThreshold > 0f) {
			highlightPrices(this.rowViews);
		}
	}
	/**
	 * Empties both the grid and rowViews so the list does not point at views that are no longer
	 * shown; the null checks let it run before onCreateView.
	 */
	public void clearRows(){
		if(gridLayout != null)
		    gridLayout.removeAllViews();
		if(rowViews != null)
		    rowViews.clear();
	}

	/**
	 * TRAN_LOG_MODE_FIVE_ROW gives five rows, so at most five trades appear; a mode outside these
	 * four cases creates no rows, and fillRows then writes nothing.
	 */
	private void rebuildRows() {
		clearRows();

		switch (logMode) {
			case TRAN_LOG_MODE_THREE_ROW:
				createRows(3);
				break;
			case TRAN_LOG_MODE_FIVE_ROW:
				createRows(5);
				break;
			case TRAN_LOG_MODE_TEN_ROW:
				createRows(10);
				break;
			case TRAN_LOG_MODE_TWENTY_ROW:
				createRows(20);
				break;
		}

		fillRows(logData, rowViews);
	}

	@Override
	public void registerReceivers() {
		ListenerHub.getInstance().addListener(this);
	}

	@Override
	public void unregisterReceivers() {
		ListenerHub.getInstance().removeListener(this);
	}

	@Override
	public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
		return;
	}
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

    }
   

	@Override
	public void onData(DisplayMode obj) {
		// Replaces the mode and rebuilds and refills the rows straight away from the cached
		// update.
		this.logMode = obj;
		rebuildRows();
	}

	@Override
	public void onMessage(final OrderBookUpdate obj) {

		// Posted to the handler so the views are updated from the handler's thread rather than
		// from the thread that delivered the message.
		handler.post(new Runnable() {
			@Override
			public void run() {
				setLogData(obj);
			}
		});

	}
}
