/*
 * Loads the visible entries of the main activity market menu into an adapter that feeds a
 * drag-sort list. Each drop moves one entry inside the adapter's own list. onPause writes that
 * list back to MenuConfig and saves it. setupList runs in onCreateView and creates the adapter
 * that drop and onPause both depend on.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.MenuId;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.cn.quote.adapter.MarketMenuAdapter;
import com.evvevik.magictrader.view.dslv.DragSortListView;

/**
 * Settings screen where market menu entries are reordered by dragging. The new order is written to
 * MenuConfig in onPause().
 */
public class MainMarketSettingFragment extends BaseFragment implements DragSortListView.DropListener {

    //*****************************************************************************************
    //                                      VARIABLES
    //*****************************************************************************************

    Unbinder unbinder;
    @BindView(R.id.fragmentQuoteRelatedSetting)
    LinearLayout fragmentQuoteRelatedSetting;

    @BindView(R.id.lvQuoteRelatedSettingList)
    DragSortListView lvQuoteRelatedSettingList;

    private MarketMenuAdapter marketMenuAdapter; //List generator for DragSortListView


    //*****************************************************************************************
    //                                      LIFE CYCLE
    //*****************************************************************************************

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against a container.
        View v = inflater.inflate(R.layout.fragment_main_market_setting, null, false);
        unbinder = ButterKnife.bind(this, v);

        // Must follow ButterKnife.bind, since setupList uses the bound list view.
        setupList();
        return v;
    }

    /**
     * This screen listens for nothing.
     */
    @Override
    public void registerReceivers() {
    }

    private void setupList() {


        //DragSortListView
        marketMenuAdapter = new MarketMenuAdapter(getParentActivity());
        // Only the visible items are loaded, so onPause() hands setCachedItems this visible list in
        // its reordered form.
        marketMenuAdapter.setItems(MenuConfig.getInstance().getVisibleItems(MenuId.MAIN_ACTIVITY_MARKET_MENU));
        // The adapter now holds the list that drop reorders and onPause saves.
        lvQuoteRelatedSettingList.setAdapter(marketMenuAdapter);

        //Set listener to track if the dragListItem is moved
        lvQuoteRelatedSettingList.setDropListener(this);

    }

    @Override
    public void unregisterReceivers() {

    }

    @Override
    public void onPause() {
        // The order is written on every pause, even when nothing was dragged.
        super.onPause();
        // Save the customised menu order
        MenuConfig.getInstance().setCachedItems(MenuId.MAIN_ACTIVITY_MARKET_MENU, marketMenuAdapter.getItems());
        // save runs after setCachedItems so the stored data includes the new order.
        MenuConfig.getInstance().save();
    }

    //*****************************************************************************************
    //                                      OVERRIDING
    //*****************************************************************************************

    @Override
    public FragmentId getFragmentId() {
        // Identifies this fragment as the main market settings screen.
        return FragmentId.QUOTE_MAIN_MARKET_SETTING_FRAGMENT;
    }

    /**
     * There are no child fragments, so switches are ignored.
     */
    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle args) {

    }

    //*****************************************************************************************
    //                                      ON CREATE / BIND
    //*****************************************************************************************


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The adapter is detached before unbind nulls the list field.
        lvQuoteRelatedSettingList.setAdapter(null);

        unbinder.unbind();
    }

    //*****************************************************************************************
    //                                      OVERRIDING
    //*****************************************************************************************

    // Moves the dragged item from its old position to the new one
    @Override
    public void drop(int from, int to) {
        // The target index applies to the list after the removal: with [A,B,C,D], drop(0,2) takes
        // A, leaves [B,C,D], then inserts to give [B,C,A,D].
        PageId menuItem = marketMenuAdapter.getItems().get(from);
        marketMenuAdapter.getItems().remove(from);
        marketMenuAdapter.getItems().add(to, menuItem);
        // Redraws the list so the rows show the new order.
        marketMenuAdapter.notifyDataSetChanged();
    }

}
