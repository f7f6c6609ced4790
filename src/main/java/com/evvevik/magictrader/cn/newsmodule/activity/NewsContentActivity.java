/*
 * Shows one news item as a screen of three stacked frames: a header fragment, the content fragment
 * and a bottom menu fragment. onCreate inflates the layout, binds the frames through ButterKnife,
 * decides whether the bottom menu frame is visible, and then places all three fragments in one
 * transaction. The "ACTIVITY_ARGUMENT" bundle from the starting intent is the only input, and each
 * of the three fragments receives it as its arguments.
 */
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

public class NewsContentActivity extends StreamingActivity {

    /**
     * getToolbarIds() returns this array as it stands; the entries keep the order listed here.
     */
    private static final int[] menuIds = new int[]{R.attr.news_content_primary, R.attr.news_content_tertiary, R.attr.news_content_secondary, R.attr.news_shared_secondary, R.attr.news_shared_primary,
            R.attr.TAB_SELECTED, R.attr.TAB_UNSELECTED};

    /**
     * Filled by ButterKnife.bind in onCreate; the id of this frame is the container that the
     * header fragment is placed into.
     */
    @BindView(R.id.fl_news_content_header)
    FrameLayout flNewsContentHeader;

    @BindView(R.id.fl_news_content_content)
    FrameLayout flNewsContentContent;

    @BindView(R.id.fl_news_content_bottom_menu)
    FrameLayout flNewsContentBottomMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the bind, because the bind looks the frames up in the
        // inflated views.
        setContentView(R.layout.activity_news_content);
        ButterKnife.bind(this);
        // The bottom menu is only kept when an argument bundle names a page to return to
        if (getIntent().getBundleExtra("ACTIVITY_ARGUMENT") != null && !getIntent().getBundleExtra("ACTIVITY_ARGUMENT").containsKey("NEWS_CONTENT_RETURN_HEADER")) {
            // Reached only when a bundle exists and lacks "NEWS_CONTENT_RETURN_HEADER". With no
            // bundle at all, or with that key present, the menu stays visible. The bottom menu
            // fragment is still placed into the hidden frame.
            flNewsContentBottomMenu.setVisibility(View.GONE);
        }
        // Runs after the bind because it reads the ids of the bound frames.
        addFragments();
    }

    // Places the header, content and bottom menu fragments, each given the activity's argument bundle
    private void addFragments() {
        // replace swaps out any fragment already in each frame, so running this again when the
        // activity is recreated does not stack copies. The class-name tags let each fragment be
        // found by tag.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        HeaderNewsContentFragment headerNewsContentFragment = new HeaderNewsContentFragment();
        // getBundleExtra gives null when the intent carries no bundle, so every fragment then gets
        // null arguments; the header fragment checks for that.
        headerNewsContentFragment.setArguments(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
        fragmentTransaction.replace(flNewsContentHeader.getId(), headerNewsContentFragment, HeaderNewsContentFragment.class.getName());
        NewsContentFragment newsContentFragment = new NewsContentFragment();
        newsContentFragment.setArguments(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
        fragmentTransaction.replace(flNewsContentContent.getId(), newsContentFragment, NewsContentFragment.class.getName());
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        bottomMenuFragment.setArguments(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
        fragmentTransaction.replace(flNewsContentBottomMenu.getId(), bottomMenuFragment, BottomMenuFragment.class.getName());
        // The three replacements are committed together and carried out asynchronously after
        // onCreate returns.
        fragmentTransaction.commit();
    }


    @Override
    public ScreenName getScreenName() {
        return ScreenName.NEWS_CONTENT;
    }

    @Override
    protected int[] getToolbarIds() {
        return menuIds;
    }

    /**
     * Left empty: this screen has no fragment to switch, so every request is ignored.
     */
    @Override
    protected void switchFragment(FragmentId fragmentId, Bundle bundle) {
    }

    /**
     * Nothing to start or stop for this screen.
     */
    @Override
    protected void onStartListening() {

    }

    @Override
    protected void onStopListening() {

    }
}
