/*
 * Shows the footer menu of a stock detail quote screen and turns a tap on its Trade item into
 * navigation. A local broadcast receiver is built in onCreateView and added or removed through
 * registerReceivers and unregisterReceivers. It caches the latest snapshot quote (with its update
 * tag, count and realtime flag) and, separately, the latest streamed nominal price. onResume
 * resets the footer labels. On a Trade tap, onViewClicked sends the user to login when the trade
 * region has no current account; otherwise it checks the market against that account and opens the
 * order ticket with the symbol, the market and whatever quote data is cached.
 */
package com.evvevik.magictrader.cn.quote.fragment;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.dialog.ErrorDialog;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.parcelable.quote.DetailQuoteParcelable;
import com.evvevik.magictrader.cn.common.parcelable.quote.SnapshotQuoteCopyParcelable;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.quote.model.StockQuote;

public class DetailQuoteMenuFragment extends BaseFragment {

    @BindView(R.id.tv_quote_footer_share) TextView tvQuoteFooterShare;
    @BindView(R.id.tv_quote_footer_more) TextView tvQuoteFooterMore;
    @BindView(R.id.tv_quote_footer_alert) TextView tvQuoteFooterAlert;
    @BindView(R.id.tv_quote_footer_comment) TextView tvQuoteFooterComment;
    @BindView(R.id.tv_quote_footer_trade) TextView tvQuoteFooterTrade;
    @BindView(R.id.fragment_header_quote) LinearLayout fragmentHeaderQuote;
    @BindView(R.id.ll_quote_footer_comment_frame) LinearLayout llQuoteFooterCommentFrame;
    @BindView(R.id.ll_quote_footer_alert_frame) LinearLayout llQuoteFooterAlertFrame;
    @BindView(R.id.ll_quote_footer_more_frame) LinearLayout llQuoteFooterMoreFrame;
    @BindView(R.id.ll_quote_footer_share_frame) LinearLayout llQuoteFooterShareFrame;
    private Unbinder unbinder;

	/**
	 * Set from the fragment arguments in onCreateView; if the arguments exist but lack the key,
	 * getString returns null.
	 */
	private String quoteNum = "";

	/**
	 * Both are built by initReceiver during onCreateView and handed to LocalBroadcastManager by
	 * registerReceivers and unregisterReceivers.
	 */
	private IntentFilter quoteFilter = null;
	private BroadcastReceiver quoteReceiver = null;

	/**
	 * Filled by a SNAPSHOT_QUOTE_COPY_INFO broadcast; when it is non-null, the Trade handler uses
	 * it instead of nominal.
	 */
	private StockQuote snapshotQuote = null;

	/**
	 * Taken from the same snapshot broadcast; the Trade handler passes quoteCount as the sequence
	 * and lastUpdate as the source tag, client tag and memo.
	 */
	private long quoteCount = 0;
	private String lastUpdate = null;

	/**
	 * -1 means no nominal update has arrived; because the Trade handler tests nominal >= 0, a
	 * received nominal of 0 still counts.
	 */
	private float nominal = -1;
	private boolean realtime = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_detail_quote_menu, container, false);
        // Binds the @BindView fields and the @OnClick handler; the Unbinder is kept so
        // onDestroyView can release them.
        unbinder = ButterKnife.bind(this, rootView);
		// Without arguments, quoteNum keeps its initial empty string.
		if (getArguments() != null) {
			quoteNum = getArguments().getString("DETAILSQUOTE_NUM");
		}
		// Only creates the receiver; nothing is delivered until registerReceivers is called.
		initReceiver();
		return rootView;
	}
	
	/**
	 * Create the broadcast receiver and its filter
	 */
	private void initReceiver() {
		// These two actions are the only ones onReceive tells apart; any other action is ignored.
		quoteFilter = new IntentFilter();
		quoteFilter.addAction("SNAPSHOT_QUOTE_COPY_INFO");
		quoteFilter.addAction("STREAMING_QUOTE_STOCK_NOMINAL_UPDATE");
		quoteReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				
				// Actions are matched case-insensitively, and neither the action nor the extras
				// are checked for null, so each broadcast must carry them.
				if(intent.getAction().equalsIgnoreCase("SNAPSHOT_QUOTE_COPY_INFO")) {
					snapshotQuote = ((DetailQuoteParcelable) intent.getBundleExtra("DETAILSQUOTE_QUOTE_BUNDLE").getParcelable("DETAILSQUOTE_QUOTE")).getQuote();
					lastUpdate = intent.getBundleExtra("DETAILSQUOTE_QUOTE_BUNDLE").getString("DETAILSQUOTE_LASTUPDATE");
					// Bundle.getLong and getBoolean return 0 and false when a key is absent.
					quoteCount = intent.getBundleExtra("DETAILSQUOTE_QUOTE_BUNDLE").getLong("DETAILSQUOTE_QUOTE_COUNT");
					realtime = intent.getBundleExtra("DETAILSQUOTE_QUOTE_BUNDLE").getBoolean("DETAILSQUOTE_REALTIME");
				} else if(intent.getAction().equalsIgnoreCase("STREAMING_QUOTE_STOCK_NOMINAL_UPDATE")) {
					// If the key is absent, getFloat returns 0, which passes the Trade handler's
					// nominal >= 0 test.
					nominal = intent.getExtras().getFloat("DETAILSQUOTE_NOMINAL");
				}
			}
		};
	}

	@Override
	public void onResume() {
        super.onResume();
		// Runs on every resume, so the labels are set again from string resources each time the
		// fragment returns to the foreground.
		bindFooterText();
	}

	@Override
	public FragmentId getFragmentId() {
		return FragmentId.DETAIL_QUOTE_MENU_FRAGMENT;
	}

	/**
	 * Register broadcast receiver
	 */
	@Override
	public void registerReceivers() {
		// Registers the same quoteReceiver instance that unregisterReceivers removes, using the
		// parent activity as the context.
		LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(quoteReceiver, quoteFilter);
	}

	/**
	 * Unregister broadcast receiver
	 */
	@Override
	public void unregisterReceivers() {
		LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(quoteReceiver);
	}

	@Override
    public void onDestroyView() {
        super.onDestroyView();
        // A second unbind would throw IllegalStateException, because the binding clears its target
        // on the first call.
        unbinder.unbind();
    }

	@Override
	public void onChildFragmentSwitch(FragmentId fragmentId, Bundle fragmentContext) {
		
	}

	private void bindFooterText() {
        tvQuoteFooterAlert.setText(R.string.quote_footer_alert);
        tvQuoteFooterComment.setText(R.string.quote_footer_comment);
        tvQuoteFooterMore.setText(R.string.quote_footer_more);
        tvQuoteFooterShare.setText(R.string.quote_footer_share);
        tvQuoteFooterTrade.setText(R.string.quote_footer_trade);
	}

	/**
	 * The four frames and the trade text view all route here; the comment, alert, more and share
	 * branches are empty.
	 */
	@OnClick({R.id.ll_quote_footer_comment_frame, R.id.ll_quote_footer_alert_frame, R.id.ll_quote_footer_more_frame, R.id.ll_quote_footer_share_frame, R.id.tv_quote_footer_trade})
    public void onViewClicked(View view) {
        // Views are told apart by comparing against the bound field references.
        if (!view.equals(tvQuoteFooterTrade)) {
            // The other footer items have no action
            if (view.equals(llQuoteFooterCommentFrame)) {

            } else if (view.equals(llQuoteFooterAlertFrame)) {

            } else if (view.equals(llQuoteFooterMoreFrame)) {

            } else if (view.equals(llQuoteFooterShareFrame)) {

            }
        } else {
            // Not logged in to the broker: go to the login screen first
            if (TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()) == null) {
                Bundle loginBundle = BackPageStack.pushCurrentPage(getParentActivity());
                getParentActivity().switchScreen(ScreenName.LOGIN, loginBundle);
            } else {
                // The market comes from the activity intent's ACTIVITY_ARGUMENT bundle; switching
                // on a null enum would throw NullPointerException.
                Market market = (Market) getParentActivity().getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("DETAILSQUOTE_MAKRET");
                boolean tradeEnabled;
                // Only HKEX and USEX depend on per-account flags; every other market counts as
                // enabled.
                switch (market) {
                    case HKEX:
                        tradeEnabled = TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()).isHkexEnabled();
                        break;
                    case USEX:
                        tradeEnabled = TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()).isUsexEnabled();
                        break;
                    default:
                        tradeEnabled = true;
                        break;
                }
                if (tradeEnabled) {
                    // The bundle starts from the back-page entry for the current page and then
                    // gets the symbol (or "" if absent) and the market under TRADE_ORDER keys.
                    Bundle tradeOrderBundle = BackPageStack.pushCurrentPage(getParentActivity());
                    tradeOrderBundle.putString("TRADE_ORDER_SYMBOL", getParentActivity().getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getString("DETAILSQUOTE_NUM", ""));
                    tradeOrderBundle.putSerializable("TRADE_ORDER_MARKET", getParentActivity().getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getSerializable("DETAILSQUOTE_MAKRET"));
                    // A full snapshot wins over a nominal; if neither has arrived, the ticket gets
                    // no quote parcelable.
                    if (snapshotQuote != null) {
                        SnapshotQuoteCopyParcelable snapshotQuoteParcelable = new SnapshotQuoteCopyParcelable();
                        snapshotQuoteParcelable.setQuote(snapshotQuote);
                        snapshotQuoteParcelable.setSequence(quoteCount);
                        // The one lastUpdate string fills the source tag, the client tag and the
                        // memo.
                        snapshotQuoteParcelable.setSourceTag(lastUpdate);
                        snapshotQuoteParcelable.setClientTag(lastUpdate);
                        snapshotQuoteParcelable.setMemo(lastUpdate);
                        // The realtime flag from the snapshot broadcast becomes the parcelable's
                        // enabled state.
                        snapshotQuoteParcelable.setEnabled(realtime);
                        tradeOrderBundle.putParcelable("TRADE_ORDER_SNAPSHOT_QUOTE", snapshotQuoteParcelable);
                    } else if (nominal >= 0) {
                        // The quote that holds only this nominal is local, so later Trade clicks
                        // pass on the latest nominal. Sequence, tags and realtime keep the
                        // parcelable's defaults.
                        StockQuote nominalQuote = new StockQuote();
                        nominalQuote.setNominal(nominal);
                        SnapshotQuoteCopyParcelable snapshotQuoteParcelbale = new SnapshotQuoteCopyParcelable();
                        snapshotQuoteParcelbale.setQuote(nominalQuote);
                        tradeOrderBundle.putParcelable("TRADE_ORDER_SNAPSHOT_QUOTE", snapshotQuoteParcelbale);
                    }
                    getParentActivity().switchScreen(ScreenName.TRADE_ORDER_TICKET, tradeOrderBundle);
                } else {
                    // For a disabled market, only the BOCI region shows an error dialog; other
                    // regions do nothing on the tap.
                    switch (AppSettings.getInstance().getTradeRegion()) {
                        case BOCI:
                            new ErrorDialog(getParentActivity(), getString(R.string.trade_market_not_enabled)).show();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
