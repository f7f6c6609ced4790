/*
 * Lets the user pick news sources and keeps the pick between visits. On view creation it fills a
 * NewsSourceAdapter list and restores the selected source ids from shared preferences. On pause it
 * writes the adapter's current selection back under the same key as a JSON array of id strings.
 * The preferences file name is the SHA-256 hex of the package name, the same store
 * NewsCustomListFragment reads its filter from.
 */
package com.evvevik.magictrader.cn.newsmodule.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.newsmodule.adapter.NewsSourceAdapter;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.security.hash.sha.Sha256;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class NewsFilterFragment extends BaseFragment {
    Unbinder unbinder;
    @BindView(R.id.lv_news_filter)
    ListView lvNewsFilter;

    /**
     * Holds the selection state; initSourceList seeds it and onPause reads it back out.
     */
    private NewsSourceAdapter adapter;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_news_filter, container, false);
        unbinder = ButterKnife.bind(this, view);

        initSourceList();

        return view;
    }


    private void initSourceList() {

        adapter = new NewsSourceAdapter(getParentActivity());
        lvNewsFilter.setAdapter(adapter);

        // Same hashed file name and key that onPause writes to, so the saved selection shows again. If
        // the value fails to parse, setSelectedSourceIds is never called.
        String sourceString = getParentActivity().getSharedPreferences(Sha256.sha256Hex(getParentActivity().getPackageName().getBytes()), Activity.MODE_PRIVATE).getString(PreferenceKey.NEWS_FILTER.getEncodedKey(), "");
        try {
            // With nothing saved, the default empty string does not parse as an array, so a first
            // visit starts with no ids selected.
            JSONArray sourceArray = new JSONArray(sourceString);
            ArrayList<String> ids = new ArrayList<>();
            for (int i = 0, j = sourceArray.length(); i < j; i++) {
                ids.add(sourceArray.getString(i));
            }
            adapter.setSelectedSourceIds(ids);
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.NEWS_FILTER;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached while lvNewsFilter is still bound, since unbind nulls that
        // field.
        lvNewsFilter.setAdapter(null);
        unbinder.unbind();
    }

    @Override
    public void registerReceivers() {

    }

    // Saves the current filter selection.
    @Override
    public void onPause() {
        super.onPause();
        // The selection is written on every onPause call, even when it is unchanged.
        SharedPreferences.Editor editor = getParentActivity().getSharedPreferences(Sha256.sha256Hex(getParentActivity().getPackageName().getBytes()), Activity.MODE_PRIVATE).edit();
        // E.g. selected ids 3 and 7 are saved as the text ["3","7"].
        JSONArray array = new JSONArray();
        for (String id : adapter.getSelectedSourceIds()) {
            array.put(id);
        }
        // commit writes the value synchronously before onPause returns.
        editor.putString(PreferenceKey.NEWS_FILTER.getEncodedKey(), array.toString()).commit();
    }

    @Override
    public void onChildFragmentSwitch(FragmentId source, Bundle bundle) {

    }

    @Override
    public void unregisterReceivers() {

    }
}
