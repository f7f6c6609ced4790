package com.evvevik.magictrader.cn.quote.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.magictrader.cn.common.activity.WatchlistActivity2;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.quote.fragment.HeaderTagSettingFragment;
import com.evvevik.magictrader.cn.quote.fragment.TagSettingFragment;

public class TagSettingActivity extends WatchlistActivity2 {
    /**
     * These are the five tag setting colours returned by getResourceIds. This one static array is
     * shared by every instance.
     */
    private static final int[] resourceIds = new int[]{
            R.color.tagSettingFirstColor,
            R.color.tagSettingSecondColor,
            R.color.tagSettingThirdColor,
            R.color.tagSettingFourthColor,
            R.color.tagSettingFifthColor
    };

    @BindView
    LinearLayout activityTagSetting;

    @BindView
    FrameLayout flTagSettingHeader;

    @BindView
    FrameLayout flTagSettingContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tagSettingActivity);
        ButterKnife.bind(this);

        this.addFragments();
    }

    private void addFragments() {
        // Both fragments are queued on this one transaction before c() is called once at the end.
        FragmentTransaction fragmentTransaction = f().a();

        //add mkt info into bundle
        Bundle bundle = new Bundle();
        // The launching intent must carry an ACTIVITY_ARGUMENT bundle, or this line throws
        // NullPointerException. A missing number falls back to an empty string.
        bundle.putSerializable("DETAILSQUOTE_MAKRET", this.getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("DETAILSQUOTE_MAKRET"));
        bundle.putString("DETAILSQUOTE_NUM", this.getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getString("DETAILSQUOTE_NUM", ""));

        //Header
        HeaderTagSettingFragment headerTagSettingFragment = new HeaderTagSettingFragment();
        // The same bundle instance is handed to both the header and the content fragment.
        headerTagSettingFragment.g(bundle);
        fragmentTransaction.b(flTagSettingHeader.getId(), headerTagSettingFragment, HeaderTagSettingFragment.class.getName());

        //Content
        TagSettingFragment tagSettingFragment = new TagSettingFragment();
        tagSettingFragment.g(bundle);
        fragmentTransaction.b(flTagSettingContent.getId(), tagSettingFragment, TagSettingFragment.class.getName());

        fragmentTransaction.c();
    }

    @Override
    protected int[] getResourceIds() {
        return resourceIds;
    }

    /**
     * This screen handles no broadcasts, so there is nothing to register or unregister.
     */
    @Override
    protected void registerReceivers() {

    }

    @Override
    protected void unregisterReceivers() {

    }

    @Override
    protected void onDataReceived(FragmentId id, Bundle data) {
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.TAG_SETTING;
    }
}
