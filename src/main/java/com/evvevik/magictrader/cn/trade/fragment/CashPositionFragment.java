/*
 * Shows the account's cash position. The view is headed by the trade region's account code and
 * lists quote entries through a StockQuoteAdapter. Market and exchange come from the fragment
 * arguments, and onResume hands the exchange to TradeDispatcher for the region. registerReceivers
 * and unregisterReceivers add and remove this fragment as that region's quote update listener.
 * Results arrive in onResult and are moved onto the handler before they touch the adapter or open
 * a dialog.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeItemBase;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeSet;
import com.evvevik.magictrader.cn.common.trade.callback.HResultListener;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.adapter.StockQuoteAdapter;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class CashPositionFragment extends TradeMessageFragment implements HResultListener {
	
	private ListView listView;
	private StockQuoteAdapter adapter;
	private AutoResizeTextView amountView;
	private Market market = Market.MULTI_MARKET;
	private com.evvevik.magictrader.cn.common.trade.types.Market exchange = com.evvevik.magictrader.cn.common.trade.types.Market.ALL;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance){
		View v = inflater.inflate(R.layout.trade_cash_position, container, false);
		
		// When arguments exist, both fields are overwritten. A bundle that lacks one of the keys
		// therefore sets that field to null instead of keeping its default.
		if (getArguments() != null) {
			market = (Market) getArguments().getSerializable("TRADE_MARKET");
			exchange = (com.evvevik.magictrader.cn.common.trade.types.Market) getArguments().getSerializable("TRADE_EXCHANGE");
		}
		
		amountView = (AutoResizeTextView) v.findViewById(R.id.cash_position_message);
		amountView.setFittedText(TradeDispatcher.getInstance().getAccountCode(AppSettings.getInstance().getTradeRegion()));
		
		listView = (ListView) v.findViewById(R.id.cash_position_list);
		// A new adapter is made for each view, and onDestroyView detaches it from the list again.
		adapter = new StockQuoteAdapter(this.getParentActivity());
		listView.setAdapter(adapter);
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		TradeDispatcher.getInstance().setMarket(AppSettings.getInstance().getTradeRegion(), this.exchange);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		listView.setAdapter(null);
	}
	
	@Override
	public FragmentId getFragmentId() {
		return FragmentId.TRADE_CASH_POSITION;
	}

	@Override
	public void onChildFragmentSwitch(FragmentId fragmentId, Bundle arguments) {
		
	}

	@Override
	public void registerReceivers() {
		// Registration and removal both pass the current trade region as the key.
		TradeDispatcher.getInstance().addQuoteUpdateListener(AppSettings.getInstance().getTradeRegion(), this);
	}

	@Override
	public void unregisterReceivers() {
		TradeDispatcher.getInstance().removeQuoteUpdateListener(AppSettings.getInstance().getTradeRegion(), this);
	}

	@Override
	public void onResult(final BrokerType brokerType, final TradeSet tradeSet) {
		// The work is posted to the handler because it touches the adapter and dialogs. An active
		// set opens a result dialog, and any other set replaces the adapter's quotes with its
		// entries.
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (TradeItemBase tradeItem : tradeSet.getEntries().values()) {
				}
				
				if (tradeSet.isActive()) {
					showResult(brokerType, tradeSet.getName(), tradeSet.getCode());
				} else {
					adapter.setQuotes(tradeSet.getEntries());
				}
			}
		});
	}

}
