/*
 * Shows one stock's quote cells (last, bid, ask, trade and turnover, auction imbalance and side)
 * and up to two rows of profile or candle data. It picks one of three sections (both, quote only,
 * depth only) and one of three modes. setSnapshot binds a full StockQuote. setTradePacket,
 * setSessionPacket and setPriceUpdate apply streaming values and flash the cells they change.
 * setPriceUpdate and setRecords also call refresh, which reads loading state from
 * StreamingQuoteManager and rebinds the candles. The mode field is set by the header click, the
 * version spinner and the data itself, and every bind method reads it to decide which row to show,
 * so mode must be settled before binding.
 */
package com.evvevik.magictrader.cn.quote.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.chart.model2.Candle;
import com.evvevik.feed.message.PriceUpdate;
import com.evvevik.feed.message.QuoteUpdate;
import com.evvevik.feed.message.SessionPacket;
import com.evvevik.feed.message.TradePacket;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.StreamingQuoteManager;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.FlashBackground;
import com.evvevik.magictrader.cn.common.util.PriceChangeDrawables;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.quote.adapter.ValueDropDownAdapter;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.magictrader.view.TriggerSelectionSpinner;
import com.evvevik.quote.model.StockInfo;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.quote.model.UserProfile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base quote view.
 *
 */
public class TradeListView implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    /**
     * The one adapter shared by both spinners. Each setSnapshot branch and each bindCandles call
     * replaces it. onItemSelected turns a position into a mode through whichever adapter was built
     * last.
     */
    private ValueDropDownAdapter adapter;

    private TextView headerTitle = null;
    /**
     * Gets the two-entry list (V2 at position 0 with value 2, V1 at position 1 with value 1) and
     * is the only spinner given this object as its selection listener.
     */
    private TriggerSelectionSpinner multiVersionSpinner = null;
    private LinearLayout multiVersionLayout = null;
    /**
     * bothLayout, quoteOnlyLayout and depthOnlyLayout are alternative sections. setSnapshot and
     * refresh make at most one of them visible, and may hide all three.
     */
    private LinearLayout bothLayout = null;
    private TextView headerLabel = null;
    private LinearLayout quoteOnlyLayout = null;
    /**
     * Gets the one-entry or title-only lists from setSnapshot. This class registers no listener on
     * it.
     */
    private TriggerSelectionSpinner singleVersionSpinner = null;
    private LinearLayout depthOnlyLayout = null;
    private TextView volumeLabel = null;
    private AutoResizeTextView lastPriceView = null;
    private TextView lastLabel = null;
    private AutoResizeTextView askPriceView = null;
    private TextView askLabel = null;
    private AutoResizeTextView bidPriceView = null;
    private LinearLayout bidRowLayout = null;
    private TextView bidLabel = null;
    /**
     * Trade price and turnover share a row. The turnover text carries a leading "/" whenever it is
     * filled.
     */
    private AutoResizeTextView tradePriceView = null;
    private TextView tradeLabel = null;
    private AutoResizeTextView imbalanceView = null;
    private TextView imbalanceLabel = null;
    /**
     * A plain TextView, so it is cleared with setText rather than setFittedText.
     */
    private TextView sideView = null;
    private LinearLayout sideRowLayout = null;
    private AutoResizeTextView turnoverView = null;
    private LinearLayout turnoverRowLayout = null;
    /**
     * Visible only while mode is 0 and a quote is present. refresh, setSnapshot and mode changes
     * away from 0 hide it.
     */
    private LinearLayout imbalanceLayout = null;
    private TextView openLabel = null;
    private AutoResizeTextView openView = null;
    private TextView highLabel = null;
    /**
     * Time span of the first row: profile times are formatted as HH:mm:ss, while candle times are
     * shown as they come.
     */
    private TextView rangeView = null;
    private LinearLayout highRowLayout = null;
    private TextView lowLabel = null;
    private AutoResizeTextView lowView = null;
    private TextView closeLabel = null;
    private AutoResizeTextView closeView = null;
    private TextView volumeLabel3 = null;
    private AutoResizeTextView volumeView = null;
    private LinearLayout bidsLayout = null;
    /**
     * First profile or candle row, made visible only when mode is 1.
     */
    private LinearLayout firstRowLayout = null;
    private TextView candleLabel = null;
    private AutoResizeTextView candleView1 = null;
    private TextView candleLabel2 = null;
    private TextView candleRangeView = null;
    private LinearLayout candleRowLayout = null;
    private TextView candleLabel3 = null;
    private AutoResizeTextView candleView2 = null;
    private TextView candleLabel4 = null;
    private AutoResizeTextView candleView3 = null;
    private TextView candleLabel5 = null;
    private AutoResizeTextView candleView4 = null;
    private LinearLayout bidRow2Layout = null;
    /**
     * Second profile or candle row, made visible only when mode is 2.
     */
    private LinearLayout secondRowLayout = null;
    private LinearLayout candleRow4Layout = null;

    /**
     * 0 shows the quote section with the imbalance row, 1 the first profile or candle row, and 2
     * the second. Only onClick, onItemSelected and the zero-profile case of setSnapshot set it
     * back to 0.
     */
    private int mode = 0;
    /**
     * hasQuote is set by bindStockInfo and setPriceUpdate. hasDepth is set by bindProfiles and
     * setRecords.
     */
    private boolean hasQuote = false;
    private boolean hasDepth = false;

    private BaseActivity activity = null;
    private Market market = null;
    private String stockId = null;

    /**
     * The last non-null PriceUpdate. tryStartFlash reads its last price to decide whether flashing
     * may start.
     */
    private PriceUpdate latestPrice = null;
    /**
     * Set only by setQuoteUpdate and read only by tryStartFlash. While it is null, tryStartFlash
     * returns false.
     */
    private QuoteUpdate latestQuoteUpdate = null;
    /**
     * The map handed to setRecords, kept by reference and iterated in ascending key order, so the
     * smallest key feeds the first row.
     */
    private TreeMap<Long, Candle> candles = null;
    /**
     * Set by tryStartFlash when the latest quote side is 'c', 'C', 'y' or 'Y'. Nothing in this
     * class clears it, so once it is set the default branch of tryStartFlash returns false from
     * then on.
     */
    private AtomicBoolean quoteFlashGuard = new AtomicBoolean(false);
    /**
     * Set by the first tryStartFlash call that passes the price checks. Nothing in this class
     * clears it.
     */
    private AtomicBoolean depthFlashGuard = new AtomicBoolean(false);
	/**
	 * Click target that returns the view to mode 0. It gets this listener from setSnapshot (when
	 * both stock info and profiles exist) and from refresh.
	 */
	private LinearLayout headerLayout;

    /**
     * Looks up every cell by id inside baseQuoteView. Each cast assumes the layout uses the
     * matching widget type, and a missing id leaves the field null, which later calls dereference.
     */
    public TradeListView(BaseActivity activity, View baseQuoteView, Market market, String stockId)
    {
        this.activity = activity;
        this.market = market;
        this.stockId = stockId;
        headerTitle = (TextView) baseQuoteView.findViewById(R.id.header_title);
        headerLayout = (LinearLayout)baseQuoteView.findViewById(R.id.header_layout);
        multiVersionSpinner = (TriggerSelectionSpinner) baseQuoteView.findViewById(R.id.multi_version_spinner);
        multiVersionLayout = (LinearLayout) baseQuoteView.findViewById(R.id.multi_version_layout);
        bothLayout = (LinearLayout) baseQuoteView.findViewById(R.id.both_layout);
        headerLabel = (TextView) baseQuoteView.findViewById(R.id.header_label);
        quoteOnlyLayout = (LinearLayout) baseQuoteView.findViewById(R.id.quote_only_layout);
        singleVersionSpinner = (TriggerSelectionSpinner) baseQuoteView.findViewById(R.id.single_version_spinner);
        depthOnlyLayout = (LinearLayout) baseQuoteView.findViewById(R.id.depth_only_layout);
        volumeLabel = (TextView) baseQuoteView.findViewById(R.id.volume_label);
        lastPriceView = (AutoResizeTextView) baseQuoteView.findViewById(R.id.last_price_view);
        lastLabel = (TextView) baseQuoteView.findViewById(R.id.last_label);
        askPriceView = (AutoResizeTextView) baseQuoteView.findViewById(R.id.ask_price_view);
        askLabel = (TextView) baseQuoteView.findViewById(R.id.ask_label);
        bidPriceView = (AutoResizeTextView) baseQuoteView.findViewById(R.id.bid_price_view);
        bidRowLayout = (LinearLayout) baseQuoteView.findViewById(R.id.bid_row_layout);
        bidLabel = (TextView) baseQuoteView.findViewById(R.id.bid_label);
        tradePriceView = (AutoResizeTextView) baseQuoteView.findViewById(R.id.trade_price_view);
        tradeLabel = (TextView) baseQuoteView.findViewById(R.id.trade_label);
        imbalanceView = (AutoResizeTextView) baseQuoteView.findViewById(R.id.imbalance_view);
        imbalanceLabel = (TextView) baseQuoteView.findViewById(R.id.imbalance_label);
        sideView = (TextView) baseQuoteView.findViewById(R.id.side_view);
        sideRowLayout = (LinearLayout) baseQuoteView.findViewById(R.id.side_row_layout);
        turnoverView = (AutoResizeTextView) baseQuoteView.findViewById(R.id.turnover_view);
        turnoverRowLayout = (LinearLayout) baseQuoteView.findViewById(R.id.turnover_row_layout);
        imbalanceLayout = (LinearLayout) baseQuoteView.findViewById(R.id.imbalance_layout);
        openLabel = (TextView) baseQuoteView.findViewById(R.id.open_label);
        openView = (AutoResizeTextView) baseQuoteView.findViewById(R.id.open_view);
        highLabel = (TextView) baseQuoteView.findViewById(R.id.high_label);
        rangeView = (TextView) baseQuoteView.findViewById(R.id.range_view);
        highRowLayout = (LinearLayout) baseQuoteView.findViewById(R.id.high_row_layout);
        lowLabel = (TextView) baseQuoteView.findViewById(R.id.low_label);
        lowView = (AutoResizeTextView) baseQuoteView.findViewById(R.id.low_view);
        closeLabel = (TextView) baseQuoteView.findViewById(R.id.close_label);
        closeView = (AutoResizeTextView) baseQuoteView.findViewById(R.id.close_view);
        volumeLabel3 = (TextView) baseQuoteView.findViewById(R.id.volume_label3);
        volumeView = (AutoResizeTextView) baseQuoteView.findViewById(R.id.volume_view);
        bidsLayout = (LinearLayout) baseQuoteView.findViewById(R.id.bids_layout);
        firstRowLayout = (LinearLayout) baseQuoteView.findViewById(R.id.first_row_layout);
        candleLabel = (TextView) baseQuoteView.findViewById(R.id.candle_label);
        candleView1 = (AutoResizeTextView) baseQuoteView.findViewById(R.id.candle_view1);
        candleLabel2 = (TextView) baseQuoteView.findViewById(R.id.candle_label2);
        candleRangeView = (TextView) baseQuoteView.findViewById(R.id.candle_range_view);
        candleRowLayout = (LinearLayout) baseQuoteView.findViewById(R.id.candle_row_layout);
        candleLabel3 = (TextView) baseQuoteView.findViewById(R.id.candle_label3);
        candleView2 = (AutoResizeTextView) baseQuoteView.findViewById(R.id.candle_view2);
        candleLabel4 = (TextView) baseQuoteView.findViewById(R.id.candle_label4);
        candleView3 = (AutoResizeTextView) baseQuoteView.findViewById(R.id.candle_view3);
        candleLabel5 = (TextView) baseQuoteView.findViewById(R.id.candle_label5);
        candleView4 = (AutoResizeTextView) baseQuoteView.findViewById(R.id.candle_view4);
        bidRow2Layout = (LinearLayout) baseQuoteView.findViewById(R.id.bid_row2_layout);
        secondRowLayout = (LinearLayout) baseQuoteView.findViewById(R.id.second_row_layout);
        candleRow4Layout = (LinearLayout) baseQuoteView.findViewById(R.id.candle_row4_layout);
       
        // The second-row labels reuse the same strings as the first row, and headerLabel and
        // headerTitle show the same text, so only position tells the rows apart.
        headerLabel.setText(R.string.header);
        headerTitle.setText(R.string.header);
        bidLabel.setText(R.string.bid);
        askLabel.setText(R.string.ask);
        lastLabel.setText(R.string.last);
        imbalanceLabel.setText(R.string.imbalance);
        tradeLabel.setText(R.string.trade);
        volumeLabel.setText(R.string.volume);
        openLabel.setText(R.string.open);
        closeLabel.setText(R.string.close);
        lowLabel.setText(R.string.low);
        highLabel.setText(R.string.high);
        volumeLabel3.setText(R.string.profile_volume);
        candleLabel.setText(R.string.open);
        candleLabel4.setText(R.string.close);
        candleLabel3.setText(R.string.low);
        candleLabel2.setText(R.string.high);
        candleLabel5.setText(R.string.profile_volume);
    }
    
    /**
     * Clears out all values.
     */
    public void clear()
    {
        // Blanks value cells only. Labels, section visibility, mode, hasQuote, hasDepth and the
        // stored price, quote update and candles all keep their state.
        tradePriceView.setFittedText("");
        turnoverView.setFittedText("");
        
        bidPriceView.setFittedText("");
        askPriceView.setFittedText("");
        sideView.setText("");
        imbalanceView.setFittedText("");
        lastPriceView.setFittedText("");
        
        openView.setFittedText("");
        lowView.setFittedText("");
        closeView.setFittedText("");
        volumeView.setFittedText("");
        rangeView.setText("");
        
        candleView1.setFittedText("");
        candleView2.setFittedText("");
        candleView3.setFittedText("");
        candleView4.setFittedText("");
        candleRangeView.setText("");
    }

    /**
     * Sets the background colors of the header and the version selector based on the mode.
     */
    private void applyModeStyles()
    {
        // Mode 0 highlights the header. Modes 1 and 2 highlight the version selector and its
        // spinner, and any other value unselects all three.
        switch ( mode )
        {
        case 0:
            ViewStyler.setBackgroundColorRes(headerLayout, activity, R.attr.selected_background);
            ViewStyler.setBackgroundColorRes(multiVersionLayout, activity, R.attr.unselected_background);
            ViewStyler.setBackgroundColorRes(multiVersionSpinner, activity, R.attr.unselected_background);
            break;
        case 1:
        case 2:
            ViewStyler.setBackgroundColorRes(headerLayout, activity, R.attr.unselected_background);
            ViewStyler.setBackgroundColorRes(multiVersionLayout, activity, R.attr.selected_background);
            ViewStyler.setBackgroundColorRes(multiVersionSpinner, activity, R.attr.selected_background);
            break;
        default:
            ViewStyler.setBackgroundColorRes(headerLayout, activity, R.attr.unselected_background);
            ViewStyler.setBackgroundColorRes(multiVersionLayout, activity, R.attr.unselected_background);
            ViewStyler.setBackgroundColorRes(multiVersionSpinner, activity, R.attr.unselected_background);
            break;
        }
    }

    /**
     * Binds the stock quote to this view.
     * @param stockInfo
     */
    public void setSnapshot( StockQuote stockInfo )
    {
        // A null snapshot changes nothing, not even visibility or mode.
        if ( stockInfo == null )
        return;
        
        // Only when both stock info and profiles are present does the header become clickable,
        // which lets the user switch back to the quote view.
        if ( stockInfo.hasUserProfiles() && stockInfo.hasStockInfo() )
        {
            headerLayout.setOnClickListener(this);
            
            int userCount = stockInfo.getUserProfiles().size();
            // With two or more profiles the two-entry list goes to multiVersionSpinner. Only the
            // first two profiles are bound later, so any extra entries are never shown.
            if ( userCount > 1 )
            {
                String[] labels = new String[]{ activity.getResources().getString(R.string.dropdown_title) + "V2", activity.getResources().getString(R.string.dropdown_title) + "V1" };
                int[] values = new int[]{ 2, 1 };
                adapter = new ValueDropDownAdapter( activity, R.layout.dropdown_item, R.id.dropdown_text, labels, values );
                multiVersionSpinner.setAdapter( adapter );
              
                // mode here is the value left over from earlier calls, before updateMode runs
                // below. Position 1 is V1, which keeps the spinner in line with mode 1.
                if ( mode == 1 )
                    multiVersionSpinner.setSelection(1);
            }
            else if ( userCount > 0 )
            {
                // A single profile uses singleVersionSpinner instead, with V1 mapped to value 1.
                String[] labels = new String[]{ activity.getResources().getString(R.string.dropdown_title) + "V1" };
                int[] values = new int[]{ 1 };
                adapter = new ValueDropDownAdapter( activity, R.layout.dropdown_item, R.id.dropdown_text, labels, values );
                singleVersionSpinner.setAdapter( adapter );
                
                // Selects the only entry.
                singleVersionSpinner.setSelection(0);
            }
            else if ( userCount > -1 )
            {
                // size() cannot be negative, so this branch covers an empty profile map. It forces
                // mode 0, and the spinner shows only the title, mapped to value 0.
                this.mode = 0;
                String[] labels = new String[]{ activity.getResources().getString(R.string.dropdown_title) };
                int[] values = new int[]{ 0 };
                adapter = new ValueDropDownAdapter( activity, R.layout.dropdown_item, R.id.dropdown_text, labels, values );
                singleVersionSpinner.setAdapter( adapter );
            }  
        }
        else if ( stockInfo.hasUserProfiles() )
        {
            int userCount = stockInfo.getUserProfiles().size();
            // The listener is set again below for every path, so this call only matters for when
            // it happens.
            multiVersionSpinner.setSelectionListener(this);
            if ( userCount > 1 )
            {
                String[] labels = new String[]{ activity.getResources().getString(R.string.dropdown_title) + "V2", activity.getResources().getString(R.string.dropdown_title) + "V1" };
                int[] values = new int[]{ 2, 1 };
                adapter = new ValueDropDownAdapter( activity, R.layout.dropdown_item, R.id.dropdown_text, labels, values );
                multiVersionSpinner.setAdapter( adapter );
              
                if ( mode == 1 )
                    multiVersionSpinner.setSelection(1);
            }
            else if ( userCount > 0 )
            {
                String[] labels = new String[]{ activity.getResources().getString(R.string.dropdown_title) + "V1" };
                int[] values = new int[]{ 1 };
                adapter = new ValueDropDownAdapter( activity, R.layout.dropdown_item, R.id.dropdown_text, labels, values );
                singleVersionSpinner.setAdapter( adapter );
            }
            else if ( userCount > -1 )
            {
                this.mode = 0;
                String[] labels = new String[]{ activity.getResources().getString(R.string.dropdown_title) };
                int[] values = new int[]{ 0 };
                adapter = new ValueDropDownAdapter( activity, R.layout.dropdown_item, R.id.dropdown_text, labels, values );
                singleVersionSpinner.setAdapter( adapter );
            }  
        }
        else
        {
            // Neither stock info nor profiles: all sections are hidden here, and the visibility
            // block at the end of the method also leaves them hidden.
            bothLayout.setVisibility(View.GONE);
            quoteOnlyLayout.setVisibility(View.GONE);
            depthOnlyLayout.setVisibility(View.GONE);
        }
        
        // Every path ends here, so multiVersionSpinner reports selections whatever branch was
        // taken above.
        multiVersionSpinner.setSelectionListener(this);
        // All mode rows start hidden. bindStockInfo, bindUserProfile and bindSecondUserProfile
        // re-show only the one that matches mode.
        imbalanceLayout.setVisibility(View.GONE);
        
        secondRowLayout.setVisibility(View.GONE);
        firstRowLayout.setVisibility(View.GONE);
      
        // First pass assumes a quote: when mode is 0 and stock info exists, mode stays 0, so
        // bindStockInfo can show the imbalance row. Only a snapshot with profiles and no stock
        // info moves it to 1 or 2 here.
        updateMode(stockInfo, true);
        // Styles follow the mode from the first pass. The second updateMode call below does not
        // restyle.
        applyModeStyles();
        // Sets hasQuote when the last price is non-empty, and shows the imbalance row if mode is
        // still 0.
        bindStockInfo( stockInfo );
        // Second pass with the real flag. If stock info exists but had no last price and profiles
        // exist, mode moves from 0 to 1 or 2, so the profile row becomes visible in bindProfiles.
        updateMode(stockInfo, hasQuote);
        // Must run after the mode is final, because bindUserProfile and bindSecondUserProfile only
        // show their row when mode is 1 or 2.
        bindProfiles( stockInfo );
        
        // hasQuote and hasDepth are only ever set to true by the bind methods, so values from
        // earlier calls still count here.
        if ( hasQuote && hasDepth )
        {
            bothLayout.setVisibility(View.VISIBLE);
            quoteOnlyLayout.setVisibility(View.GONE);
            depthOnlyLayout.setVisibility(View.GONE);
        }
        else if ( hasQuote )
        {
            bothLayout.setVisibility(View.GONE);
            quoteOnlyLayout.setVisibility(View.VISIBLE);
            depthOnlyLayout.setVisibility(View.GONE);
        }
        else if ( hasDepth )
        {
            bothLayout.setVisibility(View.GONE);
            quoteOnlyLayout.setVisibility(View.GONE);
            depthOnlyLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            bothLayout.setVisibility(View.GONE);
            quoteOnlyLayout.setVisibility(View.GONE);
            depthOnlyLayout.setVisibility(View.GONE);
        }
        
    }
    
    /**
     * Only acts when mode is 0, so a mode the user picked (1 or 2) survives new snapshots. The
     * parameter shadows the field of the same name.
     */
    private void updateMode(StockQuote stockInfo, boolean hasQuote )
    {
        if ( mode == 0 )
        {
            // Example: stock info present and the passed flag true leaves mode at 0. With profiles
            // and no stock info, three profiles give mode 2 and one profile gives mode 1.
            if ( stockInfo.hasStockInfo() && hasQuote )
            {
                this.mode = 0;
            }
            else if ( stockInfo.hasUserProfiles() )
            {
                // A null profile map still counts as a single version and gives mode 1. With
                // neither stock info nor profiles, mode stays 0.
                if ( stockInfo.getUserProfiles() != null )
                {
                    if ( stockInfo.getUserProfiles().size() > 1 )
                    {
                        mode = 2;
                        
                    }
                    else
                    {
                        mode = 1;
                        
                    }
                }
                else
                {
                    mode = 1;
                    
                }
            
            }
        }
    }
    
    /**
     * Binds the stock info to this view.
     * @param stockQuote
     */
    public void bindStockInfo( StockQuote stockQuote )
    {
        // Formats each price for the view's market through NumberFormatter. Without stock info,
        // only the imbalance row is hidden, and the other cells keep their text.
        if ( stockQuote.hasStockInfo() )
        {
            StockInfo stockInfo = stockQuote.getStockInfo();
            
            // Check for some quote data
            if ( EmptyChecks.isEmpty(stockInfo.getLastPrice()) )
            {
                // An empty last price ends binding early. Bid, ask, trade, turnover and imbalance
                // keep their earlier text, and hasQuote is not reset.
                imbalanceLayout.setVisibility(View.GONE);
                return;
            }
            else
            {
                // The imbalance row shows only in mode 0. In modes 1 and 2 the mode row owns that
                // space.
                hasQuote = true;
                if ( mode == 0 )
                imbalanceLayout.setVisibility(View.VISIBLE);
            }
         
            // The price strings are parsed with Float.valueOf, so a non-numeric or null string
            // throws here. Example: "-1" gives an empty cell, and "0" is formatted and shown.
            lastPriceView.setFittedText(Float.valueOf(stockInfo.getLastPrice()) > -1 ? NumberFormatter.getInstance().formatString( market, MarketType.STOCK, DataField.PRICE, stockInfo.getLastPrice()) : "" );
            
            // Set bid ask trade turnover
            askPriceView.setFittedText(Float.valueOf(stockInfo.getAskPrice()) > -1 ? NumberFormatter.getInstance().formatString( market, MarketType.STOCK, DataField.PRICE, stockInfo.getAskPrice()) : "" );
            bidPriceView.setFittedText(Float.valueOf(stockInfo.getBidPrice()) > -1 ? NumberFormatter.getInstance().formatString( market, MarketType.STOCK, DataField.PRICE, stockInfo.getBidPrice()) : "" );
            // A trade price string containing '-' anywhere is shown as empty rather than parsed.
            tradePriceView.setFittedText( !EmptyChecks.isEmpty(stockInfo.getTradePrice()) && !stockInfo.getTradePrice().contains("-") ? NumberFormatter.getInstance().formatString( market, MarketType.STOCK, DataField.PRICE, stockInfo.getTradePrice()) : "" );
            // Turnover is formatted as the IEV field and prefixed with "/" to sit after the trade
            // price. An empty value leaves the cell blank.
            turnoverView.setFittedText(!EmptyChecks.isEmpty(stockInfo.getTurnover()) ? "/" + NumberFormatter.getInstance().formatString( market, MarketType.STOCK, DataField.IEV, stockInfo.getTurnover()) : "" );
        
            //Set auction data
            imbalanceView.setFittedText( !EmptyChecks.isEmpty(stockInfo.getImbalanceQuantity()) ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.ORDER_IMBALANCE_QTY, stockInfo.getImbalanceQuantity()) : "" );
            
            // Only 'B', 'S', 'N' and a space have text, and any other side character clears the
            // view. setSessionPacket maps the same characters the same way, so the two lists must
            // change together.
            char side = stockInfo.getImbalanceSide();
            switch ( side )
            {
            case 'B':
                sideView.setText(R.string.side_buy);
                break;
            case 'S':
                sideView.setText(R.string.side_sell);
                break;
            case 'N':
                sideView.setText(R.string.side_neutral);
                break;
            case ' ':
                sideView.setText(R.string.side_space);
                break;
            default:
                sideView.setText("");
                break;
            }
        }
        else
        {
            imbalanceLayout.setVisibility(View.GONE);
        }
    }

    
    /**
     * Binds user profiles to views.
     * @param stockInfo
     */
    public void bindProfiles( StockQuote stockInfo )
    {
        // Binds profiles in ascending key order: the smallest key goes to the first row and the
        // next to the second. Entries past the second are not shown.
        if ( stockInfo.hasUserProfiles() )
        {
            // Two calls to next() are safe here because size() is at least 2.
            if ( stockInfo.getUserProfiles().size() > 1 )
            {
                TreeMap<Long, UserProfile> profiles = stockInfo.getUserProfiles();
                Iterator<Long> iter = profiles.keySet().iterator();
                // hasDepth is set before binding but is never reset by an empty or absent profile
                // map. Only setRecords can set it back to false.
                hasDepth = true;
                bindUserProfile(profiles.get(iter.next()));
                bindSecondUserProfile(profiles.get(iter.next()));
            }
            else if ( stockInfo.getUserProfiles().size() > 0 )
            {
                TreeMap<Long, UserProfile> profiles = stockInfo.getUserProfiles();
                Iterator<Long> iter = profiles.keySet().iterator();
                hasDepth = true;
                bindUserProfile(profiles.get(iter.next()));
            }
            else
            {
                // An empty or absent profile map hides both rows and leaves their cells as they
                // were.
                firstRowLayout.setVisibility(View.GONE);
                secondRowLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            firstRowLayout.setVisibility(View.GONE);
            secondRowLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Binds first profile to view
     * @param profile
     */
    private void bindUserProfile(UserProfile profile)
    {
        // Only mode 1 shows this row. In other modes the values are still written, so they are
        // ready when the user switches.
        if ( mode == 1 )
        firstRowLayout.setVisibility(View.VISIBLE);

        // Profile prices are strings parsed with Float.valueOf. Any value above -1, including 0,
        // is formatted, and -1 or lower leaves the cell empty.
        openView.setFittedText(  Float.valueOf(profile.getOpenPrice()) > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, profile.getOpenPrice()) : "");
        lowView.setFittedText(Float.valueOf(profile.getLowPrice()) > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, profile.getLowPrice()) : "");
        closeView.setFittedText( Float.valueOf(profile.getClosePrice()) > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, profile.getClosePrice()) : "");
        // Both times go through formatTime, so each must be a numeric epoch-millisecond string, or
        // this line throws.
        rangeView.setText(formatTime(profile.getStartTime()) + "-" + formatTime(profile.getEndTime()));
        
        // Status 0 uses the string shared with the second row, statuses 1 and 2 use first-row
        // strings, and any other value blanks the cell.
        switch (profile.getStatus())
        {
        case 0:
            volumeView.setText(R.string.status_0);
            break;
        case 1:
            volumeView.setText(R.string.first_status_1);
            break;
        case 2:
            volumeView.setText(R.string.first_status_2);
            break;
        default:
            volumeView.setFittedText("");
            break;
        }
    }
 
    /**
     * Binds second profile to view
     * @param profile
     */
    private void bindSecondUserProfile(UserProfile profile)
    {
        // Mirrors bindUserProfile, but fills the candle cells and shows the second row only in
        // mode 2.
        if ( mode == 2 )
            secondRowLayout.setVisibility(View.VISIBLE);

        // Same -1 rule as the first row. The status texts below come from the second_ strings.
        candleView1.setFittedText( Float.valueOf(profile.getOpenPrice()) > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, profile.getOpenPrice()) : "");
        candleView2.setFittedText( Float.valueOf(profile.getLowPrice()) > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, profile.getLowPrice()) : "");
        candleView3.setFittedText( Float.valueOf(profile.getClosePrice()) > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, profile.getClosePrice()) : "");
        candleRangeView.setText(formatTime(profile.getStartTime()) + "-" + formatTime(profile.getEndTime()));
        
        switch (profile.getStatus())
        {
        case 0:
            candleView4.setText(R.string.status_0);
            break;
        case 1:
            candleView4.setText(R.string.second_status_1);
            break;
        case 2:
            candleView4.setText(R.string.second_status_2);
            break;
        default:
            candleView4.setFittedText("");
            break;
        }
    }

    
    /**
     * Formats the passed time value.
     * @param utc
     */
    private String formatTime( String utc )
    {
        // Parses the string as milliseconds since the epoch. A null or non-numeric string throws
        // NumberFormatException.
        Date date = new Date(Long.valueOf(utc));
        // SimpleDateFormat uses the device's default time zone, so the same instant shows
        // different clock times on devices set to different zones.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        return dateFormat.format(date);
    }
    
    /**
     * Handles trade updates.
     * @param quickQuote
     */
    public void setTradePacket( TradePacket quickQuote )
    {
        // Null packets are ignored. Each call rewrites and flashes both trade price and turnover,
        // even if only one changed.
        if ( quickQuote != null )
        {
            // The old text must be read before setFittedText, because PriceChangeDrawables gets
            // the view, which then holds the new text, together with this earlier string.
            String oldTradePrice = tradePriceView.getText().toString();
            String oldTurnover = turnoverView.getText().toString();
            
            // NaN or any value at or below zero clears the cell. Example: a trade price of 0 shows
            // empty, and 12.5 is formatted for the market.
            tradePriceView.setFittedText(  Float.isNaN(quickQuote.getTradePrice()) || quickQuote.getTradePrice() <= 0 ? "" : NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(quickQuote.getTradePrice())));
            turnoverView.setFittedText( Float.isNaN(quickQuote.getTurnover())||quickQuote.getTurnover()  <= 0? "" : "/" + NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.IEV, String.valueOf(quickQuote.getTurnover())));

            
            // The drawable is chosen from the view and its previous text, then handed to
            // FlashBackground to flash the cell.
            Drawable dr = PriceChangeDrawables.getChangeDrawable(activity, tradePriceView, oldTradePrice);
            FlashBackground.flashWithDrawable(tradePriceView, dr);
            
            Drawable dr2 = PriceChangeDrawables.getChangeDrawable(activity, turnoverView, oldTurnover);
            FlashBackground.flashWithDrawable(turnoverView, dr2);
          
        }
    }
    
    /**
     * Handles session updates.
     * @param sesssionUpdate
     */
    public void setSessionPacket( SessionPacket sesssionUpdate )
    {
        // Null packets are ignored. The side switch below follows the same mapping as
        // bindStockInfo.
        if ( sesssionUpdate != null )
        {
            // Captured before the update so the flash can compare the old text with the new.
            String oldImbalance = imbalanceView.getText().toString();
            
            // A quantity at or below zero clears the cell instead of showing 0.
            imbalanceView.setFittedText( sesssionUpdate.getImbalanceQuantity() <= 0 ? "" :  NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.ORDER_IMBALANCE_QTY, String.valueOf(sesssionUpdate.getImbalanceQuantity())));
            
            Drawable dr = PriceChangeDrawables.getChangeDrawable(activity, imbalanceView, oldImbalance);
            FlashBackground.flashWithDrawable(imbalanceView, dr);
            
            char side = sesssionUpdate.getImbalanceSide();
            switch ( side )
            {
            case 'B':
                sideView.setText(R.string.side_buy);
                break;
            case 'S':
                sideView.setText(R.string.side_sell);
                break;
            case 'N':
                sideView.setText(R.string.side_neutral);
                break;
            case ' ':
                sideView.setText(R.string.side_space);
                break;
            default:
                sideView.setText("");
                break;
            }
        }
    }
    
    /**
     * Handles a price update.
     * @param priceUpdate
     */
    public void setPriceUpdate( PriceUpdate priceUpdate )
    {
        // Null updates are ignored, which also keeps the previous latestPrice and hasQuote.
        if ( priceUpdate != null )
        {
            // Stored before the price checks, so tryStartFlash sees even an update whose last
            // price is NaN.
            this.latestPrice = priceUpdate;
            String oldLastPrice = lastPriceView.getText().toString();
            String oldAsk = askPriceView.getText().toString();
            String oldBid = bidPriceView.getText().toString();
            
            // Boxed float compared with -1: NaN, -1 and lower give an empty cell, and 0 is shown.
            // This threshold differs from setTradePacket, which also blanks 0.
            lastPriceView.setFittedText( Float.valueOf(priceUpdate.getLastPrice()) > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(priceUpdate.getLastPrice())) : "");
            askPriceView.setFittedText(Float.valueOf(priceUpdate.getAskPrice()) > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(priceUpdate.getAskPrice())) : "");
            bidPriceView.setFittedText( Float.valueOf(priceUpdate.getBidPrice()) > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(priceUpdate.getBidPrice())) : "");
         
            // Example: last price 0 sets hasQuote true, while -1 or NaN sets it false, which can
            // move refresh out of showing the quote section.
            hasQuote = !Float.isNaN(priceUpdate.getLastPrice()) && priceUpdate.getLastPrice() > -1;

            Drawable dr = PriceChangeDrawables.getChangeDrawable(activity, lastPriceView, oldLastPrice);
            Drawable aDr = PriceChangeDrawables.getChangeDrawable(activity, askPriceView, oldAsk);
            Drawable bDr = PriceChangeDrawables.getChangeDrawable(activity, bidPriceView, oldBid);
            
            FlashBackground.flashWithDrawable(lastPriceView, dr);
            FlashBackground.flashWithDrawable(askPriceView, aDr);
            FlashBackground.flashWithDrawable(bidPriceView, bDr);

            // Runs after the cells and flashes so the section layout reflects the new hasQuote.
            refresh();
        }
    }
    
    /**
     * The current candles.
     * @param candles
     */
    public void setRecords( TreeMap<Long, Candle> candles )
    {
        // A null map is ignored: the previous candles and hasDepth remain and no refresh happens.
        if ( candles != null )
        {
            // Keeps the caller's map itself, so later changes to it by the caller show up on the
            // next refresh.
            this.candles = candles;
            // An empty map sets hasDepth false. That is the only path in this class that clears
            // hasDepth.
            hasDepth = this.candles.size() > 0;
            refresh();
        }
    }
    
    /**
     * Binds the candles from a {@link TreeMap} to this {@link View}.
     * @param candles
     */
    private void bindCandles( TreeMap<Long, Candle> candles )
    {
        // Rebuilds the version list from the candle count and binds the first two candles in
        // ascending key order. The adapter is replaced on every call, including from refresh on
        // each price update.
        String[] versions = null;
        int[] values = null;
        
        // Two or more candles give the V2 and V1 entries, and the two smallest keys fill the first
        // and second rows.
        if ( candles != null && candles.size() > 1 )
        {
            versions = new String[]{ activity.getResources().getString(R.string.dropdown_title) + "V2", activity.getResources().getString(R.string.dropdown_title) + "V1" };
            values = new int[]{ 2, 1 };
            
            // Two calls to next() are safe because size() is greater than 1.
            Iterator<Long> times = candles.keySet().iterator();
            bindCandle(candles.get(times.next()));
            bindSecondCandle(candles.get(times.next()));
        }
        else if ( candles != null && candles.size() == 1 )
        {
            versions = new String[]{ activity.getResources().getString(R.string.dropdown_title) + "V1" };
            values = new int[]{ 1 };
            Iterator<Long> times = candles.keySet().iterator();
            bindCandle(candles.get(times.next()));
        }
        else
        {
        	// Null or empty input gives a title-only list mapped to value 0, and no candle row is
        	// written.
        	versions = new String[]{ activity.getResources().getString(R.string.dropdown_title) };
            values = new int[]{ 0 };
        }
        
        // Every branch ends here, so the spinner always shows the list built above, and the
        // adapter field that onItemSelected reads matches it. With two entries, mode 1 selects V1
        // at position 1.
        adapter = new ValueDropDownAdapter( activity, R.layout.dropdown_item, R.id.dropdown_text, versions, values );
        multiVersionSpinner.setAdapter( adapter );
        if ( mode == 1 && values.length > 1 )
            multiVersionSpinner.setSelection(1);
    }
    
    /**
     * Binds first {@link Candle} data to view labels.
     * @param candle
     */
    private void bindCandle( Candle candle )
    {
        // Only mode 1 shows this row. refresh hides it just before calling here, so mode decides
        // whether it comes back.
        if ( mode == 1 )
            firstRowLayout.setVisibility(View.VISIBLE);
        
        // All four old texts are read before any cell is rewritten, so each flash compares against
        // what was on screen.
        String oldOpen = openView.getText().toString();
        String oldLow = lowView.getText().toString();
        String oldClose = closeView.getText().toString();
        String oldRange = rangeView.getText().toString();
            
        openView.setFittedText(Float.valueOf(candle.getOpenPrice()) > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(candle.getOpenPrice())) : "");
        lowView.setFittedText(Float.valueOf(candle.getLowPrice()) > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(candle.getLowPrice())) : "");
        closeView.setFittedText(Float.valueOf(candle.getClosePrice()) > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(candle.getClosePrice())) : "");
        // Candle start and end times are joined as they are, without formatTime, unlike the
        // profile rows.
        rangeView.setText(candle.getStartTime() + "-" + candle.getEndTime());
        
        // All four cells, the time span included, are flashed on every rebind.
        Drawable openDr = PriceChangeDrawables.getChangeDrawable(activity, openView, oldOpen);
        Drawable lowDr = PriceChangeDrawables.getChangeDrawable(activity, lowView, oldLow);
        Drawable closeDr = PriceChangeDrawables.getChangeDrawable(activity, closeView, oldClose);
        Drawable rangeDr = PriceChangeDrawables.getChangeDrawable(activity, rangeView, oldRange);
      
        FlashBackground.flashWithDrawable(openView, openDr);
        FlashBackground.flashWithDrawable(lowView, lowDr);
        FlashBackground.flashWithDrawable(closeView, closeDr);
        FlashBackground.flashWithDrawable(rangeView, rangeDr);
     
        // Same status mapping as bindUserProfile: 0 is shared, 1 and 2 use first-row strings, and
        // other values blank the cell.
        switch (candle.getStatus())
        {
        case 0:
            volumeView.setText(R.string.status_0);
            break;
        case 1:
            volumeView.setText(R.string.first_status_1);
            break;
        case 2:
            volumeView.setText(R.string.first_status_2);
            break;
        default:
            volumeView.setFittedText("");
            break;
        }
    }
    
    /**
     * Binds second {@link Candle} data to view labels.
     * @param candle
     */
    private void bindSecondCandle( Candle candle )
    {
        // Shows the second row only in mode 2. This row is written without flashing.
        if ( mode == 2 )
            secondRowLayout.setVisibility(View.VISIBLE);
        
        candleView1.setFittedText(Float.valueOf(candle.getOpenPrice()) > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(candle.getOpenPrice())) : "");
        candleView2.setFittedText(Float.valueOf(candle.getLowPrice()) > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(candle.getLowPrice())) : "");
        candleView3.setFittedText(Float.valueOf(candle.getClosePrice()) > -1 ? NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.PRICE, String.valueOf(candle.getClosePrice())) : "");
        candleRangeView.setText(candle.getStartTime() + "-" + candle.getEndTime());
        
        switch (candle.getStatus())
        {
        case 0:
            candleView4.setText(R.string.status_0);
            break;
        case 1:
            candleView4.setText(R.string.second_status_1);
            break;
        case 2:
            candleView4.setText(R.string.second_status_2);
            break;
        default:
            candleView4.setFittedText("");
            break;
        }
    }

    /**
     * Called to update view.
     */
    private void refresh()
    {
        // Each flag stays false if anything in the lookup throws, including Integer.valueOf on a
        // non-numeric stockId. Example: stockId "700" is looked up as the integer 700.
        boolean hasQuotes = false;
        try
        {
            // hasQuotes is true only when the stock's id is in the set of stocks whose quote has
            // finished loading for this market.
            hasQuotes = StreamingQuoteManager.getInstance(activity).getQuoteDetail(market).completeLoading().contains(Integer.valueOf(stockId));
        }
        catch (Exception dontCare)
        {
            // Do nothing
        }

        boolean hasDepths = false;
        try
        {
            // hasDepths is true only when the stock's id is in the set of stocks whose depth has
            // finished loading.
            hasDepths = StreamingQuoteManager.getInstance(activity).getQuoteDetail(market).allDepthLoaded().contains(Integer.valueOf(stockId));
        }
        catch (Exception dontCare)
        {
            // Do nothing
        }
        
        // All mode rows start hidden. Later steps re-show only the one that matches mode and the
        // data.
        imbalanceLayout.setVisibility(View.GONE);
        secondRowLayout.setVisibility(View.GONE);
        firstRowLayout.setVisibility(View.GONE);
        
        // Only mode 0 is reconsidered here. Example: mode 0, no quote, hasDepth true and three
        // candles give mode 2, so bindCandles later shows the second row.
        if ( mode == 0 )
        {
            if ( hasQuote )
            {
                this.mode = 0;
                imbalanceLayout.setVisibility(View.VISIBLE);
            }
            else if ( hasDepth )
            {
                if ( candles != null )
                {
                    if ( candles.size() > 1 )
                    {
                        mode = 2;
                    }
                    else
                    {
                        mode = 1;
                    }
                }
                else
                {
                    mode = 1;
                }
            }
        }
        
        // With both loads complete, the section follows hasQuote and hasDepth, and the header and
        // spinner are wired to this object again.
        if ( hasDepths && hasQuotes )
        {
            if ( hasDepth && hasQuote )
            {
                bothLayout.setVisibility(View.VISIBLE);
                quoteOnlyLayout.setVisibility(View.GONE);
                depthOnlyLayout.setVisibility(View.GONE);
            }
            else if ( hasDepth )
            {
                bothLayout.setVisibility(View.GONE);
                quoteOnlyLayout.setVisibility(View.GONE);
                depthOnlyLayout.setVisibility(View.VISIBLE);
            }
            else if ( hasQuote )
            {
                bothLayout.setVisibility(View.GONE);
                quoteOnlyLayout.setVisibility(View.VISIBLE);
                depthOnlyLayout.setVisibility(View.GONE);
            }
            else
            {
                bothLayout.setVisibility(View.GONE);
                quoteOnlyLayout.setVisibility(View.GONE);
                depthOnlyLayout.setVisibility(View.GONE);
            }
          
            // Repeated on every refresh in this branch. A second registration of the same listener
            // replaces the first.
            multiVersionSpinner.setSelectionListener(this);
            headerLayout.setOnClickListener(this);
            
            // Candles are rebound here so the spinner list and rows match the current map, and a
            // null map still rebuilds the title-only list.
            if ( this.candles != null )
            {
                bindCandles(this.candles);
                
                if ( this.candles.size() > 0 )
                {
                    // descendingKeySet starts at the largest key, so touch is called on the candle
                    // with the latest key.
                    Iterator<Long> times = this.candles.descendingKeySet().iterator();
                    this.candles.get(times.next()).touch();
                    
                }

            }
            else
            {       
                bindCandles((TreeMap<Long, Candle>)null);
            }
        }
        else if ( hasDepths )
        {
            // Only depth loading is complete here: hasQuote alone decides between the quote-only
            // section and none. Candles are not rebound, so the rows hidden above stay hidden.
            if ( hasQuote )
            {
                bothLayout.setVisibility(View.GONE);
                quoteOnlyLayout.setVisibility(View.VISIBLE);
                depthOnlyLayout.setVisibility(View.GONE);
            }
            else
            {
                bothLayout.setVisibility(View.GONE);
                quoteOnlyLayout.setVisibility(View.GONE);
                depthOnlyLayout.setVisibility(View.GONE);
            }
        }
        else if ( hasQuotes )
        {
            // Only quote loading is complete: hasDepth alone decides between the depth-only
            // section and none. Candles are still rebound below.
            if ( hasDepth )
            {
                bothLayout.setVisibility(View.GONE);
                quoteOnlyLayout.setVisibility(View.GONE);
                depthOnlyLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                bothLayout.setVisibility(View.GONE);
                quoteOnlyLayout.setVisibility(View.GONE);
                depthOnlyLayout.setVisibility(View.GONE);
            }
            
            // The header click listener is not set in this branch, only the spinner listener.
            multiVersionSpinner.setSelectionListener(this);
            
            if ( this.candles != null )
            {
                bindCandles(this.candles);
                
                if ( this.candles.size() > 0 )
                {
                    Iterator<Long> times = this.candles.descendingKeySet().iterator();
                    
                    this.candles.get(times.next()).touch();
            
                }

            }
            else
            {       
                bindCandles((TreeMap<Long, Candle>)null);
            }

        }
        else
        {
            // Neither load is complete: every section stays hidden until a later refresh.
            bothLayout.setVisibility(View.GONE);
            quoteOnlyLayout.setVisibility(View.GONE);
            depthOnlyLayout.setVisibility(View.GONE);
        }
        
        // Restyles last so the header and selector colours match any mode change made above.
        applyModeStyles();
    }
    
    /**
     * Sets the latest quote update.
     * @param qu
     */
    public void setQuoteUpdate( QuoteUpdate qu )
    {
        // Accepts null, which makes tryStartFlash return false until a non-null update arrives.
        latestQuoteUpdate = qu;
    }
    
    /**
     * Tries to start flash for price update.
     * @return true if prices may be flashed.
     */
    public boolean tryStartFlash()
    {
        // Decides whether price cells may flash, based on the side of the latest quote update, the
        // last known price and the two guards.
        if ( this.latestQuoteUpdate != null )
        {
            // The side character of the latest quote update picks the branch, and any value other
            // than the four listed falls to default.
            char qualifier = latestQuoteUpdate.getSide();
            switch ( qualifier )
            {
            case 'c':
            case 'C':
            case 'y':
            case 'Y':
                // Sets the quote guard, which then blocks the default branch on every later call,
                // and reports no flash.
                quoteFlashGuard.compareAndSet( false, true );
                return false;
            // Needs a price update whose last price is a number above 0, and an unset quote guard.
            // The first passing call sets depthFlashGuard and returns true, and later calls find
            // it set and return its value, true.
            default:
                if ( latestPrice != null && !Float.isNaN(latestPrice.getLastPrice()) && latestPrice.getLastPrice() > 0 && !quoteFlashGuard.get() )
                    return depthFlashGuard.compareAndSet(false, true) ? true : depthFlashGuard.get();
                else
                    return false;
            }
        }
        else
        {
            // Without a quote update, flashing is never allowed.
            return false;
        }
    }
    
    /**
     * Reports hasDepth, which profiles set to true and an empty candle map set to false.
     */
    public boolean hasProfile()
    {
        return hasDepth;
    }

    /**
     * 
     * @return the candles.
     */
    public TreeMap<Long, Candle> getRecords()
    {
        // Returns the stored map itself, or null before any non-null setRecords call.
        return candles;
    }
    
    
    @Override
    public void onClick(View v)
    {
        // Only the header layout is handled. Going back to mode 0 hides both rows and shows the
        // imbalance row only if a quote was seen.
        if ( v.equals(headerLayout) )
        {
            this.mode = 0;
            applyModeStyles();
            
            secondRowLayout.setVisibility(View.GONE);
            firstRowLayout.setVisibility(View.GONE);
            if ( hasQuote )
            imbalanceLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Maps the position through the current adapter's values, not the position itself.
        // Example: in the two-entry list, position 0 gives value 2 (second row) and position 1
        // gives value 1 (first row).
        switch ( adapter.getValue(position) )
        {
        case 0:
            this.mode = 0;
            applyModeStyles();
            
            secondRowLayout.setVisibility(View.GONE);
            firstRowLayout.setVisibility(View.GONE);
            
            if ( hasQuote )
            imbalanceLayout.setVisibility(View.VISIBLE);
            break;
        // Rows are shown only when depth data exists. Otherwise the mode changes but nothing
        // becomes visible.
        case 1:
            this.mode = 1;
            applyModeStyles();
            imbalanceLayout.setVisibility(View.GONE);
            secondRowLayout.setVisibility(View.GONE);
            if ( hasDepth )
            firstRowLayout.setVisibility(View.VISIBLE);
           break;
        case 2:
            this.mode = 2;
            applyModeStyles();
            imbalanceLayout.setVisibility(View.GONE);
            firstRowLayout.setVisibility(View.GONE);
            if ( hasDepth )
            secondRowLayout.setVisibility(View.VISIBLE);
            break;
        // An unknown value resets to mode 0 and restyles, but leaves every row's visibility as it
        // was.
        default:
            this.mode = 0;
            applyModeStyles();
            break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
}
