/*
 * Shows a paged list of news for one stock symbol that the user types into a field driven by a
 * custom numeric keyboard. Each way of entering a symbol (IME done, keyboard ENTER, resume with
 * arguments) clears the list, sends a quote lookup through RequestDispatcher and asks
 * NewsRequestExecutor for page 1. Replies come back through onResponse and onStockNameReply, which
 * post their view updates to handler. The fragment-wide state newsItems, pageNumber, recordCount
 * and loading links the request side, the reply side and onScroll, which asks for further pages
 * near the end of the list. Callbacks must be registered through registerReceivers before any
 * reply can arrive.
 */
package com.evvevik.magictrader.cn.newsmodule.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.KeyboardUtil;
import com.evvevik.magictrader.cn.news.data.callbacks.ListsCallback;
import com.evvevik.magictrader.cn.news.data.dispatch.NewsDispatcher;
import com.evvevik.magictrader.cn.news.data.dispatch.NewsRequestExecutor;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsListsResponse;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsResponse;
import com.evvevik.magictrader.cn.news.data.struct.NewsListItem;
import com.evvevik.magictrader.cn.newsmodule.adapter.NewsListAdapter;
import com.evvevik.magictrader.cn.newsmodule.parcelable.NewsInfoParcelable;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.ui.keyboard.BaseKeyboardDialog;
import com.evvevik.magictrader.ui.keyboard.NumericKeyboardDialog;
import com.evvevik.magictrader.ui.keyboard.view.CursorEditText;
import com.evvevik.net.listener.OnRetryListener;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.callback.RefreshListener;
import com.evvevik.dispatch4.SessionManager;
import com.evvevik.session5.Session;
import com.evvevik.news.NewsSource;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsStockListFragment
        extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener
        , View.OnTouchListener
        , AbsListView.OnScrollListener
        , AdapterView.OnItemClickListener
        , TextView.OnEditorActionListener
        , OnRetryListener
        , RefreshListener
        , ListsCallback
        , NumericKeyboardDialog.KeyboardListener {

    @BindView(R.id.tv_newsStockList_stock)
    TextView tvNewsStockListStockLabel;

    /**
     * Handle returned by ButterKnife.bind in onCreateView; unbind in onDestroyView nulls the bound
     * view fields.
     */
    Unbinder unbinder;

    @BindView(R.id.et_newsStockList_stock)
    CursorEditText etNewsStockListStock;

    @BindView(R.id.tv_newsStockList_desp)
    TextView tvNewsStockListDesp;

    @BindView(R.id.lv_newsStockList)
    ListView lvNewsStockList;

    @BindView(R.id.srl_newsStockList)
    SwipeRefreshLayout srlNewsStockList;

    private NewsListAdapter newsAdapter;

    private ProgressBar footerProgressBar;

    private TextView footerTextView;

    /**
     * Comma-separated ids of news sources with an id above 0, rebuilt by loadNewsSources and sent
     * as the source filter in requestNews.
     */
    private String sourceIds = "";

    /**
     * Page to request next: reset to 1 by every reload path, moved to 2 once page 1 is requested,
     * and recomputed from the row count in onScroll.
     */
    private int pageNumber;

    private int totalCount;

    /**
     * Record count from the last accepted reply's page info; updateFooter compares it with the
     * list size, and onScroll compares it with pageNumber * 10.
     */
    private int recordCount;

    /**
     * True while a news request is outstanding, so onScroll does not start a second one; cleared
     * by every reply and by a failed send.
     */
    private boolean loading = false;

    /**
     * The open numeric keyboard dialog, or null; onTouch opens one only while this is null, and
     * the dismiss listener sets it back to null.
     */
    private NumericKeyboardDialog keyboard = null;

    /**
     * Items from all pages loaded so far, in arrival order; the adapter is always handed this same
     * list.
     */
    private ArrayList<NewsListItem> newsItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_news_stock_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        setupHeader();
        // setupList must run first, because loadNewsSources writes to newsAdapter.
        setupList();

        loadNewsSources();

        // Created here because onResume and every reload path call clear on it.
        newsItems = new ArrayList<NewsListItem>();

        pageNumber = 1;
        return view;
    }

    /**
     * Registering the editor action listener routes the IME done action to onEditorAction.
     */
    private void setupHeader() {
        tvNewsStockListStockLabel.setText(R.string.news_stock_label);
        etNewsStockListStock.setOnEditorActionListener(this);
    }

    /**
     * Wires the list, its paging footer, the swipe refresh and the touch hook that opens the
     * numeric keyboard on the stock field.
     */
    private void setupList() {
        newsAdapter = new NewsListAdapter(getParentActivity());
        lvNewsStockList.setAdapter(newsAdapter);
        lvNewsStockList.setOnScrollListener(this);

        // The footer's spinner and message are kept in fields so requestNews, onResponse and
        // updateFooter can change them; the footer takes up one extra list row.
        View view = ((LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_footer_loading, null);
        footerProgressBar = (ProgressBar) view.findViewById(R.id.pb_list_footer_loading);
        footerTextView = (TextView) view.findViewById(R.id.tv_list_footer_message);
        lvNewsStockList.addFooterView(view);

        lvNewsStockList.setDivider(null);
        lvNewsStockList.setOnItemClickListener(this);

        srlNewsStockList.setOnRefreshListener(this);

        etNewsStockListStock.setOnTouchListener(this);
    }

    /**
     * Example: session sources with ids 3, 0 and 7 give map keys "3", "0" and "7", and sourceIds
     * becomes "3,7". When the session list is null, both sourceIds and the adapter's map keep
     * their previous values.
     */
    private void loadNewsSources() {
        ArrayList<NewsSource> sourceList = Session.getInstance().getNewsSources();
        if (sourceList != null) {
            HashMap<String, NewsSource> sourceMap = new HashMap<String, NewsSource>();
            sourceIds = "";
            for (NewsSource newsSource : sourceList) {
                sourceMap.put(String.valueOf(newsSource.getNewsSourceId()), newsSource);
                // Sources with an id of 0 or less stay in the adapter's map but are left out of
                // the request filter.
                if (newsSource.getNewsSourceId() > 0) {
                    sourceIds += String.valueOf(newsSource.getNewsSourceId()) + ",";
                }
            }
            // drop the trailing comma
            if (sourceIds.length() > 1) {
                // Example: "3,7," becomes "3,7"; an empty string is never cut.
                sourceIds = sourceIds.substring(0, sourceIds.length() - 1);
            }
            newsAdapter.setSourceMap(sourceMap);
        }
    }

    /**
     * Sends the full field text, which may include a ":market" suffix, with the market "HK"; the
     * reply is handled in onStockNameReply. Nothing is sent for an empty field.
     */
    private void requestStockInfo() {
        try {
            if (!EmptyChecks.isEmpty(etNewsStockListStock)) {
                // The loading screen is hidden again in onStockNameReply when the quote arrives.
                getParentActivity().showLoading();
                RequestDispatcher.getInstance().sendRequest(
                        Session.getInstance().getBrokerId(),
                        Session.getInstance().getQuoteServiceUserId(),
                        Session.getInstance().getTgt(),
                        LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                        etNewsStockListStock.getText().toString(),
                        "HK"
                );
            }
        } catch (LibraryNotLoadedException requestException) {
            // No reply will follow a failed send, so the loading screen is hidden here for both
            // exception types.
            requestException.printStackTrace();
            getParentActivity().hideLoading();
        } catch (AppException appException) {
            appException.printStackTrace();
            getParentActivity().hideLoading();
        }
    }

    /**
     * Used by onSessionRefresh; it does not add the refresher back, so only onResume registers it
     * again.
     */
    private void resetAndReload() {
        SessionManager.getInstance().removeRefresher(this);

        newsItems.clear();
        newsAdapter.setItems(newsItems);
        pageNumber = 1;
        loadNewsSources();
        requestNews();
    }

    /**
     * Page 1 asks for 20 items and later pages for 10. An empty field sends nothing and shows "no
     * news" in the footer instead.
     */
    private void requestNews() {
        if (!EmptyChecks.isEmpty(etNewsStockListStock)) {

            footerTextView.setText(R.string.loading);
            footerProgressBar.setVisibility(View.VISIBLE);

            loading = true;
            try {
                // the first page loads 20 items, later pages 10
                NewsRequestExecutor.getInstance().fetchLists(
                        String.valueOf(Session.getInstance().getBrokerId()),
                        Session.getInstance().getQuoteServiceUserId(),
                        Session.getInstance().getTgt(),
                        "",
                        "QUOTE_RELATED_NEWS_STOCK_LIST_FRAGMENT",
                        LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                        sourceIds,
                        "0",
                        getStockSymbol(),
                        String.valueOf(pageNumber == 1 ? 20 : 10),
                        pageNumber,
                        pageNumber == 1 ? 20 : 10);
                // After page 1 (20 items), pageNumber 2 makes the onScroll check 2 * 10 <
                // recordCount, which passes only if more than those 20 records exist.
                if (pageNumber == 1) {
                    pageNumber++;
                }
            } catch (AppException appException) {
                // Undoes the loading state, since no onResponse will follow a failed send.
                appException.printStackTrace();
                loading = false;
                footerProgressBar.setVisibility(View.GONE);
                srlNewsStockList.setRefreshing(false);
            }
        } else {
            srlNewsStockList.setRefreshing(false);
            footerTextView.setText(R.string.no_news);
        }
    }

    /**
     * Example: "00700:HK" gives "00700", text without a colon is returned whole, and an empty
     * field gives "". For the text ":", split returns an empty array, indexing it throws, and the
     * catch returns ":".
     */
    private String getStockSymbol() {
        if (!EmptyChecks.isEmpty(etNewsStockListStock)) {
            try {
                return etNewsStockListStock.getText().toString().split(":")[0];
            } catch (Exception e) {
                return etNewsStockListStock.getText().toString();
            }
        }
        return "";
    }

    /**
     * Takes the symbol from the NEWS_MODULE_SYMBOL argument (the default stock code when that
     * argument is empty, a blank field when there are no arguments), clears the list, then
     * requests the quote and registers for session refreshes. News is requested here only when the
     * session is ready.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getArguments() != null) {
            String symbol = getArguments().getString("NEWS_MODULE_SYMBOL", "");
            if (!EmptyChecks.isEmpty(symbol)) {
                etNewsStockListStock.setText(symbol);
            } else {
                etNewsStockListStock.setText(getString(R.string.default_stock_code));
            }
        } else {
            etNewsStockListStock.setText("");
        }
        newsItems.clear();
        newsAdapter.setItems(newsItems);
        pageNumber = 1;
        tvNewsStockListDesp.setText("");
        if (!EmptyChecks.isEmpty(etNewsStockListStock)) {
            requestStockInfo();
            SessionManager.getInstance().addRefresher(this);
            if (Session.getInstance().isSessionReady()) {
                loadNewsSources();
                requestNews();
            }
        } else {
            // With no symbol nothing is requested, so the footer spinner is hidden.
            footerProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismissing runs the dismiss listener set in onTouch, which clears the input filter and
        // sets keyboard back to null.
        if (keyboard != null) {
            keyboard.dismiss();
        }
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.NEWS_LIST_STOCK;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
    }

    @Override
    public void registerReceivers() {
        // onResponse is only reached after this registration; unregisterReceivers also drops the
        // session refresher that onResume added.
        NewsDispatcher.getInstance().addListsCallback(this);
        EventBus.getInstance().addListener(this);
    }

    @Override
    public void unregisterReceivers() {
        NewsDispatcher.getInstance().removeListsCallback(this);
        EventBus.getInstance().removeListener(this);
        SessionManager.getInstance().removeRefresher(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached before unbind nulls the view fields.
        lvNewsStockList.setAdapter(null);
        unbinder.unbind();
    }

    @Override
    public void onResponse(final NewsResponse<NewsListsResponse> newsResponse) {
        // The reply is handled inside a runnable posted to handler, so all view and list changes
        // happen there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A reply with status 1 and at least one entry is needed to append; otherwise the
                // footer reads "no more news" or "no news", depending on whether any items are
                // already shown.
                if (newsResponse != null && newsResponse.getStatus() == 1 && newsResponse.getResponses() != null && newsResponse.getResponses().size() > 0) {
                    NewsListsResponse listsResponse = newsResponse.getResponses().get(0).getData();
                    // Only replies tagged with the same meta string passed to requestNews are
                    // applied. Items are appended, so every path that asks for page 1 clears
                    // newsItems first.
                    if (newsResponse.getResponses().get(0).getMeta().equals("QUOTE_RELATED_NEWS_STOCK_LIST_FRAGMENT") && listsResponse != null && listsResponse.getPageInfo() != null) {
                        if (newsResponse.getResponses().size() > 0 && newsResponse.getResponses().get(0).getStatus() == 1) {
                            if (listsResponse != null) {
                                totalCount = listsResponse.getPageInfo().getTotal();
                                recordCount = listsResponse.getPageInfo().getRecord();
                                if (listsResponse.getNewsListItemArrayList() != null) {
                                    newsItems.addAll(listsResponse.getNewsListItemArrayList());
                                    newsAdapter.setItems(newsItems);
                                }
                            }
                        }
                        // Example: 20 items shown with recordCount 35 gives "load more"; 35 of 35
                        // gives "no more news".
                        updateFooter(newsItems.size(), recordCount);
                    }
                } else {
                    if (newsItems.size() > 0) {
                        footerTextView.setText(R.string.no_more_news);
                    } else {
                        footerTextView.setText(R.string.no_news);
                    }
                }
                // Runs for every reply, including ones with another meta tag, so any reply ends
                // the loading state and stops the swipe spinner.
                loading = false;
                footerProgressBar.setVisibility(View.GONE);
                if (srlNewsStockList != null) {
                    srlNewsStockList.setRefreshing(false);
                }
            }
        });
    }

    /**
     * A record total of 0 wins over the size check, so an empty result always reads "no news".
     */
    private void updateFooter(int listSize, int recordTotal) {
        if (recordTotal == 0) {
            footerTextView.setText(R.string.no_news);
        } else if (listSize == recordTotal) {
            footerTextView.setText(R.string.no_more_news);
        } else {
            footerTextView.setText(R.string.load_more);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when fewer than 7 rows remain below the visible window, the previous page count
        // times 10 is below recordCount, and nothing is loading.
        if (absListView.equals(lvNewsStockList)) {
            // load the next page when close to the end of the list
            if (totalItemCount - (firstVisibleItem + visibleItemCount) < 7 && pageNumber * 10 < recordCount && !loading) {
                // totalItemCount includes the footer row. Example: 20 items plus footer gives 21 /
                // 10 + 1 = 3; after 30 items it is 31 / 10 + 1 = 4.
                pageNumber = (totalItemCount / 10) + 1;
                requestNews();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions at or beyond newsItems.size(), such as the footer row, are ignored.
        if (position > -1 && position < newsItems.size()) {
            NewsListItem item = (NewsListItem) newsAdapter.getItem(position);
            if (item != null) {
                NewsInfoParcelable newsInfo = new NewsInfoParcelable();
                newsInfo.setGroupId("0");
                newsInfo.setSource(item.getSource());
                newsInfo.setNewsId(item.getId());

                // The bundle returned after pushing the current page onto BackPageStack becomes
                // the content screen's arguments.
                Bundle args = BackPageStack.pushCurrentPage(getParentActivity());

                args.putParcelable("NEWS_CONTENT_INFO", newsInfo);
                args.putSerializable("NEWS_MODULE_MENU_ITEM_ID", PageId.NEWS_LIST_STOCK);
                // The key is taken off the arguments built by pushCurrentPage before they are
                // passed on.
                args.remove("NEWS_CONTENT_RETURN_HEADER");

                getParentActivity().switchScreen(ScreenName.NEWS_CONTENT, args);
            }
        }
    }

    /**
     * Swipe-to-refresh reloads page 1 but keeps the current quote name and does not touch the
     * session refresher.
     */
    @Override
    public void onRefresh() {
        newsItems.clear();
        newsAdapter.setItems(newsItems);
        pageNumber = 1;
        loadNewsSources();
        requestNews();
    }

    /**
     * On IME done, the symbol is written to the fragment arguments and to the activity intent's
     * ACTIVITY_ARGUMENT bundle so that onResume restores it; then the quote and page 1 are
     * requested again. Returning true consumes only the done action.
     */
    @Override
    public boolean onEditorAction(final TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getArguments() != null) {
                        getArguments().putString("NEWS_MODULE_SYMBOL", etNewsStockListStock.getText().toString());
                    }

                    if (getParentActivity().getIntent() != null && getParentActivity().getIntent().getBundleExtra("ACTIVITY_ARGUMENT") != null) {
                        getParentActivity().getIntent().getBundleExtra("ACTIVITY_ARGUMENT").putString("NEWS_MODULE_SYMBOL", etNewsStockListStock.getText().toString());
                    }

                    newsItems.clear();
                    newsAdapter.setItems(newsItems);
                    pageNumber = 1;
                    tvNewsStockListDesp.setText("");
                    requestStockInfo();
                    loadNewsSources();
                    requestNews();

                    KeyboardUtil.hideKeyboard(getParentActivity());
                }
            });
            return true;
        }
        return false;
    }

    /**
     * The first quote with a name fills the description and rewrites the field as code:market,
     * which is why getStockSymbol cuts at ":". The loading screen shown by requestStockInfo is
     * hidden in every case.
     */
    @Override
    public void onStockNameReply(final QuoteUpdate quoteUpdate) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (quoteUpdate.getQuotes().size() > 0) {
                    if (!EmptyChecks.isEmpty(quoteUpdate.getQuotes().get(0).getName())) {
                        tvNewsStockListDesp.setText(quoteUpdate.getQuotes().get(0).getName());
                        etNewsStockListStock.setText(quoteUpdate.getQuotes().get(0).getCode() + ":" + quoteUpdate.getQuotes().get(0).getMarket());
                    } else {
                        tvNewsStockListDesp.setText("");
                    }
                } else {
                    tvNewsStockListDesp.setText("");
                }
                getParentActivity().hideLoading();
            }
        });
    }

    @Override
    public void onSessionRefresh() {
        // Removed at once so that a second refresh cannot queue another reload before the posted
        // one runs.
        SessionManager.getInstance().removeRefresher(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                resetAndReload();
            }
        });
    }

    /**
     * On ACTION_DOWN in the stock field, with no keyboard open, this clears the text, limits input
     * to 5 characters and opens the numeric keyboard at the top of the screen. Returning false
     * leaves the touch to the view's own handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (view.equals(etNewsStockListStock)) {
                if (keyboard == null) {
                    etNewsStockListStock.setText("");

                    InputFilter[] filters = new InputFilter[1];
                    filters[0] = new InputFilter.LengthFilter(5);
                    etNewsStockListStock.setFilters(filters);

                    keyboard = new NumericKeyboardDialog(getParentActivity()
                            , etNewsStockListStock
                            , this
                            , Gravity.TOP
                            , getParentActivity().getResources().getDisplayMetrics().widthPixels
                            , getParentActivity().getResources().getDisplayMetrics().heightPixels * 3 / 10
                            , 15
                            , 15
                            , true
                            , false
                            , true
                            , false
                            , false
                            , false);
                    keyboard.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Without the 5-character filter, later setText calls such as the
                            // code:market text from onStockNameReply are no longer cut to 5
                            // characters.
                            etNewsStockListStock.setFilters(new InputFilter[0]);
                            etNewsStockListStock.setCursorVisible(false);
                            keyboard = null;
                        }
                    });
                    keyboard.setCanceledOnTouchOutside(true);
                    keyboard.show();
                }
            }
        }
        return false;
    }

    /**
     * ENTER on the custom keyboard runs the same steps as the IME done action in onEditorAction.
     */
    @Override
    public void onKeyPressed(View view, BaseKeyboardDialog.Key key) {
        if (view.equals(etNewsStockListStock)) {
            if (key == BaseKeyboardDialog.Key.ENTER) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getArguments() != null) {
                            getArguments().putString("NEWS_MODULE_SYMBOL", etNewsStockListStock.getText().toString());
                        }

                        if (getParentActivity().getIntent() != null && getParentActivity().getIntent().getBundleExtra("ACTIVITY_ARGUMENT") != null) {
                            getParentActivity().getIntent().getBundleExtra("ACTIVITY_ARGUMENT").putString("NEWS_MODULE_SYMBOL", etNewsStockListStock.getText().toString());
                        }

                        newsItems.clear();
                        newsAdapter.setItems(newsItems);
                        pageNumber = 1;
                        tvNewsStockListDesp.setText("");
                        requestStockInfo();
                        loadNewsSources();
                        requestNews();

                        KeyboardUtil.hideKeyboard(getParentActivity());
                    }
                });
            }
        }
    }

    /**
     * The keyboard hands over the whole new text, and the cursor is placed one past its old spot,
     * up to the end. Example: cursor at 1 and new text "0070" give selection 2; cursor at 2 and
     * text "007" give 3, the end.
     */
    @Override
    public void onTextInput(View view, String text) {
        if (view.equals(etNewsStockListStock)) {
            int cursorPosition = etNewsStockListStock.getCursorPosition() + 1;
            etNewsStockListStock.setText(text);
            if (etNewsStockListStock.getText().length() > cursorPosition) {
                etNewsStockListStock.setSelection(cursorPosition);
            } else {
                etNewsStockListStock.setSelection(etNewsStockListStock.getText().length());
            }
        }
    }
}
