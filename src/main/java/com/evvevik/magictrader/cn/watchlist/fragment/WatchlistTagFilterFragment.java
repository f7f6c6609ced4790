/*
 * Lets the user choose tags from a flow of every active tag and arrange the chosen ones in a
 * drag-sort list. onCreateView inflates one clickable view per entry of WatchlistManager's active
 * list, then starts selectedTags as a copy of the manager's local list and shows it in the
 * adapter. Clicking a tag adds or removes it and recolours it, and the cancel label clears the
 * whole selection. Only a SETTING_DONE broadcast writes selectedTags back with setLocalList and
 * leaves the screen.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.cn.watchlist.adapter.TagListAdapter;
import com.evvevik.magictrader.view.dslv.DragSortListView;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;

public class WatchlistTagFilterFragment extends BaseFragment implements View.OnClickListener, DragSortListView.DropListener {

    @BindView(R.id.fl_watchlist_tag_filter_all)
    FlowLayout flWatchlistTagFilterAll;
    @BindView(R.id.dslv_watchlist_tag_filter_show_list)
    DragSortListView dslvWatchlistTagFilterShowList;
    @BindView(R.id.tv_wathclist_tag_filter_filter_label)
    TextView tvWathclistTagFilterFilterLabel;
    @BindView(R.id.et_watchlist_tag_filter_search)
    EditText etWatchlistTagFilterSearch;
    @BindView(R.id.tv_watchlist_tag_filter_cancel_label)
    TextView tvWatchlistTagFilterCancelLabel;
    @BindView(R.id.tv_watchlist_tag_filter_show_label)
    TextView tvWatchlistTagFilterShowLabel;

    private TagListAdapter tagAdapter;
    private ArrayList<String> selectedTags;
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not resolved against
        // container.
        View rootView = inflater.inflate(R.layout.fragment_watchlist_tag_filter, null, false);
        unbinder = ButterKnife.bind(this, rootView);
        // setupLabels and populateTags use the bound views, so both calls must follow bind.
        setupLabels();

        populateTags();

        dslvWatchlistTagFilterShowList.setDivider(null);
        dslvWatchlistTagFilterShowList.setDropListener(this);
        tagAdapter = new TagListAdapter(getParentActivity());
        dslvWatchlistTagFilterShowList.setAdapter(tagAdapter);

        if (WatchlistManager.getInstance().getLocalList() != null) {
            // The copy keeps edits out of the manager's list until SETTING_DONE arrives; leaving
            // by other means discards them.
            selectedTags = new ArrayList<String>(WatchlistManager.getInstance().getLocalList());
        } else {
            selectedTags = new ArrayList<>();
        }

        // selectedTags must be set before this call, because the adapter is given that list.
        updateTagAdapter();

        intentFilter = new IntentFilter();
        intentFilter.addAction("SETTING_DONE");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("SETTING_DONE".equals(intent.getAction())) {
                    // Hands over selectedTags itself, not a copy.
                    WatchlistManager.getInstance().setLocalList(selectedTags);
                    getParentActivity().onBackPressed();
                }
            }
        };

        return rootView;
    }

    private void setupLabels() {
        etWatchlistTagFilterSearch.setHint(R.string.watchlist_tag_filter_search_hint);
        tvWathclistTagFilterFilterLabel.setText(R.string.watchlist_tag_filter_filter_label);
        tvWatchlistTagFilterCancelLabel.setText(R.string.watchlist_tag_filter_cancel_label);

        tvWatchlistTagFilterCancelLabel.setOnClickListener(this);
        tvWatchlistTagFilterShowLabel.setText(R.string.watchlist_tag_filter_show_label);
    }

    private void populateTags() {
        int count = WatchlistManager.getInstance().getActiveList().size();

        LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < count; i++) {
            View tag = inflater.inflate(R.layout.view_watchlist_tag_filter_tag_item, null, false);

            // onClick checks for this marker to tell tag views apart from the cancel label.
            tag.setTag("TAG_ITEM");
            tag.setOnClickListener(this);
            TextView tvTag = (TextView) tag.findViewById(R.id.tv_watchlist_tag_filter_tag);

            // Each entry of the active list is cast to CharSequence, so entries of any other type
            // would throw here.
            tvTag.setText((CharSequence) WatchlistManager.getInstance().getActiveList().get(i));
            flWatchlistTagFilterAll.addView(tag);
        }
    }

    private void updateTagAdapter() {
        tagAdapter.setTags(selectedTags);
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() != null) {
            if (view.getTag().equals("TAG_ITEM")) {
                // A tag is identified by its displayed text, so two views showing the same text
                // add or remove the same single entry.
                String tagName = ((TextView) view.findViewById(R.id.tv_watchlist_tag_filter_tag)).getText().toString();
                if (!selectedTags.contains(tagName)) {
                    selectedTags.add(tagName);
                    ViewStyler.setBackgroundColorRes(view, getParentActivity(), R.attr.watchlist_tag_selected);
                    updateTagAdapter();
                } else {
                    selectedTags.remove(tagName);
                    ViewStyler.setBackgroundColorRes(view, getParentActivity(), R.attr.watchlist_tag_unselected);
                    updateTagAdapter();
                }
            }
        } else if (view.equals(tvWatchlistTagFilterCancelLabel)) {
            selectedTags.clear();
            int count = flWatchlistTagFilterAll.getChildCount();
            // Recolours every child of the flow layout, because the whole selection was just
            // cleared.
            for (int i = 0; i < count; i++) {
                ViewStyler.setBackgroundColorRes(flWatchlistTagFilterAll.getChildAt(i), getParentActivity(), R.attr.watchlist_tag_unselected);
            }

            updateTagAdapter();
        }
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.WATCHLIST_TAG_FILTER_FRAGMENT;
    }

    @Override
    public void registerReceivers() {
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void unregisterReceivers() {
        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {

    }

    @Override
    public void drop(int i, int j) {
        // remove(Object) drops the first equal string; for names added by onClick that string is
        // at index i, since a name is added only when absent. For [a, b, c], drop(2, 0) gives [c,
        // a, b].
        String tag = selectedTags.get(i);
        selectedTags.remove(tag);
        selectedTags.add(j, tag);
        tagAdapter.setTags(selectedTags);
    }

    @Override
    public void onResume() {
        super.onResume();

        // populateTags sets no colours, so selections loaded from the local list get their colour
        // here, and it is set again on every resume.
        updateTagStyles();
    }

    private void updateTagStyles() {
        int count = flWatchlistTagFilterAll.getChildCount();
        for (int i = 0; i < count; i++) {
            if (selectedTags.contains(((TextView) flWatchlistTagFilterAll.getChildAt(i).findViewById(R.id.tv_watchlist_tag_filter_tag)).getText())) {
                ViewStyler.setBackgroundColorRes(flWatchlistTagFilterAll.getChildAt(i), getParentActivity(), R.attr.watchlist_tag_selected);
            } else {
                ViewStyler.setBackgroundColorRes(flWatchlistTagFilterAll.getChildAt(i), getParentActivity(), R.attr.watchlist_tag_unselected);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the adapter before unbind sets the bound list field to null.
        dslvWatchlistTagFilterShowList.setAdapter(null);
        unbinder.unbind();
    }
}
