/*
 * Hosts one QuoteRelatedHorizontalFragment inside a bound LinearLayout and passes it the intent's
 * ACTIVITY_ARGUMENT bundle as it is. onCreate sets the layout, binds the view and then runs the
 * fragment transaction, which needs the bound layout's id. Unlike the detail and setting screens,
 * it extends BaseActivity rather than StreamingActivity. It still overrides the listening hooks
 * and switchFragment as empty methods.
 */
package com.evvevik.magictrader.cn.quote.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.quote.fragment.QuoteRelatedHorizontalFragment;

public class QuoteRelatedHorizontalActivity extends BaseActivity {
    
    /**
     * Null until ButterKnife.bind runs in onCreate. showFragment reads its id, so it must run
     * after the bind call.
     */
    @BindView(R.id.ll_activity_quote_related_horizontal)
    LinearLayout llActivityQuoteRelatedHorizontal;
    
    /**
     * getToolbarIds returns this array unchanged, so the entry order and length here are what the base
     * activity gets.
     */
    private static final int[] tabIds = {
            R.attr.casIcon, R.attr.cbbcCallIcon, R.attr.cbbcPutIcon, R.attr.hkexIcon,
            R.attr.marginable_icon, R.attr.marginable_shortable_icon, R.attr.market_icon_hk, R.attr.market_icon_sh,
            R.attr.market_icon_sz, R.attr.market_icon_us, R.attr.priceDownColor, R.attr.priceUnchangedColor,
            R.attr.priceUpColor, R.attr.price_down_color, R.attr.price_unchanged_color, R.attr.price_up_color,
            R.attr.shConnectIcon, R.attr.sort_ascending_icon, R.attr.sort_descending_icon, R.attr.sort_none_icon,
            R.attr.suspended_icon, R.attr.suspended_restricted_icon, R.attr.szConnectIcon, R.attr.usIcon,
            R.attr.vcmIcon, R.attr.warrantCallIcon, R.attr.warrantPutIcon, R.attr.watchlist_filter_active_icon,
            R.attr.watchlist_filter_icon, R.attr.watchlist_header_height, R.attr.watchlist_row_height,
            R.attr.da,
            R.attr.cZ,
            R.attr.cY,
            R.attr.y,
            R.attr.z,
            R.attr.bp,
            R.attr.U,
            R.attr.P,
            R.attr.O,
            R.attr.O,
            R.attr.P,
            R.attr.Q,
            R.attr.S,
            R.attr.R,
            R.attr.aR,
            R.attr.aT,
            R.attr.aS,
            R.attr.N,
            R.attr.aw,
            R.attr.ba,
            R.attr.bg,
            R.attr.bk
            ,R.attr.priceDownFlash, R.attr.priceUpFlash
    };
    
    
    /**
     * Returns the shared static array itself. In it, R.attr.O and R.attr.P each appear twice, and
     * both copies count toward its length.
     */
    @Override
    protected int[] getToolbarIds() {
        return tabIds;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_related_horizontal);
        ButterKnife.bind(this);
        // Must come after ButterKnife.bind, since showFragment dereferences the bound layout.
        showFragment();
    }
    
    
    private void showFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        QuoteRelatedHorizontalFragment quoteRelatedHorizontalFragment = new QuoteRelatedHorizontalFragment();
        // A missing ACTIVITY_ARGUMENT extra does not fail here as it does in the detail screen.
        // getBundleExtra returns null, and the fragment is simply given null arguments.
        quoteRelatedHorizontalFragment.setArguments(this.getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
        // The LinearLayout itself is the container. replace removes any fragment already in it and
        // tags the new one with its class name for later lookup.
        transaction.replace(llActivityQuoteRelatedHorizontal.getId(), quoteRelatedHorizontalFragment, QuoteRelatedHorizontalFragment.class.getName());
        transaction.commit();
    }
    
    /**
     * Empty: no listening work is tied to this screen's lifecycle here.
     */
    @Override
    protected void onStartListening() {

    }
    
    @Override
    protected void onStopListening() {

    }
    
    /**
     * Empty, so requests to switch fragments leave the single horizontal fragment in place.
     */
    @Override
    protected void switchFragment(FragmentId fragmentId, Bundle extras) {

    }
    
    @Override
    public ScreenName getScreenName() {
        return ScreenName.QUOTE_RELATED_HORIZONTAL;
    }
    
}
