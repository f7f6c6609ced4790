/*
 * Shows the details of one order record as a list, starting from the record passed in the fragment
 * arguments under "TRADE_ORDER_RECORD". onCreateView binds the views, reads that record and hands
 * it to showOrderDetail. showOrderDetail attaches a fresh OrderDetailAdapter and, when a resource
 * flag allows it, a clickable footer that opens the trade detail screen for the same record. While
 * its receivers are registered, the fragment is a TradeDispatcher listener for the current trade
 * region. Each onResult replaces the stored record and posts a rebuild of the list plus an
 * activity refresh to the handler.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.trade.callback.OrderRecordListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.adapter.OrderDetailAdapter;

public class TradeOrderHistoryDetailFragment extends TradeMessageFragment implements View.OnClickListener, OrderRecordListener {

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so lvOrderDetail can
     * only be used between those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.lv_order_detail)
    ListView lvOrderDetail;

    private OrderDetailAdapter adapter;
    /**
     * The record currently shown; onResult replaces it, and onClick passes it on to the detail
     * screen.
     */
    private OrderRecord orderRecord;
    /**
     * Kept so a later showOrderDetail call can remove the old footer before adding a new one, and
     * so onClick can tell footer clicks apart.
     */
    View footerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_trade_order_history_detail, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Arguments are required here: getArguments() returns null when none were set, and this
        // line would then throw.
        orderRecord = getArguments().getParcelable("TRADE_ORDER_RECORD");
        // Result is not used.
        AppSettings.getInstance().getTradeRegion().ordinal();

        showOrderDetail(orderRecord);

        return view;
    }

    private void showOrderDetail(OrderRecord orderRecord) {
        // Every call builds a new adapter, so a refresh from onResult replaces the list contents
        // instead of updating them in place.
        adapter = new OrderDetailAdapter(getParentActivity(), orderRecord);
        lvOrderDetail.setAdapter(adapter);
        lvOrderDetail.setDivider(null);
        
        // Removing the previous footer first stops repeated calls from stacking footers: after two
        // results there is still exactly one footer, not two.
        if(getResources().getBoolean(R.bool.show_trade_detail_footer)){
        	if(footerView != null){
        		lvOrderDetail.removeFooterView(footerView);
        	}
        	// Inflated with a null parent, so the inflater applies no layout params from the
        	// layout's root to the footer.
        	footerView = ((LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tableview_footer_trade_history, null);
        	footerView.setOnClickListener(this);
        	lvOrderDetail.addFooterView(footerView);
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.TRADE_ORDER_HISTORY_DETAIL;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId childFragmentId, Bundle bundle) {

    }

    @Override
    public void registerReceivers() {
        // Registration uses the trade region current at this moment, and unregisterReceivers uses
        // the region current at its own call, so both must see the same region for the listener to
        // be removed.
        TradeDispatcher.getInstance().addExchangeNoticeListener(AppSettings.getInstance().getTradeRegion(), this);
    }

    @Override
    public void unregisterReceivers() {
        TradeDispatcher.getInstance().removeExchangeNoticeListener(AppSettings.getInstance().getTradeRegion(), this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Must come before unbind, which sets lvOrderDetail to null.
        lvOrderDetail.setAdapter(null);

        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
    	// Only the footer is acted on; any other view routed here is ignored.
    	if(v.equals(footerView)){
    		// pushCurrentPage supplies the bundle for the next screen, and the record plus
    		// TRADE_ORDER_DETAIL tell that screen what to show.
    		Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
    		bundle.putParcelable("TRADE_ORDER_RECORD", orderRecord);
			bundle.putSerializable("TRADE_FRAGMENT_ID", FragmentId.TRADE_ORDER_DETAIL);
			getParentActivity().switchScreen(ScreenName.TRADE_DETAIL, bundle);
    	}
    }

    @Override
    public void onResult(OrderRecord orderRecord) {
        // The runnable reads this field, not the parameter, so if another result arrives before it
        // runs, the newer record is the one shown.
        this.orderRecord = orderRecord;
        handler.post(new Runnable() {
            @Override
            public void run() {
                showOrderDetail(TradeOrderHistoryDetailFragment.this.orderRecord);

                // Runs after the list is rebuilt, so the refresh sees the new adapter.
                refreshActivity();
            }
        });


    }


}
