/*
 * Shows the order queue for one instrument as two stacks of rows (bids with the best at the top,
 * asks with the best at the bottom) above a bar that compares total bid and ask size. The
 * instrument, market and starting row mode come from the fragment arguments, and a pooled byte id
 * (marketId) tags the commands it sends and the listeners it registers. Queue packets from the
 * listener callbacks are posted through handler, kept as bidBook and askBook, and painted into the
 * inflated rows by fillRows. Each row's price is derived from the packet's price by stepping
 * through the tick table in priceRule. Changing the mode rebuilds every row and repaints it from
 * the stored books.
 */
package com.evvevik.magictrader.cn.common.bidask;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.callback.DataCallback;
import com.evvevik.magictrader.cn.common.dialog.ChoiceButtonDialog;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.ByteIdPool;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.DisplayMode;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.FlashBackground;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.view.quote.RatioView;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.chart.model2.LevelTable;
import com.evvevik.chart.model2.TimedValue;
import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.InstrumentSnapshot;
import com.evvevik.feed.message.QuotePacket;
import com.evvevik.protocol.inbound.ByteReply;
import com.evvevik.stream.listener.LogoutNoticeListener;
import com.evvevik.stream.listener.PositionListener;
import com.evvevik.stream.listener.message.ReplyListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class BidAskQueueFragment2 extends BaseFragment implements View.OnClickListener, ReplyListener, LogoutNoticeListener, PositionListener, DataCallback {

    /**
     * Total bid and ask labels; updateRatioBar blanks both each time it refreshes the bar.
     */
    AutoResizeTextView totalBidText, totalAskText;

    /**
     * Single colors used as keys in the ratio map, so the bar's bid and ask segments are told
     * apart by color value.
     */
    private final static int[] bidColors = new int[] { Color.parseColor("#15AFFC") };
    private final static int[] askColors = new int[] { Color.parseColor("#FD0319") };

    Button actionButton;

    /**
     * Last instrument snapshot received; it is only stored here, while its tick table goes into
     * priceRule.
     */
    private InstrumentSnapshot latestQuoteMap;

    TextView headerText, footerText;

    LinearLayout ratioContainer;
    RatioView ratioView;
    GridLayout bidGrid, askGrid;
    LinearLayout bidLayout, askLayout;

    private final int maxRows = 10;

    /**
     * Instrument code as text; it is parsed to an int whenever a command is sent or an incoming
     * packet is matched, and a value that does not parse stops both.
     */
    private String quoteNumber = null;
    private Market market = null;
    /**
     * Key into the snapshot's points-by-type map that selects which tick table becomes priceRule;
     * clearRows resets it to 0.
     */
    private byte itemIndex = 0;

    /**
     * Tick table that gives the price step between queue levels; while it is null,
     * calculateLevelPrice returns null and fillRows leaves every price cell unpainted.
     */
    private LevelTable priceRule = null;

    /**
     * Price the row prices are colored against; any value of 0 or less makes colorPrice use the
     * unchanged style.
     */
    private float referencePrice = -1;

    /**
     * Latest queue packet for each side, kept so that a rebuild or a new reference price can
     * repaint the rows without waiting for new data.
     */
    private QuotePacket bidBook = null;
    private QuotePacket askBook = null;

    private AmountUpdate lastSnapshot = null;

    /**
     * Chooses how many rows per side refreshRows builds: 1, 5 or 10.
     */
    private DisplayMode bidAskMode = DisplayMode.BID_ASK_QUEUE_MODE_ONE_ROW;

    /**
     * Row views in level order, so index 0 is always the best level on that side; fillRows writes
     * tick i into view i.
     */
    private ArrayList<View> bidViews = new ArrayList<>();
    private ArrayList<View> askViews = new ArrayList<>();

    /**
     * Pooled id, with -1 meaning none is held; it is acquired in onCreateView and handed back in
     * onDestroyView.
     */
    private byte marketId = -1;

    /**
     * Gates subscription and listener registration; while false, the lifecycle methods send no
     * commands and register nothing.
     */
    private boolean isActive = false;

    Runnable refreshTask = null;

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.CHART_BID_ASK_QUEUE_FRAGMENT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before the arguments are read, because updateModeLabel and
        // setupRatioView below need actionButton and ratioView.
        View rootView = inflater.inflate(R.layout.fragment_bid_ask_queue, container, false);
        bindViews(rootView);

        // Arguments are used only when a non-empty instrument code is present; otherwise market,
        // code and mode keep their field defaults.
        if (getArguments() != null && !getArguments().getString("DETAILSQUOTE_NUM", "").equals("")) {
            market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            quoteNumber = getArguments().getString("DETAILSQUOTE_NUM");
            bidAskMode = (DisplayMode) getArguments().getSerializable("BID_ASK_MODE");
            // A missing or UNKNOWN mode falls back to one row so that the switch in refreshRows
            // builds rows.
            if (bidAskMode == null || bidAskMode == DisplayMode.UNKNOWN)
                bidAskMode = DisplayMode.BID_ASK_QUEUE_MODE_ONE_ROW;
        }

        headerText.setText(R.string.bid_ask_queue_header);
        footerText.setText(R.string.bid_ask_queue_footer);

        updateModeLabel();

        // An id is taken only when none is held, so a second onCreateView before onDestroyView
        // does not take another one from the pool.
        if (marketId == -1)
            marketId = ByteIdPool.getInstance().acquire();

        // Starts the bar at an even 50/50 split with no labels until queue data arrives.
        setupRatioView();

        return rootView;
    }

    /**
     * Placeholder split for the bar, also restored when a ByteReply clears the books.
     */
    private void setupRatioView() {
        LinkedHashMap<Integer, Float> ratioMap = new LinkedHashMap<>();
        ratioMap.put(bidColors[0], 50F);
        ratioMap.put(askColors[0], 50F);
        ratioView.setData(ratioMap);
        ratioView.setShowLabels(false);
    }

    private void bindViews(View rootView) {

        actionButton = (Button) rootView.findViewById(R.id.mode_button);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        footerText = (TextView) rootView.findViewById(R.id.footer_text);
        ratioContainer = (LinearLayout) rootView.findViewById(R.id.ratio_container);
        ratioView = (RatioView) rootView.findViewById(R.id.ratio_view);
        bidGrid = (GridLayout) rootView.findViewById(R.id.bid_grid);
        askGrid = (GridLayout) rootView.findViewById(R.id.ask_grid);
        bidLayout = (LinearLayout) rootView.findViewById(R.id.bid_layout);
        askLayout = (LinearLayout) rootView.findViewById(R.id.ask_layout);
        totalBidText = (AutoResizeTextView) rootView.findViewById(R.id.total_bid_text);
        totalAskText = (AutoResizeTextView) rootView.findViewById(R.id.total_ask_text);

        actionButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribing comes first and rows are always rebuilt, so the grids match bidAskMode and
        // are repainted from any books already held.
        if (isActive)
            subscribeQuote();

        refreshRows();
    }

    @Override
    public void onPause() {
        super.onPause();

        // On pause, the streaming commands are sent (only when isActive); subscribeStreaming
        // itself also requires the market's pending feed type to be STREAMING.
        if (isActive)
            subscribeStreaming();
    }

    /**
     * Sends three commands for the instrument under marketId. A missing connection is logged and
     * triggers reconnectStreaming; a code that is not numeric makes the whole call do nothing.
     */
    private void subscribeQuote() {
        if (!EmptyChecks.isEmpty(quoteNumber)) {
            try {
                // The parse happens inside each call, so a bad code throws before the first
                // command and none are sent.
                CommandSender.getInstance().sendFlagsCommand((byte) 2, marketId, Integer.valueOf(quoteNumber), true, false, false, false, false);
                CommandSender.getInstance().sendBoolByteCommand((byte) 2, marketId, true, (byte) 10, Integer.valueOf(quoteNumber));
                CommandSender.getInstance().sendBoolByteCommand((byte) 2, marketId, false, (byte) 10, Integer.valueOf(quoteNumber));
            } catch (ConnectionNotExistException e) {
                e.printStackTrace();
                reconnectStreaming();
            } catch (NumberFormatException e) {

            }
        }
    }

    /**
     * Sends a true and a false boolean command for the instrument, but only when the pending feed
     * type for this market is STREAMING; failures are handled as in subscribeQuote.
     */
    private void subscribeStreaming() {
        if (!EmptyChecks.isEmpty(quoteNumber) && AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
            try {
                CommandSender.getInstance().sendBoolCommand((byte) 2, marketId, true, Integer.valueOf(quoteNumber));
                CommandSender.getInstance().sendBoolCommand((byte) 2, marketId, false, Integer.valueOf(quoteNumber));
            } catch (ConnectionNotExistException e) {
                e.printStackTrace();
                reconnectStreaming();
            } catch (NumberFormatException e) {

            }
        }
    }

    /**
     * Removes every row view from both grids and both lists, so buildRows starts from empty; it
     * also resets itemIndex to 0, which selects the first tick table on the next lookup.
     */
    public void clearRows() {
        bidGrid.removeAllViews();
        askGrid.removeAllViews();

        bidViews.clear();
        askViews.clear();

        itemIndex = 0;
    }

    public void setItemIndex(byte itemIndex) {
        this.itemIndex = itemIndex;
    }

    /**
     * Stores the reference and repaints each side that has a book, so price colors follow the new
     * value at once; updateBook also refreshes the ratio bar.
     */
    public void setReferencePrice(float referencePrice) {

        this.referencePrice = referencePrice;

        if (bidBook != null)
            updateBook(bidBook);

        if (askBook != null)
            updateBook(askBook);

    }

    /**
     * Accepts a packet only if its code equals the parsed instrument code, then stores it by side,
     * repaints that side with flashing enabled, and recomputes the bar over 10 levels. Any
     * exception, including a code that does not parse, is logged and the packet is dropped.
     */
    public void updateBook(final QuotePacket book) {
        try {
            if (book != null && book.getCode() == Integer.valueOf(quoteNumber)) {
                if (book.isBid()) {
                    bidBook = book;
                    fillRows(true, bidBook, bidViews);
                } else {
                    askBook = book;
                    fillRows(true, askBook, askViews);
                }
                updateRatioBar(10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums, for each side that has a book, the positive getTimestamp values of up to `level` ticks
     * and feeds both sums to the bar as segment sizes. A side without a book is left out of the
     * map.
     */
    private void updateRatioBar(final int level) {

        if (bidBook == null && askBook == null) {
            // no queue data yet
            return;
        }
        try {
            LinkedHashMap<Integer, Float> ratioMap = new LinkedHashMap<>();

            double totalBidQty = 0;
            double totalAskQty = 0;

            try {
                if (bidBook != null) {
                    // Runs i from 1 to level, reading index level - i, so it covers indices
                    // level-1 down to 0; for example, with level 10 and 3 bid ticks, only indices
                    // 2, 1 and 0 pass the size check.
                    for (int i = 1; i <= level; i++) {
                        if (bidBook.getTicks() != null && level - i < bidBook.getTicks().size()) {
                            // Values of zero or less add nothing to the total.
                            totalBidQty += (double) ((bidBook.getTicks().get(level - i)).getTimestamp() > 0 ? (bidBook.getTicks().get(level - i)).getTimestamp() : 0);
                        }
                    }
                    ratioMap.put(bidColors[0], Double.valueOf(totalBidQty).floatValue());
                }

                if (askBook != null) {
                    // The ask side reads indices 0 to level-1 directly; together with the size
                    // check this covers the same ticks as the bid loop.
                    for (int i = 0; i < level; i++) {
                        if (askBook.getTicks() != null && i < askBook.getTicks().size()) {
                            totalAskQty += (double) ((askBook.getTicks().get(i)).getTimestamp() > 0 ? (askBook.getTicks().get(i)).getTimestamp() : 0);
                        }
                    }
                    ratioMap.put(askColors[0], Double.valueOf(totalAskQty).floatValue());
                }

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            ratioView.setData(ratioMap);
            ratioView.setShowLabels(true);
            ratioView.setTextSize(10);
            ratioView.setTextColor(Color.WHITE);

            totalBidText.setFittedText("");
            totalAskText.setFittedText("");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateModeLabel() {
        actionButton.setText(bidAskMode.getDisplayRows());
    }

    /**
     * Writes up to min(ticks, views) levels of a book into the row views: the price derived from
     * the tick table, the formatted getTimestamp as the quantity, and the int value as the amount.
     * Each cell is rewritten only when its text changes, and the row flashes only if doFlash is
     * set and some cell changed.
     */
    private void fillRows(boolean doFlash, final QuotePacket book, ArrayList<View> views) {
        if (book == null)
            return;

        if (book.getTicks() == null)
            return;

        // Loads the tick table lazily, and only once the quote manager reports HKEX quotes ready;
        // a failed lookup is logged and retried on the next call.
        if (priceRule == null) {
            if (StreamingQuoteManager.getInstance(getParentActivity()).isQuoteReady(Market.HKEX)) {
                try {
                    priceRule = (LevelTable) StreamingQuoteManager.getInstance(getParentActivity()).getQuoteDetail(market).getPointsByType().get(itemIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        Iterator<TimedValue> iter = book.getTicks().iterator();

        int counter = 0;
        // Stops at whichever runs out first, the ticks or the built rows, so a 1-row mode shows
        // only the first tick.
        while (iter.hasNext() && counter < views.size()) {
            View view = views.get(counter);
            try {

                LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.row_content);

                AutoResizeTextView indexText = (AutoResizeTextView) contentLayout.findViewById(R.id.row_index_text);
                AutoResizeTextView bidPriceText = (AutoResizeTextView) contentLayout.findViewById(R.id.row_price_text);
                AutoResizeTextView bidAmtText = (AutoResizeTextView) contentLayout.findViewById(R.id.row_amount_text);
                AutoResizeTextView bidOrderSizeText = (AutoResizeTextView) contentLayout.findViewById(R.id.row_quantity_text);

                // Price cells are click targets; onClick broadcasts their text.
                bidPriceText.setOnClickListener(this);

                // Row 0 starts in the unchanged style and other rows in the default style;
                // colorPrice then overrides this when a price can be computed.
                if (counter == 0) {
                    ViewStyler.setTextStyle(bidPriceText, getParentActivity(), R.attr.price_unchanged_style);
                } else {
                    ViewStyler.setTextStyle(bidPriceText, getParentActivity(), R.attr.price_default_style);
                }

                indexText.setFittedText(String.valueOf((counter + 1)));

                BigDecimal price = calculateLevelPrice(counter, book.isBid(), book.getPrice());

                // With no tick table, the row keeps its old price, quantity and amount, and the
                // loop moves on to the next row.
                if (price == null) {
                    counter++;
                    continue;
                }

                colorPrice((counter == 0? true : false), price.floatValue(), bidPriceText);
                boolean isFlashAllowed = false;
                // Comparing formatted text, not numbers, means a change that formats to the same
                // string neither rewrites the cell nor triggers a flash.
                if (!bidPriceText.getText().toString().equalsIgnoreCase(NumberFormatter.getInstance().formatDecimal(market, MarketType.STOCK, DataField.PRICE, price))) {
                    isFlashAllowed = true;
                    bidPriceText.setFittedText(NumberFormatter.getInstance().formatDecimal(market, MarketType.STOCK, DataField.PRICE, price));
                }

                if (book.getTicks().size() > counter) {
                    if (!bidOrderSizeText.getText().toString().equalsIgnoreCase(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.ORDER_QUEUE_QTY, String.valueOf(book.getTicks().get(counter).getTimestamp())))) {
                        isFlashAllowed = true;
                        bidOrderSizeText.setFittedText(NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.ORDER_QUEUE_QTY, String.valueOf(book.getTicks().get(counter).getTimestamp())));
                    }

                    if (!bidAmtText.getText().toString().equalsIgnoreCase(String.valueOf((int) book.getTicks().get(counter).getValue()))) {
                        isFlashAllowed = true;
                        bidAmtText.setFittedText(String.valueOf((int) book.getTicks().get(counter).getValue()));
                    }
                }

                if (doFlash && isFlashAllowed) {
                    FlashBackground.flash(contentLayout);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            counter++;
        }
    }

    /**
     * Styles the price against referencePrice: above is up, below is down, equal is unchanged.
     * With no positive reference, it always uses unchanged. Both branches of isBid apply the same
     * rule, and any styling failure is logged.
     */
    private void colorPrice(boolean isBid, float currentPrice, TextView priceText) {
        try {
            if (referencePrice > 0) {
                if (isBid) {
                    if (currentPrice - referencePrice > 0) {
                        ViewStyler.setTextStyle(priceText, getParentActivity(), R.attr.price_up_style);
                    } else if (currentPrice - referencePrice < 0) {
                        ViewStyler.setTextStyle(priceText, getParentActivity(), R.attr.price_down_style);
                    } else {
                        ViewStyler.setTextStyle(priceText, getParentActivity(), R.attr.price_unchanged_style);
                    }
                } else {
                    if (currentPrice - referencePrice > 0) {
                        ViewStyler.setTextStyle(priceText, getParentActivity(), R.attr.price_up_style);
                    } else if (currentPrice - referencePrice < 0) {
                        ViewStyler.setTextStyle(priceText, getParentActivity(), R.attr.price_down_style);
                    } else {
                        ViewStyler.setTextStyle(priceText, getParentActivity(), R.attr.price_unchanged_style);
                    }
                }
            } else {
                ViewStyler.setTextStyle(priceText, getParentActivity(), R.attr.price_unchanged_style);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the price of level levelIndex by applying the tick table's step levelIndex times
     * from currentPrice, subtracting for bids and adding for asks. Each step is looked up at the
     * price reached so far. For example, a bid at 10.00 with a 0.02 step and levelIndex 2 gives
     * 9.96. Level 0 returns the price itself, and a negative step leaves the price unchanged for
     * that round.
     */
    private BigDecimal calculateLevelPrice(int levelIndex, boolean isBid, float currentPrice) {
        if (priceRule != null) {

            // new BigDecimal(float) keeps the float's exact binary value, so the displayed value
            // depends on NumberFormatter's rounding.
            BigDecimal resultPrice = new BigDecimal(currentPrice);

            float priceRange;
            for (int index = 1; index <= levelIndex; index++) {
                if (isBid) {
                    priceRange = priceRule.findLevelValue(resultPrice.floatValue(), true);
                    if (priceRange >= 0) {
                        resultPrice = resultPrice.subtract(new BigDecimal(priceRange));
                    }
                } else {
                    priceRange = priceRule.findLevelValue(resultPrice.floatValue(), false);
                    if (priceRange >= 0) {
                        resultPrice = resultPrice.add(new BigDecimal(priceRange));
                    }
                }
            }

            return resultPrice;
        }

        return null;
    }

    /**
     * Bid rows run best to worst from the top; ask rows run worst to best, with the best ask at
     * the bottom. Callers clear both grids first through clearRows.
     */
    private void buildRows(int rowCount) {
        // Both grids are sized to one column and rowCount rows, and each row is pinned to its own
        // row spec, so the order in the grid is the inflation order.
        try {
            bidGrid.setColumnCount(1);
            bidGrid.setRowCount(rowCount);
            View view;
            LinearLayout contentLayout;
            GridLayout.LayoutParams params;
            for (int index = 0; index < rowCount; index++) {
                view = getParentActivity().getLayoutInflater().inflate(R.layout.bid_queue_row, null, false);

                params = new GridLayout.LayoutParams();
                params.columnSpec = GridLayout.spec(0, 1);
                params.rowSpec = GridLayout.spec(index, 1);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(params);

                contentLayout = (LinearLayout) view.findViewById(R.id.row_content);

                AutoResizeTextView indexText = (AutoResizeTextView) contentLayout.findViewById(R.id.row_index_text);
                AutoResizeTextView bidAmtText = (AutoResizeTextView) contentLayout.findViewById(R.id.row_amount_text);
                AutoResizeTextView bidOrderSizeText = (AutoResizeTextView) contentLayout.findViewById(R.id.row_quantity_text);
                AutoResizeTextView tempTextView_1 = (AutoResizeTextView) contentLayout.findViewById(R.id.row_extra_text_1);
                AutoResizeTextView tempTextView_2 = (AutoResizeTextView) contentLayout.findViewById(R.id.row_extra_text_2);

                ViewStyler.setTextStyle(tempTextView_1, getParentActivity(), R.attr.queue_text_style);
                ViewStyler.setTextStyle(tempTextView_2, getParentActivity(), R.attr.queue_text_style);

                ViewStyler.setTextStyle(bidAmtText, getParentActivity(), R.attr.queue_text_style);
                ViewStyler.setTextStyle(bidOrderSizeText, getParentActivity(), R.attr.queue_quantity_style);

                ViewStyler.setTextStyle(indexText, getParentActivity(), R.attr.bid_index_style);

                // The top bid row is the best bid and gets its own background.
                if (index == 0) {
                    contentLayout.setBackgroundResource(getParentActivity().getThemeResolver().getResourceId(R.attr.best_bid_row_background));
                    ViewStyler.setTextStyle(bidAmtText, getParentActivity(), R.attr.queue_text_style);
                    ViewStyler.setTextStyle(bidOrderSizeText, getParentActivity(), R.attr.queue_quantity_style);
                }

                bidGrid.addView(view);
                bidViews.add(view);
            }

            askGrid.setColumnCount(1);
            askGrid.setRowCount(rowCount);

            for (int index = 0; index < rowCount; index++) {
                view = getParentActivity().getLayoutInflater().inflate(R.layout.ask_queue_row, null, false);

                params = new GridLayout.LayoutParams();
                params.columnSpec = GridLayout.spec(0, 1);
                params.rowSpec = GridLayout.spec(index, 1);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(params);

                contentLayout = (LinearLayout) view.findViewById(R.id.row_content);

                AutoResizeTextView indexText = (AutoResizeTextView) contentLayout.findViewById(R.id.row_index_text);
                AutoResizeTextView askAmtText = (AutoResizeTextView) contentLayout.findViewById(R.id.row_amount_text);
                AutoResizeTextView askOrderSizeText = (AutoResizeTextView) contentLayout.findViewById(R.id.row_quantity_text);
                AutoResizeTextView tempTextView_1 = (AutoResizeTextView) contentLayout.findViewById(R.id.row_extra_text_1);
                AutoResizeTextView tempTextView_2 = (AutoResizeTextView) contentLayout.findViewById(R.id.row_extra_text_2);

                ViewStyler.setTextStyle(tempTextView_1, getParentActivity(), R.attr.queue_text_style);
                ViewStyler.setTextStyle(tempTextView_2, getParentActivity(), R.attr.queue_text_style);

                ViewStyler.setTextStyle(askAmtText, getParentActivity(), R.attr.queue_text_style);

                ViewStyler.setTextStyle(indexText, getParentActivity(), R.attr.ask_index_style);
                ViewStyler.setTextStyle(askOrderSizeText, getParentActivity(), R.attr.queue_quantity_style);

                // The bottom ask row is the best ask and gets its own background, matching the ask
                // order in which the best level sits next to the bids.
                if (index == rowCount - 1) {
                    contentLayout.setBackground(getParentActivity().getThemeResolver().getDrawable(R.attr.best_ask_row_background));
                    ViewStyler.setTextStyle(askAmtText, getParentActivity(), R.attr.queue_text_style);
                    ViewStyler.setTextStyle(askOrderSizeText, getParentActivity(), R.attr.queue_quantity_style);
                }

                askGrid.addView(view);
                // the last ask row is the best ask, so it goes first in the list
                askViews.add(0, view);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
    }

    /**
     * Rebuilds the rows for the new mode without updating the button label, unlike onData.
     */
    public void setBidAskMode(DisplayMode mode) {
        bidAskMode = mode;
        refreshRows();
    }

    /**
     * Rebuilds the rows from scratch for the current mode and repaints both stored books with
     * flashing off, so a rebuild does not flash every row. A mode outside the three cases builds
     * no rows, and both fills then do nothing.
     */
    private void refreshRows() {
        clearRows();

        switch (bidAskMode) {
            case BID_ASK_QUEUE_MODE_ONE_ROW:
                buildRows(1);
                break;
            case BID_ASK_QUEUE_MODE_FIVE_ROW:
                buildRows(5);
                break;
            case BID_ASK_QUEUE_MODE_TEN_ROW:
                buildRows(10);
                break;
        }

        fillRows(false, bidBook, bidViews);
        fillRows(false, askBook, askViews);

    }

    @Override
    public void registerReceivers() {
        // The three listener roles are registered under marketId and only when isActive, so
        // registration should follow onCreateView, which sets the id.
        if (isActive) {
            ListenerHub.getInstance().addListener(marketId, (LogoutNoticeListener) this);
            ListenerHub.getInstance().addListener(marketId, (PositionListener) this);
            ListenerHub.getInstance().addListener(marketId, (ReplyListener) this);
        }
    }

    @Override
    public void unregisterReceivers() {
        if (isActive) {
            ListenerHub.getInstance().removeListener((LogoutNoticeListener) this);
            ListenerHub.getInstance().removeListener((PositionListener) this);
            ListenerHub.getInstance().removeListener((ReplyListener) this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Returns the id to the pool and marks it as none, so the next onCreateView acquires a
        // fresh one.
        ByteIdPool.getInstance().release(marketId);
        marketId = -1;
    }

    /**
     * Called back by the mode dialog opened in onClick, with this fragment passed as the callback;
     * it updates the label and rebuilds the rows.
     */
    @Override
    public void onData(DisplayMode arg) {
        bidAskMode = arg;
        updateModeLabel();
        refreshRows();
    }

    @Override
    public void onClick(View v) {
        // The mode button opens a dialog listing the three row modes with one icon each; any other
        // click comes from a price cell.
        if (v.equals(actionButton)) {
            List<DisplayMode> bidAskModes = new ArrayList<>();
            bidAskModes.add(DisplayMode.BID_ASK_QUEUE_MODE_ONE_ROW);
            bidAskModes.add(DisplayMode.BID_ASK_QUEUE_MODE_FIVE_ROW);
            bidAskModes.add(DisplayMode.BID_ASK_QUEUE_MODE_TEN_ROW);

            List<Integer> iconList = new ArrayList<>();
            iconList.add(R.drawable.mode_icon);
            iconList.add(R.drawable.mode_icon);
            iconList.add(R.drawable.mode_icon);

            new ChoiceButtonDialog(getParentActivity(), true, bidAskModes, iconList, this, actionButton).show();
        } else {
            if (v instanceof TextView) {
                TextView priceText = (TextView) v;
                // Shares the tapped price as a local broadcast under TRADE_COPY_PRICE so other
                // parts of the app in the same process can receive it.
                if (!EmptyChecks.isEmpty(priceText)) {
                    Intent intent = new Intent("TRADE_COPY_PRICE");
                    intent.putExtra("TRADE_COPY_PRICE", priceText.getText().toString());
                    LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    public void onMessage(QuotePacket message) {
        final QuotePacket packet = message;
        // Work is posted through handler so that the stored books and row views are only touched
        // inside the posted runnable.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The code is checked here and again in updateBook; a blank code skips the packet
                // before any parse is attempted.
                if (packet != null && !EmptyChecks.isEmpty(quoteNumber)) {
                    if (packet.getCode() == Integer.valueOf(quoteNumber))
                        updateBook(packet);
                }
            }
        });
    }

    @Override
    public void onMessage(InstrumentSnapshot message) {
        final InstrumentSnapshot packet = message;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Each snapshot replaces the stored one, even if it brings no tick table.
                latestQuoteMap = packet;

                // The snapshot carries the tick table of the market; a snapshot without one leaves
                // the price rule unchanged.
                if (packet.getPointsByType() != null && packet.getPointsByType().get(itemIndex) != null)
                    priceRule = packet.getPointsByType().get(itemIndex);
            }
        });
    }

    @Override
    public void onMessage(ByteReply message) {
        // Only status 0 or 10 resets the view; any other status is ignored.
        if (message.getStatus() == (byte) 0 || message.getStatus() == (byte) 10) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Dropping both books before the rebuild leaves every row empty and returns
                    // the bar to the 50/50 placeholder until new queue packets arrive.
                    bidBook = null;
                    askBook = null;
                    setupRatioView();
                    refreshRows();
                }
            });
        }
    }
}
