/*
 * Shows the news related to one quote as rows built by hand inside a LinearLayout. It fetches ten
 * items a page from NewsRequestExecutor, and the results arrive asynchronously through the
 * ListsCallback onResponse. onStart registers the fragment with SessionManager and starts the
 * first fetch at once if permissions are loaded; otherwise onSessionRefresh starts it. Responses
 * are applied on handler: items collect in newsItems, showNewsItems binds only the rows of the
 * page received, and the footer label says whether more news, all news or no news exists. Tapping
 * a row opens that item's content, and tapping the footer opens the full news list while records
 * remain.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.evvevik.magictrader.cn.common.fragment.QuoteFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.news.data.callbacks.ListsCallback;
import com.evvevik.magictrader.cn.news.data.dispatch.NewsDispatcher;
import com.evvevik.magictrader.cn.news.data.dispatch.NewsRequestExecutor;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsListsResponse;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsResponse;
import com.evvevik.magictrader.cn.news.data.struct.NewsListItem;
import com.evvevik.magictrader.cn.newsmodule.parcelable.NewsInfoParcelable;
import com.evvevik.magictrader.cn.quote.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as click listener for both the footer label and every news row, as the session refresher
 * that can start the first fetch, and as the lists callback that receives fetch results.
 */
public class QuoteRelatedNewsFragment extends QuoteFragment implements View.OnClickListener, RefreshListener, ListsCallback {

    @BindView(R.id.ll_fragment_detail_quote_related_news)
    LinearLayout llFragmentDetailQuoteRelatedNews;
    @BindView(R.id.pb_quote_related_news_detail)
    ProgressBar pbQuoteRelatedNewsDetail;
    @BindView(R.id.tv_fragment_detail_quote_related_news_more)
    TextView tvFragmentDetailQuoteRelatedNewsMore;

    /**
     * Taken from the DETAILSQUOTE_NUM argument; when it is empty, requestNewsPage sends nothing.
     */
    private String quoteNum;
    /**
     * Holds -1 until fetchFirstPage sets it to 0, and afterwards the page last requested.
     */
    private int requestPage = -1;
    /**
     * Copied from the response page info; it stays -1 until a successful response arrives.
     */
    private int pageTotal = -1;
    /**
     * Record count of the last accepted response, or -1 before one arrives; onClick compares the
     * number of loaded items against it, and updateMoreLabel receives it clamped to 0.
     */
    private int recordCount = -1;
    private int defaultTitleRes = R.string.s_quote_related_news_title;
    /**
     * Items of every page received so far, in arrival order; row tags index into this list, so
     * rows and entries must stay aligned.
     */
    private ArrayList<NewsListItem> newsItems = new ArrayList<>();
    private Unbinder unbinder;
    /**
     * Keys are source ids turned into strings, because rows look up the string from
     * NewsListItem.getSource() in this map.
     */
    private HashMap<String, NewsSource> sourceMap;
    /**
     * Comma-separated positive source ids sent with every fetch; it stays empty when the session
     * has no sources.
     */
    private String newsIds = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_quote_related_news, container, false);
        // Binding must come before any use of the bound views below; unbinder releases them in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        tvFragmentDetailQuoteRelatedNewsMore.setOnClickListener(this);
        // A missing argument yields an empty quote number, which turns off fetching.
        quoteNum = getArguments().getString("DETAILSQUOTE_NUM", "");
        tvFragmentDetailQuoteRelatedNewsMore.setText(R.string.s_quote_related_news_more_initial);
        loadQuoteSources();
        return rootView;
    }

    /**
     * Rebuilds sourceMap and newsIds from the session's sources. Every source goes into the map,
     * but only ids above zero join newsIds. For ids 3, 0 and 5 the loop builds "3,5," and the
     * trailing comma is cut to give "3,5". With a null or empty list the map stays empty and
     * newsIds keeps its earlier value.
     */
    private void loadQuoteSources(){
        ArrayList<NewsSource> arrNewsSource = Session.getInstance().getNewsSources();
        sourceMap = new HashMap<>();
        if (arrNewsSource != null && arrNewsSource.size() > 0){
            newsIds = "";
            for(NewsSource newsSource : arrNewsSource){
                sourceMap.put(String.valueOf(newsSource.getNewsSourceId()), newsSource);
                if (newsSource.getNewsSourceId() > 0) {
                    newsIds += String.valueOf(newsSource.getNewsSourceId()) + ",";
                }
            }
            // Guards the substring when no id was positive: newsIds then stays empty instead of an
            // out-of-range cut at length -1.
            if (newsIds.length() > 0) {
                newsIds = newsIds.substring(0, newsIds.length() - 1);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration comes before the permission check so that a later session refresh can start
        // the first fetch; fetchFirstPage removes the registration again.
        SessionManager.getInstance().addRefresher(this);

        // Without loaded permissions, the first fetch waits for onSessionRefresh.
        if (Session.getInstance().isPermissionsLoaded()) {
            fetchFirstPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void fetchFirstPage() {
        // After a first page is requested, later session refreshes no longer reach this fragment
        // until onStart() adds it again.
        SessionManager.getInstance().removeRefresher(this);
        requestPage = 0;
        requestNewsPage(quoteNum, requestPage);
    }

    /**
     * Sends one asynchronous list request for the quote with a page size of 10. It passes the
     * session's broker id, user id and getTgt() value, the language code and newsIds. An
     * AppException from the executor is printed, and the loading state is still shown.
     */
    private void requestNewsPage(String quoteNum, int page) {
        if (!EmptyChecks.isEmpty(quoteNum)) {
            requestPage = page;
            try {
                NewsRequestExecutor.getInstance().fetchLists(String.valueOf(Session.getInstance().getBrokerId()), Session.getInstance().getQuoteServiceUserId(),
                        Session.getInstance().getTgt(), "", "",
                        LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                        newsIds, "0", quoteNum, String.valueOf(10), page, 10);
            } catch (AppException e) {
                e.printStackTrace();
            }
            // Loading text and spinner are set after the request is sent; onResponse hides the
            // spinner and replaces the text.
            tvFragmentDetailQuoteRelatedNewsMore.setText(R.string.s_loading);
            pbQuoteRelatedNewsDetail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getIndicatorColorAttr() {
        return R.attr.quote_related_primary;
    }

    @Override
    public int getDividerColorAttr() {
        return R.attr.quote_related_secondary;
    }

    @Override
    public int getHighlightColorAttr() {
        return R.attr.quote_related_tertiary;
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public int getTitleResId() {
        return defaultTitleRes;
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.QUOTE_RELATED_NEWS_FRAGMENT;
    }

    @Override
    public void registerReceivers() {
        // Results reach onResponse only between registerReceivers and unregisterReceivers.
        NewsDispatcher.getInstance().addListsCallback(this);
    }

    @Override
    public void unregisterReceivers() {
        NewsDispatcher.getInstance().removeListsCallback(this);
        // Also drops the session refresher, so a refresh after unregistering cannot start a fetch.
        SessionManager.getInstance().removeRefresher(this);
    }

    @Override
    public void onChildFragmentSwitch(FragmentId to, Bundle args) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields to null through the generated binding.
        unbinder.unbind();
    }

    @Override
    public void onResponse(final NewsResponse<NewsListsResponse> responseGot) {

        // Work is posted to handler, so views and newsItems are changed there rather than inside
        // the callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A response is read only when its overall status is 1 and it has at least one
                    // entry, and only its first entry is used.
                    if (responseGot != null && responseGot.getStatus() == 1 && responseGot.getResponses().size() > 0) {
                        if (responseGot.getResponses().get(0).getStatus() == 1 && responseGot.getResponses().get(0).getData() != null) {

                            pageTotal = responseGot.getResponses().get(0).getData().getPageInfo().getTotal();
                            recordCount = responseGot.getResponses().get(0).getData().getPageInfo().getRecord();
                            // A response with zero records leaves newsItems and the rows
                            // unchanged.
                            if (responseGot.getResponses().get(0).getData().getPageInfo().getRecord() > 0) {
                                // A page value of 1 or less counts as the first page, so earlier
                                // items are dropped before appending; later pages append to what
                                // is already held.
                                if (responseGot.getResponses().get(0).getData().getPageInfo().getPage() <= 1) {
                                    newsItems.clear();
                                }
                                newsItems.addAll(responseGot.getResponses().get(0).getData().getNewsListItemArrayList());

                                showNewsItems(responseGot.getResponses().get(0).getData().getPageInfo().getPage());
                            }
                        }
                    }
                    // Runs even when the response was rejected; the clamp turns the initial -1
                    // into 0, so the label then reads no data.
                    updateMoreLabel(newsItems.size(), Math.max(recordCount, 0));
                    pbQuoteRelatedNewsDetail.setVisibility(View.GONE);
                } catch (Exception e){

                }
            }
        });
    }

    /**
     * Picks the footer text: a count of zero means no data, loaded equal to count means all
     * loaded, and anything else means more exists. For example, 10 items loaded out of 25 records
     * shows the more-news text.
     */
    private void updateMoreLabel(int loadedCount, int count) {
        if (count == 0) {
            tvFragmentDetailQuoteRelatedNewsMore.setText(R.string.s_no_data);
        } else if (loadedCount == count) {
            tvFragmentDetailQuoteRelatedNewsMore.setText(R.string.s_all_news_loaded);
        } else {
            tvFragmentDetailQuoteRelatedNewsMore.setText(R.string.s_more_news);
        }
    }

    private void showNewsItems(int page) {
        LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Binds rows only from the first item of the given page onward: for page 2 with 20 items
        // held, startIndex is 10 and rows 10 to 19 are filled. Page 1 starts at 0 and rebinds
        // every row.
        int startIndex = (page - 1) * 10;
        int endIndex = newsItems.size();
        for (int i = startIndex; i < endIndex; i++) {

            View view = null;

            // the last child of the container is not a news row, so rows are reused only below it
            if (llFragmentDetailQuoteRelatedNews.getChildCount() - 1 > i) {
                view = llFragmentDetailQuoteRelatedNews.getChildAt(i);
            } else {

                // With only the trailing child present, i = 0 fails the reuse test (0 > 0 is
                // false), so a new row is inflated and inserted at index 0, which keeps the
                // trailing child last.
                view = inflater.inflate(R.layout.item_quote_related_news, null);
                llFragmentDetailQuoteRelatedNews.addView(view, i);
            }

            NewsListItem obj = newsItems.get(i);

            TextView tvFragmentDetailQuoteNewsItemHeadline = (TextView) view.findViewById(R.id.tv_fragment_detail_quote_news_item_headline);
            setHtmlText(tvFragmentDetailQuoteNewsItemHeadline, obj.getTitle());
            TextView tvFragmentDetailQuoteNewsItemTime = (TextView) view.findViewById(R.id.tv_fragment_detail_quote_news_item_time);
            // The time line is the formatted date, a separator and the localized source name;
            // nothing follows the separator when the source id is not in sourceMap.
            setHtmlText(tvFragmentDetailQuoteNewsItemTime, formatDate(obj.getTime()) + " | " + ((sourceMap.containsKey(obj.getSource()))?getSourceName(sourceMap.get(obj.getSource())):""));

            TextView tvFragmentDetailQuoteNewsItemSymbolRef = (TextView) view.findViewById(R.id.tv_fragment_detail_quote_news_item_symbol_ref);
            tvFragmentDetailQuoteNewsItemSymbolRef.setVisibility(View.GONE);

            // The tag holds the row's index into newsItems, and onClick reads it back to find the
            // item.
            view.setTag(i);
            view.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        // The footer label and the rows share this listener; any view other than the label is
        // treated as a row.
        if (v.equals(tvFragmentDetailQuoteRelatedNewsMore)) {
            // Opens the full list only when some items are loaded and there are fewer than
            // recordCount; when all items are loaded, or none, the tap does nothing.
            if (newsItems.size() > 0 && newsItems.size() < recordCount) {

                // Pushes the current page on BackPageStack; the bundle it returns carries the
                // arguments for the next screen.
                Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
                bundle.putString("NEWS_MODULE_SYMBOL", getArguments().getString("DETAILSQUOTE_NUM", ""));
                bundle.putSerializable("NEWS_MODULE_MENU_ITEM_ID", PageId.NEWS_LIST_STOCK);
                bundle.putSerializable("QUOTE_RELATED_MENUITEMID", PageId.QUOTE_RELATED_NEWS);
                getParentActivity().switchScreen(ScreenName.NEWS_LIST, bundle);

            }
        } else {

            // Views without a tag are ignored.
            if (v.getTag() != null) {
                int index = Integer.valueOf(v.getTag().toString());
                NewsListItem newsListItem = newsItems.get(index);
                NewsInfoParcelable parcelable = new NewsInfoParcelable();
                parcelable.setGroupId("0");
                parcelable.setSource(newsListItem.getSource());
                parcelable.setNewsId(newsListItem.getId());

                Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
                bundle.putParcelable("NEWS_CONTENT_INFO", parcelable);
                bundle.putSerializable("QUOTE_RELATED_MENUITEMID", PageId.QUOTE_RELATED_NEWS);
                bundle.remove("NEWS_CONTENT_RETURN_HEADER");
                getParentActivity().switchScreen(ScreenName.NEWS_CONTENT, bundle);
            }

        }
    }

    private void setHtmlText(TextView textView, String value) {

        // When isEmpty reports the value empty, the view keeps its existing text.
        if (!EmptyChecks.isEmpty(value)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // for 24 api and more
                textView.setText(Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY));
            } else {
                // or for older api
                textView.setText(Html.fromHtml(value));
            }

        }
    }

    /**
     * Parses the time with the input pattern resource and reformats it with the output pattern
     * resource. An unparsable time is printed and yields an empty string, so the row then shows
     * only the separator and the source.
     */
    private String formatDate(String inputDate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat(getResources().getString(R.string.s_news_time_input_format));
        SimpleDateFormat outputFormat = new SimpleDateFormat(getResources().getString(R.string.s_news_time_output_format));
        String output = "";
        try {
            output = outputFormat.format(inputFormat.parse(inputDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Returns the source description that matches the app language. Any other language, or an
     * AppException while reading the language, falls back to the traditional Chinese description.
     */
    private String getSourceName(NewsSource source){
        try {
            switch (AppSettings.getInstance().getLanguage()) {
                case TRAD_CHINESE:
                    return source.getTraditionalChineseDescription();
                case SIMP_CHINESE:
                    return source.getSimplifiedChineseDescription();
                case ENGLISH:
                    return source.getEnglishDescription();
            }
        } catch (AppException e) {
            e.printStackTrace();
        }
        return source.getTraditionalChineseDescription();
    }

    @Override
    public void onSessionRefresh() {
        // Removes the fragment before posting, then runs the fetch on handler, the same place
        // where the response updates the views.
        SessionManager.getInstance().removeRefresher(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                fetchFirstPage();
            }
        });
    }
}
