/*
 * Shows live best bid and ask prices for one instrument, coloured against its previous close. The
 * instrument and market come from the arguments, with defaults when no code is given. onResume
 * requests quotes for that code, and registerReceivers adds the fragment to the event bus. Each
 * QuoteUpdate is applied on the handler. Tapping a price broadcasts it locally with the latest
 * spread type.
 */
package com.evvevik.magictrader.cn.common.fragment.quote.snapshot;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.net.listener.OnTradeListener;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.session5.Session;

import java.util.ArrayList;

public class ChartBidAskQueueFragment extends BaseFragment implements View.OnClickListener, OnTradeListener {

    /**
     * Type codes sent with every quote request; built once and shared by all instances.
     */
    private static final ArrayList<String> typeCodes;

    static {
        typeCodes = new ArrayList<>();
        typeCodes.add("Q4");
        typeCodes.add("Q5");
        typeCodes.add("A8");
    }

    /**
     * Defaults kept when the arguments carry no instrument code.
     */
    private String instrumentCode = "00001";
    private Market market = Market.HKEX;
    private String spreadType = "";
    /**
     * -1 until the first matching update sets it to the previous close.
     */
    private float referencePrice = -1;

    AutoResizeTextView bidPriceView;
    AutoResizeTextView bidVolumeView;

    AutoResizeTextView askPriceView;
    AutoResizeTextView askVolumeView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.CHART_BID_ASK_QUEUE, container, false);

        // Market and code are replaced together only when DETAILSQUOTE_NUM is present and
        // non-empty, so a market argument on its own is ignored.
        if (getArguments() != null && !getArguments().getString("DETAILSQUOTE_NUM", "").equals("")) {
            market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            instrumentCode = getArguments().getString("DETAILSQUOTE_NUM");
        }

        bindViews(view);

        // Volumes are seeded with "1", and updates set only prices and spread type, so these
        // values stay.
        bidVolumeView.setFittedText(String.valueOf(1));
        askVolumeView.setFittedText(String.valueOf(1));

        return view;
    }

    private void bindViews(View view) {
        bidVolumeView = (AutoResizeTextView) view.findViewById(R.id.BID_VOLUME);
        bidPriceView = (AutoResizeTextView) view.findViewById(R.id.BID_PRICE);

        askVolumeView = (AutoResizeTextView) view.findViewById(R.id.ASK_VOLUME);
        askPriceView = (AutoResizeTextView) view.findViewById(R.id.ASK_PRICE);

        bidPriceView.setOnClickListener(this);
        askPriceView.setOnClickListener(this);

    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.SNAPSHOT_CHART_BID_ASK_QUEUE_FRAGMENT;
    }

    /**
     * Puts this fragment on the event bus so onEvent receives quote updates; unregisterReceivers
     * takes it off.
     */
    @Override
    public void registerReceivers() {
        EventBus.getInstance().addListener(this);
    }

    @Override
    public void unregisterReceivers() {
        EventBus.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sent again on every resume, using the session's broker id, quote service user id and
        // Tgt, the app language code and the market's exchange code. If any lookup throws, nothing
        // is sent and the exception is only printed.
        try {
            RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId(),
                    Session.getInstance().getQuoteServiceUserId(),
                    Session.getInstance().getTgt(),
                    LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                    instrumentCode,
                    typeCodes,
                    false,
                    MarketCodeConverter.getInstance().toExchangeCode(market)
            );
        } catch (AppException | LibraryNotLoadedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onChildFragmentSwitch(FragmentId targetChildFragment, Bundle bundle) {

    }

    /*****************************************************/
    /*                     View Calls                    */
    /*****************************************************/
    public void setBidPrice(Market market, float bidPrice) {
        // Only positive prices are shown and coloured; 0 or below blanks the text and leaves the
        // previous style.
        if (bidPrice > 0) {
            bidPriceView.setFittedText(
                    NumberFormatter.getInstance().formatString(market,MarketType.STOCK,DataField.PRICE,String.valueOf(bidPrice))
            );
            applyPriceColor(bidPriceView, bidPrice);
        } else {
            bidPriceView.setFittedText("");
        }
    }

    public void setAskPrice(Market market, float askPrice) {
        if (askPrice > 0) {
            askPriceView.setFittedText(
                    NumberFormatter.getInstance().formatString(market,MarketType.STOCK,DataField.PRICE,String.valueOf(askPrice))
            );
            applyPriceColor(askPriceView, askPrice);
        } else {
            askPriceView.setFittedText("");
        }
    }

    public void setReferencePrice(float referencePrice) {
        this.referencePrice = referencePrice;
    }

    /**
     * The style follows the sign of price minus referencePrice. With a previous close of 10.00, an
     * ask of 10.02 gets the up style, a bid of 9.98 the down style, and 10.00 the unchanged style.
     * Any exception while styling is only printed.
     */
    private void applyPriceColor(TextView priceView, float price) {
        try {
            float diff = price - referencePrice;
            if (diff > 0) {
            	ViewStyler.setTextStyle(priceView, getParentActivity(), R.attr.PRICE_UP_TEXT);
            } else if (diff < 0) {
            	ViewStyler.setTextStyle(priceView, getParentActivity(), R.attr.PRICE_DOWN_TEXT);
            } else {
            	ViewStyler.setTextStyle(priceView, getParentActivity(), R.attr.PRICE_UNCHANGED_TEXT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Sends nothing when EmptyChecks reports the tapped price empty; the spread type is
        // whatever the last update set.
        if (v.equals(askPriceView) || v.equals(bidPriceView)) {
            TextView selectedView = (TextView) v;
            if (!com.evvevik.magictrader.cn.common.util.EmptyChecks.isEmpty(selectedView)) {
                Intent intent = new Intent("TRADE_COPY_PRICE");
                intent.putExtra("TRADE_COPY_PRICE", selectedView.getText().toString());
                intent.putExtra("TRADE_COPY_SPREAD_TYPE", spreadType);
                android.support.v4.content.LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onEvent(final QuoteUpdate quoteUpdate) {
        // The update is applied in a runnable posted to the handler, where the view setters run.
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Updates without this instrument's code are ignored. The reference price is set
                // before the prices, so colouring uses this update's previous close rather than an
                // older one or the initial -1.
                if (quoteUpdate != null && quoteUpdate.getQuoteMap().containsKey(instrumentCode)) {
                    StockQuote stockQuote = (StockQuote) quoteUpdate.getQuoteMap().get(instrumentCode);
                    setReferencePrice(stockQuote.getPreviousClose());
                    setAskPrice(market, stockQuote.getAskPrice());
                    setBidPrice(market, stockQuote.getBidPrice());
                    // Kept for the next price tap.
                    spreadType = stockQuote.getSpreadType();
                }
            }
        });
    }
}
