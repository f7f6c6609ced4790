/*
 * Hosts the main watchlist screen. onCreate sets the layout, binds five frames and fills each with
 * a fragment in one transaction: header, WatchlistMenuFragment, index bar, list content and bottom
 * menu. The content frame gets a streaming list when the MT_TELETEXT flag is set and a snapshot
 * list otherwise. The index bar starts on a market derived from the current watchlist group, then
 * follows CHANGE_QUOTE_MARKET local broadcasts through a receiver that onStartListening registers
 * and onStopListening removes. onResume starts a backend watchlist load when the MT_STOCK_WATCH
 * flag is set.
 */
package com.evvevik.magictrader.cn.watchlist.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.magictrader.cn.common.activity.WatchlistEventActivity;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BottomMenuFragment;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.quote.fragment.HeaderMainFragment;
import com.evvevik.magictrader.cn.quote.fragment.QuoteIndexBarFragment;
import com.evvevik.magictrader.cn.watchlist.fragment.WatchlistNewSnapshotSpecificListFragment;
import com.evvevik.magictrader.cn.watchlist.fragment.WatchlistNewStreamingSpecificListFragment;
import com.evvevik.magictrader.cn.watchlist.fragment.WatchlistSnapshotSpecificListFragment;
import com.evvevik.magictrader.cn.watchlist.fragment.menu.WatchlistMenuFragment;

public class WatchlistActivity extends WatchlistEventActivity {
  // ======================================================================================
  // Private class members
  // ======================================================================================
  private static final int[] toolbarIds = new int[]{
          R.attr.ACTIVE_COLOR,
          R.attr.INACTIVE_COLOR,
          R.attr.TEXT_STYLE_ACTIVE,
          R.attr.TEXT_STYLE_INACTIVE,
          R.attr.TAB_SELECTED,
          R.attr.TAB_UNSELECTED,
          R.attr.alert_default,
          R.attr.alert_restricted,
          R.attr.bell_default,
          R.attr.bell_shortable,
          R.attr.change_down,
          R.attr.change_flat,
          R.attr.change_up,
          R.attr.exchange_hk,
          R.attr.exchange_sh,
          R.attr.exchange_sz,
          R.attr.exchange_us,
          R.attr.header_spacing_height,
          R.attr.header_tab_selected_background,
          R.attr.header_tab_selected_text,
          R.attr.header_tab_unselected_background,
          R.attr.header_tab_unselected_text,
          R.attr.ic_sort_ascending,
          R.attr.ic_sort_descending,
          R.attr.ic_sort_none,
          R.attr.ic_tag_filter_off,
          R.attr.ic_tag_filter_on,
          R.attr.indicatorCollapsed,
          R.attr.indicatorExpanded,
          R.attr.list_header_border_height,
          R.attr.marginable_icon,
          R.attr.marginable_shortable_icon,
          R.attr.market_hkex_icon,
          R.attr.market_sh_icon,
          R.attr.market_sz_icon,
          R.attr.market_us_icon,
          R.attr.percent_down_style,
          R.attr.percent_unchanged_style,
          R.attr.percent_up_style,
          R.attr.priceDown,
          R.attr.priceUnchanged,
          R.attr.priceUp,
          R.attr.price_down_style,
          R.attr.price_unchanged_style,
          R.attr.price_up_style,
          R.attr.sort_ascending_icon,
          R.attr.sort_descending_icon,
          R.attr.sort_none_icon,
          R.attr.suspended_icon,
          R.attr.suspended_restricted_icon,
          R.attr.tag_filter_active_icon,
          R.attr.tag_filter_icon,
          R.attr.volume_down,
          R.attr.volume_flat,
          R.attr.volume_up,
          R.attr.dd, R.attr.dc, R.attr.db,
          R.attr.dg, R.attr.df, R.attr.de,
          R.attr.cg, R.attr.ch, R.attr.y,
          R.attr.z, R.attr.J, R.attr.G,
          R.attr.bG, R.attr.bH,
          R.attr.cv, R.attr.cu, R.attr.ct, R.attr.al,
          R.attr.ak, R.attr.bq, R.attr.bp,
          R.attr.aa, R.attr.U, R.attr.N,
          R.attr.aw, R.attr.ba,
          R.attr.bg, R.attr.bk, R.attr.ap,
          R.attr.aq, R.attr.B, R.attr.A,
          R.attr.bd, R.attr.bc, R.attr.bb,
          R.attr.bB, R.attr.bC,
          R.attr.bz, R.attr.x, R.attr.w,
          R.attr.priceUpFlash, R.attr.priceDownFlash};
  // ======================================================================================
  // View bindings
  // ======================================================================================
  @BindView(R.id.aF)
  FrameLayout flWatchlistHeaderFrame;
  /**
   * Holds WatchlistMenuFragment, whatever the field name suggests. Like the other bound frames, it
   * is null until ButterKnife.bind runs and again after unbind.
   */
  @BindView(R.id.aJ)
  FrameLayout flWatchlistMarketListFrame;
  /**
   * Holds the index bar; setupFragments raises this frame above its siblings with bringToFront.
   */
  @BindView(R.id.aI)
  FrameLayout flWatchlistIndexBarFrame;
  /**
   * Holds either the streaming or the snapshot list fragment, chosen by the MT_TELETEXT flag in
   * setupFragments.
   */
  @BindView(R.id.aD)
  FrameLayout flWatchlistContentFrame;
  /**
   * Holds BottomMenuFragment.
   */
  @BindView(R.id.aE)
  FrameLayout flWatchlistFooterFrame;
  // ======================================================================================
  // Private members
  // ======================================================================================
  private WatchlistNewSnapshotSpecificListFragment snapshotListFragment;
  private BottomMenuFragment footerFragment;
  /**
   * Set in setupFragments before the receiver exists; the receiver sends market changes to this
   * instance, so it must keep pointing at the fragment placed in the index bar frame.
   */
  private QuoteIndexBarFragment indexBarFragment;
  /**
   * Both are built in onCreate after setupFragments, and used by onStartListening and
   * onStopListening, so those hooks need onCreate to have run first.
   */
  private IntentFilter marketIntentFilter;
  private BroadcastReceiver marketReceiver;

  // ======================================================================================
  // Overridden Methods
  // ======================================================================================

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The content view must be set before ButterKnife.bind, which looks up each bound frame by id
    // in it; a required view that cannot be found makes bind throw.
    setContentView(R.layout.o);

    ButterKnife.bind(this);
    // setupFragments reads the bound frames' ids, so it must come after bind. It runs on every
    // onCreate, including recreation, and each replace puts a fresh fragment where a restored one
    // may already sit.
    setupFragments();

    marketIntentFilter = new IntentFilter();
    marketIntentFilter.addAction("CHANGE_QUOTE_MARKET");
    // The receiver only gets broadcasts while it is registered with LocalBroadcastManager, which
    // delivers only within this app's process.
    marketReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("CHANGE_QUOTE_MARKET")) {
          if (indexBarFragment != null) {
            // When the MARKET extra is absent, getSerializableExtra returns null and that null is
            // passed to setMarket as is; an extra of another type throws ClassCastException at the
            // cast.
            Market market = (Market) intent.getSerializableExtra("MARKET");
            indexBarFragment.setMarket(market);
          }
        }
      }
    };
  }

  /**
   * Does nothing here, so fragments are placed only by setupFragments.
   */
  @Override
  protected void switchFragment(FragmentId fragmentId, Bundle args) {}

  @Override
  public void onResume() {
    super.onResume();
    // Load the backend watchlist only once when stock watch is enabled
    if(FlagRegistry.getInstance().getFlags().contains("MT_STOCK_WATCH")){
      // The once-only behaviour depends on isBackendLoaded turning true after
      // loadBackendWatchlist. Until it does, every resume with the flag set repeats both calls.
      if(!WatchlistManager2.getInstance().isBackendLoaded()) {
        WatchlistManager2.getInstance().loadBackendWatchlist();
        // The WatchlistManager refresh sits inside the same guard, so it runs only alongside a
        // backend load and not on every resume.
        WatchlistManager.getInstance().refreshFromServer();
      }
    }
  }

  @Override
  protected void onStartListening(){
    // Pairs with onStopListening; the receiver only sees market changes between these two calls.
    LocalBroadcastManager.getInstance(this).registerReceiver(marketReceiver, marketIntentFilter);
  }

  @Override
  protected void onStopListening(){
    // LocalBroadcastManager removes every filter registered for this receiver in one call.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(marketReceiver);
  }

  // ======================================================================================
  // Private methods
  // ======================================================================================
  private void setupFragments(){
    //  usual fragmanager stuff
    FragmentTransaction fTrans = getSupportFragmentManager().beginTransaction();

    //  header fragment
    HeaderMainFragment headerFragment = new HeaderMainFragment();
    // All five replace calls share one transaction, so the fragments are attached together. Each
    // fragment is tagged with a class name, which findFragmentByTag can use later.
    fTrans.replace(flWatchlistHeaderFrame.getId(), headerFragment, HeaderMainFragment.class.getName());

    //  list fragment
    fTrans.replace(flWatchlistMarketListFrame.getId(), new WatchlistMenuFragment(), WatchlistMenuFragment.class.getName());

    // bringToFront moves the index bar frame to the top of its parent's children so it draws over
    // siblings that overlap it. It acts on the container view, not on the fragment.
    flWatchlistIndexBarFrame.bringToFront();
    //index bar fragment
    Bundle indexBundle = new Bundle();
    // The starting market comes from getQuoteMarket, which reads the current watchlist group. The
    // fragment must read the key string exactly as it is spelled here.
    indexBundle.putSerializable("DETAILSQUOTE_MAKRET", getQuoteMarket());
    // Kept in the field so the broadcast receiver can call setMarket on this same instance later.
    indexBarFragment = new QuoteIndexBarFragment();
    indexBarFragment.setArguments(indexBundle);
    fTrans.replace(flWatchlistIndexBarFrame.getId(), indexBarFragment, QuoteIndexBarFragment.class.getName());

    //  content fragment: streaming list when teletext is enabled, snapshot list otherwise
    if(FlagRegistry.getInstance().getFlags().contains("MT_TELETEXT")) {
      // The flag is read once, here. A flag change takes effect only when setupFragments runs
      // again on the next onCreate.
      WatchlistNewStreamingSpecificListFragment contentFragment = new WatchlistNewStreamingSpecificListFragment();
      // getBundleExtra returns null when the launching intent has no ACTIVITY_ARGUMENT extra, and
      // the fragment then has no arguments.
      contentFragment.setArguments(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
      fTrans.replace(flWatchlistContentFrame.getId(), contentFragment, WatchlistNewStreamingSpecificListFragment.class.getName());
    }else{
      // Only the snapshot variant is kept in a field; the streaming fragment is reachable only
      // through the fragment manager.
      snapshotListFragment = new WatchlistNewSnapshotSpecificListFragment();
      snapshotListFragment.setArguments(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
      fTrans.replace(flWatchlistContentFrame.getId(), snapshotListFragment, WatchlistSnapshotSpecificListFragment.class.getName());
    }


    // footer fragment
    footerFragment = new BottomMenuFragment();
    fTrans.replace(flWatchlistFooterFrame.getId(), footerFragment, BottomMenuFragment.class.getName());

    // commit schedules the transaction rather than running it at once, so none of the fragments is
    // attached yet when this method returns.
    fTrans.commit();
  }

  /**
   * Maps the current WatchlistManager group to the index bar's starting market. For example,
   * WATCHLIST_US gives USEX and WATCHLIST_SZ gives SZ_N_CONNECT.
   */
  private Market getQuoteMarket(){
    switch (WatchlistManager.getInstance().getCurrentGroup()) {
      case WATCHLIST_HK:
        return Market.HKEX;
      case WATCHLIST_US:
        return Market.USEX;
      case WATCHLIST_SH:
        return Market.SH_N_CONNECT;
      case WATCHLIST_SZ:
        return Market.SZ_N_CONNECT;
      case WATCHLIST_ALL:
        // The all-markets group maps to MULTI_MARKET, so the index bar starts without picking a
        // single exchange.
        return Market.MULTI_MARKET;
      default:
        // Any group not listed above falls here and gets HKEX, the same result as WATCHLIST_HK.
        return Market.HKEX;
    }
  }

  // ======================================================================================
  // Abstract methods
  // ======================================================================================
  @Override
  public ScreenName getScreenName(){ return ScreenName.WATCHLIST;}

  @Override
  protected int[] getToolbarIds(){
    // Returns the static array itself, not a copy, so a caller that writes into it changes the ids
    // for every later call and every instance.
    return toolbarIds;
  }
}
