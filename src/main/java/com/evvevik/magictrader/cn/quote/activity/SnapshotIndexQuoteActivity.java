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
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.quote.fragment.HeaderDetailQuoteFragment;
import com.evvevik.magictrader.cn.quote.fragment.HeaderDetailQuoteTitleFragment;
import com.evvevik.magictrader.cn.quote.fragment.QuoteIndexBarFragment;
import com.evvevik.magictrader.cn.quote.fragment.SnapshotIndexQuoteFragment;
import com.scichart.extensions.builders.SciChartBuilder;

/**
 * Index quote screen with a header, an index bar and main content, but no footer frame, unlike the
 * detail screen.
 */
public class SnapshotIndexQuoteActivity extends WatchlistActivity2 {

    private HeaderDetailQuoteTitleFragment headerTitleFragment;
    private SnapshotIndexQuoteFragment indexQuoteFragment;
    private HeaderDetailQuoteFragment headerFragment;
    private String quoteNumber;
    private Market market;
    private Unbinder unbinder;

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
     * This static array is returned directly by getColorResIds(), so every instance shares it and
     * callers must not modify it.
     */
    private static final int[] quoteItemIds = new int[]{
            R.color.D, R.color.x, R.color.w,
            R.color.cJ, R.color.cI, R.color.cK,
            R.color.cy, R.color.cx, R.color.cw, R.color.cv, R.color.cu, R.color.ct,
            R.color.y, R.color.z, R.color.cg, R.color.ch,
            R.color.K, R.color.G, R.color.I, R.color.J, R.color.H,
            R.color.al, R.color.ak,
            R.color.N, R.color.aw,
            R.color.ba, R.color.bg, R.color.bk,
            R.color.b, R.color.a,
            R.color.cD, R.color.cE,
            R.color.ai,
            R.color.U, R.color.bp, R.color.dc, R.color.db, R.color.dd,
            R.color.P, R.color.O, R.color.Q, R.color.S, R.color.R, R.color.aR, R.color.aT, R.color.aS,
            R.color.ai,
            R.color.bd, R.color.bc, R.color.bb, R.color.an, R.color.aZ, R.color.am,
            R.color.ao,
            R.color.ag,
            R.color.df, R.color.de, R.color.dg,
            R.color.bE, R.color.bF, R.color.bD, R.color.bB, R.color.bA, R.color.bx, R.color.by
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snapshot_index_quote_detail);

        // Must follow setContentView; the @BindView fields stay null until this line runs.
        unbinder = ButterKnife.bind(this);

        // Disposed in onDestroy, keeping init and dispose paired per instance.
        SciChartBuilder.init(this);

        // Unlike the detail screen, the intent bundle is read as delivered, with no
        // clearFilterOptions pass. The launching intent must carry "ACTIVITY_ARGUMENT".
        setupFragments();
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

    private void setupFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Built before any fragment so the index bar and the index quote fragment share this one
        // Bundle object.
        Bundle arg = new Bundle();

        // getString with a default yields "" for a missing key or a stored null, so quoteNumber is
        // never null.
        quoteNumber = getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getString("DETAILSQUOTE_NUM", "");
        arg.putString("DETAILSQUOTE_NUM", quoteNumber);
        // This is null when the key is missing, and the cast throws if the value is not a Market.
        market = (Market) getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("DETAILSQUOTE_MAKRET");
        arg.putSerializable("DETAILSQUOTE_MAKRET", market);
        if (getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("QUOTE_RELATED_MENUITEMID")!= null) {
            arg.putSerializable("QUOTE_RELATED_MENUITEMID", getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("QUOTE_RELATED_MENUITEMID"));
        }

        headerTitleFragment = new HeaderDetailQuoteTitleFragment();
        transaction.replace(flSnapshotDetailQuoteHeaderFrame.getId(), headerTitleFragment, HeaderDetailQuoteTitleFragment.class.getName());

        // The z-order change takes effect at once, independent of the transaction below.
        flSnapshotDetailIndexFrame.bringToFront();
        QuoteIndexBarFragment indexBarFrame = new QuoteIndexBarFragment();
        indexBarFrame.setArguments(arg);
        transaction.replace(flSnapshotDetailIndexFrame.getId(), indexBarFrame, QuoteIndexBarFragment.class.getName());
        indexQuoteFragment = new SnapshotIndexQuoteFragment();
        indexQuoteFragment.setArguments(arg);
        transaction.replace(flSnapshotDetailQuoteMainContentFrame.getId(), indexQuoteFragment, SnapshotIndexQuoteFragment.class.getName());

        // commit() only schedules the transaction; the fragments are not attached when the
        // recent-search code runs.
        transaction.commit();

        if(market != null && ! "".equalsIgnoreCase(quoteNumber)){
            // The raw number is stored, unlike the detail screen, which stores the formatted STOCK
            // symbol.
            RecentSearchStore.getInstance().addRecentSearch(market, quoteNumber);
            RecentSearchStore.getInstance().save(this);
        }
    }

    /**
     * Commits on the calling thread with no handler post, so callers must be on the main thread.
     * Committing after state is saved throws IllegalStateException.
     */
    @Override
    protected void switchFragment(FragmentId id, Bundle args) {
        FragmentTransaction transaction;
        switch (id) {
            case DETAIL_QUOTE_HEADER_FRAGMENT:
                transaction = getSupportFragmentManager().beginTransaction();
                // The first call adopts args as the arguments. Later calls only refresh
                // "DETAILSQUOTE_QUOTE" in that bundle, so the first args must be non-null.
                if (headerFragment == null) {
                    headerFragment = new HeaderDetailQuoteFragment();
                    headerFragment.setArguments(args);
                } else {
                    if (args != null) {
                        headerFragment.getArguments().putParcelable("DETAILSQUOTE_QUOTE", args.getParcelable("DETAILSQUOTE_QUOTE"));

                    }

                }

                transaction.replace(flSnapshotDetailQuoteHeaderFrame.getId(), headerFragment, HeaderDetailQuoteFragment.class.getName());
                transaction.commit();
                break;
            case DETAIL_QUOTE_HEADER_TITLE_FRAGMENT:
                transaction = getSupportFragmentManager().beginTransaction();
                // Reuses the title fragment from setupFragments and ignores args.
                transaction.replace(flSnapshotDetailQuoteHeaderFrame.getId(), headerTitleFragment, HeaderDetailQuoteTitleFragment.class.getName());
                transaction.commit();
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
        return ScreenName.SNAPSHOT_INDEX_QUOTE;
    }

    @Override
    protected int[] getColorResIds() {
        return quoteItemIds;
    }
}
