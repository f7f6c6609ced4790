/*
 * Builds the trade screen's top bar, with three exchange tabs and back, more, search and refresh
 * buttons, and turns taps on them into screen switches or local broadcasts. onCreateView inflates
 * and binds the layout, then hides the A-shares and US tabs unless FlagRegistry holds a matching
 * flag; onDestroyView undoes the binding. A tab tap calls resetExchangeTabs to restyle every tab,
 * marks the tapped tab as selected and broadcasts TRADE_CHANGE_EXCHANGE with that tab's Market.
 * onResume taps the HK tab, so the HK exchange is announced each time the fragment resumes. Back
 * and search move through BackPageStack, and refresh broadcasts DATA_REFRESH.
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

import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;

public class TradeHeaderMainFragment extends TradeMessageFragment{

    @BindView(R.id.iv_main_header_back_button)
    ImageView ivMainHeaderBackButton;
    @BindView(R.id.tv_main_header_ashares)
    TextView tvMainHeaderAshares;
    @BindView(R.id.tv_main_header_hkex)
    TextView tvMainHeaderHkex;
    @BindView(R.id.tv_main_header_usex)
    TextView tvMainHeaderUsex;
    @BindView(R.id.iv_main_header_more_button)
    ImageView ivMainHeaderMoreButton;
    @BindView(R.id.iv_main_header_search_button)
    ImageView ivMainHeaderSearchButton;
    @BindView(R.id.iv_header_refresh_button)
    ImageView ivHeaderRefreshButton;
    @BindView(R.id.fragment_header_main)
    RelativeLayout fragmentHeaderMain;
    Unbinder unbinder;

    /**
     * This header only sends local broadcasts and listens for none, so both receiver hooks are
     * empty.
     */
    @Override
    public void registerReceivers(){

    }

    @Override
    public void unregisterReceivers(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.fragment_trade_header_main, container, false);
        // Binding must come before initHeaderTabs, which dereferences the tab fields; before bind
        // they are still null.
        unbinder = ButterKnife.bind(this, view);
        initHeaderTabs();
        return view;
    }

    // Shows the A-shares and US tabs only when one of their entitlement flags is present
    private void initHeaderTabs(){
        // Each group of three flags is an OR, so any one flag being present shows the tab. The
        // flags are checked only here, during view creation, so a flag change shows only after the
        // view is recreated.
        if(FlagRegistry.getInstance().getFlags().contains("MT_CCOG")
                || FlagRegistry.getInstance().getFlags().contains("MT_CCOG_SZ")
                || FlagRegistry.getInstance().getFlags().contains("MT_AH_SHARES2")) {
            tvMainHeaderAshares.setVisibility(View.VISIBLE);
            tvMainHeaderAshares.setText(R.string.trade_header_ashares);
        } else {
            tvMainHeaderAshares.setVisibility(View.GONE);
        }

        // The HK tab is never hidden, which is why onResume can always select it.
        tvMainHeaderHkex.setText(R.string.trade_header_hkex);

        if(FlagRegistry.getInstance().getFlags().contains("MT_US_SNAPSHOT_DELAY")
                || FlagRegistry.getInstance().getFlags().contains("MT_US_SNAPSHOT_I")
                || FlagRegistry.getInstance().getFlags().contains("MT_US_STREAMING")) {
            tvMainHeaderUsex.setVisibility(View.VISIBLE);
            tvMainHeaderUsex.setText(R.string.trade_header_usex);
        } else {
            tvMainHeaderUsex.setVisibility(View.GONE);
        }

    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle param){

    }

    @Override
    public void onResume(){
        super.onResume();
        // Simulates a tap, so onViewClicked styles HKEX as selected and broadcasts Market.HKEX.
        // This runs on every resume, so coming back to this screen resets the exchange to HK even
        // if another tab was chosen earlier.
        tvMainHeaderHkex.performClick();
    }

    @Override
    public FragmentId getFragmentId(){
        return FragmentId.TRADE_MAIN_HEADER;
    }


    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Clears the bound fields and detaches the click listeners, so a late click cannot reach
        // onViewClicked after the fields are null.
        unbinder.unbind();
    }


    @OnClick({R.id.iv_main_header_back_button, R.id.tv_main_header_hkex,
            R.id.tv_main_header_usex, R.id.tv_main_header_ashares,
            R.id.iv_main_header_more_button, R.id.iv_main_header_search_button,
            R.id.iv_header_refresh_button})
    public void onViewClicked(View view){
        // Dispatch works by comparing the clicked view with the bound fields, so it only works
        // between bind and unbind.
        if(view.equals(ivMainHeaderBackButton)){
            // The previous page is read with peekPreviousPage before popPage changes the stack,
            // because Java evaluates arguments left to right; keep this argument order.
            getParentActivity().switchScreen(BackPageStack.peekPreviousPage(getParentActivity()), BackPageStack.popPage(getParentActivity()));

        }else if(view.equals(ivMainHeaderMoreButton)){
            // the more button has no action
        }else if(view.equals(ivMainHeaderSearchButton)){
            // pushCurrentPage runs before the switch and records this screen, so a later peek/pop
            // pair like the back branch above can return here.
            getParentActivity().switchScreen(ScreenName.STOCK_SEARCH, BackPageStack.pushCurrentPage(getParentActivity()));
        }else if(view.equals(tvMainHeaderAshares)){
            // All three tabs are reset to unselected first and the tapped one is marked
            // afterwards; the reverse order would leave the tapped tab unselected as well.
            resetExchangeTabs();
            ViewStyler.setBackgroundColorRes(tvMainHeaderAshares, getParentActivity(), R.attr.header_tab_selected_background);
            ViewStyler.setTextStyle(tvMainHeaderAshares, getParentActivity(), R.attr.header_tab_selected_text_color);

            // The market travels in the TRADE_EXCHANGE extra; the A-shares tab sends Market.SH_SC.
            Intent i = new Intent();
            i.setAction("TRADE_CHANGE_EXCHANGE");
            i.putExtra("TRADE_EXCHANGE", Market.SH_SC);
            LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(i);

        }else if(view.equals(tvMainHeaderHkex)){
            resetExchangeTabs();
            ViewStyler.setBackgroundColorRes(tvMainHeaderHkex, getParentActivity(), R.attr.header_tab_selected_background);
            ViewStyler.setTextStyle(tvMainHeaderHkex, getParentActivity(), R.attr.header_tab_selected_text_color);

            Intent i = new Intent();
            i.setAction("TRADE_CHANGE_EXCHANGE");
            i.putExtra("TRADE_EXCHANGE", Market.HKEX);
            LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(i);

        }else if(view.equals(tvMainHeaderUsex)){
            resetExchangeTabs();
            ViewStyler.setBackgroundColorRes(tvMainHeaderUsex, getParentActivity(), R.attr.header_tab_selected_background);
            ViewStyler.setTextStyle(tvMainHeaderUsex, getParentActivity(), R.attr.header_tab_selected_text_color);

            Intent i = new Intent();
            i.setAction("TRADE_CHANGE_EXCHANGE");
            i.putExtra("TRADE_EXCHANGE", Market.US);
            LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(i);

        }else if(view.equals(ivHeaderRefreshButton)){
            // Refresh leaves the tab styling alone and sends a bare DATA_REFRESH action with no
            // extras, the same action the order ticket header sends.
            LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(new Intent("DATA_REFRESH"));

        }
    }

    /**
     * Styles all three tabs, including any that initHeaderTabs hid, so the next selection starts
     * from a uniform unselected look. Backgrounds and text styles are theme attributes resolved
     * through the parent activity.
     */
    private void resetExchangeTabs(){
        ViewStyler.setBackgroundColorRes(tvMainHeaderAshares, getParentActivity(), R.attr.header_tab_unselected_background);
        ViewStyler.setBackgroundColorRes(tvMainHeaderHkex, getParentActivity(), R.attr.header_tab_unselected_background);
        ViewStyler.setBackgroundColorRes(tvMainHeaderUsex, getParentActivity(), R.attr.header_tab_unselected_background);

        ViewStyler.setTextStyle(tvMainHeaderAshares, getParentActivity(), R.attr.header_tab_unselected_text_color);
        ViewStyler.setTextStyle(tvMainHeaderHkex, getParentActivity(), R.attr.header_tab_unselected_text_color);
        ViewStyler.setTextStyle(tvMainHeaderUsex, getParentActivity(), R.attr.header_tab_unselected_text_color);
    }
}
