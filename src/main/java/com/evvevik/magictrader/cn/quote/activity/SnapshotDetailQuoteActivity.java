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

import com.evvevik.magictrader.cn.common.activity.WatchlistActivity2;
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
import com.evvevik.magictrader.cn.quote.fragment.SnapshotDetailQuoteFragment;
import com.evvevik.magictrader.cn.trade.display.TradeDisplayHelper;
import com.scichart.extensions.builders.SciChartBuilder;

/**
 * Single-stock detail screen with a header, a snapshot body, an index bar drawn over the content,
 * and a footer menu. All of them are filled from the "ACTIVITY_ARGUMENT" bundle of the launching
 * intent.
 */
public class SnapshotDetailQuoteActivity extends WatchlistActivity2 {

    private HeaderDetailQuoteTitleFragment headerTitleFragment;
    private SnapshotDetailQuoteFragment snapshotFragment;
    private QuoteIndexBarFragment indexBarFragment;
    private HeaderDetailQuoteFragment headerFragment;
    private String quoteNumber;
    private Market market;
    private Unbinder unbinder;

    @BindView(QuoteResources.IdRes.fl_snapshot_detail_quote_header_frame)
    FrameLayout flSnapshotDetailQuoteHeaderFrame;
    @BindView(QuoteResources.IdRes.fl_snapshot_detail_quote_main_content_frame)
    FrameLayout flSnapshotDetailQuoteMainContentFrame;
    @BindView(QuoteResources.IdRes.fl_snapshot_detail_index_frame)
    FrameLayout flSnapshotDetailIndexFrame;
    @BindView(QuoteResources.IdRes.fl_snapshot_detail_quote_footer_frame)
    FrameLayout flSnapshotDetailQuoteFooterFrame;

    @BindView(QuoteResources.IdRes.activity_snapshot_quote_detail)
    LinearLayout activitySnapshotQuoteDetail;

    @BindView(QuoteResources.IdRes.rl_snapshot_detail_quote_main_content)
    RelativeLayout rlSnapshotDetailQuoteMainContent;

    /**
     * getColorResIds() hands out this one static array to every instance, so callers must not
     * write into it. Repeated entries are kept as listed.
     */
    private static final int[] quoteItemIds = new int[]{
            QuoteResources.ColorRes.cJ, QuoteResources.ColorRes.cI, QuoteResources.ColorRes.cK,
            QuoteResources.ColorRes.cy, QuoteResources.ColorRes.cx, QuoteResources.ColorRes.cw, QuoteResources.ColorRes.cv, QuoteResources.ColorRes.cu, QuoteResources.ColorRes.ct,
            QuoteResources.ColorRes.y, QuoteResources.ColorRes.z, QuoteResources.ColorRes.cg, QuoteResources.ColorRes.ch,
            QuoteResources.ColorRes.K, QuoteResources.ColorRes.G, QuoteResources.ColorRes.I, QuoteResources.ColorRes.J, QuoteResources.ColorRes.H,
            QuoteResources.ColorRes.u, QuoteResources.ColorRes.v,
            QuoteResources.ColorRes.bp, QuoteResources.ColorRes.bm, QuoteResources.ColorRes.bo, QuoteResources.ColorRes.bl, QuoteResources.ColorRes.bn,
            QuoteResources.ColorRes.U, QuoteResources.ColorRes.aa, QuoteResources.ColorRes.Z, QuoteResources.ColorRes.W, QuoteResources.ColorRes.Y, QuoteResources.ColorRes.V, QuoteResources.ColorRes.X,
            QuoteResources.ColorRes.af, QuoteResources.ColorRes.ac, QuoteResources.ColorRes.ae, QuoteResources.ColorRes.ab, QuoteResources.ColorRes.ad,
            QuoteResources.ColorRes.al, QuoteResources.ColorRes.ak,
            QuoteResources.ColorRes.N, QuoteResources.ColorRes.aw, QuoteResources.ColorRes.ba, QuoteResources.ColorRes.bg, QuoteResources.ColorRes.bk,
            QuoteResources.ColorRes.O, QuoteResources.ColorRes.P, QuoteResources.ColorRes.Q, QuoteResources.ColorRes.S, QuoteResources.ColorRes.R, QuoteResources.ColorRes.aR, QuoteResources.ColorRes.aT, QuoteResources.ColorRes.aS,
            QuoteResources.ColorRes.b, QuoteResources.ColorRes.a,
            QuoteResources.ColorRes.cD, QuoteResources.ColorRes.cE, QuoteResources.ColorRes.cF, QuoteResources.ColorRes.cH, QuoteResources.ColorRes.cG,
            QuoteResources.ColorRes.ai, QuoteResources.ColorRes.aJ, QuoteResources.ColorRes.aK, QuoteResources.ColorRes.aL, QuoteResources.ColorRes.aM, QuoteResources.ColorRes.aH, QuoteResources.ColorRes.aI,
            QuoteResources.ColorRes.cM, QuoteResources.ColorRes.cQ, QuoteResources.ColorRes.cR, QuoteResources.ColorRes.cN,
            QuoteResources.ColorRes.aE, QuoteResources.ColorRes.aG, QuoteResources.ColorRes.aF,
            QuoteResources.ColorRes.aP, QuoteResources.ColorRes.aQ, QuoteResources.ColorRes.bi, QuoteResources.ColorRes.bj, QuoteResources.ColorRes.aU, QuoteResources.ColorRes.bh,
            QuoteResources.ColorRes.aC, QuoteResources.ColorRes.T, QuoteResources.ColorRes.ax,
            QuoteResources.ColorRes.aO, QuoteResources.ColorRes.aD, QuoteResources.ColorRes.aN, QuoteResources.ColorRes.cr, QuoteResources.ColorRes.cq, QuoteResources.ColorRes.cs, QuoteResources.ColorRes.cs,
            QuoteResources.ColorRes.bd, QuoteResources.ColorRes.bc, QuoteResources.ColorRes.bb, QuoteResources.ColorRes.an, QuoteResources.ColorRes.aZ, QuoteResources.ColorRes.am,
            QuoteResources.ColorRes.cn, QuoteResources.ColorRes.cm, QuoteResources.ColorRes.co, QuoteResources.ColorRes.ao,
            QuoteResources.ColorRes.ag,
            QuoteResources.ColorRes.I, QuoteResources.ColorRes.bv, QuoteResources.ColorRes.bw,
            QuoteResources.ColorRes.j, QuoteResources.ColorRes.h, QuoteResources.ColorRes.k, QuoteResources.ColorRes.i,
            QuoteResources.ColorRes.bB, QuoteResources.ColorRes.bC, QuoteResources.ColorRes.bF, QuoteResources.ColorRes.bE,
            QuoteResources.ColorRes.cL, QuoteResources.ColorRes.cP, QuoteResources.ColorRes.cO, QuoteResources.ColorRes.bx, QuoteResources.ColorRes.by, QuoteResources.ColorRes.aE, QuoteResources.ColorRes.aG, QuoteResources.ColorRes.aF,
            QuoteResources.ColorRes.as, QuoteResources.ColorRes.ar, QuoteResources.ColorRes.at
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(QuoteResources.LayoutRes.activity_snapshot_detail_quote);

        Intent intent = getIntent();
        // The filtered bundle is written back before anything reads it, so setupFragments sees the
        // cleared options, not the caller's. The launching intent must carry this bundle, because
        // setupFragments dereferences it without a null check.
        intent.putExtra("ACTIVITY_ARGUMENT",
                TradeDisplayHelper.clearFilterOptions(intent.getBundleExtra("ACTIVITY_ARGUMENT")));

        // This must come after setContentView, since the bound views are looked up in the inflated
        // layout. Every @BindView field is null until this line.
        unbinder = ButterKnife.bind(this);

        // Paired with SciChartBuilder.dispose() in onDestroy, once per activity instance.
        SciChartBuilder.init(this);

        // Raises the index bar frame above its siblings so it is drawn over the main content.
        flSnapshotDetailIndexFrame.bringToFront();

        setupFragments();

        activitySnapshotQuoteDetail.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout is finished
                int[] location = new int[2];
                activitySnapshotQuoteDetail.getLocationOnScreen(location);

                // x goes to the selected item and y to the selected page, both in screen pixels. A
                // root drawn at (0, 48) stores 0 and 48.
                MenuConfig.getInstance().setSelectedItem(location[0]);
                MenuConfig.getInstance().setSelectedPage(location[1]);
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the six bound view fields. A second call throws IllegalStateException.
        unbinder.unbind();
        // Balances SciChartBuilder.init(this) in onCreate.
        SciChartBuilder.dispose();
    }

    /**
     * Puts all four fragments in one transaction, each tagged with its class name so it can be
     * found by tag. The snapshot and index bar fragments get the same Bundle object.
     */
    private void setupFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        headerTitleFragment = new HeaderDetailQuoteTitleFragment();
        transaction.replace(flSnapshotDetailQuoteHeaderFrame.getId(), headerTitleFragment, HeaderDetailQuoteTitleFragment.class.getName());

        snapshotFragment = new SnapshotDetailQuoteFragment();
        Bundle arg = new Bundle();
        // getString with a default returns "" for a missing key or a stored null, so quoteNumber
        // is never null.
        quoteNumber = getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getString("DETAILSQUOTE_NUM", "");
        arg.putString("DETAILSQUOTE_NUM", quoteNumber);

        // This is null when the key is missing. The cast throws ClassCastException if the value is
        // some other Serializable.
        market = (Market) getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("DETAILSQUOTE_MAKRET");
        arg.putSerializable("DETAILSQUOTE_MAKRET", market);
        // The key is copied only when present, so an absent key stays absent in the fragment
        // arguments.
        if (getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("QUOTE_RELATED_MENUITEMID")!= null) {
            arg.putSerializable("QUOTE_RELATED_MENUITEMID", getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("QUOTE_RELATED_MENUITEMID"));
        }
        snapshotFragment.setArguments(arg);
        transaction.replace(flSnapshotDetailQuoteMainContentFrame.getId(), snapshotFragment, SnapshotDetailQuoteFragment.class.getName());

        indexBarFragment = new QuoteIndexBarFragment();
        indexBarFragment.setArguments(arg);
        transaction.replace(flSnapshotDetailIndexFrame.getId(), indexBarFragment, QuoteIndexBarFragment.class.getName());

        transaction.replace(flSnapshotDetailQuoteFooterFrame.getId(), new DetailQuoteMenuFragment(), DetailQuoteMenuFragment.class.getName());

        // commit() only schedules the transaction, so the fragments are not attached yet when the
        // recent-search code below runs.
        transaction.commit();

        // A search is recorded only when both a market and a non-empty number are present.
        // Comparing against "" is purely an emptiness check.
        if(market != null && ! "".equalsIgnoreCase(quoteNumber)){
            // Stored in the STOCK symbol display format, whereas the index screen stores the raw
            // number.
            RecentSearchStore.getInstance().addRecentSearch(market, NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SYMBOL, quoteNumber));
            // Saved to storage every time the screen opens with a valid quote.
            RecentSearchStore.getInstance().save(this);
        }

    }

    /**
     * Swaps the header frame between the title fragment and the full header. The transaction is
     * deferred through handler.post, so it runs after this method returns.
     */
    @Override
    protected void switchFragment(FragmentId id, final Bundle args) {
        switch (id) {
            case DETAIL_QUOTE_HEADER_FRAGMENT:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        // The first call adopts args as the fragment's arguments. Later calls
                        // reuse that bundle, so the first call's args must be non-null for later
                        // updates to have a target.
                        if (headerFragment == null) {
                            headerFragment = new HeaderDetailQuoteFragment();
                            headerFragment.setArguments(args);
                        } else {
                            if (args != null) {
                                // Only "DETAILSQUOTE_QUOTE" is replaced; any other keys from the
                                // first call remain.
                                headerFragment.getArguments().putParcelable("DETAILSQUOTE_QUOTE", args.getParcelable("DETAILSQUOTE_QUOTE"));
                            }

                        }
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
                        // Reuses the title fragment created in setupFragments; args is ignored
                        // here.
                        transaction.replace(flSnapshotDetailQuoteHeaderFrame.getId(), headerTitleFragment, HeaderDetailQuoteTitleFragment.class.getName());
                        transaction.commit();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onScreenShown() {
    }

    @Override
    protected void onScreenHidden() {
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.SNAPSHOT_DETAIL_QUOTE;
    }

    @Override
    protected int[] getColorResIds() {
        return quoteItemIds;
    }
}
