/*
 * Shows a detail-quote header with back, more and search buttons and three text tabs (quote, cap,
 * trans). All clicks arrive at onViewClicked, which tells them apart by comparing the clicked view
 * with the bound fields. onCreateView binds the views, sets the tab texts, and takes
 * targetFragmentType from the parent activity's current screen. Every tab click restyles the three
 * tabs. Only the quote tab asks for a fragment switch, and it does so only when
 * currentFragmentType differs from targetFragmentType. onResume simulates a click on the quote
 * tab, so each resume selects that tab again.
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

public class HeaderDetailQuoteTitleFragment extends BaseFragment {
    @BindView(R.id.iv_header_back_button)
    ImageView ivHeaderBackButton;
    @BindView(R.id.iv_header_more_button)
    ImageView ivHeaderMoreButton;
    @BindView(R.id.iv_header_search_button)
    ImageView ivHeaderSearchButton;
    @BindView(R.id.tv_detail_quote_header_quote)
    TextView tvDetailQuoteHeaderQuote;
    @BindView(R.id.tv_detail_quote_header_cap)
    TextView tvDetailQuoteHeaderCap;
    @BindView(R.id.tv_detail_quote_header_trans)
    TextView tvDetailQuoteHeaderTrans;

    @BindView(R.id.fragment_header_quote)
    RelativeLayout fragmentHeaderQuote;

    private Unbinder unbinder;

    /**
     * The fragment type this header treats as currently shown. It is set to UNKNOWN when the cap
     * or trans tab is chosen, so the next quote-tab click switches again.
     */
    private FragmentId currentFragmentType;
    /**
     * Picked once per view creation by resolveTargetFragmentType. It is what a quote-tab click
     * switches to.
     */
    private FragmentId targetFragmentType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.fragment_header_detail_quote_title, container, false);
        unbinder = ButterKnife.bind(this, contentView);

        // Assumes the snapshot detail fragment is showing when the header is created. On the
        // SNAPSHOT_DETAIL_QUOTE screen, current and target are then equal, so the first quote
        // click sends no switch. On STREAMING_INDEX_QUOTE they differ, so it does send one.
        currentFragmentType = FragmentId.SNAPSHOT_DETAIL_QUOTE_FRAGMENT;

        setHeaderTexts();
        // Must run after the activity reports its current screen. Any screen not listed below
        // leaves targetFragmentType as it was.
        resolveTargetFragmentType();

        return contentView;
    }

    private void setHeaderTexts() {
        tvDetailQuoteHeaderQuote.setText(R.string.detail_quote_header_quote);
        tvDetailQuoteHeaderCap.setText(R.string.detail_quote_header_cap);
        tvDetailQuoteHeaderTrans.setText(R.string.detail_quote_header_trans);
    }

    // Picks the quote fragment that matches the screen currently shown
    private void resolveTargetFragmentType() {
        switch (getParentActivity().getCurrentScreen()) {
            case SNAPSHOT_DETAIL_QUOTE:
                targetFragmentType = FragmentId.SNAPSHOT_DETAIL_QUOTE_FRAGMENT;
                break;
            case SNAPSHOT_INDEX_QUOTE:
                targetFragmentType = FragmentId.SNAPSHOT_INDEX_QUOTE_FRAGMENT;
                break;
            case STREAMING_DETAIL_QUOTE:
                targetFragmentType = FragmentId.STREAMING_DETAIL_QUOTE_FRAGMENT;
                break;
            case STREAMING_INDEX_QUOTE:
                targetFragmentType = FragmentId.STREAMING_INDEX_QUOTE_FRAGMENT;
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // performClick goes through the click listener set by the binding, so this runs the
        // quote-tab branch of onViewClicked: the tab is restyled and a switch is sent if needed.
        tvDetailQuoteHeaderQuote.performClick();
    }

    /**
     * No broadcast receivers are used, so registering and unregistering do nothing.
     */
    @Override
    public void registerReceivers() {

    }

    @Override
    public void unregisterReceivers() {

    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.DETAIL_QUOTE_HEADER_TITLE_FRAGMENT;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is assigned in onCreateView, so this relies on the view having been created
        // first.
        unbinder.unbind();
    }

    /**
     * No ids are listed. The binding wires six views to this method, and the branches below match
     * them by equality with the bound fields.
     */
    @OnClick
    public void onViewClicked(View view) {

        if (view.equals(ivHeaderBackButton)) {
            getParentActivity().onBackPressed();
        } else if (view.equals(ivHeaderMoreButton)) {
            // The current page is pushed before switching to settings, and the bundle returned by
            // the push is passed along as page data.
            final Bundle pageData = BackPageStack.pushCurrentPage(getParentActivity());
            getParentActivity().switchScreen(ScreenName.SETTING, pageData);
        } else if (view.equals(ivHeaderSearchButton)) {
            // Unlike the more button, search copies the existing back pages without pushing the
            // current one.
            final Bundle pageData = BackPageStack.copyBackPages(getParentActivity());
            getParentActivity().switchScreen(ScreenName.STOCK_SEARCH, pageData);
        } else if (view.equals(tvDetailQuoteHeaderQuote)) {
            // The selected tab gets the selected colour and style, and the other two get the
            // unselected ones. The cap and trans branches below mirror this.
            tvDetailQuoteHeaderQuote.setBackgroundColor(getParentActivity().getThemeResolver().getColor(R.attr.header_tab_selected_background));
            tvDetailQuoteHeaderCap.setBackgroundColor(getParentActivity().getThemeResolver().getColor(R.attr.header_tab_unselected_background));
            tvDetailQuoteHeaderTrans.setBackgroundColor(getParentActivity().getThemeResolver().getColor(R.attr.header_tab_unselected_background));

            ViewStyler.setTextStyle(tvDetailQuoteHeaderQuote, getParentActivity(), R.attr.header_tab_selected_text);
            ViewStyler.setTextStyle(tvDetailQuoteHeaderCap, getParentActivity(), R.attr.header_tab_unselected_text);
            ViewStyler.setTextStyle(tvDetailQuoteHeaderTrans, getParentActivity(), R.attr.header_tab_unselected_text);

            if(!currentFragmentType.equals(targetFragmentType)){
                // The assignment runs before the call, so a second quote click sends nothing. For
                // example, after a cap click current is UNKNOWN, so a quote click switches and
                // sets current to the target; the next quote click finds them equal.
                sendFragmentSwitch(currentFragmentType = targetFragmentType, null);
            }
        } else if (view.equals(tvDetailQuoteHeaderCap)) {
            tvDetailQuoteHeaderQuote.setBackgroundColor(getParentActivity().getThemeResolver().getColor(R.attr.header_tab_unselected_background));
            tvDetailQuoteHeaderCap.setBackgroundColor(getParentActivity().getThemeResolver().getColor(R.attr.header_tab_selected_background));
            tvDetailQuoteHeaderTrans.setBackgroundColor(getParentActivity().getThemeResolver().getColor(R.attr.header_tab_unselected_background));

            ViewStyler.setTextStyle(tvDetailQuoteHeaderQuote, getParentActivity(), R.attr.header_tab_unselected_text);
            ViewStyler.setTextStyle(tvDetailQuoteHeaderCap, getParentActivity(), R.attr.header_tab_selected_text);
            ViewStyler.setTextStyle(tvDetailQuoteHeaderTrans, getParentActivity(), R.attr.header_tab_unselected_text);

            // The cap and trans tabs send no switch of their own. They only mark the quote
            // fragment as no longer shown.
            currentFragmentType = FragmentId.UNKNOWN;
        } else if (view.equals(tvDetailQuoteHeaderTrans)) {
            tvDetailQuoteHeaderQuote.setBackgroundColor(getParentActivity().getThemeResolver().getColor(R.attr.header_tab_unselected_background));
            tvDetailQuoteHeaderCap.setBackgroundColor(getParentActivity().getThemeResolver().getColor(R.attr.header_tab_unselected_background));
            tvDetailQuoteHeaderTrans.setBackgroundColor(getParentActivity().getThemeResolver().getColor(R.attr.header_tab_selected_background));

            ViewStyler.setTextStyle(tvDetailQuoteHeaderQuote, getParentActivity(), R.attr.header_tab_unselected_text);
            ViewStyler.setTextStyle(tvDetailQuoteHeaderCap, getParentActivity(), R.attr.header_tab_unselected_text);
            ViewStyler.setTextStyle(tvDetailQuoteHeaderTrans, getParentActivity(), R.attr.header_tab_selected_text);

            currentFragmentType = FragmentId.UNKNOWN;
        }
    }

    /**
     * This header has no child fragments, so switch requests from children are ignored.
     */
    @Override
    public void onChildFragmentSwitch(FragmentId target, Bundle pageData) {

    }

}
