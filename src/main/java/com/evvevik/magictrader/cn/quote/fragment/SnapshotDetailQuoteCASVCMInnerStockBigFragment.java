/*
 * Shows a compact stock quote card with CAS and VCM panels, and lets the user add the stock to or
 * remove it from the default watchlist and open its tags. onCreateView binds the layout, reads the
 * market and stock number from the fragment arguments and builds the tag popup menu, and onResume
 * then picks the starting CAS/VCM page and fills the label texts. Clicks, spinner selections and
 * popup-item clicks all arrive at this instance and act on the shared fields casVcmPage, market
 * and stockNumber. Watchlist changes go out through notifyItemAdded/notifyItemRemoved with a
 * loading indicator. WatchlistManager2 callbacks, posted to the handler, hide that indicator and
 * rebuild the menu.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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

import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.fragment.snapshot.WatchlistBaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click, spinner-selection, watchlist-event and popup-click listener, so each
 * callback tells its source apart by comparing the view against the bound fields or
 * settingItemView.
 */
@Deprecated
public class SnapshotDetailQuoteCASVCMInnerStockBigFragment extends WatchlistBaseFragment
        implements View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        WatchlistEventListener,
        com.shehabic.droppy.DroppyClickCallbackInterface {

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView; the bound view fields
     * are only usable between those two calls.
     */
    private Unbinder unbinder;

    /**
     * When false, choosing the CAS page hides the VCM frames but leaves llCasDetailQuoteFrame as
     * it was instead of showing it.
     */
    private boolean casFrameVisible;
    /**
     * Gates both VCM frames: pages 1 and 2 show llVcmDetailQuoteFrame or llVcm2DetailQuoteFrame
     * only while this is true.
     */
    private boolean vcmFrameVisible;

    @BindView(R.id.vHorizontalDivider)
    View vHorizontalDivider;

    @BindView(R.id.rlFragmentSnapshotDetailQuoteInnerStockBig)
    RelativeLayout rlFragmentSnapshotDetailQuoteInnerStockBig;

    @BindView(R.id.llFragmentSnapshotDetailQuoteInnerStockBig)
    LinearLayout llFragmentSnapshotDetailQuoteInnerStockBig;

    @BindView(R.id.ivAddWatchlistBtn)
    ImageView ivAddWatchlistBtn;

    /** Opens the tag popup menu of the stock. */
    @BindView(R.id.ivAddTagBtn)
    ImageView ivAddTagBtn;

    @BindView(R.id.ivStockMarketLabel)
    ImageView ivStockMarketLabel;

    @BindView(R.id.tvStockSymbol)
    TextView tvStockSymbol;

    @BindView(R.id.tvStockName)
    AutoResizeTextView tvStockName;

    @BindView(R.id.tvStockSuspension)
    AutoResizeTextView tvStockSuspension;

    @BindView(R.id.ivChangeIndicator)
    ImageView ivChangeIndicator;

    @BindView(R.id.tvLastUpdate)
    TextView tvLastUpdate;

    @BindView(R.id.tvChangeValue)
    AutoResizeTextView tvChangeValue;

    /**
     * Its adapter is cleared in onDestroyView, before the views are unbound.
     */
    @BindView(R.id.spnVcmSingleTitle)
    TriggerSelectionSpinner spnVcmSingleTitle;

    @BindView(R.id.ivCasVcmIndicator)
    ImageView ivCasVcmIndicator;

    @BindView(R.id.tvPctchangeValue)
    TextView tvPctchangeValue;

    @BindView(R.id.tvPctchangePrefix)
    TextView tvPctchangePrefix;

    @BindView(R.id.tvPctchangeSuffix)
    TextView tvPctchangeSuffix;

    @BindView(R.id.ivExpandIndicator)
    ImageView ivExpandIndicator;

    @BindView(R.id.llCasDetailQuoteFrame)
    LinearLayout llCasDetailQuoteFrame;

    @BindView(R.id.llVcm2DetailQuoteFrame)
    LinearLayout llVcm2DetailQuoteFrame;

    @BindView(R.id.llVcmDetailQuoteFrame)
    LinearLayout llVcmDetailQuoteFrame;

    @BindView(R.id.llVcmCasDetailQuoteFrame)
    LinearLayout llVcmCasDetailQuoteFrame;

    @BindView(R.id.llCasSingleHeader)
    LinearLayout llCasSingleHeader;

    @BindView(R.id.llVcmSingleHeader)
    LinearLayout llVcmSingleHeader;

    @BindView(R.id.llCasTitle)
    LinearLayout llCasTitle;

    @BindView(R.id.llVcmTitle)
    LinearLayout llVcmTitle;

    @BindView(R.id.llCasVcmHeader)
    LinearLayout llCasVcmHeader;

    /**
     * Spinner in the combined CAS/VCM header; updateTitleVisibility styles it together with
     * llVcmTitle, so it reads as selected on pages 1 and 2.
     */
    @BindView(R.id.spnVcmTitle)
    TriggerSelectionSpinner spnVcmTitle;

    @BindView(R.id.tvVcm2RefPriceLabel)
    TextView tvVcm2RefPriceLabel;

    @BindView(R.id.tvVcm2RefPriceValue)
    AutoResizeTextView tvVcm2RefPriceValue;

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

    @BindView(R.id.tvVcmRefPriceLabel)
    TextView tvVcmRefPriceLabel;

    @BindView(R.id.tvVcmRefPriceValue)
    AutoResizeTextView tvVcmRefPriceValue;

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

    @BindView(R.id.tvCasSingleTitle)
    TextView tvCasSingleTitle;

    @BindView(R.id.tvCasTitle)
    TextView tvCasTitle;

    @BindView(R.id.tvCasIevIepLabel)
    TextView tvCasIevIepLabel;

    @BindView(R.id.tvCasLowerPriceLabel)
    TextView tvCasLowerPriceLabel;

    @BindView(R.id.tvCasUpperPriceLabel)
    TextView tvCasUpperPriceLabel;

    @BindView(R.id.tvCasOrderImbalanceDirLabel)
    TextView tvCasOrderImbalanceDirLabel;

    @BindView(R.id.tvCasOrderImbalanceQtyLabel)
    TextView tvCasOrderImbalanceQtyLabel;

    @BindView(R.id.tvCasRefPriceLabel)
    TextView tvCasRefPriceLabel;

    @BindView(R.id.tvCasRefPriceValue)
    AutoResizeTextView tvCasRefPriceValue;

    @BindView(R.id.tvCasIevValue)
    AutoResizeTextView tvCasIevValue;

    @BindView(R.id.tvCasIepValue)
    AutoResizeTextView tvCasIepValue;

    @BindView(R.id.tvCasLowerPriceValue)
    AutoResizeTextView tvCasLowerPriceValue;

    @BindView(R.id.tvCasUpperPriceValue)
    AutoResizeTextView tvCasUpperPriceValue;

    @BindView(R.id.tvCasOrderImbalanceQtyValue)
    AutoResizeTextView tvCasOrderImbalanceQtyValue;

    @BindView(R.id.tvCasOrderImbalanceDirValue)
    TextView tvCasOrderImbalanceDirValue;

    @BindView(R.id.tvCurrencyLabel)
    TextView tvCurrencyLabel;

    @BindView(R.id.tvCurrencyValue)
    AutoResizeTextView tvCurrencyValue;

    @BindView(R.id.tvOpenLabel)
    TextView tvOpenLabel;

    @BindView(R.id.tvOpenValue)
    AutoResizeTextView tvOpenValue;

    @BindView(R.id.llRow0)
    LinearLayout llRow0;

    @BindView(R.id.tvHighLabel)
    TextView tvHighLabel;

    @BindView(R.id.tvHighValue)
    AutoResizeTextView tvHighValue;

    @BindView(R.id.llRow2)
    LinearLayout llRow2;

    @BindView(R.id.tvLowLabel)
    TextView tvLowLabel;

    @BindView(R.id.tvLowValue)
    AutoResizeTextView tvLowValue;

    @BindView(R.id.llRow1)
    LinearLayout llRow1;

    @BindView(R.id.tvVolumeLabel)
    TextView tvVolumeLabel;

    @BindView(R.id.tvVolumeValue)
    AutoResizeTextView tvVolumeValue;

    @BindView(R.id.tvTurnoverLabel)
    TextView tvTurnoverLabel;

    @BindView(R.id.tvTurnoverValue)
    AutoResizeTextView tvTurnoverValue;

    @BindView(R.id.llRow3)
    LinearLayout llRow3;

    @BindView(R.id.tvLotsizeLabel)
    TextView tvLotsizeLabel;

    @BindView(R.id.tvLotsizeValue)
    AutoResizeTextView tvLotsizeValue;

    @BindView(R.id.tvPeLabel)
    TextView tvPeLabel;

    @BindView(R.id.tvPeValue)
    AutoResizeTextView tvPeValue;

    @BindView(R.id.llRow)
    LinearLayout llRow;

    @BindView(R.id.tvMktCapLabel)
    TextView tvMktCapLabel;

    @BindView(R.id.tvMktCapValue)
    AutoResizeTextView tvMktCapValue;

    @BindView(R.id.tvNominalValue)
    AutoResizeTextView tvNominalValue;

    @BindView(R.id.llRow5)
    LinearLayout llRow5;

    @BindView(R.id.tv52wkhighLabel)
    TextView tv52wkhighLabel;

    @BindView(R.id.tv52wkhighValue)
    AutoResizeTextView tv52wkhighValue;

    @BindView(R.id.tvCloseLabel)
    TextView tvCloseLabel;

    @BindView(R.id.tvCloseValue)
    AutoResizeTextView tvCloseValue;

    @BindView(R.id.llRow6)
    LinearLayout llRow6;

    @BindView(R.id.tv52wklowLabel)
    TextView tv52wklowLabel;

    @BindView(R.id.tv52wklowValue)
    AutoResizeTextView tv52wklowValue;

    @BindView(R.id.tvAveragePriceLabel)
    TextView tvAveragePriceLabel;

    @BindView(R.id.tvAveragePriceValue)
    AutoResizeTextView tvAveragePriceValue;

    @BindView(R.id.llCasRow1)
    LinearLayout llCasRow1;

    @BindView(R.id.llVcmRow0)
    LinearLayout llVcmRow0;

    @BindView(R.id.llVcm2Row0)
    LinearLayout llVcm2Row0;

    @BindView(R.id.llCasRow0)
    LinearLayout llCasRow0;

    @BindView(R.id.llCasRow2)
    LinearLayout llCasRow2;

    @BindView(R.id.llVcmRow1)
    LinearLayout llVcmRow1;

    @BindView(R.id.llVcm2Row1)
    LinearLayout llVcm2Row1;

    // Tag names by popup menu item id.
    public HashMap<Integer, String> tagNamesByIndex;

    // Mapping of spinner index and the page index.
    private ValueDropDownAdapter pageIndexMapper;

    // Currently selected page: 0 = CAS, 1 and 2 = VCM.
    private int casVcmPage;

    /**
     * Rebuilt from scratch by every setupTagPopupMenu call; only built when the arguments carried
     * a non-empty stock number, and only shown for stocks already in the watchlist.
     */
    private com.shehabic.droppy.DroppyMenuPopup.Builder tagPopupMenu;
    /**
     * Kept so onClick can recognise the "tag setting" popup item by identity; it is replaced each
     * time the menu is rebuilt.
     */
    private View settingItemView;

    /** The market of the stock that is currently displaying detailed quote. */
    private Market market;

    /** The stock number or symbol that is currently displaying detailed quote. */
    public String stockNumber;

    /**
     * Handlers are wired and the arguments read here, before onResume runs setLabelTexts, which
     * depends on the views bound by this call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_snapshot_detail_quote_cas_vcm_inner_stock_big, container, false);
        unbinder = ButterKnife.bind(this, view);

        rlFragmentSnapshotDetailQuoteInnerStockBig.setOnClickListener(this);
        ivExpandIndicator.setOnClickListener(this);
        ivAddWatchlistBtn.setOnClickListener(this);
        ivAddTagBtn.setOnClickListener(this);

        tagNamesByIndex = new HashMap<>();

        // Market and number are read, and the popup is built, only when the arguments hold a
        // non-empty DETAILSQUOTE_NUM; otherwise both fields keep their earlier values, null on a
        // fresh instance.
        if(getArguments() != null && !getArguments().getString("DETAILSQUOTE_NUM", "").equals("")) {
            market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            stockNumber = getArguments().getString("DETAILSQUOTE_NUM");

            // Must follow the assignments above, because hasQuote and the tag lookup use market
            // and stockNumber.
            setupTagPopupMenu();
        }

        return view;
    }

    /**
     * The incoming page is consumed once: the key is removed after reading, so a later resume
     * falls back to the default 0. For example, arguments holding 2 give casVcmPage 2 on the first
     * resume and 0 on the next one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(getArguments() != null){
            casVcmPage = getArguments().getInt("DETAILSQUOTE_CAS_VCM_PAGE", 0);
            getArguments().remove("DETAILSQUOTE_CAS_VCM_PAGE");
        }
        setLabelTexts();
    }

    /**
     * Asks WatchlistManager2 to restore its instruments, from BACKEND while it is still loading
     * and from LOCAL otherwise.
     */
    @Override
    public void onPause() {
        super.onPause();
        WatchlistManager2.getInstance().restoreInstruments(WatchlistManager2.getInstance().isLoading() ?
                WatchlistSource.BACKEND : WatchlistSource.LOCAL);
    }


    @Override
    public FragmentId getFragmentId() {
        return FragmentId.SNAPSHOT_DETAIL_QUOTE_STOCK_BIG_CHILD_FRAGMENT;
    }

    /**
     * Paired with unregisterReceivers; the watchlist callbacks below only arrive between the two
     * calls.
     */
    @Override
    public void registerReceivers() {
        WatchlistManager2.getInstance().addListener(this);
    }

    @Override
    public void unregisterReceivers() {
        WatchlistManager2.getInstance().removeListener(this);
    }


    /**
     * Dispatches on view identity: expand, watchlist toggle, CAS title, tag button and the popup's
     * setting item each have their own branch, and any other view does nothing.
     */
    @Override
    public void onClick(View view) {
        // The click of "expand" switches to the detail quote child fragment
        if(view.equals(rlFragmentSnapshotDetailQuoteInnerStockBig) || view.equals(ivExpandIndicator)){
            Bundle bundle = new Bundle();
            // Passing the current page lets the expanded detail fragment open on the same CAS/VCM
            // tab, and it reads the same key this fragment reads in onResume.
            bundle.putInt("DETAILSQUOTE_CAS_VCM_PAGE", casVcmPage);
            sendChildFragmentSwitch(FragmentId.SNAPSHOT_DETAIL_QUOTE_CHILD_FRAGMENT, bundle);
        }
        else if(view.equals(ivAddWatchlistBtn)){
            // With no default watchlist the click is ignored and no loading indicator appears.
            Watchlist watchlist = getDefaultWatchlist();
            if(watchlist != null) {
                // In another word, the stock is not in the list, so it just ADD it to the watchlist
                if (!hasQuote(market, stockNumber)) {
                    notifyItemAdded(watchlist.getWatchlistId(), market, stockNumber);
                    // The loading indicator stays up until a matching onItemAddResult or
                    // onItemAddResultLegacy callback hides it.
                    getParentActivity().showLoading();
                } else {
                    notifyItemRemoved(watchlist.getWatchlistId(), market, stockNumber);
                    // Hidden again by a matching onItemRemoved or onItemRemovedLegacy callback,
                    // which also rebuilds the popup menu for the new membership.
                    getParentActivity().showLoading();
                }
            }
        }
        else if(view.equals(llCasTitle)){
            // Same result as spinner value 0 in onItemSelected: CAS title selected, both VCM
            // frames hidden, CAS frame shown only if casFrameVisible.
            casVcmPage = 0;
            updateTitleVisibility();
            llVcm2DetailQuoteFrame.setVisibility(View.GONE);
            llVcmDetailQuoteFrame.setVisibility(View.GONE);
            if(casFrameVisible)
                llCasDetailQuoteFrame.setVisibility(View.VISIBLE);
        }
        // Click on add tag to popup some menu
        else if(view.equals(ivAddTagBtn)){
            // The popup only opens for a stock that is in the watchlist; for any other stock the
            // tap does nothing.
            if(hasQuote(market, stockNumber)){
                tagPopupMenu.build().show();
            }
        }
        // Click on setting to switch to tag view
        else if(view.equals(settingItemView)){
            // pushCurrentPage records this screen so the tag setting screen can return to it;
            // market and number go under the same keys that onCreateView reads.
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            bundle.putSerializable("DETAILSQUOTE_MAKRET", market);
            bundle.putString("DETAILSQUOTE_NUM", stockNumber);

            getParentActivity().switchScreen(ScreenName.TAG_SETTING, bundle);
        }

    }

    /** Build the popup menu corresponding to the stock. */
    private void setupTagPopupMenu(){
        // Both branches end with a menu holding the "tag setting" item and a watchlist button
        // style that matches membership. Only a stock in the watchlist also gets up to three tag
        // items ahead of that item, for example 5 tags give 3 tag items plus the setting item.
        if(hasQuote(market, stockNumber)){
            tagPopupMenu = new com.shehabic.droppy.DroppyMenuPopup.Builder(getParentActivity(), ivAddTagBtn);

            LayoutInflater mInflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Takes the first entry whose symbol equals stockNumber and stops there because of the
            // break; the entry's market is not compared.
            for(WatchlistEntry entry : getDefaultWatchlist().getItems()){
                if (entry.getSymbol().equals(stockNumber)) {
                    ArrayList<String> tags = entry.getTags();
                    int size = tags.size();

                    String tagName;
                    // At most three tags are listed in the menu
                    for (int i = 0; i < size && i < 3; i++) {
                        // Inflated without a parent, because the popup library places the view
                        // itself.
                        View view = mInflater.inflate(R.layout.droppy_tag_item, null);

                        tagName = tags.get(i);

                        TextView tvTagName = (TextView) view.findViewById(R.id.tvTagName);
                        tvTagName.setText(tagName);

                        com.shehabic.droppy.DroppyMenuCustomItem item = new com.shehabic.droppy.DroppyMenuCustomItem(view);
                        tagPopupMenu.addMenuItem(item);
                    }
                    break;
                }
            }

            // The setting item comes after the tags, so it is always the last menu entry.
            View vg = mInflater.inflate(R.layout.droppy_tag_setting_item, null);

            TextView tvTagName = (TextView) vg.findViewById(R.id.tvTagSetting);
            tvTagName.setText(getParentActivity().getString(R.string.tag_setting));
            // The view's own click listener routes to onClick's settingItemView branch, while
            // setOnClick below routes item clicks to call().
            vg.setOnClickListener(this);
            settingItemView = vg;

            com.shehabic.droppy.DroppyMenuCustomItem droppyMenuItem = new com.shehabic.droppy.DroppyMenuCustomItem(settingItemView);

            tagPopupMenu.addMenuItem(droppyMenuItem);
            tagPopupMenu.setOnClick(this);
            tagPopupMenu.setYOffset(10);

            // Marks the watchlist button as "added", matching the hasQuote result that chose this
            // branch.
            ViewStyler.applyStyle(ivAddWatchlistBtn, getParentActivity(), R.attr.watchlist_added);
        }
        else{
            tagPopupMenu = new com.shehabic.droppy.DroppyMenuPopup.Builder(getParentActivity(), ivAddTagBtn);

            LayoutInflater mInflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View vg = mInflater.inflate(R.layout.droppy_tag_setting_item, null);

            TextView tvTagName = (TextView) vg.findViewById(R.id.tvTagSetting);
            tvTagName.setText(getParentActivity().getString(R.string.tag_setting));
            vg.setOnClickListener(this);
            settingItemView = vg;

            com.shehabic.droppy.DroppyMenuCustomItem droppyMenuItem = new com.shehabic.droppy.DroppyMenuCustomItem(settingItemView);

            tagPopupMenu.addMenuItem(droppyMenuItem);
            tagPopupMenu.setOnClick(this);
            tagPopupMenu.setYOffset(10);

            // Marks the watchlist button as "not added"; the menu here holds only the setting
            // item.
            ViewStyler.applyStyle(ivAddWatchlistBtn, getParentActivity(), R.attr.watchlist_not_added);
        }
    }

    /**
     * Page 0 selects the CAS title, pages 1 and 2 select both VCM title views, and any other value
     * leaves all three unselected.
     */
    private void updateTitleVisibility(){
        switch (casVcmPage){
            case 0:
                ViewStyler.applyStyle(llCasTitle, getParentActivity(), R.attr.title_selected);
                ViewStyler.applyStyle(llVcmTitle, getParentActivity(), R.attr.title_unselected);
                ViewStyler.applyStyle(spnVcmTitle, getParentActivity(), R.attr.title_unselected);
                break;
            case 1:
            case 2:
                ViewStyler.applyStyle(llCasTitle, getParentActivity(), R.attr.title_unselected);
                ViewStyler.applyStyle(llVcmTitle, getParentActivity(), R.attr.title_selected);
                ViewStyler.applyStyle(spnVcmTitle, getParentActivity(), R.attr.title_selected);
                break;
            default:
                ViewStyler.applyStyle(llCasTitle, getParentActivity(), R.attr.title_unselected);
                ViewStyler.applyStyle(llVcmTitle, getParentActivity(), R.attr.title_unselected);
                ViewStyler.applyStyle(spnVcmTitle, getParentActivity(), R.attr.title_unselected);
                break;
        }
    }


    /**
     * pageIndexMapper turns the spinner position into a page value. Values 0 to 2 hide the other
     * two frames and show their own only when its flag is set. For example, value 2 hides the CAS
     * and VCM frames and shows the VCM2 frame only if vcmFrameVisible. Any other value resets to
     * page 0 styling without touching the frames.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        switch (pageIndexMapper.getValue(position)){
            case 0:
                casVcmPage = 0;
                updateTitleVisibility();

                llVcm2DetailQuoteFrame.setVisibility(View.GONE);
                llVcmDetailQuoteFrame.setVisibility(View.GONE);
                if(casFrameVisible)
                    llCasDetailQuoteFrame.setVisibility(View.VISIBLE);
                break;
            case 1:
                casVcmPage = 1;
                updateTitleVisibility();

                llCasDetailQuoteFrame.setVisibility(View.GONE);
                llVcm2DetailQuoteFrame.setVisibility(View.GONE);
                if(vcmFrameVisible)
                    llVcmDetailQuoteFrame.setVisibility(View.VISIBLE);
                break;
            case 2:
                casVcmPage = 2;
                updateTitleVisibility();

                llCasDetailQuoteFrame.setVisibility(View.GONE);
                llVcmDetailQuoteFrame.setVisibility(View.GONE);
                if(vcmFrameVisible)
                    llVcm2DetailQuoteFrame.setVisibility(View.VISIBLE);
                break;
            default:
                casVcmPage = 0;
                updateTitleVisibility();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Adapters are detached while the spinner fields are still bound; after unbinder.unbind()
     * ButterKnife has cleared those fields.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        spnVcmSingleTitle.setAdapter(null);
        spnVcmTitle.setAdapter(null);

        unbinder.unbind();
    }

    /**
     * Called on every resume, so labels follow the current string resources. The two VCM frames
     * share the same strings, and both CAS title views get cas_title.
     */
    public void setLabelTexts() {

        tvHighLabel.setText(R.string.high);
        tvOpenLabel.setText(R.string.open);
        tvVolumeLabel.setText(R.string.volume);

        tvLowLabel.setText(R.string.low);
        tvCloseLabel.setText(R.string.close);
        tvTurnoverLabel.setText(R.string.turnover);

        tvPeLabel.setText(R.string.pe_ratio);
        tvLotsizeLabel.setText(R.string.lot_size);
        tvMktCapLabel.setText(R.string.market_cap);

        tv52wkhighLabel.setText(R.string.week52_high);
        tv52wklowLabel.setText(R.string.week52_low);
        tvAveragePriceLabel.setText(R.string.average_price);

        tvCurrencyLabel.setText(R.string.currency);

        tvCasSingleTitle.setText(R.string.cas_title);
        tvCasTitle.setText(R.string.cas_title);

        tvCasIevIepLabel.setText(R.string.cas_iev_iep);
        tvCasLowerPriceLabel.setText(R.string.cas_lower_price);
        tvCasUpperPriceLabel.setText(R.string.cas_upper_price);
        tvCasOrderImbalanceDirLabel.setText(R.string.cas_order_imbalance_direction);
        tvCasOrderImbalanceQtyLabel.setText(R.string.cas_order_imbalance_quantity);
        tvCasRefPriceLabel.setText(R.string.cas_reference_price);

        tvVcmRefPriceLabel.setText(R.string.vcm_reference_price);
        tvVcmLowerPriceLabel.setText(R.string.vcm_lower_price);
        tvVcmUpperPriceLabel.setText(R.string.vcm_upper_price);
        tvVcmCoolDownLabel.setText(R.string.vcm_cool_down);
        tvVcmLastCoolDownLabel.setText(R.string.vcm_last_cool_down);

        tvVcm2RefPriceLabel.setText(R.string.vcm_reference_price);
        tvVcm2LowerPriceLabel.setText(R.string.vcm_lower_price);
        tvVcm2UpperPriceLabel.setText(R.string.vcm_upper_price);
        tvVcm2CoolDownLabel.setText(R.string.vcm_cool_down);
        tvVcm2LastCoolDownLabel.setText(R.string.vcm_last_cool_down);
    }

    /**
     * The callback's parameters shadow the fields, hence the qualified this. Only a result for the
     * stock shown here hides the loading indicator, and unlike the removal callbacks it does not
     * rebuild the tag menu.
     */
    @Override
    public void onItemAddResult(WatchlistSource source, String watchlistId, final Market market, final String stockNumber,
                                WatchlistResultCode resultCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SnapshotDetailQuoteCASVCMInnerStockBigFragment.this.market.equals(market) && SnapshotDetailQuoteCASVCMInnerStockBigFragment.this.stockNumber.equals(stockNumber)) {
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    /**
     * Rebuilding the menu before hiding the loading indicator re-runs hasQuote, so the tag items
     * and the watchlist button style reflect the removal.
     */
    @Override
    public void onItemRemoved(WatchlistSource source, String watchlistId, final Market market, final String stockNumber) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SnapshotDetailQuoteCASVCMInnerStockBigFragment.this.market.equals(market) && SnapshotDetailQuoteCASVCMInnerStockBigFragment.this.stockNumber.equals(stockNumber)) {
                    setupTagPopupMenu();
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    /**
     * Hides the loading indicator for any watchlist, with no stock check.
     */
    @Override
    public void onWatchlistLoaded(final WatchlistSource source, String watchlistId, final WatchlistUpdateResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getParentActivity().hideLoading();

                // If the request succeed
                if (result.getStatus() == WatchlistResultCode.SUCCESS) {
                    ArrayList<Market> markets = new ArrayList<>();
                    for (String itemId : result.getItemStatuses().keySet()) {
                        // MarketSymbol.marketOf is evaluated up to three times per id; ids it maps
                        // to null are skipped.
                        if (MarketSymbol.marketOf(itemId) != null && !markets.contains(MarketSymbol.marketOf(itemId))) {
                            markets.add(MarketSymbol.marketOf(itemId));
                        }
                    }
                    for (Market market : markets) {
                        WatchlistManager2.getInstance().reorderInstruments(source, market, 0, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle args) {

    }

    /**
     * Same handling as onItemAddResult for the legacy event path: the loading indicator is hidden
     * only for a result about this fragment's market and stock number.
     */
    @Override
    public void onItemAddResultLegacy(WatchlistSource source, String watchlistId, final Market market, final String stockNumber,
                                WatchlistResultCode resultCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SnapshotDetailQuoteCASVCMInnerStockBigFragment.this.market.equals(market) && SnapshotDetailQuoteCASVCMInnerStockBigFragment.this.stockNumber.equals(stockNumber)) {
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    /**
     * Legacy counterpart of onItemRemoved: for this stock it rebuilds the tag menu, then hides the
     * loading indicator.
     */
    @Override
    public void onItemRemovedLegacy(WatchlistSource source, String watchlistId, final Market market, final String stockNumber) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SnapshotDetailQuoteCASVCMInnerStockBigFragment.this.market.equals(market) && SnapshotDetailQuoteCASVCMInnerStockBigFragment.this.stockNumber.equals(stockNumber)) {
                    setupTagPopupMenu();
                    getParentActivity().hideLoading();
                }
            }
        });
    }

    @Override
    public void onWatchlistRemoved(WatchlistSource source, String watchlistId) {

    }

    @Override
    public void onWatchlistOperationResult(WatchlistSource source, String watchlistId, WatchlistResultCode resultCode) {

    }

    /**
     * Popup item click callback, registered through tagPopupMenu.setOnClick. It builds the
     * back-stack bundle in the same way as onClick's setting branch before switching screens.
     */
    @Override
    public void call(View v, int itemId) {

        Log.d("Clicked on ", String.valueOf(itemId));
        // TAG_SETTING opens for this stock only when isEmpty holds for the name stored under
        // itemId.
        if(EmptyChecks.isEmpty(tagNamesByIndex.get(Integer.valueOf(itemId)))){
            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
            bundle.putSerializable("DETAILSQUOTE_MAKRET", market);
            bundle.putString("DETAILSQUOTE_NUM", stockNumber);

            getParentActivity().switchScreen(ScreenName.TAG_SETTING, bundle);
        }
    }
}
