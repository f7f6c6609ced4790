/*
 * Hosts the market settings screen: onCreate inflates activity_main_market_setting, binds its
 * views and places a header fragment and a settings fragment into the two frames in one
 * transaction. The streaming hooks and switchFragment do nothing here, and no toolbar ids are
 * supplied.
 */
package com.evvevik.magictrader.cn.quote.activity;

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
import com.evvevik.magictrader.cn.quote.fragment.HeaderMainMarketSettingFragment;
import com.evvevik.magictrader.cn.quote.fragment.MainMarketSettingFragment;

public class MainMarketSettingActivity extends BaseActivity {

    @BindView(R.id.fl_setting_header)
    FrameLayout flSettingHeader;
    @BindView(R.id.fl_setting_content)
    FrameLayout flSettingContent;
    @BindView(R.id.activity_main_market_setting)
    LinearLayout activityMainMarketSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_market_setting);
        ButterKnife.bind(this); //initialize ButterKnife
        showFragments();
    }

    /**
     * Must run after ButterKnife.bind because it reads the ids of the bound frames, and replace
     * swaps out any fragment already in each frame.
     */
    private void showFragments() {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(flSettingHeader.getId(), new HeaderMainMarketSettingFragment(), HeaderMainMarketSettingFragment.class.getName());
        t.replace(flSettingContent.getId(), new MainMarketSettingFragment(), MainMarketSettingFragment.class.getName());
        t.commit();
    }

    @Override
    protected void onStartListening() {

    }

    @Override
    protected void onStopListening() {

    }

    /**
     * Ignores every fragment id and bundle, so these calls change nothing on this screen.
     */
    @Override
    protected void switchFragment(FragmentId type, Bundle arguments) {

    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.MAIN_SETTING;
    }

    @Override
    protected int[] getToolbarIds() {
        return new int[0];
    }
}
