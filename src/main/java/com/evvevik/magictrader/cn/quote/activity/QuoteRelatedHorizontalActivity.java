package com.evvevik.magictrader.cn.quote.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.quote.QuoteResources;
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
            QuoteResources.ColorRes.da,
            QuoteResources.ColorRes.cZ,
            QuoteResources.ColorRes.cY,
            QuoteResources.ColorRes.y,
            QuoteResources.ColorRes.z,
            QuoteResources.ColorRes.bp,
            QuoteResources.ColorRes.U,
            QuoteResources.ColorRes.P,
            QuoteResources.ColorRes.O,
            QuoteResources.ColorRes.O,
            QuoteResources.ColorRes.P,
            QuoteResources.ColorRes.Q,
            QuoteResources.ColorRes.S,
            QuoteResources.ColorRes.R,
            QuoteResources.ColorRes.aR,
            QuoteResources.ColorRes.aT,
            QuoteResources.ColorRes.aS,
            QuoteResources.ColorRes.N,
            QuoteResources.ColorRes.aw,
            QuoteResources.ColorRes.ba,
            QuoteResources.ColorRes.bg,
            QuoteResources.ColorRes.bk
    };
    
    
    @Override
    protected int[] getTabIds() {
        return tabIds;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(QuoteResources.LayoutRes.activity_quote_related_horizontal);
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
