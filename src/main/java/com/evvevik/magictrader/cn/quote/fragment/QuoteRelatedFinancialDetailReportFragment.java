/*
 * Shows one stock's live quote header above one of three fundamental reports (balance sheet,
 * profit and loss, financial ratios), chosen by tab and browsed year by year. Quote data comes one
 * of two ways, depending on the feed type AppState holds for the market: streaming through
 * CommandSender and ListenerHub under streamKey, or by request through RequestDispatcher with
 * results on EventBus. Report data is requested through FundamentalRequestSender and comes back
 * through the FundamentalDispatcher callbacks, which store it in the shared FundamentalAdapter.
 * Tab clicks, year buttons and callbacks all share reportIndex and yearIndex. registerReceivers
 * must run before replies arrive, and onCreateView must run first so market, stockNumber and the
 * broadcast receiver exist.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.dao.LastUpdateObject;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.fragment.QuoteDetailsFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.fundamental.data.callback.BalSheetCallback;
import com.evvevik.magictrader.cn.fundamental.data.callback.FinRatioCallback;
import com.evvevik.magictrader.cn.fundamental.data.callback.ProfitLossCallback;
import com.evvevik.magictrader.cn.fundamental.data.dispatch.FundamentalDispatcher;
import com.evvevik.magictrader.cn.fundamental.data.dispatch.FundamentalRequestSender;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.BalSheetResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FinRatioResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalListDataResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.FundamentalResponse;
import com.evvevik.magictrader.cn.fundamental.data.msg.response.ProfitLossResponse;
import com.evvevik.magictrader.cn.fundamental.data.constant.FundamentalType;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.cn.quote.adapter.FundamentalAdapter;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.QuoteUpdate;
import com.evvevik.feed.message.ReferenceDataPacket;
import com.evvevik.protocol.inbound.ByteReply;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.stream.listener.BalanceListener;
import com.evvevik.stream.listener.ChartListener;
import com.evvevik.stream.listener.LoginReplyListener;
import com.evvevik.stream.listener.message.ReplyListener;
import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ListenerHub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements several stream and report listener interfaces, so the same instance is registered
 * under several listener types in registerReceivers. Each network callback posts its work to the
 * inherited handler before touching views. The only exception is the ByteReply handler, which
 * clears the price fields right away.
 */
public class QuoteRelatedFinancialDetailReportFragment extends BaseFragment implements View.OnClickListener, OnTradeListener, LoginReplyListener, ReplyListener, BalanceListener, ChartListener, BalSheetCallback, FinRatioCallback, ProfitLossCallback {

    @BindView(R.id.tvQuoteRelatedFinancialReportFinYear) TextView tvQuoteRelatedFinancialReportFinYear;
    @BindView(R.id.tvQuoteRelatedFinancialReportSymbol) TextView tvQuoteRelatedFinancialReportSymbol;
    @BindView(R.id.ibQuoteRelatedFinancialReportDetailNext) ImageButton ibQuoteRelatedFinancialReportDetailNext;
    @BindView(R.id.ibQuoteRelatedFinancialReportDetailLast) ImageButton ibQuoteRelatedFinancialReportDetailLast;
    @BindView(R.id.ibQuoteRelatedFinancialReportFinYearNext) ImageButton ibQuoteRelatedFinancialReportFinYearNext;
    @BindView(R.id.ibQuoteRelatedFinancialReportFinYearLast) ImageButton ibQuoteRelatedFinancialReportFinYearLast;
    @BindView(R.id.tvQuoteRelatedFinancialReportLast) AutoResizeTextView tvQuoteRelatedFinancialReportLast;
    @BindView(R.id.tvQuoteRelatedFinancialReportChange) AutoResizeTextView tvQuoteRelatedFinancialReportChange;
    @BindView(R.id.tvQuoteRelatedFinancialReportPctChange) AutoResizeTextView tvQuoteRelatedFinancialReportPctChange;
    @BindView(R.id.tvQuoteRelatedFinancialReportStockName) AutoResizeTextView tvQuoteRelatedFinancialReportStockName;
    @BindView(R.id.flFundamentalDisclaimer) FrameLayout flFundamentalDisclaimer;
    @BindView(R.id.tvQuoteRelatedFinancialReportFinRatioTitle) AutoResizeTextView tvQuoteRelatedFinancialReportFinRatioTitle;
    @BindView(R.id.tvQuoteRelatedFinancialReportBalSheetTitle) AutoResizeTextView tvQuoteRelatedFinancialReportBalSheetTitle;
    @BindView(R.id.vQuoteRelatedFinancialReportBalSheetIndicator) View vQuoteRelatedFinancialReportBalSheetIndicator;
    @BindView(R.id.vQuoteRelatedFinancialReportFinRatioIndicator) View vQuoteRelatedFinancialReportFinRatioIndicator;
    @BindView(R.id.lvQuoteRelatedFinancialReportDetail) ListView lvQuoteRelatedFinancialReportDetail;
    @BindView(R.id.tvQuoteRelatedFinancialReportFinYearTitle) TextView tvQuoteRelatedFinancialReportFinYearTitle;
    @BindView(R.id.tvQuoteRelatedFinancialReportPeriod) TextView tvQuoteRelatedFinancialReportPeriod;
    @BindView(R.id.tvQuoteRelatedFinancialReportPeriodLabel) TextView tvQuoteRelatedFinancialReportPeriodLabel;
    @BindView(R.id.llQuoteRelatedFinancialReportBalSheetTitle) LinearLayout llQuoteRelatedFinancialReportBalSheetTitle;
    @BindView(R.id.llQuoteRelatedFinancialReportFinRatioTitle) LinearLayout llQuoteRelatedFinancialReportFinRatioTitle;
    @BindView(R.id.tvQuoteRelatedFinancialReportPlTitle) AutoResizeTextView tvQuoteRelatedFinancialReportPlTitle;
    @BindView(R.id.llQuoteRelatedFinancialReportPlTitle) LinearLayout llQuoteRelatedFinancialReportPlTitle;
    @BindView(R.id.vQuoteRelatedFinancialReportPlIndicator) View vQuoteRelatedFinancialReportPlIndicator;

    /**
     * Created once per view in setupAdapter. The tab index, year position, header, label list and
     * the three data lists are all pushed into it, and the ListView draws from it.
     */
    private FundamentalAdapter fundamentalAdapter;
    /**
     * Read from the fragment arguments in onCreateView. It is the key into AppState's
     * pending-request map that decides streaming versus request mode, and it picks the last-update
     * timestamp in onEvent.
     */
    private Market market;
    /**
     * Compared as a string against report stock ids and quote stock codes. The streaming paths
     * also parse it with Integer.valueOf, so there it must be a decimal integer string.
     */
    private String stockNumber;
    /**
     * Built in onCreateView and registered with LocalBroadcastManager only in registerReceivers,
     * so it must exist before that call.
     */
    private BroadcastReceiver updateReceiver;
    private IntentFilter updateFilter;
    /**
     * Looked up by id in onCreateView and written only by updateLastUpdate.
     */
    private AutoResizeTextView lastUpdateText;
    /**
     * The newest streaming QuoteUpdate and AmountUpdate for this stock. updateChange needs both to
     * be non-null before it shows anything.
     */
    private QuoteUpdate quoteUpdate;
    private AmountUpdate amountUpdate;
    private LinearLayout infoPanel;

    /**
     * -1 means no tab is selected yet. 0 is the balance sheet, 1 is profit and loss and 2 is
     * financial ratios, matching the cases in selectReport, getTabTitle, onClick and the three
     * callbacks.
     */
    private int reportIndex = -1 ;
    /**
     * Index into the selected report's data list. selectReport resets it to 0, and the previous
     * and next buttons keep it between 0 and size minus 1.
     */
    private int yearIndex = 0;
    /**
     * Chooses the S or Other label list in selectReport. Once data arrives, the callbacks choose
     * again using the type field of the first data entry.
     */
    private String stockType = "S";
    private Unbinder unbinder;
    /**
     * Stays -1 until registerReceivers replaces it. The same value is used as the ListenerHub key
     * and as the key passed to every CommandSender call, so register, subscribe and unsubscribe
     * all agree.
     */
    private byte streamKey =-1;

    /**
     * Period codes sent unchanged with every non-streaming quote request in loadData. These lists
     * are static, so all instances share them; they are filled once when the class loads and
     * nothing shown changes them later.
     */
    private static final ArrayList<String> periodCodes = new ArrayList<>();

    /**
     * Six label lists, one for each report and stock-type pair. Each is handed to the adapter
     * whole through setLabelResIds, in the order it was filled below.
     */
    private static final ArrayList<Integer> finRatioLabelsS = new ArrayList<>();
    private static final ArrayList<Integer> finRatioLabelsOther = new ArrayList<>();
    private static final ArrayList<Integer> profitLossLabelsS = new ArrayList<>();
    private static final ArrayList<Integer> profitLossLabelsOther = new ArrayList<>();
    private static final ArrayList<Integer> balSheetLabelsS = new ArrayList<>();
    private static final ArrayList<Integer> balSheetLabelsOther = new ArrayList<>();

    static {
        periodCodes.add("A1");
        periodCodes.add("Q3");
        periodCodes.add("Q11");
        periodCodes.add("Q12");

        // 19 label ids for financial ratios when the type is S.
        finRatioLabelsS.add(R.string.bJ);
        finRatioLabelsS.add(R.string.ce);
        finRatioLabelsS.add(R.string.ca);
        finRatioLabelsS.add(R.string.cl);
        finRatioLabelsS.add(R.string.ck);
        finRatioLabelsS.add(R.string.cg);
        finRatioLabelsS.add(R.string.cf);
        finRatioLabelsS.add(R.string.ch);
        finRatioLabelsS.add(R.string.cc);
        finRatioLabelsS.add(R.string.cd);
        finRatioLabelsS.add(R.string.cb);
        finRatioLabelsS.add(R.string.bU);
        finRatioLabelsS.add(R.string.bN);
        finRatioLabelsS.add(R.string.bO);
        finRatioLabelsS.add(R.string.bP);
        finRatioLabelsS.add(R.string.bQ);
        finRatioLabelsS.add(R.string.bR);
        finRatioLabelsS.add(R.string.bS);
        finRatioLabelsS.add(R.string.bT);


        // 22 label ids for financial ratios for any other type. Some ids also appear in the S
        // list, in a different order.
        finRatioLabelsOther.add(R.string.bH);
        finRatioLabelsOther.add(R.string.bI);
        finRatioLabelsOther.add(R.string.cg);
        finRatioLabelsOther.add(R.string.cf);
        finRatioLabelsOther.add(R.string.ch);
        finRatioLabelsOther.add(R.string.bN);
        finRatioLabelsOther.add(R.string.bO);
        finRatioLabelsOther.add(R.string.bP);
        finRatioLabelsOther.add(R.string.bQ);
        finRatioLabelsOther.add(R.string.bR);
        finRatioLabelsOther.add(R.string.bS);
        finRatioLabelsOther.add(R.string.bT);
        finRatioLabelsOther.add(R.string.bV);
        finRatioLabelsOther.add(R.string.bW);
        finRatioLabelsOther.add(R.string.bX);
        finRatioLabelsOther.add(R.string.bZ);
        finRatioLabelsOther.add(R.string.bK);
        finRatioLabelsOther.add(R.string.bM);
        finRatioLabelsOther.add(R.string.cj);
        finRatioLabelsOther.add(R.string.ci);
        finRatioLabelsOther.add(R.string.bY);
        finRatioLabelsOther.add(R.string.bL);

        // 16 label ids for profit and loss when the type is S.
        profitLossLabelsS.add(R.string.cw);
        profitLossLabelsS.add(R.string.cL);
        profitLossLabelsS.add(R.string.cG);
        profitLossLabelsS.add(R.string.cE);
        profitLossLabelsS.add(R.string.ct);
        profitLossLabelsS.add(R.string.cI);
        profitLossLabelsS.add(R.string.cJ);
        profitLossLabelsS.add(R.string.cA);
        profitLossLabelsS.add(R.string.cC);
        profitLossLabelsS.add(R.string.cx);
        profitLossLabelsS.add(R.string.cz);
        profitLossLabelsS.add(R.string.cy);
        profitLossLabelsS.add(R.string.cK);
        profitLossLabelsS.add(R.string.cM);
        profitLossLabelsS.add(R.string.cD);
        profitLossLabelsS.add(R.string.cu);

        // 15 label ids for profit and loss for any other type.
        profitLossLabelsOther.add(R.string.cw);
        profitLossLabelsOther.add(R.string.cF);
        profitLossLabelsOther.add(R.string.cG);
        profitLossLabelsOther.add(R.string.cE);
        profitLossLabelsOther.add(R.string.ct);
        profitLossLabelsOther.add(R.string.cI);
        profitLossLabelsOther.add(R.string.cJ);
        profitLossLabelsOther.add(R.string.cA);
        profitLossLabelsOther.add(R.string.cC);
        profitLossLabelsOther.add(R.string.cs);
        profitLossLabelsOther.add(R.string.cB);
        profitLossLabelsOther.add(R.string.cH);
        profitLossLabelsOther.add(R.string.cK);
        profitLossLabelsOther.add(R.string.cv);
        profitLossLabelsOther.add(R.string.cu);


        // 17 label ids for the balance sheet when the type is S. The first ten and the last match
        // the Other list; the entries between them differ.
        balSheetLabelsS.add(R.string.bk);
        balSheetLabelsS.add(R.string.bp);
        balSheetLabelsS.add(R.string.br);
        balSheetLabelsS.add(R.string.bl);
        balSheetLabelsS.add(R.string.bw);
        balSheetLabelsS.add(R.string.bD);
        balSheetLabelsS.add(R.string.bm);
        balSheetLabelsS.add(R.string.bA);
        balSheetLabelsS.add(R.string.bz);
        balSheetLabelsS.add(R.string.bB);
        balSheetLabelsS.add(R.string.bv);
        balSheetLabelsS.add(R.string.bq);
        balSheetLabelsS.add(R.string.bj);
        balSheetLabelsS.add(R.string.bC);
        balSheetLabelsS.add(R.string.bE);
        balSheetLabelsS.add(R.string.by);
        balSheetLabelsS.add(R.string.bi);

        // 17 label ids for the balance sheet for any other type.
        balSheetLabelsOther.add(R.string.bk);
        balSheetLabelsOther.add(R.string.bp);
        balSheetLabelsOther.add(R.string.br);
        balSheetLabelsOther.add(R.string.bl);
        balSheetLabelsOther.add(R.string.bw);
        balSheetLabelsOther.add(R.string.bD);
        balSheetLabelsOther.add(R.string.bm);
        balSheetLabelsOther.add(R.string.bA);
        balSheetLabelsOther.add(R.string.bz);
        balSheetLabelsOther.add(R.string.bB);
        balSheetLabelsOther.add(R.string.bu);
        balSheetLabelsOther.add(R.string.bo);
        balSheetLabelsOther.add(R.string.bx);
        balSheetLabelsOther.add(R.string.bs);
        balSheetLabelsOther.add(R.string.bt);
        balSheetLabelsOther.add(R.string.bn);
        balSheetLabelsOther.add(R.string.bi);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ae, container, false);
        // Binding must happen before the next three calls, because each of them uses a bound view.
        unbinder = ButterKnife.bind(this, view);
        addDisclaimerFragment();
        bindTitleClicks();
        setupAdapter();

        // These two views are found by hand, not through ButterKnife. If the info panel setting is
        // off, infoPanel is hidden; the same setting decides which child fragment
        // addDisclaimerFragment places.
        infoPanel = (LinearLayout) view.findViewById(R.id.dd);
        lastUpdateText = (AutoResizeTextView) view.findViewById(R.id.hl);

        if (!AppSettings.getInstance().isInfoPanelEnabled()) {
            infoPanel.setVisibility(View.GONE);
        }

        // Posting to the view's queue delays setting the title texts until the view is attached
        // and the main loop reaches this message, which happens after onCreateView returns.
        llQuoteRelatedFinancialReportFinRatioTitle.post(new Runnable() {
            @Override
            public void run() {
                bindTitles();
            }
        });
        ibQuoteRelatedFinancialReportFinYearLast.setOnClickListener(this);
        ibQuoteRelatedFinancialReportFinYearNext.setOnClickListener(this);
        ibQuoteRelatedFinancialReportDetailLast.setOnClickListener(this);
        ibQuoteRelatedFinancialReportDetailNext.setOnClickListener(this);
        // market and stockNumber are set only when arguments exist. Without arguments, market
        // stays null and stockNumber stays null, and every later mode check looks up a null
        // market.
        if (getArguments() != null) {
            market = (Market)getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            stockNumber = getArguments().getString("DETAILSQUOTE_NUM", "");
        }
        updateFilter = new IntentFilter();
        updateFilter.addAction("RECONNECT_SUCCESS");
        // After a reconnect broadcast, the data is reloaded only in streaming mode, so a new
        // stock-info request goes out on the restored connection. In request mode the broadcast is
        // ignored.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("RECONNECT_SUCCESS")){
                    if(AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING)
                        loadData();
                }
            }
        };
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Quote data is reloaded every time the fragment resumes, not only the first time.
        loadData();
        // A page index in the arguments opens that tab once. Removing the key afterwards stops a
        // later resume from switching back to it and sending the report request again.
        if(getArguments().getInt("DETAILSQUOTE_RELATED_FIN_REPORT_PAGE", -1) > -1){
            selectReport(getArguments().getInt("DETAILSQUOTE_RELATED_FIN_REPORT_PAGE"));
            getArguments().remove("DETAILSQUOTE_RELATED_FIN_REPORT_PAGE");
        }
    }
    /**
     * Switches to a report tab and asks the server for its data. The old tab's indicator and title
     * go back to attrs H and J, the new tab gets G and I, and the year starts again at the first
     * entry. Example: tapping profit and loss while the balance sheet is open resets the balance
     * sheet styles, sets reportIndex to 1 and yearIndex to 0, gives the adapter profit-and-loss
     * labels, and sends a PROFIT_LOSS request. onProfitLoss fills in the data later.
     */
    private void selectReport(int position){
        // On the first selection reportIndex is still -1, so no tab needs its styles reset.
        if(reportIndex > -1){
            switch (reportIndex){
                case 0:
                    ViewStyler.setBackgroundColorRes(vQuoteRelatedFinancialReportBalSheetIndicator, (BaseActivity) getActivity(), R.attr.H);
                    ViewStyler.setBackgroundColorRes(tvQuoteRelatedFinancialReportBalSheetTitle, (BaseActivity) getActivity(), R.attr.J);
                    break;
                case 1:
                    ViewStyler.setBackgroundColorRes(vQuoteRelatedFinancialReportPlIndicator, (BaseActivity) getActivity(), R.attr.H);
                    ViewStyler.setBackgroundColorRes(tvQuoteRelatedFinancialReportPlTitle, (BaseActivity) getActivity(), R.attr.J);
                    break;
                case 2:
                    ViewStyler.setBackgroundColorRes(vQuoteRelatedFinancialReportFinRatioIndicator, (BaseActivity) getActivity(), R.attr.H);
                    ViewStyler.setBackgroundColorRes(tvQuoteRelatedFinancialReportFinRatioTitle, (BaseActivity) getActivity(), R.attr.J);
                    break;
                default:
                    break;
            }
        }

        reportIndex = position;
        yearIndex = 0;

        // The adapter is updated before the request goes out, so the list shows the new tab's
        // header and labels right away, even before its data arrives.
        fundamentalAdapter.setPosition(yearIndex);
        fundamentalAdapter.setTabIndex(position);
        fundamentalAdapter.setHeader(getTabTitle());

        switch (reportIndex){
            case 0:
                ViewStyler.setBackgroundColorRes(vQuoteRelatedFinancialReportBalSheetIndicator, (BaseActivity) getActivity(), R.attr.G);
                ViewStyler.setBackgroundColorRes(tvQuoteRelatedFinancialReportBalSheetTitle, (BaseActivity) getActivity(), R.attr.I);
                if(stockType.equals("S")){
                    fundamentalAdapter.setLabelResIds(balSheetLabelsS);
                }else {
                    fundamentalAdapter.setLabelResIds(balSheetLabelsOther);
                }
                // The loading indicator stays on until the matching callback calls hideLoading. If
                // sending fails, the catch below hides it, because the request never went out.
                getParentActivity().showLoading();

                try {
                    // The request carries the broker id as a string, the quote-service user id,
                    // the session's tgt, the report type, the language code and the stock number.
                    // The last three arguments are always null here.
                    FundamentalRequestSender.getInstance().sendSingleRequest(
                            String.valueOf(Session.getInstance().getBrokerId()),
                            Session.getInstance().getQuoteServiceUserId(),
                            Session.getInstance().getTgt(),
                            FundamentalType.BAL_SHEET,
                            LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                            stockNumber,null,null,null);
                } catch (AppException e) {
                    e.printStackTrace();
                    getParentActivity().hideLoading();
                }
                break;
            case 1:
                // Same steps as the balance sheet case: style the tab, pick labels, show loading
                // and request PROFIT_LOSS.
                ViewStyler.setBackgroundColorRes(vQuoteRelatedFinancialReportPlIndicator, (BaseActivity) getActivity(), R.attr.G);
                ViewStyler.setBackgroundColorRes(tvQuoteRelatedFinancialReportPlTitle, (BaseActivity) getActivity(), R.attr.I);
                if(stockType.equals("S")){
                    fundamentalAdapter.setLabelResIds(profitLossLabelsS);
                }else {
                    fundamentalAdapter.setLabelResIds(profitLossLabelsOther);
                }
                getParentActivity().showLoading();
                try {
                    FundamentalRequestSender.getInstance().sendSingleRequest(
                            String.valueOf(Session.getInstance().getBrokerId()),
                            Session.getInstance().getQuoteServiceUserId(),
                            Session.getInstance().getTgt(),
                            FundamentalType.PROFIT_LOSS,
                            LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                            stockNumber,null,null,null);
                } catch (AppException e) {
                    e.printStackTrace();
                    getParentActivity().hideLoading();
                }
                break;
            case 2:
                // Same steps for the ratios tab, with a FIN_RATIO request whose reply goes to
                // onFinRatio.
                ViewStyler.setBackgroundColorRes(vQuoteRelatedFinancialReportFinRatioIndicator, (BaseActivity) getActivity(), R.attr.G);
                ViewStyler.setBackgroundColorRes(tvQuoteRelatedFinancialReportFinRatioTitle, (BaseActivity) getActivity(), R.attr.I);
                if(stockType.equals("S")){
                    fundamentalAdapter.setLabelResIds(finRatioLabelsS);
                }else {
                    fundamentalAdapter.setLabelResIds(finRatioLabelsOther);
                }
                getParentActivity().showLoading();
                try {
                    FundamentalRequestSender.getInstance().sendSingleRequest(
                            String.valueOf(Session.getInstance().getBrokerId()),
                            Session.getInstance().getQuoteServiceUserId(),
                            Session.getInstance().getTgt(),
                            FundamentalType.FIN_RATIO,
                            LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                            stockNumber,null,null,null);
                } catch (AppException e) {
                    e.printStackTrace();
                    getParentActivity().hideLoading();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Fills the frame flFundamentalDisclaimer with one child fragment. With the info panel setting
     * on, it is a QuoteDetailsFragment; otherwise it is a QuoteDisclaimerFragment marked as
     * fundamental-visible. Both are built with this fragment's own arguments. Only the one that is
     * placed gets used.
     */
    private void addDisclaimerFragment() {
        FragmentTransaction fragmentManager = getChildFragmentManager().beginTransaction();
        QuoteDisclaimerFragment quoteDisclaimerFragment = new QuoteDisclaimerFragment();
        quoteDisclaimerFragment.setArguments(getArguments());
        quoteDisclaimerFragment.setFundamentalVisible(true);

        QuoteDetailsFragment quoteDetailsFragment = new QuoteDetailsFragment();
        quoteDetailsFragment.setArguments(getArguments());

        // replace takes out whatever is already in the frame, and each fragment is tagged with its
        // class name.
        if(AppSettings.getInstance().isInfoPanelEnabled())
            fragmentManager.replace(flFundamentalDisclaimer.getId(), quoteDetailsFragment, QuoteDetailsFragment.class.getName());
        else
            fragmentManager.replace(flFundamentalDisclaimer.getId(), quoteDisclaimerFragment, QuoteDisclaimerFragment.class.getName());
        // commit schedules the transaction; it does not run it right away, so the child fragment
        // is attached later.
        fragmentManager.commit();
    }

    /**
     * Sets the fixed texts of the three tab titles and the period and year labels. It runs from
     * the posted Runnable in onCreateView.
     */
    private void bindTitles(){
        tvQuoteRelatedFinancialReportBalSheetTitle.setText(R.string.bh);
        tvQuoteRelatedFinancialReportPlTitle.setText(R.string.cr);
        tvQuoteRelatedFinancialReportFinRatioTitle.setText(R.string.bG);
        tvQuoteRelatedFinancialReportPeriodLabel.setText(R.string.cq);
        tvQuoteRelatedFinancialReportFinYearTitle.setText(R.string.cm);
        tvQuoteRelatedFinancialReportPeriod.setText(R.string.bf);
    }

    private void bindTitleClicks(){
        llQuoteRelatedFinancialReportBalSheetTitle.setOnClickListener(this);
        llQuoteRelatedFinancialReportPlTitle.setOnClickListener(this);
        llQuoteRelatedFinancialReportFinRatioTitle.setOnClickListener(this);
    }

    /**
     * getParentActivity is the adapter's context. The ListView is detached from this adapter again
     * in onDestroyView.
     */
    private void setupAdapter(){
        fundamentalAdapter = new FundamentalAdapter(getParentActivity());
        lvQuoteRelatedFinancialReportDetail.setAdapter(fundamentalAdapter);
    }

    /**
     * Gives the header text for the tab in reportIndex, using the same string ids as bindTitles.
     * Any other index, including -1, gives an empty header.
     */
    private String getTabTitle(){
        switch (reportIndex){
            case 0:
                return getResources().getString(R.string.bh);
            case 1:
                return getResources().getString(R.string.cr);
            case 2:
                return getResources().getString(R.string.bG);
            default:
                return "";
        }
    }
    /**
     * Asks for the stock's quote by the mode stored for the market. In streaming mode it sends a
     * stock-info command under streamKey, and the ReferenceDataPacket handler then subscribes to
     * quote and amount updates. In any other mode it sends one request through RequestDispatcher;
     * this fragment is on EventBus in that mode, and onEvent handles the quote update.
     */
    private void loadData(){
        if(AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING){
            try {
                // Integer.valueOf(stockNumber) throws NumberFormatException for a non-numeric
                // code. Neither catch below handles that. A lost connection calls
                // reconnectStreaming, and the RECONNECT_SUCCESS broadcast then calls loadData
                // again.
                CommandSender.getInstance().requestStockInfo((byte) 2, streamKey, LanguageMapper.getInstance().toServerId(AppSettings.getInstance().getLanguage()), Integer.valueOf(stockNumber).intValue(), 1);
            } catch (ConnectionNotExistException e) {
                e.printStackTrace();
                reconnectStreaming();
            } catch (AppException e) {
                e.printStackTrace();
            }

        }else{

            // The request takes a list of codes; here it holds only this stock.
            ArrayList<String> codes = new ArrayList<>();
            codes.add(stockNumber);

            // Calling equals on the constant handles a null mapping for the market and gives
            // false.
            boolean isBMPEnabled = QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(market));

            try {
                // The BMP form sends the broker id and language with the flag true and no user id
                // or tgt. The other form adds the quote-service user id and tgt and passes false
                // after the period codes. Both send the exchange code converted from market.
                if (isBMPEnabled) {
                    RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(),
                            LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                            true, codes, periodCodes, MarketCodeConverter.getInstance().toExchangeCode(market));
                } else {
                    RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(),
                            Session.getInstance().getQuoteServiceUserId(), Session.getInstance().getTgt(),
                            LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                            codes, periodCodes, false,
                            MarketCodeConverter.getInstance().toExchangeCode(market));
                }
            } catch (LibraryNotLoadedException e) {
                e.printStackTrace();
            } catch (AppException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the header from a full StockQuote. A last price of -1 or below shows blank, and a NaN
     * change or percent change shows blank. The percent change is wrapped in parentheses.
     */
    private void updateQuoteHeader(StockQuote quote) {
        tvQuoteRelatedFinancialReportSymbol.setText(quote.getSymbol());
        tvQuoteRelatedFinancialReportStockName.setFittedText(quote.getName());

        tvQuoteRelatedFinancialReportLast.setFittedText(quote.getLast() > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(quote.getLast())) : "");

        tvQuoteRelatedFinancialReportChange.setFittedText(!Float.isNaN(quote.getChange()) ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE_CHANGE, String.valueOf(quote.getChange())) : "");

        tvQuoteRelatedFinancialReportPctChange.setFittedText(!Float.isNaN(quote.getPctChange()) ? "(" + NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(quote.getPctChange())) + ")" : "");

        // The three price views take one colour from the sign of the change: attr cC above zero,
        // cA below zero and cB at exactly zero. Example: a change of -0.3 uses cA on all three. A
        // NaN change leaves the colours they already had.
        if (!Float.isNaN(quote.getChange())) {
            int changeColor;
            if (quote.getChange() > 0) {
                changeColor = R.attr.cC;
            } else if (quote.getChange() < 0) {
                changeColor = R.attr.cA;
            } else {
                changeColor = R.attr.cB;
            }

            ViewStyler.setTextStyle(tvQuoteRelatedFinancialReportLast, getParentActivity(), changeColor);
            ViewStyler.setTextStyle(tvQuoteRelatedFinancialReportChange, getParentActivity(), changeColor);
            ViewStyler.setTextStyle(tvQuoteRelatedFinancialReportPctChange, getParentActivity(), changeColor);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached before unbinding, so the ListView stops referring to it.
        lvQuoteRelatedFinancialReportDetail.setAdapter(null);
        unbinder.unbind();
        // In streaming mode, the quote and amount subscriptions made in the ReferenceDataPacket
        // handler are cancelled here, using the same streamKey.
        if(AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING)
            unsubscribe();
    }

    /**
     * Handles every click in the fragment. The three title layouts choose tabs. Each previous or
     * next pair (the year buttons and the detail buttons) does the same thing: it moves yearIndex
     * through the selected report's list and tells the adapter the new position.
     */
    @Override
    public void onClick(View view) {
        if(view.equals(llQuoteRelatedFinancialReportBalSheetTitle)){
            selectReport(0);
        }else if(view.equals(llQuoteRelatedFinancialReportPlTitle)){
            selectReport(1);
        }else if(view.equals(llQuoteRelatedFinancialReportFinRatioTitle)){
            selectReport(2);
        }else if(view.equals(ibQuoteRelatedFinancialReportFinYearLast) || view.equals(ibQuoteRelatedFinancialReportDetailLast)){
            getParentActivity().showLoading();
            try {
                yearIndex = yearIndex > 0 ? yearIndex - 1 : yearIndex;
                switch (reportIndex) {
                    case 0:
                        tvQuoteRelatedFinancialReportFinYear.setText((fundamentalAdapter.getBalSheetList().get(yearIndex)).getYearend());
                        break;
                    case 1:
                        tvQuoteRelatedFinancialReportFinYear.setText((fundamentalAdapter.getProfitLossList().get(yearIndex)).getYearend());
                        break;
                    case 2:
                        tvQuoteRelatedFinancialReportFinYear.setText((fundamentalAdapter.getFinRatioList().get(yearIndex)).getYearend());
                        break;
                    default:
                        break;
                }
                fundamentalAdapter.setPosition(yearIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The loading indicator only wraps the work on this thread here. No network request is
            // made.
            getParentActivity().hideLoading();
        }else if(view.equals(ibQuoteRelatedFinancialReportFinYearNext) || view.equals(ibQuoteRelatedFinancialReportDetailNext)){
            getParentActivity().showLoading();
            try {
                switch (reportIndex) {
                    case 0:
                        // Next stops at the last entry. Example: with 3 years and yearIndex 2, 2 <
                        // 2 is false, so yearIndex stays 2. With yearIndex 1 it becomes 2.
                        yearIndex = yearIndex < fundamentalAdapter.getBalSheetList().size() - 1 ? yearIndex + 1 : yearIndex;
                        tvQuoteRelatedFinancialReportFinYear.setText((fundamentalAdapter.getBalSheetList().get(yearIndex)).getYearend());
                        break;
                    case 1:
                        yearIndex = yearIndex < fundamentalAdapter.getProfitLossList().size() - 1 ? yearIndex + 1 : yearIndex;
                        tvQuoteRelatedFinancialReportFinYear.setText((fundamentalAdapter.getProfitLossList().get(yearIndex)).getYearend());
                        break;
                    case 2:
                        yearIndex = yearIndex < fundamentalAdapter.getFinRatioList().size() - 1 ? yearIndex + 1 : yearIndex;
                        tvQuoteRelatedFinancialReportFinYear.setText((fundamentalAdapter.getFinRatioList().get(yearIndex)).getYearend());
                        break;
                    default:
                        break;
                }
                fundamentalAdapter.setPosition(yearIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            getParentActivity().hideLoading();
        }

    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {

    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.QUOTE_RELATED_FINANCIAL_REPORT_DETAIL_FRAGMENT;
    }

    /**
     * Connects the fragment to its data sources, picked by the market's current feed mode.
     * Streaming registers this instance under streamKey as four listener types; other modes
     * register it on EventBus. In both modes it also registers the three report callbacks and the
     * local reconnect receiver.
     */
    @Override
    public void registerReceivers() {
        // Fall back to the default stream key when none has been assigned yet
        if(streamKey == -1)
            streamKey = 16;
        // In streaming mode, all four listeners are added under the same key, and
        // unregisterReceivers removes them with that key.
        if(AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING){
            ListenerHub.getInstance().addListener(Byte.valueOf(streamKey), (ReplyListener) this);
            ListenerHub.getInstance().addListener(Byte.valueOf(streamKey), (BalanceListener) this);
            ListenerHub.getInstance().addListener(Byte.valueOf(streamKey), (ChartListener) this);
            ListenerHub.getInstance().addListener(Byte.valueOf(streamKey), (LoginReplyListener) this);
        }else{
            EventBus.getInstance().addListener(this);
        }
        // The report callbacks are registered in both modes, because report data always comes
        // through FundamentalDispatcher.
        FundamentalDispatcher.getInstance().addListener((BalSheetCallback) this);
        FundamentalDispatcher.getInstance().addListener((FinRatioCallback) this);
        FundamentalDispatcher.getInstance().addListener((ProfitLossCallback) this);
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(updateReceiver, updateFilter);
    }

    /**
     * Undoes registerReceivers. The feed mode is read again from AppState, so it must still match
     * the mode used when registering, or this removes a different set of listeners than the one
     * added.
     */
    @Override
    public void unregisterReceivers() {
        if(AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING){
            ListenerHub.getInstance().removeReplyListener(streamKey);
            ListenerHub.getInstance().removeBalanceListener(streamKey);
            ListenerHub.getInstance().removeChartListener(Byte.valueOf(streamKey));
            ListenerHub.getInstance().removeLoginReplyListener(streamKey);
        }else{
            EventBus.getInstance().removeListener(this);
        }
        FundamentalDispatcher.getInstance().removeListener((BalSheetCallback) this);
        FundamentalDispatcher.getInstance().removeListener((FinRatioCallback) this);
        FundamentalDispatcher.getInstance().removeListener((ProfitLossCallback) this);
        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(updateReceiver);
    }

    /**
     * Handles a request-mode quote update. Only the first quote in the update is checked, so the
     * update must hold at least one quote. If its stock code matches, two local broadcasts go out
     * and the header is refreshed.
     */
    @Override
    public void onEvent(final com.evvevik.quote.xml.QuoteUpdate update) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                ArrayList<StockQuote> quotes = update.getQuotes();
                if (quotes.get(0).getStockCode().equals(stockNumber)) {
                    Intent intent = new Intent();
                    // The broadcast carries the quote count when the update has user info, and the
                    // last-update timestamp for the market's region. Markets not listed in the
                    // switch get no timestamp extra.
                    intent.setAction("SNAPSHOT_QUOTE_USER_INFO");
                    if (update.getUserInfo() != null)
                        intent.putExtra("QUOTE_COUNT", update.getUserInfo().getQuoteCount());

                    switch (market){
                        case SH_A:
                            case SZ_A:
                            case SH_N_CONNECT:
                            case SZ_N_CONNECT:
                            intent.putExtra("LAST_UPDTAE", update.getChinaLastUpdate());
                            break;
                        case HKEX:
                            intent.putExtra("LAST_UPDTAE", update.getHkexLastUpdate());
                            break;
                        case USEX:
                            intent.putExtra("LAST_UPDTAE", update.getUsLastUpdate());
                            break;
                    }

                    LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);

                    // The second broadcast sends a LastUpdateObject tagged with the market and the
                    // STOCK data type. For the listed markets, its code is set again to the
                    // regional timestamp, which replaces the quote code set first.
                    Intent intentLastUpdate = new Intent();
                    intentLastUpdate.setAction("QUOTE_LAST_UPDATE");
                    LastUpdateObject lastUpdateObject = new LastUpdateObject();
                    lastUpdateObject.setCode(quotes.get(0).getCode());
                    lastUpdateObject.setMarket(market);
                    lastUpdateObject.setDataType(LastUpdateObject.DataType.STOCK);
                    switch (market){
                        case SH_A:
                            case SZ_A:
                            case SH_N_CONNECT:
                            case SZ_N_CONNECT:
                            lastUpdateObject.setCode(update.getChinaLastUpdate());
                            break;
                        case HKEX:
                            lastUpdateObject.setCode(update.getHkexLastUpdate());
                            break;
                        case USEX:
                            lastUpdateObject.setCode(update.getUsLastUpdate());
                            break;
                    }

                    intentLastUpdate.putExtra("LAST_UPDATE_OBJECT", lastUpdateObject);
                    LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intentLastUpdate);

                    // Refreshed last, after both broadcasts have been sent.
                    updateQuoteHeader(quotes.get(0));
                }
            }
        });
    }

    @Override
    public void onMessage(final ReferenceDataPacket message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int stockCode = Integer.valueOf(stockNumber);

                if (message.getNames().containsKey(stockCode)) {
                    tvQuoteRelatedFinancialReportSymbol.setText(stockNumber);
                    tvQuoteRelatedFinancialReportStockName.setFittedText(message.getNames().get(stockCode));
                    try {
                        CommandSender.getInstance().subscribeQuote((byte) 2, streamKey, stockCode);
                        CommandSender.getInstance().subscribeAmount((byte) 2, streamKey, stockCode);
                    } catch (ConnectionNotExistException e) {
                        e.printStackTrace();
                        reconnectStreaming();
                    }
                }
            }
        });

    }

    @Override
    public void onMessage(final AmountUpdate message) {
        // The code is checked on the calling thread, so only updates for this stock get posted to
        // the handler.
        if (message.getCode() == Integer.valueOf(stockNumber).intValue()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Storing the message lets updateChange pair it with the latest quote update,
                    // whichever of the two arrived first.
                    amountUpdate = message;
                    updateChange();
                }
            });
        }
    }

    /**
     * A streaming price update replaces the stored quote. It refreshes the last price, then the
     * change, which also needs a stored amount update.
     */
    @Override
    public void onMessage(final QuoteUpdate message) {
        if (message.getCode() == Integer.valueOf(stockNumber).intValue()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    quoteUpdate = message;
                    updateLatestPrice();
                    updateChange();
                }
            });
        }
    }

    @Override
    public void onMessage(ByteReply message) {
        // Only a reply whose getValue() is 0 blanks the price fields. The stock name and
        // colours are kept.
        if(message.getValue() == 0){
            clearQuote();
        }
    }
    /**
     * Does nothing until a streaming quote update has arrived. A value of -1 or below blanks the
     * view, the same rule updateQuoteHeader uses for getLast.
     */
    private void updateLatestPrice(){
        if (quoteUpdate == null)
            return;
        tvQuoteRelatedFinancialReportLast.setFittedText(quoteUpdate.getLow() > -1 ? NumberFormatter.getInstance().
                formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(quoteUpdate.getLow())) : "");
    }
    /**
     * Needs both a quote update and an amount update, and returns early when either value is zero
     * or negative, which also avoids dividing by zero. Example: getLow() of 10.5 and getPreviousClose()
     * of 10.0 give a change of 0.5 and (0.5 / 10.0) * 100 = 5.0 percent.
     */
    private void updateChange(){
        if (quoteUpdate == null || amountUpdate == null ||
                quoteUpdate.getLow() <= 0 || amountUpdate.getPreviousClose() <= 0)
            return;

        float newChange = quoteUpdate.getLow() - amountUpdate.getPreviousClose();
        float newPctChange = (newChange / amountUpdate.getPreviousClose()) * 100;

        tvQuoteRelatedFinancialReportChange.setFittedText(!Float.isNaN(newChange) ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE_CHANGE, String.valueOf(newChange)) : "");
        tvQuoteRelatedFinancialReportPctChange.setFittedText(!Float.isNaN(newPctChange) ? "(" + NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(newPctChange)) + ")" : "");

        // The colour rule from updateQuoteHeader, applied to the change computed here.
        if (!Float.isNaN(newChange)) {
            int changeColor;
            if (newChange > 0) {
                changeColor = R.attr.cC;
            } else if (newChange < 0) {
                changeColor = R.attr.cA;
            } else {
                changeColor = R.attr.cB;
            }

            ViewStyler.setTextStyle(tvQuoteRelatedFinancialReportLast, getParentActivity(), changeColor);
            ViewStyler.setTextStyle(tvQuoteRelatedFinancialReportChange, getParentActivity(), changeColor);
            ViewStyler.setTextStyle(tvQuoteRelatedFinancialReportPctChange, getParentActivity(), changeColor);
        }
    }

    /**
     * Clears the three price views that updateQuoteHeader and updateChange fill.
     */
    private void clearQuote() {
        tvQuoteRelatedFinancialReportLast.setFittedText("");
        tvQuoteRelatedFinancialReportChange.setFittedText("");
        tvQuoteRelatedFinancialReportPctChange.setFittedText("");
    }

    /**
     * Cancels the two subscriptions made in the ReferenceDataPacket handler, with the same byte 2
     * and streamKey. A lost connection starts reconnectStreaming.
     */
    private void unsubscribe() {
        try {
            CommandSender.getInstance().unsubscribeQuote((byte) 2, streamKey, Integer.valueOf(stockNumber).intValue());
            CommandSender.getInstance().unsubscribeAmount((byte) 2, streamKey, Integer.valueOf(stockNumber));
        } catch (ConnectionNotExistException e) {
            e.printStackTrace();
            reconnectStreaming();
        }
    }

    /**
     * Shows the newest report timestamp. The input is parsed with the pattern in string ar,
     * reformatted with the pattern in string ap, and placed into the template in string aq. An
     * empty input changes nothing.
     */
    private void updateLastUpdate(String newLastUpdateStr) {
        try {
            if (!EmptyChecks.isEmpty(newLastUpdateStr)) {
                SimpleDateFormat inputFormatter = new SimpleDateFormat(getString(R.string.ar));
                SimpleDateFormat outputFormatter = new SimpleDateFormat(getString(R.string.ap));
                Date newLastUpdate = inputFormatter.parse(newLastUpdateStr);

                // Otherwise the text already shown is parsed back with the output pattern and
                // replaced only if the new time is later, so an older report's reply cannot
                // overwrite a newer time.
                if (EmptyChecks.isEmpty(lastUpdateText)) {
                    lastUpdateText.setFittedText(getString(R.string.aq, outputFormatter.format(newLastUpdate)));
                } else {
                    Date oldLastUpdate = outputFormatter.parse(lastUpdateText.getText().toString());
                    if (newLastUpdate.after(oldLastUpdate)) {
                        lastUpdateText.setFittedText(getString(R.string.aq, outputFormatter.format(newLastUpdate)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBalSheet(final FundamentalResponse<BalSheetResponse> fundamentalResponse) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fundamentalResponse != null && fundamentalResponse.getStatus() == 1) {
                    ArrayList<FundamentalListDataResponse<BalSheetResponse>> responses = fundamentalResponse.getResponses();
                    if (responses != null) {
                        for (FundamentalListDataResponse listDataResponse : responses) {
                            if (listDataResponse.getStockId().equals(stockNumber) && listDataResponse.getStatus() == 1) {
                                ArrayList<BalSheetResponse> datas = listDataResponse.getData();
                                if (datas != null && datas.size() > 0) {
                                    // The label list is chosen again only while the balance-sheet
                                    // tab is selected. The adapter holds a single label list, so
                                    // changing it for another tab would show the wrong labels.
                                    if(reportIndex == 0) {
                                        if ((datas.get(0).getType()).equals("S")) {
                                            fundamentalAdapter.setLabelResIds(balSheetLabelsS);
                                        } else {
                                            fundamentalAdapter.setLabelResIds(balSheetLabelsOther);
                                        }
                                    }
                                    fundamentalAdapter.setBalSheetList(datas);
                                    // yearIndex must be below the size of the list. selectReport
                                    // sets it to 0, so a fresh request shows the first entry.
                                    tvQuoteRelatedFinancialReportFinYear.setText((datas.get(yearIndex)).getYearend());
                                    updateLastUpdate(datas.get(0).getLastUpdate());

                                    // Other screens receive the first entry's last-update time
                                    // through this local broadcast.
                                    Intent intent = new Intent("FUNDAMENTAL_LAST_UPDATE");
                                    intent.putExtra("LAST_UPDTAE", datas.get(0).getLastUpdate());
                                    LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
                                }
                            }
                        }
                    }
                }
                getParentActivity().hideLoading();
            }
        });
    }

    @Override
    public void onProfitLoss(final FundamentalResponse<ProfitLossResponse> fundamentalResponse) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fundamentalResponse != null && fundamentalResponse.getStatus() == 1) {
                    ArrayList<FundamentalListDataResponse<ProfitLossResponse>> responses = fundamentalResponse.getResponses();
                    if (responses != null) {
                        for (FundamentalListDataResponse listDataResponse : responses) {
                            if (listDataResponse.getStockId().equals(stockNumber) && listDataResponse.getStatus() == 1) {
                                ArrayList<ProfitLossResponse> datas = listDataResponse.getData();
                                if (datas != null && datas.size() > 0) {
                                    if(reportIndex == 1) {
                                        if ((datas.get(0).getType()).equals("S")) {
                                            fundamentalAdapter.setLabelResIds(profitLossLabelsS);
                                        } else {
                                            fundamentalAdapter.setLabelResIds(profitLossLabelsOther);
                                        }
                                    }
                                    fundamentalAdapter.setProfitLossList(datas);
                                    tvQuoteRelatedFinancialReportFinYear.setText((datas.get(yearIndex)).getYearend());
                                    updateLastUpdate(datas.get(0).getLastUpdate());

                                    Intent intent = new Intent("FUNDAMENTAL_LAST_UPDATE");
                                    intent.putExtra("LAST_UPDTAE", datas.get(0).getLastUpdate());
                                    LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
                                }
                            }
                        }
                    }
                }
                getParentActivity().hideLoading();
            }
        });
    }

    @Override
    public void onFinRatio(final FundamentalResponse<FinRatioResponse> fundamentalResponse) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fundamentalResponse != null && fundamentalResponse.getStatus() == 1) {
                    ArrayList<FundamentalListDataResponse<FinRatioResponse>> responses = fundamentalResponse.getResponses();
                    if (responses != null) {
                        for (FundamentalListDataResponse listDataResponse : responses) {
                            if (listDataResponse.getStockId().equals(stockNumber) && listDataResponse.getStatus() == 1) {
                                ArrayList<FinRatioResponse> datas = listDataResponse.getData();
                                if (datas != null && datas.size() > 0) {
                                    if(reportIndex == 2) {
                                        if ((datas.get(0).getType()).equals("S")) {
                                            fundamentalAdapter.setLabelResIds(finRatioLabelsS);
                                        } else {
                                            fundamentalAdapter.setLabelResIds(finRatioLabelsOther);
                                        }
                                    }
                                    fundamentalAdapter.setFinRatioList(datas);
                                    tvQuoteRelatedFinancialReportFinYear.setText((datas.get(yearIndex)).getYearend());
                                    updateLastUpdate(datas.get(0).getLastUpdate());
                                    Intent intent = new Intent("FUNDAMENTAL_LAST_UPDATE");
                                    intent.putExtra("LAST_UPDTAE", datas.get(0).getLastUpdate());
                                    LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
                                }
                            }
                        }
                    }
                }
                getParentActivity().hideLoading();
            }
        });
    }
}
