/*
 * Header of the news list screen, showing one selector tab per news tab entry. onCreateView binds
 * the views and adds the tabs, each tagged with its ScreenName. onResume finds the tab whose tag
 * equals the activity's current screen and styles it as selected. Tapping a different tab switches
 * the activity to that tab's screen, passing the bundle built by BackPageStack.copyBackPages.
 */
package com.evvevik.magictrader.cn.newsmodule.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.menu.MenuConfig;
import com.evvevik.magictrader.cn.menu.model.TabEntry;
import com.evvevik.cwsi.cn.mtrader.activity.R;

import java.util.ArrayList;

public class HeaderNewsListFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.ll_header_selector_frame)
    LinearLayout llHeaderSelectorFrame;

    @BindView(R.id.iv_header_more_button)
    ImageView ivHeaderMoreButton;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_header_news_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The tabs are added after the bind because they go into the bound frame.
        addTabs();
        return view;
    }


    // Adds one selector tab per news entry, tagged with the screen it opens
    private void addTabs() {
        ArrayList<TabEntry> tabEntries = MenuConfig.buildNewsTabs();

        LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (TabEntry tabEntry : tabEntries) {
            // Inflated with no parent, so the item's root layout attributes are dropped and
            // addView gives it the frame's default layout params.
            View vg = inflater.inflate(R.layout.item_header_selector, null);
            ((TextView) vg.findViewById(R.id.tv_header_selector_item)).setText(tabEntry.getTitleRes());
            // The ScreenName tag is what onClick casts back, and what onResume searches for with the
            // current screen name.
            vg.setTag(ScreenName.fromValue(tabEntry.getName()));
            vg.setOnClickListener(this);
            llHeaderSelectorFrame.addView(vg);
        }
    }

    // Highlights the tab of the current screen
    @Override
    public void onResume() {
        // Runs on every resume, after the tabs already exist.
        super.onResume();
        // findViewWithTag matches the current ScreenName against the tags set in addTabs.
        ViewStyler.setBackgroundRes(llHeaderSelectorFrame.findViewWithTag(getParentActivity().getScreenName()).findViewById(R.id.tv_header_selector_item), getParentActivity(),
                R.attr.header_selector_selected);
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.NEWS_LIST_HEADER;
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
        // Clears the bound views; a second call would throw.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        // Only the tab views carry a tag and this listener. A tap on the current screen's tab is
        // ignored, so no switch happens.
        if (v.getTag() != null) {
            ScreenName screenName = (ScreenName) v.getTag();
            if (!screenName.equals(getParentActivity().getScreenName())) {
                // The bundle is built only when the screen actually changes.
                Bundle bundle = BackPageStack.copyBackPages(getParentActivity());
                getParentActivity().switchScreen(screenName, bundle);
            }
        }
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
    }

}
