package com.evvevik.magictrader.cn.quote.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.activity.WatchlistActivity2;
import com.evvevik.magictrader.cn.common.display.MarketDataManager;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.RecentSearchStore;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.quote.QuoteResources;
import com.evvevik.magictrader.cn.quote.fragment.DetailQuoteMenuFragment;
import com.evvevik.magictrader.cn.quote.fragment.HeaderDetailQuoteFragment;
import com.evvevik.magictrader.cn.quote.fragment.HeaderDetailQuoteTitleFragment;
import com.evvevik.magictrader.cn.quote.fragment.QuoteIndexBarFragment;
import com.evvevik.magictrader.cn.quote.fragment.StreamingDetailsQuoteFragment;
import com.evvevik.magictrader.cn.trade.display.TradeDisplayHelper;
import com.scichart.extensions.builders.SciChartBuilder;

public class StreamingDetailQuoteActivity extends WatchlistActivity2 implements MarketDataManager.StatusListener {
    /**
     * Returned unchanged by getMenuItemIds, so the order listed here is the order handed to the
     * base class. Some ids, such as I, aE, aG and aF, appear twice and are kept as given.
     */
    private static final int[] menuItemIds = new int[]{
            QuoteResources.MenuItemRes.C, QuoteResources.MenuItemRes.x, QuoteResources.MenuItemRes.w,
            QuoteResources.MenuItemRes.cJ, QuoteResources.MenuItemRes.cI, QuoteResources.MenuItemRes.cK,
            QuoteResources.MenuItemRes.cx, QuoteResources.MenuItemRes.cw, QuoteResources.MenuItemRes.cy,
            QuoteResources.MenuItemRes.cu, QuoteResources.MenuItemRes.ct, QuoteResources.MenuItemRes.cv,
            QuoteResources.MenuItemRes.p, QuoteResources.MenuItemRes.g, QuoteResources.MenuItemRes.j,
            QuoteResources.MenuItemRes.h, QuoteResources.MenuItemRes.k, QuoteResources.MenuItemRes.i,
            QuoteResources.MenuItemRes.l, QuoteResources.MenuItemRes.c, QuoteResources.MenuItemRes.bS,
            QuoteResources.MenuItemRes.bR, QuoteResources.MenuItemRes.bV, QuoteResources.MenuItemRes.bU,
            QuoteResources.MenuItemRes.bW, QuoteResources.MenuItemRes.bX, QuoteResources.MenuItemRes.bT,
            QuoteResources.MenuItemRes.cb, QuoteResources.MenuItemRes.bQ, QuoteResources.MenuItemRes.cn,
            QuoteResources.MenuItemRes.cm, QuoteResources.MenuItemRes.co, QuoteResources.MenuItemRes.cp,
            QuoteResources.MenuItemRes.cl, QuoteResources.MenuItemRes.ce, QuoteResources.MenuItemRes.cc,
            QuoteResources.MenuItemRes.cf, QuoteResources.MenuItemRes.cd, QuoteResources.MenuItemRes.bY,
            QuoteResources.MenuItemRes.bN, QuoteResources.MenuItemRes.bZ, QuoteResources.MenuItemRes.bO,
            QuoteResources.MenuItemRes.ca, QuoteResources.MenuItemRes.bP, QuoteResources.MenuItemRes.s,
            QuoteResources.MenuItemRes.q, QuoteResources.MenuItemRes.t, QuoteResources.MenuItemRes.r,
            QuoteResources.MenuItemRes.m, QuoteResources.MenuItemRes.d, QuoteResources.MenuItemRes.n,
            QuoteResources.MenuItemRes.e, QuoteResources.MenuItemRes.o, QuoteResources.MenuItemRes.f,
            QuoteResources.MenuItemRes.cV, QuoteResources.MenuItemRes.cT, QuoteResources.MenuItemRes.cS,
            QuoteResources.MenuItemRes.cU, QuoteResources.MenuItemRes.cX, QuoteResources.MenuItemRes.cW,
            QuoteResources.MenuItemRes.bJ, QuoteResources.MenuItemRes.bI, QuoteResources.MenuItemRes.bK,
            QuoteResources.MenuItemRes.z, QuoteResources.MenuItemRes.y, QuoteResources.MenuItemRes.cg,
            QuoteResources.MenuItemRes.ch, QuoteResources.MenuItemRes.K, QuoteResources.MenuItemRes.G,
            QuoteResources.MenuItemRes.J, QuoteResources.MenuItemRes.I, QuoteResources.MenuItemRes.H,
            QuoteResources.MenuItemRes.al, QuoteResources.MenuItemRes.ak, QuoteResources.MenuItemRes.u,
            QuoteResources.MenuItemRes.v, QuoteResources.MenuItemRes.bp, QuoteResources.MenuItemRes.bm,
            QuoteResources.MenuItemRes.bo, QuoteResources.MenuItemRes.bl, QuoteResources.MenuItemRes.bn,
            QuoteResources.MenuItemRes.U, QuoteResources.MenuItemRes.aa, QuoteResources.MenuItemRes.Z,
            QuoteResources.MenuItemRes.W, QuoteResources.MenuItemRes.Y, QuoteResources.MenuItemRes.V,
            QuoteResources.MenuItemRes.X, QuoteResources.MenuItemRes.af, QuoteResources.MenuItemRes.ac,
            QuoteResources.MenuItemRes.ae, QuoteResources.MenuItemRes.ab, QuoteResources.MenuItemRes.ad,
            QuoteResources.MenuItemRes.N, QuoteResources.MenuItemRes.aw, QuoteResources.MenuItemRes.ba,
            QuoteResources.MenuItemRes.bg, QuoteResources.MenuItemRes.bk, QuoteResources.MenuItemRes.O,
            QuoteResources.MenuItemRes.P, QuoteResources.MenuItemRes.Q, QuoteResources.MenuItemRes.S,
            QuoteResources.MenuItemRes.R, QuoteResources.MenuItemRes.aR, QuoteResources.MenuItemRes.aT,
            QuoteResources.MenuItemRes.aS, QuoteResources.MenuItemRes.b, QuoteResources.MenuItemRes.a,
            QuoteResources.MenuItemRes.cD, QuoteResources.MenuItemRes.cE, QuoteResources.MenuItemRes.cF,
            QuoteResources.MenuItemRes.cH, QuoteResources.MenuItemRes.cG, QuoteResources.MenuItemRes.ai,
            QuoteResources.MenuItemRes.aJ, QuoteResources.MenuItemRes.aK, QuoteResources.MenuItemRes.aL,
            QuoteResources.MenuItemRes.aM, QuoteResources.MenuItemRes.aH, QuoteResources.MenuItemRes.aI,
            QuoteResources.MenuItemRes.cM, QuoteResources.MenuItemRes.cQ, QuoteResources.MenuItemRes.cR,
            QuoteResources.MenuItemRes.cN, QuoteResources.MenuItemRes.aE, QuoteResources.MenuItemRes.aG,
            QuoteResources.MenuItemRes.aF, QuoteResources.MenuItemRes.aP, QuoteResources.MenuItemRes.aQ,
            QuoteResources.MenuItemRes.bi, QuoteResources.MenuItemRes.bj, QuoteResources.MenuItemRes.aU,
            QuoteResources.MenuItemRes.bh, QuoteResources.MenuItemRes.aC, QuoteResources.MenuItemRes.T,
            QuoteResources.MenuItemRes.ax, QuoteResources.MenuItemRes.aO, QuoteResources.MenuItemRes.aD,
            QuoteResources.MenuItemRes.aN, QuoteResources.MenuItemRes.cr, QuoteResources.MenuItemRes.cq,
            QuoteResources.MenuItemRes.cs, QuoteResources.MenuItemRes.bd, QuoteResources.MenuItemRes.bc,
            QuoteResources.MenuItemRes.bb, QuoteResources.MenuItemRes.an, QuoteResources.MenuItemRes.aZ,
            QuoteResources.MenuItemRes.am, QuoteResources.MenuItemRes.ao, QuoteResources.MenuItemRes.ag,
            QuoteResources.MenuItemRes.I, QuoteResources.MenuItemRes.bv, QuoteResources.MenuItemRes.bw,
            QuoteResources.MenuItemRes.bB, QuoteResources.MenuItemRes.bC, QuoteResources.MenuItemRes.bA,
            QuoteResources.MenuItemRes.bD, QuoteResources.MenuItemRes.bF, QuoteResources.MenuItemRes.bE,
            QuoteResources.MenuItemRes.cL, QuoteResources.MenuItemRes.cP, QuoteResources.MenuItemRes.cO,
            QuoteResources.MenuItemRes.bx, QuoteResources.MenuItemRes.by, QuoteResources.MenuItemRes.aE,
            QuoteResources.MenuItemRes.aG, QuoteResources.MenuItemRes.aF, QuoteResources.MenuItemRes.as,
            QuoteResources.MenuItemRes.ar, QuoteResources.MenuItemRes.at
    };

    @BindView(QuoteResources.IdRes.fl_streaming_detail_index_frame)
    FrameLayout flStreamingDetailIndexFrame;
    @BindView(QuoteResources.IdRes.fl_streaming_detail_quote_header_frame)
    FrameLayout flStreamingDetailQuoteHeaderFrame;
    @BindView(QuoteResources.IdRes.fl_streaming_detail_quote_footer_frame)
    FrameLayout flStreamingDetailQuoteFooterFrame;
    @BindView(QuoteResources.IdRes.fl_streaming_detail_quote_main_content_frame)
    FrameLayout flStreamingDetailQuoteMainContentFrame;
    private StreamingDetailsQuoteFragment detailQuoteFragment = null;
    private HeaderDetailQuoteFragment headerFragment = null;
    @BindView(QuoteResources.IdRes.rl_streaming_detail_quote_main_content_frame)
    RelativeLayout rlStreamingDetailQuoteMainContentFrame;
    @BindView(QuoteResources.IdRes.activity_streaming_quote_detail)
    LinearLayout activityStreamingQuoteDetail;
    private Unbinder unbinder;
    private String quoteNumber;
    private Market market;
    public Bundle pendingBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(QuoteResources.LayoutRes.activity_streaming_quote_detail);

        // Filter options are cleared from the argument bundle and written back before
        // initFragments reads that same extra. Moving this after initFragments would let the
        // fragments see the old options.
        getIntent().putExtra("ACTIVITY_ARGUMENT", TradeDisplayHelper.clearFilterOptions(getIntent().getBundleExtra("ACTIVITY_ARGUMENT")));
        // Must run before any @BindView field is touched. The bringToFront call and initFragments
        // below both depend on the bound frames.
        unbinder = ButterKnife.bind(this);
        // Paired with SciChartBuilder.dispose in onDestroy. It runs before the fragments are
        // created, so any chart they build finds the builder ready.
        SciChartBuilder.init(this);
        // Raises the index bar frame above its siblings so the main content cannot cover it.
        flStreamingDetailIndexFrame.bringToFront();
        initFragments();
        // Posted so it runs after the first layout pass. Before layout, getLocationOnScreen would
        // report a position that does not reflect the final placement.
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
     * fragment, and loadFragment may swap in the full header later.
     */
    private void initFragments() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // initiate fragments to standard locations
        detailQuoteFragment = new StreamingDetailsQuoteFragment();
        Bundle argBundle = new Bundle();
        // The "" default means quoteNumber is never null after this line. An absent number shows
        // up as an empty string instead.
        quoteNumber = getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getString("DETAILSQUOTE_NUM", "");
        market = (Market) getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("DETAILSQUOTE_MAKRET");
        argBundle.putString("DETAILSQUOTE_NUM", quoteNumber);
        // The key is spelled "DETAILSQUOTE_MAKRET" everywhere in these files. Any reader or writer
        // of the market must use the same spelling.
        argBundle.putSerializable("DETAILSQUOTE_MAKRET", market);
        // Copied only when present, so receiving fragments can still tell "not given" apart from a
        // stored value.
        if (getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("QUOTE_RELATED_MENUITEMID") != null) {
            argBundle.putSerializable("QUOTE_RELATED_MENUITEMID", getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("QUOTE_RELATED_MENUITEMID"));
        }
        // detailQuoteFragment and indexFragment below receive the same Bundle object, not two
        // separate ones.
        detailQuoteFragment.setArguments(argBundle);
        fragmentTransaction.replace(flStreamingDetailQuoteHeaderFrame.getId(), new HeaderDetailQuoteTitleFragment(), HeaderDetailQuoteTitleFragment.class.getName());
        fragmentTransaction.replace(flStreamingDetailQuoteMainContentFrame.getId(), detailQuoteFragment, StreamingDetailsQuoteFragment.class.getName());
        QuoteIndexBarFragment indexFragment = new QuoteIndexBarFragment();
        indexFragment.setArguments(argBundle);
        fragmentTransaction.replace(flStreamingDetailIndexFrame.getId(), indexFragment, QuoteIndexBarFragment.class.getName());

        DetailQuoteMenuFragment quoteMenuFragment = new DetailQuoteMenuFragment();
        fragmentTransaction.replace(flStreamingDetailQuoteFooterFrame.getId(), quoteMenuFragment, DetailQuoteMenuFragment.class.getName());
        // commit() schedules the transaction and does not run it immediately. The fragments are
        // not attached yet when the recent-search code below runs.
        fragmentTransaction.commit();
        // A search is recorded only when both the market and a non-empty number are known.
        // equalsIgnoreCase against "" is simply an emptiness check.
        if ((market != null) && (!"".equalsIgnoreCase(quoteNumber))) {
            // The symbol is formatted as a STOCK SYMBOL for the market before it is stored. This
            // differs from the index screen, which stores the raw number.
            RecentSearchStore.getInstance().addRecentSearch(market, NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SYMBOL, quoteNumber));
            RecentSearchStore.getInstance().save(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getIntent().getStringExtra("INSTRUMENT_SYMBOL");
        // quoteNumber is never null once initFragments has run, so in practice this checks only
        // the market. The receiver is started again on every resume.
        if (market != null && quoteNumber != null) {
            detailQuoteFragment.initReceiver();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unbinding nulls the bound views. A second unbind throws IllegalStateException.
        unbinder.unbind();
        SciChartBuilder.dispose();
    }

    @Override
    protected void registerListener() {
        // Makes this activity the MarketDataManager status listener. unregisterListener clears it
        // through clearListener.
        MarketDataManager.getInstance().setListener(this);
    }

    @Override
    protected void unregisterListener() {
        MarketDataManager.getInstance().clearListener();
    }


    /**
     * The bundle is stored in a field and read only when the posted runnable runs. If a second
     * call arrives before an earlier runnable executes, both runnables see the later bundle.
     */
    @Override
    protected void loadFragment(final FragmentId updateId, final Bundle bundle) {
        pendingBundle = bundle;
        handler.post(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                // fall back to HKEX when no market is given
                if (pendingBundle == null) {
                    pendingBundle = new Bundle();
                    // When the caller passes a non-null bundle without a market, HKEX is written
                    // into the caller's own Bundle object, not into a copy.
                    pendingBundle.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
                } else if (pendingBundle.getSerializable("DETAILSQUOTE_MAKRET") == null) {
                    pendingBundle.putSerializable("DETAILSQUOTE_MAKRET", Market.HKEX);
                }
                // From here pendingBundle is non-null and always holds a market. updateId must be
                // non-null, since switching on a null enum throws NullPointerException.
                switch (updateId) {
                    case DETAIL_QUOTE_HEADER_FRAGMENT: {
                        // The header fragment is created once and reused. Only the first call
                        // chooses its argument source; later calls write into its existing
                        // arguments.
                        if (headerFragment == null) {
                            headerFragment = new HeaderDetailQuoteFragment();
                            if (detailQuoteFragment != null && detailQuoteFragment.w()) {
                                headerFragment.setArguments(detailQuoteFragment.getHeaderArguments());
                            } else {
                                headerFragment.setArguments(pendingBundle);
                            }
                        } else {
                            if (pendingBundle != null) {
                                // Every field is overwritten. Keys missing from pendingBundle read
                                // as null, 0 or false, so absent values reset the header's
                                // previous ones. For example, a bundle with only a market sets
                                // DETAILSQUOTE_NOMINAL to 0.0. Any exception, such as null
                                // arguments, leaves the remaining fields unchanged.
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
                        fragmentTransaction.replace(flStreamingDetailQuoteHeaderFrame.getId(), headerFragment, HeaderDetailQuoteFragment.class.getName());
                        fragmentTransaction.commit();
                        break;
                    }
                    case DETAIL_QUOTE_HEADER_TITLE_FRAGMENT: {
                        // Unlike the header fragment, a fresh title fragment instance is created
                        // on every call.
                        HeaderDetailQuoteTitleFragment frag1 = new HeaderDetailQuoteTitleFragment();
                        fragmentTransaction.replace(flStreamingDetailQuoteHeaderFrame.getId(), frag1, HeaderDetailQuoteTitleFragment.class.getName());
                        fragmentTransaction.commit();
                        break;
                    }
                    // Other ids do nothing, and the transaction begun above is never committed.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public ScreenName getQuoteType() {
        return ScreenName.STREAMING_DETAIL_QUOTE;
    }

    @Override
    protected int[] getMenuItemIds() {
        return menuItemIds;
    }

}
