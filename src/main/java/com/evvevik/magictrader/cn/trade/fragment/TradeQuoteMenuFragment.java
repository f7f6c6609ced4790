/*
 * Shows a three-entry trade menu (order ticket, position, trade history), where each entry is a
 * label inside a clickable row. A tap on a row resets all three rows to the normal background and
 * highlights the tapped one. It then requests the matching child fragment through
 * sendChildFragmentSwitch with a null bundle. The fragment registers no receivers; its only state
 * is the bound views.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class TradeQuoteMenuFragment extends TradeMessageFragment implements View.OnClickListener {

    /**
     * Set in onCreateView and released in onDestroyView; the six view fields are only valid
     * between the two.
     */
    Unbinder unbinder;

    /**
     * Each entry pairs a label with its row; the row takes the clicks and shows the highlight.
     */
    @BindView(R.id.tv_streaming_trade_order_ticket)
    AutoResizeTextView tvStreamingTradeOrderTicket;
    @BindView(R.id.ll_streaming_trade_order_ticket)
    LinearLayout llStreamingTradeOrderTicket;

    @BindView(R.id.tv_streaming_trade_position)
    AutoResizeTextView tvStreamingTradePosition;
    @BindView(R.id.ll_streaming_trade_position)
    LinearLayout llStreamingTradePosition;

    @BindView(R.id.tv_streaming_trade_trade_history)
    AutoResizeTextView tvStreamingTradeTradeHistory;
    @BindView(R.id.ll_streaming_trade_trade_history)
    LinearLayout llStreamingTradeTradeHistory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_quote_menu, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Must run after ButterKnife.bind, because it uses the bound fields.
        initMenuItems();

        return view;
    }

    private void initMenuItems() {

        tvStreamingTradeOrderTicket.setText(R.string.streaming_trade_order_ticket);
        tvStreamingTradePosition.setText(R.string.streaming_trade_position);
        tvStreamingTradeTradeHistory.setText(R.string.streaming_trade_trade_history);

        // Only the three rows get this listener, and onClick tells them apart by comparing the
        // clicked view with these fields.
        llStreamingTradeOrderTicket.setOnClickListener(this);
        llStreamingTradePosition.setOnClickListener(this);
        llStreamingTradeTradeHistory.setOnClickListener(this);

    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.TRADE_QUOTE_MENU;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId childFragmentId, Bundle bundle) {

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

        unbinder.unbind();

    }

    @Override
    public void onClick(View v) {
        // Mapping: position goes to TRADE_QUOTE_POSITION_DETAIL, trade history to
        // TRADE_QUOTE_ORDER_HISTORY, order ticket to TRADE_ORDER_TICKET_MAIN. For example, tapping
        // history resets all rows, highlights history and requests the order history child.
        if (v.equals(llStreamingTradePosition)) {
            // Clearing before highlighting keeps at most one row highlighted after any tap.
            clearHighlights();
            ViewStyler.setBackgroundColorRes(llStreamingTradePosition, getParentActivity(), R.attr.trade_menu_highlight_bg);

            sendChildFragmentSwitch(FragmentId.TRADE_QUOTE_POSITION_DETAIL, null);
        } else if (v.equals(llStreamingTradeTradeHistory)) {
            clearHighlights();
            ViewStyler.setBackgroundColorRes(llStreamingTradeTradeHistory, getParentActivity(), R.attr.trade_menu_highlight_bg);

            sendChildFragmentSwitch(FragmentId.TRADE_QUOTE_ORDER_HISTORY, null);
        } else if (v.equals(llStreamingTradeOrderTicket)) {
            clearHighlights();
            ViewStyler.setBackgroundColorRes(llStreamingTradeOrderTicket, getParentActivity(), R.attr.trade_menu_highlight_bg);

            sendChildFragmentSwitch(FragmentId.TRADE_ORDER_TICKET_MAIN, null);
        }
    }

    /**
     * Resets all three rows to the trade_menu_normal_bg theme attribute, resolved through the
     * parent activity; each branch of onClick calls it before setting its highlight.
     */
    private void clearHighlights() {
        ViewStyler.setBackgroundColorRes(llStreamingTradePosition, getParentActivity(), R.attr.trade_menu_normal_bg);
        ViewStyler.setBackgroundColorRes(llStreamingTradeTradeHistory, getParentActivity(), R.attr.trade_menu_normal_bg);
        ViewStyler.setBackgroundColorRes(llStreamingTradeOrderTicket, getParentActivity(), R.attr.trade_menu_normal_bg);
    }

}
