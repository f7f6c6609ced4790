/*
 * Fragment that shows one LastUpdateView for a market and feeds it quote broadcasts. The market
 * comes from the DETAILSQUOTE_MAKRET argument and defaults to MULTI_MARKET. onCreateView builds
 * the view and a receiver for three actions. BaseFragment's onResume and onPause call
 * registerReceivers and unregisterReceivers, so updates arrive only while the fragment is resumed.
 * Last-update objects are appended, snapshot info sets the quote count and underlying flag, and a
 * data refresh resets the view.
 */
package com.evvevik.magictrader.cn.common.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.dao.LastUpdateObject;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.view.footer.LastUpdateView;

public class QuoteDetailsFragment extends BaseFragment implements View.OnClickListener {

	private IntentFilter updateFilter;
	private BroadcastReceiver updateReceiver = null;
	private LinearLayout container;
	private LastUpdateView quoteView = null;
	/**
	 * Kept when there are no arguments or no market extra.
	 */
	private Market market = Market.MULTI_MARKET;
	private boolean isLoaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Create View Layout
		View view = inflater.inflate(R.layout.QUOTE_DETAILS, container, false);

		if (getArguments() != null) {
			market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
			// A missing or null market extra falls back to MULTI_MARKET.
			market =  market == null ? Market.MULTI_MARKET : market;
		}


		this.container = (LinearLayout) view.findViewById(R.id.QUOTE_CONTAINER);
		quoteView = new LastUpdateView(getParentActivity(), inflater, container,false);
		// Set after the argument read, so the view gets the resolved market.
		quoteView.setMarket(market);
		this.container.addView(quoteView.getView());

		// Broadcasts handled by this fragment
		updateFilter = new IntentFilter();
		updateFilter.addAction("SNAPSHOT_QUOTE_USER_INFO");
		updateFilter.addAction("QUOTE_LAST_UPDATE");
		updateFilter.addAction("DATA_REFRESH");

		// Pass quote updates on to the last update view
		updateReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent.getAction().equals("QUOTE_LAST_UPDATE")) {
					LastUpdateObject lastUpdate = (LastUpdateObject) intent.getExtras().getParcelable("LAST_UPDATE_OBJECT");

					// A missing parcelable gives null and is ignored.
					if (lastUpdate != null) {
						quoteView.addLastUpdate(lastUpdate);
					}
				} else if (intent.getAction().equals("SNAPSHOT_QUOTE_USER_INFO")) {
					try {
						// Defaults to not real time and a count of -1 when the extras are absent.
						// Its own try block lets the underlying flag still be set if this call
						// fails.
						quoteView.setQuoteCount(intent.getBooleanExtra("IS_REAL_TIME", false), intent.getLongExtra("QUOTE_COUNT", -1));
					} catch (Exception ex) {
					}

					try {
						quoteView.setShowUnderlying(intent.getBooleanExtra("HAS_UNDERLYING", false));
					} catch (Exception ex) {
					}

				} else if (intent.getAction().equals("DATA_REFRESH")) {
					// A refresh clears the view's accumulated updates.
					quoteView.reset();
				}
			}
		};

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public FragmentId getFragmentId() {
		// A null id makes BaseFragment's switch receiver throw in its equals check and catch it,
		// so this fragment never takes child switches.
		return null;
	}

	@Override
	public void onChildFragmentSwitch(FragmentId id, Bundle arguments) {

	}

	@Override
	public void registerReceivers() {
		// Runs from BaseFragment.onResume after the base receiver, and relies on onCreateView
		// having built the receiver and filter.
		LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(updateReceiver, updateFilter);
	}

	@Override
	public void unregisterReceivers() {
		LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(updateReceiver);
	}
}
