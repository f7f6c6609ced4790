/*
 * Runs the news list screen, made of a header of tabs, a market menu, a content frame and a footer
 * menu. onCreate places the header, market menu and footer fragments. The content frame is filled
 * only when switchFragment is called with one of the three list ids, and each such call puts a new
 * list fragment in place of the previous one. Only the market menu and the stock list receive the
 * intent's "ACTIVITY_ARGUMENT" bundle.
 */
package com.evvevik.magictrader.cn.newsmodule.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.magictrader.cn.common.activity.StreamingActivity;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BottomMenuFragment;
import com.evvevik.magictrader.cn.newsmodule.fragment.HeaderNewsListFragment;
import com.evvevik.magictrader.cn.newsmodule.fragment.NewsAllListFragment;
import com.evvevik.magictrader.cn.newsmodule.fragment.NewsCustomListFragment;
import com.evvevik.magictrader.cn.newsmodule.fragment.NewsStockListFragment;
import com.evvevik.magictrader.cn.newsmodule.fragment.menu.NewsMenuFragment;
import com.evvevik.cwsi.cn.mtrader.activity.R;

/**
 * The content frame starts empty. switchFragment fills it with the list chosen by FragmentId.
 */
public class NewsListActivity extends StreamingActivity {

    /**
     * getToolbarIds hands out this static array itself, not a copy, so a write into it would
     * change it for every instance. The entries keep the order listed.
     */
    private static final int[] menuIds = new int[]{R.attr.news_list_secondary, R.attr.news_list_primary, R.attr.news_list_tertiary, R.attr.news_list_quaternary,
            R.attr.news_shared_secondary, R.attr.news_shared_primary, R.attr.header_selector_selected, R.attr.news_list_accent,
            R.attr.TAB_SELECTED, R.attr.TAB_UNSELECTED, R.attr.ACTIVE_COLOR, R.attr.INACTIVE_COLOR, R.attr.TEXT_STYLE_ACTIVE, R.attr.TEXT_STYLE_INACTIVE};

    @BindView(R.id.fl_news_list_header)
    FrameLayout flNewsListHeader;

    @BindView(R.id.fl_news_list_market_menu)
    FrameLayout flNewsListMarketMenu;

    @BindView(R.id.fl_news_list_content)
    FrameLayout flNewsListContent;

    @BindView(R.id.fl_news_list_footer)
    FrameLayout flNewsListFooter;

    @BindView(R.id.activity_news_list)
    LinearLayout activityNewsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before the bind looks up the five views.
        setContentView(R.layout.activity_news_list);
        ButterKnife.bind(this);
        // Runs after the bind because it reads the ids of the bound frames.
        addFragments();
    }

    // Places the header, market menu and footer fragments; the content is placed on a fragment switch
    private void addFragments() {
        // The header and footer fragments get no arguments. Only the market menu is given the
        // intent bundle, which is null when the intent carries none.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        HeaderNewsListFragment headerNewsListFragment = new HeaderNewsListFragment();
        fragmentTransaction.replace(flNewsListHeader.getId(), headerNewsListFragment, HeaderNewsListFragment.class.getName());
        NewsMenuFragment marketMenuFragment = new NewsMenuFragment();
        marketMenuFragment.setArguments(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
        fragmentTransaction. replace(flNewsListMarketMenu.getId(),  marketMenuFragment , NewsMenuFragment.class.getName());
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        fragmentTransaction.replace(flNewsListFooter.getId(), bottomMenuFragment, BottomMenuFragment.class.getName());
        // Committed asynchronously; after this the content frame is still empty.
        fragmentTransaction.commit();
    }

    @Override
    protected void switchFragment(FragmentId fragmentId, Bundle bundle) {
        // A transaction is created for every id. For ids other than the three list ids, nothing is
        // added before commit().
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (fragmentId) {
            // Each case builds a fresh fragment, so switching back to a list drops the earlier
            // instance and its state.
            case NEWS_LIST_CUSTOM:
                NewsCustomListFragment newsCustomListFragment = new NewsCustomListFragment();
                fragmentTransaction.replace(flNewsListContent.getId(), newsCustomListFragment, NewsCustomListFragment.class.getName());
                break;

            case NEWS_LIST_ALL:
                NewsAllListFragment newsAllListFragment = new NewsAllListFragment();
                fragmentTransaction.replace(flNewsListContent.getId(), newsAllListFragment, NewsAllListFragment.class.getName());
                break;

           // Only the stock list reads the activity's argument bundle; the custom and all lists
           // start without arguments.
           case NEWS_LIST_STOCK:
                NewsStockListFragment newsStockListFragment = new NewsStockListFragment();
                newsStockListFragment.setArguments(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
                fragmentTransaction.replace(flNewsListContent.getId(),  newsStockListFragment, NewsStockListFragment.class.getName());
                break;
            default:
                break;
        }
        // Committing a transaction with no operations is allowed and leaves the frames as they
        // were.
        fragmentTransaction.commit();
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.NEWS_LIST;
    }

    @Override
    protected int[] getToolbarIds() {
        return menuIds;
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
