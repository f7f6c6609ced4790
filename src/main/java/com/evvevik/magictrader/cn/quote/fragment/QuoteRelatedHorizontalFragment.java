/*
 * Shows a landscape, fixed-header table of instruments related to one quote and fills it from
 * search results that arrive asynchronously. onCreateView binds the views, builds the table's
 * header row from saved column settings, and reads the quote number and market from the arguments.
 * onResume then calls loadPage, which sends one of three search requests for a 20-row page sorted
 * by stock id. Replies come back through the three listener callbacks added in registerReceivers;
 * each posts to the handler and adds rows to the one shared adapter. The adapter's selected row
 * also marks which page was last requested, so a page already marked is not requested again.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.dao.ColumnVisibility;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.TabItemStore;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.quote.adapter.WatchlistTableAdapter;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.listener.CbbcListListener;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.listener.IndexConstituentListener;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.listener.WarrantListListener;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.manager.SearchCallbackRegistry;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.manager.StockSearchRequester;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.CBBCListResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.IndexConstituentResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.StockSearchResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.WarrantListResponse;
import com.evvevik.magictrader.view.tablefixedheaders.TableFixHeaders;

import java.util.ArrayList;

/**
 * Landscape table of shares, CBBCs or warrants related to one quote. The QUOTE_RELATED_MENUITEMID
 * argument picks which. Results come back through the three search listeners, not as return values
 * of the requests.
 */
public class QuoteRelatedHorizontalFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, IndexConstituentListener,
        CbbcListListener, WarrantListListener {

    /**
     * Holds the bindings made in onCreateView; onDestroyView releases them, and after that the
     * bound view fields are null.
     */
    Unbinder unbinder;
    @BindView(R.id.rl_fragment_quote_related_horizontal)
    RelativeLayout rlFragmentQuoteRelatedHorizontal;

    @BindView(R.id.tfh_quote_related_horizontal_table)
    TableFixHeaders tfhQuoteRelatedHorizontalTable;
    /**
     * Shared by all three result callbacks, so share, CBBC and warrant rows all go into this one
     * table; its selected row also records the page last requested by loadPage.
     */
    private WatchlistTableAdapter<Object> constituentAdapter;
    @BindView(R.id.fab_quote_related_waitch_orientation_button)
    Button fabQuoteRelatedWaitchOrientationButton;
    @BindView(R.id.btn_quote_related_watch_reorder_button)
    ImageView btnQuoteRelatedWatchReorderButton;

    /**
     * These three are set from the last accepted response (total record count, page and page size)
     * and stay 0 until a response with at least one row arrives.
     */
    private int totalRecordNum = 0;
    private int page = 0;
    private int pageSize = 0;
    private Market market = Market.HKEX;
    /**
     * Sent as the quote number in every request; onCreateView replaces it when arguments exist,
     * and sets it to -1 if the argument can't be parsed.
     */
    private int quoteNum = 1000000;
    /**
     * Sort field and direction sent with every request; false asks for descending order, and
     * nothing in this class changes either value.
     */
    private String sortKey = "stock_id";
    private boolean sortAscending = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quote_related_horizontal, container, false);
        // Binding has to come before initTable and the click listener below, because both use the
        // bound fields.
        unbinder = ButterKnife.bind(this, view);
        initTable(view);

        fabQuoteRelatedWaitchOrientationButton.setOnClickListener(this);

        // Without arguments, quoteNum and market keep their defaults of 1000000 and HKEX.
        if (getArguments() != null) {
            try {
                String msg_quoteNum = getArguments().getString("DETAILSQUOTE_NUM");
                // parseValue is tried first so that an index code is accepted; -1 means the text
                // is not one, and it is then read as an integer, e.g. "700" becomes 700.
                quoteNum = IndexCode.parseValue(msg_quoteNum);
                // Not a known index code: parse the value as a plain number
                if (quoteNum == -1) {
                    quoteNum = Integer.valueOf(msg_quoteNum);
                }
            } catch (Exception e) {
                // Any failure here, including a non-numeric string that Integer.valueOf rejects
                // with NumberFormatException, sets quoteNum to -1 rather than leaving the default.
                quoteNum = -1;
            }
            // The key must match, spelling included, the one the caller used when building the
            // bundle; otherwise market becomes null.
            market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
        }

        return view;
    }

    /**
     * Builds a one-row grid from the saved landscape column settings, one cell per saved column,
     * and gives it to a new adapter as the table's header.
     */
    private void initTable(View view) {
        ArrayList<ColumnVisibility> savedItems = TabItemStore.getSavedItems(getParentActivity(), PreferenceKey.LANDSCAPE_WATCHLIST_HEADER);
        // A saved list of size n gives a 1-by-n array; an empty list gives a header with no
        // columns.
        ColumnVisibility[][] table = new ColumnVisibility[1][savedItems.size()];

        for (int i = 0 ; i < savedItems.size() ; i++) {
            table[0][i] = savedItems.get(i);
        }

        // Looked up again from the inflated view, and the touch listener and adapter are then set
        // on the view this lookup returns.
        tfhQuoteRelatedHorizontalTable = (TableFixHeaders) view.findViewById(R.id.tfh_quote_related_horizontal_table);
        tfhQuoteRelatedHorizontalTable.setOnTouchListener(this);
        constituentAdapter = new WatchlistTableAdapter<>(getParentActivity(), table);
        tfhQuoteRelatedHorizontalTable.setAdapter(constituentAdapter);
    }

    @Override
    public void onChildFragmentSwitch(FragmentId viewId, Bundle msg) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but loadPage skips the request when page 0 is already marked in
        // the adapter.
        loadPage(0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Sends one search request for the given page, chosen by the QUOTE_RELATED_MENUITEMID
     * argument, then marks the page in the adapter; the rows arrive later through the listener
     * callbacks.
     */
    private void loadPage(int page) {
        // Example: on the first resume the selected row is not 0, so page 0 is requested and
        // marked; on the next resume this check matches and nothing is sent.
        if (constituentAdapter.getSelectedRow() == page) {
            return;
        }
        try {
            PageId pageId = (PageId) getArguments().getSerializable("QUOTE_RELATED_MENUITEMID");
            switch (pageId) {
                case QUOTE_RELATED_SHARES:

                    // All three requests share the session credentials, language code, page size
                    // of 20, quote number and sort settings, and differ only in the list they ask
                    // for. The feed string is "HK_RT" when the pending feed type stored for this
                    // market is STREAMING, and "HK_DL" otherwise, which includes the case where no
                    // entry exists for the market.
                    StockSearchRequester.getInstance().requestIndexConstituent(String.valueOf(Session.getInstance().getBrokerId()),
                            Session.getInstance().getQuoteServiceUserId(),
                            Session.getInstance().getTgt(),
                            "", "", LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                            QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market)) ? "HK_RT" : "HK_DL",
                            page, 20, quoteNum, sortKey, sortAscending);

                    break;

                case QUOTE_RELATED_CBBC:

                    StockSearchRequester.getInstance().requestCbbcList(String.valueOf(Session.getInstance().getBrokerId()),
                            Session.getInstance().getQuoteServiceUserId(),
                            Session.getInstance().getTgt(),
                            "", "", LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                            QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market)) ? "HK_RT" : "HK_DL",
                            page, 20, quoteNum, sortKey, sortAscending);

                    break;
                case QUOTE_RELATED_WARRANT:

                    StockSearchRequester.getInstance().requestWarrantList(String.valueOf(Session.getInstance().getBrokerId()),
                            Session.getInstance().getQuoteServiceUserId(),
                            Session.getInstance().getTgt(),
                            "", "", LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                            QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market)) ? "HK_RT" : "HK_DL",
                            page, 20, quoteNum, sortKey, sortAscending);


                    break;
                // Any other page id sends nothing, but the page is still marked as loaded below.
                default:
                    break;
            }
            // Reached only when the request call did not throw, so after an AppException the page
            // stays unmarked and the next resume tries again.
            constituentAdapter.setSelectedRow(page);
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the table still receives and handles the
        // event itself.
        return false;
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.QUOTE_RELATED_HORIZONTAL_FRAGMENT;
    }

    /**
     * All three listeners are added whatever page type is shown, so a reply of any of the three
     * kinds that arrives while registered goes into this table.
     */
    @Override
    public void registerReceivers() {
        SearchCallbackRegistry.getInstance().addIndexConstituentListener(this);
        SearchCallbackRegistry.getInstance().addCbbcListListener(this);
        SearchCallbackRegistry.getInstance().addWarrantListListener(this);
    }

    /**
     * Removes exactly the three listeners added in registerReceivers, so the registry stops
     * calling back into this fragment.
     */
    @Override
    public void unregisterReceivers() {
        SearchCallbackRegistry.getInstance().removeIndexConstituentListener(this);
        SearchCallbackRegistry.getInstance().removeCbbcListListener(this);
        SearchCallbackRegistry.getInstance().removeWarrantListListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The work is posted to the handler, so the counters and the adapter are changed on the
     * handler's thread rather than on the thread that delivered the reply.
     */
    @Override
    public void onIndexConstituent(
            final StockSearchResponse<IndexConstituentResponse> searchResponse) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Only the first entry of getResponses is read. It is accepted only when the outer
                // and inner status are both 1 and it holds at least one row; otherwise the table
                // and the counters stay as they were.
                if (searchResponse != null && searchResponse.getStatus() == 1
                        && searchResponse.getResponses().get(0).getStatus() == 1
                        && searchResponse.getResponses().get(0).getData().size() > 0) {
                    page = searchResponse.getResponses().get(0).getPage();
                    pageSize = searchResponse.getResponses().get(0).getPageSize();
                    totalRecordNum = searchResponse.getResponses().get(0).getTotalRecNum();

                    ArrayList<IndexConstituentResponse> dataList = searchResponse.getResponses().get(0).getData();

                    // Each row is added keyed by its stock id converted to a string, together with
                    // its last-update value.
                    for (IndexConstituentResponse data : dataList) {
                        constituentAdapter.addQuote(String.valueOf(data.getStockId()), data,  data.getLastUpdate());
                    }
                    // The adapter is refreshed once after the whole batch, not once per row.
                    constituentAdapter.notifyChanged();
                }
            }
        });
    }

    @Override
    public void onCbbcList(final StockSearchResponse<CBBCListResponse> searchResponse) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Same acceptance test as onIndexConstituent: status 1 at both levels and a
                // non-empty first response.
                if (searchResponse != null && searchResponse.getStatus() == 1
                        && searchResponse.getResponses().get(0).getStatus() == 1
                        && searchResponse.getResponses().get(0).getData().size() > 0) {
                    page = searchResponse.getResponses().get(0).getPage();
                    pageSize = searchResponse.getResponses().get(0).getPageSize();
                    totalRecordNum = searchResponse.getResponses().get(0).getTotalRecNum();

                    // Rows are keyed by stock id as a string, as in the other two callbacks.
                    for (CBBCListResponse data : searchResponse.getResponses().get(0).getData()) {
                        constituentAdapter.addQuote(String.valueOf(data.getStockId()), data, data.getLastUpdate());
                    }
                    constituentAdapter.notifyChanged();
                }
            }
        });
    }

    @Override
    public void onWarrantList(final StockSearchResponse<WarrantListResponse> searchResponse) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Same acceptance test as the other two callbacks; a reply with no rows changes
                // nothing.
                if (searchResponse != null && searchResponse.getStatus() == 1
                        && searchResponse.getResponses().get(0).getStatus() == 1
                        && searchResponse.getResponses().get(0).getData().size() > 0) {
                    page = searchResponse.getResponses().get(0).getPage();
                    pageSize = searchResponse.getResponses().get(0).getPageSize();
                    totalRecordNum = searchResponse.getResponses().get(0).getTotalRecNum();

                    for (WarrantListResponse data : searchResponse.getResponses().get(0).getData()) {
                        constituentAdapter.addQuote(String.valueOf(data.getStockId()), data, data.getLastUpdate());
                    }
                    constituentAdapter.notifyChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(fabQuoteRelatedWaitchOrientationButton)) {
            // Java evaluates arguments left to right, so the previous page is peeked before the
            // current page is popped from the back stack.
            getParentActivity().switchScreen(BackPageStack.peekPreviousPage(getParentActivity()), BackPageStack.popPage(getParentActivity()));
        }
    }
}
