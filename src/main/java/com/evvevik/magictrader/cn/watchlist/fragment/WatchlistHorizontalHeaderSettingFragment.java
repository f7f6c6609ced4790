/*
 * Shows the landscape watchlist header columns in a drag-sort list and saves their order whenever
 * the screen pauses. onCreateView binds the views and fills a WatchlistHeaderAdapter with the list
 * saved under LANDSCAPE_WATCHLIST_HEADER. drop reorders that same list in place. onPause writes it
 * back under the same key. The first column is pinned, because drops from or to position 0 are
 * ignored.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.dao.ColumnVisibility;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.TabItemStore;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.cn.watchlist.adapter.WatchlistHeaderAdapter;
import com.evvevik.magictrader.view.dslv.DragSortListView;

public class WatchlistHorizontalHeaderSettingFragment extends BaseFragment implements DragSortListView.DropListener{

    @BindView(R.id.lv_quote_related_setting_list)
    DragSortListView lvQuoteRelatedSettingList;
    @BindView(R.id.fragment_quote_related_setting)
    LinearLayout     fragmentQuoteRelatedSetting;

    Unbinder binder;

    private WatchlistHeaderAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so layout params in the XML root are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fragment_watchlist_horizontal_header_setting, null, false);
        binder = ButterKnife.bind(this, view);
        setupList();

        return view;
    }



    private void setupList() {
        adapter = new WatchlistHeaderAdapter(getParentActivity());
        // The adapter keeps this list, drop edits it in place, and onPause saves whatever getItems
        // then returns.
        adapter.setItems(TabItemStore.getSavedItems(getParentActivity(), PreferenceKey.LANDSCAPE_WATCHLIST_HEADER));

        lvQuoteRelatedSettingList.setAdapter(adapter);
        lvQuoteRelatedSettingList.setDropListener(this);
    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void unregisterReceivers() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, not only after a drop, so an unchanged order is written again;
        // adapter exists because onCreateView created it.
        TabItemStore.saveItems(getParentActivity(), PreferenceKey.LANDSCAPE_WATCHLIST_HEADER, adapter.getItems());
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle args) {
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.WATCHLIST_HORIZONTAL_TABLE_HEADER_SETTING_FRAGMENT;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter before unbinding lets the list drop its reference to it.
        lvQuoteRelatedSettingList.setAdapter(null);
        binder.unbind();
    }

    @Override
    public void drop(int from, int to) {
        // the first column stays in place
        if(from > 0 && to > 0) {
            // Example: for [A,B,C,D], drop(1,3) removes B to give [A,C,D], then inserts at index 3
            // to give [A,C,D,B]; the to index counts positions after the removal.
            ColumnVisibility item = (ColumnVisibility) adapter.getItems().get(from);
            adapter.getItems().remove(from);
            adapter.getItems().add(to, item);
            adapter.notifyDataSetChanged();
        }
    }
}
