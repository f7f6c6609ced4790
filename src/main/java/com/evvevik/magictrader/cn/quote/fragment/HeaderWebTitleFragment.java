/*
 * Shows the title bar above a web-based quote page and sets its text from the fragment arguments.
 * A fixed string resource is used for most page names. The "toprank" and "sector" pages instead
 * use the "desp" field of a JSON query string. For "sector" pages, registerReceivers then asks the
 * stock search service for the sector description, and onSectorDesp replaces the title with it.
 * Clicks on the back arrow or the title go back one page, while the more and search buttons push
 * the current page before switching screens. onCreateView must bind views before initTitle writes
 * the title, and the listener must be registered before the request is sent.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import com.evvevik.session5.Session;

import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.listener.SectorDespListener;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.manager.SearchCallbackRegistry;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.manager.StockSearchRequester;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.SectorDespResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.StockSearchListDataResponse;
import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.StockSearchResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderWebTitleFragment extends BaseFragment implements SectorDespListener {
    private Unbinder unbinder;
    @BindView(R.id.ivHeaderBackButton)
    ImageView ivHeaderBackButton;
    @BindView(R.id.tvHeaderTitle)
    TextView tvHeaderTitle;
    @BindView(R.id.ivHeaderMoreButton)
    ImageView ivHeaderMoreButton;
    @BindView(R.id.ivHeaderSearchButton)
    ImageView ivHeaderSearchButton;
    @BindView(R.id.fragmentHeaderQuote)
    RelativeLayout fragmentHeaderQuote;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself; the container
        // only supplies layout parameters for the root.
        View view = inflater.inflate(R.layout.fragment_header_web_title, container, false);
        // The binding is kept so onDestroyView() can release the view fields, and it must happen
        // before initTitle, which writes tvHeaderTitle.
        unbinder = ButterKnife.bind(this, view);

        initTitle();
        return view;
    }

    private void initTitle() {
        // With no arguments, or a page name not in the chain below, the title keeps whatever text
        // the layout gives it.
        if (getArguments() != null) {
            // The default "" means pageName is never null, so equals can be called on it directly.
            String pageName = getArguments().getString("QUOTE_WEBVIEW_BASE_PAGENAME", "");//pagename:          toprank / sectorranksetting / sectorrank / sector / ipo / bonds_detail / ah
            // For "toprank" the query string's "desp" becomes the title, and a malformed query has
            // its stack trace printed.
            if (pageName.equals("toprank")) {
                if (getArguments() != null) {
                    setTitleFromDesp(getArguments().getString("QUOTE_WEBVIEW_BASE_QUERYSTRING", ""));
                }
            } else if (pageName.equals("sectorranksetting")) {
                tvHeaderTitle.setText(R.string.title_sector_rank_setting);
            } else if (pageName.equals("sectorrank")) {
                tvHeaderTitle.setText(R.string.title_sector_rank);
            } else if (pageName.equals("sector")) {
                // For "sector" the "desp" value is only a first title, shown until the service
                // reply arrives; parse errors here are dropped without output.
                setTitleFromDespSilently(getArguments().getString("QUOTE_WEBVIEW_BASE_QUERYSTRING", ""));
                // The service's description is asked for in registerReceivers, once this fragment
                // listens for the reply.
            } else if (pageName.equals("ipo")) {
                tvHeaderTitle.setText(R.string.title_ipo);
            } else if (pageName.equals("bonds_detail")) {
                tvHeaderTitle.setText(R.string.title_bonds_detail);
            } else if (pageName.equals("ah")) {
                tvHeaderTitle.setText(R.string.title_ah);
            }


        }

    }



    //*****************************************************************************************
    //                                      METHODS
    //*****************************************************************************************

    private void setTitleFromDesp(String queryString) {
        // An empty query string leaves the title untouched and skips parsing.
        if (!EmptyChecks.isEmpty(queryString)) {
            try {
                JSONObject queryObj = new JSONObject(queryString);
                // getString throws when "desp" is missing, so a query of "{}" lands in the catch
                // and the title stays as it was, while {"desp":"Banks"} sets "Banks".
                String desp = queryObj.getString("desp");
                if (!EmptyChecks.isEmpty(desp)) {
                    tvHeaderTitle.setText(desp);
                }
            } catch (JSONException e) {
                // The exception is printed and the title is left as it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the stock search service for the description of the sector whose id the query string
     * carries under "sectorid"; the reply arrives in onSectorDesp. Without an id nothing is sent.
     */
    private void requestSectorDesp(String queryString) {
        try {
            JSONObject queryObj = new JSONObject(queryString);
            // org.json returns a number as its string form, so {"sectorid":12} and
            // {"sectorid":"12"} both give 12; a non-numeric id throws NumberFormatException and no
            // request goes out.
            int sectorId = Integer.parseInt(queryObj.getString("sectorid"));
            // The feed code is "HK_RT" only when the HKEX entry of the pending requests equals
            // STREAMING; a null entry or any other feed type gives "HK_DL".
            StockSearchRequester.getInstance().requestSectorDesp(String.valueOf(Session.getInstance().getBrokerId()),
                    Session.getInstance().getQuoteServiceUserId(),
                    Session.getInstance().getTgt(),
                    "", "", LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                    QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(Market.HKEX)) ? "HK_RT" : "HK_DL",
                    0, 1, sectorId);
        } catch (Exception e) {

        }
    }

    /**
     * Works like setTitleFromDesp, except every exception is caught and nothing is printed.
     */
    private void setTitleFromDespSilently(String queryString) {
        if (!EmptyChecks.isEmpty(queryString)) {
            try {
                JSONObject queryObj = new JSONObject(queryString);
                String desp = queryObj.getString("desp");
                if (!EmptyChecks.isEmpty(desp)) {
                    tvHeaderTitle.setText(desp);
                }
            } catch (Exception e) {

            }
        }
    }


    //*****************************************************************************************
    //                                      LIFE CYCLE
    //*****************************************************************************************

    @Override
    public void onResume() {
        // Adds nothing to the base class behaviour.
        super.onResume();
    }

    //*****************************************************************************************
    //                                      OVERRIDING
    //*****************************************************************************************
    @Override
    public FragmentId getFragmentId() {
        // Identifies this fragment as the detail quote header title.
        return FragmentId.DETAIL_QUOTE_HEADER_TITLE_FRAGMENT;
    }

    /**
     * This fragment has no children, so switches are ignored.
     */
    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle args) {

    }

    @Override
    public void registerReceivers() {
        // The registry keeps this fragment as a listener until unregisterReceivers removes it.
        SearchCallbackRegistry.getInstance().addSectorDespListener(this);
        // Asked only now: a reply that came before the listener was added would be lost.
        if (getArguments() != null && getArguments().getString("QUOTE_WEBVIEW_BASE_PAGENAME", "").equals("sector")) {
            requestSectorDesp(getArguments().getString("QUOTE_WEBVIEW_BASE_QUERYSTRING", ""));
        }
    }

    @Override
    public void unregisterReceivers() {
        // Must pair with registerReceivers, or the registry keeps a reference to this fragment
        // after it is gone.
        SearchCallbackRegistry.getInstance().removeSectorDespListener(this);
    }

    //*****************************************************************************************
    //                                      ON CREATE / BIND
    //*****************************************************************************************


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and click listeners; a second call throws
        // IllegalStateException.
        unbinder.unbind();
    }

    //*****************************************************************************************
    //                                      ON CLICKS
    //*****************************************************************************************

    @OnClick({R.id.ivHeaderBackButton, R.id.tvHeaderTitle, R.id.ivHeaderMoreButton, R.id.ivHeaderSearchButton})
    public void onViewClicked(View v) {
        // The back arrow and the title do the same thing: the previous page name is read with
        // peekPreviousPage, then popPage supplies that page's arguments for switchScreen.
        if (v.equals(ivHeaderBackButton) || v.equals(tvHeaderTitle)) {
            ScreenName previousPage = BackPageStack.peekPreviousPage(getParentActivity());
            Bundle previousArgs = BackPageStack.popPage(getParentActivity());
            getParentActivity().switchScreen(previousPage, previousArgs);
        } else if (v.equals(ivHeaderMoreButton)) {
            // pushCurrentPage records this page, and its result becomes the arguments of the
            // settings screen.
            getParentActivity().switchScreen(ScreenName.SETTING, BackPageStack.pushCurrentPage(getParentActivity()));
        } else if (v.equals(ivHeaderSearchButton)) {
            // Same push-then-switch sequence as the more button, but opening stock search.
            getParentActivity().switchScreen(ScreenName.STOCK_SEARCH, BackPageStack.pushCurrentPage(getParentActivity()));
        }
    }

    //*****************************************************************************************
    //                                      OVERRIDING
    //*****************************************************************************************
    @Override
    public void onSectorDesp(final StockSearchResponse<SectorDespResponse> result) {
        // The reply is handled through the inherited handler rather than directly on the calling
        // thread before the title view is touched.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Both the outer result and the first inner response must carry status 1; any
                // other status leaves the current title.
                if (result != null && result.getStatus() == 1) {

                    if (result.getResponses() != null && ((StockSearchListDataResponse) result.getResponses().get(0)).getStatus() == 1
                            && ((StockSearchListDataResponse) result.getResponses().get(0)).getData() != null &&
                            ((StockSearchListDataResponse) result.getResponses().get(0)).getData().size() > 0) {
                        // Only the first data entry of the first response is used, and its sector
                        // description replaces the "desp" title.
                        tvHeaderTitle.setText(((SectorDespResponse) ((StockSearchListDataResponse) result.getResponses().get(0)).getData().get(0)).getSectorDesp());

                    }
                }
            }
        });
    }


}
