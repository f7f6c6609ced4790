/*
 * Shows the tag filter screen. onCreate binds a header frame, a content frame and a LinearLayout,
 * then places HeaderTagSettingFragment and WatchlistTagFilterFragment in one transaction. The
 * listening hooks and switchFragment are empty, and onResume and onPause only call the superclass.
 */
package com.evvevik.magictrader.cn.watchlist.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.quote.fragment.HeaderTagSettingFragment;
import com.evvevik.magictrader.cn.watchlist.fragment.WatchlistTagFilterFragment;

public class WatchlistTagFilterActivity extends BaseActivity {
  /**
   * getToolbarIds returns this array as is; it is shared by all instances, and its elements stay
   * writable.
   */
  private static final int[] toolbarIds = new int[]{
          R.attr.watchlist_tag_selected,
          R.attr.watchlist_tag_unselected,
          R.attr.F, R.attr.E
  };

  // ======================================================================================
  // View bindings
  // ======================================================================================
  @BindView(R.id.ay)
  FrameLayout flTagFilterHeader;
  /**
   * Both frames are read by setupFragments, so ButterKnife.bind must run before it.
   */
  @BindView(R.id.ax)
  FrameLayout flTagFilterContent;
  @BindView(R.id.h)
  LinearLayout activityTagFilter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout is set before bind, which looks up all three views in it.
    setContentView(R.layout.s);

    ButterKnife.bind(this);

    setupFragments();

  }

  // ======================================================================================
  // Private methods
  // ======================================================================================
  private void setupFragments(){
    //  usual fragmanager stuff
    FragmentTransaction fTrans = getSupportFragmentManager().beginTransaction();

    // Header and filter list are replaced in the same transaction, so they are attached together.
    HeaderTagSettingFragment headerFragment = new HeaderTagSettingFragment();
    fTrans.replace(flTagFilterHeader.getId(), headerFragment, HeaderTagSettingFragment.class.getName());

    WatchlistTagFilterFragment fragment = new WatchlistTagFilterFragment();
    fTrans.replace(flTagFilterContent.getId(), fragment, WatchlistTagFilterFragment.class.getName());

    // commit schedules the transaction; the fragments are not attached when this method returns.
    fTrans.commit();
  }

  @Override
  protected void onStartListening(){}

  @Override
  protected void onStopListening(){ }

  /**
   * Empty, so no fragment is swapped after setup.
   */
  @Override
  protected void switchFragment(FragmentId fragmentId, Bundle args) {}

  /**
   * Only calls the superclass, the same as leaving the method out.
   */
  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  // ======================================================================================
  // Abstract methods
  // ======================================================================================
  @Override
  public ScreenName getScreenName(){return ScreenName.WATCHLIST_TAG_FILTER;}

  @Override
  protected int[] getToolbarIds(){
    // Returns the shared static array, not a copy.
    return toolbarIds;
  }
}
