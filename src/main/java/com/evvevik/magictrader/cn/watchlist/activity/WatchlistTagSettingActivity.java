/*
 * Hosts the watchlist tag settings screen as two containers, a header and a content area, and
 * keeps a matching pair of fragments in them. onCreate inflates the layout, binds the containers
 * and shows the general tag settings pair. switchFragment later swaps in either that pair again or
 * the pair for a single tag, giving both fragments the same Bundle. The toolbar theme attributes
 * come from the shared static array.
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
import com.evvevik.magictrader.cn.watchlist.fragment.HeaderWatchlistTagSettingFragment;
import com.evvevik.magictrader.cn.watchlist.fragment.HeaderWatchlistTagSettingSpecificTagFragment;
import com.evvevik.magictrader.cn.watchlist.fragment.WatchlistTagSettingFragment;
import com.evvevik.magictrader.cn.watchlist.fragment.WatchlistTagSettingSpecificTagFragment;

public class WatchlistTagSettingActivity extends BaseActivity {

    /**
     * Returned as-is, not copied, by getToolbarIds, so every instance shares this one array.
     */
    private static final int[] iconResIds = {
            R.attr.addIcon,
            R.attr.background_tagSetting,
            R.attr.highlightbg_tagSetting,
            R.attr.hkexMarketIcon,
            R.attr.removeIcon,
            R.attr.shNConnectMarketIcon,
            R.attr.szNConnectMarketIcon,
            R.attr.usexMarketIcon,
            R.attr.tagSettingIconFirst,
            R.attr.tagSettingIconSecond,
            R.attr.tagSettingIconThird,
            R.attr.tagSettingIconFourth,
            R.attr.editModeOnIcon,
            R.attr.editModeOffIcon,
    };

    /******** UI ********/
    @BindView(R.id.flWatchlistTagSettingHeader)
    FrameLayout flWatchlistTagSettingHeader;
    /**
     * Its id is the container id passed to every replace call for the content fragment, just as
     * the header field's id is used for the header fragment.
     */
    @BindView(R.id.flWatchlistTagSettingContent)
    FrameLayout flWatchlistTagSettingContent;
    @BindView(R.id.activityWatchlistTagSetting)
    LinearLayout activityWatchlistTagSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must run before ButterKnife.bind, because the binding looks up the three
        // views in the inflated content and throws if a required one is missing.
        setContentView(R.layout.activityWatchlistTagSetting);
        ButterKnife.bind(this);

        // This runs after binding because it reads the container ids from the bound FrameLayouts.
        // It also runs when savedInstanceState is non-null, so any fragments the system restored
        // into the two containers are replaced by fresh instances.
        showDefaultFragments();
    }

    private void showDefaultFragments() {
        // Both replace calls share one transaction, so the header and the content change together
        // when it is applied. commit schedules the transaction rather than running it at once, and
        // each fragment is tagged with its class name.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(flWatchlistTagSettingHeader.getId(), new HeaderWatchlistTagSettingFragment(), HeaderWatchlistTagSettingFragment.class.getName());
        fragmentTransaction.replace(flWatchlistTagSettingContent.getId(), new WatchlistTagSettingFragment(), WatchlistTagSettingFragment.class.getName());
        fragmentTransaction.commit();
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.WATCHLIST_TAG_SETTING;
    }

    @Override
    protected int[] getToolbarIds() {
        return iconResIds;
    }

    /**
     * Left empty: this activity registers nothing when listening starts or stops.
     */
    @Override
    protected void onStartListening() {

    }

    @Override
    protected void onStopListening() {

    }

    @Override
    protected void switchFragment(FragmentId fragmentId, Bundle bundle) {
        // Only the two tag settings ids are handled. Any other FragmentId falls through the switch
        // and leaves both containers as they are.
        switch(fragmentId) {
            case WATCHLIST_TAG_SETTING_FRAGMENT:
                // Rebuilds the same pair as showDefaultFragments with new instances, so any state
                // held by the earlier ones, such as the header's edit mode, starts over.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(flWatchlistTagSettingHeader.getId(), new HeaderWatchlistTagSettingFragment(), HeaderWatchlistTagSettingFragment.class.getName());
                fragmentTransaction.replace(flWatchlistTagSettingContent.getId(), new WatchlistTagSettingFragment(), WatchlistTagSettingFragment.class.getName());
                fragmentTransaction.commit();
                break;
            case WATCHLIST_TAG_SETTING_SPECIFIC_TAG_FRAGMENT:
                FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
                HeaderWatchlistTagSettingSpecificTagFragment headerWatchlistTagSettingSpecificTagFragment = new HeaderWatchlistTagSettingSpecificTagFragment();
                // Both fragments receive the same Bundle instance as arguments, and the header
                // reads the tag name from its WATCHLIST_TAG_SETTING_SPECIFIC_TAG string.
                headerWatchlistTagSettingSpecificTagFragment.setArguments(bundle);
                fragmentTransaction2.replace(flWatchlistTagSettingHeader.getId(), headerWatchlistTagSettingSpecificTagFragment, HeaderWatchlistTagSettingSpecificTagFragment.class.getName());
                WatchlistTagSettingSpecificTagFragment watchlistTagSettingSpecificTagFragment = new WatchlistTagSettingSpecificTagFragment();
                watchlistTagSettingSpecificTagFragment.setArguments(bundle);
                fragmentTransaction2.replace(flWatchlistTagSettingContent.getId(), watchlistTagSettingSpecificTagFragment, WatchlistTagSettingSpecificTagFragment.class.getName());
                fragmentTransaction2.commit();
                break;
        }
    }

}
