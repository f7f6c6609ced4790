/*
 * Shows the disclaimer footer of a quote screen, whose rows and texts depend on the feed type that
 * AppState holds as pending for this fragment's market. onCreateView picks a layout, binds the
 * views, reads the market from the arguments, applies any stored fundamental-row visibility,
 * builds the local broadcast receiver and sets the starting labels. Three broadcast actions then
 * drive the view: quote info refreshes counts and last-update text, a fundamental update time
 * replaces the shown one only when it is newer, and a menu position shows or hides the fundamental
 * row. The receiver exists only after onCreateView, so registerReceivers must not run before it,
 * and a click on the root opens at most one disclaimer dialog at a time.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.dao.ColumnVisibility;
import com.evvevik.magictrader.cn.common.dialog.WebDisclaimerDialog;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.TabItemStore;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class QuoteDisclaimerFragment extends BaseFragment implements View.OnClickListener {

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

    @BindView(R.id.llQuoteDisclaimerUnderlyingDelay)
    LinearLayout llQuoteDisclaimerUnderlyingDelay;
    @BindView(R.id.llQuoteDisclaimerSecondRow)
    LinearLayout llQuoteDisclaimerSecondRow;
    @BindView(R.id.llQuoteDisclaimerFundamental)
    LinearLayout llQuoteDisclaimerFundamental;

    @BindView(R.id.tvQuoteDisclaimerFundamentalLastUpdateValue)
    AutoResizeTextView tvQuoteDisclaimerFundamentalLastUpdateValue;

    /**
     * Holds the view bindings made in onCreateView; onDestroyView releases them.
     */
    Unbinder unbinder;

    /**
     * Created in setupUpdateReceiver and stays null until onCreateView has run.
     */
    private BroadcastReceiver updateReceiver;
    private IntentFilter updateFilter;

    /**
     * Read from the fragment arguments; it stays null when there are none, and it is the key for
     * every pending-request lookup below.
     */
    private Market market;
    /**
     * Holds the underlying flag from the latest quote-info broadcast.
     */
    private boolean hasUnderlying = false;

    /**
     * Non-null while a disclaimer dialog is open; the dismiss listener resets it so a later click
     * can open a new one.
     */
    private WebDisclaimerDialog dialog = null;

    private PreferenceKey tabItem = PreferenceKey.QUOTE_RELATED_TAB_BAR_ITEM_LIST_STOCK;
    /**
     * Stays null until loadFundamentalItems runs, so menu broadcasts before then leave the
     * fundamental row unchanged.
     */
    private ArrayList<ColumnVisibility> fundamentalItems;

    /**
     * Kept so that a visibility set before the view exists is applied in onCreateView.
     */
    private boolean fundamentalVisible = false;
    private boolean pendingFlag = false;

    /**
     * Last menu index received, reused by loadFundamentalItems so items loaded later still match
     * the current tab.
     */
    int menuPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        // Index quote screens use their own layout; both layouts must contain every bound id,
        // because each binding is required.
        if (getParentActivity().getScreenName().equals(ScreenName.SNAPSHOT_INDEX_QUOTE) || getParentActivity().getScreenName().equals(ScreenName.STREAMING_INDEX_QUOTE)) {
            v = inflater.inflate(R.layout.fragment_quote_disclaimer_index, container, false);
        } else
            v = inflater.inflate(R.layout.fragment_quote_disclaimer, container, false);

        // Binding must come first, because every later step in this method writes to bound views.
        unbinder = ButterKnife.bind(this, v);

        // The argument key is used exactly as spelled, so the sender must use the same string.
        if (getArguments() != null) market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");

        // Applies a visibility that setFundamentalVisible may have stored before the layout
        // existed.
        setFundamentalVisible(fundamentalVisible);

        // Only builds the receiver; it starts listening when registerReceivers is called.
        setupUpdateReceiver();

        initDisclaimerLabels();

        // The whole footer is clickable and opens the disclaimer dialog.
        v.setOnClickListener(this);

        return v;
    }

    private void setupUpdateReceiver() {
        updateFilter = new IntentFilter();
        updateFilter.addAction("SNAPSHOT_QUOTE_USER_INFO");
        updateFilter.addAction("FUNDAMENTAL_LAST_UPDATE");
        updateFilter.addAction("MENU_ITEM_UPDATE");

        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("SNAPSHOT_QUOTE_USER_INFO")) {
                    // Stored in the field as well as passed on to updateCounts.
                    hasUnderlying = intent.getBooleanExtra("HAS_UNDERLYING", false);
                    boolean isRealTime = intent.getBooleanExtra("IS_REAL_TIME", false);
                    // The extra key is spelled "LAST_UPDTAE" here and below, so senders must use
                    // that exact key.
                    String lastUpdate = intent.getStringExtra("LAST_UPDTAE");
                    // Defaults to 0 when the extra is missing; updateCounts blanks negative
                    // counts.
                    long quoteCount = intent.getLongExtra("QUOTE_COUNT", 0);

                    updateCounts(isRealTime, lastUpdate, quoteCount, hasUnderlying);

                } else if (intent.getAction().equals("FUNDAMENTAL_LAST_UPDATE")) {
                    // Converted to the display format first, because isNewerThanLastUpdate parses
                    // both dates with that format.
                    String lastUpdate = formatLastUpdate(intent.getStringExtra("LAST_UPDTAE"));

                    // A shown time that is later than or equal to the incoming one is kept.
                    if (isNewerThanLastUpdate(lastUpdate))
                        tvQuoteDisclaimerFundamentalLastUpdateValue.setFittedText(lastUpdate);

                } else if (intent.getAction().equals("MENU_ITEM_UPDATE")) {
                    // Defaults to 0 when the extra is missing, which picks the first saved tab
                    // item.
                    menuPosition = intent.getIntExtra("MENU_POS", 0);
                    updateFundamentalVisibility(menuPosition);
                }
            }
        };
    }


    /**
     * Picks a branch from the feed type pending for the market, in the same order as
     * initDisclaimerLabels. The connect branch is reached only when the market's own entry matches
     * none of the four types: for example, SH_A with no entry of its own while SH_N_CONNECT is
     * CCOG. Any other case, including no pending entry, falls to the last branch.
     */
    private void updateCounts(boolean isRealTime, String lastUpdate, long quoteCount, boolean hasUnderlying) {
        // Streaming feeds leave every text as it is.
        if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))) {
            // do nothing
        } else if (QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(market))) {
            tvQuoteDisclaimerUpdateValue.setFittedText(lastUpdate);
        } else if (QuoteFeedType.REALTIME_SNAPSHOT.equals(AppState.getInstance().getPendingRequests().get(market))) {
            tvQuoteDisclaimerUpdateValue.setFittedText(lastUpdate);

            if (isRealTime) {
                tvQuoteDisclaimerCountsLabel.setText(R.string.quote_disclaimer_quote_count_label);
                // A count of 0 shows "0"; any negative count leaves the value blank.
                if (quoteCount >= 0) tvQuoteDisclaimerCounts.setFittedText(String.valueOf(quoteCount));
                else tvQuoteDisclaimerCounts.setFittedText("");
            } else {
                // A delayed snapshot clears the count label and shows the fixed counts text
                // instead of a number.
                tvQuoteDisclaimerCountsLabel.setFittedText("");
                tvQuoteDisclaimerCounts.setText(R.string.quote_disclaimer_counts_text);
            }

            if (hasUnderlying) {
                llQuoteDisclaimerUnderlyingDelay.setVisibility(View.VISIBLE);
            } else llQuoteDisclaimerUnderlyingDelay.setVisibility(View.GONE);

        } else if (QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests().get(market))) {
            tvQuoteDisclaimerCountsLabel.setText(R.string.quote_disclaimer_last_update_label);
            tvQuoteDisclaimerCounts.setFittedText(lastUpdate);

        } else if ((market == Market.SH_A && QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT)))
                ||(market == Market.SZ_A && QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT)))) {
            // In real time the last-update time goes into the counts row; otherwise that row shows
            // the fixed counts text and the time moves to the update row.
            if (isRealTime) {
                tvQuoteDisclaimerCountsLabel.setFittedText("");
                tvQuoteDisclaimerCounts.setFittedText("");

                tvQuoteDisclaimerCountsLabel.setText(R.string.quote_disclaimer_last_update_label);
                tvQuoteDisclaimerCounts.setFittedText(lastUpdate);
            } else {
                tvQuoteDisclaimerCountsLabel.setFittedText("");
                tvQuoteDisclaimerCounts.setText(R.string.quote_disclaimer_counts_text);

                tvQuoteDisclaimerUpdateLabel.setText(R.string.quote_disclaimer_last_update_label);
                tvQuoteDisclaimerUpdateValue.setFittedText(lastUpdate);
            }

        } else {
            // Default case: the time goes into the update row, and the underlying-delay row
            // follows the broadcast flag.
            tvQuoteDisclaimerUpdateLabel.setText(R.string.quote_disclaimer_last_update_label);
            tvQuoteDisclaimerUpdateValue.setFittedText(lastUpdate);

            if (hasUnderlying) {
                llQuoteDisclaimerUnderlyingDelay.setVisibility(View.VISIBLE);
            } else llQuoteDisclaimerUnderlyingDelay.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the fixed labels once per view, using the same branch order as updateCounts, so
     * updateCounts writes into rows that this method has made visible. For example, STREAMING
     * hides the second row, and CCOG hides it and clears the main label, so its last-update time
     * is shown in the counts row.
     */
    private void initDisclaimerLabels() {
        tvQuoteDisclaimerLabel.setText(R.string.quote_disclaimer_label);

        if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))) {
            llQuoteDisclaimerSecondRow.setVisibility(View.GONE);

        } else if (QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(market))) {
            llQuoteDisclaimerSecondRow.setVisibility(View.VISIBLE);

            tvQuoteDisclaimerCountsLabel.setText(R.string.quote_disclaimer_last_update_label);

        } else if (QuoteFeedType.REALTIME_SNAPSHOT.equals(AppState.getInstance().getPendingRequests().get(market))) {
            llQuoteDisclaimerSecondRow.setVisibility(View.VISIBLE);

            tvQuoteDisclaimerCountsLabel.setText(R.string.quote_disclaimer_quote_count_label);
            tvQuoteDisclaimerUpdateLabel.setText(R.string.quote_disclaimer_last_update_label);

        } else if (QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests().get(market))) {
            llQuoteDisclaimerSecondRow.setVisibility(View.GONE);
            tvQuoteDisclaimerLabel.setFittedText("");
            tvQuoteDisclaimerCountsLabel.setText(R.string.quote_disclaimer_last_update_label);

        } else if ((market == Market.SH_A && QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests().get(Market.SH_N_CONNECT))) ||
                (market == Market.SZ_A && QuoteFeedType.CCOG.equals(AppState.getInstance().getPendingRequests().get(Market.SZ_N_CONNECT)))) {
            llQuoteDisclaimerSecondRow.setVisibility(View.VISIBLE);

            tvQuoteDisclaimerLabel.setFittedText("");
            tvQuoteDisclaimerCounts.setText(R.string.quote_disclaimer_counts_text);

            tvQuoteDisclaimerUpdateLabel.setText(R.string.quote_disclaimer_last_update_label);

        } else {
            llQuoteDisclaimerSecondRow.setVisibility(View.VISIBLE);

            tvQuoteDisclaimerCounts.setText(R.string.quote_disclaimer_counts_text);
            tvQuoteDisclaimerUpdateLabel.setText(R.string.quote_disclaimer_last_update_label);
        }

    }

    /**
     * The flag is always stored, but it is applied only while the layout is bound; before
     * onCreateView, or after unbind, the layout field is null.
     */
    public void setFundamentalVisible(boolean visible) {
        fundamentalVisible = visible;
        if (llQuoteDisclaimerFundamental != null) {
            llQuoteDisclaimerFundamental.setVisibility(fundamentalVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.QUOTE_DISCLAIMER_FRAGMENT;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId caller, Bundle bundle) {

    }

    @Override
    public void registerReceivers() {
        // updateReceiver and updateFilter are null until onCreateView, so this call must come
        // after it.
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(updateReceiver, updateFilter);
    }

    @Override
    public void unregisterReceivers() {
        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(updateReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the view fields to null; the receiver writes to them, so it must already
        // be unregistered by the time later broadcasts arrive.
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {
        // Guards against stacking dialogs when the footer is tapped again while one is open.
        if (dialog == null) {
            dialog = new WebDisclaimerDialog(getParentActivity());
            dialog.show();

            // Dismissing the dialog clears the field, so the next click can create a new dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    QuoteDisclaimerFragment.this.dialog = null;
                }
            });
        }
    }

    /**
     * Position indexes fundamentalItems and must be below its size. A null or empty list, or an
     * unbound layout, leaves the row as it is.
     */
    private void updateFundamentalVisibility(int position) {
        if (fundamentalItems != null && fundamentalItems.size() > 0 && llQuoteDisclaimerFundamental != null) {
            // Only the intro, financial report and market data tabs show the fundamental row;
            // every other column hides it.
            switch (fundamentalItems.get(position).getColumn()) {
                case QUOTE_RELATED_INTRO:
                case QUOTE_RELATED_FINANCIAL_REPORT:
                case QUOTE_RELATED_MARKET_DATA:
                    llQuoteDisclaimerFundamental.setVisibility(View.VISIBLE);
                    break;
                default:
                    llQuoteDisclaimerFundamental.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Loads the saved tab items for the given key, then reapplies the last known menu position to
     * them.
     */
    public void loadFundamentalItems(PreferenceKey type) {
        fundamentalItems = TabItemStore.getSavedItems(getParentActivity(), type);
        updateFundamentalVisibility(menuPosition);
    }

    /**
     * Returns true when the current text is empty. Otherwise both dates are parsed with the
     * display format and only a strictly later time counts as newer, so an equal time returns
     * false, and so does any parse failure.
     */
    private boolean isNewerThanLastUpdate(String newLastUpdate) {
        if (EmptyChecks.isEmpty(tvQuoteDisclaimerFundamentalLastUpdateValue))
            return true;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.fundamental_last_update_format));
            Date lastUpdate = sdf.parse(tvQuoteDisclaimerFundamentalLastUpdateValue.getText().toString());
            Date newLastUpdate_ = sdf.parse(newLastUpdate);
            if (newLastUpdate_.after(lastUpdate))
                return true;
        } catch (Exception e) {
            // unparseable dates are treated as not newer
        }

        return false;
    }

    /**
     * Returns "" for empty input. Input that does not parse with the source format comes back
     * unchanged, and isNewerThanLastUpdate then accepts it only if nothing is shown yet. Any other
     * exception, such as a bad pattern string, gives "".
     */
    private String formatLastUpdate(String dateStr) {
        if (!EmptyChecks.isEmpty(dateStr)) {
            try {
                SimpleDateFormat input = new SimpleDateFormat(getString(R.string.fundamental_last_update_source_format));
                SimpleDateFormat output = new SimpleDateFormat(getString(R.string.fundamental_last_update_format));

                // The inner catch handles only ParseException, so that text that cannot be parsed
                // is kept rather than blanked.
                try {
                    return output.format(input.parse(dateStr));
                } catch (ParseException pe) {
                    return dateStr;
                }

            } catch (Exception e) {
                return "";
            }
        } else return "";
    }
}
