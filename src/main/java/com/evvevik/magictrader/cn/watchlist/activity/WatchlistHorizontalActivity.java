package com.evvevik.magictrader.cn.watchlist.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.magictrader.cn.common.activity.WatchlistActivity2;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.cwsi.cn.mtrader.activity.R;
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
          R.color.da, R.color.cZ, R.color.cY,
          R.color.y, R.color.z,
          R.color.bq, R.color.bp, R.color.aa,
          R.color.U, R.color.N,
          R.color.aw, R.color.ba, R.color.bg,
          R.color.bk, R.color.ap, R.color.aq,
          R.color.bd, R.color.bc, R.color.bb,
          R.color.bB, R.color.bC, R.color.x, R.color.w};

  @BindView
  FrameLayout flWatchlistContentFrame;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must contain the content frame that ButterKnife binds next.
    setContentView(R.layout.p);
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
