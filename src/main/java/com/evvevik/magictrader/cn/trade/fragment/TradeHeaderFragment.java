/*
 * Builds the trade screen header, with a title, a back button and a search button. The title text,
 * and whether search is shown, are picked once at view creation from the TRADE_FRAGMENT_ID
 * argument. Clicks go to onClick, which moves between screens through BackPageStack: back pops a
 * page, and search pushes the current page before opening stock search. The header registers no
 * receivers.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.cwsi.cn.mtrader.activity.R;

public class TradeHeaderFragment extends TradeMessageFragment implements View.OnClickListener {
	
	RelativeLayout headerLayout;
	
	TextView titleView;
	
	ImageView navButton;
	ImageView searchButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance){
		View v = inflater.inflate(R.layout.trade_header, container, false);
		
		navButton = (ImageView) v.findViewById(R.id.header_back_button);
		navButton.setOnClickListener(this);
		
		searchButton = (ImageView) v.findViewById(R.id.header_search_button);
		searchButton.setOnClickListener(this);
		
		titleView = (TextView) v.findViewById(R.id.header_title);
		headerLayout = (RelativeLayout) v.findViewById(R.id.header_layout);
		
		// initTitle must run after titleView and searchButton are looked up, since it writes to
		// both.
		initTitle();
		return v;
	}
	
	private void initTitle() {
		
		// Search starts hidden and only the cash position case shows it. A missing or unknown id
		// leaves the title as laid out and search hidden.
		searchButton.setVisibility(View.GONE);
		
		if (getArguments() == null || getArguments().getSerializable("TRADE_FRAGMENT_ID") == null) {
			return;
		}
		
		FragmentId id = (FragmentId) getArguments().getSerializable("TRADE_FRAGMENT_ID");
		
		switch (id) {
		case TRADE_CASH_POSITION:
			titleView.setText(R.string.title_cash_position);
			searchButton.setVisibility(View.VISIBLE);
			break;
			
		case TRADE_POSITION:
			titleView.setText(R.string.title_position);
			break;
			
		case TRADE_TODAY_ORDER:
		// Today's orders and quote order history share one title.
		case TRADE_QUOTE_ORDER_HISTORY:
			titleView.setText(R.string.title_today_order);
			break;
				
		case TRADE_ORDER_HISTORY:
			titleView.setText(R.string.title_order_history);
			break;
			
		case TRADE_TRANSACTION_HISTORY:
			titleView.setText(R.string.title_transaction_history);
			break;
			
		case TRADE_TRADE_SUMMARY:
			titleView.setText(R.string.title_trade_summary);
			break;
			
		case TRADE_ORDER_DETAIL:
			titleView.setText(R.string.title_order_detail);
			break;
			
		case TRADE_ORDER_HISTORY_DETAIL:
			titleView.setText(R.string.title_order_history_detail);
			break;
			
		case TRADE_TRANSACTION_HISTORY_DETAIL:
			titleView.setText(R.string.title_transaction_history_detail);
			break;
		
		case TRADE_MONEY_FLOW_RECORD:
			titleView.setText(R.string.title_money_flow_record);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public FragmentId getFragmentId() {
		return FragmentId.TRADE_HEADER_TITLE;
	}
	
	@Override
	public void registerReceivers() {
	}
	
	@Override
	public void unregisterReceivers() {
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onChildFragmentSwitch(FragmentId fragmentId, Bundle arguments) {
		
	}
	
	@Override
	public void onClick(View v) {
		if (v == navButton) {
			// Java evaluates arguments left to right, so the previous page is read before popPage
			// changes the stack.
			getParentActivity().switchScreen(BackPageStack.peekPreviousPage(getParentActivity()), 
					BackPageStack.popPage(getParentActivity()));
			return;
		}
		
		if (v == searchButton) {
			// Pushing the current page first lets a later back press return here from stock
			// search.
			getParentActivity().switchScreen(ScreenName.STOCK_SEARCH, BackPageStack.pushCurrentPage(getParentActivity()));
			return;
		}
	}

}
