/*
 * Hosts the news filter screen as two frames, a header and the filter content, with no bottom menu
 * and no intent arguments. onCreate inflates the layout, binds both frames and places both
 * fragments in one transaction. The remaining overrides return fixed values or do nothing.
 */
package com.evvevik.magictrader.cn.newsmodule.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.newsmodule.fragment.HeaderNewsFilterFragment;
import com.evvevik.magictrader.cn.newsmodule.fragment.NewsFilterFragment;
import com.evvevik.cwsi.cn.mtrader.activity.R;

public class NewsFilterActivity extends BaseActivity {

    /**
     * Four color resources, returned as they stand by getToolbarIds().
     */
    private static final int[] menuIds = new int[]{R.attr.news_filter_quaternary, R.attr.news_filter_primary, R.attr.news_filter_secondary, R.attr.news_filter_tertiary,
            R.attr.icon_checked, R.attr.icon_unchecked, R.attr.icon_all_checked, R.attr.icon_all_unchecked};

    @BindView(R.id.fl_news_filter_header)
    FrameLayout flNewsFilterHeader;

    @BindView(R.id.fl_news_filter_content)
    FrameLayout flNewsFilterContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the bind so that ButterKnife can find both frames.
        setContentView(R.layout.activity_news_filter);
        ButterKnife.bind(this);
        addFragments();
    }

    // Places the header and filter fragments
    private void addFragments() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        HeaderNewsFilterFragment headerNewsFilterFragment = new HeaderNewsFilterFragment();
        // Neither fragment receives arguments, unlike the other news screens. replace together
        // with the class-name tag keeps one fragment per frame.
        fragmentTransaction.replace(flNewsFilterHeader.getId(), headerNewsFilterFragment, HeaderNewsFilterFragment.class.getName());
        NewsFilterFragment newsFilterFragment = new NewsFilterFragment();
        fragmentTransaction.replace(flNewsFilterContent.getId(), newsFilterFragment, NewsFilterFragment.class.getName());
        // Both replacements commit together, asynchronously after onCreate.
        fragmentTransaction.commit();
    }


    @Override
    public ScreenName getScreenName() {
        return ScreenName.NEWS_FILTER;
    }

	@Override
	protected int[] getToolbarIds() {
		return menuIds;
	}

	/**
	 * Empty: the filter screen never swaps its content fragment.
	 */
	@Override
	protected void switchFragment(FragmentId fragmentId, Bundle bundle) {
	}

    /**
     * Nothing to start or stop here.
     */
    @Override
    protected void onStartListening() {

    }

    @Override
    protected void onStopListening() {

    }

}
