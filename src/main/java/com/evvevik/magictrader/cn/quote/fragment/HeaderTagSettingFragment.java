/*
 * Header for the tag setting screen, with back, title and done controls. The fragment listens to
 * its own views. The done label announces completion through a local broadcast, while back and
 * title hand control to the activity's normal back handling. Views are bound in onCreateView and
 * released in onDestroyView.
 */
package com.evvevik.magictrader.cn.quote.fragment;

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
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class HeaderTagSettingFragment extends BaseFragment implements View.OnClickListener {

    // instance

    Unbinder unbinder;

    // UI

    @BindView(R.id.fragment_header_tag_setting)
    RelativeLayout fragmentHeaderTagSetting;
    @BindView(R.id.iv_tag_setting_header_back_button)
    ImageView ivTagSettingHeaderBackButton;        // 返回鍵
    @BindView(R.id.tv_tag_setting_header_title)
    AutoResizeTextView tvTagSettingHeaderTitle;    // 標題
    @BindView(R.id.tv_tag_setting_header_done_label)
    AutoResizeTextView tvTagSettingHeaderDoneLabel;     // 完成按鈕


    // lifecycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null parent with attach false; the fragment manager attaches the returned view.
        View v = inflater.inflate(R.layout.fragment_header_tag_setting, null, false);
        unbinder = ButterKnife.bind(this, v);

        // initialize action
        ivTagSettingHeaderBackButton.setOnClickListener(this);
        // All three clickable views share this fragment's onClick, which tells them apart by
        // identity; the listeners are not debounced.
        tvTagSettingHeaderTitle.setOnClickListener(this);
        tvTagSettingHeaderDoneLabel.setOnClickListener(this);

        // set header texts
        initLabels();

        return v;
    }

    /**
     * The labels come from string resources and are set after binding, since the fields are null
     * before bind.
     */
    private void initLabels() {
        tvTagSettingHeaderTitle.setText(R.string.tag_setting_title);
        tvTagSettingHeaderDoneLabel.setText(R.string.tag_setting_done);
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.HEADER_TAG_SETTING_FRAGMENT;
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
        // After this the bound fields are null, so the equals checks in onClick match none of
        // them.
        unbinder.unbind();
    }


    @Override
    public void onChildFragmentSwitch(FragmentId currentFragmentId, Bundle params) {
    }

    // onClick

    @Override
    public void onClick(View view) {
        // Done sends an Intent with action SETTING_DONE through LocalBroadcastManager, which
        // reaches only receivers registered in this app process; the intent carries no extras.
        if (view.equals(tvTagSettingHeaderDoneLabel)) {
            Intent intent = new Intent();
            intent.setAction("SETTING_DONE");
            LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
        } else if (view.equals(ivTagSettingHeaderBackButton) || view.equals(tvTagSettingHeaderTitle)) {
            // Back goes through the activity's onBackPressed rather than the back-page stack used
            // by the other headers, so no bundle is passed along.
            getParentActivity().onBackPressed();
        }
    }
}
