/*
 * Header bar for editing a watchlist group: it shows a fixed title and turns taps on its buttons
 * into local broadcasts. onCreateView binds the views, and the generated binding sends clicks on
 * back, title, delete and copy to onClickedView. Back or title switches to the group header
 * fragment and broadcasts the edit flag as false. Copy and delete each broadcast an action with no
 * extras. The broadcasts go through LocalBroadcastManager, so only receivers registered with it in
 * this process, using the same action strings, get them.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class WatchlistSettingGroupEditHeaderFragment extends BaseFragment {

    private Unbinder binder;

    @BindView(R.id.iv_watchlist_setting_header_back_button)
    ImageView ivWatchlistSettingHeaderBackButton;
    @BindView(R.id.tv_watchlist_setting_header_title)
    AutoResizeTextView tvWatchlistSettingHeaderTitle;
    @BindView(R.id.iv_watchlist_setting_header_delete_button)
    ImageView ivWatchlistSettingHeaderDeleteButton;
    @BindView(R.id.iv_watchlist_setting_header_copy_button)
    ImageView ivWatchlistSettingHeaderCopyButton;
    @BindView(R.id.fragment_header_main)
    RelativeLayout fragmentHeaderMain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watchlist_setting_group_edit_header, container, false);
        binder = ButterKnife.bind(this, view);
        setupTitle();

        return view;
    }

    private void setupTitle() {
        // The title comes from a string resource, not from arguments, so it is the same for every
        // group.
        tvWatchlistSettingHeaderTitle.setText(R.string.watchlist_setting_group_edit_title);
    }

    @Override
    public void registerReceivers() {
    }

    @Override
    public void unregisterReceivers() {
    }


    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle args) {
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.WATCHLIST_SETTING_GROUP_EDIT_HEADER_FRAGMENT;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the bound fields, so they must not be used after this point.
        binder.unbind();
    }

    /**
     * No ids are given here; the generated binding attaches this method to all four clickable
     * header views.
     */
    @OnClick
    public void onClickedView(View view) {

        // View.equals is reference identity, so each branch matches exactly one bound field and
        // the back button and title take the same path.
        if(view.equals(ivWatchlistSettingHeaderBackButton) || view.equals(tvWatchlistSettingHeaderTitle)) {
            // The header switch is requested before the broadcast; the broadcast carries false
            // under WATCHLIST_EDIT_FLAG.
            sendFragmentSwitch(FragmentId.WATCHLIST_SETTING_GROUP_HEADER_FRAGMENT, null);

            Intent intent = new Intent();
            intent.setAction("WATCHLIST_SETTING_EDIT_SELECTED_LIST");
            intent.putExtra("WATCHLIST_EDIT_FLAG", false);
            LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
        } else if(view.equals(ivWatchlistSettingHeaderCopyButton)) {
            Intent intent = new Intent();
            intent.setAction("WATCHLIST_SETTING_COPY_SELECTED_LIST");
            LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
        } else if(view.equals(ivWatchlistSettingHeaderDeleteButton)) {
            Intent intent = new Intent();
            intent.setAction("WATCHLIST_SETTING_DELETE_SELECTED_LIST");
            LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
        }
    }

}
