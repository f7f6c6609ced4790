/*
 * Hosts the detail quote screen for one security. It reads the quote number, market and an
 * optional menu item id from the launching intent's ACTIVITY_ARGUMENT bundle and passes them to a
 * main snapshot fragment and an index bar fragment. A title fragment fills the header frame and a
 * menu fragment fills the footer. switchFragment later swaps the header frame between the title
 * fragment and a detailed header fragment. onCreate binds the views before it builds fragments,
 * and onDestroy releases those bindings and the chart builder. A known market with a non-empty
 * number is also saved as a recent search.
 */
package com.evvevik.magictrader.cn.quote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.activity.WatchlistEventActivity;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.RecentSearchStore;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.quote.fragment.DetailQuoteMenuFragment;
import com.evvevik.magictrader.cn.quote.fragment.HeaderDetailQuoteFragment;
import com.evvevik.magictrader.cn.quote.fragment.HeaderDetailQuoteTitleFragment;
import com.evvevik.magictrader.cn.quote.fragment.QuoteIndexBarFragment;
import com.evvevik.magictrader.cn.quote.fragment.SnapshotDetailQuoteFragment;
import com.evvevik.magictrader.cn.trade.display.TradeDisplayHelper;
import com.scichart.extensions.builders.SciChartBuilder;

/**
 * Implements the hooks it overrides from WatchlistEventActivity. The header frame is shared and
 * holds either the title fragment or the detailed header fragment at any one time.
 */
public class SnapshotDetailQuoteActivity extends WatchlistEventActivity {

    /**
     * Created once in setupFragments and kept here so switchFragment can put this same instance
     * back into the header frame.
     */
    private HeaderDetailQuoteTitleFragment headerTitleFragment;
    /**
     * The main content fragment; its arguments Bundle is the same object that is given to the
     * index bar fragment.
     */
    private SnapshotDetailQuoteFragment snapshotFragment;
    private QuoteIndexBarFragment indexBarFragment;
    /**
     * Stays null until the first DETAIL_QUOTE_HEADER_FRAGMENT switch creates it; later switches
     * reuse it.
     */
    private HeaderDetailQuoteFragment headerFragment;
    /**
     * Set from the intent in setupFragments and defaults to an empty string when the key is
     * absent. Together with market, it decides whether a recent search is stored.
     */
    private String quoteNumber;
    /**
     * Read from the intent with a plain cast, so it is null when the key is missing, and then the
     * recent-search step is skipped.
     */
    private Market market;
    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;

    /**
     * The bound view fields are package-private rather than private because the binding class in
     * this package assigns them directly.
     */
    @BindView(R.id.fl_snapshot_detail_quote_header_frame)
    FrameLayout flSnapshotDetailQuoteHeaderFrame;
    @BindView(R.id.fl_snapshot_detail_quote_main_content_frame)
    FrameLayout flSnapshotDetailQuoteMainContentFrame;
    /**
     * The container for the index bar; onCreate brings it to the front so it draws above any
     * siblings it overlaps.
     */
    @BindView(R.id.fl_snapshot_detail_index_frame)
    FrameLayout flSnapshotDetailIndexFrame;
    @BindView(R.id.fl_snapshot_detail_quote_footer_frame)
    FrameLayout flSnapshotDetailQuoteFooterFrame;

    /**
     * The root layout; onCreate posts a runnable on it to read its position on screen.
     */
    @BindView(R.id.activity_snapshot_quote_detail)
    LinearLayout activitySnapshotQuoteDetail;

    @BindView(R.id.rl_snapshot_detail_quote_main_content)
    RelativeLayout rlSnapshotDetailQuoteMainContent;

    /**
     * getToolbarIds() hands out this one static array to every instance, so callers must not
     * write into it. Repeated entries are kept as listed.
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
            R.attr.ASK_QUEUE_BACKGROUND, R.attr.BID_QUEUE_BACKGROUND, R.attr.HEADER_VIEW_TYPE, R.attr.QUEUE_PRICE_TEXT,
            R.attr.ROW_VIEW_TYPE, R.attr.TEXT_STYLE_BUY, R.attr.TEXT_STYLE_BUY_FILLED, R.attr.TEXT_STYLE_DEFAULT,
            R.attr.TEXT_STYLE_SELL, R.attr.TEXT_STYLE_SELL_FILLED, R.attr.ask_first_row_background, R.attr.bid_first_row_background,
            R.attr.buyButtonBackground, R.attr.buyTextStyle, R.attr.callIconDefault, R.attr.callIconSimplified,
            R.attr.callIconTraditional, R.attr.casActive, R.attr.casIdle, R.attr.casVcmMultiBothActive,
            R.attr.casVcmMultiCasActive, R.attr.casVcmMultiIdle, R.attr.casVcmMultiVcmActive, R.attr.casVcmNoneCasActive,
            R.attr.casVcmNoneIdle, R.attr.casVcmSingleBothActive, R.attr.casVcmSingleCasActive, R.attr.casVcmSingleIdle,
            R.attr.casVcmSingleVcmActive, R.attr.cellTextStyle, R.attr.change_down, R.attr.change_unchanged,
            R.attr.change_up, R.attr.cn_market_icon, R.attr.confirmButtonBackground, R.attr.dropdownBodyBackground,
            R.attr.dropdownHeaderBackground, R.attr.dropdownItemBackground, R.attr.filter_list_background, R.attr.filter_row_background,
            R.attr.filter_row_height, R.attr.first_row_order_queue_style, R.attr.first_row_price_down_style, R.attr.first_row_price_style,
            R.attr.first_row_price_up_style, R.attr.first_row_size_style, R.attr.headerRowHeight, R.attr.header_tab_selected_background,
            R.attr.header_tab_selected_text, R.attr.header_tab_unselected_background, R.attr.header_tab_unselected_text, R.attr.hk_market_icon,
            R.attr.ic_access, R.attr.ic_access_active, R.attr.ic_arrow_collapse, R.attr.ic_arrow_expand,
            R.attr.ic_call, R.attr.ic_cas, R.attr.ic_extended_empty, R.attr.ic_extended_multi,
            R.attr.ic_extended_multi_flagged, R.attr.ic_extended_single, R.attr.ic_extended_single_flagged, R.attr.ic_market_hkex,
            R.attr.ic_market_sh_connect, R.attr.ic_market_sz_connect, R.attr.ic_market_usex, R.attr.ic_put,
            R.attr.ic_quote_related_intro_less, R.attr.ic_quote_related_intro_more, R.attr.ic_sort_ascending, R.attr.ic_sort_descending,
            R.attr.ic_sort_none, R.attr.ic_sort_off, R.attr.ic_sort_on, R.attr.ic_trade_empty,
            R.attr.ic_trade_empty_active, R.attr.ic_trade_multi, R.attr.ic_trade_multi_active, R.attr.ic_trade_multi_active_flagged,
            R.attr.ic_trade_multi_flagged, R.attr.ic_trade_single, R.attr.ic_trade_single_active, R.attr.ic_trade_single_active_flagged,
            R.attr.ic_trade_single_flagged, R.attr.ic_trend_down, R.attr.ic_trend_flat, R.attr.ic_trend_up,
            R.attr.ic_vcm, R.attr.ic_watchlist_add, R.attr.ic_watchlist_added, R.attr.icon_detail_quote,
            R.attr.icon_news, R.attr.icon_order_ticket, R.attr.indicatorCollapsed, R.attr.indicatorExpanded,
            R.attr.menu_icon_cancel, R.attr.menu_icon_detail, R.attr.menu_icon_modify, R.attr.menu_icon_news,
            R.attr.menu_icon_quote, R.attr.menu_icon_trade, R.attr.negativeTextStyle, R.attr.normalTextStyle,
            R.attr.positiveTextStyle, R.attr.priceDown, R.attr.priceUnchanged, R.attr.priceUp,
            R.attr.price_down, R.attr.price_down_style, R.attr.price_style, R.attr.price_unchanged,
            R.attr.price_up, R.attr.price_up_style, R.attr.putIconDefault, R.attr.putIconSimplified,
            R.attr.putIconTraditional, R.attr.queue_row_height, R.attr.quote_price_down, R.attr.quote_price_unchanged,
            R.attr.quote_price_up, R.attr.quote_related_intro_profile_text, R.attr.quote_related_primary, R.attr.quote_related_tertiary,
            R.attr.rowHeight, R.attr.selected_background, R.attr.sellButtonBackground, R.attr.sellTextStyle,
            R.attr.sortAscendingIcon, R.attr.sortDescendingIcon, R.attr.sortIconAscending, R.attr.sortIconDescending,
            R.attr.sortIconNone, R.attr.sortNoneIcon, R.attr.tabIndicatorNormal, R.attr.tabLabel,
            R.attr.tabSelected, R.attr.tab_layout_selected, R.attr.tab_layout_unselected, R.attr.tab_selected_background,
            R.attr.tab_text_selected, R.attr.tab_text_unselected, R.attr.tab_unselected_background, R.attr.tableHeaderRowHeight,
            R.attr.tableRowHeight, R.attr.tagDown, R.attr.tagUnchanged, R.attr.tagUp,
            R.attr.textDown, R.attr.textUnchanged, R.attr.textUp, R.attr.text_down,
            R.attr.text_unchanged, R.attr.text_up, R.attr.trade_menu_highlight_bg, R.attr.trade_menu_normal_bg,
            R.attr.unselected_background, R.attr.us_market_icon, R.attr.vcmMultiActive, R.attr.vcmMultiIdle,
            R.attr.vcmNone, R.attr.vcmSingleActive, R.attr.vcmSingleIdle,
            R.attr.cJ, R.attr.cI, R.attr.cK,
            R.attr.cy, R.attr.cx, R.attr.cw, R.attr.cv, R.attr.cu, R.attr.ct,
            R.attr.y, R.attr.z, R.attr.cg, R.attr.ch,
            R.attr.K, R.attr.G, R.attr.I, R.attr.J, R.attr.H,
            R.attr.u, R.attr.v,
            R.attr.bp, R.attr.bm, R.attr.bo, R.attr.bl, R.attr.bn,
            R.attr.U, R.attr.aa, R.attr.Z, R.attr.W, R.attr.Y, R.attr.V, R.attr.X,
            R.attr.af, R.attr.ac, R.attr.ae, R.attr.ab, R.attr.ad,
            R.attr.al, R.attr.ak,
            R.attr.N, R.attr.aw, R.attr.ba, R.attr.bg, R.attr.bk,
            R.attr.O, R.attr.P, R.attr.Q, R.attr.S, R.attr.R, R.attr.aR, R.attr.aT, R.attr.aS,
            R.attr.b, R.attr.a,
            R.attr.cD, R.attr.cE, R.attr.cF, R.attr.cH, R.attr.cG,
            R.attr.ai, R.attr.aJ, R.attr.aK, R.attr.aL, R.attr.aM, R.attr.aH, R.attr.aI,
            R.attr.cM, R.attr.cQ, R.attr.cR, R.attr.cN,
            R.attr.aE, R.attr.aG, R.attr.aF,
            R.attr.aP, R.attr.aQ, R.attr.bi, R.attr.bj, R.attr.aU, R.attr.bh,
            R.attr.aC, R.attr.T, R.attr.ax,
            R.attr.aO, R.attr.aD, R.attr.aN, R.attr.cr, R.attr.cq, R.attr.cs, R.attr.cs,
            R.attr.bd, R.attr.bc, R.attr.bb, R.attr.an, R.attr.aZ, R.attr.am,
            R.attr.cn, R.attr.cm, R.attr.co, R.attr.ao,
            R.attr.ag,
            R.attr.I, R.attr.bv, R.attr.bw,
            R.attr.j, R.attr.h, R.attr.k, R.attr.i,
            R.attr.bB, R.attr.bC, R.attr.bF, R.attr.bE,
            R.attr.cL, R.attr.cP, R.attr.cO, R.attr.bx, R.attr.by, R.attr.aE, R.attr.aG, R.attr.aF,
            R.attr.as, R.attr.ar, R.attr.at
            ,R.attr.candleStick, R.attr.firstIndex, R.attr.flag_default_china, R.attr.flag_default_hk,
            R.attr.flag_default_us, R.attr.line, R.attr.market_hkex, R.attr.market_sh,
            R.attr.market_sz, R.attr.market_us, R.attr.mountain, R.attr.ohlc,
            R.attr.priceDownFlash, R.attr.priceUpFlash, R.attr.secondIndex, R.attr.tab_min_height,
            R.attr.tab_text_size, R.attr.thirdIndex, R.attr.upColor, R.attr.downColor
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind looks up the bound views in it, and
        // before the fragment transaction targets the frame ids.
        setContentView(R.layout.activity_snapshot_detail_quote);

        Intent intent = getIntent();
        // Replaces the ACTIVITY_ARGUMENT extra with whatever TradeDisplayHelper.clearFilterOptions
        // returns. Because putExtra changes the same intent that getIntent returns, setupFragments
        // later reads the quote keys from this processed bundle.
        intent.putExtra("ACTIVITY_ARGUMENT",
                TradeDisplayHelper.clearFilterOptions(intent.getBundleExtra("ACTIVITY_ARGUMENT")));

        // Binding must happen before bringToFront and setupFragments, because both use the bound
        // frame fields. ButterKnife finds SnapshotDetailQuoteActivity_ViewBinding by the
        // activity's class name plus that suffix.
        unbinder = ButterKnife.bind(this);

        // Paired with SciChartBuilder.dispose in onDestroy, so each created activity initializes
        // the builder once and disposes it once.
        SciChartBuilder.init(this);

        // bringToFront moves the index frame to the end of its parent's child order, so it is
        // drawn over the siblings it overlaps.
        flSnapshotDetailIndexFrame.bringToFront();

        // Builds all four fragments and commits them in one transaction.
        setupFragments();

        // post puts the runnable on the view's message queue, so it runs after onCreate has
        // returned rather than inside it.
        activitySnapshotQuoteDetail.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout is finished
                int[] location = new int[2];
                // Fills location with the view's x coordinate at index 0 and its y coordinate at
                // index 1, in screen pixels. For example, a root drawn at (0, 75) yields {0, 75}.
                activitySnapshotQuoteDetail.getLocationOnScreen(location);

                // The x coordinate goes to setSelectedItem and the y coordinate to setSelectedPage
                // on the shared MenuConfig instance. With {0, 75}, these calls receive 0 and 75.
                MenuConfig.getInstance().setSelectedItem(location[0]);
                MenuConfig.getInstance().setSelectedPage(location[1]);
            }

        });
    }

    /**
     * Only calls the superclass; this screen adds no work on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind sets the bound view fields to null. A second call would throw, because the
        // binding class drops its target after the first call.
        unbinder.unbind();
        // Matches the SciChartBuilder.init call in onCreate.
        SciChartBuilder.dispose();
    }

    /**
     * Reads the quote arguments, builds the header title, snapshot, index bar and menu fragments,
     * and commits them in one transaction. Each replace call tags its fragment with the fragment's
     * class name. The intent must carry an ACTIVITY_ARGUMENT bundle, because its getters are
     * called on it directly.
     */
    private void setupFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        headerTitleFragment = new HeaderDetailQuoteTitleFragment();
        transaction.replace(flSnapshotDetailQuoteHeaderFrame.getId(), headerTitleFragment, HeaderDetailQuoteTitleFragment.class.getName());

        snapshotFragment = new SnapshotDetailQuoteFragment();
        // This one Bundle carries only the three quote keys, and the same object is given to both
        // the snapshot fragment and the index bar fragment.
        Bundle arg = new Bundle();
        // The empty-string default turns a missing number into an empty string rather than null,
        // and the recent-search check below depends on that.
        quoteNumber = getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getString("DETAILSQUOTE_NUM", "");
        arg.putString("DETAILSQUOTE_NUM", quoteNumber);

        // The cast lets null through, but any other Serializable type stored under this key would
        // throw ClassCastException.
        market = (Market) getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("DETAILSQUOTE_MAKRET");
        arg.putSerializable("DETAILSQUOTE_MAKRET", market);
        // The menu item id is copied only when it is present, so the fragments see the key missing
        // rather than mapped to null.
        if (getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("QUOTE_RELATED_MENUITEMID")!= null) {
            arg.putSerializable("QUOTE_RELATED_MENUITEMID", getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("QUOTE_RELATED_MENUITEMID"));
        }
        snapshotFragment.setArguments(arg);
        transaction.replace(flSnapshotDetailQuoteMainContentFrame.getId(), snapshotFragment, SnapshotDetailQuoteFragment.class.getName());

        indexBarFragment = new QuoteIndexBarFragment();
        // Shares arg with snapshotFragment, so both fragments receive the same number, market and
        // optional menu item id.
        indexBarFragment.setArguments(arg);
        transaction.replace(flSnapshotDetailIndexFrame.getId(), indexBarFragment, QuoteIndexBarFragment.class.getName());

        // The footer menu fragment receives no arguments and is not kept in a field.
        transaction.replace(flSnapshotDetailQuoteFooterFrame.getId(), new DetailQuoteMenuFragment(), DetailQuoteMenuFragment.class.getName());

        // commit schedules the transaction rather than running it at once, so the fragments are
        // not yet attached when the recent-search step below runs.
        transaction.commit();

        // A search is recorded only for a non-null market and a non-empty number; the
        // equalsIgnoreCase test against the empty literal is just an emptiness check. The stored
        // text is the number after NumberFormatter formats it as a stock symbol for that market.
        // save then persists the store, using this activity as the context.
        if(market != null && ! "".equalsIgnoreCase(quoteNumber)){
            RecentSearchStore.getInstance().addRecentSearch(market, NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SYMBOL, quoteNumber));
            RecentSearchStore.getInstance().save(this);
        }

    }

    /**
     * Swaps the header frame between the detailed header fragment and the title fragment. Each
     * case posts its transaction to handler instead of committing it at once, so the swap happens
     * when that queue reaches the runnable. args is final so the runnable can read it.
     */
    @Override
    protected void switchFragment(FragmentId id, final Bundle args) {
        switch (id) {
            case DETAIL_QUOTE_HEADER_FRAGMENT:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        // The first switch creates the fragment and gives it args as its
                        // arguments. Later switches reuse the fragment and copy only
                        // DETAILSQUOTE_QUOTE into that first Bundle, so any other keys in later
                        // args are ignored. A null args on a later switch keeps the previous
                        // quote.
                        if (headerFragment == null) {
                            headerFragment = new HeaderDetailQuoteFragment();
                            headerFragment.setArguments(args);
                        } else {
                            if (args != null) {
                                headerFragment.getArguments().putParcelable("DETAILSQUOTE_QUOTE", args.getParcelable("DETAILSQUOTE_QUOTE"));
                            }

                        }
                        // replace removes whichever fragment is in the header frame, normally the
                        // title fragment, and shows the detailed header.
                        transaction.replace(flSnapshotDetailQuoteHeaderFrame.getId(), headerFragment, HeaderDetailQuoteFragment.class.getName());

                        transaction.commit();
                    }
                });
                break;
            case DETAIL_QUOTE_HEADER_TITLE_FRAGMENT:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        // Puts back the instance built in setupFragments; the title fragment is
                        // never recreated here.
                        transaction.replace(flSnapshotDetailQuoteHeaderFrame.getId(), headerTitleFragment, HeaderDetailQuoteTitleFragment.class.getName());
                        transaction.commit();
                    }
                });
                break;
            // Any other FragmentId value is ignored.
            default:
                break;
        }
    }

    /**
     * Left empty, so this screen does nothing when listening starts or stops.
     */
    @Override
    protected void onStartListening() {
    }

    @Override
    protected void onStopListening() {
    }

    /**
     * Identifies this screen to the superclass as SNAPSHOT_DETAIL_QUOTE.
     */
    @Override
    public ScreenName getScreenName() {
        return ScreenName.SNAPSHOT_DETAIL_QUOTE;
    }

    /**
     * Returns the shared static array itself, not a copy.
     */
    @Override
    protected int[] getToolbarIds() {
        return quoteItemIds;
    }
}
