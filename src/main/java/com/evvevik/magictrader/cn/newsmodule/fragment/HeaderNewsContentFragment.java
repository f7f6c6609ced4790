/*
 * Header bar of the news content screen, with a back control, a title and a font-size button. The
 * title is chosen from the back-page stack and the fragment arguments. Tapping the title or the
 * back button returns to the previous page, and the font button steps a size value and broadcasts
 * it locally. The size is kept in fontSize: it is loaded from shared preferences when the view is
 * created and written back in onPause, so the stored value changes only when the fragment pauses.
 */
package com.evvevik.magictrader.cn.newsmodule.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.cwsi.cn.mtrader.activity.R;

public class HeaderNewsContentFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.iv_header_back_button)
    ImageView ivHeaderBackButton;

    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;

    @BindView(R.id.iv_header_font_size_button)
    ImageView ivHeaderFontSizeButton;
    
    @BindView(R.id.fragment_header_quote)
    RelativeLayout fragmentHeaderQuote;

    /**
     * Font size index, stepped by the font button as (size + 1) % 3. onCreateView replaces it with
     * the stored value, which is 1 when nothing has been stored.
     */
    private int fontSize = 1;

    /**
     * Set in onCreateView and used in onDestroyView to clear the bound views.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_header_news, container, false);
        unbinder = ButterKnife.bind(this, view);
        // initHeader sets listeners on the bound views, so it must run after the bind.
        initHeader();
        // The preferences file is named by the SHA-256 hex of the package name. onPause uses the same
        // name, so the read and the write hit the same file.
        SharedPreferences prefs = getParentActivity().getSharedPreferences(Sha256.sha256Hex(getParentActivity().getPackageName().getBytes()), Context.MODE_PRIVATE);
        // Falls back to 1 when the key is absent. onPause writes under the same encoded key.
        fontSize = prefs.getInt(PreferenceKey.NEWS_CONTENT_FONT_SIZE.getEncodedKey(), 1);
        return view;
    }

    private void initHeader() {
        tvHeaderTitle.setOnClickListener(this);
        ivHeaderBackButton.setOnClickListener(this);
        ivHeaderFontSizeButton.setOnClickListener(this);
        // Unless coming back from the news list, the title names the page to return to
        if (BackPageStack.peekPreviousPage(getParentActivity()) != ScreenName.NEWS_LIST) {
            // Example: when the previous page is any screen other than the news list and the
            // arguments carry "NEWS_CONTENT_RETURN_HEADER" = "Quotes", the title reads "Quotes".
            // Without that key the title falls back to the default news content title.
            if (getArguments() != null && getArguments().containsKey("NEWS_CONTENT_RETURN_HEADER")) {
                tvHeaderTitle.setText(getArguments().getString("NEWS_CONTENT_RETURN_HEADER"));
            } else {
                tvHeaderTitle.setText(R.string.news_content_title);
            }
        } else if (getArguments() != null && getArguments().getSerializable("NEWS_MODULE_MENU_ITEM_ID") != null) {
            switch ((PageId) getArguments().getSerializable("NEWS_MODULE_MENU_ITEM_ID")) {
                case NEWS_LIST_ALL:
                    tvHeaderTitle.setText(R.string.news_list_all);
                    break;
                case NEWS_LIST_CUSTOM:
                    tvHeaderTitle.setText(R.string.news_list_custom);
                    break;
                case NEWS_LIST_STOCK:
                    tvHeaderTitle.setText(R.string.news_list_stock);
                    break;
                default:
                    break;
            }
        }
    }

    // Stores the chosen font size
    @Override
    public void onPause() {
        super.onPause();
        // Uses the same hashed file name and encoded key as onCreateView. commit() writes
        // synchronously and its result is ignored. The value is written on every pause, whether or
        // not it changed.
        SharedPreferences prefs = getParentActivity().getSharedPreferences(Sha256.sha256Hex(getParentActivity().getPackageName().getBytes()), Context.MODE_PRIVATE);
        prefs.edit().putInt(PreferenceKey.NEWS_CONTENT_FONT_SIZE.getEncodedKey(), fontSize).commit();
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.NEWS_CONTENT_HEADER;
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
        // Clears the bound views once the view is gone; unbinding a second time would throw.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        // The back button and the title act the same way. The previous page is peeked before
        // popPage removes it, so switchScreen gets that page's name together with the bundle
        // popPage returns.
        if (v.equals(ivHeaderBackButton) || v.equals(tvHeaderTitle)) {
            ScreenName previousPage = BackPageStack.peekPreviousPage(getParentActivity());
            Bundle previousPageArgument = BackPageStack.popPage(getParentActivity());
            getParentActivity().switchScreen(previousPage, previousPageArgument);
        } else if (v.equals(ivHeaderFontSizeButton)) {
            // Cycles through the three font sizes and broadcasts the new one
            Intent intent = new Intent();
            intent.setAction("SETTING_FONT_SIZE");
            // Example: starting from the default 1, taps give 2, then 0, then 1 again.
            fontSize++;
            fontSize %= 3;
            // Receivers of "SETTING_FONT_SIZE" get the new size as "FONT_SIZE". It is stored only
            // when onPause runs.
            intent.putExtra("FONT_SIZE", fontSize);
            // Sent through LocalBroadcastManager, so it reaches only receivers registered within
            // this app's process.
            LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
        }
    }

    /**
     * Empty: this header has no child fragments to switch.
     */
    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
    }
}
