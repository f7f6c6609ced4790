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
 * The content frame starts empty. onFragmentSwitch fills it with the list chosen by FragmentId.
 */
public class NewsListActivity extends StreamingActivity {

    /**
     * Eight color resources. header_selector_selected is also the color HeaderNewsListFragment
     * gives the tab of the current screen.
     */
    private static final int[] menuIds = new int[]{R.color.news_list_secondary, R.color.news_list_primary, R.color.news_list_tertiary, R.color.news_list_quaternary,
            R.color.news_shared_secondary, R.color.news_shared_primary, R.color.header_selector_selected, R.color.news_list_accent};

    @BindView
    FrameLayout flNewsListHeader;

    @BindView
    FrameLayout flNewsListMarketMenu;

    @BindView
    FrameLayout flNewsListContent;

    @BindView
    FrameLayout flNewsListFooter;

    @BindView
    LinearLayout activityNewsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        // Bind after setContentView; addFragments reads the frame ids, so it must run after the
        // bind.
        ButterKnife.bind(this);
        addFragments();
    }

    // Places the header, market menu and footer fragments; the content is placed on a fragment switch
    private void addFragments() {
        FragmentTransaction fragmentTransaction = f().a();
        HeaderNewsListFragment headerNewsListFragment = new HeaderNewsListFragment();
        fragmentTransaction.b(flNewsListHeader.getId(), headerNewsListFragment, HeaderNewsListFragment.class.getName());
        NewsMenuFragment marketMenuFragment = new NewsMenuFragment();
        // Only the market menu gets the argument bundle; the header and footer get none.
        marketMenuFragment.g(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
        fragmentTransaction. b(flNewsListMarketMenu.getId(),  marketMenuFragment , NewsMenuFragment.class.getName());
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        fragmentTransaction.b(flNewsListFooter.getId(), bottomMenuFragment, BottomMenuFragment.class.getName());
        fragmentTransaction.c();
    }

    @Override
    protected void onFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
        // A transaction is created for every id. For ids other than the three list ids, nothing is
        // added before c().
        FragmentTransaction fragmentTransaction = f().a();
        switch (fragmentId) {
            case NEWS_LIST_CUSTOM:
                // Each switch builds a new fragment instance, tagged with its class name, for the
                // same content frame.
                NewsCustomListFragment newsCustomListFragment = new NewsCustomListFragment();
                fragmentTransaction.b(flNewsListContent.getId(), newsCustomListFragment, NewsCustomListFragment.class.getName());
                break;

            case NEWS_LIST_ALL:
                NewsAllListFragment newsAllListFragment = new NewsAllListFragment();
                fragmentTransaction.b(flNewsListContent.getId(), newsAllListFragment, NewsAllListFragment.class.getName());
                break;

           case NEWS_LIST_STOCK:
                NewsStockListFragment newsStockListFragment = new NewsStockListFragment();
                // Only the stock list gets the intent's argument bundle; the custom and all lists
                // get none.
                newsStockListFragment.g(getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
                fragmentTransaction.b(flNewsListContent.getId(),  newsStockListFragment, NewsStockListFragment.class.getName());
                break;
            default:
                break;
        }
        fragmentTransaction.c();
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.NEWS_LIST;
    }

    @Override
    protected int[] getMenuIds() {
        return menuIds;
    }

    @Override
    protected void onStreamStart() {

    }

    @Override
    protected void onStreamStop() {

    }
}
