/*
 * Shows the streaming quote for one index with three fragments. The header frame starts with a
 * title fragment kept for reuse. The index bar and main content frames both get one bundle built
 * from the intent's ACTIVITY_ARGUMENT extra, holding the quote number, market and an optional
 * related menu item id. A market plus a non-empty quote number is stored unformatted in the recent
 * search store. switchFragment builds its transaction directly and swaps the header between that
 * title fragment and a HeaderDetailQuoteFragment made on first request, whose arguments come from
 * the main fragment's buildArguments when it is added and otherwise from the given bundle; later
 * requests only refresh its DETAILSQUOTE_QUOTE value.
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
import com.evvevik.magictrader.cn.quote.fragment.StreamingIndexQuoteFragment;
import com.scichart.extensions.builders.SciChartBuilder;

public class StreamingIndexQuoteActivity extends WatchlistEventActivity {

    /**
     * Returned unchanged by getToolbarIds. The order listed is the order handed to the base
     * class.
     */
    private static final int[] menuItemIds = new int[]{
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
            R.attr.quote_related_intro_profile_text, R.attr.quote_related_primary, R.attr.quote_related_tertiary, R.attr.sortIconAscending,
            R.attr.sortIconDescending, R.attr.sortIconNone, R.attr.tabIndicatorNormal, R.attr.tabLabel,
            R.attr.tabSelected, R.attr.tab_layout_selected, R.attr.tab_layout_unselected, R.attr.tab_text_selected,
            R.attr.tab_text_unselected, R.attr.tagDown, R.attr.tagUnchanged, R.attr.tagUp,
            R.attr.textDown, R.attr.textUnchanged, R.attr.textUp, R.attr.text_down,
            R.attr.text_even, R.attr.text_up, R.attr.vcmMultiActive, R.attr.vcmMultiIdle,
            R.attr.vcmNone, R.attr.vcmSingleActive, R.attr.vcmSingleIdle, R.attr.watchlist_added,
            R.attr.watchlist_not_added,
            R.attr.D, R.attr.x, R.attr.w,
            R.attr.cJ, R.attr.cI, R.attr.cK,
            R.attr.cy, R.attr.cx, R.attr.cw,
            R.attr.cv, R.attr.cu, R.attr.ct,
            R.attr.y, R.attr.z, R.attr.cg,
            R.attr.ch, R.attr.K, R.attr.G,
            R.attr.I, R.attr.J, R.attr.H,
            R.attr.al, R.attr.ak, R.attr.dc,
            R.attr.db, R.attr.dd, R.attr.P,
            R.attr.O, R.attr.Q, R.attr.S,
            R.attr.R, R.attr.aR, R.attr.aT,
            R.attr.aS, R.attr.N, R.attr.aw,
            R.attr.ba, R.attr.bg, R.attr.bk,
            R.attr.b, R.attr.a, R.attr.cD,
            R.attr.cE, R.attr.ai, R.attr.bd,
            R.attr.bc, R.attr.bb, R.attr.an,
            R.attr.aZ, R.attr.am, R.attr.ao,
            R.attr.ag, R.attr.df, R.attr.de,
            R.attr.dg, R.attr.bp, R.attr.bm,
            R.attr.bo, R.attr.bl, R.attr.bn,
            R.attr.U, R.attr.aa, R.attr.Z,
            R.attr.W, R.attr.Y, R.attr.V,
            R.attr.X, R.attr.af, R.attr.ac,
            R.attr.ae, R.attr.ab, R.attr.ad,
            R.attr.bE, R.attr.bF, R.attr.bD,
            R.attr.bB, R.attr.bA, R.attr.bx,
            R.attr.by
            ,R.attr.candleStick, R.attr.firstIndex, R.attr.line, R.attr.market_hkex,
            R.attr.market_sh, R.attr.market_sz, R.attr.market_us, R.attr.mountain,
            R.attr.ohlc, R.attr.priceDownFlash, R.attr.priceUpFlash, R.attr.secondIndex,
            R.attr.tab_min_height, R.attr.tab_text_size, R.attr.thirdIndex, R.attr.upColor, R.attr.downColor
    };

    @BindView(R.id.fl_snapshot_detail_index_frame)
    FrameLayout flSnapshotDetailIndexFrame;
    @BindView(R.id.fl_snapshot_detail_quote_header_frame)
    FrameLayout flSnapshotDetailQuoteHeaderFrame;
    @BindView(R.id.fl_snapshot_detail_quote_main_content_frame)
    FrameLayout flSnapshotDetailQuoteMainContentFrame;
    @BindView(R.id.rl_snapshot_detail_quote_main_content)
    RelativeLayout rlSnapshotDetailQuoteMainContent;
    @BindView(R.id.activity_snapshot_quote_detail)
    LinearLayout activitySnapshotQuoteDetail;
    /**
     * Set in initFragments; switchFragment takes header arguments from it only after it has been
     * added.
     */
    private StreamingIndexQuoteFragment indexQuoteFragment;
    /**
     * Made by the first DETAIL_QUOTE_HEADER_FRAGMENT request and reused afterwards.
     */
    private HeaderDetailQuoteFragment headerFragment;
    private HeaderDetailQuoteTitleFragment headerTitleFragment;
    private Unbinder unbinder;
    /**
     * Both are read from ACTIVITY_ARGUMENT in initFragments; quoteNumber defaults to an empty
     * string, and a null market or an empty number skips the recent search entry.
     */
    private Market market;
    private String quoteNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_streaming_index_quote);
        // Binding follows setContentView so the views exist; initFragments below uses the bound
        // frames.
        unbinder = ButterKnife.bind(this);
        // Paired with SciChartBuilder.dispose in onDestroy.
        SciChartBuilder.init(this);

        initFragments();
    }

    @Override
    public void onResume() {
        // Only defers to the base class; unlike the detail quote screen, nothing is requested here
        // on resume.
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and releases the bound views before SciChartBuilder is
        // disposed.
        unbinder.unbind();
        SciChartBuilder.dispose();
    }

    /**
     * Needs the ACTIVITY_ARGUMENT bundle in the intent; without it, each getBundleExtra call below
     * returns null and the chained call throws.
     */
    private void initFragments() {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // initiate fragments to standard locations
        headerTitleFragment = new HeaderDetailQuoteTitleFragment();
        // The title fragment is kept in a field so switchFragment can put this same instance back
        // into the header frame.
        fragmentTransaction.replace(flSnapshotDetailQuoteHeaderFrame.getId(), headerTitleFragment, HeaderDetailQuoteTitleFragment.class.getName());

        // Raises the index bar frame above its siblings in drawing order; this view change takes
        // effect at once and is not part of the transaction.
        flSnapshotDetailIndexFrame.bringToFront();

        Bundle argBundle = new Bundle();
        // DETAILSQUOTE_NUM is read here for the field and again on the next line for the
        // arguments; both reads give the same value, an empty string when the key is absent.
        quoteNumber= getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getString("DETAILSQUOTE_NUM", "");
        argBundle.putString("DETAILSQUOTE_NUM", getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getString("DETAILSQUOTE_NUM", ""));
        market = (Market) getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("DETAILSQUOTE_MAKRET");
        argBundle.putSerializable("DETAILSQUOTE_MAKRET", market);
        // The related menu item id is copied only when the caller sent one.
        if (getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("QUOTE_RELATED_MENUITEMID") != null) {
            argBundle.putSerializable("QUOTE_RELATED_MENUITEMID", getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("QUOTE_RELATED_MENUITEMID"));
        }
        QuoteIndexBarFragment indexFragment = new QuoteIndexBarFragment();
        // The index bar and main content fragments get the very same argBundle instance.
        indexFragment.setArguments(argBundle);
        fragmentTransaction.replace(flSnapshotDetailIndexFrame.getId(), indexFragment, QuoteIndexBarFragment.class.getName());

        indexQuoteFragment = new StreamingIndexQuoteFragment();
        indexQuoteFragment.setArguments(argBundle);
        fragmentTransaction.replace(flSnapshotDetailQuoteMainContentFrame.getId(), indexQuoteFragment, StreamingIndexQuoteFragment.class.getName());

        // All three frames change together when this transaction runs; commit only schedules it,
        // so the main fragment is not yet added when this method returns.
        fragmentTransaction.commit();
        // The quote number goes into the recent search store as read, without symbol formatting,
        // and the store is saved right after.
        if (market != null && !"".equalsIgnoreCase(quoteNumber)) {
            RecentSearchStore.getInstance().addRecentSearch(market, quoteNumber);
            RecentSearchStore.getInstance().save(this);
        }

    }

    /**
     * Left empty: this activity does not implement MarketDataManager.StatusListener and registers
     * nothing.
     */
    @Override
    protected void onStartListening() {

    }

    /**
     * Nothing to undo, as onStartListening registers nothing.
     */
    @Override
    protected void onStopListening() {

    }

    @Override
    protected void switchFragment(FragmentId updateFragmentId, Bundle bundle) {

        // Runs at once rather than through a posted runnable; a null id throws
        // NullPointerException at this switch.
        switch (updateFragmentId) {
            case DETAIL_QUOTE_HEADER_FRAGMENT: {
                FragmentTransaction frag = getSupportFragmentManager().beginTransaction();
                // set up quote header fragment
                if (headerFragment == null) {
                    headerFragment = new HeaderDetailQuoteFragment();
                    if (indexQuoteFragment != null && indexQuoteFragment.isAdded()) {
                        headerFragment.setArguments(indexQuoteFragment.buildArguments());
                    } else {
                        headerFragment.setArguments(bundle);
                    }
                } else {
                    // Later requests refresh only DETAILSQUOTE_QUOTE in the existing arguments and
                    // leave other keys as they were; a bundle without that key stores null for it.
                    if (bundle != null) {
                        headerFragment.getArguments().putParcelable("DETAILSQUOTE_QUOTE", bundle.getParcelable("DETAILSQUOTE_QUOTE"));
                    }
                }
                // The same headerFragment instance goes back into the header frame each time.
                frag.replace(flSnapshotDetailQuoteHeaderFrame.getId(), headerFragment, HeaderDetailQuoteFragment.class.getName());
                frag.commit();
                break;
            }
            case DETAIL_QUOTE_HEADER_TITLE_FRAGMENT: {
                FragmentTransaction frag = getSupportFragmentManager().beginTransaction();
                // Puts back the title fragment instance made in initFragments rather than a new
                // one.
                frag.replace(flSnapshotDetailQuoteHeaderFrame.getId(), headerTitleFragment, HeaderDetailQuoteTitleFragment.class.getName());
                frag.commit();
                break;
            }
            // Other ids leave the header frame as it is.
            default:
                break;
        }


    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.STREAMING_INDEX_QUOTE;
    }

    @Override
    protected int[] getToolbarIds() {
        return menuItemIds;
    }
}
