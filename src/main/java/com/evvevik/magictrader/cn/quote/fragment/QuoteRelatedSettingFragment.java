/*
 * Lets the user reorder the quote-related tab items by dragging them in a DragSortListView. The
 * list is loaded from TabItemStore under the preference key passed as
 * QUOTE_RELATED_TAB_BAR_SHARED_PREF_KEY. drop moves an item within the adapter's list, and onPause
 * writes the current order back under the same key, so the order is saved each time the fragment
 * pauses.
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

import com.evvevik.magictrader.cn.common.dao.ColumnVisibility;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.TabItemStore;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.cn.quote.adapter.RelatedQuoteAdapter;
import com.evvevik.magictrader.view.dslv.DragSortListView;

public class QuoteRelatedSettingFragment extends BaseFragment implements DragSortListView.DropListener {

    Unbinder unbinder;

    @BindView(R.id.fragment_quote_related_setting)
    LinearLayout fragmentQuoteRelatedSetting;
    @BindView(R.id.lv_quote_related_setting_list)
    DragSortListView lvQuoteRelatedSettingList;

    private RelatedQuoteAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quote_related_setting, null, false);
        unbinder = ButterKnife.bind(this, view);

        setupList();

        return view;
    }

    private void setupList() {
        adapter = new RelatedQuoteAdapter(getParentActivity());
        // The argument must hold a PreferenceKey, or the cast fails; onPause saves under the same
        // key.
        adapter.setItems(TabItemStore.getSavedItems(getParentActivity(), (PreferenceKey) getArguments().getSerializable("QUOTE_RELATED_TAB_BAR_SHARED_PREF_KEY")));
        lvQuoteRelatedSettingList.setAdapter(adapter);
        lvQuoteRelatedSettingList.setDropListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the adapter's list itself, which drop has already reordered in place.
        TabItemStore.saveItems(
                getParentActivity(),
                (PreferenceKey) getArguments().getSerializable("QUOTE_RELATED_TAB_BAR_SHARED_PREF_KEY"),
                adapter.getItems());
    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void unregisterReceivers() {

    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.QUOTE_RELATED_SETTING_FRAGMENT;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId to, Bundle args) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lvQuoteRelatedSettingList.setAdapter(null);
        unbinder.unbind();
    }

    @Override
    public void drop(int oldIndex, int newIndex) {
        ColumnVisibility cv = adapter.getItems().get(oldIndex);
        adapter.getItems().remove(oldIndex);
        adapter.getItems().add(newIndex, cv);
        adapter.notifyDataSetChanged();
    }
}
