/*
 * Shows a landscape chart screen built from fragments: header, main chart, an optional transaction
 * log, footer, disclaimer and a right-side TA menu, with search and order-ticket panels opened on
 * demand. onCreate copies the launch arguments into the ChartSettings singleton and the activity's
 * fields, commits the first fragment transaction, takes a request id from ByteIdPool and builds
 * the broadcast receiver. The first onResume posts a REQUEST_NEW_PRICE_CHART local broadcast,
 * which this activity's own receiver also handles to switch symbols and realtime subscriptions.
 * When the market's pending request type is STREAMING, quote packets, snapshots and amount updates
 * arriving through onMessage are posted to handler, kept in fields and passed to the visible order
 * ticket and translog fragments. switchFragment, hideOverlays and onClick share the fragment
 * fields and frame visibilities to open and close the side panels.
 */
package com.evvevik.nativechart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.chart.period.ChartPeriod;
import com.evvevik.chart.period.ChartTickFrequency;
import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.session5.Session;
import com.evvevik.cache2.CommandSender;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.InstrumentSnapshot;
import com.evvevik.feed.message.QuotePacket;
import com.evvevik.stream.listener.BalanceListener;
import com.evvevik.stream.listener.LogoutNoticeListener;
import com.evvevik.stream.listener.PositionListener;
import com.evvevik.chart.model2.SeriesBase;
import com.evvevik.magictrader.cn.common.activity.StreamingActivity;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.ByteIdPool;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.display.ThemeManager;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.KeyboardUtil;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.nativechart.fragment.MainChartFragment;
import com.evvevik.nativechart.fragment.ui.ChartDisclaimerFragment;
import com.evvevik.nativechart.fragment.ui.ChartFooterMenuFragment;
import com.evvevik.nativechart.fragment.ui.ChartHeaderFragment;
import com.evvevik.nativechart.fragment.ui.ChartOrderTicketFragment;
import com.evvevik.nativechart.fragment.ui.ChartRightMenuFragment;
import com.evvevik.nativechart.fragment.ui.ChartRightTAMenuFragment;
import com.evvevik.nativechart.fragment.ui.ChartSearchFragment;
import com.evvevik.nativechart.fragment.ui.ChartTranslogFragment;
import com.evvevik.nativechart.settings.ChartSettings;
import com.scichart.extensions.builders.SciChartBuilder;

import java.util.ArrayList;

/**
 * The three listener interfaces are registered with ListenerHub in onStartListening and removed in
 * onStopListening. Both click sources and the three tappable frames route through the single
 * onClick below.
 */
public class HorizontalNewChartActivity extends StreamingActivity implements View.OnClickListener, LogoutNoticeListener, PositionListener, BalanceListener {

    /**
     * Returned unchanged by getToolbarIds(). The entries, including the repeated ones, are kept in
     * this order.
     */
    static final int[]  CHART_IDS       = new int[] { R.attr.sideBarColor1, R.attr.sideBarColor2, R.attr.sideBarColor3,
            R.attr.rightMenuColor1, R.attr.rightMenuColor2, R.attr.rightMenuColor3,
            R.attr.bidAskColor1, R.attr.bidAskColor2, R.attr.bidAskColor3,
            R.attr.searchMenuColor1, R.attr.searchMenuColor2, R.attr.searchMenuColor3,
            R.attr.headerColor1, R.attr.headerColor2, R.attr.headerColor3, R.attr.headerColor4,
            R.attr.footerColor1, R.attr.footerColor2, R.attr.footerColor3, R.attr.footerColor4, R.attr.footerColor5, R.attr.footerColor6, R.attr.footerColor7, R.attr.footerColor8,
            R.attr.footerColor9, R.attr.footerColor10, R.attr.footerColor11, R.attr.footerColor12, R.attr.footerColor13, R.attr.footerColor14,
            R.attr.footerColor11, R.attr.mainChartColor1, R.attr.mainChartColor2, R.attr.mainChartColor3, R.attr.mainChartColor4, R.attr.mainChartColor5, R.attr.footerColor12, R.attr.mainChartColor6,
            R.attr.epsColor,
            R.attr.searchCodeColor1, R.attr.searchCodeColor2, R.attr.searchCodeColor3, R.attr.searchCodeColor4, R.attr.searchCodeColor5,
            R.attr.closeTagColor1, R.attr.closeTagColor2, R.attr.closeTagColor3,
            R.attr.newbieColor,
            R.attr.taMenuColor1, R.attr.taMenuColor2, R.attr.taMenuColor3, R.attr.taMenuColor4, R.attr.taMenuColor5, R.attr.taMenuColor6, R.attr.taMenuColor7, R.attr.taMenuColor8, R.attr.taMenuColor9, R.attr.taMenuColor10, R.attr.taMenuColor11, R.attr.taMenuColor12,
            R.attr.taMenuColor13, R.attr.taMenuColor14, R.attr.taMenuColor15, R.attr.taMenuColor16,
            R.attr.indicatorColor1, R.attr.indicatorColor2, R.attr.indicatorColor3, R.attr.indicatorColor4, R.attr.indicatorColor5, R.attr.indicatorColor6, R.attr.indicatorColor7, R.attr.indicatorColor8, R.attr.indicatorColor9, R.attr.indicatorColor10,
            R.attr.macdColor1, R.attr.macdColor2, R.attr.macdColor3, R.attr.macdColor4,
            R.attr.psarColor,
            R.attr.biasColor1, R.attr.biasColor2,
            R.attr.diColor1, R.attr.diColor2,
            R.attr.bollColor1, R.attr.bollColor2,
            R.attr.volumeColor1, R.attr.volumeColor2, R.attr.volumeColor3,
            R.attr.rsiColor,
            R.attr.kdjColor1, R.attr.kdjColor2, R.attr.kdjColor3,
            R.attr.obvColor,
            R.attr.asiColor1, R.attr.asiColor2,
            R.attr.dmaColor1, R.attr.dmaColor2,
            R.attr.mainChartColor4, R.attr.mainChartColor5, R.attr.footerColor12,
            R.attr.dmaColor1,
            R.attr.stochasticsColor1, R.attr.stochasticsColor2, R.attr.stochasticsColor3, R.attr.stochasticsColor4, R.attr.stochasticsColor5,
            R.attr.lineBreakColor1, R.attr.lineBreakColor2,
            R.attr.DEFAULT_TAB_COLOR, R.attr.SELECTED_TAB_COLOR, R.attr.candleStick, R.attr.chart_footer_normal_bg, R.attr.chart_footer_selected_bg, R.attr.chart_icon_alternate,
            R.attr.chart_icon_default, R.attr.chart_icon_extra, R.attr.chart_negative, R.attr.chart_neutral, R.attr.chart_positive, R.attr.chart_right_menu_item_normal,
            R.attr.chart_right_menu_item_selected, R.attr.chart_type_button_bottom_left, R.attr.chart_type_button_bottom_left_selected, R.attr.chart_type_button_bottom_right, R.attr.chart_type_button_bottom_right_selected, R.attr.chart_type_button_middle,
            R.attr.chart_type_button_middle_selected, R.attr.chart_type_button_top_left, R.attr.chart_type_button_top_left_selected, R.attr.chart_type_button_top_right, R.attr.chart_type_button_top_right_selected, R.attr.chart_type_dialog_background,
            R.attr.defaultBackground, R.attr.downColor, R.attr.firstIndex, R.attr.hkexIcon, R.attr.indicator_selected_text, R.attr.indicator_unselected_text,
            R.attr.line, R.attr.marketPopupBackground, R.attr.mountain, R.attr.multiMarketIcon, R.attr.ohlc, R.attr.popupBackground,
            R.attr.priceDown, R.attr.priceUp, R.attr.secondIndex, R.attr.selectedBackground, R.attr.selectedMarketBackground, R.attr.shConnectIcon,
            R.attr.szConnectIcon, R.attr.thirdIndex, R.attr.upColor, R.attr.usexIcon,
            R.attr.PRICE_DOWN_TEXT, R.attr.PRICE_UNCHANGED_TEXT, R.attr.PRICE_UP_TEXT, R.attr.alertIconOff, R.attr.alertIconOn, R.attr.alert_default,
            R.attr.alert_restricted, R.attr.app_default_down_color, R.attr.app_default_light_gray, R.attr.app_default_tran_log_price, R.attr.app_default_tran_log_qty, R.attr.app_default_tran_log_time,
            R.attr.app_default_up_color, R.attr.askTradeIcon, R.attr.ask_index_style, R.attr.bell_default, R.attr.bell_shortable, R.attr.best_ask_row_background,
            R.attr.best_bid_row_background, R.attr.bidTradeIcon, R.attr.bid_index_style, R.attr.buyButtonBackground, R.attr.buyTextStyle, R.attr.cellTextStyle,
            R.attr.changeDown, R.attr.changeDownStyle, R.attr.changeUnchanged, R.attr.changeUnchangedStyle, R.attr.changeUp, R.attr.changeUpStyle,
            R.attr.change_down, R.attr.change_flat, R.attr.change_up, R.attr.confirmButtonBackground, R.attr.dropdownBodyBackground, R.attr.dropdownHeaderBackground,
            R.attr.dropdownItemBackground, R.attr.exchange_hk, R.attr.exchange_sh, R.attr.exchange_sz, R.attr.exchange_us, R.attr.filterActive,
            R.attr.filterInactive, R.attr.flag_default_china, R.attr.flag_default_hk, R.attr.flag_default_us, R.attr.headerRowHeight, R.attr.hkMarketIcon,
            R.attr.iconMarketHk, R.attr.iconMarketSh, R.attr.iconMarketSz, R.attr.iconMarketUs, R.attr.iconWatchlistSelected, R.attr.iconWatchlistUnselected,
            R.attr.icon_detail_quote, R.attr.icon_news, R.attr.icon_order_ticket, R.attr.lastPriceDown, R.attr.lastPriceUnchanged, R.attr.lastPriceUp,
            R.attr.marginOnlyIcon, R.attr.marginShortIcon, R.attr.marketIconHk, R.attr.marketIconSh, R.attr.marketIconSz, R.attr.marketIconUs,
            R.attr.negativeTextStyle, R.attr.neutralTradeIcon, R.attr.pendingIconOff, R.attr.pendingIconOn, R.attr.positiveTextStyle, R.attr.priceDownColor,
            R.attr.priceDownStyle, R.attr.priceUnchangedColor, R.attr.priceUnchangedStyle, R.attr.priceUpColor, R.attr.priceUpStyle, R.attr.price_default_style,
            R.attr.price_down_style, R.attr.price_unchanged_style, R.attr.price_up_style, R.attr.primaryIndicatorOff, R.attr.primaryIndicatorOn, R.attr.queue_quantity_style,
            R.attr.queue_text_style, R.attr.rowHeight, R.attr.secondaryIndicatorEmpty, R.attr.secondaryIndicatorFilled, R.attr.sellButtonBackground, R.attr.sellTextStyle,
            R.attr.shMarketIcon, R.attr.shanghaiIcon, R.attr.shenzhenIcon, R.attr.sortAscIcon, R.attr.sortAscending, R.attr.sortAscendingIcon,
            R.attr.sortDescIcon, R.attr.sortDescending, R.attr.sortDescendingIcon, R.attr.sortNone, R.attr.sortNoneIcon, R.attr.suspendedOnlyIcon,
            R.attr.suspendedRestrictedIcon, R.attr.szMarketIcon, R.attr.tagFilterIconActive, R.attr.tagFilterIconNormal, R.attr.textChangeDown, R.attr.textChangeUnchanged,
            R.attr.textChangeUp, R.attr.textPriceDown, R.attr.textPriceUnchanged, R.attr.textPriceUp, R.attr.textStyleDown, R.attr.textStyleUnchanged,
            R.attr.textStyleUp, R.attr.transactionlog_cell_height, R.attr.up_down_dialog_txt_style, R.attr.usIcon, R.attr.usMarketIcon, R.attr.volume_down,
            R.attr.volume_flat, R.attr.volume_up, R.attr.watchlistHeaderHeight, R.attr.watchlistRowHeight,
            R.attr.trixColor1, R.attr.trixColor2 };

    // Views
    @BindView(R.id.vChartSearchSpace)
    View        vChartSearchSpace;
    /**
     * Hidden in fullscreen mode; tapping it closes the right menu frame and the search layout
     * through onClick.
     */
    @BindView(R.id.flChartHeaderFrame)
    FrameLayout flChartHeaderFrame;
    /**
     * Holds MainChartFragment, whose consumesTouch() decides in dispatchTouchEvent whether touches
     * reach the views.
     */
    @BindView(R.id.flChartMainFrame)
    FrameLayout flChartMainFrame;
    /**
     * Visible only while a ChartTranslogFragment is attached; set in initFragments and
     * showTranslog.
     */
    @BindView(R.id.flChartTranslogFrame)
    FrameLayout flChartTranslogFrame;
    /**
     * Holds the footer menu; hidden in fullscreen mode and tappable like the header frame.
     */
    @BindView(R.id.flChartHeaderFooterFrame)
    FrameLayout flChartHeaderFooterFrame;
    /**
     * Holds either the TA menu or the right menu fragment. Its visibility is the open or closed
     * state that switchFragment reads for both menu cases.
     */
    @BindView(R.id.flChartRightMenuFrame)
    FrameLayout flChartRightMenuFrame;
    /**
     * Container for ChartSearchFragment; it sits inside llChartSearch, whose visibility is what
     * the search toggle checks.
     */
    @BindView(R.id.flChartSearchFrame)
    FrameLayout flChartSearchFrame;
    /**
     * VISIBLE means the search panel counts as open in switchFragment; onClick and hideOverlays
     * set it GONE.
     */
    @BindView(R.id.llChartSearch)
    LinearLayout llChartSearch;
    /**
     * Hidden while fullscreen and shown again when fullscreen ends.
     */
    @BindView(R.id.flChartDisclaimerFrame)
    FrameLayout flChartDisclaimerFrame;
    /**
     * Hosts the order ticket. Its visibility is the order-ticket toggle state, and onCreate widens
     * it to at least a third of the screen.
     */
    @BindView(R.id.flChartRightMenuResultFrame)
    FrameLayout flChartRightMenuResultFrame;

    /**
     * Shown only in fullscreen mode. Tapping it broadcasts CHART_FULLSCREEN with false, which
     * restores the header, footer and disclaimer.
     */
    @BindView(R.id.ivHorizontalChartExpand)
    ImageView   ivHorizontalChartExpand;
    /**
     * Looked up with findViewById rather than bound; its on-screen position is written to
     * MenuConfig once layout has run.
     */
    private ConstraintLayout chartContainer;

    // Chart Receiver
    private BroadcastReceiver  chartReceiver;

    // Fragments
    private MainChartFragment      mainChartFragment;
    /**
     * Null whenever no transaction log is attached; onMessage checks it and isVisible() before
     * pushing data.
     */
    private ChartTranslogFragment  translogFragment;
    /**
     * Only the instance created by switchFragment is stored here; the right menu added in
     * initFragments is a local and is replaced in the same transaction.
     */
    private ChartRightMenuFragment rightMenuFragment;
    /**
     * Reassigned each time the TA menu is opened; closing the panel hides its frame without
     * removing it.
     */
    private ChartRightTAMenuFragment rightTAMenuFragment;
    /**
     * Non-null only while the search panel is open; hideOverlays and the search toggle remove it
     * and set it back to null.
     */
    private ChartSearchFragment    searchFragment;
    /**
     * Non-null only while an order ticket is attached to the result frame; quote handlers push bid
     * and ask data into it.
     */
    private ChartOrderTicketFragment orderTicketFragment;

    // Property
    private IntentFilter   intentFilter;
    /**
     * Current chart market. It keys the AppState pending-request map that decides whether realtime
     * commands are sent, and it changes on each REQUEST_NEW_PRICE_CHART broadcast.
     */
    private Market         market         = Market.HKEX;
    /**
     * Current symbol as text. It is parsed with Integer.valueOf for realtime commands and for
     * matching incoming packets, so a non-numeric symbol disables both; empty means no
     * subscription.
     */
    private String         instrumentSymbol    = "";
    /**
     * Set once in initChartSettings to the instrument the screen opened with. Chart broadcasts do
     * not change it; CHART_RETURN passes it back to the previous page.
     */
    private Market         detailsMarket  = Market.HKEX;
    /**
     * Paired with detailsMarket: the symbol the screen opened with, returned on CHART_RETURN even
     * after the chart switched symbols.
     */
    private String         detailsNumber       = "";
    /**
     * True until the first onResume posts the initial chart request, so later resumes do not
     * request the chart again.
     */
    private boolean        needsInitialLoad = true;
    /**
     * -1 means no id held. onCreate fills it from ByteIdPool, every CommandSender call passes it,
     * and onDestroy releases it.
     */
    private byte            clientId = -1;

    // BidAsk
    private byte depthLevel = 0;
    /**
     * Latest bid-side packet for the current symbol. It is cleared on a new chart request so the
     * old symbol's book is not mixed with the new one.
     */
    private QuotePacket     bidQuote    = null;
    /**
     * Latest ask-side packet, kept and cleared together with bidQuote.
     */
    private QuotePacket     askQuote    = null;
    /**
     * Last AmountUpdate whose code matched the current symbol.
     */
    private AmountUpdate latestQuote = null;

    /**
     * The order matters. initChartSettings fills market and instrumentSymbol before initFragments
     * builds fragment arguments from them, and views are bound before initFragments reads their
     * ids.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before ButterKnife.bind and findViewById, which look up views in this layout.
        setContentView(R.layout.chart_activity);

        initChartSettings();

        // Paired with SciChartBuilder.dispose in onDestroy.
        SciChartBuilder.init(this);
        ButterKnife.bind(this);

        // Keep the right menu result frame at least a third of the screen wide
        if (flChartRightMenuResultFrame.getLayoutParams().width < getResources().getDisplayMetrics().widthPixels / 3) {
            // On a 1920-pixel-wide screen the frame gets 640 pixels. MATCH_PARENT (-1) and
            // WRAP_CONTENT (-2) are negative, so they are always below the limit and are replaced
            // by that fixed pixel width.
            flChartRightMenuResultFrame.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 3;
        }

        chartContainer = (ConstraintLayout) findViewById(R.id.clHorizontalChartContainer);
        // post defers the lookup until after layout; before layout getLocationOnScreen would
        // report zeros.
        chartContainer.post((new Runnable() {
            @Override
            public void run() {
                int[] position = new int[2];
                chartContainer.getLocationOnScreen(position);
                // position[0] is the x coordinate and position[1] the y coordinate on screen; they
                // are stored through setSelectedItem and setSelectedPage.
                MenuConfig.getInstance().setSelectedItem(position[0]);
                MenuConfig.getInstance().setSelectedPage(position[1]);
            }
        }));

        ivHorizontalChartExpand.setOnClickListener(this);

        // Runs after initChartSettings, so buildArguments already sees the resolved market and
        // symbol.
        initFragments();

        // Acquire a request id
        if (clientId == -1) {
            // The field starts at -1, so this branch runs on every creation. The id goes back to
            // the pool in onDestroy.
            clientId = ByteIdPool.getInstance().acquire();
        }

        // Tapping the search space toggles the search panel
        vChartSearchSpace.setOnClickListener(this);

        // Create an IntentFilter for the chart broadcasts
        intentFilter = new IntentFilter();
        // Action names must match the senders. This activity also receives its own
        // REQUEST_NEW_PRICE_CHART and CHART_FULLSCREEN broadcasts. The receiver is registered in
        // onStartListening, not here.
        intentFilter.addAction("REQUEST_NEW_PRICE_CHART");
        // Listed in the filter, but the receiver does nothing for it.
        intentFilter.addAction("CHART_DISPLAY_TRANSLOG");
        intentFilter.addAction("CHART_FULLSCREEN");
        // Handled by resubscribing the current symbol when its market streams.
        intentFilter.addAction("RECONNECT_SUCCESS");
        // Handled by returning to the previous page in BackPageStack.
        intentFilter.addAction("CHART_RETURN");

        // Create a BroadcastReceiver
        chartReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equalsIgnoreCase("RECONNECT_SUCCESS")) {
                    /**
                     * re-subscribe realtime price when reconnected
                     */
                    if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))) {
                        subscribeRealtime();
                    }
                } else if (intent.getAction().equals("REQUEST_NEW_PRICE_CHART")) {

                    // Runs before the fields change, so the unsubscribe commands carry the old
                    // symbol and the old market's feed type.
                    if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))) {
                        unsubscribeRealtime();
                    }

                    // Turns the market code written by sendChartRequest back into a Market.
                    market = Market.fromMarketCode(intent.getStringExtra("MARKET"));

                    instrumentSymbol = intent.getStringExtra("INSTRUMENT_SYMBOL");
                    // Drops the previous symbol's bid and ask so the panels are not fed stale
                    // quotes until new packets arrive.
                    bidQuote = null;
                    askQuote = null;

                    // Serializable extras written by sendChartRequest; if either one is missing,
                    // the translog is left as it is.
                    ChartTickFrequency tickFrequency = (ChartTickFrequency) intent.getSerializableExtra("CHART_TICK_FREQUENCY");
                    ChartPeriod duration = (ChartPeriod) intent.getSerializableExtra("CHART_DURATION");

                    if (tickFrequency != null && duration != null) {
                        // The log is shown only when SymbolValidator rejects the symbol, the
                        // request is one-minute ticks over one day, and the market streams. A
                        // DAILY over THREE_YEARS request, the defaults set in initChartSettings,
                        // removes the log that initFragments attached.
                        showTranslog(!isValidInstrument() && tickFrequency.equals(ChartTickFrequency.ONE_MINUTE) && duration.equals(ChartPeriod.ONE_DAY) &&
                                QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market)));
                    }

                    // Subscribes the new symbol with the new market's feed type.
                    if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))) {
                        subscribeRealtime();
                    }
                } else if (intent.getAction().equals("CHART_DISPLAY_TRANSLOG")) {
                } else if (intent.getAction().equals("CHART_FULLSCREEN")) {
                    // The key must match the extra written in onClick. A missing extra counts as
                    // leaving fullscreen. Leaving does not show the right menu frame again; it
                    // stays hidden until toggled through switchFragment.
                    if (intent.getBooleanExtra("CHART_IS_FULLSCRENN", false)) {
                        // Passing null closes every side panel: order ticket, right menu and
                        // search.
                        hideOverlays(null);
                        flChartHeaderFrame.setVisibility(View.GONE);
                        flChartRightMenuFrame.setVisibility(View.GONE);
                        flChartDisclaimerFrame.setVisibility(View.GONE);
                        flChartHeaderFooterFrame.setVisibility(View.GONE);
                        // While fullscreen, the expand icon is the only visible way back; its
                        // click sends the opposite broadcast.
                        ivHorizontalChartExpand.setVisibility(View.VISIBLE);
                    }
                    else {
                        flChartHeaderFrame.setVisibility(View.VISIBLE);
                        flChartDisclaimerFrame.setVisibility(View.VISIBLE);
                        flChartHeaderFooterFrame.setVisibility(View.VISIBLE);
                        ivHorizontalChartExpand.setVisibility(View.GONE);
                    }
                } else if (intent.getAction().equals("CHART_RETURN")) {
                    // Peeked before popping, so the name and the bundle both belong to the
                    // previous page.
                    ScreenName pageName = BackPageStack.peekPreviousPage(HorizontalNewChartActivity.this);
                    Bundle bundle = BackPageStack.popPage(HorizontalNewChartActivity.this);
                    // The instrument the screen opened with is returned, not the symbol last shown
                    // in the chart.
                    bundle.putSerializable("DETAILSQUOTE_MAKRET", detailsMarket);
                    bundle.putString("DETAILSQUOTE_NUM",detailsNumber);
                    switchScreen(pageName,bundle);
                }
            }
        };

    }

    /**
     * Fills the ChartSettings singleton and copies the instrument into the fields. Values already
     * set in the singleton, such as tick frequency, period, bar spacing and row height, are kept
     * and only filled in when unset.
     */
    private void initChartSettings() {
        try {
            // A realtime theme turns the chart visibility flag off; any other theme turns it on.
            if (!ThemeManager.getInstance().getTheme(AppSettings.getInstance().getTheme()).isRealtime()) {
                ChartSettings.getInstance().setVisible(true);
            } else {
                ChartSettings.getInstance().setVisible(false);
            }
        } catch (AppException ae) {
            // Show the chart if the theme cannot be read
            ChartSettings.getInstance().setVisible(true);
        }

        // The legend is switched on each time the screen is created.
        ChartSettings.getInstance().setLegendVisible(true);

        // Pass intent extras to ChartSettings
        if (getIntent().getBundleExtra("ACTIVITY_ARGUMENT") != null) {
            Bundle argument = getIntent().getBundleExtra("ACTIVITY_ARGUMENT");
            // Name and market come from the argument bundle together. An empty or missing stock
            // number falls back to both resource defaults.
            if (!EmptyChecks.isEmpty(argument.getString("CHART_STOCK_NUM"))) {
                ChartSettings.getInstance().setName(argument.getString("CHART_STOCK_NUM"));
                ChartSettings.getInstance().setMainSeries((Market) argument.getSerializable("CHART_MARKET"));

                // The two keys are removed after they are copied; the DETAILSQUOTE keys that
                // buildArguments later writes into the argument bundle carry the instrument
                // instead.
                argument.remove("CHART_STOCK_NUM");
                argument.remove("CHART_MARKET");
            } else {
                ChartSettings.getInstance().setName(getString(R.string.default_chart_stock_num));
                ChartSettings.getInstance().setMainSeries(Market.fromMarketCode(getString(R.string.default_chart_market)));
            }
        } else {
            // No argument bundle at all uses the same resource defaults as an empty stock number.
            ChartSettings.getInstance().setName(getString(R.string.default_chart_stock_num));
            ChartSettings.getInstance().setMainSeries(Market.fromMarketCode(getString(R.string.default_chart_market)));
        }

        // The fields take the resolved values back from the singleton, so they match what the
        // chart will request.
        instrumentSymbol = ChartSettings.getInstance().getName();
        market = ChartSettings.getInstance().getMainSeries();
        // Kept apart from instrumentSymbol so CHART_RETURN can report the opening instrument after
        // the chart switches symbols.
        detailsNumber = instrumentSymbol;
        detailsMarket = market;

        if (ChartSettings.getInstance().getSecondaryExtra() == null) {
            // Filled only when unset, so a value left in the singleton by an earlier screen is
            // kept.
            ChartSettings.getInstance().setSecondaryExtra(ChartTickFrequency.DAILY);
        }

        if (ChartSettings.getInstance().getPrimaryExtra() == null) {
            // Paired default with DAILY above; together they give a three-year daily chart.
            ChartSettings.getInstance().setPrimaryExtra(ChartPeriod.THREE_YEARS);
        }

        ChartSettings.getInstance().setSmoothing(true);
        // The TA values are emptied on each creation and refilled by initDefaultIndicators at the
        // end of this method.
        ChartSettings.getInstance().getTaValues().clear();

        // Build the market list from resources
        String[] marketCode = getResources().getStringArray(R.array.chart_markets);

        ArrayList<Market> markets = new ArrayList<Market>();
        for (String code : marketCode) {
            // Each resource code becomes a Market in the same order as the array.
            markets.add(Market.fromMarketCode(code));
        }
        ChartSettings.getInstance().setSeries(markets);

        // Streaming with the market in the resource list gives axis only; streaming with any other
        // market gives grid only; a non-streaming market gives neither.
        if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))) {
            if (markets.contains(market)) {
                ChartSettings.getInstance().setGridVisible(false);
                ChartSettings.getInstance().setAxisVisible(true);
            } else {
                ChartSettings.getInstance().setGridVisible(true);
                ChartSettings.getInstance().setAxisVisible(false);
            }
        } else {
            ChartSettings.getInstance().setGridVisible(false);
            ChartSettings.getInstance().setAxisVisible(false);
        }

        // Zero counts as unset; resource defaults fill the spacing and height only then.
        if (ChartSettings.getInstance().getBarSpacing() == 0) {
            ChartSettings.getInstance().setBarSpacing(getResources().getInteger(R.integer.default_bar_spacing));
        }
        if (ChartSettings.getInstance().getRowHeight() == 0) {
            ChartSettings.getInstance().setRowHeight(getResources().getInteger(R.integer.default_row_height));
        }

        // Runs last, after the TA values were cleared, so it fills them from saved settings or
        // defaults.
        initDefaultIndicators();

    }

    /**
     * Builds the starting layout in a single transaction. Header, footer and disclaimer share one
     * arguments object; the main chart and right menus get none.
     */
    private void initFragments() {
        // Set fragment arguments
        Bundle args = buildArguments();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Header
        ChartHeaderFragment chartHeaderFragment = new ChartHeaderFragment();
        chartHeaderFragment.setArguments(args);
        // Each fragment is tagged with its class name.
        fragmentTransaction.replace(flChartHeaderFrame.getId(), chartHeaderFragment, chartHeaderFragment.getClass().getName());

        // Main Chart
        mainChartFragment = new MainChartFragment();
        // The main chart gets no arguments; it reads ChartSettings and the REQUEST_NEW_PRICE_CHART
        // broadcast instead.
        fragmentTransaction.replace(flChartMainFrame.getId(), mainChartFragment, mainChartFragment.getClass().getName());

        // Translog
        if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))) {
            // Kept in translogFragment, so quote updates in onMessage reach it and showTranslog
            // can remove it.
            translogFragment = new ChartTranslogFragment();
            translogFragment.setArguments(buildArguments());
            fragmentTransaction.replace(flChartTranslogFrame.getId(), translogFragment, translogFragment.getClass().getName());
            // The frame is shown here, but the first chart request hides it again unless the
            // request meets the conditions in the receiver.
            flChartTranslogFrame.setVisibility(View.VISIBLE);
        } else {
            flChartTranslogFrame.setVisibility(View.GONE);
        }

        // Footer
        ChartFooterMenuFragment chartFooterMenu = new ChartFooterMenuFragment();
        chartFooterMenu.setArguments(args);
        fragmentTransaction.replace(flChartHeaderFooterFrame.getId(), chartFooterMenu, chartFooterMenu.getClass().getName());

        // Right Menu
        ChartRightMenuFragment chartRightMenu = new ChartRightMenuFragment();
        // This fragment is placed and then replaced within the same transaction by the TA menu
        // below, so the TA menu is what stays in the frame.
        fragmentTransaction.replace(flChartRightMenuFrame.getId(), chartRightMenu, chartRightMenu.getClass().getName());

        ChartDisclaimerFragment chartDisclaimer = new ChartDisclaimerFragment();
        chartDisclaimer.setArguments(args);
        fragmentTransaction.replace(flChartDisclaimerFrame.getId(), chartDisclaimer, chartDisclaimer.getClass().getName());


        // Starting visible means the first CHART_RIGHT_TA_MENU_FRAGMENT or
        // CHART_RIGHT_MENU_FRAGMENT request closes the frame rather than opening it.
        flChartRightMenuFrame.setVisibility(View.VISIBLE);

        rightTAMenuFragment = new ChartRightTAMenuFragment();
        fragmentTransaction.replace(flChartRightMenuFrame.getId(), rightTAMenuFragment, rightTAMenuFragment.getClass().getName());

        // Commit is asynchronous; the fragments are attached when the queued transaction runs.
        fragmentTransaction.commit();

        // These three frames route to onClick, which closes the right menu frame and the search
        // layout.
        flChartHeaderFrame.setOnClickListener(this);
        flChartMainFrame.setOnClickListener(this);
        flChartHeaderFooterFrame.setOnClickListener(this);
    }

    /**
     * Writes the current market and symbol under the DETAILSQUOTE keys. When the intent carries an
     * argument bundle, that bundle is reused and its DETAILSQUOTE entries are overwritten on each
     * call; otherwise a new Bundle is made per call.
     */
    private Bundle buildArguments() {
        Bundle args = getIntent().getBundleExtra("ACTIVITY_ARGUMENT");
        if (args == null) {
            args = new Bundle();
        }
        args.putSerializable("DETAILSQUOTE_MAKRET", market);
        args.putString("DETAILSQUOTE_NUM", instrumentSymbol);
        return args;
    }

    /**
     * The first resume schedules the chart request once. Every resume while the market streams
     * sends the subscribe commands again.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (needsInitialLoad) {
            // Send chart request
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The settings are read when the runnable runs, 200 ms after posting, not when
                    // it is posted.
                    sendChartRequest((ChartPeriod) ChartSettings.getInstance().getPrimaryExtra(), (ChartTickFrequency) ChartSettings.getInstance().getSecondaryExtra());
                }
            }, 200);


            // Cleared at once, before the delayed request runs, so a quick pause and resume does
            // not post a second one.
            needsInitialLoad = false;
        }

        if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))) {
            subscribeRealtime();
        }

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Release the request id
        ByteIdPool.getInstance().release(clientId);
        // Paired with SciChartBuilder.init in onCreate.
        SciChartBuilder.dispose();
    }

    // Subscribe to realtime feed
    private void subscribeRealtime() {
        // Sends four commands in this order, all with clientId and the symbol parsed as an int;
        // "00700" becomes 700. Callers check the streaming feed type first. A non-numeric symbol
        // throws before the first send, so nothing is sent and the exception is dropped. A lost
        // connection prints a stack trace, and commands sent before the failing call stay sent.
        if(!EmptyChecks.isEmpty(instrumentSymbol)) {
            try {
                CommandSender.getInstance().sendFlagsCommand((byte) 2, clientId, Integer.valueOf(instrumentSymbol), true, false, false, false, false);
                CommandSender.getInstance().sendBoolByteCommand((byte) 2, clientId, true, (byte) 10, Integer.valueOf(instrumentSymbol));
                CommandSender.getInstance().sendBoolByteCommand((byte) 2, clientId, false, (byte) 10, Integer.valueOf(instrumentSymbol));
                CommandSender.getInstance().sendIntCommandE((byte) 2, clientId, Integer.valueOf(instrumentSymbol));
            } catch (ConnectionNotExistException e) {
                e.printStackTrace();
            } catch (NumberFormatException ex) {

            }
        }
    }

    // Unsubscribe realtime feed
    private void unsubscribeRealtime() {
        // Unlike subscribeRealtime, this checks the streaming feed type itself. The same parsing
        // and exception rules apply, and a lost connection can leave only some of the three
        // commands sent.
        if (!EmptyChecks.isEmpty(instrumentSymbol) && QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))) {
            try {
                CommandSender.getInstance().sendBoolCommand((byte) 2, clientId, true, Integer.valueOf(instrumentSymbol));
                CommandSender.getInstance().sendBoolCommand((byte) 2, clientId, false, Integer.valueOf(instrumentSymbol));
                CommandSender.getInstance().sendIntCommandF((byte) 2, clientId, Integer.valueOf(instrumentSymbol));
            } catch (ConnectionNotExistException e) {
                e.printStackTrace();
            } catch (NumberFormatException ex) {

            }
        }
    }


    /**
     * Sets up the default indicators when no saved chart settings exist.
     */
    private void initDefaultIndicators() {
        // Runs only when load reports no saved settings. It adds SMA with periods 10, 20 and 50
        // and RSI with period 14, then saves, so the next launch loads them instead.
        if (!ChartSettings.getInstance().load(getApplicationContext())) {
            ChartSettings.getInstance().getTaValues().put(IndicatorType.SMA, new float[] { 10, 20, 50 });
            ChartSettings.getInstance().getTaValues().put(IndicatorType.RSI, new float[] { 14 });

            ChartSettings.getInstance().getTaIndicators().add(IndicatorType.SMA);
            ChartSettings.getInstance().getTaIndicators().add(IndicatorType.RSI);

            ChartSettings.getInstance().save(this);
        }
    }

    @Override
    protected void onStartListening() {
        // The receiver and filter come from onCreate, so this must run after onCreate. Each
        // registration here has its matching removal in onStopListening.
        LocalBroadcastManager.getInstance(this).registerReceiver(chartReceiver, intentFilter);
        ListenerHub.getInstance().registerLogoutNoticeListener(this);
        ListenerHub.getInstance().registerPositionListener(this);
        ListenerHub.getInstance().registerBalanceListener(this);
    }

    @Override
    protected void onStopListening() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chartReceiver);

        ListenerHub.getInstance().unregisterLogoutNoticeListener(this);
        ListenerHub.getInstance().unregisterPositionListener(this);
        ListenerHub.getInstance().unregisterBalanceListener(this);
    }

    /**
     * The two right-menu cases share their close path and differ only in which fragment they open.
     * Closing keys on the frame's visibility, so closing from either case hides whatever menu the
     * frame shows and also removes any order ticket.
     */
    @Override
    protected void switchFragment(FragmentId id, Bundle arguments) {

        switch (id) {
            case CHART_RIGHT_TA_MENU_FRAGMENT: {
                if (flChartRightMenuFrame.getVisibility() == View.VISIBLE) {
                    // Closing hides the frame without removing rightTAMenuFragment; the next open
                    // replaces it.
                    flChartRightMenuFrame.setVisibility(View.GONE);

                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if (rightMenuFragment != null) {
                        fragmentTransaction.remove(rightMenuFragment);
                        rightMenuFragment = null;
                    }
                    if (orderTicketFragment != null) {
                        fragmentTransaction.remove(orderTicketFragment);
                        orderTicketFragment = null;
                    }
                    flChartRightMenuResultFrame.setVisibility(View.GONE);
                    fragmentTransaction.commit();
                } else {
                    // Each open makes a new TA menu fragment that replaces whatever the frame
                    // held.
                    flChartRightMenuFrame.setVisibility(View.VISIBLE);

                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    rightTAMenuFragment = new ChartRightTAMenuFragment();
                    fragmentTransaction.replace(flChartRightMenuFrame.getId(), rightTAMenuFragment, rightTAMenuFragment.getClass().getName());
                    fragmentTransaction.commit();
                }
                break;
            }
            case CHART_RIGHT_MENU_FRAGMENT: {
                if (flChartRightMenuFrame.getVisibility() == View.VISIBLE) {
                    flChartRightMenuFrame.setVisibility(View.GONE);

                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if (rightMenuFragment != null) {
                        fragmentTransaction.remove(rightMenuFragment);
                        rightMenuFragment = null;
                    }
                    if (orderTicketFragment != null) {
                        fragmentTransaction.remove(orderTicketFragment);
                        orderTicketFragment = null;
                    }
                    flChartRightMenuResultFrame.setVisibility(View.GONE);
                    fragmentTransaction.commit();
                } else {
                    flChartRightMenuFrame.setVisibility(View.VISIBLE);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    // Only this path stores a right menu in rightMenuFragment, so hideOverlays and
                    // the close path can remove it.
                    rightMenuFragment = new ChartRightMenuFragment();
                    fragmentTransaction.replace(flChartRightMenuFrame.getId(), rightMenuFragment, rightMenuFragment.getClass().getName());
                    fragmentTransaction.commit();
                }

                break;
            }
            case CHART_SEARCH_FRAGMENT: {
                // With the search id, this closes the order ticket and the right menu but leaves
                // search, so the toggle below decides its state.
                hideOverlays(id);

                if (llChartSearch.getVisibility() == View.VISIBLE) {
                    llChartSearch.setVisibility(View.GONE);

                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if (searchFragment != null) {
                        fragmentTransaction.remove(searchFragment);
                        searchFragment = null;
                    }
                    fragmentTransaction.commit();

                    // The keyboard is hidden after the search panel closes.
                    KeyboardUtil.hideKeyboard(this);
                } else {
                    llChartSearch.setVisibility(View.VISIBLE);

                    // A new search fragment is made on each open, with the current market and
                    // symbol as arguments.
                    searchFragment = new ChartSearchFragment();
                    searchFragment.setArguments(buildArguments());

                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(flChartSearchFrame.getId(), searchFragment, searchFragment.getClass().getName());
                    fragmentTransaction.commit();
                }
                break;
            }
            case TRADE_CHART_ORDER_TICKET: {
                // The toggle keys on the result frame's visibility; opening a ticket leaves the
                // right menu frame as it is.
                if (flChartRightMenuResultFrame.getVisibility() == View.VISIBLE) {
                    if (orderTicketFragment != null) {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.remove(orderTicketFragment);
                        orderTicketFragment = null;
                        fragmentTransaction.commit();
                    }
                    flChartRightMenuResultFrame.setVisibility(View.GONE);
                }else{
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    Bundle chartArgument = buildArguments();
                    // A new ticket is made on each open; quote handlers fill it with bid and ask
                    // data while it is visible.
                    orderTicketFragment = new ChartOrderTicketFragment();
                    orderTicketFragment.setArguments(chartArgument);
                    fragmentTransaction.replace(flChartRightMenuResultFrame.getId(), orderTicketFragment, orderTicketFragment.getClass().getName());
                    fragmentTransaction.commit();
                    flChartRightMenuResultFrame.setVisibility(View.VISIBLE);
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Closes every side panel except the one named by id; null closes all. All removals go in one
     * transaction committed at the end, and the keyboard is always hidden.
     */
    private void hideOverlays(FragmentId id) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Order ticket, unless it is the requested panel
        if (id == null || !id.equals(FragmentId.TRADE_CHART_ORDER_TICKET)) {
            // Hide the right menu result frame
            flChartRightMenuResultFrame.setVisibility(View.GONE);
            // Remove the right menu result frame
            if (orderTicketFragment != null) {
                fragmentTransaction.remove(orderTicketFragment);
                orderTicketFragment = null;
            }
        }

        // Right menu, unless a right menu panel is requested
        if (id == null || (!id.equals(FragmentId.CHART_RIGHT_MENU_FRAGMENT) && !id.equals(FragmentId.CHART_RIGHT_TA_MENU_FRAGMENT) && !id.equals(FragmentId.TRADE_CHART_ORDER_TICKET))) {
            // Only rightMenuFragment is removed; a TA menu in this frame stays attached and is
            // just hidden with the frame.
            flChartRightMenuFrame.setVisibility(View.GONE);
            flChartRightMenuResultFrame.setVisibility(View.GONE);
            if (rightMenuFragment != null) {
                fragmentTransaction.remove(rightMenuFragment);
                rightMenuFragment = null;
            }
        }



        // Every request except search closes the search panel; the search case then toggles it
        // itself.
        if (id == null || !id.equals(FragmentId.CHART_SEARCH_FRAGMENT)) {
            llChartSearch.setVisibility(View.GONE);
            if (searchFragment != null) {
                fragmentTransaction.remove(searchFragment);
                searchFragment = null;
            }
        }

        KeyboardUtil.hideKeyboard(this);

        fragmentTransaction.commit();
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.CHART_ACTIVITY;
    }

    @Override
    protected int[] getToolbarIds() {
        // The same array object is returned on each call.
        return CHART_IDS;
    }

    @Override
    public void onClick(View v) {
        // Tapping the search space toggles search, which also closes the other panels through
        // hideOverlays.
        if(v.equals(vChartSearchSpace)){
            switchFragment(FragmentId.CHART_SEARCH_FRAGMENT, null);
        } else if(v.equals(ivHorizontalChartExpand)) {
            Intent intent = new Intent();
            // Goes out as a local broadcast, so this activity's own receiver restores the
            // non-fullscreen layout.
            intent.setAction("CHART_FULLSCREEN");
            intent.putExtra("CHART_IS_FULLSCRENN", false);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if(v.equals(flChartHeaderFrame) || v.equals(flChartMainFrame) || v.equals(flChartHeaderFooterFrame)) {
            // Only visibility changes here. The fragments stay attached and the fields are
            // unchanged, so the next switchFragment call sees GONE and opens a fresh panel.
            flChartRightMenuFrame.setVisibility(View.GONE);
            llChartSearch.setVisibility(View.GONE);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only forwards to the superclass.
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Reads the instrument from ChartSettings, not from the fields, and sends nothing when the
     * name is empty. The broadcast also reaches this activity's receiver, which switches
     * subscriptions and the translog.
     */
    private void sendChartRequest(ChartPeriod primaryPeriod, ChartTickFrequency secondaryPeriod) {
        if (!EmptyChecks.isEmpty(ChartSettings.getInstance().getName())) {

            // Starts as true for STREAMING or BMP feed types of the main series.
            boolean isRealTime = QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(ChartSettings.getInstance().getMainSeries()))
                    || QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(ChartSettings.getInstance().getMainSeries()));

            // For a code SymbolValidator accepts, HKEX, SH_A and SZ_A switch to a permission
            // check; an accepted HKEX code without MT_HSI_RT is sent as not realtime even on a
            // streaming feed. Other markets keep the feed-type result.
            if (SymbolValidator.isValidCode(ChartSettings.getInstance().getName(), ChartSettings.getInstance().getMainSeries())) {
                switch (ChartSettings.getInstance().getMainSeries()) {
                    case HKEX:
                        isRealTime = Session.getInstance().getPermissions().contains("MT_HSI_RT");
                        break;
                    case SH_A:
                        isRealTime = Session.getInstance().getPermissions().contains("MT_WI_SSEC");
                        break;
                    case SZ_A:
                        isRealTime = Session.getInstance().getPermissions().contains("MT_WI_SZSEC");
                        break;
                    default:
                        break;
                }
            }

            Intent intent = new Intent();
            intent.setAction("REQUEST_NEW_PRICE_CHART");
            intent.putExtra("INSTRUMENT_SYMBOL", ChartSettings.getInstance().getName());
            // Sent as a market code string and turned back into a Market by the receiver.
            intent.putExtra("MARKET", ChartSettings.getInstance().getMainSeries().getMarketCode());
            intent.putExtra("CHART_TICK_FREQUENCY", secondaryPeriod);
            intent.putExtra("CHART_DURATION", primaryPeriod);
            intent.putExtra("IS_REAL_TIME", isRealTime);

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    private void showTranslog(boolean show) {
        // Showing always makes a new fragment that replaces any log in the frame; hiding removes
        // the stored one and sets the field to null.
        if (show) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            translogFragment = new ChartTranslogFragment();
            translogFragment.setArguments(buildArguments());
            fragmentTransaction.replace(flChartTranslogFrame.getId(), translogFragment, translogFragment.getClass().getName());
            fragmentTransaction.commit();
            flChartTranslogFrame.setVisibility(View.VISIBLE);
        } else {
            if (translogFragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(translogFragment);
                fragmentTransaction.commit();
                translogFragment = null;
            }
            flChartTranslogFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Any exception from the validator, such as one from a null symbol, counts as invalid, which
     * makes the receiver's translog condition true for that part.
     */
    private boolean isValidInstrument() {

        try {
            return SymbolValidator.isValidCode(instrumentSymbol, market);
        } catch (Exception e) {

            return false;
        }

    }


    @Override
    public void onMessage(final QuotePacket quotePacket){
        // Work is posted to handler, so the quote fields and fragments are touched there rather
        // than on the caller's thread.
        handler.post( new Runnable() {
            @Override
            public void run() {
                try {
                    // Only packets whose getCode() equals the numeric symbol are kept. A
                    // non-numeric symbol throws and is caught below.
                    if(quotePacket!=null && !EmptyChecks.isEmpty(instrumentSymbol) && quotePacket.getCode() == Integer.valueOf(instrumentSymbol).intValue()){

                        // isBid() true stores the packet as bid, false as ask.
                        if (quotePacket.isBid()) {
                            bidQuote = quotePacket;
                        } else {
                            askQuote = quotePacket;
                        }
                        if(orderTicketFragment != null && orderTicketFragment.isVisible()) {
                            // Both sides are passed together with the current depthLevel, even
                            // while one side is still null.
                            orderTicketFragment.setBidAskParams(depthLevel, bidQuote, askQuote);
                        }
                        if(translogFragment != null && translogFragment.isVisible()) {
                            translogFragment.setBidAskQueue(depthLevel, bidQuote, askQuote);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onMessage(final InstrumentSnapshot instSnapshot) {
        // Posted to handler like the quote packets. A snapshot without an entry for the current
        // symbol changes nothing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // getTickRecords() is a map keyed by the Integer symbol. getKind() of the
                    // matching entry becomes depthLevel.
                    if (instSnapshot.getTickRecords() != null && instSnapshot.getTickRecords().get(Integer.valueOf(instrumentSymbol)) != null) {
                        // The new depth is pushed at once with the stored bid and ask to whichever
                        // panels are visible.
                        depthLevel = ((SeriesBase) instSnapshot.getTickRecords().get(Integer.valueOf(instrumentSymbol))).getKind();
                        if(orderTicketFragment != null && orderTicketFragment.isVisible()) {
                            orderTicketFragment.setBidAskParams(depthLevel, bidQuote, askQuote);
                        }
                        if(translogFragment != null && translogFragment.isVisible()) {
                            translogFragment.setBidAskQueue(depthLevel, bidQuote, askQuote);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onMessage(final AmountUpdate amountUpdate) {
        // Posted to handler as well. Only the transaction log receives the update, and only while
        // it is visible.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Keeps only updates whose getCode() equals the numeric symbol. Exceptions
                    // are dropped without output.
                    if(amountUpdate!=null && !EmptyChecks.isEmpty(instrumentSymbol) && amountUpdate.getCode() == Integer.valueOf(instrumentSymbol).intValue()){
                        // Stored before the visibility check, so the latest matching update is
                        // kept even while the log is hidden.
                        latestQuote = amountUpdate;
                        if(translogFragment != null && translogFragment.isVisible()) {
                            translogFragment.setQuote(amountUpdate);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch restarts the heartbeat first, including touches the chart takes for itself.
        startHeartbeat();

        // While the main chart takes touches, true is returned and the event never reaches the
        // view hierarchy.
        if (mainChartFragment != null && mainChartFragment.consumesTouch()) {
            return mainChartFragment.consumesTouch();
        }

        try {
            // Any exception from normal dispatch is swallowed, and the event is reported as
            // handled.
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return true;
        }
    }

}
