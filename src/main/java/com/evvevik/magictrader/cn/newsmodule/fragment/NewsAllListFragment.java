/*
 * Shows a paged, swipe-refreshable list of news from the session's sources, and opens the content
 * screen for a tapped item. Each load goes through requestNewsPage, which sets loading and sends a
 * request tagged with this fragment's meta. onResponse gets the reply through the NewsDispatcher
 * callback added in registerReceivers; on the handler it appends the page to newsItems, updates
 * the footer and clears loading. onScroll asks for the next page near the bottom while nothing is
 * pending. reloadList, onRefresh and onSessionRefresh empty the list and start again at page one,
 * sharing page, loading, recordCount and sourceIds with these methods.
 */
package com.evvevik.magictrader.cn.newsmodule.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.callback.RefreshListener;
import com.evvevik.dispatch4.SessionManager;
import com.evvevik.news.NewsSource;
import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.news.data.callbacks.ListsCallback;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsListsResponse;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsResponse;
import com.evvevik.magictrader.cn.news.data.dispatch.NewsDispatcher;
import com.evvevik.magictrader.cn.news.data.dispatch.NewsRequestExecutor;
import com.evvevik.magictrader.cn.news.data.struct.NewsListItem;
import com.evvevik.magictrader.cn.newsmodule.adapter.NewsListAdapter;
import com.evvevik.magictrader.cn.newsmodule.parcelable.NewsInfoParcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsAllListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RefreshListener, ListsCallback {

    /**
     * Set in onCreateView and used in onDestroyView to clear the bound views; its unbind throws if
     * it is called a second time.
     */
    Unbinder unbinder;

    /**
     * Footer row views, built in initViews, whose text and spinner show whether a page is loading,
     * whether more remain, or whether there are no records.
     */
    private TextView footerText;
    private ProgressBar footerProgress;

    @BindView(R.id.lv_news_all_list)
    ListView lvNewsAllList;
    @BindView(R.id.srl_news_all_list)
    SwipeRefreshLayout srlNewsAllList;

    /**
     * Every item loaded so far, in list order; onResponse appends each page, and clear empties it
     * before page one is fetched again.
     */
    private ArrayList<NewsListItem> newsItems;
    private NewsListAdapter adapter;

    /**
     * Comma-separated ids of the sources with a positive id, passed to fetchLists. For sources 3,
     * 0 and 5 it becomes "3,5"; source 0 is still put in the adapter's map.
     */
    private String sourceIds = "";
    /**
     * Page number for the next request. It starts at 1, becomes 2 once page one is sent, and
     * onScroll later derives it from the row count.
     */
    private int page;
    /**
     * True from sending a request until its reply or failure is handled; onScroll sends nothing
     * while it is set.
     */
    private boolean loading = false;
    private int totalPages;
    /**
     * Record total from the last accepted reply. It picks the footer text and gates onScroll;
     * while it is 0, as before the first reply, onScroll requests nothing.
     */
    private int recordCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.news_all_list_fragment, container, false);

        unbinder = ButterKnife.bind(this, rootView);

        // This has to run before loadNewsSources, which hands the source map to the adapter that
        // initViews creates.
        initViews();
        loadNewsSources();

        // Created before onStart runs, because reloadList there clears this list and hands it to
        // the adapter.
        newsItems = new ArrayList<NewsListItem>();
        page = 1;

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // If permissions are already loaded, reloadList loads now and removes this refresher
        // again. Otherwise the refresher stays until onSessionRefresh runs the reload.
        SessionManager.getInstance().addRefresher(this);
        if (Session.getInstance().isPermissionsLoaded())
            reloadList();
    }

    private void initViews() {

        adapter = new NewsListAdapter(getParentActivity());
        lvNewsAllList.setAdapter(adapter);
        lvNewsAllList.setOnScrollListener(this);

        LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent and added as the list's last row; that row sits at position
        // newsItems.size(), which onItemClick ignores.
        View footerView = inflater.inflate(R.layout.news_list_footer, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pb_news_list_footer);
        footerText = (TextView) footerView.findViewById(R.id.tv_news_list_footer);
        lvNewsAllList.addFooterView(footerView);
        lvNewsAllList.setDivider(null);
        lvNewsAllList.setOnItemClickListener(this);
        srlNewsAllList.setOnRefreshListener(this);
    }

    /**
     * Rebuilds sourceIds and the source map from the session. If no source has a positive id,
     * sourceIds is empty and the substring call throws. The catch then leaves sourceIds empty and the
     * adapter map unchanged.
     */
    private void loadNewsSources() {
        // Load news sources and collect their ids
        try {
            ArrayList<NewsSource> newsSources = Session.getInstance().getNewsSources();
            HashMap<String, NewsSource> sourceMap = new HashMap<String, NewsSource>();
            // Reset first, so ids are not appended to the string from an earlier call.
            sourceIds = "";
            // Build a comma separated id string
            for (NewsSource ns : newsSources) {
                sourceMap.put(String.valueOf(ns.getNewsSourceId()), ns);
                if (ns.getNewsSourceId() > 0) {
                    sourceIds += String.valueOf(ns.getNewsSourceId()) + ",";
                }
            }
            // Drops the trailing comma, e.g. "3,5," becomes "3,5".
            sourceIds = sourceIds.substring(0, sourceIds.length() - 1);
            // Update adapter for displaying news source string
            adapter.setSourceMap(sourceMap);
        } catch (Exception ex) {
            // Skip error of loading news sources
        }
    }

    private void reloadList() {
        // After this, later session refreshes no longer reload the list until onStart adds the
        // refresher back.
        SessionManager.getInstance().removeRefresher(this);
        loadNewsSources();
        // The empty list goes to the adapter before the request, so old rows disappear at once
        // instead of sitting ahead of the new page.
        newsItems.clear();
        adapter.setNewsItems(newsItems);
        page = 1;
        requestNewsPage();
    }

    /**
     * Shows the loading footer and sends the request for the current page. The meta tag below is
     * what onResponse matches to accept the reply.
     */
    private void requestNewsPage() {
        footerText.setText(R.string.news_list_loading);
        footerProgress.setVisibility(View.VISIBLE);
        // Set before sending, so that scroll events during the pending request do not start a
        // second one.
        loading = true;
        try {
            // Page one asks for 20 items and later pages for 10; the size is passed both as a
            // string and as an int.
            NewsRequestExecutor.getInstance().fetchLists(String.valueOf(Session.getInstance().getBrokerId()),
                    Session.getInstance().getQuoteServiceUserId(),
                    Session.getInstance().getTgt(),
                    "",
                    "QUOTE_RELATED_NEWS_ALL_LIST_FRAGMENT",
                    LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                    sourceIds,
                    "0",
                    "",
                    String.valueOf(page == 1 ? 20 : 10),
                    page,
                    page == 1 ? 20 : 10);
            // Only page one moves page on. Afterwards page is 2, so onScroll's page * 10 check
            // compares 20 with recordCount.
            if (page == 1)
                ++page;
        } catch (AppException e) {
            e.printStackTrace();
            loading = false;
            footerProgress.setVisibility(View.GONE);
            srlNewsAllList.setRefreshing(false);
        }
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.NEWS_LIST_ALL;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {

    }

    @Override
    public void registerReceivers() {
        // onResponse receives list replies only while this is registered; unregisterReceivers
        // removes it together with the session refresher.
        NewsDispatcher.getInstance().addListsCallback(this);
    }

    @Override
    public void unregisterReceivers() {
        NewsDispatcher.getInstance().removeListsCallback(this);
        SessionManager.getInstance().removeRefresher(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The adapter is detached while lvNewsAllList is still bound; unbind then sets that field
        // to null.
        lvNewsAllList.setAdapter(null);
        unbinder.unbind();
    }

    @Override
    public void onResponse(final NewsResponse<NewsListsResponse> newsResponse) {

        // Work is posted to the handler, so the list, adapter, views and flags are updated on the
        // handler's thread instead of the caller's.
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (newsResponse != null && newsResponse.getStatus() == 1 && newsResponse.getResponses() != null && newsResponse.getResponses().size() > 0) {

                    NewsListsResponse newsListsResponse = newsResponse.getResponses().get(0).getData();

                    // Only replies carrying this fragment's meta tag add items. A reply with
                    // another tag changes nothing here, yet loading and the spinner below are
                    // still reset.
                    if (newsResponse.getResponses().get(0).getMeta().equals("QUOTE_RELATED_NEWS_ALL_LIST_FRAGMENT")) {
                        if (newsResponse.getResponses().size() > 0 && newsResponse.getResponses().get(0).getStatus() == 1 && newsListsResponse != null) {
                            // The page values come from the first response; recordCount then
                            // drives updateFooter and onScroll.
                            totalPages = newsListsResponse.getPageInfo().getTotal();
                            recordCount = newsListsResponse.getPageInfo().getRecord();
                            newsItems.addAll(newsListsResponse.getNewsListItemArrayList());
                            adapter.setNewsItems(newsItems);
                        }

                        // Footer
                        updateFooter(newsItems.size(), NewsAllListFragment.this.recordCount);

                        // Stop the refreshing indicator
                        if (srlNewsAllList != null)
                            srlNewsAllList.setRefreshing(false);
                    }

                } else {
                    // A null reply, a reply whose status is not 1, or one with no responses shows
                    // the no-more text and stops the refresh indicator.
                    footerText.setText(R.string.news_list_load_nomore);
                    srlNewsAllList.setRefreshing(false);
                }
                // Cleared after every reply, whatever its tag, so onScroll can request again.
                loading = false;
                footerProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Chooses the footer text: recordCount 0 gives no-records, equal counts give no-more, anything
     * else gives load-more. For example, 20 items of 35 records shows load-more.
     */
    private void updateFooter(int newsItemsCnt, int recordCount) {
        if (recordCount == 0) {
            footerText.setText(R.string.news_list_no_records);
        } else if (newsItemsCnt == recordCount) {
            footerText.setText(R.string.news_list_load_nomore);
        } else {
            footerText.setText(R.string.news_list_load_more);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Nothing to do.
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Start load new page if it scroll to the bottom - x items
        if (view.equals(lvNewsAllList) && ((totalItemCount - (firstVisibleItem + visibleItemCount)) < 7) && ((page * 10) < recordCount) && !loading) {
            // totalItemCount counts the footer row. So 20 items plus the footer give 21 / 10 + 1 =
            // 3, and page 3 is requested with size 10.
            page = (totalItemCount / 10) + 1;
            requestNewsPage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The upper bound excludes the footer row, whose position equals newsItems.size().
        if (position > -1 && position < newsItems.size()) {
            NewsListItem item = (NewsListItem) adapter.getItem(position);
            if (item != null) {
                NewsInfoParcelable newsInfo = new NewsInfoParcelable();
                // The source, group id and news id set here are passed by NewsContentFragment to
                // fetchContent.
                newsInfo.setGroupId("0");
                newsInfo.setSource(item.getSource());
                newsInfo.setNewsId(item.getId());
                // The bundle returned by pushCurrentPage becomes the content screen's arguments,
                // with the return-header key removed from it.
                Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
                bundle.putParcelable("NEWS_CONTENT_INFO", newsInfo);
                bundle.putSerializable("NEWS_MODULE_MENU_ITEM_ID", PageId.NEWS_LIST_ALL);
                bundle.remove("NEWS_CONTENT_RETURN_HEADER");
                getParentActivity().switchScreen(ScreenName.NEWS_CONTENT, bundle);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Unlike reloadList, a swipe refresh keeps the current sourceIds and the source map as they
        // are.
        newsItems.clear();
        adapter.setNewsItems(newsItems);
        page = 1;
        requestNewsPage();
    }

    @Override
    public void onSessionRefresh() {
        // Posted so that reloadList, which touches views and the adapter, runs on the handler and
        // not on whatever thread calls this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                reloadList();
            }
        });
    }
}
