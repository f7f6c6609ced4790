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
import com.evvevik.magictrader.cn.common.display.RecentSearchStore;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.quote.QuoteResources;
import com.evvevik.magictrader.cn.quote.fragment.HeaderDetailQuoteFragment;
import com.evvevik.magictrader.cn.quote.fragment.HeaderDetailQuoteTitleFragment;
import com.evvevik.magictrader.cn.quote.fragment.QuoteIndexBarFragment;
import com.evvevik.magictrader.cn.quote.fragment.StreamingIndexQuoteFragment;
import com.scichart.extensions.builders.SciChartBuilder;

/**
 * Index quote screen. Its register and unregister hooks are empty, so it receives no
 * MarketDataManager callbacks. The layout uses snapshot-named view ids.
 */
public class StreamingIndexQuoteActivity extends WatchlistActivity2 {

    /**
     * Returned unchanged by getMenuItemIds. The order listed is the order handed to the base
     * class.
     */
    private static final int[] menuItemIds = new int[]{
            QuoteResources.MenuItemRes.D, QuoteResources.MenuItemRes.x, QuoteResources.MenuItemRes.w,
            QuoteResources.MenuItemRes.cJ, QuoteResources.MenuItemRes.cI, QuoteResources.MenuItemRes.cK,
            QuoteResources.MenuItemRes.cy, QuoteResources.MenuItemRes.cx, QuoteResources.MenuItemRes.cw,
            QuoteResources.MenuItemRes.cv, QuoteResources.MenuItemRes.cu, QuoteResources.MenuItemRes.ct,
            QuoteResources.MenuItemRes.y, QuoteResources.MenuItemRes.z, QuoteResources.MenuItemRes.cg,
            QuoteResources.MenuItemRes.ch, QuoteResources.MenuItemRes.K, QuoteResources.MenuItemRes.G,
            QuoteResources.MenuItemRes.I, QuoteResources.MenuItemRes.J, QuoteResources.MenuItemRes.H,
            QuoteResources.MenuItemRes.al, QuoteResources.MenuItemRes.ak, QuoteResources.MenuItemRes.dc,
            QuoteResources.MenuItemRes.db, QuoteResources.MenuItemRes.dd, QuoteResources.MenuItemRes.P,
            QuoteResources.MenuItemRes.O, QuoteResources.MenuItemRes.Q, QuoteResources.MenuItemRes.S,
            QuoteResources.MenuItemRes.R, QuoteResources.MenuItemRes.aR, QuoteResources.MenuItemRes.aT,
            QuoteResources.MenuItemRes.aS, QuoteResources.MenuItemRes.N, QuoteResources.MenuItemRes.aw,
            QuoteResources.MenuItemRes.ba, QuoteResources.MenuItemRes.bg, QuoteResources.MenuItemRes.bk,
            QuoteResources.MenuItemRes.b, QuoteResources.MenuItemRes.a, QuoteResources.MenuItemRes.cD,
            QuoteResources.MenuItemRes.cE, QuoteResources.MenuItemRes.ai, QuoteResources.MenuItemRes.bd,
            QuoteResources.MenuItemRes.bc, QuoteResources.MenuItemRes.bb, QuoteResources.MenuItemRes.an,
            QuoteResources.MenuItemRes.aZ, QuoteResources.MenuItemRes.am, QuoteResources.MenuItemRes.ao,
            QuoteResources.MenuItemRes.ag, QuoteResources.MenuItemRes.df, QuoteResources.MenuItemRes.de,
            QuoteResources.MenuItemRes.dg, QuoteResources.MenuItemRes.bp, QuoteResources.MenuItemRes.bm,
            QuoteResources.MenuItemRes.bo, QuoteResources.MenuItemRes.bl, QuoteResources.MenuItemRes.bn,
            QuoteResources.MenuItemRes.U, QuoteResources.MenuItemRes.aa, QuoteResources.MenuItemRes.Z,
            QuoteResources.MenuItemRes.W, QuoteResources.MenuItemRes.Y, QuoteResources.MenuItemRes.V,
            QuoteResources.MenuItemRes.X, QuoteResources.MenuItemRes.af, QuoteResources.MenuItemRes.ac,
            QuoteResources.MenuItemRes.ae, QuoteResources.MenuItemRes.ab, QuoteResources.MenuItemRes.ad,
            QuoteResources.MenuItemRes.bE, QuoteResources.MenuItemRes.bF, QuoteResources.MenuItemRes.bD,
            QuoteResources.MenuItemRes.bB, QuoteResources.MenuItemRes.bA, QuoteResources.MenuItemRes.bx,
            QuoteResources.MenuItemRes.by
    };

    @BindView(QuoteResources.IdRes.fl_snapshot_detail_index_frame)
    FrameLayout flSnapshotDetailIndexFrame;
    @BindView(QuoteResources.IdRes.fl_snapshot_detail_quote_header_frame)
    FrameLayout flSnapshotDetailQuoteHeaderFrame;
    @BindView(QuoteResources.IdRes.fl_snapshot_detail_quote_main_content_frame)
    FrameLayout flSnapshotDetailQuoteMainContentFrame;
    @BindView(QuoteResources.IdRes.rl_snapshot_detail_quote_main_content)
    RelativeLayout rlSnapshotDetailQuoteMainContent;
    @BindView(QuoteResources.IdRes.activity_snapshot_quote_detail)
    LinearLayout activitySnapshotQuoteDetail;
    private StreamingIndexQuoteFragment indexQuoteFragment;
    private HeaderDetailQuoteFragment headerFragment;
    private HeaderDetailQuoteTitleFragment headerTitleFragment;
    private Unbinder unbinder;
    private Market market;
    private String quoteNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(QuoteResources.LayoutRes.activity_streaming_index_quote);
        unbinder = ButterKnife.bind(this);
        // Paired with SciChartBuilder.dispose in onDestroy. It runs before the fragments are
        // created.
        SciChartBuilder.init(this);

        initFragments();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        SciChartBuilder.dispose();
    }

    /**
     * Requires the ACTIVITY_ARGUMENT bundle in the intent, or the reads below throw. Unlike the
     * detail screen, filter options are not cleared from it first.
     */
    private void initFragments() {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // initiate fragments to standard locations
        headerTitleFragment = new HeaderDetailQuoteTitleFragment();
        // The title fragment is kept in a field so loadFragment can put this same instance back
        // into the header frame.
        fragmentTransaction.replace(flSnapshotDetailQuoteHeaderFrame.getId(), headerTitleFragment, HeaderDetailQuoteTitleFragment.class.getName());

        flSnapshotDetailIndexFrame.bringToFront();

        Bundle argBundle = new Bundle();
        // The "" default keeps quoteNumber non-null, so only the market can be missing.
        quoteNumber= getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getString("DETAILSQUOTE_NUM", "");
        argBundle.putString("DETAILSQUOTE_NUM", getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getString("DETAILSQUOTE_NUM", ""));
        market = (Market) getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("DETAILSQUOTE_MAKRET");
        argBundle.putSerializable("DETAILSQUOTE_MAKRET", market);
        if (getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("QUOTE_RELATED_MENUITEMID") != null) {
            argBundle.putSerializable("QUOTE_RELATED_MENUITEMID", getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("QUOTE_RELATED_MENUITEMID"));
        }
        // The index bar and indexQuoteFragment below receive the same Bundle object.
        QuoteIndexBarFragment indexFragment = new QuoteIndexBarFragment();
        indexFragment.setArguments(argBundle);
        fragmentTransaction.replace(flSnapshotDetailIndexFrame.getId(), indexFragment, QuoteIndexBarFragment.class.getName());

        indexQuoteFragment = new StreamingIndexQuoteFragment();
        indexQuoteFragment.setArguments(argBundle);
        fragmentTransaction.replace(flSnapshotDetailQuoteMainContentFrame.getId(), indexQuoteFragment, StreamingIndexQuoteFragment.class.getName());

        fragmentTransaction.commit();
        // The raw quote number is stored here without symbol formatting.
        if (market != null && !"".equalsIgnoreCase(quoteNumber)) {
            RecentSearchStore.getInstance().addRecentSearch(market, quoteNumber);
            RecentSearchStore.getInstance().save(this);
        }

    }

    /**
     * This screen registers no MarketDataManager listener.
     */
    @Override
    protected void registerListener() {

    }

    @Override
    protected void unregisterListener() {

    }

    /**
     * Runs synchronously, unlike the posted version in the detail screen. No HKEX default is
     * applied, so a null bundle on first creation leaves the header with null arguments.
     */
    @Override
    protected void loadFragment(FragmentId updateFragmentId, Bundle bundle) {

        switch (updateFragmentId) {
            case DETAIL_QUOTE_HEADER_FRAGMENT: {
                FragmentTransaction frag = getSupportFragmentManager().beginTransaction();
                // set up quote header fragment
                if (headerFragment == null) {
                    headerFragment = new HeaderDetailQuoteFragment();
                    if (indexQuoteFragment != null && indexQuoteFragment.w()) {
                        headerFragment.setArguments(indexQuoteFragment.getHeaderArguments());
                    } else {
                        headerFragment.setArguments(bundle);
                    }
                } else {
                    // On reuse, only the DETAILSQUOTE_QUOTE parcelable is refreshed. A bundle
                    // without it stores null under that key.
                    if (bundle != null) {
                        headerFragment.getArguments().putParcelable("DETAILSQUOTE_QUOTE", bundle.getParcelable("DETAILSQUOTE_QUOTE"));
                    }
                }
                frag.replace(flSnapshotDetailQuoteHeaderFrame.getId(), headerFragment, HeaderDetailQuoteFragment.class.getName());
                frag.commit();
                break;
            }
            case DETAIL_QUOTE_HEADER_TITLE_FRAGMENT: {
                FragmentTransaction frag = getSupportFragmentManager().beginTransaction();
                // Reuses the title fragment instance created in initFragments instead of making a
                // new one.
                frag.replace(flSnapshotDetailQuoteHeaderFrame.getId(), headerTitleFragment, HeaderDetailQuoteTitleFragment.class.getName());
                frag.commit();
                break;
            }
            default:
                break;
        }


    }

    @Override
    public ScreenName getQuoteType() {
        return ScreenName.STREAMING_INDEX_QUOTE;
    }

    @Override
    protected int[] getMenuItemIds() {
        return menuItemIds;
    }
}
