/*
 * Header bar shown while one watchlist is being edited: it inflates its layout, binds views
 * through ButterKnife, and puts the list name from the fragment arguments in the title. Taps reach
 * onClickedView, which does one of three things. It switches the header and body fragments back to
 * the group settings pair, broadcasts a delete request inside the app, or pushes the current page
 * and opens stock search. The binding made in onCreateView is released in onDestroyView.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class WatchlistSettingSpecificListEditHeaderFragment extends BaseFragment {

    private Unbinder unbinder;

    // UI Element
    @BindView(R.id.fragment_header_main)
    RelativeLayout fragmentHeaderMain;
    @BindView(R.id.iv_watchlist_setting_header_back_button)
    ImageView ivWatchlistSettingHeaderBackButton;
    @BindView(R.id.tv_watchlist_setting_header_title)
    AutoResizeTextView tvWatchlistSettingHeaderTitle;
    @BindView(R.id.iv_watchlist_setting_header_delete_button)
    ImageView ivWatchlistSettingHeaderDeleteButton;
    @BindView(R.id.iv_watchlist_setting_header_add_button)
    ImageView ivWatchlistSettingHeaderAddButton;

    // Init View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_watchlist_create_list_header_edit, container, false);
        // Binding precedes setupTitle, which sets text on the bound title.
        unbinder = ButterKnife.bind(this,rootView);
        setupTitle();


        return rootView;
    }

    // Show the list name passed in the arguments as header title
    private void setupTitle() {

        // With no arguments, the title is left as the layout sets it.
        if (getArguments() != null) {
            // The key must match the one used by whatever opens this screen to store the list
            // name.
            tvWatchlistSettingHeaderTitle.setFittedText(getArguments().getString("WATCHLIST_EDIT_LIST_NAME"));
        }
    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void unregisterReceivers() {

    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentName, Bundle arg) {

    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.WATCHLIST_SETTING_GROUP_EDIT_HEADER_FRAGMENT;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    @OnClick
    public void onClickedView(View clickedView) {

        if (clickedView.equals(ivWatchlistSettingHeaderBackButton)) {

            // The header and the body are both switched, header first, so the two halves of the
            // screen go back to the group view together.
            sendFragmentSwitch(FragmentId.WATCHLIST_SETTING_GROUP_HEADER_FRAGMENT, null);
            sendFragmentSwitch(FragmentId.WATCHLIST_SETTING_GROUP_FRAGMENT, null);
        }

        else if (clickedView.equals(ivWatchlistSettingHeaderDeleteButton)) {

            // The intent carries only an action and no extras, so its receiver must already know
            // which items are selected.
            Intent intent = new Intent();
            intent.setAction("WATCHLIST_SETTING_DELETE_SELECTED_LISTITEM");

            // LocalBroadcastManager delivers only to receivers registered in this app process, and
            // sendBroadcast returns without waiting for them to run.
            android.support.v4.content.LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
        }

        else if (clickedView.equals(ivWatchlistSettingHeaderAddButton)) {

            // The current page goes onto BackPageStack before leaving, so stock search has a page
            // to return to.
            Bundle bundle  = BackPageStack.pushCurrentPage(getParentActivity());
            getParentActivity().switchScreen(ScreenName.STOCK_SEARCH, bundle);
        }
    }
}
