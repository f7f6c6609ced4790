/*
 * Builds the quote-related setting screen from a header fragment and a setting fragment, placed in
 * two bound frame containers. onCreate sets the layout, binds the views, then adds both fragments
 * in one transaction. The header receives the whole ACTIVITY_ARGUMENT bundle. The setting fragment
 * gets a new bundle holding just one value copied from it. The listening hooks and switchFragment
 * do nothing.
 */
package com.evvevik.magictrader.cn.quote.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.magictrader.cn.common.activity.StreamingActivity;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.quote.fragment.HeaderQuoteRelatedSettingFragment;
import com.evvevik.magictrader.cn.quote.fragment.QuoteRelatedSettingFragment;

public class QuoteRelatedSettingActivity extends StreamingActivity {
    
    @BindView(R.id.activity_quote_related_setting)
    LinearLayout activityQuoteRelatedSetting;
    @BindView(R.id.fl_quote_related_setting_header)
    FrameLayout flQuoteRelatedSettingHeader;
    @BindView(R.id.fl_quote_related_setting_content)
    FrameLayout flQuoteRelatedSettingContent;
    
    /**
     * getToolbarIds returns this array unchanged.
     */
    private static final int[] tabIds = {
            R.attr.ic_item_hidden, R.attr.ic_item_visible, R.attr.text_color_highlight, R.attr.text_color_normal,
            R.attr.aY,
            R.attr.aX,
            R.attr.cg,
            R.attr.ch,
    };
    
    
    /**
     * Returns the shared static array itself, so every instance hands out the same object.
     */
    @Override
    protected int[] getToolbarIds() {
        return tabIds;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_related_setting);
        ButterKnife.bind(this);
        // Runs only after binding, because both replace calls read the bound containers' ids.
        showFragments();
    }
    
    
    private void showFragments() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        
        HeaderQuoteRelatedSettingFragment headerQuoteRelatedSettingFragment = new HeaderQuoteRelatedSettingFragment();
        // The header gets the intent's whole argument bundle, or null if the extra is absent.
        headerQuoteRelatedSettingFragment.setArguments(this.getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
        
        fragmentTransaction.replace(
                flQuoteRelatedSettingHeader.getId(),
                headerQuoteRelatedSettingFragment,
                HeaderQuoteRelatedSettingFragment.class.getName());
        
        // The setting fragment only receives the tab bar preference key
        QuoteRelatedSettingFragment quoteRelatedSettingFragment = new QuoteRelatedSettingFragment();
        // A fresh bundle keeps every other entry of the activity argument away from the setting
        // fragment.
        Bundle bundle = new Bundle();
        // The value is copied under the same key. If the ACTIVITY_ARGUMENT extra is absent,
        // getSerializable is called on null and throws. If only the key is absent, null is stored.
        bundle.putSerializable("QUOTE_RELATED_TAB_BAR_SHARED_PREF_KEY",
                getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("QUOTE_RELATED_TAB_BAR_SHARED_PREF_KEY"));
        quoteRelatedSettingFragment.setArguments(bundle);
        
        fragmentTransaction.replace(
                flQuoteRelatedSettingContent.getId(),
                quoteRelatedSettingFragment,
                QuoteRelatedSettingFragment.class.getName());
        // One commit adds both fragments, so header and content appear in the same frame.
        fragmentTransaction.commit();
    }
    
    /**
     * Empty hook: this screen starts no listening of its own.
     */
    @Override
    protected void onStartListening() {

    }
    
    @Override
    protected void onStopListening() {

    }
    
    /**
     * Empty, so the two fragments set in onCreate are never swapped by this activity.
     */
    @Override
    protected void switchFragment(FragmentId fragmentId, Bundle bundle) {

    }
    
    @Override
    public ScreenName getScreenName() {
        return ScreenName.QUOTE_RELATED_SETTING;
    }
}
