/*
 * Shows a quote disclaimer panel with a last-update footer view, and its count and update labels
 * depend on the quote feed type recorded for the current market. onCreateView inflates and binds
 * the layout, picks the prompt or the content layout from an application flag, reads the market
 * from the arguments, builds a local broadcast receiver and fills the labels once. The receiver
 * only hears broadcasts between registerReceivers and unregisterReceivers. It either adds a
 * last-update record to the footer view or switches the market and refills the labels. Tapping the
 * prompt opens a disclaimer dialog, and only one can be open at a time.
 */
package com.evvevik.nativechart.fragment.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.dialog.WebDisclaimerDialog;
import com.evvevik.magictrader.cn.common.dao.LastUpdateObject;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.view.footer.LastUpdateView;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.cwsi.cn.mtrader.activity.R;

/**
 * Fragment showing the quote disclaimer statements
 */
public class ChartDisclaimerFragment extends BaseFragment implements OnClickListener {

    @BindView(R.id.tvQuoteDisclaimerLabel)
    AutoResizeTextView tvQuoteDisclaimerLabel;
    @BindView(R.id.tvQuoteDisclaimerCountsLabel)
    AutoResizeTextView tvQuoteDisclaimerCountsLabel;
    @BindView(R.id.tvQuoteDisclaimerCounts)
    AutoResizeTextView tvQuoteDisclaimerCounts;
    @BindView(R.id.tvQuoteDisclaimerUpdateLabel)
    AutoResizeTextView tvQuoteDisclaimerUpdateLabel;
    @BindView(R.id.tvQuoteDisclaimerUpdateValue)
    AutoResizeTextView tvQuoteDisclaimerUpdateValue;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView; unbind nulls the
     * bound text views, so they are unusable after the view is destroyed.
     */
    Unbinder unbinder;

	private LinearLayout contentLayout;
	private LinearLayout promptLayout;

	/**
	 * Holds the open dialog, or null when none is showing; onClick checks it and the dismiss
	 * listener clears it.
	 */
	private WebDisclaimerDialog disclaimerDialog = null;
	/**
	 * A new view is built on each onCreateView and fed by the receiver; it sits inside
	 * contentLayout, so it is visible only when that layout is shown.
	 */
	private LastUpdateView quoteInfoView = null;

	private BroadcastReceiver quoteReceiver;
	private IntentFilter receiverFilter;

	/**
	 * Null until the arguments or a REQUEST_NEW_PRICE_CHART broadcast supply it; updateLabels uses
	 * it as the key into the pending requests map.
	 */
	private Market market;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.quoteDisclaimerFragment, container, false);
		// This must run before updateLabels, which writes to the bound text views.
		unbinder = ButterKnife.bind(this, layout);

		promptLayout = (LinearLayout) layout.findViewById(R.id.promptLayout);

		//Setup Quote Info View
		quoteInfoView = new LastUpdateView(getParentActivity(), inflater, container, false);
		quoteInfoView.setSimpleMode(true);
		contentLayout = (LinearLayout) layout.findViewById(R.id.contentLayout);
		contentLayout.addView(quoteInfoView.getView());

		// With the flag set, the content shows directly; otherwise only the prompt shows, and only
		// in that branch does a tap reach onClick.
		if(AppSettings.getInstance().isFlagAp()){
			promptLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}else{
			promptLayout.setVisibility(View.VISIBLE);
			promptLayout.setOnClickListener(this);
			contentLayout.setVisibility(View.GONE);
		}

		if(getArguments() != null){
			// The key string must match the caller's exactly; without arguments market stays null
			// until a broadcast sets it.
			market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
		}

		receiverFilter = new IntentFilter();
		receiverFilter.addAction("SNAPSHOT_QUOTE_USER_INFO");
		receiverFilter.addAction("REQUEST_NEW_PRICE_CHART");

		// Built here but not registered; registerReceivers and unregisterReceivers use this object
		// and receiverFilter, so they must run after onCreateView.
		quoteReceiver = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("SNAPSHOT_QUOTE_USER_INFO")){
					// getParcelableExtra gives null when the extra is absent, and that value is
					// passed to the footer view unchanged.
					LastUpdateObject lastUpdateObject = intent.getParcelableExtra("LAST_UPDATE_OBJECT");
					quoteInfoView.addLastUpdate(lastUpdateObject);
				}else if(intent.getAction().equals("REQUEST_NEW_PRICE_CHART")){
					// The market field is replaced before updateLabels so the labels follow the
					// newly requested market. reset runs before setMarket so no update from the
					// previous market stays shown.
					market = Market.fromMarketCode(intent.getStringExtra("MARKET"));
					quoteInfoView.reset();
					quoteInfoView.setMarket(market);
					updateLabels();
				}
			}
		};

		updateLabels();

		return layout;
	}

	/**
	 * Clears the three fitted labels, then refills them by the feed type stored for market.
	 * STREAMING leaves them empty, BMP and CCOG set only the update label, and any other value,
	 * including no entry, sets both the counts text and the update label. For example, a market
	 * mapped to BMP ends with the counts blank and the update label set.
	 */
	private void updateLabels(){
		tvQuoteDisclaimerLabel.setText(R.string.quoteDisclaimerText);
		tvQuoteDisclaimerCounts.setFittedText("");
		tvQuoteDisclaimerUpdateLabel.setFittedText("");
		tvQuoteDisclaimerUpdateValue.setFittedText("");
		if(QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))){
			// Streaming feeds keep the labels empty
		}else if(QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(market))){
			tvQuoteDisclaimerUpdateLabel.setText(R.string.updateLabelText);
		}else if(QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests().get(market))){
			tvQuoteDisclaimerUpdateLabel.setText(R.string.updateLabelText);
		}else{
			tvQuoteDisclaimerCounts.setText(R.string.countsText);
			tvQuoteDisclaimerUpdateLabel.setText(R.string.updateLabelText);
		}
	}

	@Override
	public FragmentId getFragmentId() {
		return FragmentId.QUOTE_DISCLAIMER_FRAGMENT;
	}

	@Override
	public void registerReceivers() {
		LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(quoteReceiver, receiverFilter);
	}

	@Override
	public void unregisterReceivers() {
		LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(quoteReceiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        // unbind throws IllegalStateException on a second call, so each bind in onCreateView must
        // be paired with exactly one call here.
        unbinder.unbind();
	}

	@Override
	public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {

	}

	@Override
	public void onClick(View view) {
		// A tap while a dialog is open does nothing; once the dismiss listener resets the field,
		// the next tap builds a fresh dialog.
		if(disclaimerDialog == null){
			disclaimerDialog = new WebDisclaimerDialog(getParentActivity());
			disclaimerDialog.show();
			disclaimerDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {
					disclaimerDialog = null;
				}
			});
		}
	}
}
