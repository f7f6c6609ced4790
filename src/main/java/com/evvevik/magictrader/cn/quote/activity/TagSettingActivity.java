/*
 * Shows a tag setting screen made of a header fragment above a content fragment. onCreate sets the
 * layout, binds the view fields, then calls addFragments. addFragments builds one Bundle from the
 * intent's ACTIVITY_ARGUMENT extra and hands that same Bundle to both fragments in a single
 * committed transaction. The listening hooks and switchFragment do nothing here.
 */
package com.evvevik.magictrader.cn.quote.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.magictrader.cn.common.activity.WatchlistEventActivity;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.quote.fragment.HeaderTagSettingFragment;
import com.evvevik.magictrader.cn.quote.fragment.TagSettingFragment;

public class TagSettingActivity extends WatchlistEventActivity {
    /**
     * These are the five tag setting colours returned by getToolbarIds. This one static array is
     * shared by every instance.
     */
    private static final int[] resourceIds = new int[]{
            R.attr.ic_favourites_hk, R.attr.ic_favourites_shhk, R.attr.ic_favourites_szhk, R.attr.ic_favourites_us,
            R.attr.tagSettingFirstColor,
            R.attr.tagSettingSecondColor,
            R.attr.tagSettingThirdColor,
            R.attr.tagSettingFourthColor,
            R.attr.tagSettingFifthColor
    };

    @BindView(R.id.activityTagSetting)
    LinearLayout activityTagSetting;

    @BindView(R.id.flTagSettingHeader)
    FrameLayout flTagSettingHeader;

    @BindView(R.id.flTagSettingContent)
    FrameLayout flTagSettingContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tagSettingActivity);
        // Binding must come before addFragments, which reads the ids of the bound FrameLayouts.
        // setContentView must come before binding so the views exist to be found.
        ButterKnife.bind(this);

        this.addFragments();
    }

    private void addFragments() {
        // Both fragments are queued on this one transaction, then commit() is called once at the end.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        //add mkt info into bundle
        Bundle bundle = new Bundle();
        // getBundleExtra returns null if the intent lacks ACTIVITY_ARGUMENT, and this call would
        // then throw. The market value is stored as is, null included. The number falls back to ""
        // on the next line.
        bundle.putSerializable("DETAILSQUOTE_MAKRET", this.getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("DETAILSQUOTE_MAKRET"));
        bundle.putString("DETAILSQUOTE_NUM", this.getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getString("DETAILSQUOTE_NUM", ""));

        //Header
        HeaderTagSettingFragment headerTagSettingFragment = new HeaderTagSettingFragment();
        // Both fragments receive the same Bundle instance, not separate copies.
        headerTagSettingFragment.setArguments(bundle);
        fragmentTransaction.replace(flTagSettingHeader.getId(), headerTagSettingFragment, HeaderTagSettingFragment.class.getName());

        //Content
        TagSettingFragment tagSettingFragment = new TagSettingFragment();
        tagSettingFragment.setArguments(bundle);
        fragmentTransaction.replace(flTagSettingContent.getId(), tagSettingFragment, TagSettingFragment.class.getName());

        fragmentTransaction.commit();
    }

    @Override
    protected int[] getToolbarIds() {
        // Returns the shared nine-entry array: four favourites icon attributes followed by the
        // five tag colour attributes. Java arrays are mutable, so a caller that writes into it
        // changes it for every instance.
        return resourceIds;
    }

    @Override
    protected void onStartListening() {

    }

    @Override
    protected void onStopListening() {

    }

    @Override
    protected void switchFragment(FragmentId id, Bundle data) {
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.TAG_SETTING;
    }
}
