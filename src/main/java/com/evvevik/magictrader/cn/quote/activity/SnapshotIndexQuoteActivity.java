/*
 * Hosts the index quote screen. It reads the quote number, market and an optional menu item id
 * from the launching intent's ACTIVITY_ARGUMENT bundle and passes them to a main index quote
 * fragment and an index bar fragment, with a title fragment in the header frame. switchFragment
 * later swaps the header frame between the title fragment and a detailed header fragment,
 * committing each swap at once. onCreate must set the layout and bind the views before
 * setupFragments runs, and onDestroy releases the bindings and the chart builder. A known market
 * with a non-empty number is saved, unformatted, as a recent search.
 */
package com.evvevik.magictrader.cn.quote.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.activity.WatchlistEventActivity;
import com.evvevik.magictrader.cn.common.display.RecentSearchStore;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.quote.fragment.HeaderDetailQuoteFragment;
import com.evvevik.magictrader.cn.quote.fragment.HeaderDetailQuoteTitleFragment;
import com.evvevik.magictrader.cn.quote.fragment.QuoteIndexBarFragment;
import com.evvevik.magictrader.cn.quote.fragment.SnapshotIndexQuoteFragment;
import com.scichart.extensions.builders.SciChartBuilder;

/**
 * Compared with the detail quote activity, this screen has no footer frame or menu fragment, and
 * it reads the intent's argument bundle without processing it first.
 */
public class SnapshotIndexQuoteActivity extends WatchlistEventActivity {

    /**
     * Kept so switchFragment can restore this same instance to the header frame.
     */
    private HeaderDetailQuoteTitleFragment headerTitleFragment;
    private SnapshotIndexQuoteFragment indexQuoteFragment;
    /**
     * Stays null until the first DETAIL_QUOTE_HEADER_FRAGMENT switch creates it; later switches
     * reuse it.
     */
    private HeaderDetailQuoteFragment headerFragment;
    /**
     * An empty string when the intent carries no number; together with market, it controls the
     * recent-search step.
     */
    private String quoteNumber;
    /**
     * Null when the intent has no market, which skips the recent-search step.
     */
    private Market market;
    private Unbinder unbinder;

    /**
     * The bound fields are package-private so SnapshotIndexQuoteActivity_ViewBinding can assign
     * them directly.
     */
    @BindView(R.id.fl_snapshot_detail_quote_header_frame)
    FrameLayout flSnapshotDetailQuoteHeaderFrame;
    @BindView(R.id.fl_snapshot_detail_quote_main_content_frame)
    FrameLayout flSnapshotDetailQuoteMainContentFrame;
    @BindView(R.id.fl_snapshot_detail_index_frame)
    FrameLayout flSnapshotDetailIndexFrame;

    @BindView(R.id.activity_snapshot_quote_detail)
    LinearLayout activitySnapshotQuoteDetail;

    @BindView(R.id.rl_snapshot_detail_quote_main_content)
    RelativeLayout rlSnapshotDetailQuoteMainContent;

    /**
     * This static array is returned directly by getToolbarIds(), so every instance shares it and
     * callers must not modify it.
     */
    private static final int[] quoteItemIds = new int[]{
            R.attr.askColor, R.attr.askColumnColor, R.attr.askColumnRes, R.attr.ask_column,
            R.attr.bidColor, R.attr.bidColumnColor, R.attr.bidColumnRes, R.attr.bid_column,
            R.attr.defaultColor, R.attr.initReceiverRes, R.attr.intro_ask_column, R.attr.intro_bid_column,
            R.attr.intro_receiver, R.attr.quoteRelatedDivider, R.attr.quoteRelatedEnabled, R.attr.quoteRelatedTitle,
            R.attr.quote_ask, R.attr.quote_bid, R.attr.quote_primary, R.attr.quote_receiver,
            R.attr.quote_related_announce_ask_color, R.attr.quote_related_announce_bid_color, R.attr.quote_related_announce_color, R.attr.quote_related_ask,
            R.attr.quote_related_ask_column, R.attr.quote_related_bid, R.attr.quote_related_bid_column, R.attr.quote_related_deal_ask,
            R.attr.quote_related_deal_bid, R.attr.quote_related_deal_primary, R.attr.quote_related_receiver, R.attr.quote_related_secondary,
            R.attr.quote_secondary, R.attr.quote_tertiary, R.attr.volume_column,
            R.attr.arrow_down, R.attr.arrow_even, R.attr.arrow_up, R.attr.callIconDefault,
            R.attr.callIconSimplified, R.attr.callIconTraditional, R.attr.casActive, R.attr.casIdle,
            R.attr.casVcmMultiBothActive, R.attr.casVcmMultiCasActive, R.attr.casVcmMultiIdle, R.attr.casVcmMultiVcmActive,
            R.attr.casVcmNoneCasActive, R.attr.casVcmNoneIdle, R.attr.casVcmSingleBothActive, R.attr.casVcmSingleCasActive,
            R.attr.casVcmSingleIdle, R.attr.casVcmSingleVcmActive, R.attr.change_down, R.attr.change_even,
            R.attr.change_unchanged, R.attr.change_up, R.attr.collapse, R.attr.expand,
            R.attr.header_tab_selected_background, R.attr.header_tab_selected_text, R.attr.header_tab_unselected_background, R.attr.header_tab_unselected_text,
            R.attr.ic_call, R.attr.ic_cas, R.attr.ic_market_hkex, R.attr.ic_market_sh_connect,
            R.attr.ic_market_sz_connect, R.attr.ic_market_usex, R.attr.ic_put, R.attr.ic_quote_related_intro_less,
            R.attr.ic_quote_related_intro_more, R.attr.ic_sort_ascending, R.attr.ic_sort_descending, R.attr.ic_sort_none,
            R.attr.ic_sort_off, R.attr.ic_sort_on, R.attr.ic_vcm, R.attr.indicatorCollapsed,
            R.attr.indicatorExpanded, R.attr.last_price_down, R.attr.last_price_even, R.attr.last_price_up,
            R.attr.priceDown, R.attr.priceUnchanged, R.attr.priceUp, R.attr.price_down,
            R.attr.price_unchanged, R.attr.price_up, R.attr.putIconDefault, R.attr.putIconSimplified,
            R.attr.putIconTraditional, R.attr.quote_price_down, R.attr.quote_price_unchanged, R.attr.quote_price_up,
            R.attr.quote_related_intro_profile_text, R.attr.quote_related_primary, R.attr.quote_related_tertiary, R.attr.separator_height,
            R.attr.sortIconAscending, R.attr.sortIconDescending, R.attr.sortIconNone, R.attr.spacer_background,
            R.attr.tabIndicatorNormal, R.attr.tabLabel, R.attr.tabSelected, R.attr.tab_layout_selected,
            R.attr.tab_layout_unselected, R.attr.tab_text_selected, R.attr.tab_text_unselected, R.attr.tagDown,
            R.attr.tagUnchanged, R.attr.tagUp, R.attr.textDown, R.attr.textUnchanged,
            R.attr.textUp, R.attr.text_down, R.attr.text_even, R.attr.text_up,
            R.attr.vcmMultiActive, R.attr.vcmMultiIdle, R.attr.vcmNone, R.attr.vcmSingleActive,
            R.attr.vcmSingleIdle, R.attr.watchlist_added, R.attr.watchlist_not_added,
            R.attr.D, R.attr.x, R.attr.w,
            R.attr.cJ, R.attr.cI, R.attr.cK,
            R.attr.cy, R.attr.cx, R.attr.cw, R.attr.cv, R.attr.cu, R.attr.ct,
            R.attr.y, R.attr.z, R.attr.cg, R.attr.ch,
            R.attr.K, R.attr.G, R.attr.I, R.attr.J, R.attr.H,
            R.attr.al, R.attr.ak,
            R.attr.N, R.attr.aw,
            R.attr.ba, R.attr.bg, R.attr.bk,
            R.attr.b, R.attr.a,
            R.attr.cD, R.attr.cE,
            R.attr.ai,
            R.attr.U, R.attr.bp, R.attr.dc, R.attr.db, R.attr.dd,
            R.attr.P, R.attr.O, R.attr.Q, R.attr.S, R.attr.R, R.attr.aR, R.attr.aT, R.attr.aS,
            R.attr.ai,
            R.attr.bd, R.attr.bc, R.attr.bb, R.attr.an, R.attr.aZ, R.attr.am,
            R.attr.ao,
            R.attr.ag,
            R.attr.df, R.attr.de, R.attr.dg,
            R.attr.bE, R.attr.bF, R.attr.bD, R.attr.bB, R.attr.bA, R.attr.bx, R.attr.by
            ,R.attr.candleStick, R.attr.firstIndex, R.attr.line, R.attr.market_hkex,
            R.attr.market_sh, R.attr.market_sz, R.attr.market_us, R.attr.mountain,
            R.attr.ohlc, R.attr.priceDownFlash, R.attr.priceUpFlash, R.attr.secondIndex,
            R.attr.tab_min_height, R.attr.tab_text_size, R.attr.thirdIndex, R.attr.upColor, R.attr.downColor
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout comes first and the binding second, because setupFragments uses the bound
        // frames.
        setContentView(R.layout.activity_snapshot_index_quote_detail);

        unbinder = ButterKnife.bind(this);

        // Balanced by SciChartBuilder.dispose in onDestroy.
        SciChartBuilder.init(this);

        setupFragments();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the bound view fields to null through SnapshotIndexQuoteActivity_ViewBinding;
        // calling it a second time would throw.
        unbinder.unbind();
        SciChartBuilder.dispose();
    }

    /**
     * Builds the header title, index bar and index quote fragments and commits them together. The
     * intent must carry an ACTIVITY_ARGUMENT bundle, because it is used without a null check.
     */
    private void setupFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The index bar fragment and the main fragment both receive this same Bundle object.
        Bundle arg = new Bundle();

        // The empty-string default turns a missing number into an empty string, which the
        // recent-search check below tests for.
        quoteNumber = getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getString("DETAILSQUOTE_NUM", "");
        arg.putString("DETAILSQUOTE_NUM", quoteNumber);
        // Null when the key is absent; a value of another type would make the cast throw.
        market = (Market) getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("DETAILSQUOTE_MAKRET");
        arg.putSerializable("DETAILSQUOTE_MAKRET", market);
        // The menu item id is copied only when it is present.
        if (getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("QUOTE_RELATED_MENUITEMID")!= null) {
            arg.putSerializable("QUOTE_RELATED_MENUITEMID", getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("QUOTE_RELATED_MENUITEMID"));
        }

        headerTitleFragment = new HeaderDetailQuoteTitleFragment();
        transaction.replace(flSnapshotDetailQuoteHeaderFrame.getId(), headerTitleFragment, HeaderDetailQuoteTitleFragment.class.getName());

        // Raises the index frame in its parent's drawing order so it draws above any siblings it
        // overlaps.
        flSnapshotDetailIndexFrame.bringToFront();
        QuoteIndexBarFragment indexBarFrame = new QuoteIndexBarFragment();
        indexBarFrame.setArguments(arg);
        transaction.replace(flSnapshotDetailIndexFrame.getId(), indexBarFrame, QuoteIndexBarFragment.class.getName());
        indexQuoteFragment = new SnapshotIndexQuoteFragment();
        indexQuoteFragment.setArguments(arg);
        transaction.replace(flSnapshotDetailQuoteMainContentFrame.getId(), indexQuoteFragment, SnapshotIndexQuoteFragment.class.getName());

        // A single commit covers all three fragments, and they attach after this call returns.
        transaction.commit();

        // Only a non-null market with a non-empty number is recorded. Here the raw number is
        // stored without formatting, and save persists the store with this activity as the
        // context.
        if(market != null && ! "".equalsIgnoreCase(quoteNumber)){
            RecentSearchStore.getInstance().addRecentSearch(market, quoteNumber);
            RecentSearchStore.getInstance().save(this);
        }
    }

    /**
     * Runs each header swap directly on the calling thread rather than posting it, so commit is
     * called before this method returns.
     */
    @Override
    protected void switchFragment(FragmentId id, Bundle args) {
        FragmentTransaction transaction;
        switch (id) {
            case DETAIL_QUOTE_HEADER_FRAGMENT:
                transaction = getSupportFragmentManager().beginTransaction();
                // The first switch creates the header fragment with args as its arguments. Later
                // switches only copy DETAILSQUOTE_QUOTE into that first Bundle and ignore any
                // other keys, and a null args keeps the previous quote.
                if (headerFragment == null) {
                    headerFragment = new HeaderDetailQuoteFragment();
                    headerFragment.setArguments(args);
                } else {
                    if (args != null) {
                        headerFragment.getArguments().putParcelable("DETAILSQUOTE_QUOTE", args.getParcelable("DETAILSQUOTE_QUOTE"));

                    }

                }

                // Replaces whatever fragment the header frame holds, normally the title fragment.
                transaction.replace(flSnapshotDetailQuoteHeaderFrame.getId(), headerFragment, HeaderDetailQuoteFragment.class.getName());
                transaction.commit();
                break;
            case DETAIL_QUOTE_HEADER_TITLE_FRAGMENT:
                transaction = getSupportFragmentManager().beginTransaction();
                // Restores the title fragment built in setupFragments instead of creating a new
                // one.
                transaction.replace(flSnapshotDetailQuoteHeaderFrame.getId(), headerTitleFragment, HeaderDetailQuoteTitleFragment.class.getName());
                transaction.commit();
                break;
            // Any FragmentId that is not handled changes nothing.
            default:
                break;
        }
    }

    /**
     * Empty hooks, so this screen does nothing when listening starts or stops.
     */
    @Override
    protected void onStartListening() {
    }

    @Override
    protected void onStopListening() {
    }

    /**
     * Reports SNAPSHOT_INDEX_QUOTE as the screen name.
     */
    @Override
    public ScreenName getScreenName() {
        return ScreenName.SNAPSHOT_INDEX_QUOTE;
    }

    /**
     * Returns the shared static array itself, so callers must not modify it.
     */
    @Override
    protected int[] getToolbarIds() {
        return quoteItemIds;
    }
}
