/*
 * Shows one executed trade record, taken from the fragment arguments, as a list through
 * ExecutedTradeDetailAdapter, with a clickable footer view added at the end. While its receivers
 * are registered, it listens to TradeDispatcher for order records in the current trade region.
 * Each result rebuilds the list from the stored record on the inherited handler and then calls
 * refreshActivity.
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
import com.evvevik.magictrader.cn.common.trade.callback.OrderRecordListener;
import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeRecord;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecord;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.trade.adapter.ExecutedTradeDetailAdapter;

public class TradeTransactionHistoryDetailFragment extends TradeMessageFragment implements View.OnClickListener, OrderRecordListener {
    @BindView(R.id.lv_order_detail) ListView lvOrderDetail;

    Unbinder unbinder;

    View footerView;

    private ExecutedTradeRecord tradeRecord;

    private ExecutedTradeDetailAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_transaction_history_detail, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The record must be present under this exact key. Missing arguments throw
        // NullPointerException here.
        tradeRecord = getArguments().getParcelable("TRADE_EXERCUTION_TRADE_RECORD");

        switch (AppSettings.getInstance().getTradeRegion()) {
            default:
                break;
        }

        bindRecord(tradeRecord);

        return view;
    }

    /**
     * Creates a new adapter on every call. The old footer is removed before a new one is inflated,
     * so repeated binds keep exactly one footer.
     */
    private void bindRecord(ExecutedTradeRecord record) {
        adapter = new ExecutedTradeDetailAdapter(getParentActivity(), record);
        lvOrderDetail.setAdapter(adapter);
        lvOrderDetail.setDivider(null);

        LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (footerView != null) {
            lvOrderDetail.removeFooterView(footerView);
        }
        footerView = inflater.inflate(R.layout.view_order_detail_footer, null);
        footerView.setOnClickListener(this);
        lvOrderDetail.addFooterView(footerView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.TRADE_TRANSACTION_HISTORY_DETAIL;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragId, Bundle param) {
    }

    @Override
    public void registerReceivers() {
        // The listener is keyed by the trade region read at this moment. unregisterReceivers reads
        // the region again, so both calls need to see the same region.
        TradeDispatcher.getInstance().addExchangeNoticeListener(AppSettings.getInstance().getTradeRegion(), this);
    }

    @Override
    public void unregisterReceivers() {
        TradeDispatcher.getInstance().removeExchangeNoticeListener(AppSettings.getInstance().getTradeRegion(), this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The adapter is detached before unbind, because unbind sets lvOrderDetail to null.
        lvOrderDetail.setAdapter(null);

        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(footerView)) {

        }
    }

    @Override
    public void onResult(OrderRecord record) {
        // The record passed in is not used: the stored tradeRecord is bound again. Posting to the
        // handler runs the rebind and refresh on that handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                bindRecord(tradeRecord);
                refreshActivity();
            }
        });
    }
}
