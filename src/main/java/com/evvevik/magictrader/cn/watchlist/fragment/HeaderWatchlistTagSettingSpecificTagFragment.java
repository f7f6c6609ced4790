/*
 * Draws the header for editing one tag. The title shows the tag name from the fragment arguments
 * with a leading #. Back or title switches both containers back to the general tag settings pair,
 * and Done broadcasts SETTING_DONE.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class HeaderWatchlistTagSettingSpecificTagFragment extends BaseFragment {

    /******** UI ********/

    @BindView(R.id.ivWatchlistTagSettingHeaderBackButton)
    ImageView ivWatchlistTagSettingHeaderBackButton;
    @BindView(R.id.tvWatchlistTagSettingHeaderTitle)
    AutoResizeTextView tvWatchlistTagSettingHeaderTitle;
    @BindView(R.id.tvWatchlistTagSettingHeaderDone)
    TextView tvWatchlistTagSettingHeaderDone;

    /******** Variables ********/
    private String tagName;

    /******** LifeCycle ********/

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.headerWatchlistTagSettingSpecificTag,
                null, false);
        unbinder = ButterKnife.bind(this, v);

        // tagName stays null when no arguments were set, and "#" + null renders as "#null". With
        // arguments but no WATCHLIST_TAG_SETTING_SPECIFIC_TAG key, tagName is "" and the title is
        // just "#".
        if(getArguments() != null) {
            tagName = getArguments().getString("WATCHLIST_TAG_SETTING_SPECIFIC_TAG", "");
        }

        tvWatchlistTagSettingHeaderTitle.setFittedText("#" + tagName);
        tvWatchlistTagSettingHeaderDone.setText(R.string.watchlistTagSettingDone);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Release the view bindings
        unbinder.unbind();
    }

    @OnClick({R.id.ivWatchlistTagSettingHeaderBackButton, R.id.tvWatchlistTagSettingHeaderTitle, R.id.tvWatchlistTagSettingHeaderDone})
    public void onViewClicked(View view) {
        // Back button
        if (view.equals(ivWatchlistTagSettingHeaderBackButton) || view.equals(tvWatchlistTagSettingHeaderTitle)) {
            // This id matches the case in WatchlistTagSettingActivity.switchFragment that builds
            // new default header and content fragments; that case reads no Bundle, so null is
            // passed.
            sendFragmentSwitch(FragmentId.WATCHLIST_TAG_SETTING_FRAGMENT, null);
        }
        // Done button
        else if (view.equals(tvWatchlistTagSettingHeaderDone)) {
            Intent i = new Intent();
            // Sent with no extras, and this header stays on screen after the tap.
            i.setAction("SETTING_DONE");
            LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(i);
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
