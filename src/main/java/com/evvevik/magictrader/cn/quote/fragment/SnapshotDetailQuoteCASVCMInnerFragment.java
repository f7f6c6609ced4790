/*
 * Shows a compact detail-quote panel for one instrument, with a CAS section and up to two VCM
 * sections; casVcmPage (0, 1 or 2) decides which of the three frames is visible. onCreateView
 * binds the views and reads the market, code and quote from the arguments, and onResume restores
 * the page and, for streaming markets, runs updateSectionVisibility. That method picks a page,
 * sets the header rows, fills the VCM spinner (whose binders write the VCM frames) and finally
 * calls updateCasVcmIndicator to choose the header icon. Title clicks and spinner selections move
 * casVcmPage and swap frames, while tapping the panel asks the parent to open a larger child
 * fragment for the instrument type, carrying the page along. Watchlist add and remove go through
 * WatchlistManager2, whose callbacks are posted to the handler to hide the loading indicator and
 * rebuild the tag menu.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.chart.model2.Candle;
import com.evvevik.chart.model2.SeriesBase;
import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.InstrumentSnapshot;
import com.evvevik.feed.message.PriceUpdate;
import com.evvevik.feed.message.QuotePacket;
import com.evvevik.feed.message.QuoteUpdate;
import com.evvevik.feed.message.ReferenceDataPacket;
import com.evvevik.feed.message.SessionPacket;
import com.evvevik.feed.message.TradePacket;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.snapshot.WatchlistBaseFragment;
import com.evvevik.magictrader.cn.common.parcelable.quote.DetailQuoteParcelable;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.FlashBackground;
import com.evvevik.magictrader.cn.common.util.PriceChangeDrawables;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.watchlist.callback.WatchlistEventListener;
import com.evvevik.magictrader.cn.common.watchlist.dao.Watchlist;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistUpdateResult;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistResultCode;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistSource;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.cn.quote.adapter.ValueDropDownAdapter;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.magictrader.view.TriggerSelectionSpinner;
import com.evvevik.quote.model.StockQuote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The same instance is the click, spinner, watchlist and popup-menu callback, so each source
 * reports into the shared fields below.
 */
@Deprecated
public class SnapshotDetailQuoteCASVCMInnerFragment extends WatchlistBaseFragment
    implements View.OnClickListener, AdapterView.OnItemSelectedListener, WatchlistEventListener, com.shehabic.droppy.DroppyClickCallbackInterface {
    /**
     * Root of the panel; a tap here, like a tap on the expand arrow, opens the larger view of the
     * instrument.
     */
    @BindView(R.id.rlFragmentSnapshotDetailQuoteInner)
    RelativeLayout rlFragmentSnapshotDetailQuoteInner;

    // title section
    @BindView(R.id.ivExpandIndicator)
    ImageView ivExpandIndicator;
    @BindView(R.id.ivStockMarketLabel)
    ImageView ivStockMarketLabel;
    @BindView(R.id.tvLastUpdate)
    TextView tvLastUpdate;

    // add to watchlist button
    @BindView(R.id.ivAddWatchlistBtn)
    ImageView ivAddWatchlistBtn;
    /**
     * Arrow that opens the larger view, handled the same way as a tap on the root layout.
     */
    @BindView(R.id.ivChangeIndicator)
    ImageView ivChangeIndicator;
    @BindView(R.id.tvStockName)
    AutoResizeTextView tvStockName;
    @BindView(R.id.tvStockSymbol)
    TextView tvStockSymbol;
    @BindView(R.id.tvStockSuspension)
    AutoResizeTextView tvStockSuspension;
    @BindView(R.id.tvNominalValue)
    AutoResizeTextView tvNominalValue;
    @BindView(R.id.tvChangeValue)
    AutoResizeTextView tvChangeValue;
    @BindView(R.id.tvPctchangeValue)
    TextView tvPctchangeValue;
    @BindView(R.id.tvPctchangePrefix)
    TextView tvPctchangePrefix;
    @BindView(R.id.tvPctchangeSuffix)
    TextView tvPctchangeSuffix;

    @BindView(R.id.llRow)
    LinearLayout llRow;
    @BindView(R.id.llRow0)
    LinearLayout llRow0;
    @BindView(R.id.tvHighLabel)
    TextView tvHighLabel;
    @BindView(R.id.tvHighValue)
    AutoResizeTextView tvHighValue;
    @BindView(R.id.rlDividerHigh)
    View rlDividerHigh;
    @BindView(R.id.tvOpenLabel)
    TextView tvOpenLabel;
    @BindView(R.id.tvOpenValue)
    AutoResizeTextView tvOpenValue;
    @BindView(R.id.rlDividerOpen)
    View rlDividerOpen;
    @BindView(R.id.tvVolumeLabel)
    TextView tvVolumeLabel;
    @BindView(R.id.tvVolumeValue)
    AutoResizeTextView tvVolumeValue;
    @BindView(R.id.llRow1)
    LinearLayout llRow1;
    @BindView(R.id.tvLowLabel)
    TextView tvLowLabel;
    @BindView(R.id.tvLowValue)
    AutoResizeTextView tvLowValue;
    @BindView(R.id.rlDividerLow)
    View rlDividerLow;
    @BindView(R.id.tvCloseLabel)
    TextView tvCloseLabel;
    @BindView(R.id.tvCloseValue)
    AutoResizeTextView tvCloseValue;
    @BindView(R.id.tvTurnoverLabel)
    TextView tvTurnoverLabel;
    @BindView(R.id.tvTurnoverValue)
    AutoResizeTextView tvTurnoverValue;
    @BindView(R.id.llRow2)
    LinearLayout llRow2;
    @BindView(R.id.tvAveragePriceLabel)
    TextView tvAveragePriceLabel;
    @BindView(R.id.tvAveragePriceValue)
    AutoResizeTextView tvAveragePriceValue;
    @BindView(R.id.tvPeLabel)
    TextView tvPeLabel;
    @BindView(R.id.tvPeValue)
    AutoResizeTextView tvPeValue;
    @BindView(R.id.llRow3)
    LinearLayout llRow3;
    @BindView(R.id.tvMktCapLabel)
    TextView tvMktCapLabel;
    @BindView(R.id.tvMktCapValue)
    AutoResizeTextView tvMktCapValue;
    @BindView(R.id.tvCurrencyLabel)
    TextView tvCurrencyLabel;
    @BindView(R.id.tvCurrencyValue)
    AutoResizeTextView tvCurrencyValue;

    @BindView(R.id.ivAddTagBtn)
    ImageView ivAddTagBtn;
    /**
     * CAS frame; it is made visible only when casVcmPage is 0 and hasCas is set.
     */
    @BindView(R.id.llCasDetailQuoteFrame)
    LinearLayout llCasDetailQuoteFrame;
    // CAS section
    @BindView(R.id.llCasTitle)
    LinearLayout llCasTitle;
    @BindView(R.id.tvCasTitle)
    TextView tvCasTitle;
    /**
     * Combined CAS/VCM header, chosen when both sections apply; updateCasVcmIndicator may override
     * the choice afterwards.
     */
    @BindView(R.id.llCasVcmHeader)
    LinearLayout llCasVcmHeader;
    /**
     * CAS-only header; at most one of the three header rows is left visible by the visibility
     * methods.
     */
    @BindView(R.id.llCasSingleHeader)
    LinearLayout llCasSingleHeader;
    @BindView(R.id.llCasRow0)
    LinearLayout llCasRow0;
    @BindView(R.id.tvCasIevIepLabel)
    TextView tvCasIevIepLabel;
    @BindView(R.id.tvCasIevValue)
    AutoResizeTextView tvCasIevValue;
    @BindView(R.id.tvCasIepValue)
    AutoResizeTextView tvCasIepValue;
    @BindView(R.id.llCasRow1)
    LinearLayout llCasRow1;
    @BindView(R.id.tvCasLowerPriceLabel)
    TextView tvCasLowerPriceLabel;
    @BindView(R.id.tvCasLowerPriceValue)
    AutoResizeTextView tvCasLowerPriceValue;
    @BindView(R.id.tvCasUpperPriceLabel)
    TextView tvCasUpperPriceLabel;
    @BindView(R.id.tvCasUpperPriceValue)
    AutoResizeTextView tvCasUpperPriceValue;
    @BindView(R.id.llCasRow2)
    LinearLayout llCasRow2;
    @BindView(R.id.tvCasOrderImbalanceDirLabel)
    TextView tvCasOrderImbalanceDirLabel;
    @BindView(R.id.tvCasOrderImbalanceDirValue)
    TextView tvCasOrderImbalanceDirValue;
    @BindView(R.id.tvCasOrderImbalanceQtyLabel)
    TextView tvCasOrderImbalanceQtyLabel;
    @BindView(R.id.tvCasOrderImbalanceQtyValue)
    AutoResizeTextView tvCasOrderImbalanceQtyValue;
    @BindView(R.id.tvCasRefPriceLabel)
    TextView tvCasRefPriceLabel;
    @BindView(R.id.tvCasRefPriceValue)
    AutoResizeTextView tvCasRefPriceValue;

    @BindView(R.id.tvCasSingleTitle)
    TextView tvCasSingleTitle;

    /**
     * VCM-only header row, the third of the mutually exclusive headers.
     */
    @BindView(R.id.llVcmSingleHeader)
    LinearLayout llVcmSingleHeader;
    /**
     * Its adapter is only cleared in onDestroyView; the title spinner below is the one filled by
     * setupVcmTitleSpinner.
     */
    @BindView(R.id.spnVcmSingleTitle)
    TriggerSelectionSpinner spnVcmSingleTitle;

    /**
     * Outer frame wrapping the VCM detail frames.
     */
    @BindView(R.id.llVcmCasDetailQuoteFrame)
    LinearLayout llVcmCasDetailQuoteFrame;
    /**
     * VCM1 frame, shown for page 1 by bindVcm1Info and by spinner selection.
     */
    @BindView(R.id.llVcmDetailQuoteFrame)
    LinearLayout llVcmDetailQuoteFrame;
    // VCM section
    @BindView(R.id.llVcmRow0)
    LinearLayout llVcmRow0;
    @BindView(R.id.llVcmTitle)
    LinearLayout llVcmTitle;
    /**
     * Lists the available VCM slots; its selections arrive in onItemSelected as page values
     * through spinnerAdapter.
     */
    @BindView(R.id.spnVcmTitle)
    TriggerSelectionSpinner spnVcmTitle;

    /**
     * Header icon whose drawable encodes CAS/VCM presence, slot count, refresh need and
     * completeness.
     */
    @BindView(R.id.ivCasVcmIndicator)
    ImageView ivCasVcmIndicator;

    @BindView(R.id.tvVcmRefPriceLabel)
    TextView tvVcmRefPriceLabel;
    @BindView(R.id.tvVcmRefPriceValue)
    AutoResizeTextView tvVcmRefPriceValue;
    @BindView(R.id.llVcmRow1)
    LinearLayout llVcmRow1;
    @BindView(R.id.tvVcmLowerPriceLabel)
    TextView tvVcmLowerPriceLabel;
    @BindView(R.id.tvVcmLowerPriceValue)
    AutoResizeTextView tvVcmLowerPriceValue;
    @BindView(R.id.tvVcmUpperPriceLabel)
    TextView tvVcmUpperPriceLabel;
    @BindView(R.id.tvVcmUpperPriceValue)
    AutoResizeTextView tvVcmUpperPriceValue;

    @BindView(R.id.tvVcmCoolDownLabel)
    TextView tvVcmCoolDownLabel;
    @BindView(R.id.tvVcmCoolDownValue)
    TextView tvVcmCoolDownValue;
    @BindView(R.id.tvVcmLastCoolDownLabel)
    TextView tvVcmLastCoolDownLabel;
    @BindView(R.id.tvVcmLastCoolDownValue)
    AutoResizeTextView tvVcmLastCoolDownValue;

    /**
     * VCM2 frame, shown for page 2 by bindVcm2Info and by spinner selection.
     */
    @BindView(R.id.llVcm2DetailQuoteFrame)
    LinearLayout llVcm2DetailQuoteFrame;
    // VCM 2 section
    @BindView(R.id.llVcm2Row0)
    LinearLayout llVcm2Row0;

    @BindView(R.id.tvVcm2RefPriceLabel)
    TextView tvVcm2RefPriceLabel;
    @BindView(R.id.tvVcm2RefPriceValue)
    AutoResizeTextView tvVcm2RefPriceValue;
    @BindView(R.id.llVcm2Row1)
    LinearLayout llVcm2Row1;
    @BindView(R.id.tvVcm2LowerPriceLabel)
    TextView tvVcm2LowerPriceLabel;
    @BindView(R.id.tvVcm2LowerPriceValue)
    AutoResizeTextView tvVcm2LowerPriceValue;
    @BindView(R.id.tvVcm2UpperPriceLabel)
    TextView tvVcm2UpperPriceLabel;
    @BindView(R.id.tvVcm2UpperPriceValue)
    AutoResizeTextView tvVcm2UpperPriceValue;

    @BindView(R.id.tvVcm2CoolDownLabel)
    TextView tvVcm2CoolDownLabel;
    @BindView(R.id.tvVcm2CoolDownValue)
    TextView tvVcm2CoolDownValue;
    @BindView(R.id.tvVcm2LastCoolDownLabel)
    TextView tvVcm2LastCoolDownLabel;
    @BindView(R.id.tvVcm2LastCoolDownValue)
    AutoResizeTextView tvVcm2LastCoolDownValue;

    // UI
    private Unbinder unbinder;
    /**
     * Rebuilt by setupAddTagMenu each time the watchlist membership may have changed; only built
     * and shown when the add-tag button is tapped.
     */
    private com.shehabic.droppy.DroppyMenuPopup.Builder addTagMenu;
    /**
     * Kept so onClick can recognise the tag-setting menu row by identity.
     */
    private View addTagMenuItemView;
    /**
     * Looked up by menu position in call(View, int). A position with no text here opens the
     * tag-setting screen.
     */
    public HashMap<Integer, String> itemTagMap;

    // String, data
    private String lastUpdate = "";
    private String lastUpdateTime = "";
    /**
     * Taken from the arguments; stays null when the parcelable is absent, and then onClick falls
     * back to stockQuoteRecord.
     */
    private StockQuote detailQuote;
    /**
     * Parsed with Integer.valueOf in several lookups, so a non-numeric code makes those lookups
     * throw; each of them catches the exception.
     */
    public String stockCode = "";
    /**
     * Put into the bundle when the larger view opens and read back from the arguments in onResume.
     */
    private int casVcmPage = 0; // 0 = CAS, 1 = vcm1, 2 = vcm2

    // local info
    private boolean hasCas = false;
    /**
     * Both flags gate whether a chosen CAS or VCM frame may be shown at all.
     */
    private boolean hasVcm = false;
    private ReferenceDataPacket casQuote = null;
    /**
     * Read only by needsRefresh, whose side character decides which refresh branch runs.
     */
    private QuoteUpdate priceInfo = null;
    private AmountUpdate vcmStatus = null;
    private QuotePacket vcmInfo1 = null;
    private QuotePacket vcmInfo2 = null;
    /**
     * Read only by onClick, as a second source of the instrument type when detailQuote is null.
     */
    private InstrumentSnapshot stockQuoteRecord = null;

    /**
     * Its last price lets needsRefresh report a refresh.
     */
    private PriceUpdate trade = null;
    private SessionPacket casInfo = null;
    private TradePacket imbalanceInfo = null;
    /**
     * Sorted by ascending key; the smallest key feeds VCM1, the next feeds VCM2, and the largest
     * key's completeness drives the indicator.
     */
    private TreeMap<Long, Candle> vcmInfoMap = null;

    /**
     * Replaced on every setupVcmTitleSpinner call; maps a spinner position to a page value (0, 1
     * or 2).
     */
    private ValueDropDownAdapter spinnerAdapter;
    // Parcellable
    private Market market;

    /**
     * One-shot flags used by needsRefresh; once set, neither is cleared in this class.
     */
    private AtomicBoolean refreshDone1 = new AtomicBoolean(false);
    private AtomicBoolean refreshDone2 = new AtomicBoolean(false);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as a fragment must.
        View view = inflater.inflate(R.layout.fragment_snapshot_detail_quote_cas_vcm_inner, container, false);
        // Binding has to come before the listener calls below, which read the bound fields.
        unbinder = ButterKnife.bind(this, view);

        rlFragmentSnapshotDetailQuoteInner.setOnClickListener(this);
        ivExpandIndicator.setOnClickListener(this);
        ivAddWatchlistBtn.setOnClickListener(this);
        ivAddTagBtn.setOnClickListener(this);
        // Created empty here; call() treats any position without text in it as the tag-setting
        // row.
        itemTagMap = new HashMap<>();
        if (getArguments() != null) {
            // Market and code are read only when a code is present, because setupAddTagMenu needs
            // both to check watchlist membership.
            if (!EmptyChecks.isEmpty(getArguments().getString("DETAILSQUOTE_NUM", ""))) {
                market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
                stockCode = getArguments().getString("DETAILSQUOTE_NUM");
                setupAddTagMenu();
            }
            try {
                // A missing parcelable makes the cast result null and getQuote throw; the catch
                // then leaves detailQuote null.
                detailQuote = ((DetailQuoteParcelable) getArguments().getParcelable("DETAILSQUOTE_QUOTE")).getQuote();
            } catch (Exception e) {
            }
            EmptyChecks.isEmpty(getArguments().getString("DETAILSQUOTE_LASTUPDATE", ""));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getArguments() != null) {
            // The page key is removed after reading, so a later resume without a fresh argument
            // reads the default 0 and starts on the CAS page.
            casVcmPage = getArguments().getInt("DETAILSQUOTE_CAS_VCM_PAGE", 0);
            getArguments().remove("DETAILSQUOTE_CAS_VCM_PAGE");
        }
        // Labels are reapplied on every resume.
        setStaticLabels();
        // Sections are recomputed only when this market's pending request type is STREAMING.
        if (market != null && AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
            updateSectionVisibility();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While the watchlist manager is still loading, instruments are restored from the backend
        // source; otherwise they come from the local source.
        if (WatchlistManager2.getInstance().isLoading()) {
            WatchlistManager2.getInstance().restoreInstruments(WatchlistSource.BACKEND);
        } else {
            WatchlistManager2.getInstance().restoreInstruments(WatchlistSource.LOCAL);
        }
    }

    @Override
    public void registerReceivers() {
        // Pairs with unregisterReceivers, so watchlist callbacks arrive only between the two
        // calls.
        WatchlistManager2.getInstance().addListener(this);
    }

    @Override
    public void unregisterReceivers() {
        WatchlistManager2.getInstance().removeListener(this);
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.SNAPSHOT_DETAIL_QUOTE_CHILD_FRAGMENT;
    }

    @Override
    public void onClick(View view) {
        // Branches are told apart by identity against the bound views and the tag-setting row.
        if (view.equals(rlFragmentSnapshotDetailQuoteInner) || view.equals(ivExpandIndicator)) {
            Bundle bundle = new Bundle();
            // Carrying the current page lets the larger view open on the same CAS or VCM section.
            bundle.putInt("DETAILSQUOTE_CAS_VCM_PAGE", casVcmPage);
            if (this.detailQuote != null) {
                // Instrument type letters S, C and W select the stock, CBBC and warrant fragments;
                // any other type leaves the screen as it is.
                if (detailQuote.getInstrumentType().equals("S"))
                    sendChildFragmentSwitch(FragmentId.SNAPSHOT_DETAIL_QUOTE_STOCK_BIG_CHILD_FRAGMENT, bundle);
                else if (detailQuote.getInstrumentType().equals("C"))
                    sendChildFragmentSwitch(FragmentId.SNAPSHOT_DETAIL_QUOTE_CBBC_BIG_CHILD_FRAGMENT, bundle);
                else if (detailQuote.getInstrumentType().equals("W"))
                    sendChildFragmentSwitch(FragmentId.SNAPSHOT_DETAIL_QUOTE_WARRANT_BIG_CHILD_FRAGMENT, bundle);
            } else if (stockQuoteRecord != null) {
                try {
                    // Fallback looks up the tick record keyed by the numeric stock code; flag 1
                    // means stock, 3 CBBC and 2 warrant. A non-numeric code or a missing record
                    // throws, and the trace is printed.
                    SeriesBase rec = stockQuoteRecord.getTickRecords()
                            .get(Integer.valueOf(stockCode));
                    byte ins_type_code = rec.getFlags();
                    if (ins_type_code == 1)
                        sendChildFragmentSwitch(FragmentId.SNAPSHOT_DETAIL_QUOTE_STOCK_BIG_CHILD_FRAGMENT, bundle);
                    else if (ins_type_code == 3)
                        sendChildFragmentSwitch(FragmentId.SNAPSHOT_DETAIL_QUOTE_CBBC_BIG_CHILD_FRAGMENT, bundle);
                    else if (ins_type_code == 2)
                        sendChildFragmentSwitch(FragmentId.SNAPSHOT_DETAIL_QUOTE_WARRANT_BIG_CHILD_FRAGMENT, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (view.equals(ivAddWatchlistBtn)) {
            // Toggles membership in the default watchlist; the loading indicator stays until an
            // add or remove callback for this market and code hides it.
            Watchlist watchlist = getDefaultWatchlist();
            if (watchlist != null) {
                if (!hasQuote(market, stockCode)) {
                    notifyItemAdded(watchlist.getWatchlistId(), market, stockCode);
                    getParentActivity().showLoading();
                } else {
                    notifyItemRemoved(watchlist.getWatchlistId(), market, stockCode);
                    getParentActivity().showLoading();
                }
            }
        } else if (view.equals(ivAddTagBtn)) {
            // The tag menu opens only for an instrument already in the watchlist.
            if (hasQuote(market, stockCode)) {
                addTagMenu.build().show();
            }
        } else if (view.equals(addTagMenuItemView)) {
            // The current page is pushed on the back stack before the tag-setting screen opens for
            // this market and code.
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            bundle.putSerializable("DETAILSQUOTE_MAKRET", market);
            bundle.putString("DETAILSQUOTE_NUM", stockCode);
            getParentActivity().switchScreen(ScreenName.TAG_SETTING,bundle);
        } else if (view.equals(llCasTitle)) {
            // Selecting the CAS title forces page 0 and hides both VCM frames; the CAS frame
            // appears only if hasCas is set.
            casVcmPage = 0;
            updateTitleVisibility();
            llVcm2DetailQuoteFrame.setVisibility(View.GONE);
            llVcmDetailQuoteFrame.setVisibility(View.GONE);
            if (hasCas) {
                llCasDetailQuoteFrame.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Recreates the popup builder from scratch, so repeated calls never stack items; both branches
     * end with the tag-setting row and set the watchlist button icon to match membership.
     */
    private void setupAddTagMenu() {
        if (hasQuote(market, stockCode)) {
            addTagMenu = new com.shehabic.droppy.DroppyMenuPopup.Builder(getParentActivity(), ivAddTagBtn);
            LayoutInflater layoutInflater = (LayoutInflater) getParentActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            WatchlistEntry selectedEntry = null;
            // Linear search for the first entry whose symbol equals stockCode; with no match only
            // the tag-setting row is added.
            for (WatchlistEntry entry : getDefaultWatchlist().getItems()) {
                if (entry.getSymbol().equals(stockCode)) {
                    selectedEntry = entry;
                    break;
                }
            }
            if (selectedEntry != null) {
                ArrayList<String> tags = selectedEntry.getTags();
                int tagSize = tags.size();
                for (int i = 0; i < tagSize; i++) {
                    // For an entry with five tags, indices 0, 1 and 2 become menu rows and the
                    // other two are skipped.
                    if (i < 3) { // only show first 3 tags
                        View itemView = layoutInflater.inflate(R.layout.item_tag_menu, null);
                        ((TextView) itemView.findViewById(R.id.tv_tag)).setText(tags.get(i)); // tag
                        com.shehabic.droppy.DroppyMenuCustomItem menuItem = new com.shehabic.droppy.DroppyMenuCustomItem(itemView);
                        addTagMenu.addMenuItem(menuItem);
                    }
                }
            }

            // This row gets the fragment as its click listener, so onClick can route it; the whole
            // menu also reports clicks to call().
            addTagMenuItemView = layoutInflater.inflate(R.layout.item_tag_setting_menu, null);
            ((TextView) addTagMenuItemView.findViewById(R.id.tv_tag_setting)).setText(
                    getParentActivity().getString(R.string.tag_setting));
            addTagMenuItemView.setOnClickListener(SnapshotDetailQuoteCASVCMInnerFragment.this);
            com.shehabic.droppy.DroppyMenuCustomItem menuItem = new com.shehabic.droppy.DroppyMenuCustomItem(addTagMenuItemView);
            addTagMenu.addMenuItem(menuItem);
            addTagMenu.setOnClick(SnapshotDetailQuoteCASVCMInnerFragment.this);
            // Drops the popup ten units below the anchor button.
            addTagMenu.setYOffset(10);
            ViewStyler.setImageRes(ivAddWatchlistBtn, getParentActivity(), R.attr.ic_watchlist_added);
        } else {
            // Not in the watchlist: the menu holds only the tag-setting row and the button shows
            // the add icon.
            addTagMenu = new com.shehabic.droppy.DroppyMenuPopup.Builder(getParentActivity(), ivAddTagBtn);
            LayoutInflater layoutInflater = (LayoutInflater) getParentActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            addTagMenuItemView = layoutInflater.inflate(R.layout.item_tag_setting_menu, null);
            ((TextView) addTagMenuItemView.findViewById(R.id.tv_tag_setting)).setText(
                    getParentActivity().getString(R.string.tag_setting));
            addTagMenuItemView.setOnClickListener(SnapshotDetailQuoteCASVCMInnerFragment.this);
            com.shehabic.droppy.DroppyMenuCustomItem menuItem = new com.shehabic.droppy.DroppyMenuCustomItem(addTagMenuItemView);
            addTagMenu.addMenuItem(menuItem);
            addTagMenu.setOnClick(SnapshotDetailQuoteCASVCMInnerFragment.this);
            addTagMenu.setYOffset(10);
            ViewStyler.setImageRes(ivAddWatchlistBtn, getParentActivity(), R.attr.ic_watchlist_add);
        }
    }

    /**
     * Page 0 highlights the CAS tab, pages 1 and 2 highlight the VCM tab and spinner, and any
     * other value leaves all three unselected.
     */
    private void updateTitleVisibility() {
        switch (casVcmPage) {
            case 0:
                ViewStyler.setBackgroundColorRes(llCasTitle, getParentActivity(), R.attr.bg_title_selected);
                ViewStyler.setBackgroundColorRes(llVcmTitle, getParentActivity(), R.attr.bg_title_unselected);
                ViewStyler.setBackgroundColorRes(spnVcmTitle, getParentActivity(), R.attr.bg_title_unselected);
                break;
            case 1:
            case 2:
                ViewStyler.setBackgroundColorRes(llCasTitle, getParentActivity(), R.attr.bg_title_unselected);
                ViewStyler.setBackgroundColorRes(llVcmTitle, getParentActivity(), R.attr.bg_title_selected);
                ViewStyler.setBackgroundColorRes(spnVcmTitle, getParentActivity(), R.attr.bg_title_selected);
                break;
            default:
                ViewStyler.setBackgroundColorRes(llCasTitle, getParentActivity(), R.attr.bg_title_unselected);
                ViewStyler.setBackgroundColorRes(llVcmTitle, getParentActivity(), R.attr.bg_title_unselected);
                ViewStyler.setBackgroundColorRes(spnVcmTitle, getParentActivity(), R.attr.bg_title_unselected);
                break;
        }
    }

    /**
     * Both VCM sections reuse the same string resources, so VCM2 labels read the same as VCM1.
     */
    public void setStaticLabels() {
        // Detail Quote
        tvHighLabel.setText(R.string.high);
        tvOpenLabel.setText(R.string.open);
        tvVolumeLabel.setText(R.string.volume);
        tvLowLabel.setText(R.string.low);
        tvCloseLabel.setText(R.string.close);
        tvTurnoverLabel.setText(R.string.turnover);
        tvAveragePriceLabel.setText(R.string.average_price);
        tvPeLabel.setText(R.string.pe_ratio);
        tvMktCapLabel.setText(R.string.market_cap);
        tvCurrencyLabel.setText(R.string.currency);

        // CAS
        tvCasSingleTitle.setText(R.string.cas);
        tvCasTitle.setText(R.string.cas);
        tvCasIevIepLabel.setText(R.string.cas_iev_iep);
        tvCasLowerPriceLabel.setText(R.string.cas_lower_price);
        tvCasUpperPriceLabel.setText(R.string.cas_upper_price);
        tvCasOrderImbalanceDirLabel.setText(R.string.cas_order_imbalance_direction);
        tvCasOrderImbalanceQtyLabel.setText(R.string.cas_order_imbalance_quantity);
        tvCasRefPriceLabel.setText(R.string.cas_reference_price);

        // VCM
        tvVcmRefPriceLabel.setText(R.string.vcm_reference_price);
        tvVcmLowerPriceLabel.setText(R.string.vcm_lower_price);
        tvVcmUpperPriceLabel.setText(R.string.vcm_upper_price);
        tvVcmCoolDownLabel.setText(R.string.vcm_cool_down_period);
        tvVcmLastCoolDownLabel.setText(R.string.vcm_last_cool_down);

        // VCM 2
        tvVcm2RefPriceLabel.setText(R.string.vcm_reference_price);
        tvVcm2LowerPriceLabel.setText(R.string.vcm_lower_price);
        tvVcm2UpperPriceLabel.setText(R.string.vcm_upper_price);
        tvVcm2CoolDownLabel.setText(R.string.vcm_cool_down_period);
        tvVcm2LastCoolDownLabel.setText(R.string.vcm_last_cool_down);
    }

    /**
     * Returns false when no price info has arrived.
     */
    private boolean needsRefresh() {
        // Each AtomicBoolean is switched on only once
        if (priceInfo != null) {
            char cond = priceInfo.getSide();
            // A side of C or Y in either case sets refreshDone1 on the first such call and returns
            // false.
            if (cond == 'C' || cond == 'Y' || cond == 'c' || cond == 'y') {
                return refreshDone1.compareAndSet(false, true) ? false : false;
            } else {
                boolean returnValue = false;
                // Otherwise the result is true when the trade has a positive, non-NaN last price
                // and refreshDone1 is not set; the first such call sets refreshDone2. Example:
                // last 12.5 with refreshDone1 clear gives true, while last 0 or NaN gives false.
                if (trade != null && !Float.isNaN(trade.getLast()) && trade.getLast() > 0f && !refreshDone1.get()) {
                    if (refreshDone2.compareAndSet(false, true)) {
                        returnValue = true;
                    } else if (refreshDone2.get()) {
                        returnValue = true;
                    }
                }
                return returnValue;
            }
        } else return false;
    }

    /**
     * Membership of the numeric code in the streaming manager's CAS and VCM code sets decides
     * which headers and icons apply.
     */
    private void updateSectionVisibility() {
        boolean isShowCas = false;
        boolean isShowVcm = false;
        boolean isVcmComplete = false;
        try {
            // Any exception, such as a missing detail for the market or a non-numeric code, leaves
            // the flag false.
            isShowVcm = StreamingQuoteManager.getInstance(getParentActivity()).getQuoteDetail(market).getVcmStockCodes().contains(Integer.valueOf(stockCode));
        } catch (Exception e) {
        }
        try {
            isShowCas = StreamingQuoteManager.getInstance(getParentActivity()).getQuoteDetail(market).getCasStockCodes().contains(Integer.valueOf(stockCode));
        } catch (Exception e) {
        }

        // All frames are hidden first so that only the one picked below, or later by a VCM binder,
        // ends up visible.
        llCasDetailQuoteFrame.setVisibility(View.GONE);
        llVcm2DetailQuoteFrame.setVisibility(View.GONE);
        llVcmDetailQuoteFrame.setVisibility(View.GONE);

        // A page is chosen only when the current page is 0: CAS if hasCas, otherwise VCM page 2
        // when the map holds more than one entry and page 1 when it holds one or is null. With
        // neither flag set the page stays 0.
        if (casVcmPage == 0) {
            if (hasCas) {
                casVcmPage = 0;
                llCasDetailQuoteFrame.setVisibility(View.VISIBLE);
            } else if (hasVcm) {
                if(vcmInfoMap!= null){
                    if(vcmInfoMap.size()>1){
                        casVcmPage = 2;
                    }else{
                        casVcmPage = 1;
                    }
                }else{
                    casVcmPage = 1;
                }
            }
        }

        /////////////// Title Visibility
        if (isShowCas && isShowVcm) {
            if (hasVcm && hasCas) {
                llCasVcmHeader.setVisibility(View.VISIBLE);
                llCasSingleHeader.setVisibility(View.GONE);
                llVcmSingleHeader.setVisibility(View.GONE);
            } else if (hasVcm) {
                llCasVcmHeader.setVisibility(View.GONE);
                llCasSingleHeader.setVisibility(View.GONE);
                llVcmSingleHeader.setVisibility(View.VISIBLE);
            } else if (hasCas) {
                llCasVcmHeader.setVisibility(View.GONE);
                llCasSingleHeader.setVisibility(View.VISIBLE);
                llVcmSingleHeader.setVisibility(View.GONE);
            } else {
                llCasVcmHeader.setVisibility(View.GONE);
                llCasSingleHeader.setVisibility(View.GONE);
                llVcmSingleHeader.setVisibility(View.GONE);
            }

            // The CAS title gets its click listener only in this branch; the spinner listener is
            // also attached in the VCM-only branch.
            spnVcmTitle.setSelectionListener(this);
            llCasTitle.setOnClickListener(this);
            if (vcmInfoMap != null) {
                // Filling the spinner also binds the VCM slots into their frames.
                setupVcmTitleSpinner(vcmInfoMap);
                // Check if it's Complete
                if(vcmInfoMap.size() > 0 ){
                    // The first key of the descending key set is the largest one. Example: with
                    // keys 100 and 200, entry 200 decides isVcmComplete.
                    Set<Long> validVCMKeys = vcmInfoMap.descendingKeySet();
                    Iterator<Long> itVCM = validVCMKeys.iterator();
                    isVcmComplete = vcmInfoMap.get(itVCM.next()).isComplete();
                }
            } else
                setupVcmTitleSpinner(null);
        } else if (isShowCas) {
            if (hasCas) {
                llCasVcmHeader.setVisibility(View.GONE);
                llCasSingleHeader.setVisibility(View.VISIBLE);
                llVcmSingleHeader.setVisibility(View.GONE);
            } else {
                llCasVcmHeader.setVisibility(View.GONE);
                llCasSingleHeader.setVisibility(View.GONE);
                llVcmSingleHeader.setVisibility(View.GONE);
            }
        } else if (isShowVcm) {
            if (hasVcm) {
                llCasVcmHeader.setVisibility(View.GONE);
                llCasSingleHeader.setVisibility(View.GONE);
                llVcmSingleHeader.setVisibility(View.VISIBLE);
            } else {
                llCasVcmHeader.setVisibility(View.GONE);
                llCasSingleHeader.setVisibility(View.GONE);
                llVcmSingleHeader.setVisibility(View.GONE);
            }

            spnVcmTitle.setSelectionListener(this);
            // Same spinner fill and completeness check as the combined branch.
            if (vcmInfoMap != null) {
                setupVcmTitleSpinner(vcmInfoMap);
                // Check if it's Complete
                if(vcmInfoMap.size() > 0 ){
                    Set<Long> validVCMKeys = vcmInfoMap.descendingKeySet();
                    Iterator<Long> itVCM = validVCMKeys.iterator();
                    isVcmComplete = vcmInfoMap.get(itVCM.next()).isComplete();
                }
            } else
                setupVcmTitleSpinner(null);
        } else {
            llCasVcmHeader.setVisibility(View.GONE);
            llCasSingleHeader.setVisibility(View.GONE);
            llVcmSingleHeader.setVisibility(View.GONE);
        }
        updateTitleVisibility();

        // Update header Indicator
        boolean needsRefresh = needsRefresh();
        // A null map counts as zero VCM slots.
        updateCasVcmIndicator(needsRefresh, isVcmComplete, vcmInfoMap != null ? vcmInfoMap.size() : 0);
    }

    /**
     * Membership is looked up again here instead of being passed in, using the same guarded
     * lookups.
     */
    private void updateCasVcmIndicator(boolean needRefresh, boolean isVcmComplete, int vcmSlots) {
        boolean isShowCas = false;
        boolean isShowVcm = false;
        try {
            isShowCas = StreamingQuoteManager.getInstance(getParentActivity()).getQuoteDetail(market).getCasStockCodes().contains(Integer.valueOf(stockCode));
        } catch (Exception e) {
        }
        try {
            isShowVcm = StreamingQuoteManager.getInstance(getParentActivity()).getQuoteDetail(market).getVcmStockCodes().contains(Integer.valueOf(stockCode));
        } catch (Exception e) {
        }
        // With both sections, two or more slots pick the vcm2 icon family, one slot vcm1 and zero
        // vcm0, and inside each family the refresh and completeness flags choose the variant.
        // Example: 3 slots, refresh true, incomplete gives the cas_vcm2 refresh-incomplete icon.
        if (isShowCas && isShowVcm) {
            if (vcmSlots > 1) {
                if (needRefresh && isVcmComplete) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.ic_cas_vcm2_refresh_complete);
                } else if (needRefresh && !isVcmComplete) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.ic_cas_vcm2_refresh_incomplete);
                } else if (!needRefresh && isVcmComplete) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.ic_cas_vcm2_complete);
                } else if (!needRefresh && !isVcmComplete) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.ic_cas_vcm2_incomplete);
                }
            } else if (vcmSlots > 0) {
                if (needRefresh && isVcmComplete) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.ic_cas_vcm1_refresh_complete);
                } else if (needRefresh && !isVcmComplete) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.ic_cas_vcm1_refresh_incomplete);
                } else if (!needRefresh && isVcmComplete) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.ic_cas_vcm1_complete);
                } else if (!needRefresh && !isVcmComplete) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.ic_cas_vcm1_incomplete);
                }
            } else if (vcmSlots > -1) {
                // With zero slots and the completeness flag set, no icon is assigned and the
                // previous drawable stays.
                if(needRefresh && !isVcmComplete){
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.ic_cas_vcm0_refresh);
                }else if(!needRefresh && !isVcmComplete)
                ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.ic_cas_vcm0);
            }
        } else if (isShowCas) {
            if (needRefresh) {
                ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.ic_cas_refresh);
            } else {
                ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.ic_cas);
            }
        } else if (isShowVcm) {
            if (vcmSlots > 1) {
                if (isVcmComplete) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.ic_vcm2_complete);
                } else {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.ic_vcm2_incomplete);
                }
            } else if (vcmSlots > 0) {
                if (isVcmComplete) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.ic_vcm1_complete);
                } else {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.ic_vcm1_incomplete);
                }
            } else if (vcmSlots > -1) {
                ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.ic_vcm0);
            }
        }

        // These header choices override those made in updateSectionVisibility: both flags show the
        // combined header, refresh alone the CAS header, completeness alone the VCM header, and
        // neither leaves the rows as they were.
        if (needRefresh && isVcmComplete) {
            llCasVcmHeader.setVisibility(View.VISIBLE);
            llCasSingleHeader.setVisibility(View.GONE);
            llVcmSingleHeader.setVisibility(View.GONE);
        } else if (needRefresh) {
            llCasVcmHeader.setVisibility(View.GONE);
            llCasSingleHeader.setVisibility(View.VISIBLE);
            llVcmSingleHeader.setVisibility(View.GONE);
        } else if (isVcmComplete) {
            llCasVcmHeader.setVisibility(View.GONE);
            llCasSingleHeader.setVisibility(View.GONE);
            llVcmSingleHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With two or more entries the labels are V2 then V1 (values 2 and 1) and the two smallest
     * keys are bound to VCM1 and VCM2; with one entry only V1 is listed and bound; a null or empty
     * map gives a single plain label with value 0.
     */
    private void setupVcmTitleSpinner(TreeMap<Long, Candle> vcmInfo) {
        String[] vcmSpnArray;
        int[] vcmSpnValues;
        if (vcmInfo != null && vcmInfo.size() > 1) {
            vcmSpnArray = new String[] {
                    getResources().getString(R.string.vcm) + "V2",
                    getResources().getString(R.string.vcm) + "V1"
            };
            vcmSpnValues = new int[] { 2, 1 };

            // Ascending iteration: the first key goes to VCM1 and the second to VCM2; keys beyond
            // the second are not bound.
            Iterator<Long> keyIterator = vcmInfo.keySet().iterator();
            bindVcm1Info(vcmInfo.get(keyIterator.next()));
            bindVcm2Info(vcmInfo.get(keyIterator.next()));
        } else if (vcmInfo != null && vcmInfo.size() == 1) {
            vcmSpnArray = new String[] {
                    getResources().getString(R.string.vcm) + "V1"
            };
            vcmSpnValues = new int[] { 1 };
            Set<Long> keys = vcmInfo.keySet();
            bindVcm1Info(vcmInfo.get(keys.iterator().next()));
        } else {
            vcmSpnArray = new String[] { getResources().getString(R.string.vcm) };
            vcmSpnValues = new int[] { 0 };
        }

        // A fresh adapter resets the spinner to position 0, which for two slots is value 2.
        spinnerAdapter = new ValueDropDownAdapter(getParentActivity(), R.layout.item_vcm_spinner, R.id.tv_vcm_spinner_item, vcmSpnArray, vcmSpnValues);
        spnVcmTitle.setAdapter(spinnerAdapter);
        // On page 1 with two slots, position 1 (value 1) is selected so the spinner agrees with
        // the page.
        if (vcmSpnValues.length > 1 && casVcmPage == 1) { // Spinner auto select vcmInfo1
            spnVcmTitle.setSelection(1);
        }
    }

    private void bindVcm1Info(Candle candle) {
        // The frame is revealed only when page 1 is current; otherwise the texts are refreshed
        // while it stays hidden.
        if (casVcmPage == 1) {
            llVcmDetailQuoteFrame.setVisibility(View.VISIBLE);
        }

        // Previous texts, used to pick the flash drawable
        String refPriceText = tvVcmRefPriceValue.getText().toString();
        String upperPriceText = tvVcmUpperPriceValue.getText().toString();
        String lowerPriceText = tvVcmLowerPriceValue.getText().toString();
        String coolDownText = tvVcmCoolDownValue.getText().toString();

        // As written, the candle's open fills the reference price, its low the upper price and its
        // high the lower price. Any value not above -1.0 shows as empty, for example open -1.0
        // gives "" while open 10.5 is formatted as a stock price for this market.
        String refPriceValue = Float.valueOf(candle.getOpen()) > -1.0F ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(candle.getOpen())) : "";
        tvVcmRefPriceValue.setFittedText(refPriceValue);
        String upperPriceValue = Float.valueOf(candle.getLow()) > -1.0F ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(candle.getLow())) : "";
        tvVcmUpperPriceValue.setFittedText(upperPriceValue);
        String lowerPriceValue = Float.valueOf(candle.getHigh()) > -1.0F ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(candle.getHigh())) : "";
        tvVcmLowerPriceValue.setFittedText(lowerPriceValue);

        // The cool-down period shows as the candle's open time and close time joined by a dash.
        tvVcmCoolDownValue.setText(candle.getOpenTime() + "-" + candle.getCloseTime());

        // Flashing runs after all four texts are set, each using the text captured for its own
        // field.
        FlashBackground.flashWithDrawable(tvVcmRefPriceValue, PriceChangeDrawables.getChangeDrawable(getParentActivity(), tvVcmRefPriceValue, refPriceText));
        FlashBackground.flashWithDrawable(tvVcmUpperPriceValue, PriceChangeDrawables.getChangeDrawable(getParentActivity(), tvVcmUpperPriceValue, upperPriceText));
        FlashBackground.flashWithDrawable(tvVcmLowerPriceValue, PriceChangeDrawables.getChangeDrawable(getParentActivity(), tvVcmLowerPriceValue, lowerPriceText));
        FlashBackground.flashWithDrawable(tvVcmCoolDownValue, PriceChangeDrawables.getChangeDrawable(getParentActivity(), tvVcmCoolDownValue, coolDownText));


        // Timeframe 0 shows no cool-down, 1 and 2 show the first and second VCM1 cool-down states,
        // and any other value clears the text.
        switch (candle.getTimeframe()) {
            case 0:
                tvVcmLastCoolDownValue.setText(R.string.vcm_cool_down_state_none);
                break;
            case 1:
                tvVcmLastCoolDownValue.setText(R.string.vcm1_cool_down_state_first);
                break;
            case 2:
                tvVcmLastCoolDownValue.setText(R.string.vcm1_cool_down_state_second);
                break;
            default:
                tvVcmLastCoolDownValue.setFittedText("");
                break;
        }
    }

    /**
     * Mirrors bindVcm1Info for the VCM2 views and page 2, with the VCM2-specific cool-down state
     * strings.
     */
    private void bindVcm2Info(Candle candle) {
        if (casVcmPage == 2) {
            llVcm2DetailQuoteFrame.setVisibility(View.VISIBLE);
        }

        // Previous texts, used to pick the flash drawable
        String refPriceText = tvVcm2RefPriceValue.getText().toString();
        String upperPriceText = tvVcm2UpperPriceValue.getText().toString();
        String lowerPriceText = tvVcm2LowerPriceValue.getText().toString();
        String coolDownText = tvVcm2CoolDownValue.getText().toString();

        // Same field mapping and -1.0 cutoff as in bindVcm1Info: open to reference price, low to
        // upper price, high to lower price.
        String refPriceValue = Float.valueOf(candle.getOpen()) > -1.0F ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(candle.getOpen())) : "";
        tvVcm2RefPriceValue.setFittedText(refPriceValue);
        String upperPriceValue = Float.valueOf(candle.getLow()) > -1.0F ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(candle.getLow())) : "";
        tvVcm2UpperPriceValue.setFittedText(upperPriceValue);
        String lowerPriceValue = Float.valueOf(candle.getHigh()) > -1.0F ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(candle.getHigh())) : "";
        tvVcm2LowerPriceValue.setFittedText(lowerPriceValue);

        tvVcm2CoolDownValue.setText(candle.getOpenTime() + "-" + candle.getCloseTime());

        FlashBackground.flashWithDrawable(tvVcm2RefPriceValue, PriceChangeDrawables.getChangeDrawable(getParentActivity(), tvVcm2RefPriceValue, refPriceText));
        FlashBackground.flashWithDrawable(tvVcm2UpperPriceValue, PriceChangeDrawables.getChangeDrawable(getParentActivity(), tvVcm2UpperPriceValue, upperPriceText));
        FlashBackground.flashWithDrawable(tvVcm2LowerPriceValue, PriceChangeDrawables.getChangeDrawable(getParentActivity(), tvVcm2LowerPriceValue, lowerPriceText));
        FlashBackground.flashWithDrawable(tvVcm2CoolDownValue, PriceChangeDrawables.getChangeDrawable(getParentActivity(), tvVcm2CoolDownValue, coolDownText));


        // Timeframe 0 shows no cool-down, 1 and 2 show the VCM2 cool-down states, and anything
        // else clears the text.
        switch (candle.getTimeframe()) {
            case 0:
                tvVcm2LastCoolDownValue.setText(R.string.vcm_cool_down_state_none);
                break;
            case 1:
                tvVcm2LastCoolDownValue.setText(R.string.vcm2_cool_down_state_first);
                break;
            case 2:
                tvVcm2LastCoolDownValue.setText(R.string.vcm2_cool_down_state_second);
                break;
            default:
                tvVcm2LastCoolDownValue.setFittedText("");
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Adapters are cleared while the bound fields are still valid, before unbind clears the
        // bindings; the super call comes last.
        spnVcmSingleTitle.setAdapter(null);
        spnVcmTitle.setAdapter(null);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // The switch uses the adapter's value for the position, not the position itself. Example:
        // with two slots, position 1 maps to value 1 and opens page 1.
        switch (spinnerAdapter.getValue(pos)) {
            // Value 0 comes from the single plain VCM label used when no VCM data is present, and
            // selects the CAS page.
            case 0: // CAS
                casVcmPage = 0;
                updateTitleVisibility();
                llVcm2DetailQuoteFrame.setVisibility(View.GONE);
                llVcmDetailQuoteFrame.setVisibility(View.GONE);
                if (hasCas) {
                    llCasDetailQuoteFrame.setVisibility(View.VISIBLE);
                }
                break;
            case 1: // vcm1
                casVcmPage = 1;
                updateTitleVisibility();
                llCasDetailQuoteFrame.setVisibility(View.GONE);
                llVcm2DetailQuoteFrame.setVisibility(View.GONE);
                if (hasVcm) {
                    llVcmDetailQuoteFrame.setVisibility(View.VISIBLE);
                }
                break;
            case 2: // vcm2
                casVcmPage = 2;
                updateTitleVisibility();
                llCasDetailQuoteFrame.setVisibility(View.GONE);
                llVcmDetailQuoteFrame.setVisibility(View.GONE);
                if (hasVcm) {
                    llVcm2DetailQuoteFrame.setVisibility(View.VISIBLE);
                }
                break;
            // Any unknown value falls back to page 0 but leaves the frames as they are.
            default:
                casVcmPage = 0;
                updateTitleVisibility();
                break;
        }
    }

    @Override
    public void onWatchlistLoaded(WatchlistSource source, String accountId, WatchlistUpdateResult result) {
        // Work is posted to the handler so the loading indicator and the manager are touched from
        // the handler's thread.
        handler.post(new Runnable() {

            public void run() {
                getParentActivity().hideLoading();
                // On success, the distinct markets of the returned item symbols are collected and
                // each one is reordered with zero arguments; symbols whose market cannot be
                // resolved are skipped.
                if (result.getStatus() == WatchlistResultCode.SUCCESS) {
                    ArrayList<Market> masterMarkets = new ArrayList<Market>();
                    Set<String> items = result.getItemStatuses().keySet();
                    for (String item : items) {
                        Market market = MarketSymbol.marketOf(item);
                        if (market != null) {
                            if (!masterMarkets.contains(market)) {
                                masterMarkets.add(market);
                            }
                        }
                    }

                    for (Market market : masterMarkets) {
                        WatchlistManager2.getInstance().reorderInstruments(source, market, 0, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onItemAddResult(WatchlistSource source, String accountId, final Market market, final String symbol,
                                WatchlistResultCode result) {
        handler.post(new Runnable() {

            public void run() {
                // Only a result for this fragment's market and code hides the loading indicator;
                // unlike removal, the tag menu is not rebuilt here.
                if (SnapshotDetailQuoteCASVCMInnerFragment.this.market.equals(market) &&
                        SnapshotDetailQuoteCASVCMInnerFragment.this.stockCode.equals(symbol)) {
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    @Override
    public void onItemRemoved(WatchlistSource source, String accountId, final Market market, final String symbol) {
        handler.post(new Runnable() {

            public void run() {
                // On removal of this instrument the tag menu is rebuilt so its rows and the
                // watchlist icon reflect the new membership.
                if (SnapshotDetailQuoteCASVCMInnerFragment.this.market.equals(market) &&
                        SnapshotDetailQuoteCASVCMInnerFragment.this.stockCode.equals(symbol)) {
                    setupAddTagMenu();
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    @Override
    public void onWatchlistRemoved(WatchlistSource source, String watchlistId) {
    }

    @Override
    public void call(View view, int position) {
        // A position whose text is missing or empty in itemTagMap opens the tag-setting screen,
        // after pushing the current page on the back stack.
        if (EmptyChecks.isEmpty(itemTagMap.get(Integer.valueOf(position)))) {
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            bundle.putSerializable("DETAILSQUOTE_MAKRET", market);
            bundle.putString("DETAILSQUOTE_NUM", stockCode);
            getParentActivity().switchScreen(ScreenName.TAG_SETTING,bundle);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
    }

    @Override
    public void onWatchlistOperationResult(WatchlistSource source, String watchlistId,
                                           WatchlistResultCode result) {
    }

    @Override
    public void onItemAddResultLegacy(WatchlistSource source, String accountId, final Market market, final String symbol,
                                WatchlistResultCode result) {
        handler.post(new Runnable() {

            public void run() {
                // Same handling as onItemAddResult for the legacy callback.
                if (SnapshotDetailQuoteCASVCMInnerFragment.this.market.equals(market) &&
                        SnapshotDetailQuoteCASVCMInnerFragment.this.stockCode.equals(symbol)) {
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    @Override
    public void onItemRemovedLegacy(WatchlistSource source, String accountId, final Market market, final String symbol) {
        handler.post(new Runnable() {

            public void run() {
                // Same handling as onItemRemoved for the legacy callback: rebuild the tag menu,
                // then hide loading.
                if (SnapshotDetailQuoteCASVCMInnerFragment.this.market.equals(market) &&
                        SnapshotDetailQuoteCASVCMInnerFragment.this.stockCode.equals(symbol)) {
                    setupAddTagMenu();
                    getParentActivity().hideLoading();
                }
            }
        });
    }

}
