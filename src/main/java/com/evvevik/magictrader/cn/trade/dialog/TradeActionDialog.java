/*
 * Shows a full-width dialog without a title, holding action buttons for one executed trade record,
 * and turns a tap into a screen switch. The constructor inflates the layout and calls
 * populateActions. That method builds one item per entry of the trade_action_items integer array,
 * tags each item with its entry, and either wires it to onClick or dims it to 30% opacity. Whether
 * an item is enabled comes from the three market checks near the end. These read the
 * tradable_markets and supported_markets resource arrays, the market-access check and the
 * tradeAllowed flag given by the caller. onClick reads the tag back, builds a back-page bundle
 * carrying the record's symbol and market or the record itself, switches screen and dismisses the
 * dialog.
 */
package com.evvevik.magictrader.cn.trade.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.dialog.ErrorDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.trade.dao.general.ExecutedTradeRecord;
import com.evvevik.magictrader.cn.common.trade.dispatch.TradeDispatcher;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.MarketAccessChecker;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.view.AutoResizeTextView;

public class TradeActionDialog extends Dialog implements View.OnClickListener {

    /**
     * Supplies resources, the inflater, the current screen and switchScreen for every action.
     */
    private BaseActivity activity;

    /**
     * The record every action acts on; its symbol and market code feed each bundle and each enable
     * check.
     */
    private ExecutedTradeRecord record;

    private LinearLayout actionContainer;

    /**
     * Read by show(): when set, the dialog is shown, otherwise it is dismissed instead;
     * populateActions updates it once per item.
     */
    private boolean actionsVisible = true;

    private Handler handler;

    /**
     * Caller's permission flag; it is the last gate in isTradeAllowed and isHkexTradable, so it
     * only affects the quote and news items.
     */
    private boolean tradeAllowed = false;

    public TradeActionDialog(BaseActivity activity, ExecutedTradeRecord record, boolean tradeAllowed) {
        super(activity);

        this.activity = activity;
        this.record = record;
        this.tradeAllowed = tradeAllowed;

        // Window features must be requested before setContentView, which is why this call comes
        // first; Android rejects it once content has been added.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.trade_action_dialog);
        // Full width, height fitted to content, and a transparent window background behind the
        // layout.
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        // The container must be found before populateActions, which adds every item view to it.
        this.actionContainer = (LinearLayout) this.findViewById(R.id.action_container);
        this.populateActions();

        this.handler = new Handler();
    }

    private void populateActions() {

        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Shared by every item: weight 1 each, so once the weight sum is set to the child count at
        // the end, all items get equal width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f);
        layoutParams.gravity = Gravity.CENTER;

        // Keeps its value for items whose tag has no case
        boolean isActionAllowed = false;

        // One item per array entry, in array order; the entry value picks the label, icon and
        // enable rule below and becomes the view's tag.
        for (int item : activity.getResources().getIntArray(R.array.trade_action_items)) {

            // Inflated without a parent, so the item's content view gets its layout params set
            // explicitly below.
            View view = inflater.inflate(R.layout.trade_action_item, null);

            switch (item) {

                // Quote item: enabled only by isTradeAllowed.
                case 0:
                    ((AutoResizeTextView) view.findViewById(R.id.action_label)).setText(R.string.action_detail_quote);
                    ViewStyler.setImageRes((ImageView) view.findViewById(R.id.action_icon), activity, R.attr.icon_detail_quote);
                    isActionAllowed = this.isTradeAllowed();
                    break;

                // Trade item: enabled when the record's market is listed in supported_markets,
                // with no access or flag check here; onClick checks the trade account afterwards.
                case 1:
                    ((AutoResizeTextView) view.findViewById(R.id.action_label)).setText(R.string.action_trade);
                    ViewStyler.setImageRes((ImageView) view.findViewById(R.id.action_icon), activity, R.attr.icon_trade);
                    isActionAllowed = this.isMarketSupported(MarketCodeConverter.getInstance().fromCode(record.getMarketCode()));
                    break;

                // News item: enabled only for an HKEX record that passes isHkexTradable.
                case 2:
                    ((AutoResizeTextView) view.findViewById(R.id.action_label)).setText(R.string.action_news);
                    ViewStyler.setImageRes((ImageView) view.findViewById(R.id.action_icon), activity, R.attr.icon_news);
                    isActionAllowed = this.isHkexTradable(MarketCodeConverter.getInstance().fromCode(record.getMarketCode()));
                    break;

                // Items 3 and 4 are always shown dimmed.
                case 3:
                    ((AutoResizeTextView) view.findViewById(R.id.action_label)).setText(R.string.action_tag_3);
                    ViewStyler.setImageRes((ImageView) view.findViewById(R.id.action_icon), activity, R.attr.icon_action_tag_3);
                    isActionAllowed = false;
                    break;

                case 4:
                    ((AutoResizeTextView) view.findViewById(R.id.action_label)).setText(R.string.action_tag_4);
                    ViewStyler.setImageRes((ImageView) view.findViewById(R.id.action_icon), activity, R.attr.icon_action_tag_4);
                    isActionAllowed = false;
                    break;

                // Items 5 and 6 are always enabled.
                case 5:
                    ((AutoResizeTextView) view.findViewById(R.id.action_label)).setText(R.string.action_tag_5);
                    ViewStyler.setImageRes((ImageView) view.findViewById(R.id.action_icon), activity, R.attr.icon_action_tag_5);
                    isActionAllowed = true;
                    break;

                case 6:
                    ((AutoResizeTextView) view.findViewById(R.id.action_label)).setText(R.string.action_trade_detail);
                    ViewStyler.setImageRes((ImageView) view.findViewById(R.id.action_icon), activity, R.attr.icon_trade_detail);
                    isActionAllowed = true;
                    break;
            }

            // Disabled items get no listener, so tapping them does nothing; the low alpha is the
            // only visual cue.
            if (isActionAllowed == false) {
                view.setAlpha(0.3f);
            }
            else {
                view.setOnClickListener(this);
            }

            view.findViewById(R.id.action_item_content).setLayoutParams(layoutParams);
            // onClick switches on this Integer tag, so it must be the raw array entry.
            view.setTag(item);
            this.actionContainer.addView(view);

            // The flag starts true, and this keeps it true whenever it is already true or the item
            // is enabled.
            if ((actionsVisible == true) || isActionAllowed) {
                actionsVisible = true;
            }
            else {
                actionsVisible = false;
            }
        }

        // The weight sum equals the number of items, matching the per-item weight of 1 so the row
        // divides evenly; for example, 7 items each take one seventh of the width.
        this.actionContainer.setWeightSum(this.actionContainer.getChildCount());
    }

    @Override
    public void show() {
        // show() is overridden so callers can always call it; the flag decides whether the dialog
        // appears.
        if (this.actionsVisible) {
            super.show();
        }
        else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Only tagged item views are handled; the tag is the action code set in populateActions,
        // and codes with no case below do nothing.
        if (view.getTag() != null) {

            final Market market;

            switch ((Integer) view.getTag()) {

                case 0:
                    // 詳盡報價
                    Bundle backPageBundle = null;
                    // From the modify-order ticket, the existing back pages are copied rather than
                    // pushing the current screen; every other screen is pushed.
                    if (this.activity.getCurrentScreen().equals(ScreenName.TRADE_MODIFY_ORDER_TICKET)) {
                        backPageBundle = BackPageStack.copyBackPages(activity);
                    }
                    else {
                        backPageBundle = BackPageStack.pushCurrentPage(activity);
                    }

                    backPageBundle.putString("DETAILSQUOTE_NUM", record.getSymbol());
                    backPageBundle.putSerializable("DETAILSQUOTE_MAKRET", MarketCodeConverter.getInstance().fromCode(record.getMarketCode()));
                    // The market's entry in the pending-requests map chooses the quote screen:
                    // only STREAMING opens the streaming page, and any other value, or none, opens
                    // the snapshot page.
                    if (AppState.getInstance().getPendingRequests().get(MarketCodeConverter.getInstance().fromCode(record.getMarketCode())) == QuoteFeedType.STREAMING) {
                        activity.switchScreen(ScreenName.STREAMING_DETAIL_QUOTE, backPageBundle);
                    }
                    else {
                        activity.switchScreen(ScreenName.SNAPSHOT_DETAIL_QUOTE, backPageBundle);
                    }
                    this.dismiss();
                    break;

                case 1:
                    // 交易
                    market = MarketCodeConverter.getInstance().fromCode(record.getMarketCode());
                    boolean isTradeEnabled = true;
                    // Only HKEX and USEX consult the current trade account's per-market flag; any
                    // other market keeps isTradeEnabled true.
                    switch (market) {
                        case HKEX:
                            isTradeEnabled = TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()).isHkexEnabled();
                            break;

                        case USEX:
                            isTradeEnabled = TradeDispatcher.getInstance().getCurrentAccount(AppSettings.getInstance().getTradeRegion()).isUsexEnabled();
                            break;
                    }

                    if (isTradeEnabled) {
                        backPageBundle = BackPageStack.pushCurrentPage(activity);

                        // When both the current screen and the previous page are the order ticket,
                        // the bundle from popPage replaces the one just pushed before the ticket
                        // is opened with this record.
                        if (BackPageStack.peekPreviousPage(activity) == ScreenName.TRADE_ORDER_TICKET && ScreenName.TRADE_ORDER_TICKET == activity.getCurrentScreen()) {
                            backPageBundle = BackPageStack.popPage(activity);
                        }

                        backPageBundle.putString("TRADE_ORDER_SYMBOL", record.getSymbol());
                        backPageBundle.putSerializable("TRADE_ORDER_MARKET", MarketCodeConverter.getInstance().fromCode(record.getMarketCode()));
                        activity.switchScreen(ScreenName.TRADE_ORDER_TICKET, backPageBundle);

                        this.dismiss();
                    }
                    else {
                        // The error dialog is shown with an empty message, and the action dialog
                        // is dismissed in both branches.
                        this.showErrorDialog(AppSettings.getInstance().getTradeRegion(), "");
                        this.dismiss();
                    }
                    break;

                case 2:
                    // 相關新聞
                    backPageBundle = BackPageStack.pushCurrentPage(activity);
                    // The news list is opened on its stock-news page for this symbol.
                    backPageBundle.putString("NEWS_MODULE_SYMBOL", record.getSymbol());
                    backPageBundle.putSerializable("NEWS_MODULE_MENU_ITEM_ID", PageId.NEWS_LIST_STOCK);
                    activity.switchScreen(ScreenName.NEWS_LIST, backPageBundle);
                    this.dismiss();
                    break;

                case 6:
                    // 詳盡資訊
                    backPageBundle = BackPageStack.pushCurrentPage(activity);
                    // The whole record is passed as a Parcelable, so the detail screen receives
                    // the trade itself rather than only its symbol and market.
                    backPageBundle.putParcelable("TRADE_EXERCUTION_TRADE_RECORD", record);
                    backPageBundle.putSerializable("TRADE_FRAGMENT_ID", FragmentId.TRADE_TRANSACTION_HISTORY_DETAIL);
                    activity.switchScreen(ScreenName.TRADE_DETAIL, backPageBundle);
                    this.dismiss();
                    break;
            }
        }
    }

    /**
     * Returns the caller's tradeAllowed flag only when the record's market appears in
     * tradable_markets and MarketAccessChecker grants access; otherwise it returns false. For
     * example, a listed HKEX record with access but with tradeAllowed false yields false.
     */
    private boolean isTradeAllowed() {

        String[] tradeMarkets = this.activity.getResources().getStringArray(R.array.tradable_markets);
        Market recordMarket = MarketCodeConverter.getInstance().fromCode(this.record.getMarketCode());
        for (String marketCode : tradeMarkets) {
            // A match without access does not return; the loop continues and, with no later match,
            // ends in false.
            if (Market.fromMarketCode(marketCode).equals(recordMarket)) {
                if (MarketAccessChecker.hasMarketAccess(recordMarket)) {

                    return this.tradeAllowed;
                }
            }
        }
        return false;
    }

    protected void showErrorDialog(BrokerType type, String errorMssg) {

        // The switch has only a default branch, so the broker type does not change what is shown.
        switch (type) {
            default:
                break;
        }

        new ErrorDialog(activity, errorMssg).show();
    }

    /**
     * True only for an HKEX record: at the first tradable_markets entry equal to HKEX, the result
     * is tradeAllowed combined with market access; a USEX record returns false without reading the
     * array.
     */
    private boolean isHkexTradable(Market market) {
        if (market.equals(Market.HKEX)) {
            String[] tradable = this.activity.getResources().getStringArray(R.array.tradable_markets);
            for (String tradeMarket : tradable) {
                if (Market.fromMarketCode(tradeMarket).equals(market)) {
                    if (tradeAllowed && MarketAccessChecker.hasMarketAccess(market)) {
                        return true;
                    }
                    else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Plain membership test against supported_markets: true at the first code whose market equals
     * the argument, and false if none does, including for an empty array.
     */
    private boolean isMarketSupported(Market market) {

        String[] supportedMarkets = this.activity.getResources().getStringArray(R.array.supported_markets);

        for (String marketCode : supportedMarkets) {
            if (Market.fromMarketCode(marketCode).equals(market)) {
                return true;
            }
        }

        return false;
    }
}
