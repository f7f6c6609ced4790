/*
 * Settings screen that lists the watchlist menu pages in a drag-sort list, lets the user reorder
 * them, and opens a per-page edit screen on tap. onCreateView binds the list, registers this
 * object as drop and item-click listener, and fills a WatchlistMenuAdapter from MenuConfig. drop
 * reorders the adapter's list in place. onPause stores that order in MenuConfig and always saves
 * WatchlistManager to preferences. A tap builds arguments with the page id, its label and the
 * default watchlist id, then switches both the header and the content fragment.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.MenuId;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.watchlist.dao.LocalWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.Watchlist;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.cn.watchlist.adapter.WatchlistEditAdapter;
import com.evvevik.magictrader.cn.watchlist.adapter.WatchlistMenuAdapter;
import com.evvevik.magictrader.view.dslv.DragSortListView;

import java.util.ArrayList;

public class WatchlistSettingGroupFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DragSortListView.DropListener {

    Unbinder binder;

    private WatchlistMenuAdapter groupAdapter;
    private WatchlistEditAdapter specificAdapter;
    private boolean editMode = false;

    @BindView(R.id.dslv_watchlist_group_setting_list)
    DragSortListView dslvWatchlistGroupSettingList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watchlist_setting_group, container, false);
        binder = ButterKnife.bind(this, view);
        dslvWatchlistGroupSettingList.setDivider(null);
        dslvWatchlistGroupSettingList.setDropListener(this);
        dslvWatchlistGroupSettingList.setOnItemClickListener(this);
        setupList();
        setupContent();

        return view;
    }

    private void setupList() {
        groupAdapter = new WatchlistMenuAdapter(getParentActivity());
        dslvWatchlistGroupSettingList.setAdapter(groupAdapter);
        // Only the items MenuConfig returns as visible for the watchlist menu are listed and so
        // can be reordered.
        groupAdapter.setItems(MenuConfig.getInstance().getVisibleItems(MenuId.WATCHLIST_MENU));
    }

    private void setupContent() {

        setupHook();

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
    public void onClick(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        if(!editMode) {
            // The order left by drop goes into MenuConfig's cache and is then written out by save.
            MenuConfig.getInstance().setCachedItems(MenuId.WATCHLIST_MENU, groupAdapter.getItems());
            MenuConfig.getInstance().save();
        }

        // Runs on every pause, outside the editMode check.
        WatchlistManager.getInstance().saveToPrefs(getParentActivity());
    }

    private void setupHook() {
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.WATCHLIST_SETTING_GROUP_FRAGMENT;
    }

    // Finds the local watchlist saved as default, or null when none is set or found.
    private Watchlist getDefaultGroup() {
        ArrayList<LocalWatchlist> list = WatchlistManager2.getInstance().getLocalWatchlists();
        int size = list.size();
        BaseActivity activity = getParentActivity();
        // The preferences file name is the SHA-256 hex of the package name, so any code reading
        // this default must derive the same name.
        String prefsName = Sha256.sha256Hex(getParentActivity().getPackageName().getBytes());
        int i = 0;
        // Mode 0 is Context.MODE_PRIVATE; a missing key yields null, which the empty check treats
        // as no default.
        String defaultId = activity.getSharedPreferences(prefsName, 0).getString(PreferenceKey.DEFAULT_WATCHLIST.getEncodedKey(), null);
        if(!EmptyChecks.isEmpty(defaultId)) {
            for(; i < size; i++) {
                // Linear scan in list order, and the first watchlist whose id matches wins.
                if(list.get(i).getWatchlistId().equals(defaultId)) {
                    return list.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter before unbinding lets the list release it.
        dslvWatchlistGroupSettingList.setAdapter(null);
        binder.unbind();
    }

    @Override
    public void drop(int from, int to) {

        if(editMode) {
            LocalWatchlist item = (LocalWatchlist) specificAdapter.getItems().get(from);
            WatchlistManager2.getInstance().getLocalWatchlists().remove(from);
            WatchlistManager2.getInstance().getLocalWatchlists().add(to, item);
            specificAdapter.setItems(WatchlistManager2.getInstance().getLocalWatchlists());

        } else {
            // The item is picked by position from the adapter's list and removed from it by value.
            // Remove drops only the first equal entry.
            PageId item = (PageId) groupAdapter.getItems().get(from);
            groupAdapter.getItems().remove(item);
            // Example: with [A,B,C], drop(0,2) removes A to give [B,C], then adds it at index 2 to
            // give [B,C,A]; to counts positions after the removal.
            groupAdapter.getItems().add(to, item);
            groupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Rows at index 0 and above go on; a negative position does nothing.
        if(position > -1) {
            // The row's item is cast to PageId, so the adapter's items must be PageId values.
            PageId id_ = (PageId) groupAdapter.getItem(position);

            Bundle args = new Bundle();
            args.putSerializable("WATCHLIST_TAG_SETTING_SPECIFIC_TAG", id_);
            // The label is read from MenuConfig's entry for this page id, not from the row view.
            args.putString("WATCHLIST_EDIT_LIST_NAME", MenuConfig.getInstance().getItem(MenuId.WATCHLIST_MENU, id_).getLabel());
            // While WatchlistManager2 is still loading, no default is looked up and the id is sent
            // as null; with no saved default it is also null, so the receiving screens get null in
            // both cases.
            if(WatchlistManager2.getInstance().isLoading()) args.putString("WATCHLIST_EDIT_LIST_ID", null);
            else {
                Watchlist defaultGroup = getDefaultGroup();
                args.putString("WATCHLIST_EDIT_LIST_ID", defaultGroup != null ? defaultGroup.getWatchlistId() : null);
            }

            // The header fragment is switched before the content fragment, and both receive the
            // same Bundle instance.
            sendFragmentSwitch(FragmentId.WATCHLIST_SETTING_SPECIFIC_LIST_EDIT_HEADER_FRAGMENT, args);
            sendFragmentSwitch(FragmentId.WATCHLIST_SETTING_SPECIFIC_LIST_EDIT_FRAGMENT, args);

        }
    }
}
