/*
 * Header bar for the quote-related detail screens, whose title and, for some screens, stock symbol
 * are chosen from values in the fragment arguments. Clicking the back button or the title pops the
 * back-page stack and returns to the previous screen. On the way back it copies the symbol and
 * market from the arguments into the popped bundle. Clicks are handled by this class as its own
 * listener rather than through binding annotations.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.cwsi.cn.mtrader.activity.R;

public class HeaderQuoteRelatedDetailFragment extends BaseFragment implements View.OnClickListener {

    // instance

    Unbinder unbinder;


    // UI

    @BindView(R.id.iv_quote_related_detail_header_back_button)
    ImageView ivQuoteRelatedDetailHeaderBackButton;        // 導航欄返回鍵
    /**
     * Bound, and written only for the corporation-info and dividend screens; otherwise it keeps
     * the layout's text.
     */
    @BindView(R.id.iv_quote_related_detail_header_title)
    TextView ivQuoteRelatedDetailHeaderTitle;               // 標題
    @BindView(R.id.iv_quote_related_detail_header_symbol)
    TextView ivQuoteRelatedDetailHeaderSymbol;               // 股票代碼
    /**
     * Bound, but nothing in this class writes to it.
     */
    @BindView(R.id.iv_quote_related_detail_header_stock_name)
    TextView ivQuoteRelatedDetailHeaderStockName;               // 股票名稱


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null parent with attach false; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_header_quote_related_detail, null, false);
        unbinder = ButterKnife.bind(this, view);
        // Must follow bind, since it writes to the bound text views.
        initTitleAndSymbol();
        // These listeners have no debouncing, unlike the @OnClick bindings in the sibling headers.
        ivQuoteRelatedDetailHeaderBackButton.setOnClickListener(this);
        ivQuoteRelatedDetailHeaderTitle.setOnClickListener(this);
        return view;

    }

    /**
     * Requires arguments carrying a FragmentId under QUOTE_RELATED_DETAIL_FRAGMENT_ID; a missing
     * bundle or a null id throws, and an id not listed below leaves the title as laid out.
     */
    private void initTitleAndSymbol() {
        switch ((FragmentId) getArguments().getSerializable("QUOTE_RELATED_DETAIL_FRAGMENT_ID")) {
            case QUOTE_RELATED_FINANCIAL_REPORT_DETAIL_FRAGMENT:    // 公司 - 財務報表
                ivQuoteRelatedDetailHeaderTitle.setText(R.string.financial_report_title);
                break;
            case QUOTE_RELATED_CORPORATION_INFO_FRAGMENT:           // 公司 - 公司信息
                ivQuoteRelatedDetailHeaderTitle.setText(R.string.corporation_info_title);
                // The symbol is read with "" as the default and is written only when EmptyChecks
                // does not treat it as empty, so a missing value keeps the layout's text while,
                // for example, 1234 would be shown.
                if (!EmptyChecks.isEmpty(getArguments().getString("DETAILSQUOTE_NUM", ""))) {
                    ivQuoteRelatedDetailHeaderSymbol.setText(getArguments().getString("DETAILSQUOTE_NUM", ""));
                }
                break;
            case QUOTE_RELATED_DIVIDEND_FRAGMENT:                   // 公司 - 派息
                ivQuoteRelatedDetailHeaderTitle.setText(R.string.dividend_title);
                if (!EmptyChecks.isEmpty(getArguments().getString("DETAILSQUOTE_NUM", ""))) {
                    ivQuoteRelatedDetailHeaderSymbol.setText(getArguments().getString("DETAILSQUOTE_NUM", ""));
                }
                break;
            // The news list and financial report cases set only the title and leave the symbol
            // view untouched.
            case QUOTE_RELATED_NEWS_DETAIL_LIST_FRAGMENT:           // 新聞消息列表
                ivQuoteRelatedDetailHeaderTitle.setText(R.string.news_list_title);
                break;
        }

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
        unbinder.unbind();
    }


    @Override
    public void onChildFragmentSwitch(FragmentId currentFragmentId, Bundle params) {
    }

    @Override
    public void onClick(View view) {
        // Both the back button and the title act as back; any other view is ignored.
        if (view.equals(ivQuoteRelatedDetailHeaderBackButton) || view.equals(ivQuoteRelatedDetailHeaderTitle)) {
            // The destination is read before popPage runs, so the pop cannot change which screen
            // is chosen.
            ScreenName previousScreenName = BackPageStack.peekPreviousPage(getParentActivity());
            Bundle savedBundle = BackPageStack.popPage(getParentActivity());
            // The symbol is copied with a "" default, while the market goes through
            // getSerializable and may be null; the key strings, DETAILSQUOTE_MAKRET included, are
            // used as spelled here and in the arguments read above.
            savedBundle.putString("DETAILSQUOTE_NUM", getArguments().getString("DETAILSQUOTE_NUM", ""));
            savedBundle.putSerializable("DETAILSQUOTE_MAKRET", getArguments().getSerializable("DETAILSQUOTE_MAKRET"));
            getParentActivity().switchScreen(previousScreenName, savedBundle);
        }
    }

    @Override
    public FragmentId getFragmentId() {
        return null;
    }
}
