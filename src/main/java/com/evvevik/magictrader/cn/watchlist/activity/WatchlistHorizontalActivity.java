package com.evvevik.magictrader.cn.watchlist.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.magictrader.cn.common.activity.WatchlistActivity2;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.quote.QuoteResources;
import com.evvevik.magictrader.cn.watchlist.fragment.WatchlistHorizontalFragment;
import com.evvevik.magictrader.cn.watchlist.fragment.WatchlistSnapshotHorizontalFragment;

/**
 * Landscape watchlist with a single content frame. It registers no listeners.
 */
public class WatchlistHorizontalActivity extends WatchlistActivity2 {

  /**
   * These are color resource ids, returned as-is by getToolbarIds.
   */
  private static final int[] toolbarIds = new int[]{
          QuoteResources.ColorRes.da, QuoteResources.ColorRes.cZ, QuoteResources.ColorRes.cY,
          QuoteResources.ColorRes.y, QuoteResources.ColorRes.z,
          QuoteResources.ColorRes.bq, QuoteResources.ColorRes.bp, QuoteResources.ColorRes.aa,
          QuoteResources.ColorRes.U, QuoteResources.ColorRes.N,
          QuoteResources.ColorRes.aw, QuoteResources.ColorRes.ba, QuoteResources.ColorRes.bg,
          QuoteResources.ColorRes.bk, QuoteResources.ColorRes.ap, QuoteResources.ColorRes.aq,
          QuoteResources.ColorRes.bd, QuoteResources.ColorRes.bc, QuoteResources.ColorRes.bb,
          QuoteResources.ColorRes.bB, QuoteResources.ColorRes.bC, QuoteResources.ColorRes.x, QuoteResources.ColorRes.w};

  @BindView
  FrameLayout flWatchlistContentFrame;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must contain the content frame that ButterKnife binds next.
    setContentView(QuoteResources.LayoutRes.p);
    ButterKnife.bind(this);

    // Must run after bind, because flWatchlistContentFrame is read here.
    setupFragments();
  }

  @Override
  public ScreenName getActivityType() {
    return ScreenName.WATCHLIST_HORIZONTAL;
  }

  /**
   * No fragment actions are handled on this screen.
   */
  @Override
  protected void handleAction(FragmentId fragmentId, Bundle args) {
  }

  @Override
  protected int[] getToolbarIds() {
    return toolbarIds;
  }

  private void setupFragments() {
    //  usual fragmanager stuff
    FragmentTransaction fTrans = f().a();

    // The same flag as on the portrait screen: the streaming fragment when "MT_TELETEXT" is set,
    // the snapshot fragment otherwise.
    if(com.evvevik.dispatch4.FlagRegistry.getInstance().getFlags().contains("MT_TELETEXT")) {
      WatchlistHorizontalFragment contentFragment = new WatchlistHorizontalFragment();
      // The argument bundle is null if the intent lacks "ACTIVITY_ARGUMENT".
      contentFragment.g(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
      fTrans.b(flWatchlistContentFrame.getId(), contentFragment, WatchlistHorizontalFragment.class.getName());
    }else{
      WatchlistSnapshotHorizontalFragment contentFragment = new WatchlistSnapshotHorizontalFragment();
      contentFragment.g(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
      fTrans.b(flWatchlistContentFrame.getId(), contentFragment, WatchlistSnapshotHorizontalFragment.class.getName());
    }

    fTrans.c();
  }

  @Override
  protected  void onStartListening(){}

  @Override
  protected void onStopListening() {}
}
