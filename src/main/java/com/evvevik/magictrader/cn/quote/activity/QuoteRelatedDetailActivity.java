/*
 * Shows a shared header fragment above one of five content fragments, chosen by a FragmentId in
 * the launching intent. onCreate sets the layout and binds the two frame containers and the root
 * layout through ButterKnife. Only after that does it build the fragments, because the transaction
 * needs the containers' ids. Both fragments get the same argument bundle from the intent's
 * ACTIVITY_ARGUMENT extra. The listening hooks and switchFragment are empty, so after creation the
 * screen changes only through its fragments.
 */
package com.evvevik.magictrader.cn.quote.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.magictrader.cn.common.activity.StreamingActivity;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.quote.fragment.HeaderQuoteRelatedDetailFragment;
import com.evvevik.magictrader.cn.quote.fragment.QuoteFinancialReportFragment;
import com.evvevik.magictrader.cn.quote.fragment.QuoteRelatedCorporationInfoFragment;
import com.evvevik.magictrader.cn.quote.fragment.QuoteRelatedDividendFragment;
import com.evvevik.magictrader.cn.quote.fragment.QuoteRelatedFinancialDetailReportFragment;
import com.evvevik.magictrader.cn.quote.fragment.QuoteRelatedNewsDetailListFragment;

public class QuoteRelatedDetailActivity extends StreamingActivity {
    
    /**
     * These fields are assigned by the generated binding during ButterKnife.bind, so they are null
     * until onCreate reaches that call.
     */
    @BindView(R.id.activity_quote_related_detail)
    LinearLayout activityQuoteRelatedDetail;
    @BindView(R.id.fl_quote_related_detail_header)
    FrameLayout flQuoteRelatedDetailHeader;
    @BindView(R.id.fl_quote_related_detail_content)
    FrameLayout flQuoteRelatedDetailContent;
    
    /**
     * getToolbarIds returns this array unchanged, so the order and number of entries here are exactly
     * what the base activity receives.
     */
    private static final int[] tabIds = {
            R.attr.dropdownBodyBackground, R.attr.dropdownHeaderBackground, R.attr.dropdownItemBackground, R.attr.priceDown,
            R.attr.priceUnchanged, R.attr.priceUp, R.attr.rowBackgroundEven, R.attr.rowBackgroundOdd,
            R.attr.tabIndicatorNormal, R.attr.tabIndicatorSelected, R.attr.tabTextNormal, R.attr.tabTextSelected,
            R.attr.cz,
            R.attr.G,
            R.attr.I,
            R.attr.J,
            R.attr.H,
            R.attr.bM,
            R.attr.bL,
            R.attr.cB,
            R.attr.cC,
            R.attr.cA,
            R.attr.aW,
            R.attr.aV,
            R.attr.I,
            R.attr.bv,
            R.attr.bw,
    };
    
    
    /**
     * Every instance returns the one static array. Any write a caller makes to the result is seen
     * by all instances.
     */
    @Override
    protected int[] getToolbarIds() {
        return tabIds;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base activity's setup runs first. The layout must be set before ButterKnife.bind,
        // which looks up views inside it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_related_detail);
        // Binding must come before showFragments, which calls getId() on the bound containers.
        // Called earlier, those fields are still null and getId() throws NullPointerException.
        ButterKnife.bind(this);
        showFragments();
    }
    
    
    // Places the shared header and the content fragment chosen by the fragment id in the activity argument
    private void showFragments() {
        // Both replace calls go into one transaction, so the header and the content appear
        // together when it commits.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Precondition: the intent must carry this extra, holding a FragmentId under
        // QUOTE_RELATED_DETAIL_FRAGMENT_ID. A missing extra makes the next line call
        // getSerializable on null. A missing key hands null to the switch, and switching on a null
        // enum throws NullPointerException.
        Bundle bundle = this.getIntent().getBundleExtra("ACTIVITY_ARGUMENT");
        // The stored value is cast to FragmentId, so a value of any other type throws
        // ClassCastException here.
        switch ((FragmentId) this.getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("QUOTE_RELATED_DETAIL_FRAGMENT_ID")) {
            // Each case builds a fresh header fragment and its own content fragment, and tags each
            // with its class name. A FragmentId not listed here matches no case, so no fragment is
            // added, but transaction.commit() below still runs.
            case QUOTE_RELATED_FINANCIAL_REPORT_DETAIL_FRAGMENT: {
                HeaderQuoteRelatedDetailFragment headerQuoteRelatedDetailFragment = new HeaderQuoteRelatedDetailFragment();
                headerQuoteRelatedDetailFragment.setArguments(bundle);
                // replace removes any fragment already in the header container and adds this one.
                // The class-name tag lets the fragment manager find it again by tag.
                transaction.replace(
                        flQuoteRelatedDetailHeader.getId(),
                        headerQuoteRelatedDetailFragment,
                        HeaderQuoteRelatedDetailFragment.class.getName());
                
                QuoteRelatedFinancialDetailReportFragment quoteRelatedFinancialDetailReportFragment = new QuoteRelatedFinancialDetailReportFragment();
                // The content fragment gets the same bundle object as the header, not a separate
                // copy made here.
                quoteRelatedFinancialDetailReportFragment.setArguments(bundle);
                transaction.replace(
                        flQuoteRelatedDetailContent.getId(),
                        quoteRelatedFinancialDetailReportFragment,
                        QuoteRelatedFinancialDetailReportFragment.class.getName());
                break;
            }
            // For QUOTE_RELATED_CORPORATION_INFO_FRAGMENT, the header container ends up with a
            // HeaderQuoteRelatedDetailFragment and the content container with a
            // QuoteRelatedCorporationInfoFragment, each tagged with its class name.
            case QUOTE_RELATED_CORPORATION_INFO_FRAGMENT: {
                HeaderQuoteRelatedDetailFragment headerQuoteRelatedDetailFragment = new HeaderQuoteRelatedDetailFragment();
                headerQuoteRelatedDetailFragment.setArguments(bundle);
                transaction.replace(
                        flQuoteRelatedDetailHeader.getId(),
                        headerQuoteRelatedDetailFragment,
                        HeaderQuoteRelatedDetailFragment.class.getName());
                
                QuoteRelatedCorporationInfoFragment quoteRelatedCorporationInfoFragment = new QuoteRelatedCorporationInfoFragment();
                quoteRelatedCorporationInfoFragment.setArguments(bundle);
                transaction.replace(
                        flQuoteRelatedDetailContent.getId(),
                        quoteRelatedCorporationInfoFragment,
                        QuoteRelatedCorporationInfoFragment.class.getName());
                break;
            }
            // For QUOTE_RELATED_DIVIDEND_FRAGMENT, the content container holds a
            // QuoteRelatedDividendFragment under the same shared header.
            case QUOTE_RELATED_DIVIDEND_FRAGMENT: {
                HeaderQuoteRelatedDetailFragment headerQuoteRelatedDetailFragment = new HeaderQuoteRelatedDetailFragment();
                headerQuoteRelatedDetailFragment.setArguments(bundle);
                transaction.replace(
                        flQuoteRelatedDetailHeader.getId(),
                        headerQuoteRelatedDetailFragment,
                        HeaderQuoteRelatedDetailFragment.class.getName());
                
                QuoteRelatedDividendFragment quoteRelatedDividendFragment = new QuoteRelatedDividendFragment();
                quoteRelatedDividendFragment.setArguments(bundle);
                transaction.replace(
                        flQuoteRelatedDetailContent.getId(),
                        quoteRelatedDividendFragment,
                        QuoteRelatedDividendFragment.class.getName());
                break;
            }
            // For QUOTE_RELATED_NEWS_DETAIL_LIST_FRAGMENT, the content container holds a
            // QuoteRelatedNewsDetailListFragment.
            case QUOTE_RELATED_NEWS_DETAIL_LIST_FRAGMENT: {
                HeaderQuoteRelatedDetailFragment headerQuoteRelatedDetailFragment = new HeaderQuoteRelatedDetailFragment();
                headerQuoteRelatedDetailFragment.setArguments(bundle);
                transaction.replace(
                        flQuoteRelatedDetailHeader.getId(),
                        headerQuoteRelatedDetailFragment,
                        HeaderQuoteRelatedDetailFragment.class.getName());
                
                QuoteRelatedNewsDetailListFragment quoteRelatedNewsDetailListFragment = new QuoteRelatedNewsDetailListFragment();
                quoteRelatedNewsDetailListFragment.setArguments(bundle);
                transaction.replace(
                        flQuoteRelatedDetailContent.getId(),
                        quoteRelatedNewsDetailListFragment,
                        QuoteRelatedNewsDetailListFragment.class.getName());
                break;
            }
            // This case has no break. As the last case, control leaves the switch anyway, but any
            // case added after it would need a break here first.
            case QUOTE_RELATED_FINANCIAL_REPORT_DETAIL_WEB_FRAGMENT: {
                HeaderQuoteRelatedDetailFragment headerQuoteRelatedDetailFragment = new HeaderQuoteRelatedDetailFragment();
                headerQuoteRelatedDetailFragment.setArguments(bundle);
                transaction.replace(
                        flQuoteRelatedDetailHeader.getId(),
                        headerQuoteRelatedDetailFragment,
                        HeaderQuoteRelatedDetailFragment.class.getName());
                
                // This case uses QuoteFinancialReportFragment, a different class from the
                // QuoteRelatedFinancialDetailReportFragment used by the
                // QUOTE_RELATED_FINANCIAL_REPORT_DETAIL_FRAGMENT case.
                QuoteFinancialReportFragment quoteFinancialReportFragment = new QuoteFinancialReportFragment();
                quoteFinancialReportFragment.setArguments(bundle);
                transaction.replace(
                        flQuoteRelatedDetailContent.getId(),
                        quoteFinancialReportFragment,
                        QuoteFinancialReportFragment.class.getName());
            }
        }
        // commit schedules the transaction instead of running it at once. When no case matched, it
        // commits an empty transaction and both containers stay empty.
        transaction.commit();
    }
    
    /**
     * Empty hook: this activity adds no start-listening work of its own.
     */
    @Override
    protected void onStartListening() {
        
    }
    
    /**
     * Empty hook, matching onStartListening: there is nothing of its own to stop.
     */
    @Override
    protected void onStopListening() {

    }
    
    /**
     * Empty, so a switch request leaves the fragments placed in onCreate unchanged.
     */
    @Override
    protected void switchFragment(FragmentId fragmentId, Bundle extras) {

    }
    
    /**
     * Always reports QUOTE_RELATED_DETAIL, whichever content fragment is shown.
     */
    @Override
    public ScreenName getScreenName() {
        return ScreenName.QUOTE_RELATED_DETAIL;
    }
}
