/*
 * Builds the top bar shown over an order ticket, with a title, a back button and a refresh button.
 * onCreateView binds the views and reads the order symbol and market from the fragment arguments.
 * It then picks the title: the modify title on the modify-order screen, otherwise a title chosen
 * by market. Back returns through BackPageStack, refresh broadcasts DATA_REFRESH, and
 * onDestroyView releases the bindings.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.cwsi.cn.mtrader.activity.R;

/**
 * This is the top header bar when we are on the order ticket screen
 */
public class TradeHeaderOrderTicketFragment extends TradeMessageFragment{
    @BindView(R.id.iv_header_back_button)
    ImageView ivHeaderBackButton;
    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @BindView(R.id.iv_header_refresh_button)
    ImageView ivHeaderRefreshButton;
    @BindView(R.id.fragment_header_quote)
    RelativeLayout fragmentHeaderQuote;
    Unbinder unbinder;


    /**
     * Filled from the TRADE_ORDER_SYMBOL argument in onCreateView, defaulting to an empty string
     * when that argument is absent.
     */
    private String orderSymbol = "";
    /**
     * HKEX is also the fallback used when the TRADE_ORDER_MARKET argument is missing.
     */
    private Market market = Market.HKEX;

    @Override
    public void registerReceivers(){

    }

    @Override
    public void unregisterReceivers(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_trade_header_order_ticket, container, false);
        unbinder = ButterKnife.bind(this, view);

        // getArguments() is used without a null check, so the fragment must be given an arguments
        // Bundle before its view is created.
        orderSymbol = getArguments().getString("TRADE_ORDER_SYMBOL", "");
        // A missing market argument yields HKEX. For example, a Bundle holding only a symbol gives
        // the HK order title unless the modify screen is showing.
        market = getArguments().getSerializable("TRADE_ORDER_MARKET") == null ? Market.HKEX : (Market) getArguments().getSerializable("TRADE_ORDER_MARKET");

        // The modify-order screen takes precedence, so its title is used whatever the market is.
        if(getParentActivity().getCurrentScreen().equals(ScreenName.TRADE_MODIFY_ORDER_TICKET)){
            tvHeaderTitle.setText(R.string.trade_modify_order_title);

        }else{
            switch(market){
                case HKEX:
                    tvHeaderTitle.setText(R.string.trade_hkex_order_title);
                    break;
                // Both connect markets fall through to one shared title; every other market value
                // gets the generic order title.
                case SH_N_CONNECT:
                case SZ_N_CONNECT:
                    tvHeaderTitle.setText(R.string.trade_connect_order_title);
                    break;
                default:
                    tvHeaderTitle.setText(R.string.trade_order_title);
                    break;
            }
        }

        return view;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle param){

    }

    @Override
    public FragmentId getFragmentId(){
        return FragmentId.TRADE_HEADER_ORDER_TICKET;
    }


    @Override
    public void onDestroyView(){
        super.onDestroyView();
        unbinder.unbind();
    }


    @OnClick({R.id.iv_header_back_button, R.id.iv_header_refresh_button})
    public void onViewClicked(View view){
        if(view.equals(ivHeaderBackButton)){
            // The previous page is read before popPage changes the stack; keep this argument
            // order.
            getParentActivity().switchScreen(BackPageStack.peekPreviousPage(getParentActivity()), BackPageStack.popPage(getParentActivity()));

        }
        else if(view.equals(ivHeaderRefreshButton)){
            // This is the same bare DATA_REFRESH action that the main header's refresh button
            // sends.
            Intent i = new Intent();
            i.setAction("DATA_REFRESH");
            LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(i);

        }
    }
}
