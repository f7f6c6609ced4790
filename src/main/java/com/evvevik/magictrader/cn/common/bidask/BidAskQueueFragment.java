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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.chart.model2.LevelTable;
import com.evvevik.chart.model2.TimedValue;
import com.evvevik.feed.message.QuotePacket;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.callback.DataCallback;
import com.evvevik.magictrader.cn.common.dialog.ChoiceButtonDialog;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.DisplayMode;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.FlashBackground;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.view.quote.RatioView;
import com.evvevik.magictrader.view.AutoResizeTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Shows the bid and ask queues as two one-column grids of rows, plus a bar comparing total bid and
 * ask volume. It listens for clicks on the mode button and on price cells, and receives the chosen
 * row mode through DataCallback.
 */
public class BidAskQueueFragment extends BaseFragment implements View.OnClickListener, DataCallback {

    // ratio bar colors
    private static final int[] BID_COLORS = {Color.parseColor("#15AFFC")};
    private static final int[] ASK_COLORS = {Color.parseColor("#FD0319")};

    // queue mode button
    Button modeButton;
    // header layout
    LinearLayout headerLayout;
    // view sized to the root layout height
    View sizeFillerView;
    AutoResizeTextView bidTotalView;
    AutoResizeTextView askTotalView;
    // bid header
    TextView bidHeaderView;
    // ask header
    TextView askHeaderView;

    // ratio view
    LinearLayout ratioContainer;
    RatioView ratioView;

    private final int maxRows = 10;

    // bid queue grid
    GridLayout bidQueueGrid;
    // ask queue grid
    GridLayout askQueueGrid;

    // body table
    LinearLayout bodyLayout;
    // root layout
    RelativeLayout rootLayout;

    private String stockCode = null;

    private Market market = null;

    /**
     * Index into the market's tick rules. It is read only when the rule is first loaded.
     */
    private byte queueIndex = 0;

    private LevelTable tickRule = null;

    /**
     * Stays -1 until setReferencePrice is called, so prices show neutral until then.
     */
    private float referencePrice = -1;

    /**
     * The last packet of each side is kept so a rebuild can refill new rows at once.
     */
    private QuotePacket bidQuote = null;

    private QuotePacket askQuote = null;

    private DisplayMode queueMode = DisplayMode.BID_ASK_QUEUE_MODE_FIVE_ROW;

    private ArrayList<View> bidRowViews = null;

    private ArrayList<View> askRowViews = null;

    Runnable pendingRunnable = null;

    public BidAskQueueFragment() {

    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.BID_ASK_QUEUE_FRAGMENT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bid_ask_queue, container, false);
        bindViews(rootView);

        // Market and code are read only when a non-empty stock number is passed in the arguments.
        if ((getArguments() != null) && (!(getArguments().getString("DETAILSQUOTE_NUM", "").equals("")))) {
            this.market = (Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            this.stockCode = getArguments().getString("DETAILSQUOTE_NUM");
        }

        // the default queue mode is five row queue
        try {
            // If reading the saved mode throws, the five-row default set on the field is kept.
            this.queueMode = AppSettings.getInstance().getBidAskQueueMode();
        } catch (Exception e) {

        }

        // A null or UNKNOWN saved mode falls back to five rows.
        if (this.queueMode == null || this.queueMode == DisplayMode.UNKNOWN) {
            this.queueMode = DisplayMode.BID_ASK_QUEUE_MODE_FIVE_ROW;
        }
        // set the bid and ask header text
        bidHeaderView.setText(R.string.bid_queue_title);
        askHeaderView.setText(R.string.ask_queue_title);

        this.bidRowViews = new ArrayList<View>();
        // set the ask row fill views
        this.askRowViews = new ArrayList<View>();
        // set the mode label text
        updateModeLabels();

        // Keeps the filler view as tall as the root layout. Setting layout params triggers another
        // layout pass, and the inequality check ends that cycle once the heights match.
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // check if we need to adjust the btm top fill view
                if (sizeFillerView.getHeight() != rootLayout.getHeight()) {
                    // adjust the height of the fill view
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sizeFillerView.getLayoutParams();
                    layoutParams.height = rootLayout.getHeight();
                    sizeFillerView.setLayoutParams(layoutParams);
                }
            }
        });

        initRatioView();

        return rootView;

    }

    /**
     * Init the ratio view with an even split
     */
    private void initRatioView() {
        // half as blue, half as red
        LinkedHashMap<Integer, Float> detail = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so the bid colour is always the first segment.
        detail.put(BID_COLORS[0], 50f);
        detail.put(ASK_COLORS[0], 50f);

        ratioView.setData(detail);
        ratioView.setShowLabels(false);
    }

    /**
     * Bind all the views
     */
    private void bindViews(View v) {
        modeButton = (Button) v.findViewById(R.id.bid_ask_queue_mode_button);
        bidHeaderView = (TextView) v.findViewById(R.id.bid_queue_header);
        askHeaderView = (TextView) v.findViewById(R.id.ask_queue_header);
        ratioContainer = (LinearLayout) v.findViewById(R.id.ratio_container);
        ratioView = (RatioView) v.findViewById(R.id.ratio_view);
        bidQueueGrid = (GridLayout) v.findViewById(R.id.bid_queue_grid);
        askQueueGrid = (GridLayout) v.findViewById(R.id.ask_queue_grid);
        bodyLayout = (LinearLayout) v.findViewById(R.id.body_layout);
        rootLayout = (RelativeLayout) v.findViewById(R.id.root_layout);
        headerLayout = (LinearLayout) v.findViewById(R.id.header_layout);
        sizeFillerView = v.findViewById(R.id.size_filler_view);
        bidTotalView = (AutoResizeTextView) v.findViewById(R.id.bid_total_text);
        askTotalView = (AutoResizeTextView) v.findViewById(R.id.ask_total_text);
        // set the click listeners
        modeButton.setOnClickListener(this);
    }

    /**
     * Rows are built only here and in onData. Until the delayed rebuild runs, the row lists are
     * empty and updates fill no rows.
     */
    @Override
    public void onResume() {
        super.onResume();
        // rebuild the ui after some time
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // rebuild
                rebuildQueue();
            }
        }, 500);
    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void unregisterReceivers() {

    }

    /**
     * Must run before buildRows, which appends to the grids and the row lists. Without it a
     * rebuild would stack new rows under the old ones.
     */
    public void clearRows() {
        // clear the total bottom layout height
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sizeFillerView.getLayoutParams();
        // Reset to 0 so the layout listener can measure the root again and restore the filler
        // height.
        layoutParams.height = 0;
        sizeFillerView.setLayoutParams(layoutParams);
        // remove all views from each grid
        bidQueueGrid.removeAllViews();
        askQueueGrid.removeAllViews();
        // clear the bid and ask row views
        bidRowViews.clear();
        askRowViews.clear();
    }

    @Override
    public void onChildFragmentSwitch(FragmentId id, Bundle args) {

    }

    /**
     * Has no effect once a tick rule has been cached.
     */
    public void setQueueIndex(byte index) {
        this.queueIndex = index;
    }

    public void setReferencePrice(float refPrice) {
        this.referencePrice = refPrice;
    }

    /**
     * A packet whose isBid() is true is treated as the bid side, and any other packet as the
     * ask side.
     */
    public void onBidAskUpdate(QuotePacket quotePacket) {
        if (quotePacket.isBid()) {
            // bid queue
            this.bidQuote = quotePacket;
            populateRows(true, bidQuote, bidRowViews);
        } else {
            // ask queue
            this.askQuote = quotePacket;
            populateRows(true, askQuote, askRowViews);
        }

        // update the ratio view
        updateRatioBars(10);
    }

    /**
     * Rebuild the ratio view
     */
    private void updateRatioBars(int maxRows) {
        if (this.bidQuote != null || this.askQuote != null) {
            // at least one of the quotes is available
            try {
                LinkedHashMap<Integer, Float> detail = new LinkedHashMap<>();
                // compute the total bid volume
                double totalBidVolume = 0;

                if (this.bidQuote != null) {
                    // update the bid detail
                    for (int index = 1; index <= maxRows; index++) {
                        // The bid side walks tick positions from maxRows - 1 down to 0, and the
                        // ask side walks them from 0 up. Both sum the same positions, only in a
                        // different order. This bound keeps get() in range: with 3 ticks and
                        // maxRows 10, only positions 2, 1 and 0 are read.
                        if (this.bidQuote.getTicks() != null && maxRows - index < this.bidQuote.getTicks().size()) {
                            long displaySize = 0;
                            // get the data
                            TimedValue data = (TimedValue) this.bidQuote.getTicks().get(maxRows - index);

                            // The timestamp field carries the volume here. Zero or negative
                            // entries count as 0, so ticks of 300, 0, -5 and 200 sum to 500.
                            if (data.getTimestamp() > 0) {
                                // add the size to total volume
                                displaySize = (long) data.getTimestamp();
                            }

                            totalBidVolume += displaySize;
                        }
                    }

                    // add the total bid volume to hashmap
                    detail.put(BID_COLORS[0], (float) totalBidVolume);
                }

                // compute the total ask volume
                double totalAskVolume = 0;

                if (this.askQuote != null) {
                    // update the ask details
                    for (int index = 0; index < maxRows; index++) {
                        if (this.askQuote.getTicks() != null && index < this.askQuote.getTicks().size()) {
                            long displaySize = 0;
                            // get the data
                            TimedValue data = (TimedValue) this.askQuote.getTicks().get(index);

                            if (data.getTimestamp() > 0) {
                                // add the size to total volume
                                displaySize = (long) data.getTimestamp();
                            }

                            totalAskVolume += displaySize;
                        }
                    }

                    // add to hashmap
                    detail.put(ASK_COLORS[0], (float) totalAskVolume);
                }

                // Labels stay hidden for the initial even split and are shown once real totals
                // exist.
                ratioView.setData(detail);
                ratioView.setShowLabels(true);
                ratioView.setTextColor(Color.WHITE);
                // clear both total qty views
                this.bidTotalView.setFittedText("");
                this.askTotalView.setFittedText("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * The button shows the mode's row count. A mode other than these three leaves the headers
     * unchanged.
     */
    private void updateModeLabels() {
        modeButton.setText(queueMode.getDisplayRows());

        if (this.queueMode == DisplayMode.BID_ASK_QUEUE_MODE_ONE_ROW) {
            bidHeaderView.setText(R.string.bid_queue_title_one_row);
            askHeaderView.setText(R.string.ask_queue_title_one_row);
        } else if (this.queueMode == DisplayMode.BID_ASK_QUEUE_MODE_FIVE_ROW) {
            bidHeaderView.setText(R.string.bid_queue_title_five_rows);
            askHeaderView.setText(R.string.ask_queue_title_five_rows);

        } else if (this.queueMode == DisplayMode.BID_ASK_QUEUE_MODE_TEN_ROW) {
            bidHeaderView.setText(R.string.bid_queue_title_ten_rows);
            askHeaderView.setText(R.string.ask_queue_title_ten_rows);

        }

    }

    /**
     * Fills the rows in order from the packet. Rows past the tick count keep their old quantity
     * text, and the flash is applied only when flash is set and some text actually changed.
     */
    private void populateRows(boolean flash, QuotePacket quotePacket, ArrayList<View> rows) {

        if (quotePacket == null || quotePacket.getTicks() == null) {
            return;
        }

        // The tick rule is loaded once, lazily, and only when the quote manager reports the market
        // ready. If loading fails it stays null, every price is skipped, and the load is retried
        // on the next call.
        if (this.tickRule == null && StreamingQuoteManager.getInstance(getParentActivity()).isQuoteReady(this.market)) {
            // get the tick size rule for the market
            try {
                this.tickRule = (LevelTable) StreamingQuoteManager.getInstance(getParentActivity()).getQuoteDetail(this.market).getPointsByType().get(this.queueIndex);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // go through all data in the tick data
        Iterator<TimedValue> tickData = quotePacket.getTicks().iterator();

        // go through each row and update the values inside them
        for (int rowIndex = 0; tickData.hasNext() && rowIndex < rows.size(); rowIndex++) {
            try {
                // get the view for this row
                View row = rows.get(rowIndex);

                boolean changed = false;
                // get the row layout
                LinearLayout rowLayout = (LinearLayout) row.findViewById(R.id.order_queue_row_layout);
                // get the index position
                AutoResizeTextView positionTextView = (AutoResizeTextView) rowLayout.findViewById(R.id.queue_position_text);

                // get the price text view
                AutoResizeTextView priceView = (AutoResizeTextView) rowLayout.findViewById(R.id.queue_price_text);
                // get the size text view
                AutoResizeTextView sizeQtyTextView = (AutoResizeTextView) rowLayout.findViewById(R.id.queue_size_text);
                // get the order queue quantity text view
                AutoResizeTextView orderQueueView = (AutoResizeTextView) rowLayout.findViewById(R.id.order_queue_qty_text);
                // add a click listener to the price textview
                priceView.setOnClickListener(this);
                if (rowIndex == 0) {
                    ViewStyler.setTextStyle(priceView, getParentActivity(), R.attr.first_row_price_style);
                } else {
                    ViewStyler.setTextStyle(priceView, getParentActivity(), R.attr.price_style);
                }

                // set the position
                positionTextView.setFittedText(String.valueOf(rowIndex + 1));
                BigDecimal price = computeLevelPrice(rowIndex, quotePacket.isBid(), quotePacket.getPrice());

                if (price != null) {
                    // The first argument is true only for the top row and picks the first-row
                    // styles. The colour compares the formatted price with commas stripped, so
                    // "1,234.50" is compared as 1234.5.
                    applyPriceColor((rowIndex == 0), Float.valueOf(NumberFormatter.getInstance().stripCommas(NumberFormatter.getInstance().formatDecimal(this.market, MarketType.STOCK, DataField.PRICE, price))), priceView);

                    // Text is replaced, and the row counted as changed, only when the formatted
                    // value differs. This keeps identical updates from flashing.
                    if (!priceView.getText().toString().equalsIgnoreCase(NumberFormatter.getInstance().formatDecimal(this.market, MarketType.STOCK, DataField.PRICE, price))) {
                        // update the value text
                        priceView.setFittedText(NumberFormatter.getInstance()
                                .formatDecimal(this.market, MarketType.STOCK, DataField.PRICE, price));

                        changed = true;
                    }
                }

                /*
                 * display the order queue quantity and the size quantity
                 */
                if (quotePacket.getTicks().size() > rowIndex) {

                    // Order queue quantity comes from the tick timestamp field.
                    if (!orderQueueView.getText().toString().equalsIgnoreCase(NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.ORDER_QUEUE_QTY, String.valueOf(((TimedValue) quotePacket.getTicks().get(rowIndex)).getTimestamp())))) {

                        orderQueueView.setFittedText(NumberFormatter.getInstance().formatString(this.market, MarketType.STOCK, DataField.ORDER_QUEUE_QTY, String.valueOf(((TimedValue) quotePacket.getTicks().get(rowIndex)).getTimestamp())));

                        changed = true;
                    }

                    // size qty
                    // display as integer, no decimal point
                    if (!sizeQtyTextView.getText().toString().equalsIgnoreCase(String.valueOf((int) ((TimedValue) quotePacket.getTicks().get(rowIndex)).getValue()))) {
                        // Size is truncated to an int for display, so 1523.9 shows as "1523".
                        sizeQtyTextView.setFittedText(String.valueOf((int) (((TimedValue) quotePacket.getTicks().get(rowIndex)).getValue())));
                        changed = true;
                    }
                }

                // Rebuilds pass flash as false, so only live updates flash.
                if (flash && changed) {
                    // flash background when value changed
                    FlashBackground.flash(rowLayout);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A reference price that is NaN, zero or negative, including the initial -1, always gives the
     * neutral style. Otherwise the price is styled up when above the reference, down when below,
     * and neutral when equal.
     */
    private void applyPriceColor(boolean isBid, float priceValue, TextView priceTextView) {

        try {

            if (!Float.isNaN(referencePrice) && referencePrice > 0) {

                float difference = priceValue - referencePrice;

                if (isBid) {
                    // first row color determination
                    if (difference > 0) {
                        // going up
                        ViewStyler.setTextStyle(priceTextView, getParentActivity(), R.attr.first_row_price_up_style);

                    } else if (difference < 0) {

                        // going down
                        ViewStyler.setTextStyle(priceTextView, getParentActivity(), R.attr.first_row_price_down_style);

                    } else {
                        // neutral
                        ViewStyler.setTextStyle(priceTextView, getParentActivity(), R.attr.first_row_price_style);

                    }

                } else {
                    // other rows color determination
                    if (difference > 0) {

                        // going up
                        ViewStyler.setTextStyle(priceTextView, getParentActivity(), R.attr.price_up_style);

                    } else if (difference < 0) {
                        // going down
                        ViewStyler.setTextStyle(priceTextView, getParentActivity(), R.attr.price_down_style);

                    } else {
                        // neutral

                        ViewStyler.setTextStyle(priceTextView, getParentActivity(), R.attr.price_style);

                    }
                }

            } else {
                // no reference price, so apply the neutral style
                ViewStyler.setTextStyle(priceTextView, getParentActivity(), R.attr.price_style);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compute the price for the specific level
     */
    private BigDecimal computeLevelPrice(int levelIndex, boolean bidQueue, float basePrice) {
        if (this.tickRule != null) {
            // new BigDecimal(float) keeps the exact binary value of the float.
            BigDecimal price = new BigDecimal(basePrice);

            for (int index = 1; index <= levelIndex; index++) {
                if (bidQueue) {
                    // bid queue
                    // get the price increment for the specific price level
                    float priceIncrement = this.tickRule.findLevelValue(price.floatValue(), true);

                    if (priceIncrement >= 0) {
                        price = price.subtract(new BigDecimal(priceIncrement));
                    }

                } else {
                    // ask queue
                    // get the price step, added to the price for the next level
                    float priceDecrement = this.tickRule.findLevelValue(price.floatValue(), false);

                    if (priceDecrement >= 0) {
                        price = price.add(new BigDecimal(priceDecrement));
                    }

                }

            }
            // return the price
            return price;
        }
        return null;
    }

    /**
     * Build the row for bid ask queue
     */
    private void buildRows(int numberOfRows) {
        // A single try covers both grids, so a failure partway through leaves only the rows built
        // up to that point.
        try {

            // part 1- bid queue table
            this.bidQueueGrid.setColumnCount(1);
            this.bidQueueGrid.setRowCount(numberOfRows);

            // add the number of rows into the table
            for (int i = 0; i < numberOfRows; i++) {
                // add rows
                // inflate the row layout
                View newRowView = getParentActivity().getLayoutInflater().inflate(R.layout.row_bid_queue, null, false);

                // set up the params for the new row
                GridLayout.LayoutParams newRowParams = new GridLayout.LayoutParams();
                // set row and column spec
                newRowParams.columnSpec = GridLayout.spec(0, 1);
                // The grid row equals the list index, so the row at populateRows index i is grid
                // row i.
                newRowParams.rowSpec = GridLayout.spec(i, 1);
                // must set to fill the parent width
                newRowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // fixed height for each row
                newRowParams.height = (int) getParentActivity().getThemeResolver().getDimension(R.attr.queue_row_height);
                // now, set the fill layout params for this new row
                newRowView.setLayoutParams(newRowParams);
                // get the row layout
                LinearLayout orderQueueLayout = (LinearLayout) newRowView.findViewById(R.id.order_queue_row_layout);
                // get the size and order queue quantity text views
                AutoResizeTextView priceTextView = (AutoResizeTextView) orderQueueLayout.findViewById(R.id.queue_size_text);
                AutoResizeTextView orderQueueTextView = (AutoResizeTextView) orderQueueLayout.findViewById(R.id.order_queue_qty_text);

                // Only the top row gets the highlighted background and the first-row text styles.
                if (i == 0) {
                    // for first row
                    // set the first row background
                    orderQueueLayout.setBackgroundResource(getParentActivity().getThemeResolver().getResourceId(R.attr.bid_first_row_background));

                    // style the first row text
                    ViewStyler.setTextStyle(priceTextView, getParentActivity(), R.attr.first_row_size_style);
                    ViewStyler.setTextStyle(orderQueueTextView, getParentActivity(), R.attr.first_row_order_queue_style);


                }

                // all layout done already, add this value.
                // add to the table
                this.bidQueueGrid.addView(newRowView);
                // keep the row view
                this.bidRowViews.add(newRowView);
            }

            // part 2- ask queue table
            // table setting
            this.askQueueGrid.setColumnCount(1);
            this.askQueueGrid.setRowCount(numberOfRows);

            // add the number of rows into the table
            for (int i = 0; i < numberOfRows; i++) {
                // add rows
                // inflate the row layout
                View newRowView = getParentActivity().getLayoutInflater().inflate(R.layout.row_ask_queue, null, false);

                // set up the params for the new row
                GridLayout.LayoutParams newRowParams = new GridLayout.LayoutParams();
                // set row and column spec
                newRowParams.columnSpec = GridLayout.spec(0, 1);
                newRowParams.rowSpec = GridLayout.spec(i, 1);
                // must set to fill the parent width
                newRowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // fixed height for each row
                newRowParams.height = (int) getParentActivity().getThemeResolver().getDimension(R.attr.queue_row_height);
                // now, set the fill layout params for this new row
                newRowView.setLayoutParams(newRowParams);
                // get the row layout
                LinearLayout newRowLayout = (LinearLayout) newRowView.findViewById(R.id.order_queue_row_layout);
                // get the size and order queue quantity text views
                AutoResizeTextView priceView = (AutoResizeTextView) newRowLayout.findViewById(R.id.queue_size_text);
                AutoResizeTextView orderQueueTextView = (AutoResizeTextView) newRowLayout.findViewById(R.id.order_queue_qty_text);

                if (i == 0) {
                    // for first row
                    // set the first row background
                    newRowLayout.setBackground(getParentActivity().getThemeResolver().getDrawable(R.attr.ask_first_row_background));

                    // style the first row text
                    ViewStyler.setTextStyle(priceView, getParentActivity(), R.attr.first_row_size_style);
                    ViewStyler.setTextStyle(orderQueueTextView, getParentActivity(), R.attr.first_row_order_queue_style);

                }
                // add to the table
                this.askQueueGrid.addView(newRowView);
                // keep the row view
                this.askRowViews.add(newRowView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void rebuildQueue() {
        clearRows();
        // build the rows for the current queue mode
        switch (queueMode) {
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
        // populate all rows loaded
        populateRows(false, this.bidQuote, this.bidRowViews);
        populateRows(false, this.askQuote, this.askRowViews);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onData(DisplayMode data) {
        // update the queue mode
        this.queueMode = data;

        try {
            // A failure to persist is ignored, and the new mode still applies for this view.
            AppSettings.getInstance().setBidAskQueueMode(this.queueMode);
        } catch (AppException e) {

        }

        // update the queue mode label
        updateModeLabels();
        // rebuild the queue
        rebuildQueue();
    }

    @Override
    public void onClick(View v) {

        if (v.equals(modeButton)) {
            // show the available mode choice
            List<DisplayMode> mode = new ArrayList<>();
            mode.add(DisplayMode.BID_ASK_QUEUE_MODE_ONE_ROW);
            mode.add(DisplayMode.BID_ASK_QUEUE_MODE_FIVE_ROW);
            mode.add(DisplayMode.BID_ASK_QUEUE_MODE_TEN_ROW);
            List<Integer> drawables = new ArrayList<>();
            drawables.add(R.drawable.queue_mode_icon);
            drawables.add(R.drawable.queue_mode_icon);
            drawables.add(R.drawable.queue_mode_icon);

            // Offers the three row modes with the same icon. The chosen mode returns through
            // onData.
            new ChoiceButtonDialog(this.getParentActivity(), true, (List<DisplayMode>) mode, (List<Integer>) drawables, BidAskQueueFragment.this, modeButton).show();
        } else if (v instanceof TextView) {
            TextView pressedView = (TextView) v;
            // check if the text is empty
            if (!EmptyChecks.isEmpty(pressedView)) {
                // send the intent
                Intent intent = new Intent("TRADE_COPY_PRICE");

                // pass the copy Price
                intent.putExtra("TRADE_COPY_PRICE", pressedView.getText().toString());

                // broadcast the intent
                LocalBroadcastManager.getInstance(getParentActivity()).sendBroadcast(intent);
            }
        }
    }
}
