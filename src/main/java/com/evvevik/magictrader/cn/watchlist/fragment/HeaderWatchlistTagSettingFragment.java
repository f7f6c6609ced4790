/*
 * Draws the header of the general tag settings screen and drives the content side through local
 * broadcasts. The edit icon toggles an editMode flag held by this instance, and the add icon asks
 * for the add dialog. Back or title either leaves edit mode or returns to the previous screen,
 * depending on editMode at the moment of the tap. The action strings sent are SETTING_EDIT_MODE,
 * SETTING_ADD_MODE and WATCHLIST_SETTING_DELETE_SELECTED_LISTITEM.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class HeaderWatchlistTagSettingFragment extends BaseFragment {

    /******** UI ********/

    @BindView(R.id.ivWatchlistTagSettingHeaderBackButton)
    ImageView ivWatchlistTagSettingHeaderBackButton;
    @BindView(R.id.tvWatchlistTagSettingHeaderTitle)
    AutoResizeTextView tvWatchlistTagSettingHeaderTitle;
    @BindView(R.id.ivWatchlistTagSettingHeaderAddButton)
    ImageView ivWatchlistTagSettingHeaderAddButton;
    @BindView(R.id.ivWatchlistTagSettingHeaderEditButton)
    ImageView ivWatchlistTagSettingHeaderEditButton;

    /******** Variables ********/
    private boolean editMode;

    /**
     * editMode lives only in this instance and is not written to any Bundle. Each newly created
     * header, including those the activity builds on every switch, therefore starts out of edit
     * mode.
     */
    public HeaderWatchlistTagSettingFragment() {
        // Instance Variables
        editMode = false;
    }

    /******** LifeCycle ********/

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.headerWatchlistTagSetting,
                null, false);
        unbinder = ButterKnife.bind(this, v);

        tvWatchlistTagSettingHeaderTitle.setText(R.string.watchlistTagSettingTitle);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Release the view bindings
        unbinder.unbind();
    }

    @OnClick({R.id.ivWatchlistTagSettingHeaderBackButton, R.id.tvWatchlistTagSettingHeaderTitle, R.id.ivWatchlistTagSettingHeaderAddButton, R.id.ivWatchlistTagSettingHeaderEditButton})
    public void onViewClicked(View view) {
        // Back button
        if (view.equals(ivWatchlistTagSettingHeaderBackButton) || view.equals(tvWatchlistTagSettingHeaderTitle)) {
            // If currently in edit mode, cancel edit mode
            if(editMode) {
                // Leaving edit mode this way sends EDIT_MODE false but no delete request, and the
                // screen stays put. For example, with edit mode on, a first back tap turns edit
                // mode off and a second back tap goes to the previous screen.
                editMode = false;
                ViewStyler.setImageRes(ivWatchlistTagSettingHeaderEditButton, getParentActivity(), R.attr.editModeOffIcon);
                Intent i = new Intent();
                i.setAction("SETTING_EDIT_MODE");
                i.putExtra("EDIT_MODE", editMode);
                LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(i);
            }
            // If not currently in edit mode
            else {
                // peekPreviousPage runs before popPage, and the popped Bundle is passed along with
                // the screen name to switchScreen.
                ScreenName previousPage = BackPageStack.peekPreviousPage(getParentActivity());
                Bundle previousBundle = BackPageStack.popPage(getParentActivity());
                getParentActivity().switchScreen(previousPage, previousBundle);
            }
        }
        // Add button
        else if (view.equals(ivWatchlistTagSettingHeaderAddButton)) {
            // Send call to fragment to show add dialog
            Intent i = new Intent();
            // Carries no extras and leaves editMode unchanged. The dialog itself is shown by
            // whichever receiver handles this action.
            i.setAction("SETTING_ADD_MODE");
            LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(i);
        }
        // Edit button
        else if (view.equals(ivWatchlistTagSettingHeaderEditButton)) {
            // Traced from false: the first tap sets true, shows editModeOnIcon and broadcasts
            // EDIT_MODE true. The second tap sets false, shows editModeOffIcon and sends the
            // delete-selected request instead of an EDIT_MODE false broadcast.
            editMode = !editMode;

            if(editMode) {
                ViewStyler.setImageRes(ivWatchlistTagSettingHeaderEditButton, getParentActivity(), R.attr.editModeOnIcon);
                Intent i = new Intent();
                i.setAction("SETTING_EDIT_MODE");
                i.putExtra("EDIT_MODE", editMode);
                LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(i);
            } else {
                ViewStyler.setImageRes(ivWatchlistTagSettingHeaderEditButton, getParentActivity(), R.attr.editModeOffIcon);
                Intent i = new Intent();
                i.setAction("WATCHLIST_SETTING_DELETE_SELECTED_LISTITEM");
                LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(i);
            }
        }
    }

    @Override
    public FragmentId getFragmentId() {
        return null;
    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void unregisterReceivers() {

    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {

    }
}
