/*
 * Shows a paged list of news items limited to the sources saved as filters, with pull-to-refresh
 * and loading of more items on scroll. onCreateView reads the saved filter ids and sets up the
 * list. It then loads the list at once if session permissions are ready, or waits for
 * onSessionRefresh. refreshList builds a comma-separated sourceIds string and calls requestNews,
 * which asks NewsRequestExecutor for one page. Replies arrive through onResponse, which appends
 * items and sets the footer text. The page, recordCount and loading fields, shared by requestNews,
 * onResponse and onScroll, decide when the next page is requested.
 */
package com.evvevik.magictrader.cn.newsmodule.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.news.data.callbacks.ListsCallback;
import com.evvevik.magictrader.cn.news.data.dispatch.NewsDispatcher;
import com.evvevik.magictrader.cn.news.data.dispatch.NewsRequestExecutor;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsListsResponse;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsResponse;
import com.evvevik.magictrader.cn.news.data.struct.NewsListItem;
import com.evvevik.magictrader.cn.newsmodule.adapter.NewsListAdapter;
import com.evvevik.magictrader.cn.newsmodule.parcelable.NewsInfoParcelable;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.security.hash.sha.Sha256;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own listener for refresh gestures, the reorder button, scrolling, item taps, session
 * refreshes and news list replies, so all these paths share the fields below.
 */
public class NewsCustomListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RefreshListener, ListsCallback {

    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to null the bound
     * view fields.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_news_custom_list_filter_source_label)
    TextView tvNewsCustomListFilterSourceLabel;
    @BindView(R.id.btn_news_custom_list_filter_reorder_button)
    Button btnNewsCustomListFilterReorderButton;
    @BindView(R.id.lv_news_custom_list)
    ListView lvNewsCustomList;
    @BindView(R.id.srl_news_custom_list)
    SwipeRefreshLayout srlNewsCustomList;

    private NewsListAdapter adapter;

    /**
     * Parts of the footer row at the end of the list, showing loading, load-more, end or no-result
     * states.
     */
    private ProgressBar footerProgress;
    private TextView footerLabel;

    private int totalPages;
    /**
     * Record total the server reports for the filter; compared with the loaded count for the
     * footer text and with page * 10 to decide whether scrolling loads more.
     */
    private int recordCount;
    /**
     * Next page to request; requestNews moves it from 1 to 2 after the first request, and onScroll
     * recomputes it from the row count.
     */
    private int page;

    /**
     * True from requestNews until onResponse or a failed send, so scrolling cannot start a second
     * page request meanwhile.
     */
    private boolean loading = false;

    private ArrayList<NewsListItem> newsItems;
    /**
     * Positive source ids from the saved filter; when empty, refreshList sends no request.
     */
    private ArrayList<Integer> filterIds;
    /**
     * Comma-separated ids sent with each request and rebuilt by updateSourceLabel, e.g. "3,7".
     */
    private String sourceIds = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        View view = inflater.inflate(R.layout.fragment_news_custom_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        newsItems = new ArrayList<>();
        filterIds = new ArrayList<>();
        loadFilterPreferences();

        setupViews();

        // If permissions are not loaded yet, onSessionRefresh loads the list later. Otherwise it
        // is loaded right below.
        SessionManager.getInstance().addRefresher(this);

        if (Session.getInstance().isPermissionsLoaded()) {
            refreshList();
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void setupViews() {
        adapter = new NewsListAdapter(getParentActivity());
        lvNewsCustomList.setAdapter(adapter);
        lvNewsCustomList.setOnScrollListener(this);

        LayoutInflater factory = (LayoutInflater) getParentActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View v = factory.inflate(R.layout.listview_progress, null);

        footerProgress = v.findViewById(R.id.progress);
        footerLabel = v.findViewById(R.id.tv_progress_label);

        // The footer takes the row after the last item, which is why onItemClick bounds positions
        // by newsItems.size() and why onScroll's total is one above the item count.
        lvNewsCustomList.addFooterView(v);
        lvNewsCustomList.setDivider(null);
        lvNewsCustomList.setOnItemClickListener(this);

        srlNewsCustomList.setOnRefreshListener(this);

        tvNewsCustomListFilterSourceLabel.setText(R.string.news_filter_source_label);

        btnNewsCustomListFilterReorderButton.setOnClickListener(this);
    }

    private void updateSourceLabel() {
        // When getNewsSources gives null, the label, sourceIds and the adapter's source map are
        // all left as they were.
        ArrayList<NewsSource> sources = Session.getInstance().getNewsSources();
        if (sources != null) {
            HashMap<String, NewsSource> sourceMap = new HashMap<>();
            String sourceLabel = "";
            sourceIds = "";
            for (NewsSource source : sources) {
                // Every source goes into the map given to the adapter, keyed by its id as text,
                // whether it is filtered or not.
                sourceMap.put(String.valueOf(source.getNewsSourceId()), source);

                // E.g. filterIds [3,7] and sources 3, 7 and 9 give sourceIds "3,7," and two
                // descriptions each followed by a comma, before the trailing comma is cut below.
                if (source.getNewsSourceId() > 0 && filterIds.contains(source.getNewsSourceId())) {
                    sourceIds += String.valueOf(source.getNewsSourceId()) + ",";
                    sourceLabel += getSourceText(source) + ",";
                }
            }
            if (!EmptyChecks.isEmpty(sourceIds)) {
                // Drop the trailing separator
                if (sourceIds.contains(",")) {
                    sourceIds = sourceIds.substring(0,sourceIds.length() -1);
                    sourceLabel = sourceLabel.substring(0, sourceLabel.length() - 1);
                }
            } else {
                // No saved filter id matches a known source, so the loading spinner is hidden.
                footerProgress.setVisibility(View.GONE);
            }
            tvNewsCustomListFilterSourceLabel.setText(getString(R.string.news_filter_source_label) + sourceLabel);
            adapter.setNewsSources(sourceMap);
        }
    }

    /**
     * Picks the description for the app language; any other language, or an AppException, falls
     * back to the traditional Chinese text.
     */
    private String getSourceText(NewsSource source) {
        try {
            switch (AppSettings.getInstance().getLanguage()) {
                case TRAD_CHINESE:
                    return source.getTraditionalChineseDescription();
                case SIMP_CHINESE:
                    return source.getSimplifiedChineseDescription();
                case ENGLISH:
                    return source.getEnglishDescription();
            }
            return source.getTraditionalChineseDescription();
        } catch (AppException e) {
            e.printStackTrace();
            return source.getTraditionalChineseDescription();
        }
    }

    private void loadFilterPreferences() {
        // Reads a JSON array text from private preferences whose file name is the SHA-256 hex of
        // the package name; NewsFilterFragment writes this value on pause. The empty default does
        // not parse, so with nothing saved filterIds stays empty.
        String filterString = getParentActivity().getSharedPreferences(Sha256.sha256Hex(this.getParentActivity().getPackageName().getBytes()), Activity.MODE_PRIVATE).getString(PreferenceKey.NEWS_FILTER.getEncodedKey(), "");
        try {
            JSONArray array = new JSONArray(filterString);
            for (int i = 0, j = array.length(); i < j; i++) {
                // Each entry is parsed as an integer so that zero and negative ids are dropped;
                // only positive ids are kept.
                int filterId = Integer.valueOf(array.getString(i));
                if (filterId > 0) {
                    filterIds.add(array.getInt(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshList() {
        // The list is loaded here, so a later session refresh must not load it again.
        SessionManager.getInstance().removeRefresher(this);

        updateSourceLabel();

        this.page = 1;
        // With no filter ids no request is sent and the footer shows the no-result text.
        if (filterIds.size() > 0) {
            requestNews();
        } else {
                footerProgress.setVisibility(View.GONE);
                footerLabel.setText(R.string.news_no_result_text);
            }
    }

    // The first page requests 20 items, later pages 10.
    private void requestNews() {

        // The footer shows the loading text and spinner, and the loading flag blocks
        // scroll-triggered requests until the reply arrives.
        footerLabel.setText(R.string.news_loading_text);
        footerProgress.setVisibility(View.VISIBLE);
        this.loading = true;

        try {
            // The meta text must match the check in onResponse, or the reply's items are ignored;
            // the page size is passed both as text and as a number.
            NewsRequestExecutor.getInstance().fetchLists(
                        String.valueOf(Session.getInstance().getBrokerId()),
                        Session.getInstance().getQuoteServiceUserId(),
                        Session.getInstance().getTgt(),
                        "",
                        "QUOTE_RELATED_NEWS_CUSTOM_LIST_FRAGMENT",
                        LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                        sourceIds,
                        "0",
                        "",
                        String.valueOf((this.page == 1 ? 20 : 10)),
                    this.page,
                    (this.page == 1 ? 20 : 10));
            // After the first page of 20, page becomes 2, so onScroll compares 2 * 10 = 20 with
            // recordCount.
            if (page == 1) {
                page++;
            }
        } catch (AppException e) {
            // If the request cannot be sent, loading is cleared and both indicators stop, so
            // scrolling or pulling can try again.
            e.printStackTrace();
            this.loading = false;
            footerProgress.setVisibility(View.GONE);
            srlNewsCustomList.setRefreshing(false);
        }
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.NEWS_LIST_CUSTOM;
    }

    @Override
    public void registerReceivers() {
        // unregisterReceivers removes this callback, along with the session refresher.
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
        // The adapter is detached while lvNewsCustomList is still bound, since unbind nulls that
        // field.
        lvNewsCustomList.setAdapter(null);
        unbinder.unbind();
    }

    @Override
    public void onChildFragmentSwitch(FragmentId source, Bundle bundle) {

    }

    @Override
    public void onResponse(final NewsResponse<NewsListsResponse> newsResponse) {
        // All list and footer updates run inside a Runnable posted to handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only a reply with status 1 and at least one entry is read, and only its first
                // entry is used.
                if (newsResponse != null && newsResponse.getStatus() == 1 && newsResponse.getResponses() != null && !newsResponse.getResponses().isEmpty()) {
                    NewsListsResponse response = newsResponse.getResponses().get(0).getData();
                    // Replies tagged for another screen leave the items and footer text untouched,
                    // but still end the loading state below.
                    if (newsResponse.getResponses().get(0).getMeta().equals("QUOTE_RELATED_NEWS_CUSTOM_LIST_FRAGMENT")) {
                        if ((newsResponse.getResponses().size() > 0) && newsResponse.getResponses().get(0).getStatus() == 1) {
                            if (response != null) {
                                totalPages = response.getPageInfo().getTotal();
                                recordCount = response.getPageInfo().getRecord();
                                // Items are appended, so pages build up until onRefresh clears the
                                // list.
                                newsItems.addAll(response.getNewsListItemArrayList());
                                adapter.setNewsItems(newsItems);
                            }
                        }
                        // E.g. 20 items loaded of a recordCount of 35 gives the load-more text.
                        updateFooter(newsItems.size(), recordCount);

                    }
                } else if (newsItems.size() > 0) {
                    footerLabel.setText(R.string.news_end_text);
                } else {
                    footerLabel.setText(R.string.news_no_result_text);
                }

                // Reached on every path through run, so the spinner, the pull-to-refresh indicator
                // and the loading flag are reset after each reply.
                loading = false;
                footerProgress.setVisibility(View.GONE);
                srlNewsCustomList.setRefreshing(false);
            }
        });
    }

    /**
     * A recordCount of 0 means no results, equal counts mean everything is loaded, and any other
     * count offers more.
     */
    private void updateFooter(int newsItemCount, int recordCount) {
        if (recordCount == 0) {
            footerLabel.setText(R.string.news_no_result_text);
        } else {
            if (newsItemCount == recordCount) {
                footerLabel.setText(R.string.news_end_text);
            } else {
                footerLabel.setText(R.string.news_load_more_text);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    // Loads the next page once the list is scrolled close to its end.
    @Override
    public void onScroll(AbsListView absListView, int first, int count, int total) {
        if (absListView.equals(lvNewsCustomList)) {
            // E.g. total 21 (20 items plus the footer), first 10, count 8: 21 - 18 = 3, which is
            // under 7, so it loads if page * 10 < recordCount.
            if (total - (first + count) < 7 && (page * 10) < recordCount && !loading) {
                // total counts the footer row, so 20 items give 21 and page 3; at 10 per page,
                // pages 1 and 2 cover the 20 items already loaded.
                page = (total / 10) + 1;
                requestNews();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Positions at or past newsItems.size(), such as the footer at position 20 after 20 items,
        // are ignored.
        if (position > -1 && position < newsItems.size()) {
            NewsListItem selected = (NewsListItem) adapter.getItem(position);
            if (selected != null) {
                NewsInfoParcelable parcelable = new NewsInfoParcelable();
                parcelable.setGroupId("0");
                parcelable.setSource(selected.getSource());
                parcelable.setNewsId(selected.getId());

                // The bundle from pushCurrentPage carries the selected news id, its source and
                // this list's page id to the content screen.
                Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
                bundle.putParcelable("NEWS_CONTENT_INFO", parcelable);
                bundle.putSerializable("NEWS_MODULE_MENU_ITEM_ID", PageId.NEWS_LIST_CUSTOM);
                bundle.remove("NEWS_CONTENT_RETURN_HEADER");

                getParentActivity().switchScreen(ScreenName.NEWS_CONTENT, bundle);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Clears the shown items and restarts at page 1; unlike refreshList, this does not rebuild
        // sourceIds or check filterIds.
        this.newsItems.clear();
        adapter.setNewsItems(this.newsItems);
        this.page = 1;
        requestNews();
    }

    @Override
    public void onClick(View view) {
        // Opens the filter screen; NewsFilterFragment saves its selection on pause, and this list
        // reads it again when its view is created.
        if (view.equals(btnNewsCustomListFilterReorderButton)){
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            bundle.putSerializable("NEWS_MODULE_MENU_ITEM_ID", PageId.NEWS_LIST_CUSTOM);

            getParentActivity().switchScreen(ScreenName.NEWS_FILTER, bundle);

        }
    }

    @Override
    public void onSessionRefresh() {
        // Removed at once so later session refreshes do not reload the list; refreshList, which
        // updates views, runs through handler.
        SessionManager.getInstance().removeRefresher(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        });
    }
}
