package com.evvevik.nativechart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvevik.session5.Session;
import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.chart.period.ChartPeriod;
import com.evvevik.chart.period.ChartTickFrequency;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.ByteIdPool;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.display.ThemeManager;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.util.KeyboardUtil;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.nativechart.R;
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
import com.evvevik.stream.error.ConnectionNotExistException;
import com.evvevik.stream.listener.LogoutNoticeListener;
import com.evvevik.stream.listener.PositionListener;
import com.evvevik.stream.listener.BalanceListener;
import com.evvevik.cache2.ListenerHub;
import com.evvevik.cache2.CommandSender;
import com.evvevik.feed.message.QuotePacket;
import com.evvevik.feed.message.InstrumentSnapshot;
import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.chart.model2.SeriesBase;
import com.scichart.extensions.builders.SciChartBuilder;

import java.util.ArrayList;

/**
 * Serves as the click listener for the views bound below and as the listener for the three push
 * interfaces registered in onStartListening; the onMessage overloads further down receive those
 * pushes.
 */
@Deprecated
public class HorizontalChartActivity extends BaseActivity implements View.OnClickListener, LogoutNoticeListener, PositionListener, BalanceListener {

	/**
	 * Handed out as-is by getToolbarIds: the theme attributes of the chart screen, the same array
	 * as HorizontalNewChartActivity's.
	 */
	private static final int[] chartViewIds = HorizontalNewChartActivity.CHART_IDS;

	/**
	 * All the views bound below are filled by ButterKnife.bind in onCreate, so nothing may touch
	 * them before that call.
	 */
	@BindView(R.id.ll_chart_right_menu_result)
	LinearLayout llChartRightMenuResult;
	@BindView(R.id.fl_chart_right_menu_frame)
	FrameLayout flChartRightMenuFrame;
	@BindView(R.id.fl_chart_main_frame)
	FrameLayout flChartMainFrame;
	@BindView(R.id.rl_chart_main_frame)
	RelativeLayout rlChartMainFrame;
	@BindView(R.id.fl_chart_header_frame)
	FrameLayout flChartHeaderFrame;
	@BindView(R.id.fl_chart_translog_frame)
	FrameLayout flChartTranslogFrame;
	@BindView(R.id.fl_chart_header_footer_frame)
	FrameLayout flChartHeaderFooterFrame;
	@BindView(R.id.fl_chart_search_frame)
	FrameLayout flChartSearchFrame;
	@BindView(R.id.fl_chart_right_menu_result_frame)
	FrameLayout flChartRightMenuResultFrame;
	@BindView(R.id.fl_chart_disclaimer_frame)
	FrameLayout flChartDisclaimerFrame;
	@BindView(R.id.ll_chart_search)
	LinearLayout llChartSearch;
	@BindView(R.id.iv_horizontal_chart_expand)
	ImageView ivHorizontalChartExpand;
	@BindView(R.id.v_chart_search_space)
	View vChartSearchSpace;

	/**
	 * Built in onCreate and only attached through the onStartListening and onStopListening
	 * hooks.
	 */
	private BroadcastReceiver chartReceiver;
	private IntentFilter receiverFilter;

	private boolean pendingRefresh;
	private ChartTranslogFragment translogFragment;
	private ChartOrderTicketFragment orderTicketFragment;
	private ChartRightTAMenuFragment rightTaMenuFragment;
	private ChartRightMenuFragment rightMenuFragment;
	private ChartSearchFragment searchFragment;
	private MainChartFragment mainChartFragment;
	private RelativeLayout chartRootLayout;

	private Market market;
	private String symbol;
	private byte sessionId = -1;
	private QuotePacket askTick;
	private QuotePacket bidTick;
	private byte symbolType;
	private AmountUpdate marketDepth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_horizontal_chart);

		initChartState();

		SciChartBuilder.init(this);

		ButterKnife.bind(this);

		// Makes the order ticket result frame at least a third of the screen width, e.g. a 500 px
		// width on a 1920 px display becomes 640. A MATCH_PARENT or WRAP_CONTENT width is negative
		// and is therefore replaced too.
		if (flChartRightMenuResultFrame.getLayoutParams().width < getResources().getDisplayMetrics().widthPixels / 3) {
			flChartRightMenuResultFrame.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 3;
		}

		chartRootLayout = (RelativeLayout) findViewById(R.id.rl_chart_root);
		// Posted so it runs after the root view is laid out, when getLocationOnScreen gives real
		// screen coordinates; x goes to setSelectedItem and y to setSelectedPage as they stand.
		chartRootLayout.post(new Runnable() {
			public void run() {
				int[] location = new int[2];

				chartRootLayout.getLocationOnScreen(location);

				MenuConfig.getInstance().setSelectedItem(location[0]);
				MenuConfig.getInstance().setSelectedPage(location[1]);
			}
		});

		ivHorizontalChartExpand.setOnClickListener(this);

		// Must follow both initChartState and ButterKnife.bind, because it reads the market and
		// symbol fields and the bound frames.
		setupFragments();

		// -1 means no session byte is held; every subscribe and unsubscribe call passes this byte,
		// and onDestroy hands it back to the pool.
		if (sessionId == -1) {
			sessionId = ByteIdPool.getInstance().acquire();
		}

		vChartSearchSpace.setOnClickListener(this);

		// These four actions are the only ones the receiver below is written for; it is registered
		// with this filter in onStartListening.
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("REQUEST_NEW_PRICE_CHART");
		receiverFilter.addAction("CHART_DISPLAY_TRANSLOG");
		receiverFilter.addAction("CHART_FULLSCREEN");
		receiverFilter.addAction("RECONNECT_SUCCESS");

		chartReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// RECONNECT_SUCCESS is matched ignoring case, and the other actions exactly; after
				// a reconnect the current symbol's streams are requested again.
				if (intent.getAction().equalsIgnoreCase("RECONNECT_SUCCESS")) {
					if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
						subscribeQuotes();
					}
				} else if (intent.getAction().equals("REQUEST_NEW_PRICE_CHART")) {
					// The old symbol is unsubscribed before market and symbol are overwritten,
					// because unsubscribeQuotes reads those fields to know what to stop.
					if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
						unsubscribeQuotes();
					}

					market = Market.fromMarketCode(intent.getStringExtra("MARKET"));
					symbol = intent.getStringExtra("INSTRUMENT_SYMBOL");
					// The cached ticks belong to the old symbol; clearing them stops the order
					// ticket and translog from pairing a stale bid or ask with the new instrument.
					bidTick = null;
					askTick = null;

					ChartTickFrequency tickFreq = (ChartTickFrequency) intent.getSerializableExtra("CHART_TICK_FREQUENCY");

					ChartPeriod duration = (ChartPeriod) intent.getSerializableExtra("CHART_DURATION");

					// The translog is shown only for one-minute ticks over one day on a streaming
					// market whose code isDelayedMarket rejects; e.g. DAILY over THREE_YEARS
					// removes it. If either extra is missing, the translog is left as it is.
					if (tickFreq != null && duration != null) {
						setTranslogVisible(!isDelayedMarket() && tickFreq.equals(ChartTickFrequency.ONE_MINUTE) && (duration.equals(ChartPeriod.ONE_DAY)) && AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING);
					}

					// Checked against the new market, so a switch to a non-streaming market stays
					// unsubscribed.
					if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
						subscribeQuotes();
					}
				} else if (intent.getAction().equals("CHART_DISPLAY_TRANSLOG")) {
					// No action needed
				} else if (intent.getAction().equals("CHART_FULLSCREEN")) {
					// Fullscreen closes every panel (null keeps none), gives the header weight 0
					// and the chart weight 100, and shows the expand icon for the way back; the
					// else branch restores weights 13 and 71 and hides the icon. setLayoutParams
					// is called so the new weights are laid out.
					if (intent.getBooleanExtra("CHART_IS_FULLSCRENN", false)) {
						closePanelsExcept(null);
						LinearLayout.LayoutParams flChartHeaderFrameParam = (LinearLayout.LayoutParams) flChartHeaderFrame.getLayoutParams();
						flChartHeaderFrameParam.weight = 0;
						flChartHeaderFrame.setLayoutParams(flChartHeaderFrameParam);
						LinearLayout.LayoutParams rlChartMainFrameParam = (LinearLayout.LayoutParams) rlChartMainFrame.getLayoutParams();
						rlChartMainFrameParam.weight = 100;
						rlChartMainFrame.setLayoutParams(rlChartMainFrameParam);
						ivHorizontalChartExpand.setVisibility(View.VISIBLE);
					} else {
						LinearLayout.LayoutParams flChartHeaderFrameParam = (LinearLayout.LayoutParams) flChartHeaderFrame.getLayoutParams();
						flChartHeaderFrameParam.weight = 13;
						flChartHeaderFrame.setLayoutParams(flChartHeaderFrameParam);
						LinearLayout.LayoutParams rlChartMainFrameParam = (LinearLayout.LayoutParams) rlChartMainFrame.getLayoutParams();
						rlChartMainFrameParam.weight = 71;
						rlChartMainFrame.setLayoutParams(rlChartMainFrameParam);
						ivHorizontalChartExpand.setVisibility(View.GONE);
					}
				}
			}
		};

		// A tap on the result area is handled in onClick by hiding the right menu frame and the
		// result area.
		llChartRightMenuResult.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (pendingRefresh) {
			handler.postDelayed(new Runnable() {
				public void run() {
					requestPriceChart((ChartPeriod) ChartSettings.getInstance().getDuration(), (ChartTickFrequency) ChartSettings.getInstance().getTickFrequency());
				}
			}, 200);

			pendingRefresh = false;
		}

		// Together with onPause, this keeps the session subscribed only while the screen is in the
		// foreground.
		if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
			subscribeQuotes();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Streams are requested again in onResume.
		unsubscribeQuotes();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Returns the byte acquired in onCreate so another screen can reuse it.
		ByteIdPool.getInstance().release(sessionId);

		// Pairs with the SciChartBuilder.init call in onCreate.
		SciChartBuilder.dispose();
	}

	/**
	 * Fills ChartSettings before any fragment exists, because setupFragments and the fragments
	 * read it; it also sets the symbol and market fields used for subscriptions.
	 */
	private void initChartState() {
		try {
			// Trading is switched off only when the current theme reports realtime; if the theme
			// lookup throws AppException, trading stays on.
			if (ThemeManager.getInstance().getTheme(AppSettings.getInstance().getTheme()).isRealtime()) {
				ChartSettings.getInstance().setTradeEnabled(false);
			} else {
				ChartSettings.getInstance().setTradeEnabled(true);
			}
		} catch (AppException ae) {
			ChartSettings.getInstance().setTradeEnabled(true);
		}

		ChartSettings.getInstance().setLandscapeMode(true);

		// When no argument bundle exists, or its stock number is empty, the default symbol and
		// market from resources are used and any CHART_MARKET in the bundle is ignored.
		if (getIntent().getBundleExtra("ACTIVITY_ARGUMENT") != null) {
			Bundle b = getIntent().getBundleExtra("ACTIVITY_ARGUMENT");

			// Use the stock number and market passed in, else the defaults
			if (!EmptyChecks.isEmpty(b.getString("CHART_STOCK_NUM"))) {
				ChartSettings.getInstance().setSymbol(b.getString("CHART_STOCK_NUM"));
				ChartSettings.getInstance().setMarket((Market) b.getSerializable("CHART_MARKET"));

				// Both keys are removed from the bundle once they are stored in ChartSettings.
				b.remove("CHART_STOCK_NUM");
				b.remove("CHART_MARKET");
			} else {
				ChartSettings.getInstance().setSymbol(getString(R.string.chart_default_symbol));
				ChartSettings.getInstance().setMarket(Market.fromMarketCode(getString(R.string.chart_default_market)));
			}
		} else {
			ChartSettings.getInstance().setSymbol(getString(R.string.chart_default_symbol));
			ChartSettings.getInstance().setMarket(Market.fromMarketCode(getString(R.string.chart_default_market)));
		}

		// From here on these fields and ChartSettings can differ: the broadcast receiver updates
		// only the fields, while requestPriceChart reads only ChartSettings.
		symbol = ChartSettings.getInstance().getSymbol();
		market = ChartSettings.getInstance().getMarket();

		// Set to default if null
		if (ChartSettings.getInstance().getTickFrequency() == null) {
			ChartSettings.getInstance().setTickFrequency(ChartTickFrequency.DAILY);
		}

		if (ChartSettings.getInstance().getDuration() == null) {
			ChartSettings.getInstance().setDuration(ChartPeriod.THREE_YEARS);
		}

		ChartSettings.getInstance().setPanelClosable(true);

		// Clear the indicator settings
		ChartSettings.getInstance().getIndicatorParams().clear();

		// Set the markets which have charts
		String[] markets = getResources().getStringArray(R.array.chart_markets);
		// Each code in the chart_markets array becomes a Market; the list decides which streaming
		// markets count as realtime below.
		ArrayList<Market> marketList = new ArrayList<>();

		for (String m : markets) {
			marketList.add(Market.fromMarketCode(m));
		}

		ChartSettings.getInstance().setChartMarkets(marketList);

		// Set if realtime market
		if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market))) {
			if (marketList.contains(market)) {
				ChartSettings.getInstance().setDelayedMode(false);
				ChartSettings.getInstance().setRealTimeMode(true);
			} else {
				ChartSettings.getInstance().setDelayedMode(true);
				ChartSettings.getInstance().setRealTimeMode(false);
			}
		} else {
			ChartSettings.getInstance().setDelayedMode(false);
			ChartSettings.getInstance().setRealTimeMode(false);
		}

		// A color of 0 counts as unset, so only then is the resource color applied.
		if (ChartSettings.getInstance().getRiseColor() == 0) {
			ChartSettings.getInstance().setRiseColor(getResources().getInteger(R.integer.chart_rise_color));
		}

		if (ChartSettings.getInstance().getFallColor() == 0) {
			ChartSettings.getInstance().setFallColor(getResources().getInteger(R.integer.chart_fall_color));
		}

		setupIndicators();
	}

	private void setupFragments() {
		// This one bundle is set on the header, footer menu and disclaimer fragments; the translog
		// gets its own buildArgumentBundle call.
		Bundle args = buildArgumentBundle();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		ChartHeaderFragment chartFragment = new ChartHeaderFragment();
		chartFragment.setArguments(args);
		ft.replace(flChartHeaderFrame.getId(), chartFragment, ChartHeaderFragment.class.getName());

		// Kept in a field so dispatchTouchEvent can ask it whether it is intercepting touches.
		mainChartFragment = new MainChartFragment();
		ft.replace(flChartMainFrame.getId(), mainChartFragment, MainChartFragment.class.getName());

		// The translog frame exists only for streaming markets; otherwise it starts hidden until
		// setTranslogVisible(true) is called.
		if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
			// Held in the translogFragment field, so the push handlers update it and
			// setTranslogVisible can remove it.
			translogFragment = new ChartTranslogFragment();
			translogFragment.setArguments(buildArgumentBundle());
			ft.replace(flChartTranslogFrame.getId(), translogFragment, ChartTranslogFragment.class.getName());
			flChartTranslogFrame.setVisibility(View.VISIBLE);
		} else {
			flChartTranslogFrame.setVisibility(View.GONE);
		}

		ChartFooterMenuFragment chartFooterMenuFragment = new ChartFooterMenuFragment();
		chartFooterMenuFragment.setArguments(args);
		ft.replace(flChartHeaderFooterFrame.getId(), chartFooterMenuFragment, ChartFooterMenuFragment.class.getName());

		// Both this replace and the TA menu replace below use flChartRightMenuFrame in one
		// transaction, so the TA menu ends up in the frame. Only the TA menu is kept in a field,
		// which leaves rightMenuFragment null at start.
		ChartRightMenuFragment chartRightMenuFragment = new ChartRightMenuFragment();
		ft.replace(flChartRightMenuFrame.getId(), chartRightMenuFragment, ChartRightMenuFragment.class.getName());

		ChartDisclaimerFragment chartDisclaimerFragment = new ChartDisclaimerFragment();
		chartDisclaimerFragment.setArguments(args);
		ft.replace(flChartDisclaimerFrame.getId(), chartDisclaimerFragment, ChartDisclaimerFragment.class.getName());

		// Starting visible means the first right menu or TA menu toggle in switchFragment closes
		// the frame rather than opening it.
		flChartRightMenuFrame.setVisibility(View.VISIBLE);

		rightTaMenuFragment = new ChartRightTAMenuFragment();
		ft.replace(flChartRightMenuFrame.getId(), rightTaMenuFragment, ChartRightTAMenuFragment.class.getName());

		ft.commit();

		// Taps on these three frames hide all panels through onClick.
		flChartHeaderFrame.setOnClickListener(this);
		flChartMainFrame.setOnClickListener(this);
		flChartHeaderFooterFrame.setOnClickListener(this);
	}

	/**
	 * Starts from the launch argument bundle, or an empty one if none was passed, and writes the
	 * current market and symbol fields under the keys the fragments read.
	 */
	private Bundle buildArgumentBundle() {
		Bundle args = getIntent().getBundleExtra("ACTIVITY_ARGUMENT");
		if (args == null) {
			args = new Bundle();
		}
		args.putSerializable("DETAILSQUOTE_MAKRET", market);
		args.putString("DETAILSQUOTE_NUM", symbol);

		return args;
	}

	/**
	 * Callers check for a streaming market first. The symbol must parse as an integer: a
	 * non-numeric symbol ends the call silently, and a missing connection is only logged. If one
	 * call throws, the calls after it are skipped.
	 */
	private void subscribeQuotes() {
		if (!EmptyChecks.isEmpty(symbol)) {
			try {
				CommandSender.getInstance().subscribeQuote((byte) 2, sessionId, Integer.valueOf(symbol), true, false, false, false, false);
				CommandSender.getInstance().subscribeBidAskQueue((byte) 2, sessionId, true, (byte) 10, Integer.valueOf(symbol));
				CommandSender.getInstance().subscribeBidAskQueue((byte) 2, sessionId, false, (byte) 10, Integer.valueOf(symbol));

				CommandSender.getInstance().sendIntCommandE((byte) 2, sessionId, Integer.valueOf(symbol));
			} catch (ConnectionNotExistException e) {
				e.printStackTrace();
			} catch (NumberFormatException e1) {
			}
		}
	}

	private void unsubscribeQuotes() {
		// Unlike subscribeQuotes, this checks the streaming state itself, which lets onPause call
		// it unconditionally.
		if (!EmptyChecks.isEmpty(symbol) && AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING) {
			try {
				CommandSender.getInstance().unsubscribeBidAskQueue((byte) 2, sessionId, true, Integer.valueOf(symbol));
				CommandSender.getInstance().unsubscribeBidAskQueue((byte) 2, sessionId, false, Integer.valueOf(symbol));

				CommandSender.getInstance().sendIntCommandF((byte) 2, sessionId, Integer.valueOf(symbol));
			} catch (ConnectionNotExistException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
			}
		}
	}

	private void setupIndicators() {
		// When no saved settings load, the defaults are SMA with periods 10, 20 and 50 and RSI
		// with 14. Both are selected and saved, so the next load succeeds.
		if (!ChartSettings.getInstance().loadIndicatorSettings(getApplicationContext())) {
			ChartSettings.getInstance().getIndicatorParams().put(IndicatorType.SMA, new float[] { 10, 20, 50 });
			ChartSettings.getInstance().getIndicatorParams().put(IndicatorType.RSI, new float[] { 14 });

			ChartSettings.getInstance().getSelectedIndicators().add(IndicatorType.SMA);
			ChartSettings.getInstance().getSelectedIndicators().add(IndicatorType.RSI);
			ChartSettings.getInstance().saveIndicatorSettings(this);
		}
	}

	@Override
	protected void onStartListening() {
		// Each registration here is undone by the matching call in onStopListening; a receiver
		// that is never unregistered would keep the activity alive.
		LocalBroadcastManager.getInstance(this).registerReceiver(chartReceiver, receiverFilter);
		ListenerHub.getInstance().addListener((LogoutNoticeListener) this);
		ListenerHub.getInstance().addListener((PositionListener) this);
		ListenerHub.getInstance().addListener((BalanceListener) this);
	}

	@Override
	protected void onStopListening() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(chartReceiver);
		ListenerHub.getInstance().removeListener((LogoutNoticeListener) this);
		ListenerHub.getInstance().removeListener((PositionListener) this);
		ListenerHub.getInstance().removeListener((BalanceListener) this);
	}

	@Override
	protected void switchFragment(final FragmentId actionType, Bundle args) {
		switch (actionType) {
		case CHART_SEARCH_FRAGMENT:
			// Closes the order ticket and right menu but leaves search open, so the visibility
			// check below can toggle it.
			closePanelsExcept(actionType);

			// Search is open, so it is closed: the fragment is removed, its field cleared and the
			// keyboard hidden.
			if (llChartSearch.getVisibility() == View.VISIBLE) {
				llChartSearch.setVisibility(View.GONE);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				if (searchFragment != null) {
					ft.remove(searchFragment);
					searchFragment = null;
				}
				ft.commit();
				KeyboardUtil.hideKeyboard(this);
			} else {
				llChartSearch.setVisibility(View.VISIBLE);
				// A new search fragment gets the current market and symbol each time search opens.
				searchFragment = new ChartSearchFragment();

				Bundle argument = buildArgumentBundle();
				searchFragment.setArguments(argument);

				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(flChartSearchFrame.getId(), searchFragment, ChartSearchFragment.class.getName());
				ft.commit();
			}
			break;
		case CHART_RIGHT_MENU_FRAGMENT:
			// The toggle depends on the shared frame's visibility, not on which menu is in it. If
			// the frame is visible for either menu, this hides it and removes the right menu and
			// order ticket fragments; the TA menu fragment stays attached but hidden.
			if (flChartRightMenuFrame.getVisibility() == View.VISIBLE) {
				flChartRightMenuFrame.setVisibility(View.GONE);
				llChartRightMenuResult.setVisibility(View.GONE);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

				if (rightMenuFragment != null) {
					ft.remove(rightMenuFragment);
					rightMenuFragment = null;
				}

				if (orderTicketFragment != null) {
					ft.remove(orderTicketFragment);
					orderTicketFragment = null;
				}

				ft.commit();
			} else {
				flChartRightMenuFrame.setVisibility(View.VISIBLE);

				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				rightMenuFragment = new ChartRightMenuFragment();
				ft.replace(flChartRightMenuFrame.getId(), rightMenuFragment, ChartRightMenuFragment.class.getName());
				ft.commit();
			}
			break;
		case CHART_RIGHT_TA_MENU_FRAGMENT:
			// Same toggle as the right menu case, except that the TA menu fragment is the one
			// removed or recreated.
			if (flChartRightMenuFrame.getVisibility() == View.VISIBLE) {
				flChartRightMenuFrame.setVisibility(View.GONE);
				llChartRightMenuResult.setVisibility(View.GONE);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

				if (rightTaMenuFragment != null) {
					ft.remove(rightTaMenuFragment);
					rightTaMenuFragment = null;
				}

				if (orderTicketFragment != null) {
					ft.remove(orderTicketFragment);
					orderTicketFragment = null;
				}

				ft.commit();
			} else {
				flChartRightMenuFrame.setVisibility(View.VISIBLE);

				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				rightTaMenuFragment = new ChartRightTAMenuFragment();
				ft.replace(flChartRightMenuFrame.getId(), rightTaMenuFragment, ChartRightTAMenuFragment.class.getName());
				ft.commit();
			}
			break;
		case TRADE_CHART_ORDER_TICKET:
			// The visibility of the result area is the toggle key; the ticket goes into the result
			// frame and gets the current market and symbol.
			if (llChartRightMenuResult.getVisibility() == View.VISIBLE) {
				llChartRightMenuResult.setVisibility(View.GONE);
				if (orderTicketFragment != null) {
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.remove(orderTicketFragment);
					ft.commit();
					orderTicketFragment = null;
				}
			} else {
				llChartRightMenuResult.setVisibility(View.VISIBLE);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				Bundle argument = buildArgumentBundle();

				orderTicketFragment = new ChartOrderTicketFragment();
				orderTicketFragment.setArguments(argument);
				ft.replace(flChartRightMenuResultFrame.getId(), orderTicketFragment, ChartOrderTicketFragment.class.getName());
				ft.commit();
			}
		default:
			break;
		}
	}

	/**
	 * A null argument closes every panel. The order ticket is kept only for
	 * TRADE_CHART_ORDER_TICKET, the right menu frame only for the right menu, TA menu and order
	 * ticket, and search only for search. Hiding the frame does not remove the TA menu fragment.
	 * All removals share one transaction, and the keyboard is always hidden.
	 */
	private void closePanelsExcept(FragmentId actionType) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		if (actionType == null || !actionType.equals(FragmentId.TRADE_CHART_ORDER_TICKET)) {
			llChartRightMenuResult.setVisibility(View.GONE);

			if (orderTicketFragment != null) {
				ft.remove(orderTicketFragment);
				orderTicketFragment = null;
			}
		}

		if (actionType == null || (!actionType.equals(FragmentId.CHART_RIGHT_MENU_FRAGMENT) && !actionType.equals(FragmentId.CHART_RIGHT_TA_MENU_FRAGMENT) && !actionType.equals(FragmentId.TRADE_CHART_ORDER_TICKET))) {
			flChartRightMenuFrame.setVisibility(View.GONE);
			llChartRightMenuResult.setVisibility(View.GONE);

			if (rightMenuFragment != null) {
				ft.remove(rightMenuFragment);
				rightMenuFragment = null;
			}
		}

		if (actionType == null || !actionType.equals(FragmentId.CHART_SEARCH_FRAGMENT)) {
			llChartSearch.setVisibility(View.GONE);

			if (searchFragment != null) {
				ft.remove(searchFragment);
				searchFragment = null;
			}
		}

		KeyboardUtil.hideKeyboard(this);

		ft.commit();
	}

	@Override
	public ScreenName getScreenName() {
		return ScreenName.CHART_ACTIVITY;
	}

	@Override
	protected int[] getToolbarIds() {
		return chartViewIds;
	}

	@Override
	public void onClick(View v) {
		// The expand icon broadcasts a fullscreen=false change, which this activity's own receiver
		// handles by restoring the normal weights. Frame taps only hide views, so their fragments
		// stay attached.
		if (v.equals(vChartSearchSpace)) {
			switchFragment(FragmentId.CHART_SEARCH_FRAGMENT, null);
		} else if (v.equals(ivHorizontalChartExpand)) {
			Intent changeIntent = new Intent();
			changeIntent.setAction("CHART_FULLSCREEN");
			changeIntent.putExtra("CHART_IS_FULLSCRENN", false);
			LocalBroadcastManager.getInstance(this).sendBroadcast(changeIntent);
		} else if (v.equals(flChartHeaderFrame) || v.equals(flChartMainFrame) || v.equals(flChartHeaderFooterFrame)) {
			flChartRightMenuFrame.setVisibility(View.GONE);
			llChartRightMenuResult.setVisibility(View.GONE);
			llChartSearch.setVisibility(View.GONE);
		} else if (v.equals(llChartRightMenuResult)) {
			// Tapping the result area closes the right menu
			flChartRightMenuFrame.setVisibility(View.GONE);
			llChartRightMenuResult.setVisibility(View.GONE);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Reads symbol and market from ChartSettings, not from the fields. A STREAMING or BMP feed
	 * counts as realtime, but for codes that SymbolValidator accepts on HKEX, SH_A or SZ_A, the
	 * session permission decides instead. For example, a streaming HKEX code with no MT_HSI_RT
	 * permission is sent as not realtime.
	 */
	private void requestPriceChart(ChartPeriod duration, ChartTickFrequency period) {
		if (!EmptyChecks.isEmpty(ChartSettings.getInstance().getSymbol())) {
			boolean isRealTimeMarket = QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(ChartSettings.getInstance().getMarket())) || QuoteFeedType.BMP.equals(AppState.getInstance().getPendingRequests().get(ChartSettings.getInstance().getMarket()));

			// Index charts are real time only with the matching entitlement
			if (SymbolValidator.isValidCode(ChartSettings.getInstance().getSymbol(), ChartSettings.getInstance().getMarket()) == true) {
				switch (ChartSettings.getInstance().getMarket()) {
				case HKEX:
					isRealTimeMarket = Session.getInstance().getPermissions().contains("MT_HSI_RT");
					break;
				case SH_A:
					isRealTimeMarket = Session.getInstance().getPermissions().contains("MT_WI_SSEC");
					break;
				case SZ_A:
					isRealTimeMarket = Session.getInstance().getPermissions().contains("MT_WI_SZSEC");
					break;
				}
			}

			Intent intent = new Intent();
			intent.setAction("REQUEST_NEW_PRICE_CHART");
			intent.putExtra("INSTRUMENT_SYMBOL", ChartSettings.getInstance().getSymbol());
			intent.putExtra("MARKET", ChartSettings.getInstance().getMarket().getMarketCode());
			intent.putExtra("CHART_TICK_FREQUENCY", period);
			intent.putExtra("CHART_DURATION", duration);
			intent.putExtra("IS_REAL_TIME", isRealTimeMarket);

			// This activity's receiver gets this broadcast too, and that is where the switch to
			// the new symbol and the resubscription happen.
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}

	/**
	 * Showing always builds a new translog fragment with the current arguments and replaces any
	 * existing one. Hiding removes the fragment only if it is held, and always hides the frame.
	 */
	private void setTranslogVisible(boolean isVisible) {
		if (isVisible) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			translogFragment = new ChartTranslogFragment();
			translogFragment.setArguments(buildArgumentBundle());

			ft.replace(flChartTranslogFrame.getId(), translogFragment, ChartTranslogFragment.class.getName());
			ft.commit();

			flChartTranslogFrame.setVisibility(View.VISIBLE);
		} else {
			if (translogFragment != null) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(translogFragment);
				ft.commit();

				translogFragment = null;
			}

			flChartTranslogFrame.setVisibility(View.GONE);
		}
	}

	private boolean isDelayedMarket() {
		try {
			// Returns whatever SymbolValidator reports for the current fields, and false if the
			// check throws.
			return SymbolValidator.isValidCode(symbol, market);
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	public void onMessage(final QuotePacket quote) {
		// Posted to the handler so the tick fields and fragments are touched only from the
		// handler's thread.
		handler.post(new Runnable() {
			public void run() {
				try {
					if (quote != null) {
						if (!EmptyChecks.isEmpty(symbol)) {
							// Only ticks for the current numeric symbol are kept; a non-numeric
							// symbol throws here, and the exception is caught and printed.
							if (quote.getCode() == Integer.valueOf(symbol)) {
								if (quote.isBid()) {
									bidTick = quote;
								} else {
									askTick = quote;
								}

								// Both cached sides are sent together, so a fragment gets the
								// newest bid and ask even when only one side changed; symbolType
								// stays 0 until a snapshot arrives.
								if (orderTicketFragment != null && orderTicketFragment.isVisible()) {
									orderTicketFragment.updateBidAskQueue(symbolType, bidTick, askTick);
								}

								if (translogFragment != null && translogFragment.isVisible()) {
									translogFragment.updateBidAskQueue(symbolType, bidTick, askTick);
								}
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onMessage(final InstrumentSnapshot snapshot) {
		handler.post(new Runnable() {
			public void run() {
				try {
					// Tick records are looked up by the symbol's integer code; symbolType comes
					// from the matching SeriesBase.
					if (snapshot.getTickRecords() != null) {
						if (snapshot.getTickRecords().get(Integer.valueOf(symbol)) != null) {
							symbolType = ((SeriesBase) snapshot.getTickRecords().get(Integer.valueOf(symbol))).getKind();

							// The cached ticks are pushed again so visible fragments redraw with
							// the new kind.
							if (orderTicketFragment != null && orderTicketFragment.isVisible()) {
								orderTicketFragment.updateBidAskQueue(symbolType, bidTick, askTick);
							}

							if (translogFragment != null && translogFragment.isVisible()) {
								translogFragment.updateBidAskQueue(symbolType, bidTick, askTick);
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onMessage(final AmountUpdate amount) {
		handler.post(new Runnable() {
			public void run() {
				try {
					if (amount != null) {
						if (!EmptyChecks.isEmpty(symbol)) {
							if (amount.getCode() == Integer.valueOf(symbol)) {
								// Only the translog receives these updates; any exception in this
								// runnable is dropped without logging.
								marketDepth = amount;

								if (translogFragment != null && translogFragment.isVisible()) {
									translogFragment.updateTransactionLog(amount);
								}
							}
						}
					}
				} catch (Exception ex) {
				}
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs on every touch, before any early return.
		startHeartbeat();

		// The chart fragment consumes the touch while it intercepts it
		if (mainChartFragment != null && mainChartFragment.isTouchIntercepted()) {
			return mainChartFragment.isTouchIntercepted();
		}

		try {
			// An exception from normal dispatch is swallowed, and the event is then reported as
			// consumed.
			return super.dispatchTouchEvent(ev);
		} catch (Exception ex) {
		}

		return true;
	}

}
