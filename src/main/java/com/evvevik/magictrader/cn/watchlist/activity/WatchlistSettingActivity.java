/*
 * Runs the watchlist settings screen across a header frame and a content frame. onCreate binds
 * both, and setupFragments fills them in one transaction. After that, switchFragment turns each
 * FragmentId into a single replace in one frame, committed on its own, so header and content
 * change independently. Three ids target the header frame and two the content frame; any other id
 * is ignored.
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
import com.evvevik.magictrader.cn.watchlist.fragment.WatchlistSettingGroupEditHeaderFragment;
import com.evvevik.magictrader.cn.watchlist.fragment.WatchlistSettingGroupFragment;
import com.evvevik.magictrader.cn.watchlist.fragment.WatchlistSettingGroupHeaderFragment;
import com.evvevik.magictrader.cn.watchlist.fragment.WatchlistSettingSpecificListEditHeaderFragment;
import com.evvevik.magictrader.cn.watchlist.fragment.WatchlistSettingSpecificListFragment;

/**
 * Watchlist settings screen. It opens on the group header and group list, then swaps fragments in
 * response to switchFragment.
 */
public class WatchlistSettingActivity extends WatchlistEventActivity {
  // ======================================================================================
  // Private class members
  // ======================================================================================
  private static final int[] toolbarIds = new int[]{
          R.attr.hkexIcon,
          R.attr.menu_label_checked,
          R.attr.menu_label_unchecked,
          R.attr.menu_toggle_checked,
          R.attr.menu_toggle_unchecked,
          R.attr.shIcon,
          R.attr.szIcon,
          R.attr.usexIcon,
          R.attr.bs, R.attr.br, R.attr.cg,
          R.attr.ch, R.attr.N, R.attr.aw,
          R.attr.ba, R.attr.bg, R.attr.bk};
  // ======================================================================================
  // View bindings
  // ======================================================================================
  @BindView(R.id.aF)
  FrameLayout flWatchlistHeaderFrame;
  /**
   * switchFragment reads both frame ids, so it must not be called before ButterKnife.bind has run
   * in onCreate.
   */
  @BindView(R.id.aD)
  FrameLayout flWatchlistContentFrame;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout goes in before bind, which looks up both frames in it.
    setContentView(R.layout.r);

    ButterKnife.bind(this);

    // Must follow bind, since it reads the bound frames' ids.
    setupFragments();
  }

  @Override
  protected void switchFragment(FragmentId fragmentId, Bundle args) {
    // Each case opens and commits its own transaction. Changing header and content together takes
    // two calls and gives two separate commits.
    FragmentTransaction fTrans;
    switch(fragmentId){
      // Puts back the same header class that setupFragments placed first.
      case WATCHLIST_SETTING_GROUP_HEADER_FRAGMENT:
        fTrans = getSupportFragmentManager().beginTransaction();
        fTrans.replace(flWatchlistHeaderFrame.getId(),
                new WatchlistSettingGroupHeaderFragment(),
                WatchlistSettingGroupFragment.class.getName());
        fTrans.commit();
        break;
      // Swaps only the header to the group edit header; the group list in the content frame stays.
      case WATCHLIST_SETTING_GROUP_EDIT_HEADER_FRAGMENT:
        fTrans = getSupportFragmentManager().beginTransaction();
        fTrans.replace(flWatchlistHeaderFrame.getId(),
                new WatchlistSettingGroupEditHeaderFragment(),
                WatchlistSettingGroupFragment.class.getName());
        fTrans.commit();
        break;

      case WATCHLIST_SETTING_SPECIFIC_LIST_EDIT_HEADER_FRAGMENT:
        fTrans = getSupportFragmentManager().beginTransaction();
        WatchlistSettingSpecificListEditHeaderFragment headerFragment = new WatchlistSettingSpecificListEditHeaderFragment();
        // With null args the header gets no arguments, because setArguments is skipped rather than
        // called with null.
        if (args != null) {
          headerFragment.setArguments(args);
        }
        fTrans.replace(flWatchlistHeaderFrame.getId(),
                headerFragment,
                WatchlistSettingGroupFragment.class.getName());
        fTrans.commit();
        break;
      // Replaces only the content frame; updating the header to match takes a separate call with
      // the header id.
      case WATCHLIST_SETTING_SPECIFIC_LIST_EDIT_FRAGMENT:
        fTrans = getSupportFragmentManager().beginTransaction();

        WatchlistSettingSpecificListFragment fragment = new WatchlistSettingSpecificListFragment();
        if (args != null) {
          fragment.setArguments(args);
        }
        fTrans.replace(flWatchlistContentFrame.getId(),
                fragment,
                WatchlistSettingSpecificListFragment.class.getName());
        fTrans.commit();
        break;

      // Returns the content frame to the group list class that setupFragments placed.
      case WATCHLIST_SETTING_GROUP_FRAGMENT:
        fTrans = getSupportFragmentManager().beginTransaction();
        fTrans.replace(flWatchlistContentFrame.getId(),
                new WatchlistSettingGroupFragment(),
                WatchlistSettingGroupFragment.class.getName());
        fTrans.commit();
        break;
      // Ids without a case leave both frames unchanged.
      default:
        break;
    }
  }

  /**
   * Places the starting header and group list in one transaction, so both appear together;
   * switchFragment later replaces them one frame at a time.
   */
  private void setupFragments(){
    //  usual fragmanager stuff
    FragmentTransaction fTrans = getSupportFragmentManager().beginTransaction();

    WatchlistSettingGroupHeaderFragment headerFragment = new WatchlistSettingGroupHeaderFragment();
    fTrans.replace(flWatchlistHeaderFrame.getId(),
            headerFragment,
            WatchlistSettingGroupHeaderFragment.class.getName());

    WatchlistSettingGroupFragment contentFragment = new WatchlistSettingGroupFragment();
    fTrans.replace(flWatchlistContentFrame.getId(),
            contentFragment,
            WatchlistSettingGroupFragment.class.getName());

    // commit schedules rather than runs the transaction, so the fragments are attached after
    // onCreate returns.
    fTrans.commit();
  }

  // ======================================================================================
  // Abstract methods
  // ======================================================================================
  @Override
  public ScreenName getScreenName(){return ScreenName.WATCHLIST_SETTING;}

  @Override
  protected int[] getToolbarIds(){
    // Returns the shared static array itself; writes into it affect every instance.
    return toolbarIds;
  }

  /**
   * This screen registers no receivers, so both hooks are empty.
   */
  @Override
  protected void onStartListening(){}

  @Override
  protected void onStopListening(){}
}
