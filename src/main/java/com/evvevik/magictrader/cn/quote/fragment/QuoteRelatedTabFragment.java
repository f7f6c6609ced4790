/*
 * Base for a stock's related-information tab bar. Each subclass names the preference key of a
 * saved tab list. createTabFragments reads that list and builds one child fragment per visible
 * item, while tabItemIndexes records which saved item each tab came from. onResume uses that
 * mapping to open the tab named in the arguments, and onActionClick opens the settings screen that
 * edits the same saved list. After the view is created, the tab bar is bound to the scroll view
 * and container of whichever quote page holds it.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.os.Bundle;
import android.view.View;

import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.magictrader.cn.common.dao.ColumnVisibility;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.QuoteFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.TabItemStore;
import com.evvevik.magictrader.cn.common.view.tab.TabFragment;

import java.util.ArrayList;
import java.util.LinkedList;

public abstract class QuoteRelatedTabFragment extends TabFragment {

    /**
     * Preference key of the saved tab list; onActionClick passes the same key to the settings
     * screen.
     */
    public abstract PreferenceKey getTabBarItems();
    /**
     * Child fragments in tab order, as returned by createTabFragments.
     */
    private LinkedList<QuoteFragment> fragments = new LinkedList<>();

    /**
     * Saved tab items in their stored order, hidden ones included; set by createTabFragments.
     */
    private ArrayList<ColumnVisibility> tabItems;

    // Index into tabItems of the saved item behind each added tab, in tab order.
    private ArrayList<Integer> tabItemIndexes = new ArrayList<>();


    // binds the parent quote page's scroll view and related-tab frame to this tab bar
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sticky mode and the pager height are set before the parent's scroll view is bound.
        setSticky(true);

        setupTabs();

        // Each supported parent page exposes its own scroll view and related-content container;
        // under any other parent, no scroll view is bound.
        if(getParentFragment() instanceof SnapshotDetailQuoteFragment){
            // These parent fields are read when this view is created, so the parent must have set
            // them by then.
            this.bindScrollView(((SnapshotDetailQuoteFragment) getParentFragment()).svSnapshotDetailQuoteScroll, ((SnapshotDetailQuoteFragment) getParentFragment()).flSnapshotRelatedFrame);
        } else if(getParentFragment() instanceof StreamingDetailsQuoteFragment){
            this.bindScrollView(((StreamingDetailsQuoteFragment) getParentFragment()).ssvStreamingDetailQuote, ((StreamingDetailsQuoteFragment) getParentFragment()).relatedContainer);
        } else if(getParentFragment() instanceof SnapshotIndexQuoteFragment) {
            this.bindScrollView(((SnapshotIndexQuoteFragment) getParentFragment()).svSnapshotDetailQuoteScroll, ((SnapshotIndexQuoteFragment) getParentFragment()).extraContainer);
        } else if(getParentFragment() instanceof StreamingIndexQuoteFragment){
            this.bindScrollView(((StreamingIndexQuoteFragment) getParentFragment()).svSnapshotDetailQuoteScroll, ((StreamingIndexQuoteFragment) getParentFragment()).flSnapshotRelatedFrame);
        }
    }

    @Override
    public LinkedList<QuoteFragment> createTabFragments() {
        // Both fragments and tabItemIndexes are fields that this method appends to without
        // clearing, so they start empty only on the first call.
        tabItems = TabItemStore.getSavedItems(getParentActivity(), getTabBarItems());

        for (int i = 0, tabCount = tabItems.size(); i < tabCount; i++) {
            ColumnVisibility item = tabItems.get(i);
            // Comparing the count before and after the switch shows whether this item added a tab.
            // Hidden items, unlisted columns, and flag-gated columns without the
            // MT_COMPANY_PROFILE flag add nothing and record no index. For example, items
            // QUOTE_RELATED_INTRO (visible), QUOTE_RELATED_NEWS (hidden) and QUOTE_RELATED_DEAL
            // (visible), with the flag absent, give one tab, the deal fragment, and tabItemIndexes
            // of [2].
            int tabCountBefore = fragments.size();
            if (item.isVisible()) {
                switch (item.getColumn()) {
                    case QUOTE_RELATED_INTRO: {
                        // The intro, market data and financial report tabs, and the web variants
                        // of intro and financial report, appear only when the flag registry holds
                        // MT_COMPANY_PROFILE.
                        if (FlagRegistry.getInstance().getFlags().contains("MT_COMPANY_PROFILE")) {
                            QuoteRelatedIntroFragment introFragment = new QuoteRelatedIntroFragment();
                            introFragment.setArguments(getArguments());
                            fragments.add(introFragment);
                        }
                        break;
                    }
                    case QUOTE_RELATED_ANNOUNCE: {
                        // The announce, research, futures, comment and ETF tabs are created
                        // without this fragment's arguments; the other tabs receive the same
                        // arguments bundle.
                        QuoteRelatedAnnounceFragment announceFragment = new QuoteRelatedAnnounceFragment();
                        fragments.add(announceFragment);
                        break;
                    }
                    case QUOTE_RELATED_DEAL: {
                        QuoteRelatedDealFragment dealFragment = new QuoteRelatedDealFragment();
                        dealFragment.setArguments(getArguments());
                        fragments.add(dealFragment);
                        break;
                    }
                    case QUOTE_RELATED_NEWS: {
                        QuoteRelatedNewsFragment newsFragment = new QuoteRelatedNewsFragment();
                        newsFragment.setArguments(getArguments());
                        fragments.add(newsFragment);
                        break;
                    }
                    case QUOTE_RELATED_RESEARCH: {
                        QuoteRelatedResearchFragment researchFragment = new QuoteRelatedResearchFragment();
                        fragments.add(researchFragment);
                        break;
                    }
                    case QUOTE_RELATED_FUTURES: {
                        QuoteRelatedFuturesFragment futuresFragment = new QuoteRelatedFuturesFragment();
                        fragments.add(futuresFragment);
                        break;
                    }
                    case QUOTE_RELATED_COMMENT: {
                        QuoteRelatedCommentFragment commentFragment = new QuoteRelatedCommentFragment();
                        fragments.add(commentFragment);
                        break;
                    }
                    case QUOTE_RELATED_ETF: {
                        QuoteRelatedNewsFragment2 etfFragment2 = new QuoteRelatedNewsFragment2();
                        fragments.add(etfFragment2);
                        break;
                    }
                    case QUOTE_RELATED_MARKET_DATA: {
                        if (FlagRegistry.getInstance().getFlags().contains("MT_COMPANY_PROFILE")) {
                            QuoteRelatedMarketDataFragment marketDataFragment = new QuoteRelatedMarketDataFragment();
                            marketDataFragment.setArguments(getArguments());
                            fragments.add(marketDataFragment);
                        }
                        break;
                    }
                    case QUOTE_RELATED_CBBC: {
                        QuoteRelatedCBBCFragment cbbcFragment = new QuoteRelatedCBBCFragment();
                        cbbcFragment.setArguments(getArguments());
                        fragments.add(cbbcFragment);
                        break;
                    }
                    case QUOTE_RELATED_FINANCIAL_REPORT: {
                        if (FlagRegistry.getInstance().getFlags().contains("MT_COMPANY_PROFILE")) {
                            QuoteRelatedFinancialReportFragment financialFragment = new QuoteRelatedFinancialReportFragment();
                            financialFragment.setArguments(getArguments());
                            fragments.add(financialFragment);
                        }
                        break;
                    }
                    case QUOTE_RELATED_WARRANT: {
                        QuoteRelatedWarrantFragment warrantFragment = new QuoteRelatedWarrantFragment();
                        warrantFragment.setArguments(getArguments());
                        fragments.add(warrantFragment);
                        break;
                    }
                    case QUOTE_RELATED_SHARES: {
                        QuoteRelatedSharesFragment sharesFragment = new QuoteRelatedSharesFragment();
                        sharesFragment.setArguments(getArguments());
                        fragments.add(sharesFragment);
                        break;
                    }
                    case QUOTE_RELATED_DEAL_WEB: {
                        QuoteRelatedDealWebFragment dealWebFragment = new QuoteRelatedDealWebFragment();
                        dealWebFragment.setArguments(getArguments());
                        fragments.add(dealWebFragment);
                        break;
                    }
                    case QUOTE_RELATED_INTRO_WEB: {
                        if (FlagRegistry.getInstance().getFlags().contains("MT_COMPANY_PROFILE")) {
                            QuoteRelatedIntroWebFragment introFragment = new QuoteRelatedIntroWebFragment();
                            introFragment.setArguments(getArguments());
                            fragments.add(introFragment);
                        }
                        break;
                    }
                    case QUOTE_RELATED_FINANCIAL_REPORT_WEB: {
                        if (FlagRegistry.getInstance().getFlags().contains("MT_COMPANY_PROFILE")) {
                            QuoteRelatedFinancialReportWebFragment financialFragment = new QuoteRelatedFinancialReportWebFragment();
                            financialFragment.setArguments(getArguments());
                            fragments.add(financialFragment);
                        }
                        break;
                    }
                }
                if (fragments.size() > tabCountBefore) {
                    tabItemIndexes.add(i);
                }
            }
        }

        return fragments;
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the arguments name a target page, the first shown tab whose column equals it is
        // selected. With no match, the current tab stays. getArguments() must be non-null.
        if (getArguments().getSerializable("QUOTE_RELATED_MENUITEMID") != null) {
            PageId targetPage = (PageId) getArguments().getSerializable("QUOTE_RELATED_MENUITEMID");
            for (int i = 0, tabCount = tabItemIndexes.size(); i < tabCount; i++) {
                // tabItemIndexes maps a tab position back to its saved item. In the example above,
                // tab 0 maps to item 2, so a target matching that deal column selects tab 0.
                if (tabItems.get(tabItemIndexes.get(i)).getColumn().equals(targetPage)) {
                    selectPage(i);
                    return;
                }
            }
        }
    }

    private void setupTabs() {
        this.setPagerMinHeight(550);
    }

    @Override
    protected void onActionClick() {
        // Pushes the current page so back returns here. The settings screen gets this tab bar's
        // preference key plus the stock number and market, so it edits the same saved list that
        // createTabFragments reads. getArguments() must be non-null.
        Bundle pageBundle = BackPageStack.pushCurrentPage(getParentActivity());
        pageBundle.putSerializable("QUOTE_RELATED_TAB_BAR_SHARED_PREF_KEY", getTabBarItems());
        pageBundle.putString("DETAILSQUOTE_NUM", getArguments().getString("DETAILSQUOTE_NUM"));
        pageBundle.putSerializable("DETAILSQUOTE_MAKRET", getArguments().getSerializable("DETAILSQUOTE_MAKRET"));
        getParentActivity().switchScreen(ScreenName.QUOTE_RELATED_SETTING, pageBundle);
    }
}
