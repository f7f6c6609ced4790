package com.evvevik.magictrader.cn.newsmodule.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.magictrader.cn.common.activity.StreamingActivity;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BottomMenuFragment;
import com.evvevik.magictrader.cn.newsmodule.fragment.HeaderNewsContentFragment;
import com.evvevik.magictrader.cn.newsmodule.fragment.NewsContentFragment;
import com.evvevik.cwsi.cn.mtrader.activity.R;

/**
 * News article screen, built on StreamingActivity. The header, content and bottom menu fragments
 * all get the intent's "ACTIVITY_ARGUMENT" bundle.
 */
public class NewsContentActivity extends StreamingActivity {

    /**
     * getMenuIds() returns this array as it stands; the entries keep the order listed here.
     */
    private static final int[] menuIds = new int[]{R.color.news_content_primary, R.color.news_content_tertiary, R.color.news_content_secondary, R.color.news_shared_secondary, R.color.news_shared_primary};

    @BindView
    FrameLayout flNewsContentHeader;

    @BindView
    FrameLayout flNewsContentContent;

    @BindView
    FrameLayout flNewsContentBottomMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_content);
        // Binding must follow setContentView so the three FrameLayouts exist. addFragments reads
        // their ids, so it must come after the bind.
        ButterKnife.bind(this);
        // The bottom menu is only kept when an argument bundle names a page to return to
        if (getIntent().getBundleExtra("ACTIVITY_ARGUMENT") != null && !getIntent().getBundleExtra("ACTIVITY_ARGUMENT").containsKey("NEWS_CONTENT_RETURN_HEADER")) {
            flNewsContentBottomMenu.setVisibility(View.GONE);
        }
        addFragments();
    }

    // Places the header, content and bottom menu fragments, each given the activity's argument bundle
    private void addFragments() {
        FragmentTransaction fragmentTransaction = f().a();
        HeaderNewsContentFragment headerNewsContentFragment = new HeaderNewsContentFragment();
        // All three fragments get the same extra. If the intent has no "ACTIVITY_ARGUMENT", each
        // of them receives null.
        headerNewsContentFragment.g(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
        fragmentTransaction.b(flNewsContentHeader.getId(), headerNewsContentFragment, HeaderNewsContentFragment.class.getName());
        NewsContentFragment newsContentFragment = new NewsContentFragment();
        newsContentFragment.g(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
        fragmentTransaction.b(flNewsContentContent.getId(), newsContentFragment, NewsContentFragment.class.getName());
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        bottomMenuFragment.g(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
        fragmentTransaction.b(flNewsContentBottomMenu.getId(), bottomMenuFragment, BottomMenuFragment.class.getName());
        fragmentTransaction.c();
    }


    @Override
    public ScreenName getScreenName() {
        return ScreenName.NEWS_CONTENT;
    }

    @Override
    protected int[] getMenuIds() {
        return menuIds;
    }

    /**
     * Left empty: this screen has no switchable content area.
     */
    @Override
    protected void onFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
    }

    /**
     * No stream work is done on this screen when streaming starts or stops.
     */
    @Override
    protected void onStreamStart() {

    }

    @Override
    protected void onStreamStop() {

    }
}
