/*
 * Shows a paged list of news related to the one quote number passed in the DETAILSQUOTE_NUM
 * argument, and opens the news content screen when a row is tapped. onCreateView binds the views,
 * builds the adapter and loading footer, collects the news source ids from the session and
 * requests the first page. Replies come back through onResponse as a ListsCallback, are appended
 * to newsItems and handed to the adapter, and onScroll asks for later pages as the list nears its
 * end. requestNews, onResponse and onScroll share the loading flag, pageIndex and totalPages, so
 * scrolling starts no request while one is pending and stops at the last page.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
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
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.news.NewsSource;
import com.evvevik.session5.Session;

import java.util.ArrayList;
import java.util.HashMap;

public class QuoteRelatedNewsDetailListFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ListsCallback {

    @BindView(R.id.ll_fragment_detail_quote_related_news) LinearLayout llFragmentDetailQuoteRelatedNews;
    @BindView(R.id.lv_fragment_detail_quote_related_news) ListView lvFragmentDetailQuoteRelatedNews;

    /**
     * Comma-joined ids of the news sources with an id above 0, built by loadStockCodes and sent
     * with every list request. It is empty when the session has no such source.
     */
    private String stockIds = "";
    private  NewsListAdapter newsAdapter;
    /**
     * All items received so far, in page order. The adapter gets this list after each append, and
     * onItemClick uses its size to tell news rows from the footer.
     */
    private ArrayList<NewsListItem> newsItems;
    private  String stockNum;
    /**
     * Page last requested. It starts at 1, onScroll advances it before sending, and onResponse
     * accepts only a reply for this page.
     */
    private int pageIndex;
    /**
     * Page count from the last accepted reply. It stays 0 until then, so onScroll requests nothing
     * before the first page arrives.
     */
    private int totalPages;
    /**
     * True from sending a request until a reply is handled, which blocks onScroll from starting
     * another.
     */
    private  boolean loading = false;
    private ProgressBar pbFooterLoading;
    private TextView tvFooterMessage;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. Views are bound before setupList uses the list view, and
        // setupList creates the adapter and footer that loadStockCodes and requestNews rely on.
        View v = inflater.inflate(R.layout.fragment_detail_quote_related_news, container, false);
        unbinder = ButterKnife.bind(this, v);
        setupList();
        loadStockCodes();

        // Must exist before any reply is handled, since onResponse appends to it.
        newsItems = new ArrayList<>();
        // An absent argument gives "", and requestNews then sends nothing.
        stockNum = getArguments().getString("DETAILSQUOTE_NUM" , "");
        pageIndex = 1;
        requestNews(stockNum,pageIndex);

        return v;
    }

    private void setupList() {
        newsAdapter = new NewsListAdapter(getParentActivity());
        lvFragmentDetailQuoteRelatedNews.setAdapter(newsAdapter);
        lvFragmentDetailQuoteRelatedNews.setOnScrollListener(this);
        LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listFooterItem = inflater.inflate(R.layout.list_footer_loading, null);
        pbFooterLoading = (ProgressBar) listFooterItem.findViewById(R.id.pb_list_footer_loading);
        tvFooterMessage = (TextView) listFooterItem.findViewById(R.id.tv_list_footer_message);
        tvFooterMessage.setText(R.string.news_list_loading);
        lvFragmentDetailQuoteRelatedNews.addFooterView(listFooterItem);
        lvFragmentDetailQuoteRelatedNews.setOnItemClickListener(this);
    }

    /**
     * Fills stockIds and gives the adapter a map from id string to source. The map keeps every
     * source, including ids of 0 or below, while stockIds lists only ids above 0. For example,
     * sources with ids 3, 0 and 7 give "3,7".
     */
    private void loadStockCodes() {
        ArrayList<NewsSource> newsSources = Session.getInstance().getNewsSources();
        HashMap<String, NewsSource> newsSourceHashMap = new HashMap<>();
        stockIds = "";
        for (NewsSource newsSource : newsSources) {
            newsSourceHashMap.put(String.valueOf(newsSource.getNewsSourceId()), newsSource);
            if (newsSource.getNewsSourceId() > 0) {
                stockIds += String.valueOf(newsSource.getNewsSourceId()) + ",";
            }
        }
        // Drop the trailing separator
        if (stockIds.endsWith(",")) {
            stockIds = stockIds.substring(0, stockIds.length() - 1);
        }
        newsAdapter.setNewsSources(newsSourceHashMap);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends one list request for stockID and the given page and shows the footer spinner. The page
     * size follows the field pageIndex while the page number comes from the parameter; both
     * callers pass the field's value, so the two agree.
     */
    private void requestNews(String stockID, int pageIndex){
        if(!EmptyChecks.isEmpty(stockID)) {
            pbFooterLoading.setVisibility(View.VISIBLE);
            loading = true;
            try {
                // The first page loads 20 items, later pages 10
                NewsRequestExecutor.getInstance().fetchLists(String.valueOf(Session.getInstance().getBrokerId()),Session.getInstance().getQuoteServiceUserId(),Session.getInstance().getTgt(),"","QUOTE_RELATED_NEWS_DETAIL_LIST_FRAGMENT",LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()), stockIds, "0",stockID,String.valueOf(this.pageIndex == 1? 20 : 10),  pageIndex, this.pageIndex == 1? 20 : 10);
            } catch (AppException e) {
                // A failed send only prints the trace. loading stays true and the spinner stays
                // visible, so onScroll will not ask again.
                e.printStackTrace();
            }
        }

    }

    @Override
    public FragmentId getFragmentId() {
        // The same value goes into the bundle on item click.
        return FragmentId.QUOTE_RELATED_NEWS_DETAIL_LIST_FRAGMENT;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {

    }

    @Override
    public void registerReceivers() {
        // onResponse is reached only while this callback is registered; unregisterReceivers
        // removes it again.
        NewsDispatcher.getInstance().addListsCallback(this);
    }

    @Override
    public void unregisterReceivers() {
        NewsDispatcher.getInstance().removeListsCallback(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter while the list field is still bound, because unbind below sets that
        // field to null.
        lvFragmentDetailQuoteRelatedNews.setAdapter(null);
        unbinder.unbind();
    }

    @Override
    public void onResponse(final NewsResponse<NewsListsResponse> newsResponse) {
        // All handling is posted to handler rather than done inside the dispatcher's call, so
        // views and lists change there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(newsResponse != null){
                    if(newsResponse.getStatus() == 1 && newsResponse.getResponses() != null){
                        final NewsListsResponse newsLists = newsResponse.getResponses().size() > 0 ? newsResponse.getResponses().get(0).getData() : null;
                        // Only the first entry is read, and it must carry the same meta string
                        // that requestNews sends. A reply meant for another request therefore
                        // shows the failure message.
                        if(newsResponse.getResponses().size() > 0 && newsResponse.getResponses().get(0).getMeta().equals("QUOTE_RELATED_NEWS_DETAIL_LIST_FRAGMENT") && newsResponse.getResponses().get(0).getStatus() == 1 && newsLists != null){
                            // A stale or empty page is dropped without a message. For example, if
                            // pageIndex is 3 and the reply is for page 2, nothing is appended.
                            if(pageIndex == newsLists.getPageInfo().getPage() && newsLists.getPageInfo().getRecord() > 0) {
                                totalPages = newsLists.getPageInfo().getTotal();
                                newsItems.addAll(newsLists.getNewsListItemArrayList());
                                newsAdapter.setNewsItems(newsItems);
                            }
                        }else {
                            tvFooterMessage.setText(R.string.news_list_load_failed);
                        }
                    }
                }
                // Checked after every reply, including rejected ones. It cannot match while
                // totalPages is still 0, because pageIndex starts at 1. When it does match, it
                // replaces any failure text set above.
                if(pageIndex == totalPages){
                    tvFooterMessage.setText(R.string.news_list_no_more);
                }
                // Reset for every posted reply, even an unrelated one, which lets onScroll request
                // again.
                loading = false;
                pbFooterLoading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Request the next page when the list is close to its end
        if(view.equals(lvFragmentDetailQuoteRelatedNews)) {
            // This fires when fewer than 7 items lie below the visible window. totalItemCount
            // includes the footer. For example, 20 first-page items plus the footer give 21, and
            // 21 / 10 + 1 = 3, so page 3 of 10 (items 21 to 30) is requested; 10 more items give
            // 31 / 10 + 1 = 4.
            if (totalItemCount - (firstVisibleItem + visibleItemCount) < 7) {
                int currenPageIndex = pageIndex + 1;
                int nextPageIndex = totalItemCount / 10 + 1;
                // currenPageIndex <= nextPageIndex stops a repeat request for a page already asked
                // for. With pageIndex 3 and 21 rows, 4 <= 3 fails, and only after 31 rows does 4
                // <= 4 pass.
                if (currenPageIndex <= nextPageIndex && this.pageIndex < this.totalPages && loading != true) {
                    this.pageIndex = nextPageIndex;
                    requestNews(stockNum, pageIndex);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row sits at position newsItems.size(), so this bound ignores taps on it.
        if(position > -1 && position < newsItems.size()){
            NewsListItem newsListItem = (NewsListItem) newsAdapter.getItem(position);

            if(newsListItem != null) {
                NewsInfoParcelable newsInfoParcelable = new NewsInfoParcelable();
                newsInfoParcelable.setGroupId("0");
                newsInfoParcelable.setSource(newsListItem.getSource());
                newsInfoParcelable.setNewsId(newsListItem.getId());

                // The bundle comes from BackPageStack.pushCurrentPage. The news id, its source and
                // this fragment's id are added to it, and any return header entry is removed
                // before switching screens.
                Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());

                bundle.putParcelable("NEWS_CONTENT_INFO", newsInfoParcelable);
                bundle.putSerializable("QUOTE_RELATED_DETAIL_FRAGMENT_ID", FragmentId.QUOTE_RELATED_NEWS_DETAIL_LIST_FRAGMENT);
                bundle.remove("NEWS_CONTENT_RETURN_HEADER");

                getParentActivity().switchScreen(ScreenName.NEWS_CONTENT, bundle);
            }
        }
    }
}
