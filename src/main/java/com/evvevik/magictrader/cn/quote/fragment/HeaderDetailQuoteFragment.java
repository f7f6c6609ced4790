/*
 * Renders the header of a detail-quote screen: symbol, name, price, change, percentage change and
 * a CAS/VCM status icon, with back, more and search buttons. onCreateView picks one of two data
 * paths from the feed type that AppState's pending requests hold for the market argument. On the
 * STREAMING path, primitive fields are read from the arguments and later changed by local
 * broadcasts, and each broadcast redraws the price or the status icon. On any other path, a
 * parcelled StockQuote is bound once, and the same receiver is also built when the feed type is
 * CCOG. The receiver is created in onCreateView but only attached through registerReceivers and
 * detached through unregisterReceivers, so those depend on onCreateView having run first.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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

import com.evvevik.magictrader.cn.R;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.parcelable.quote.DetailQuoteParcelable;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.quote.model.UserProfile;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * Header fragment whose state lives in two forms: a whole StockQuote for the parcel path, or
 * separate price and status fields for the streaming path.
 */
public class HeaderDetailQuoteFragment extends BaseFragment {
    /* Widget binding */
    @BindView(R.id.fragment_header_quote)
    RelativeLayout fragmentHeaderQuote;
    /**
     * Shared by updateCasVcmIndicator and updateStatusIndicator; whichever runs last decides the
     * icon.
     */
    @BindView(R.id.iv_status)
    ImageView ivCasVcmIndicator;
    @BindView(R.id.tv_stock_symbol)
    TextView tvStockSymbol;
    @BindView(R.id.tv_stock_name)
    TextView tvStockName;
    @BindView(R.id.tv_nominal_value)
    TextView tvNominalValue;
    @BindView(R.id.tv_change_value)
    TextView tvChangeValue;
    @BindView(R.id.tv_pctchange_prefix)
    TextView tvPctchangePrefix;
    @BindView(R.id.tv_pctchange_value)
    TextView tvPctchangeValue;
    @BindView(R.id.tv_pctchange_suffix)
    TextView tvPctchangeSuffix;

    @BindView(R.id.iv_header_more_button)
    ImageView ivHeaderMoreButton;
    @BindView(R.id.iv_header_back_button)
    ImageView ivHeaderBackButton;
    @BindView(R.id.iv_header_search_button)
    ImageView ivHeaderSearchButton;

    /* Member variable */
    private Unbinder unbinder;

    /**
     * Stays null until initReceiver runs, which happens only on the STREAMING or CCOG paths.
     */
    private BroadcastReceiver quoteReceiver;
    private IntentFilter receiverFilter;

    /**
     * Set only on the non-streaming path; updateCasVcmIndicator does nothing while it is null.
     */
    private StockQuote quote;

    /**
     * Streaming-path state; -1 means not yet known, so the price stays blank and no change is
     * computed until real values arrive.
     */
    private String stockNum = null;
    private String stockName=  null;
    private float nominal = -1;
    private float previousClose = -1;
    private boolean casStatus = false;
    private boolean vcmStatus = false;
    private int vcmSize = 0;

    private MarketType instrumentType;
    private Market market;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmentHeaderDetailQuote, container, false);

        unbinder = ButterKnife.bind(this, view);

        if (getArguments() != null) {
            // The key string must match exactly what the opener of this fragment puts in the
            // bundle, or market stays null and neither path binds live data.
            market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");

            if (market != null && AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
                stockNum = getArguments().getString("DETAILSQUOTE_NUM");
                stockName = getArguments().getString("DETAILSQUOTE_NAME");
                // Bundle.getFloat yields 0 for an absent key, so a missing price shows as a
                // formatted zero, and a missing previous close (0) suppresses the change figures.
                nominal = getArguments().getFloat("DETAILSQUOTE_NOMINAL");
                previousClose = getArguments().getFloat("DETAILSQUOTE_PREVIOUS_CLOSE");
                casStatus = getArguments().getBoolean("DETAILQUOTE_CAS_STATUS");
                vcmStatus = getArguments().getBoolean("DETAILQUOTE_VCM_STATUS");
                vcmSize = getArguments().getInt("DETAILQUOTE_VCM_SIZE", 0);

                if (!EmptyChecks.isEmpty(stockNum)) {
                    if (instrumentType == null) {
                        // A code that SymbolValidator accepts for this market is formatted as an
                        // index, anything else as a stock; the null check keeps a type already set
                        // if the view is recreated.
                        instrumentType = SymbolValidator.isValidCode(stockNum, market) ? MarketType.INDEX : MarketType.STOCK;
                    }

                    // The icon lookup uses stockNum and market, both set just above, and runs
                    // before the text is bound.
                    updateStatusIndicator();
                    bindStockInfo();
                }

                // Built even when stockNum is empty, so later broadcasts can still fill in the
                // price.
                initReceiver();

            } else {
                if (getArguments().getParcelable("DETAILSQUOTE_QUOTE") != null) {
                    quote = ((DetailQuoteParcelable)getArguments().getParcelable("DETAILSQUOTE_QUOTE")).getQuote();
                    if (quote != null) {
                        if (instrumentType == null) {
                            // A positive IndexCode value marks the quote as an index; zero or less
                            // falls back to stock formatting.
                            if (IndexCode.parseValue(quote.getStockCode()) > 0) {
                                instrumentType = MarketType.INDEX;
                            } else {
                                instrumentType = MarketType.STOCK;
                            }
                        }
                        bindQuote();
                        // Passes the bound quote as the streaming quote, so the icon reflects the
                        // same snapshot as the text.
                        updateCasVcmIndicator(quote);
                    }
                }

                // Here nominal and previousClose start at -1, so change figures appear only after
                // broadcasts have supplied a nominal of at least zero and a previous close above
                // zero.
                if (market != null && AppState.getInstance().getPendingRequests().get(market)== QuoteFeedType.CCOG) {
                    initReceiver();
                }

            }
        }

        return view;
    }

    private void initReceiver() {
        // LocalBroadcastManager delivers on the main thread, so the handlers below can touch views
        // directly.
        quoteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any exception, such as a null action or null extras, drops that one broadcast
                // without changing the display.
                try {
                    if (intent.getAction().equalsIgnoreCase("STREAMING_QUOTE_STOCK_NOMINAL_UPDATE")) {
                        // A missing extra reads as 0, which updatePriceChange treats as a valid
                        // zero price.
                        nominal = intent.getExtras().getFloat("DETAILSQUOTE_NOMINAL");
                        updatePriceChange();

                    } else if (intent.getAction().equalsIgnoreCase("STREAMING_QUOTE_STOCK_PREVIOUS_CLOSE_UPDATE")) {
                        previousClose = intent.getExtras().getFloat("DETAILSQUOTE_PREVIOUS_CLOSE");
                        updatePriceChange();

                    } else if (intent.getAction().equalsIgnoreCase("STREAMING_QUOTE_STOCK_CAS_STATUS_UPDATE")) {
                        casStatus = intent.getBooleanExtra("DETAILQUOTE_CAS_STATUS", false);
                        updateStatusIndicator();

                    } else if (intent.getAction().equalsIgnoreCase("STREAMING_QUOTE_STOCK_VCM_STATUS_UPDATE")) {
                        vcmStatus = intent.getBooleanExtra("DETAILQUOTE_VCM_STATUS", false);
                        // vcmSize picks the multi, single or none icon variant; a missing extra
                        // means none.
                        vcmSize = intent.getIntExtra("DETAILQUOTE_VCM_SIZE", 0);
                        updateStatusIndicator();

                    }
                } catch (Exception e) {

                }
            }
        };

        // Each action here has a matching branch in onReceive; a new action must be added in both
        // places.
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("STREAMING_QUOTE_STOCK_NOMINAL_UPDATE");
        receiverFilter.addAction("STREAMING_QUOTE_STOCK_CAS_STATUS_UPDATE");
        receiverFilter.addAction("STREAMING_QUOTE_STOCK_VCM_STATUS_UPDATE");
        receiverFilter.addAction("STREAMING_QUOTE_STOCK_PREVIOUS_CLOSE_UPDATE");
    }

    /**
     * Receivers are not tied to onStart and onStop here; they go through registerReceivers and
     * unregisterReceivers.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public FragmentId getFragmentId() { return FragmentId.DETAIL_QUOTE_HEADER_FRAGMENT; }

    @Override
    public void registerReceivers() {
        // Uses the same feed types for which onCreateView built the receiver, so the receiver and
        // filter exist whenever this branch runs, as long as the feed type is unchanged since
        // then. market comes only from arguments, so without arguments nothing is registered.
        if (market != null && (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING
                || AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.CCOG)) {
            LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(quoteReceiver, receiverFilter);
        }    }

    @Override
    public void unregisterReceivers() {
        // The condition must stay identical to registerReceivers so that each registration is
        // paired with a removal.
        if (market != null && (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING
                || AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.CCOG)) {
            LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(quoteReceiver);
        }
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife's unbind clears the bound view fields, so redrawing must stop once the view
        // is destroyed, which relies on the receiver being unregistered by then.
        unbinder.unbind();
    }

    /**
     * Fills the text views from the parcelled quote; NaN change values show blank instead of being
     * formatted.
     */
    private void bindQuote() {
        if (quote != null) {
            // Builds the code, a colon, the market's region code and a trailing space; stock code
            // 5 gives "5:" plus the region code. market must be non-null here.
            tvStockSymbol.setText(quote.getStockCode()+":"+market.getRegionCode()+" ");
            tvStockName.setText((EmptyChecks.isEmpty(quote.getStockName())) ? "" : quote.getStockName());
            // The test is greater than -1, so a zero price or one between -1 and 0 is still
            // formatted; bindStockInfo instead requires at least zero.
            tvNominalValue.setText(quote.getNominal() > -1 ?
                    NumberFormatter.getInstance().formatString(market, instrumentType, DataField.PRICE, String.valueOf(quote.getNominal())) : "");
            tvChangeValue.setText(!Float.isNaN(quote.getChange()) ? NumberFormatter.getInstance().formatString(market, instrumentType, DataField.PRICE_CHANGE, String.valueOf(quote.getChange())) : "");
            tvPctchangeValue.setText(!Float.isNaN(quote.getPctChange()) ? NumberFormatter.getInstance().formatString(market, instrumentType, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf(quote.getPctChange())) : "");
            updateChangeColor(quote.getChange());
        }
    }

    /**
     * Picks the icon from the quote's CAS and VCM membership, but only once the field quote is
     * set, whatever quote is passed in. The VCM side is active when the profile with the highest
     * key (TreeMap iterates in ascending order) has isVip set, and the profile count picks multi,
     * single or none. For example, profiles {3: not vip, 9: vip} with CAS active give vip true and
     * count 2, so casVcmMultiBothActive.
     */
    public void updateCasVcmIndicator(StockQuote streamingQuote) {
        if (quote != null) {

            if (streamingQuote.isVcmStock() && streamingQuote.isCasStock() // dual status
                    ) {
                /**dual basket **/
                boolean casStatus = streamingQuote.isCasActive();

                boolean vip = false;

                // getUserProfiles must not return null in either VCM branch, or the iterator call
                // throws.
                TreeMap<Long, UserProfile> userProfileList = streamingQuote.getUserProfiles();
                Iterator<Long> profileIterator = userProfileList.keySet().iterator();
                int limit = userProfileList.size();
                // the last entry's flag wins
                while (profileIterator.hasNext()) {
                    long profileNum = profileIterator.next();
                    vip = userProfileList.get(profileNum).isVip();
                }

                // Two or more profiles pick the multi icons, exactly one the single icons; the
                // final branch covers an empty map, since size is never negative.
                if (limit > 1) {
                    if (casStatus && vip) {
                        ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casVcmMultiBothActive);
                    } else if (casStatus && !vip) {
                        ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casVcmMultiCasActive);
                    } else if (!casStatus && vip) {
                        ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casVcmMultiVcmActive);
                    } else if (!casStatus && !vip) {
                        ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casVcmMultiIdle);
                    }
                } else if (limit > 0) {
                    if (casStatus && vip) {
                        ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casVcmSingleBothActive);
                    } else if (casStatus && !vip) {
                        ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casVcmSingleCasActive);
                    } else if (!casStatus && vip) {
                        ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casVcmSingleVcmActive);
                    } else if (!casStatus && !vip) {
                        ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casVcmSingleIdle);
                    }
                } else if (limit > -1) {
                    // With no profiles the loop never runs, so vip stays false and one of these
                    // two branches always applies.
                    if (casStatus && !vip) {
                        ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casVcmNoneCasActive);
                    } else if (!casStatus && !vip) {
                        ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casVcmNoneIdle);
                    }
                }

            } else if (streamingQuote.isCasStock()) {
                // CAS-only quote: the icon depends only on isCasActive.
                if (streamingQuote.isCasActive()) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casActive);
                } else {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casIdle);
                }
            } else if (streamingQuote.isVcmStock()) {
                boolean vip = false;

                // Same last-profile rule as the dual branch above.
                TreeMap<Long, UserProfile> userProfileList = streamingQuote.getUserProfiles();
                Iterator<Long> profileIterator = userProfileList.keySet().iterator();
                int limit = userProfileList.size();
                while (profileIterator.hasNext()) {
                    long profileNum = profileIterator.next();
                    vip = userProfileList.get(profileNum).isVip();
                }

                if (limit > 1) {
                    if (vip) {
                        ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.vcmMultiActive);
                    } else {
                        ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.vcmMultiIdle);
                    }
                }
                else if (limit > 0)
                {
                    if(vip)
                    {
                        ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.vcmSingleActive);
                    }
                    else
                    {
                        ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.vcmSingleIdle);
                    }
                }
                else if (limit > -1)
                {
                    // Empty profile map: VCM icon with no profile state.
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.vcmNone);
                }
            } else {
                // Neither CAS nor VCM, so the icon is cleared.
                ivCasVcmIndicator.setImageDrawable(null);
            }
        }
    }

    /**
     * Streaming-path counterpart of updateCasVcmIndicator, driven by the casStatus, vcmStatus and
     * vcmSize fields. Membership comes from the market's CAS and VCM code lists, keyed by stockNum
     * as an Integer, so "00005" matches 5.
     */
    private void updateStatusIndicator() {
        boolean containBq = false;
        boolean containSq = false;
        try {
            // Any failure, such as a null stockNum, a non-numeric code or a null detail, leaves
            // the flag false; both false clears the icon.
            containBq = StreamingQuoteManager.getInstance(getParentActivity()).getQuoteDetail(market).getCasStockCodes().contains(Integer.valueOf(stockNum));
        } catch (Exception ex) {
        }
        try {
            containSq = StreamingQuoteManager.getInstance(getParentActivity()).getQuoteDetail(market).getVcmStockCodes().contains(Integer.valueOf(stockNum));
        } catch (Exception ex) {
        }

        if (containBq && containSq) {
            /* Dual basket */
            if (vcmSize > 1) {
                if (casStatus && vcmStatus) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casVcmMultiBothActive);
                } else if (casStatus && !vcmStatus) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casVcmMultiCasActive);
                } else if (!casStatus && vcmStatus) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casVcmMultiVcmActive);
                } else if (!casStatus && !vcmStatus) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casVcmMultiIdle);
                }
            } else if (vcmSize > 0) {
                if (casStatus && vcmStatus) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casVcmSingleBothActive);
                } else if (casStatus && !vcmStatus) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casVcmSingleCasActive);
                } else if (!casStatus && vcmStatus) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casVcmSingleVcmActive);
                } else if (!casStatus && !vcmStatus) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casVcmSingleIdle);
                }
            } else if (vcmSize > -1) {
                // With zero size and vcmStatus true neither branch matches, so the previous icon
                // stays; for example vcmSize 0, casStatus true, vcmStatus true sets nothing.
                if (casStatus && !vcmStatus) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casVcmNoneCasActive);
                } else if (!casStatus && !vcmStatus) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casVcmNoneIdle);
                }
            }
        } else if (containBq) {
            // CAS-only stock: only casStatus matters here.
            if (casStatus) {
                ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casActive);
            } else {
                ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.casIdle);
            }
        } else if (containSq) {
            // VCM-only stock, using the same size tiers as the dual case.
            if (vcmSize > 1) {
                if (vcmStatus) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.vcmMultiActive);
                } else {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.vcmMultiIdle);
                }
            } else if (vcmSize > 0) {
                if (vcmStatus) {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.vcmSingleActive);
                } else {
                    ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.vcmSingleIdle);
                }
            } else if (vcmSize > -1) {
                ViewStyler.setImageRes(ivCasVcmIndicator, getParentActivity(), R.attr.vcmNone);
            }
        } else {
            // Not in either list, or the lookup failed, so the icon is cleared.
            ivCasVcmIndicator.setImageDrawable(null);
        }
    }

    /**
     * Streaming-path binder: when stockNum is an index code it shows the index name from
     * IndexCode, falling back to the raw code when no name is found.
     */
    private void bindStockInfo() {
        String indexName= null;
        if (SymbolValidator.isValidCode(stockNum, market)) {
            indexName = IndexCode.getNameByValue(Integer.valueOf(stockNum));
        }

        tvStockSymbol.setText((EmptyChecks.isEmpty(indexName) ? stockNum : indexName)+":"+market.getRegionCode()+" ");
        tvStockName.setText((EmptyChecks.isEmpty(stockName)) ? "" : stockName);
        // Requires a non-negative nominal, so the -1 default shows blank.
        tvNominalValue.setText(nominal >= 0 ?
                NumberFormatter.getInstance().formatString(market, instrumentType, DataField.PRICE, String.valueOf(nominal)) : "");
        updatePriceChange();
    }

    /**
     * Recomputes change from the two streamed fields: a nominal of 10.5 with a previous close of
     * 10 gives change 0.5 and percentage 5.0, shown in the up colour.
     */
    private void updatePriceChange() {
        tvNominalValue.setText(nominal >= 0 ?
                NumberFormatter.getInstance().formatString(market, instrumentType, DataField.PRICE, String.valueOf(nominal)) : "");
        // previousClose above zero also guards the division below; when the test fails, the change
        // views keep their earlier text.
        if (nominal >= 0 && previousClose > 0) {
            float change = nominal - previousClose;
            tvChangeValue.setText(NumberFormatter.getInstance().formatString(market, instrumentType, DataField.PRICE_CHANGE, String.valueOf(change)));
            tvPctchangeValue.setText(NumberFormatter.getInstance().formatString(market, instrumentType, DataField.PRICE_PERCENTAGE_CHANGE, String.valueOf((change/previousClose) * 100)));
            updateChangeColor(change);
        }
    }

    /**
     * Parentheses around the percentage show only for a real number. Any comparison with NaN is
     * false, so NaN gets the unchanged colour.
     */
    private void updateChangeColor(Float change) {
        if (!Float.isNaN(change)) {
            tvPctchangePrefix.setText("(");
            tvPctchangeSuffix.setText(")");
        } else {
            tvPctchangePrefix.setText("");
            tvPctchangeSuffix.setText("");
        }

        /* Set text color */
        int changeStyle;
        if (change > (float) 0.0) {
            //positive value
            changeStyle = R.attr.priceUp;
        } else if (change < (float) 0.0) {
            //negative value
            changeStyle = R.attr.priceDown;
        } else {
            //Normal value
            changeStyle = R.attr.priceUnchanged;
        }

        // Before Android M only the Context overload of setTextAppearance exists; from M on the
        // single-argument form is used. The theme resolver maps the attribute to a style resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            tvNominalValue.setTextAppearance(getParentActivity(), getParentActivity().getThemeResolver().getResourceId(changeStyle));
            tvChangeValue.setTextAppearance(getParentActivity(), getParentActivity().getThemeResolver().getResourceId(changeStyle));
            tvPctchangeValue.setTextAppearance(getParentActivity(), getParentActivity().getThemeResolver().getResourceId(changeStyle));
            tvPctchangePrefix.setTextAppearance(getParentActivity(), getParentActivity().getThemeResolver().getResourceId(changeStyle));
            tvPctchangeSuffix.setTextAppearance(getParentActivity(), getParentActivity().getThemeResolver().getResourceId(changeStyle));
        } else {
            tvNominalValue.setTextAppearance(getParentActivity().getThemeResolver().getResourceId(changeStyle));
            tvChangeValue.setTextAppearance(getParentActivity().getThemeResolver().getResourceId(changeStyle));
            tvPctchangeValue.setTextAppearance(getParentActivity().getThemeResolver().getResourceId(changeStyle));
            tvPctchangePrefix.setTextAppearance(getParentActivity().getThemeResolver().getResourceId(changeStyle));
            tvPctchangeSuffix.setTextAppearance(getParentActivity().getThemeResolver().getResourceId(changeStyle));
        }
    }

    /**
     * ButterKnife routes all three buttons here, and the view's identity picks the action. More
     * and search open different screens, each with a back-page bundle built by a different
     * BackPageStack helper.
     */
    @OnClick({R.id.iv_header_back_button, R.id.iv_header_more_button, R.id.iv_header_search_button})
    public void onViewClicked(View view) {
        if (view.equals(ivHeaderBackButton)) {
            getParentActivity().onBackPressed();
        } else if (view.equals(ivHeaderMoreButton)) {
            getParentActivity().switchScreen(ScreenName.SETTING, BackPageStack.pushCurrentPage(getParentActivity()));
        } else if (view.equals(ivHeaderSearchButton)) {
            getParentActivity().switchScreen(ScreenName.STOCK_SEARCH, BackPageStack.copyBackPages(getParentActivity()));
        }
    }
}
