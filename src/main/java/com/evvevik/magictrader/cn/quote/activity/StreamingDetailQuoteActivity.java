/*
 * Shows the streaming detail quote for one instrument. onCreate binds the layout views and
 * replaces the ACTIVITY_ARGUMENT extra with the bundle TradeDisplayHelper.clearFilterOptions
 * returns. In a single fragment transaction it then puts a title fragment in the header frame and
 * a menu fragment in the footer. The main content and index bar frames get fragments that share
 * one bundle of quote number and market. A quote with a market and a non-empty number is added to
 * the recent search store. switchFragment later swaps the header between a new title fragment and
 * one reused HeaderDetailQuoteFragment, setting the market to HKEX when none is given; while
 * listening, the activity is the MarketDataManager status listener, and each resume asks the main
 * fragment for names.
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
import com.evvevik.magictrader.cn.common.display.MarketDataManager;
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
import com.evvevik.magictrader.cn.quote.fragment.StreamingDetailsQuoteFragment;
import com.evvevik.magictrader.cn.trade.display.TradeDisplayHelper;
import com.scichart.extensions.builders.SciChartBuilder;

public class StreamingDetailQuoteActivity extends WatchlistEventActivity implements MarketDataManager.StatusListener {
    /**
     * Returned unchanged by getToolbarIds, so the order listed here is the order handed to the
     * base class. Some ids, such as I, aE, aG and aF, appear twice and are kept as given.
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
            R.attr.ASK_QUEUE_BACKGROUND, R.attr.BID_QUEUE_BACKGROUND, R.attr.HEADER_VIEW_TYPE, R.attr.QUEUE_PRICE_TEXT,
            R.attr.ROW_VIEW_TYPE, R.attr.TEXT_STYLE_BUY, R.attr.TEXT_STYLE_BUY_FILLED, R.attr.TEXT_STYLE_DEFAULT,
            R.attr.TEXT_STYLE_SELL, R.attr.TEXT_STYLE_SELL_FILLED, R.attr.app_default_down_color, R.attr.app_default_light_gray,
            R.attr.app_default_tran_log_price, R.attr.app_default_tran_log_qty, R.attr.app_default_tran_log_time, R.attr.app_default_up_color,
            R.attr.askTradeIcon, R.attr.ask_first_row_background, R.attr.bidTradeIcon, R.attr.bid_first_row_background,
            R.attr.broker_queue_ask_alt_bg, R.attr.broker_queue_ask_alt_cell_text, R.attr.broker_queue_ask_bg, R.attr.broker_queue_ask_broker_text,
            R.attr.broker_queue_ask_cell_text, R.attr.broker_queue_ask_level_bg, R.attr.broker_queue_ask_level_cell_text, R.attr.broker_queue_ask_level_text,
            R.attr.broker_queue_bid_alt_bg, R.attr.broker_queue_bid_alt_cell_text, R.attr.broker_queue_bid_bg, R.attr.broker_queue_bid_broker_text,
            R.attr.broker_queue_bid_cell_text, R.attr.broker_queue_bid_level_bg, R.attr.broker_queue_bid_level_cell_text, R.attr.broker_queue_bid_level_text,
            R.attr.broker_queue_mode_item, R.attr.broker_queue_row_height, R.attr.buyButtonBackground, R.attr.buyTextStyle,
            R.attr.callIconDefault, R.attr.callIconSimplified, R.attr.callIconTraditional, R.attr.casActive,
            R.attr.casIdle, R.attr.casVcmMultiBothActive, R.attr.casVcmMultiCasActive, R.attr.casVcmMultiIdle,
            R.attr.casVcmMultiVcmActive, R.attr.casVcmNoneCasActive, R.attr.casVcmNoneIdle, R.attr.casVcmSingleBothActive,
            R.attr.casVcmSingleCasActive, R.attr.casVcmSingleIdle, R.attr.casVcmSingleVcmActive, R.attr.cellTextStyle,
            R.attr.change_down, R.attr.change_unchanged, R.attr.change_up, R.attr.cn_market_icon,
            R.attr.confirmButtonBackground, R.attr.dropdownBodyBackground, R.attr.dropdownHeaderBackground, R.attr.dropdownItemBackground,
            R.attr.filter_list_background, R.attr.filter_row_background, R.attr.filter_row_height, R.attr.first_row_order_queue_style,
            R.attr.first_row_price_down_style, R.attr.first_row_price_style, R.attr.first_row_price_up_style, R.attr.first_row_size_style,
            R.attr.headerRowHeight, R.attr.header_tab_selected_background, R.attr.header_tab_selected_text, R.attr.header_tab_unselected_background,
            R.attr.header_tab_unselected_text, R.attr.hk_market_icon, R.attr.ic_access, R.attr.ic_access_active,
            R.attr.ic_arrow_collapse, R.attr.ic_arrow_expand, R.attr.ic_call, R.attr.ic_cas,
            R.attr.ic_extended_empty, R.attr.ic_extended_multi, R.attr.ic_extended_multi_flagged, R.attr.ic_extended_single,
            R.attr.ic_extended_single_flagged, R.attr.ic_market_hkex, R.attr.ic_market_sh_connect, R.attr.ic_market_sz_connect,
            R.attr.ic_market_usex, R.attr.ic_put, R.attr.ic_quote_related_intro_less, R.attr.ic_quote_related_intro_more,
            R.attr.ic_sort_ascending, R.attr.ic_sort_descending, R.attr.ic_sort_none, R.attr.ic_sort_off,
            R.attr.ic_sort_on, R.attr.ic_trade_empty, R.attr.ic_trade_empty_active, R.attr.ic_trade_multi,
            R.attr.ic_trade_multi_active, R.attr.ic_trade_multi_active_flagged, R.attr.ic_trade_multi_flagged, R.attr.ic_trade_single,
            R.attr.ic_trade_single_active, R.attr.ic_trade_single_active_flagged, R.attr.ic_trade_single_flagged, R.attr.ic_trend_down,
            R.attr.ic_trend_flat, R.attr.ic_trend_up, R.attr.ic_vcm, R.attr.ic_watchlist_add,
            R.attr.ic_watchlist_added, R.attr.icon_detail_quote, R.attr.icon_news, R.attr.icon_order_ticket,
            R.attr.indicatorCollapsed, R.attr.indicatorExpanded, R.attr.menu_icon_cancel, R.attr.menu_icon_detail,
            R.attr.menu_icon_modify, R.attr.menu_icon_news, R.attr.menu_icon_quote, R.attr.menu_icon_trade,
            R.attr.negativeTextStyle, R.attr.neutralTradeIcon, R.attr.normalTextStyle, R.attr.positiveTextStyle,
            R.attr.priceDown, R.attr.priceDownColor, R.attr.priceUnchanged, R.attr.priceUnchangedColor,
            R.attr.priceUp, R.attr.priceUpColor, R.attr.price_down, R.attr.price_down_style,
            R.attr.price_style, R.attr.price_unchanged, R.attr.price_up, R.attr.price_up_style,
            R.attr.putIconDefault, R.attr.putIconSimplified, R.attr.putIconTraditional, R.attr.queue_row_height,
            R.attr.quote_price_down, R.attr.quote_price_unchanged, R.attr.quote_price_up, R.attr.quote_related_intro_profile_text,
            R.attr.quote_related_primary, R.attr.quote_related_tertiary, R.attr.rowHeight, R.attr.selected_background,
            R.attr.sellButtonBackground, R.attr.sellTextStyle, R.attr.sortAscendingIcon, R.attr.sortDescendingIcon,
            R.attr.sortIconAscending, R.attr.sortIconDescending, R.attr.sortIconNone, R.attr.sortNoneIcon,
            R.attr.tabIndicatorNormal, R.attr.tabLabel, R.attr.tabSelected, R.attr.tab_layout_selected,
            R.attr.tab_layout_unselected, R.attr.tab_selected_background, R.attr.tab_text_selected, R.attr.tab_text_unselected,
            R.attr.tab_unselected_background, R.attr.tableHeaderRowHeight, R.attr.tableRowHeight, R.attr.tagDown,
            R.attr.tagUnchanged, R.attr.tagUp, R.attr.textDown, R.attr.textUnchanged,
            R.attr.textUp, R.attr.text_down, R.attr.text_unchanged, R.attr.text_up,
            R.attr.trade_menu_highlight_bg, R.attr.trade_menu_normal_bg, R.attr.transactionlog_cell_height, R.attr.unselected_background,
            R.attr.up_down_dialog_txt_style, R.attr.us_market_icon, R.attr.vcmMultiActive, R.attr.vcmMultiIdle,
            R.attr.vcmNone, R.attr.vcmSingleActive, R.attr.vcmSingleIdle,
            R.attr.C, R.attr.x, R.attr.w,
            R.attr.cJ, R.attr.cI, R.attr.cK,
            R.attr.cx, R.attr.cw, R.attr.cy,
            R.attr.cu, R.attr.ct, R.attr.cv,
            R.attr.p, R.attr.g, R.attr.j,
            R.attr.h, R.attr.k, R.attr.i,
            R.attr.l, R.attr.c, R.attr.bS,
            R.attr.bR, R.attr.bV, R.attr.bU,
            R.attr.bW, R.attr.bX, R.attr.bT,
            R.attr.cb, R.attr.bQ, R.attr.cn,
            R.attr.cm, R.attr.co, R.attr.cp,
            R.attr.cl, R.attr.ce, R.attr.cc,
            R.attr.cf, R.attr.cd, R.attr.bY,
            R.attr.bN, R.attr.bZ, R.attr.bO,
            R.attr.ca, R.attr.bP, R.attr.s,
            R.attr.q, R.attr.t, R.attr.r,
            R.attr.m, R.attr.d, R.attr.n,
            R.attr.e, R.attr.o, R.attr.f,
            R.attr.cV, R.attr.cT, R.attr.cS,
            R.attr.cU, R.attr.cX, R.attr.cW,
            R.attr.bJ, R.attr.bI, R.attr.bK,
            R.attr.z, R.attr.y, R.attr.cg,
            R.attr.ch, R.attr.K, R.attr.G,
            R.attr.J, R.attr.I, R.attr.H,
            R.attr.al, R.attr.ak, R.attr.u,
            R.attr.v, R.attr.bp, R.attr.bm,
            R.attr.bo, R.attr.bl, R.attr.bn,
            R.attr.U, R.attr.aa, R.attr.Z,
            R.attr.W, R.attr.Y, R.attr.V,
            R.attr.X, R.attr.af, R.attr.ac,
            R.attr.ae, R.attr.ab, R.attr.ad,
            R.attr.N, R.attr.aw, R.attr.ba,
            R.attr.bg, R.attr.bk, R.attr.O,
            R.attr.P, R.attr.Q, R.attr.S,
            R.attr.R, R.attr.aR, R.attr.aT,
            R.attr.aS, R.attr.b, R.attr.a,
            R.attr.cD, R.attr.cE, R.attr.cF,
            R.attr.cH, R.attr.cG, R.attr.ai,
            R.attr.aJ, R.attr.aK, R.attr.aL,
            R.attr.aM, R.attr.aH, R.attr.aI,
            R.attr.cM, R.attr.cQ, R.attr.cR,
            R.attr.cN, R.attr.aE, R.attr.aG,
            R.attr.aF, R.attr.aP, R.attr.aQ,
            R.attr.bi, R.attr.bj, R.attr.aU,
            R.attr.bh, R.attr.aC, R.attr.T,
            R.attr.ax, R.attr.aO, R.attr.aD,
            R.attr.aN, R.attr.cr, R.attr.cq,
            R.attr.cs, R.attr.bd, R.attr.bc,
            R.attr.bb, R.attr.an, R.attr.aZ,
            R.attr.am, R.attr.ao, R.attr.ag,
            R.attr.I, R.attr.bv, R.attr.bw,
            R.attr.bB, R.attr.bC, R.attr.bA,
            R.attr.bD, R.attr.bF, R.attr.bE,
            R.attr.cL, R.attr.cP, R.attr.cO,
            R.attr.bx, R.attr.by, R.attr.aE,
            R.attr.aG, R.attr.aF, R.attr.as,
            R.attr.ar, R.attr.at
            ,R.attr.candleStick, R.attr.firstIndex, R.attr.flag_default_china, R.attr.flag_default_hk,
            R.attr.flag_default_us, R.attr.line, R.attr.market_hkex, R.attr.market_sh,
            R.attr.market_sz, R.attr.market_us, R.attr.mountain, R.attr.ohlc,
            R.attr.priceDownFlash, R.attr.priceUpFlash, R.attr.secondIndex, R.attr.tab_min_height,
            R.attr.tab_text_size, R.attr.thirdIndex, R.attr.separator_height, R.attr.upColor, R.attr.downColor
    };

    @BindView(R.id.fl_streaming_detail_index_frame)
    FrameLayout flStreamingDetailIndexFrame;
    @BindView(R.id.fl_streaming_detail_quote_header_frame)
    FrameLayout flStreamingDetailQuoteHeaderFrame;
    @BindView(R.id.fl_streaming_detail_quote_footer_frame)
    FrameLayout flStreamingDetailQuoteFooterFrame;
    @BindView(R.id.fl_streaming_detail_quote_main_content_frame)
    FrameLayout flStreamingDetailQuoteMainContentFrame;
    /**
     * Created in initFragments and kept so onResume can call requestNames on it and switchFragment
     * can take header arguments from it once it has been added.
     */
    private StreamingDetailsQuoteFragment detailQuoteFragment = null;
    /**
     * Created by the first DETAIL_QUOTE_HEADER_FRAGMENT request and reused after that; later
     * requests update its existing arguments instead of making a new instance.
     */
    private HeaderDetailQuoteFragment headerFragment = null;
    @BindView(R.id.rl_streaming_detail_quote_main_content_frame)
    RelativeLayout rlStreamingDetailQuoteMainContentFrame;
    @BindView(R.id.activity_streaming_quote_detail)
    LinearLayout activityStreamingQuoteDetail;
    /**
     * Returned by ButterKnife.bind in onCreate; onDestroy calls unbind on it once.
     */
    private Unbinder unbinder;
    /**
     * Filled in initFragments; an empty value means no quote number was passed and skips the
     * recent search entry.
     */
    private String quoteNumber;
    /**
     * Null when the intent carries no DETAILSQUOTE_MAKRET; a null market skips both the recent
     * search entry and the name request in onResume.
     */
    private Market market;
    /**
     * Written by each switchFragment call and read by the runnable that call posts, at the time
     * that runnable runs. If two calls are posted before either runs, both runnables use the
     * bundle from the later call.
     */
    public Bundle pendingBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_streaming_quote_detail);

        // Puts the bundle returned by TradeDisplayHelper.clearFilterOptions back under
        // ACTIVITY_ARGUMENT; this has to happen before initFragments, which reads that extra
        // several times.
        getIntent().putExtra("ACTIVITY_ARGUMENT", TradeDisplayHelper.clearFilterOptions(getIntent().getBundleExtra("ACTIVITY_ARGUMENT")));
        // Binding follows setContentView so the layout views exist; the bound frames are used
        // right below by bringToFront and by initFragments for their ids.
        unbinder = ButterKnife.bind(this);
        // Paired with SciChartBuilder.dispose in onDestroy.
        SciChartBuilder.init(this);
        // Raises the index bar frame above its siblings in its parent's drawing order, so it draws
        // on top wherever they overlap.
        flStreamingDetailIndexFrame.bringToFront();
        initFragments();
        // Posted so the screen position is read after the root view is attached and laid out;
        // during onCreate it has no position yet. The x coordinate goes to setSelectedItem and the
        // y coordinate to setSelectedPage on the shared MenuConfig.
        activityStreamingQuoteDetail.post(new Runnable() {
            @Override
            public void run() {
                // remember where the root layout sits on screen
                int[] location = new int[2];
                activityStreamingQuoteDetail.getLocationOnScreen(location);

                MenuConfig.getInstance().setSelectedItem(location[0]);
                MenuConfig.getInstance().setSelectedPage(location[1]);
            }
        });
    }


    /**
     * Requires the intent to carry the ACTIVITY_ARGUMENT bundle; getBundleExtra returns null
     * without it, and the calls below would then throw. The header frame starts with the title
     * fragment, and switchFragment may swap in the full header later.
     */
    private void initFragments() {
        // All four frames are filled in this one transaction, so they change together once it
        // runs.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // initiate fragments to standard locations
        detailQuoteFragment = new StreamingDetailsQuoteFragment();
        // One argument bundle is built here, and the same Bundle instance is set on both the main
        // content fragment and the index bar fragment.
        Bundle argBundle = new Bundle();
        quoteNumber = getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getString("DETAILSQUOTE_NUM", "");
        // Cast from the serialized extra; null when the key is absent, and a stored value that is
        // not a Market throws ClassCastException.
        market = (Market) getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("DETAILSQUOTE_MAKRET");
        argBundle.putString("DETAILSQUOTE_NUM", quoteNumber);
        argBundle.putSerializable("DETAILSQUOTE_MAKRET", market);
        // QUOTE_RELATED_MENUITEMID is copied only when present, so when the caller sent none the
        // fragments find no such key at all.
        if (getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("QUOTE_RELATED_MENUITEMID") != null) {
            argBundle.putSerializable("QUOTE_RELATED_MENUITEMID", getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("QUOTE_RELATED_MENUITEMID"));
        }
        detailQuoteFragment.setArguments(argBundle);
        // Each fragment is tagged with its class name, so it can be found again by that tag in the
        // fragment manager.
        fragmentTransaction.replace(flStreamingDetailQuoteHeaderFrame.getId(), new HeaderDetailQuoteTitleFragment(), HeaderDetailQuoteTitleFragment.class.getName());
        fragmentTransaction.replace(flStreamingDetailQuoteMainContentFrame.getId(), detailQuoteFragment, StreamingDetailsQuoteFragment.class.getName());
        QuoteIndexBarFragment indexFragment = new QuoteIndexBarFragment();
        indexFragment.setArguments(argBundle);
        fragmentTransaction.replace(flStreamingDetailIndexFrame.getId(), indexFragment, QuoteIndexBarFragment.class.getName());

        // The footer menu fragment gets no arguments.
        DetailQuoteMenuFragment quoteMenuFragment = new DetailQuoteMenuFragment();
        fragmentTransaction.replace(flStreamingDetailQuoteFooterFrame.getId(), quoteMenuFragment, DetailQuoteMenuFragment.class.getName());
        // commit only schedules the transaction, so the fragments are not yet added when this
        // method returns; switchFragment therefore checks isAdded before asking
        // detailQuoteFragment for header arguments.
        fragmentTransaction.commit();
        // Records the quote only when a market was given and the number is non-empty. For example,
        // market HKEX with number "700" stores the number as NumberFormatter formats it for a
        // STOCK SYMBOL in that market, and the store is saved right away.
        if ((market != null) && (!"".equalsIgnoreCase(quoteNumber))) {
            RecentSearchStore.getInstance().addRecentSearch(market, NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SYMBOL, quoteNumber));
            RecentSearchStore.getInstance().save(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getIntent().getStringExtra("INSTRUMENT_SYMBOL");
        // quoteNumber is never null once initFragments has run, so in practice this checks only
        // the market. Names are requested again on every resume.
        if (market != null && quoteNumber != null) {
            // detailQuoteFragment is set in initFragments during onCreate, which runs before the
            // first onResume, so it is non-null here.
            detailQuoteFragment.requestNames();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy; once it returns, the bound view fields are null.
        unbinder.unbind();
        // Ends the SciChartBuilder setup started by init in onCreate.
        SciChartBuilder.dispose();
    }

    @Override
    protected void onStartListening() {
        // Makes this activity the MarketDataManager status listener. onStopListening clears it
        // through clearListener.
        MarketDataManager.getInstance().setListener(this);
    }

    @Override
    protected void onStopListening() {
        MarketDataManager.getInstance().clearListener();
    }


    @Override
    protected void switchFragment(final FragmentId updateId, final Bundle bundle) {
        pendingBundle = bundle;
        // The transaction is built only when the posted runnable runs on the inherited handler, so
        // this method returns before the header frame changes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                // fall back to HKEX when no market is given
                if (pendingBundle == null) {
                    // A null bundle becomes a new bundle holding only the HKEX market.
                    pendingBundle = new Bundle();
                    pendingBundle.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
                } else if (pendingBundle.getSerializable("DETAILSQUOTE_MAKRET") == null) {
                    // Here the market goes into the caller's own bundle. For example, a bundle
                    // with DETAILSQUOTE_NUM but no market gains DETAILSQUOTE_MAKRET = HKEX and
                    // keeps its other keys.
                    pendingBundle.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
                }
                // A null updateId throws NullPointerException at this switch, inside the posted
                // runnable.
                switch (updateId) {
                    case DETAIL_QUOTE_HEADER_FRAGMENT: {
                        // On the first header request, arguments come from
                        // detailQuoteFragment.buildHeaderArguments when that fragment is added,
                        // and otherwise from pendingBundle with its market already filled in.
                        if (headerFragment == null) {
                            headerFragment = new HeaderDetailQuoteFragment();
                            if (detailQuoteFragment != null && detailQuoteFragment.isAdded()) {
                                headerFragment.setArguments(detailQuoteFragment.buildHeaderArguments());
                            } else {
                                headerFragment.setArguments(pendingBundle);
                            }
                        } else {
                            // For an existing header, values are copied key by key into its
                            // current arguments. Keys absent from pendingBundle are written as
                            // getter defaults: null for the strings, 0.0 for the floats, false for
                            // the booleans and 0 for DETAILQUOTE_VCM_SIZE. So a bundle holding
                            // only a market and number resets name, nominal and previous close.
                            if (pendingBundle != null) {
                                // If getArguments returns null or a put throws, the exception is
                                // dropped; values copied before it stay, and the header is still
                                // committed below with whatever arguments it has.
                                try {
                                    headerFragment.getArguments().putSerializable("DETAILSQUOTE_MAKRET", pendingBundle.getSerializable("DETAILSQUOTE_MAKRET"));
                                    headerFragment.getArguments().putString("DETAILSQUOTE_NUM", pendingBundle.getString("DETAILSQUOTE_NUM"));
                                    headerFragment.getArguments().putString("DETAILSQUOTE_NAME", pendingBundle.getString("DETAILSQUOTE_NAME"));
                                    headerFragment.getArguments().putFloat("DETAILSQUOTE_NOMINAL", pendingBundle.getFloat("DETAILSQUOTE_NOMINAL"));
                                    headerFragment.getArguments().putFloat("DETAILSQUOTE_PREVIOUS_CLOSE", pendingBundle.getFloat("DETAILSQUOTE_PREVIOUS_CLOSE"));
                                    headerFragment.getArguments().putBoolean("DETAILQUOTE_VCM_STATUS", pendingBundle.getBoolean("DETAILQUOTE_VCM_STATUS"));
                                    headerFragment.getArguments().putBoolean("DETAILQUOTE_CAS_STATUS", pendingBundle.getBoolean("DETAILQUOTE_CAS_STATUS"));
                                    headerFragment.getArguments().putInt("DETAILQUOTE_VCM_SIZE", pendingBundle.getInt("DETAILQUOTE_VCM_SIZE"));
                                } catch (Exception ex) {
                                }
                            }
                        }
                        // The same headerFragment instance goes back into the header frame on
                        // every header request.
                        fragmentTransaction.replace(flStreamingDetailQuoteHeaderFrame.getId(), headerFragment, HeaderDetailQuoteFragment.class.getName());
                        fragmentTransaction.commit();
                        break;
                    }
                    case DETAIL_QUOTE_HEADER_TITLE_FRAGMENT: {
                        // A new title fragment is made on every title request and replaces
                        // whatever the header frame holds.
                        HeaderDetailQuoteTitleFragment frag1 = new HeaderDetailQuoteTitleFragment();
                        fragmentTransaction.replace(flStreamingDetailQuoteHeaderFrame.getId(), frag1, HeaderDetailQuoteTitleFragment.class.getName());
                        fragmentTransaction.commit();
                        break;
                    }
                    // Any other id changes no fragment, although the HKEX market default has
                    // already been applied to pendingBundle.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.STREAMING_DETAIL_QUOTE;
    }

    @Override
    protected int[] getToolbarIds() {
        return menuItemIds;
    }

}
