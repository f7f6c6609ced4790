/*
 * Shows a table header settings screen with a header frame and a content frame. onCreate binds
 * both and fills them in one transaction with HeaderWatchlistHorizontalTableSettingFragment and
 * WatchlistHorizontalHeaderSettingFragment. The listening hooks and switchFragment are empty, and
 * getToolbarIds returns no ids.
 */
package com.evvevik.magictrader.cn.watchlist.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.watchlist.fragment.HeaderWatchlistHorizontalTableSettingFragment;
import com.evvevik.magictrader.cn.watchlist.fragment.WatchlistHorizontalHeaderSettingFragment;

/**
 * Table header settings screen. It extends BaseActivity rather than WatchlistEventActivity.
 */
public class WatchlistHorizontalTableSettingActivity extends BaseActivity {

  /**
   * Both frames are read by setupFragments, so ButterKnife.bind must run before it, as onCreate
   * does.
   */
  @BindView(R.id.aH)
  FrameLayout flWatchlistHorizontalSettingHeaderFrame;
  @BindView(R.id.aG)
  FrameLayout flWatchlistHorizontalSettingContentFrame;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set first; bind looks up both frame ids in it.
    setContentView(R.layout.q);
    ButterKnife.bind(this);

    setupFragments();
  }

  @Override
  public ScreenName getScreenName() {
    return ScreenName.WATCHLIST_HORIZONTAL_TABLE_HEADER_SETTING;
  }

  @Override
  protected int[] getToolbarIds() {
    // Builds a new empty array on each call instead of holding a shared field, so callers always
    // get zero ids.
    return new int[0];
  }

  @Override
  protected void onStartListening() {}

  @Override
  protected void onStopListening() {}

  /**
   * Empty, so no fragment is swapped after setup.
   */
  @Override
  protected void switchFragment(FragmentId fragmentId, Bundle args) {}

  private void setupFragments() {
    //  usual fragmanager stuff
    FragmentTransaction fTrans = getSupportFragmentManager().beginTransaction();

    // Header and content are replaced in one transaction and attached together once the commit
    // runs.
    HeaderWatchlistHorizontalTableSettingFragment headerFragment = new HeaderWatchlistHorizontalTableSettingFragment();
    fTrans.replace(flWatchlistHorizontalSettingHeaderFrame.getId(), headerFragment, HeaderWatchlistHorizontalTableSettingFragment.class.getName());

    WatchlistHorizontalHeaderSettingFragment contentFragment = new WatchlistHorizontalHeaderSettingFragment();
    fTrans.replace(flWatchlistHorizontalSettingContentFrame.getId(), contentFragment, WatchlistHorizontalHeaderSettingFragment.class.getName());

    // commit schedules the transaction; it has not run yet when onCreate returns.
    fTrans.commit();
  }
}
