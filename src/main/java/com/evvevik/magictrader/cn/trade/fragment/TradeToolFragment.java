/*
 * Builds a grid of trade tool cells from two integer array resources: icons per row and one tool
 * type per cell. It sets each cell's label when the view is created and its icon on the first
 * resume after that. A tap is routed by the cell's tool type, the trade region and the account's
 * trade flags, either to an order ticket or to a detail screen. A local broadcast receiver updates
 * the market and exchange filters that are forwarded to detail screens, and it opens the US order
 * ticket once the disclaimer is accepted. The receiver and its filter are created in onCreateView,
 * so registerReceivers relies on that having run first.
 */
package com.evvevik.magictrader.cn.trade.fragment;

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
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.dialog.DisclaimerDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class TradeToolFragment extends TradeMessageFragment implements View.OnClickListener {
    @BindView(R.id.lv_trade_tool_frame) LinearLayout lvTradeToolFrame;

    /**
     * Guards loadToolIcons so it runs once per created view. onDestroyView resets it, so the next
     * view gets its icons.
     */
    private boolean initialized = false;

    Unbinder unbinder;

    /**
     * Defaults for the filters. onCreateView arguments and TRADE_CHANGE_EXCHANGE broadcasts
     * overwrite them, and the trade summary and cash position taps forward them.
     */
    private Market marketFilter = Market.MULTI_MARKET;
    private com.evvevik.magictrader.cn.common.trade.types.Market exchangeFilter = com.evvevik.magictrader.cn.common.trade.types.Market.ALL;

    /**
     * Both stay null until onCreateView creates them. registerReceivers and unregisterReceivers
     * use them as they are.
     */
    private BroadcastReceiver exchangeReceiver = null;
    private IntentFilter receiverFilter = null;

    /**
     * Holds one tool type per grid cell, in row order. -1 marks an empty cell, and each cell view
     * carries its type as its tag.
     */
    private int[] toolTypes;
    /**
     * Non-null while a US disclaimer dialog is open, which stops repeated taps from opening a
     * second one. It is cleared when the dialog is dismissed or when an accepted result is
     * broadcast.
     */
    private DisclaimerDialog disclaimerDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_tool, container, false);
        // Binding fills lvTradeToolFrame, which buildToolGrid needs. The unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // This must be loaded before buildToolGrid(), because building the grid reads toolTypes by
        // index.
        toolTypes = getParentActivity().getResources().getIntArray(R.array.trade_tool_types);

        buildToolGrid();

        receiverFilter = new IntentFilter();
        receiverFilter.addAction("BROKER_DISCLAIMER_ACTION");
        receiverFilter.addAction("TRADE_CHANGE_EXCHANGE");

        exchangeReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {
                // OPTION defaults to false, so only an explicit true result moves on to the order
                // ticket.
                if (intent.getAction().equals("BROKER_DISCLAIMER_ACTION")) {
                    boolean result = intent.getBooleanExtra("OPTION", false);

                    if (result) {
                        // Drops the dialog reference so a later US order tap can show the dialog
                        // again.
                        disclaimerDialog = null;

                        // Only USEX is handled; any other market does nothing. A missing MARKET
                        // extra gives null, and the enum switch then throws NullPointerException.
                        Market market = (Market) intent.getSerializableExtra("MARKET");

                        switch (market) {
                            case USEX:
                                // Sets TRADE_US_DISCLAIMER in the pushed page bundle. This is the
                                // key the US order tap looks up through
                                // BackPageStack.copyBackPages before it skips the dialog.
                                Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
                                bundle.putBoolean("TRADE_US_DISCLAIMER", true);
                                bundle.putSerializable("TRADE_ORDER_MARKET", Market.USEX);
                                getParentActivity().switchScreen(ScreenName.TRADE_ORDER_TICKET, bundle);

                        }
                    }
                } else if(intent.getAction().equalsIgnoreCase("TRADE_CHANGE_EXCHANGE")){
                    // marketFilter is derived from the new exchange so the two filters stay in
                    // step.
                    exchangeFilter = (com.evvevik.magictrader.cn.common.trade.types.Market) intent.getSerializableExtra("TRADE_EXCHANGE");
                    marketFilter = MarketCodeConverter.getInstance().fromTradeMarket(exchangeFilter);
                }
            }
        };

        // Arguments replace both defaults. getSerializable returns null for a missing key, so an
        // argument bundle without these keys leaves the filters null, and null is what gets
        // forwarded.
        if(getArguments() != null){
            marketFilter = (Market) getArguments().getSerializable("TRADE_MARKET");
            exchangeFilter = (com.evvevik.magictrader.cn.common.trade.types.Market) getArguments().getSerializable("TRADE_EXCHANGE");
        }
        
        return view;
    }

    /**
     * Adds one horizontal row per entry in the icons-per-row array and fills the rows with
     * toolTypes entries, running on across rows. For example, {3, 3} makes six cells:
     * toolTypes[0..2] fill row one and toolTypes[3..5] fill row two. toolTypes needs at least as
     * many entries as the sum of the row counts, or indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    private void buildToolGrid() {
        int[] numberOfIconsPerRow = getResources().getIntArray(R.array.trade_tool_icons_per_row);

        int iconRows = numberOfIconsPerRow.length;

        // An empty per-row array leaves the frame's existing children untouched.
        if (iconRows > 0) {
            lvTradeToolFrame.removeAllViews();
            // With a weight sum equal to the row count and each row weighted 1, the rows share the
            // height equally.
            lvTradeToolFrame.setWeightSum(iconRows);

            // One params object is shared by every row, and another by every cell. Height (rows)
            // or width (cells) is 0, so the size comes only from the weights.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
            layoutParams.weight = 1;

            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            iconLayoutParams.weight = 1;

            int index = 0;

            for (int i = 0; i < iconRows; i++) {
                LinearLayout linearLayout = new LinearLayout(getParentActivity());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setWeightSum(numberOfIconsPerRow[i]);

                for (int x = 0; x < numberOfIconsPerRow[i]; x++) {
                    LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated without a parent, so the layout params are set explicitly below.
                    View tradeToolIcon = inflater.inflate(R.layout.item_trade_tool, null);

                    // The tag is the link onClick and loadToolIcons use to tell cells apart.
                    // findViewWithTag returns the first match, so if a type appears twice only its
                    // first cell gets an icon.
                    tradeToolIcon.setTag(toolTypes[index]);
                    tradeToolIcon.setOnClickListener(this);
                    tradeToolIcon.setLayoutParams(iconLayoutParams);

                    // Types not listed here keep whatever text the item layout has. -1 gets empty
                    // text.
                    switch (toolTypes[index]) {
                        case 4:
                            ((AutoResizeTextView) tradeToolIcon.findViewById(R.id.tv_trade_tool_label)).setText(R.string.trade_tool_trade_summary);
                            break;
                        case 2:
                            ((AutoResizeTextView) tradeToolIcon.findViewById(R.id.tv_trade_tool_label)).setText(R.string.trade_tool_history);
                            break;
                        case 3:
                            ((AutoResizeTextView) tradeToolIcon.findViewById(R.id.tv_trade_tool_label)).setText(R.string.trade_tool_a_share_order);
                            break;
                        case 5:
                            ((AutoResizeTextView) tradeToolIcon.findViewById(R.id.tv_trade_tool_label)).setText(R.string.trade_tool_cash_position);
                            break;
                        case 0:
                            ((AutoResizeTextView) tradeToolIcon.findViewById(R.id.tv_trade_tool_label)).setText(R.string.trade_tool_hk_order);
                            break;
                        case 1:
                            ((AutoResizeTextView) tradeToolIcon.findViewById(R.id.tv_trade_tool_label)).setText(R.string.trade_tool_us_order);
                            break;
                        case -1:
                            ((AutoResizeTextView) tradeToolIcon.findViewById(R.id.tv_trade_tool_label)).setFittedText("");
                            break;
                    }

                    linearLayout.addView(tradeToolIcon);

                    index++;
                }

                lvTradeToolFrame.addView(linearLayout);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Icon images are set only on the first resume after each view is created. Later resumes
        // skip the work.
        if(!initialized)
            loadToolIcons();
    }

    /**
     * Walks toolTypes rather than the grid and finds each cell by its tag. Every type in toolTypes
     * must therefore match a cell in lvTradeToolFrame, or findViewWithTag returns null and the
     * chained call throws.
     */
    private void loadToolIcons() {
        int length = toolTypes.length;

        for(int i = 0; i < length; i++){
            int type = toolTypes[i];

            switch (type) {
                case 5:
                    // The image is given as a theme attribute, passed together with the activity
                    // to ViewStyler.
                    ViewStyler.setImageRes(((ImageView) lvTradeToolFrame.findViewWithTag(type).findViewById(R.id.iv_trade_tool_icon)), getParentActivity(), R.attr.ic_trade_tool_cash_position);
                    break;
                case 2:
                    ViewStyler.setImageRes(((ImageView) lvTradeToolFrame.findViewWithTag(type).findViewById(R.id.iv_trade_tool_icon)), getParentActivity(), R.attr.ic_trade_tool_history);
                    break;
                case 3:
                    ViewStyler.setImageRes(((ImageView) lvTradeToolFrame.findViewWithTag(type).findViewById(R.id.iv_trade_tool_icon)), getParentActivity(), R.attr.ic_trade_tool_a_share_order);
                    break;
                case 0:
                    ViewStyler.setImageRes(((ImageView) lvTradeToolFrame.findViewWithTag(type).findViewById(R.id.iv_trade_tool_icon)), getParentActivity(), R.attr.ic_trade_tool_hk_order);
                    break;
                case 1:
                    ViewStyler.setImageRes(((ImageView) lvTradeToolFrame.findViewWithTag(type).findViewById(R.id.iv_trade_tool_icon)), getParentActivity(), R.attr.ic_trade_tool_us_order);
                    break;
                case 4:
                    ViewStyler.setImageRes(((ImageView) lvTradeToolFrame.findViewWithTag(type).findViewById(R.id.iv_trade_tool_icon)), getParentActivity(), R.attr.ic_trade_tool_trade_summary);
                    break;
                case -1:
                    ((ImageView) lvTradeToolFrame.findViewWithTag(type).findViewById(R.id.iv_trade_tool_icon)).setImageDrawable(null);
                    break;
            }
        }


        // Set only after every type has been handled, so an exception part way through leaves it
        // false and the next resume tries again.
        initialized = true;
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.TRADE_MAIN_TOOLS;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragId, Bundle param) {
    }

    @Override
    public void registerReceivers() {
        // Registers with the local broadcast manager only, so only broadcasts sent through
        // LocalBroadcastManager reach the receiver.
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(exchangeReceiver, receiverFilter);
    }

    @Override
    public void unregisterReceivers() {
        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(exchangeReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
        // Resetting here makes the next onResume load icons into the newly built grid.
        initialized = false;
    }

    @Override
    public void onClick(View v) {
        // Only the tool cells are tagged. The cast unboxes the Integer tag that buildToolGrid
        // stored.
        if (v.getTag() != null) {
            switch((int) v.getTag()){
                // Trade summary opens only for the EBROKER region, and other regions ignore the
                // tap. Both filters are forwarded.
                case 4:

                    switch (AppSettings.getInstance().getTradeRegion()) {
                        case EBROKER:
                            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
                            bundle.putSerializable("TRADE_FRAGMENT_ID", FragmentId.TRADE_TRADE_SUMMARY);
                            bundle.putSerializable("TRADE_MARKET", marketFilter);
                            bundle.putSerializable("TRADE_EXCHANGE", exchangeFilter);
                            getParentActivity().switchScreen(ScreenName.TRADE_DETAIL, bundle);
                            break;
                    }

                    break;
                // History opens transaction history for IASIA and the money flow record for BOCI.
                // Other regions ignore the tap.
                case 2:

                    switch (AppSettings.getInstance().getTradeRegion()) {
                        case IASIA:
                            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
                            bundle.putSerializable("TRADE_FRAGMENT_ID", FragmentId.TRADE_TRANSACTION_HISTORY);
                            getParentActivity().switchScreen(ScreenName.TRADE_DETAIL, bundle);
                            break;
                        case BOCI:
                            bundle = BackPageStack.pushCurrentPage(getParentActivity());
                            bundle.putSerializable("TRADE_FRAGMENT_ID", FragmentId.TRADE_MONEY_FLOW_RECORD);
                            getParentActivity().switchScreen(ScreenName.TRADE_DETAIL, bundle);
                            break;
                    }

                    break;
                // Cash position opens only for the AYERS region and forwards both filters.
                case 5:

                    switch (AppSettings.getInstance().getTradeRegion()) {
                        case AYERS:
                            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
                            bundle.putSerializable("TRADE_FRAGMENT_ID", FragmentId.TRADE_CASH_POSITION);
                            bundle.putSerializable("TRADE_MARKET", marketFilter);
                            bundle.putSerializable("TRADE_EXCHANGE", exchangeFilter);
                            getParentActivity().switchScreen(ScreenName.TRADE_DETAIL, bundle);
                            break;
                    }

                    break;
                // A US order needs US trading enabled on the current account; otherwise the USEX
                // market message is shown. If the resource requires a disclaimer and the back
                // pages don't carry TRADE_US_DISCLAIMER, a dialog is shown instead of the ticket.
                case 1:
                    if (TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()).isUsTradeEnabled()) {
                        if (getResources().getBoolean(R.bool.us_order_disclaimer_required) && !BackPageStack.copyBackPages(getParentActivity()).getBoolean("TRADE_US_DISCLAIMER", false)) {
                            // Repeated taps while the dialog is open create nothing new.
                            if (disclaimerDialog == null) {
                                disclaimerDialog = new DisclaimerDialog(getParentActivity());
                                disclaimerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        disclaimerDialog = null;
                                    }
                                });
                                disclaimerDialog.show();
                            }
                        } else {
                            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
                            bundle.putSerializable("TRADE_ORDER_MARKET", Market.USEX);
                            getParentActivity().switchScreen(ScreenName.TRADE_ORDER_TICKET, bundle);
                        }
                    }else{
                        showMarketMessage(AppSettings.getInstance().getTradeRegion(), "", Market.USEX);
                    }

                    break;
                // An HK order needs HK trading enabled. When hk_order_disclaimer_required is set
                // and the back-page flag checked here is false, the tap does nothing.
                case 0:
                    if (TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()).isHkTradeEnabled()) {
                        if (getResources().getBoolean(R.bool.hk_order_disclaimer_required) && !BackPageStack.copyBackPages(getParentActivity()).getBoolean("TRADE_US_DISCLAIMER", false)) {
                            // disclaimer not accepted yet: no order ticket is opened
                        } else {
                            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
                            bundle.putSerializable("TRADE_ORDER_MARKET", Market.HKEX);
                            getParentActivity().switchScreen(ScreenName.TRADE_ORDER_TICKET, bundle);
                        }
                    }else{
                        showMarketMessage(AppSettings.getInstance().getTradeRegion(), "", Market.HKEX);
                    }

                    break;
                // An A-share order is gated on the account's HK trade flag and on
                // TRADE_SH_SZ_DISCLAIMER. It opens the ticket for SH_N_CONNECT.
                case 3:
                    if (TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()).isHkTradeEnabled()) {
                        if (getResources().getBoolean(R.bool.sh_sz_order_disclaimer_required) && !BackPageStack.copyBackPages(getParentActivity()).getBoolean("TRADE_SH_SZ_DISCLAIMER", false)) {
                            // disclaimer not accepted yet: no order ticket is opened
                        } else {
                            Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
                            bundle.putSerializable("TRADE_ORDER_MARKET", Market.SH_N_CONNECT);
                            getParentActivity().switchScreen(ScreenName.TRADE_ORDER_TICKET, bundle);
                        }
                    }else{
                        showMarketMessage(AppSettings.getInstance().getTradeRegion(), "", Market.SH_N_CONNECT);
                    }

                    break;
            }
        }
    }
}
