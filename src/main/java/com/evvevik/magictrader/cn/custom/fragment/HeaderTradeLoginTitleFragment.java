/*
 * Header bar for the trade login screen. onCreateView inflates the header layout, binds its views
 * through ButterKnife and replaces the title text with a string resource. The back, more and
 * search buttons all call onViewClicked, which tells them apart by comparing the clicked view with
 * the bound fields. Back calls the host activity's onBackPressed. Search, only when the host
 * screen is LOGIN, sends a local broadcast asking for the stock search screen. The Unbinder kept
 * from onCreateView is released in onDestroyView, which clears the view fields and click
 * listeners.
 */
package com.evvevik.magictrader.cn.custom.fragment;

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

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;

public class HeaderTradeLoginTitleFragment extends BaseFragment {

    @BindView(R.id.iv_header_back_button)
    ImageView ivHeaderBackButton;
    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @BindView(R.id.iv_header_more_button)
    ImageView ivHeaderMoreButton;
    @BindView(R.id.fragment_header_quote)
    RelativeLayout fragmentHeaderQuote;
    @BindView(R.id.iv_header_search_button)
    ImageView ivHeaderSearchButton;
    /**
     * Set in onCreateView and used in onDestroyView, so onDestroyView relies on onCreateView
     * having run first for the same view.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_header_trade_login_title, container, false);
        // Must run before initViews and initTitle, which read the bound fields.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        initTitle();
        return view;
    }

    /**
     * Always overwrites any title text the layout sets, so the shown title comes only from the
     * trade_main_title resource.
     */
    private void initTitle() {
        tvHeaderTitle.setText(R.string.trade_main_title);
    }

    private void initViews() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.TRADE_LOGIN_HEADER_TITLE;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId targetFragmentId, Bundle parameters) {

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
        // Unbinding nulls the view fields and removes the three click listeners; a second call on
        // the same Unbinder throws IllegalStateException.
        unbinder.unbind();
    }

    /**
     * The annotation names no ids; the back, more and search buttons are wired to this method by
     * the binding class.
     */
    @OnClick
    public void onViewClicked(View view) {
        // The clicked view is matched against the bound fields, so these branches only work while
        // the fields are bound; a click on the more button falls into an empty branch and does
        // nothing.
        if (view.equals(ivHeaderBackButton)) {
            getParentActivity().onBackPressed();
        } else if (view.equals(ivHeaderMoreButton)) {

        } else if (view.equals(ivHeaderSearchButton)) {
            // On any screen other than LOGIN the search click is ignored.
            if(getParentActivity().getScreenName().equals(ScreenName.LOGIN)){
                // Ask the login activity to switch to the stock search screen
                Intent intent = new Intent();
                intent.setAction("LOGIN_PAGE_SWITCH_ACTIVITY");
                intent.putExtra("ACTIVITY_ID", ScreenName.STOCK_SEARCH);
                // LocalBroadcastManager delivers only within this process to receivers registered
                // with it, so the action string and the ACTIVITY_ID key must match exactly what
                // the receiving side filters and reads.
                LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
            }
        }
    }
}
