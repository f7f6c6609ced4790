/*
 * Shows the main header with back, more and search buttons and two tabs, market and watchlist, and
 * turns clicks on them into screen changes through the parent activity. onResume highlights the
 * market tab when the current screen is MAIN and the watchlist tab otherwise. Back reads the
 * previous screen name from BackPageStack and then pops it for its page data. More, search and the
 * tab clicks push the current page and pass the returned bundle to switchScreen. A tab click on
 * the screen already shown does nothing, so repeated taps do not push extra pages.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;

public class HeaderMainFragment extends BaseFragment {
    @BindView(R.id.iv_main_header_back_button)
    ImageView ivMainHeaderBackButton;
    @BindView(R.id.iv_main_header_more_button)
    ImageView ivMainHeaderMoreButton;
    @BindView(R.id.iv_main_header_search_button)
    ImageView ivMainHeaderSearchButton;
    @BindView(R.id.tv_main_header_market)
    TextView tvMainHeaderMarket;
    @BindView(R.id.tv_main_header_watchlist)
    TextView tvMainHeaderWatchlist;

    @BindView(R.id.fragment_header_main)
    RelativeLayout fragmentHeaderMain;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.fragment_header_main, container, false);
        // The returned unbinder is kept for onDestroyView. The fields are usable only between
        // these two calls.
        unbinder = ButterKnife.bind(this, contentView);

        setHeaderTexts();

        return contentView;
    }

    private void setHeaderTexts() {
        tvMainHeaderMarket.setText(R.string.main_header_market);
        tvMainHeaderWatchlist.setText(R.string.main_header_watchlist);
    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void unregisterReceivers() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Every screen other than MAIN, not only WATCHLIST, gets the watchlist tab shown as
        // selected.
        if (getParentActivity().getCurrentScreen().equals(ScreenName.MAIN)) {
            tvMainHeaderMarket.setBackgroundColor(getParentActivity().getThemeResolver().getColor(R.attr.header_tab_selected_background));
            tvMainHeaderWatchlist.setBackgroundColor(getParentActivity().getThemeResolver().getColor(R.attr.header_tab_unselected_background));

            ViewStyler.setTextStyle(tvMainHeaderMarket, getParentActivity(), R.attr.header_tab_selected_text);
            ViewStyler.setTextStyle(tvMainHeaderWatchlist, getParentActivity(), R.attr.header_tab_unselected_text);
        } else {
            tvMainHeaderMarket.setBackgroundColor(getParentActivity().getThemeResolver().getColor(R.attr.header_tab_unselected_background));
            tvMainHeaderWatchlist.setBackgroundColor(getParentActivity().getThemeResolver().getColor(R.attr.header_tab_selected_background));

            ViewStyler.setTextStyle(tvMainHeaderMarket, getParentActivity(), R.attr.header_tab_unselected_text);
            ViewStyler.setTextStyle(tvMainHeaderWatchlist, getParentActivity(), R.attr.header_tab_selected_text);
        }

    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.QUOTE_MAIN_WEB_HEADER_FRAGMENT;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set in onCreateView, so this assumes the view was created.
        unbinder.unbind();
    }

    /**
     * The clickable ids are listed here, and the branches below tell the views apart by equality
     * with the bound fields.
     */
    @OnClick({R.id.iv_main_header_back_button, R.id.iv_main_header_more_button, R.id.iv_main_header_search_button,
            R.id.tv_main_header_market, R.id.tv_main_header_watchlist})
    public void onViewClicked(View view) {
        if (view.equals(ivMainHeaderBackButton)) {
            // The previous screen is read before popPage runs. Swapping the two calls would read
            // the stack after the pop.
            ScreenName prevScreen = BackPageStack.peekPreviousPage(getParentActivity());
            Bundle pageData = BackPageStack.popPage(getParentActivity());

            getParentActivity().switchScreen(prevScreen, pageData);
        } else if (view.equals(ivMainHeaderMoreButton)) {
            // More and search both push the current page first, so back from those screens can
            // return here.
            final Bundle pageData = BackPageStack.pushCurrentPage(getParentActivity());
            getParentActivity().switchScreen(ScreenName.MORE, pageData);
        } else if (view.equals(ivMainHeaderSearchButton)) {
            final Bundle pageData = BackPageStack.pushCurrentPage(getParentActivity());
            getParentActivity().switchScreen(ScreenName.STOCK_SEARCH, pageData);
        } else if (view.equals(tvMainHeaderMarket)) {
            // Pushing and switching are skipped when MAIN is already shown, so tapping the active
            // tab leaves the back stack unchanged. The watchlist branch guards the same way with
            // WATCHLIST.
            if (!getParentActivity().getCurrentScreen().equals(ScreenName.MAIN)) {
                final Bundle pageData = BackPageStack.pushCurrentPage(getParentActivity());
                getParentActivity().switchScreen(ScreenName.MAIN, pageData);
            }
        } else if (view.equals(tvMainHeaderWatchlist)) {
            if (!getParentActivity().getCurrentScreen().equals(ScreenName.WATCHLIST)) {
                final Bundle pageData = BackPageStack.pushCurrentPage(getParentActivity());
                getParentActivity().switchScreen(ScreenName.WATCHLIST, pageData);
            }
        }
    }

    /**
     * This header has no child fragments, so child switch requests are ignored.
     */
    @Override
    public void onChildFragmentSwitch(FragmentId target, Bundle pageData) {

    }

}
