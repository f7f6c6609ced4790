/*
 * Shows a searchable list of watchlist tags and lets the user open one tag, delete the checked
 * tags or add a new one. onCreateView inflates and binds the layout, fills a TagSelectAdapter from
 * the WatchlistManager active list, and builds a receiver and filter for three local broadcast
 * actions. registerReceivers and unregisterReceivers attach and detach that receiver together with
 * this fragment as a WatchlistManager listener, so they depend on onCreateView having run first.
 * The search box, edit mode and deletions all rebuild the shown list through filterTags. Both
 * watchlist stores are saved whenever the fragment pauses.
 */
package com.evvevik.magictrader.cn.watchlist.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.watchlist.callback.WatchlistItemListener;
import com.evvevik.magictrader.cn.common.watchlist.dao.RemoteWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.LocalWatchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.cn.watchlist.adapter.TagSelectAdapter;
import com.evvevik.magictrader.cn.watchlist.dialog.AddTagDialog;
import com.evvevik.security.hash.sha.Sha256;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives clicks on the two tag-kind labels and on tag rows, and gets WatchlistManager callbacks
 * that reload the list after adds and removes.
 */
public class WatchlistTagSettingFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, WatchlistItemListener {

    /**
     * The bound view fields are set in onCreateView and nulled by unbind in onDestroyView, so they
     * hold views only while the view exists.
     */
    @BindView(R.id.et_watchlistTagFilterSearch)
    EditText etWatchlistTagFilterSearch;
    @BindView(R.id.tv_watchlistTagSettingStandard)
    TextView tvWatchlistTagSettingStandard;
    @BindView(R.id.tv_watchlistTagSettingCustom)
    TextView tvWatchlistTagSettingCustom;
    @BindView(R.id.lv_watchlistTagSettingTagList)
    ListView lvWatchlistTagSettingTagList;
    @BindView(R.id.ll_tagFilterLayout)
    LinearLayout llTagFilterLayout;
    /**
     * Returned by ButterKnife.bind and used once, in onDestroyView.
     */
    Unbinder unbinder;


    //====== fields ========

    private BroadcastReceiver receiver;
    /**
     * The filter and receiver are created in onCreateView, and registerReceivers needs both of
     * them.
     */
    private IntentFilter filter;

    /**
     * Holds the shown tags and, in selection mode, their checked states. Index i in getTags lines
     * up with index i in getCheckedStates, and the delete loop relies on this.
     */
    private TagSelectAdapter adapter;

    //====== methods ======

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so no layout params come from container. The returned view is
        // attached by the fragment framework.
        View v = inflater.inflate(R.layout.watchlist_tag_setting, null, false);
        // Binding must come before setupViews and setupAdapter, which use the bound views.
        unbinder = ButterKnife.bind(this, v);

        setupViews();
        setupAdapter();

        filter = new IntentFilter();

        // The receiver dispatches on these same literals, so the senders must broadcast exactly
        // these action strings.
        filter.addAction("SETTING_ADD_MODE");
        filter.addAction("SETTING_EDIT_MODE");
        filter.addAction("WATCHLIST_SETTING_DELETE_SELECTED_LISTITEM");

        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // The EDIT_MODE extra turns checkbox selection on or off and defaults to off when
                // absent. The list is then rebuilt with the current search text.
                if (intent.getAction().equals("SETTING_EDIT_MODE")) {

                    adapter.setSelectionMode(intent.getBooleanExtra("EDIT_MODE", false));
                    filterTags(etWatchlistTagFilterSearch.getText().toString());

                } else if (intent.getAction().equals("WATCHLIST_SETTING_DELETE_SELECTED_LISTITEM")) {

                    // Walks from the last index down, so earlier indices stay valid even if the
                    // removals shrink the list the adapter holds. Example: with tags [A, B, C] and
                    // only B checked, i runs 2, 1, 0 and acts only at index 1.
                    for (int i = adapter.getTags().size() - 1; i >= 0; i--) {

                        if (adapter.getCheckedStates().get(i)) {

                            // The tag is taken off every entry that carries it before it is
                            // dropped from the local list and as a symbol.
                            removeTagFromItems((String) adapter.getTags().get(i));

                            WatchlistManager.getInstance().getLocalList().remove(adapter.getTags().get(i));

                            WatchlistManager.getInstance().removeSymbol((String) adapter.getTags().get(i));
                        }
                    }

                    // Selection mode ends after deleting, and re-filtering makes the deleted tags
                    // disappear from the view.
                    adapter.setSelectionMode(false);
                    filterTags(etWatchlistTagFilterSearch.getText().toString());

                } else if (intent.getAction().equals("SETTING_ADD_MODE")) {

                    // Posted through handler, so the dialog is built and shown in a later message
                    // instead of inside onReceive.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AddTagDialog dialog = new AddTagDialog(getParentActivity());

                            dialog.show();

                            // The listener is attached after show. Dismissing shows the loading
                            // indicator only while WatchlistManager2 reports loading, and
                            // onItemAdded or onItemRemoved hide it again.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                    if (WatchlistManager2.getInstance().isLoading()) {
                                        getParentActivity().showLoading();
                                    }
                                }
                            });
                        }
                    });
                }
            }
        };

        // The receiver gets nothing until registerReceivers registers it.
        return v;
    }

    /**
     * Sets the hint and labels from string resources and routes label clicks to onClick.
     */
    private void setupViews() {

        etWatchlistTagFilterSearch.setHint(R.string.ms_inputSearch);
        tvWatchlistTagSettingStandard.setText(R.string.ms_standardTag);
        tvWatchlistTagSettingCustom.setText(R.string.ms_customTag);

        tvWatchlistTagSettingStandard.setOnClickListener(this);
        tvWatchlistTagSettingCustom.setOnClickListener(this);

        etWatchlistTagFilterSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs once per edit, so every keystroke filters the full active list again.
                filterTags(s.toString());
            }
        });
    }

    /**
     * Keeps the active-list tags that contain keyword as a case-sensitive substring, and shows the
     * whole active list when EmptyChecks.isEmpty reports the keyword empty. Example: "ab" over
     * ["abc", "Abd", "xab"] keeps "abc" and "xab".
     */
    private void filterTags(String keyword) {

        if (!EmptyChecks.isEmpty(keyword)) {

            ArrayList<String> filteredTags = new ArrayList<String>();

            for (String tag : WatchlistManager.getInstance().getActiveList()) {

                if (tag.contains(keyword)) {
                    filteredTags.add(tag);
                }
            }
            adapter.setTags(filteredTags);
        } else {

            adapter.setTags(WatchlistManager.getInstance().getActiveList());
        }
    }

    /**
     * Row clicks go to onItemClick, which reads the tag from the same adapter.
     */
    private void setupAdapter() {

        adapter = new TagSelectAdapter(getParentActivity());

        adapter.setTags(WatchlistManager.getInstance().getActiveList());

        lvWatchlistTagSettingTagList.setAdapter(adapter);

        lvWatchlistTagSettingTagList.setOnItemClickListener(this);
    }

    /**
     * Only one watchlist is scanned: the first backend one while the store is loading, otherwise
     * the local one stored as default, or the first local one when none matches. An empty
     * watchlist list makes get(0) throw.
     */
    private void removeTagFromItems(String tag) {

        List<WatchlistEntry> entries;

        if (WatchlistManager2.getInstance().isLoading()) {

            entries = ((RemoteWatchlist) WatchlistManager2.getInstance().getBackendWatchlists().get(0)).getItems();

        } else {

            entries = ((LocalWatchlist) WatchlistManager2.getInstance().getLocalWatchlists().get(0)).getItems();

            // The preference file name is the SHA-256 hex of the package name bytes. The value
            // under the encoded DEFAULT_WATCHLIST key is a watchlist id, or null when it is unset,
            // and in that case no id matches.
            String defaultId = getParentActivity().getSharedPreferences(Sha256.sha256Hex(getParentActivity().getPackageName().getBytes()), Context.MODE_PRIVATE).getString(PreferenceKey.DEFAULT_WATCHLIST.getEncodedKey(), null);

            for (LocalWatchlist watchlist : WatchlistManager2.getInstance().getLocalWatchlists()) {

                if (watchlist.getWatchlistId().equals(defaultId)) {
                    entries = watchlist.getItems();
                    break;
                }
            }
        }

        // Every entry whose tags contain the tag is passed to removeEntry together with that tag.
        for (WatchlistEntry entry : entries) {

            if (entry.getTags().contains(tag)) {

                WatchlistManager.getInstance().removeEntry(entry, tag);
            }
        }
    }

    //======= overrides ========

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.WATCHLIST_TAG_SETTING_FRAGMENT;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {

    }

    @Override
    public void registerReceivers() {

        // Registers the receiver built in onCreateView and subscribes to watchlist add and remove
        // callbacks. unregisterReceivers undoes both.
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(receiver, filter);

        WatchlistManager.getInstance().addListener(this);
    }

    @Override
    public void unregisterReceivers() {

        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(receiver);

        WatchlistManager.getInstance().removeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saving on every pause keeps deletions and additions made here even when the screen is
        // left without another save.
        WatchlistManager.getInstance().saveToPrefs(getParentActivity());
        WatchlistManager2.getInstance().saveLocalWatchlists(getParentActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The adapter is detached while the list view is still bound, because unbind then nulls
        // that field.
        lvWatchlistTagSettingTagList.setAdapter(null);
        unbinder.unbind();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Negative positions are ignored. Otherwise the row's tag is passed under
        // WATCHLIST_TAG_SETTING_SPECIFIC_TAG, the key the specific-tag screen reads.
        if (position > -1) {

            Bundle dataMap = new Bundle();
            dataMap.putString("WATCHLIST_TAG_SETTING_SPECIFIC_TAG", (String) adapter.getTags().get(position));

            sendFragmentSwitch(FragmentId.WATCHLIST_TAG_SETTING_SPECIFIC_TAG_FRAGMENT, dataMap);
        }
    }

    @Override
    public void onClick(View v) {

        // Highlights the clicked label and resets the other one. Only the backgrounds change, and
        // the tag list is not re-filtered.
        if (v.equals(tvWatchlistTagSettingCustom)) {

            ViewStyler.setBackgroundColorRes((View) tvWatchlistTagSettingCustom, getParentActivity(), R.attr.highlightbg_tagSetting);
            ViewStyler.setBackgroundColorRes((View) tvWatchlistTagSettingStandard, getParentActivity(), R.attr.background_tagSetting);

        } else if (v.equals(tvWatchlistTagSettingStandard)) {

            ViewStyler.setBackgroundColorRes((View) tvWatchlistTagSettingStandard, getParentActivity(), R.attr.highlightbg_tagSetting);
            ViewStyler.setBackgroundColorRes((View) tvWatchlistTagSettingCustom, getParentActivity(), R.attr.background_tagSetting);
        }
    }

    @Override
    public void onItemAdded(String listName, String symbol) {

        // Reloads the full active list, so any search text is ignored until the next edit. It also
        // hides the loading indicator the add dialog may have shown.
        handler.post(new Runnable() {

            @Override
            public void run() {

                adapter.setTags(WatchlistManager.getInstance().getActiveList());

                getParentActivity().hideLoading();
            }
        });
    }

    @Override
    public void onItemRemoved(String listName, String symbol) {

        // Does the same refresh as onItemAdded and also ignores the current search text.
        handler.post(new Runnable() {
            @Override
            public void run() {

                adapter.setTags(WatchlistManager.getInstance().getActiveList());

                getParentActivity().hideLoading();
            }
        });
    }
}
