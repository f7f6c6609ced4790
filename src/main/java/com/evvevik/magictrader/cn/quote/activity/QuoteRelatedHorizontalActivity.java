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

/**
 * Extends BaseActivity rather than StreamingActivity, and hosts a single fragment directly in
 * llActivityQuoteRelatedHorizontal with no header.
 */
public class QuoteRelatedHorizontalActivity extends BaseActivity {
    
    @BindView
    LinearLayout llActivityQuoteRelatedHorizontal;
    
    /**
     * getTabIds returns this array unchanged, so the entry order and length here are what the base
     * activity gets.
     */
    private static final int[] tabIds = {
            R.color.da,
            R.color.cZ,
            R.color.cY,
            R.color.y,
            R.color.z,
            R.color.bp,
            R.color.U,
            R.color.P,
            R.color.O,
            R.color.O,
            R.color.P,
            R.color.Q,
            R.color.S,
            R.color.R,
            R.color.aR,
            R.color.aT,
            R.color.aS,
            R.color.N,
            R.color.aw,
            R.color.ba,
            R.color.bg,
            R.color.bk
    };
    
    
    @Override
    protected int[] getTabIds() {
        return tabIds;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_related_horizontal);
        // This call must follow setContentView and precede showFragment, which reads the id of
        // llActivityQuoteRelatedHorizontal.
        ButterKnife.bind(this);
        showFragment();
    }
    
    
    private void showFragment() {
        FragmentTransaction transaction = f().a();
        QuoteRelatedHorizontalFragment quoteRelatedHorizontalFragment = new QuoteRelatedHorizontalFragment();
        // The whole "ACTIVITY_ARGUMENT" bundle is passed through. getBundleExtra returns null when
        // the extra is absent, and that null is passed on unchecked.
        quoteRelatedHorizontalFragment.g(this.getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
        transaction.b(llActivityQuoteRelatedHorizontal.getId(), quoteRelatedHorizontalFragment, QuoteRelatedHorizontalFragment.class.getName());
        transaction.c();
    }
    
    @Override
    protected void onDataLoaded() {

    }
    
    @Override
    protected void onDataRefresh() {

    }
    
    @Override
    protected void onExtrasReceived(FragmentId fragmentId, Bundle extras) {

    }
    
    @Override
    public ScreenName getActivityType() {
        return ScreenName.QUOTE_RELATED_HORIZONTAL;
    }
    
}
