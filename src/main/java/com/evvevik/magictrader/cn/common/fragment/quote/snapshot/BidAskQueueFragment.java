/*
 * Shows the best bid and ask with price, size and spread. It registers no receivers, so values
 * arrive only through its public setters. Prices go in through setBidPrice and setAskPrice, and
 * the spread type through setSpreadType. Tapping a shown price sends it as a local
 * TRADE_COPY_PRICE broadcast together with that spread type.
 */
package com.evvevik.magictrader.cn.common.fragment.quote.snapshot;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class BidAskQueueFragment extends BaseFragment implements View.OnClickListener {

    TextView spreadLabel;
    TextView spreadView;
    TextView bidLabel;
    AutoResizeTextView bidPriceView;
    AutoResizeTextView bidSizeView;
    LinearLayout bidQueueContainer;

    TextView askLabel;
    AutoResizeTextView askPriceView;
    AutoResizeTextView askSizeView;
    LinearLayout askQueueContainer;

    /**
     * Stored by setReferencePrice; -1 until a caller sets one.
     */
    private float referencePrice = -1;
    /**
     * Sent with every copy-price broadcast; empty until setSpreadType is called.
     */
    private String spreadType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.BID_ASK_QUEUE, container, false);
        bindViews(view);

        // Both size views are seeded with "1" rather than left blank.
        bidSizeView.setFittedText(String.valueOf(1));
        askSizeView.setFittedText(String.valueOf(1));

        return view;
    }

    /**
     * Must run before any setter or click, since every view field is null until it is found here.
     * Queue backgrounds come from the parent activity's theme resolver.
     */
    private void bindViews(View view) {
        bidQueueContainer = (LinearLayout) view.findViewById(R.id.BID_QUEUE_CONTAINER);
        askQueueContainer = (LinearLayout) view.findViewById(R.id.ASK_QUEUE_CONTAINER);

        bidLabel = (TextView) view.findViewById(R.id.BID_LABEL);
        askLabel = (TextView) view.findViewById(R.id.ASK_LABEL);
        askLabel.setText(R.string.ASK_LABEL);

        spreadLabel = (TextView) view.findViewById(R.id.SPREAD_LABEL);
        spreadView = (TextView) view.findViewById(R.id.SPREAD_VALUE);
        spreadView.setText(R.string.SPREAD_VALUE_DEFAULT);

        bidSizeView = (AutoResizeTextView) view.findViewById(R.id.BID_VOLUME);
        bidPriceView = (AutoResizeTextView) view.findViewById(R.id.BID_PRICE);

        askSizeView = (AutoResizeTextView) view.findViewById(R.id.ASK_VOLUME);
        askPriceView = (AutoResizeTextView) view.findViewById(R.id.ASK_PRICE);

        bidPriceView.setOnClickListener(this);
        askPriceView.setOnClickListener(this);

        bidQueueContainer.setBackground(getParentActivity().getThemeResolver().getDrawable(R.attr.BID_QUEUE_BACKGROUND));
        askQueueContainer.setBackground(getParentActivity().getThemeResolver().getDrawable(R.attr.ASK_QUEUE_BACKGROUND));

    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.SNAPSHOT_BID_ASK_QUEUE_FRAGMENT;
    }

    /**
     * Left empty because data reaches this fragment only through its setters.
     */
    @Override
    public void registerReceivers() {

    }

    @Override
    public void unregisterReceivers() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onChildFragmentSwitch(FragmentId targetChildFragment, Bundle bundle) {

    }

    /*****************************************************/
    /*                 View properties                   */
    /*****************************************************/
    public void setBidPrice(Market market, float bidPrice) {
        // Only a positive price is shown: 12.5 is passed as the string "12.5" and formatted as a
        // STOCK PRICE for the market. A price of 0 or below blanks the view.
        if (bidPrice > 0) {
            bidPriceView.setFittedText(
                    NumberFormatter.getInstance().formatString(market,MarketType.STOCK,DataField.PRICE,String.valueOf(bidPrice))
            );
            applyPriceColor(bidPriceView, bidPrice);
        } else {
            bidPriceView.setFittedText("");
        }
    }

    /**
     * Same rule as setBidPrice, for the ask side.
     */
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

    public void setSpreadType(String spreadType) {
        this.spreadType = spreadType;
    }

    public void setReferencePrice(float referencePrice) {
        this.referencePrice = referencePrice;
    }

    /**
     * Applies the QUEUE_PRICE_TEXT theme style whatever the price.
     */
    private void applyPriceColor(TextView priceView, float price) {
    	ViewStyler.setTextStyle(priceView, getParentActivity(), R.attr.QUEUE_PRICE_TEXT);
    }

    @Override
    public void onClick(View v) {
        // Only the two price views send a broadcast, and nothing is sent when EmptyChecks reports
        // the tapped view empty, as after a zero price.
        if (v.equals(askPriceView) || v.equals(bidPriceView)) {
            TextView selectedView = (TextView) v;
            if (!EmptyChecks.isEmpty(selectedView)) {
                Intent intent = new Intent("TRADE_COPY_PRICE");
                intent.putExtra("TRADE_COPY_PRICE", selectedView.getText().toString());
                intent.putExtra("TRADE_COPY_SPREAD_TYPE", spreadType);
                // LocalBroadcastManager keeps the broadcast inside the app process.
                android.support.v4.content.LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
            }
        }
    }

    /**
     * Shows only the bid and spread labels; the ask label keeps its layout visibility.
     */
    public void showLabels() {
        bidLabel.setVisibility(View.VISIBLE);
        spreadLabel.setVisibility(View.VISIBLE);
    }


}
