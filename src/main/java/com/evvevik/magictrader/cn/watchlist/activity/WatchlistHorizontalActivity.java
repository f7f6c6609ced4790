/*
 * Hosts the horizontal watchlist screen, which has one content frame filled once in onCreate.
 * setupFragments picks WatchlistHorizontalFragment when the MT_TELETEXT flag is set and
 * WatchlistSnapshotHorizontalFragment otherwise. It passes either one the ACTIVITY_ARGUMENT bundle
 * from the launching intent. The listening hooks and switchFragment are empty, so this class adds
 * no behaviour beyond that setup, its screen name and its attribute ids.
 */
package com.evvevik.magictrader.cn.watchlist.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.magictrader.cn.common.activity.WatchlistEventActivity;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.watchlist.fragment.WatchlistHorizontalFragment;
import com.evvevik.magictrader.cn.watchlist.fragment.WatchlistSnapshotHorizontalFragment;

public class WatchlistHorizontalActivity extends WatchlistEventActivity {

  private static final int[] toolbarIds = new int[]{
          R.attr.marginOnlyIcon,
          R.attr.marginShortIcon,
          R.attr.marginable_icon,
          R.attr.marginable_shortable_icon,
          R.attr.marketIconHk,
          R.attr.marketIconSh,
          R.attr.marketIconSz,
          R.attr.marketIconUs,
          R.attr.market_icon_hk,
          R.attr.market_icon_sh,
          R.attr.market_icon_sz,
          R.attr.market_icon_us,
          R.attr.price_down_color,
          R.attr.price_unchanged_color,
          R.attr.price_up_color,
          R.attr.sortAscIcon,
          R.attr.sortDescIcon,
          R.attr.sortNoneIcon,
          R.attr.sort_ascending_icon,
          R.attr.sort_descending_icon,
          R.attr.sort_none_icon,
          R.attr.suspendedOnlyIcon,
          R.attr.suspendedRestrictedIcon,
          R.attr.suspended_icon,
          R.attr.suspended_restricted_icon,
          R.attr.tagFilterIconActive,
          R.attr.tagFilterIconNormal,
          R.attr.textStyleDown,
          R.attr.textStyleUnchanged,
          R.attr.textStyleUp,
          R.attr.watchlistHeaderHeight,
          R.attr.watchlistRowHeight,
          R.attr.watchlist_filter_active_icon,
          R.attr.watchlist_filter_icon,
          R.attr.watchlist_header_height,
          R.attr.watchlist_row_height,
          R.attr.da, R.attr.cZ, R.attr.cY,
          R.attr.y, R.attr.z,
          R.attr.bq, R.attr.bp, R.attr.aa,
          R.attr.U, R.attr.N,
          R.attr.aw, R.attr.ba, R.attr.bg,
          R.attr.bk, R.attr.ap, R.attr.aq,
          R.attr.bd, R.attr.bc, R.attr.bb,
          R.attr.bB, R.attr.bC, R.attr.x, R.attr.w,
          R.attr.priceUpFlash, R.attr.priceDownFlash};

  /**
   * Bound by ButterKnife.bind in onCreate. It is null before that call and again after unbind.
   */
  @BindView(R.id.aD)
  FrameLayout flWatchlistContentFrame;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setContentView has to come before ButterKnife.bind, and bind has to come before
    // setupFragments, which reads this frame's id.
    setContentView(R.layout.p);
    ButterKnife.bind(this);

    setupFragments();
  }

  @Override
  public ScreenName getScreenName() {
    return ScreenName.WATCHLIST_HORIZONTAL;
  }

  /**
   * Empty, so calls leave the content frame as onCreate filled it.
   */
  @Override
  protected void switchFragment(FragmentId fragmentId, Bundle args) {
  }

  @Override
  protected int[] getToolbarIds() {
    // Hands out the shared static array itself, so writes by a caller affect every instance.
    return toolbarIds;
  }

  private void setupFragments() {
    //  usual fragmanager stuff
    FragmentTransaction fTrans = getSupportFragmentManager().beginTransaction();

    // The flag is checked once per setup, and its value at that moment decides which fragment
    // class fills the frame.
    if(com.evvevik.dispatch4.FlagRegistry.getInstance().getFlags().contains("MT_TELETEXT")) {
      WatchlistHorizontalFragment contentFragment = new WatchlistHorizontalFragment();
      // getBundleExtra returns null when the intent has no ACTIVITY_ARGUMENT extra, and the
      // fragment then has no arguments.
      contentFragment.setArguments(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
      fTrans.replace(flWatchlistContentFrame.getId(), contentFragment, WatchlistHorizontalFragment.class.getName());
    }else{
      WatchlistSnapshotHorizontalFragment contentFragment = new WatchlistSnapshotHorizontalFragment();
      contentFragment.setArguments(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
      fTrans.replace(flWatchlistContentFrame.getId(), contentFragment, WatchlistSnapshotHorizontalFragment.class.getName());
    }

    // commit only schedules the replace, so the fragment is attached after this method returns.
    fTrans.commit();
  }

  /**
   * This screen registers no receivers, so both hooks are empty.
   */
  @Override
  protected  void onStartListening(){}

  @Override
  protected void onStopListening() {}
}
