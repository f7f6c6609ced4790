/*
 * Shows a candlestick price chart with volume columns on a SciChart surface for the symbol held in
 * the shared ChartSettings. onCreateView builds the axes and gesture modifiers once and keeps them
 * in fields. History messages and chart responses rebuild or update the series, annotations and x
 * range on the handler. Quote and amount updates only refresh price bookkeeping. The shared state
 * is visibleRange, minVisibleValue and maxVisibleValue, hasNewTicks and tickCache. Together they
 * decide whether a refresh resets the view to the last 60 bars, follows a new bar, or keeps the
 * user's scroll position.
 */
package com.evvevik.nativechart.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvevik.chart.period.ChartTickFrequency;
import com.evvevik.chart.model.ChartData;
import com.evvevik.chart.model.SecurityInfo;
import com.evvevik.chart.response.ChartResponseReader;
import com.evvevik.chart.model2.ChartSnapshot;
import com.evvevik.chart.model2.SeriesData;
import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.HistoryMessage;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.display.ThemeManager;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.nativechart.axis.ColoredPriceLabelFormatter;
import com.evvevik.nativechart.axis.DateLabelFormatter;
import com.evvevik.nativechart.axis.PlainLabelFormatter;
import com.evvevik.nativechart.gesture.ScrollModifier;
import com.evvevik.nativechart.serieskey.SeriesKey;
import com.evvevik.nativechart.settings.ChartSettings;
import com.evvevik.nativechart.style.CandlestickPaletteProvider;
import com.evvevik.nativechart.style.MinDeltaCategoryTickProvider;
import com.evvevik.nativechart.style.MinDeltaNumericTickProvider;
import com.evvevik.quote.xml.QuoteUpdate;
import com.scichart.charting.ClipMode;
import com.scichart.charting.Direction2D;
import com.scichart.charting.model.dataSeries.IOhlcDataSeries;
import com.scichart.charting.model.dataSeries.IXyDataSeries;
import com.scichart.charting.model.dataSeries.OhlcDataSeries;
import com.scichart.charting.modifiers.AxisDragModifierBase;
import com.scichart.charting.modifiers.CursorModifier;
import com.scichart.charting.modifiers.IChartModifier;
import com.scichart.charting.modifiers.ModifierGroup;
import com.scichart.charting.numerics.labelProviders.NumericLabelProvider;
import com.scichart.charting.numerics.labelProviders.TradeChartAxisLabelProvider;
import com.scichart.charting.visuals.SciChartSurface;
import com.scichart.charting.visuals.annotations.AxisMarkerAnnotation;
import com.scichart.charting.visuals.annotations.HorizontalLineAnnotation;
import com.scichart.charting.visuals.annotations.IAnnotation;
import com.scichart.charting.visuals.axes.AutoRange;
import com.scichart.charting.visuals.axes.IAxis;
import com.scichart.charting.visuals.axes.IAxisCore;
import com.scichart.charting.visuals.axes.VisibleRangeChangeListener;
import com.scichart.charting.visuals.renderableSeries.IRenderableSeries;
import com.scichart.core.framework.UpdateSuspender;
import com.scichart.core.utility.ComparableUtil;
import com.scichart.data.model.DoubleRange;
import com.scichart.data.model.IRange;
import com.scichart.data.model.ISmartList;
import com.scichart.data.model.RangeClipMode;
import com.scichart.drawing.common.FontStyle;
import com.scichart.drawing.common.PenStyle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

/**
 * Receives data through the overridden onMessage, onResponse and onEvent callbacks, and opens the
 * full chart screen when the expand button is clicked.
 */
public class PriceChartFragment extends BaseChartFragment implements View.OnClickListener {

	/**
	 * Holds the last SecurityInfo passed to capture(). matches() tells a refresh of the same
	 * chart, which keeps or shifts the range, apart from a different chart, which resets the
	 * range.
	 */
	private SeriesKey								tickCache						= new SeriesKey();
	/**
	 * Built once in onCreateView and reused on every rebuild. clearChart empties the surface's
	 * axis lists, and the next rebuild adds these same instances back.
	 */
	private IAxis			xAxis							= null;
	private IAxis			yAxis							= null;
	private IAxis			volumeXAxis						= null;
	private IAxis			volumeYAxis						= null;

	/**
	 * Static, so it is shared by all instances. onCreateView overwrites it from the dimension
	 * resource before any label style uses it.
	 */
	private static int								tickFontSize					= 30;
	/**
	 * Static last price for the current symbol. Quote updates and amount previous-close values
	 * both write it, whichever arrives later.
	 */
	private static double lastPrice								= Double.NaN;
	
	IOhlcDataSeries<Date, Double>					ohlcSeries;
	IXyDataSeries<Date, Double>						volumeSeries;

	/**
	 * The series currently on the surface. It is passed to applyVisibleSpan whenever the x span
	 * changes, so it must be refilled on each rebuild.
	 */
	ArrayList<IRenderableSeries>					renderableSeriesList			= new ArrayList<IRenderableSeries>();
	private ImageView								expandButton					= null;
	/**
	 * The same DoubleRange object is given to both category x axes at construction. Responses
	 * write it with setMinMaxDouble before pushing a fresh range to xAxis.
	 */
	private DoubleRange								visibleRange					= new DoubleRange();
	/**
	 * Together with minVisibleValue, this mirrors the last accepted x range, in bar-index units.
	 * VisibleRangeListener restores these values while hasNewTicks is set.
	 */
	private double									maxVisibleValue					= 0;
	private double									minVisibleValue					= 0;
	private DateLabelFormatter timeLabelProvider;
	private ColoredPriceLabelFormatter				priceLabelProvider;
	private CandlestickPaletteProvider				candlePaletteProvider			= null;
	
	/**
	 * Keyed by quote symbol or amount code. It holds either a last price or a previous close,
	 * whichever update came in last.
	 */
	private HashMap<String, Double>					priceMap						= new HashMap<String, Double>();
	/**
	 * Set when a response matches the cached chart and cleared 200 ms after that response is
	 * handled. Only while it is true does the listener undo range changes.
	 */
	private boolean									hasNewTicks						= false;
	ChartData										currentTickData;
	private SciChartSurface	chartSurface;

	private IntentFilter							receiverFilter					= null;
	private BroadcastReceiver						priceChartReceiver				= null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View returnView = inflater.inflate(R.layout.fragment_price_chart, container, false);
		
		try {
			// A realtime theme hides the chart setting. If the theme lookup throws AppException,
			// the setting falls back to visible.
			if (ThemeManager.getInstance().getTheme(AppSettings.getInstance().getTheme()).isRealtime()) {
				ChartSettings.getInstance().setVisible(false);
			}
			else {
				ChartSettings.getInstance().setVisible(true);
			}
		} catch (AppException e) {
			ChartSettings.getInstance().setVisible(true);
		}
		
		// getDimension returns pixels as a float, and the cast truncates it, so 30.7 becomes 30.
		tickFontSize = (int)getResources().getDimension(R.dimen.chart_label_font_size);

		chartSurface = ((SciChartSurface)returnView.findViewById(R.id.chart_surface));
		
		// Crosshair only, with no tooltip and no offset from the touch point.
		CursorModifier cursorModifier = new CursorModifier();
		cursorModifier.setShowTooltip(false);
		cursorModifier.setOffset(0);
		
		// Horizontal scrolling clipped at the data extents. It is added to the modifier group at
		// index 1 below, not directly to the surface.
		ScrollModifier scrollModifier = new ScrollModifier();
		scrollModifier.setClipMode(ClipMode.ClipAtExtents);
		scrollModifier.setDirection(Direction2D.XDirection);
		scrollModifier.setZoomExtentsY(false);
		scrollModifier.setReceiveHandledEvents(true);

		chartSurface.getChartModifiers().add(cursorModifier);

		timeLabelProvider = new DateLabelFormatter();
		// Category axis: x values are bar indices, not times. Every range number set later counts
		// bars, with the labels mapped back to dates by the label provider.
		xAxis = stockNumber.newCategoryDateAxis().withAxisId("X_AXIS_ID_CLOSE")
				.withVisibleRange(visibleRange)
				.withAutoRangeMode(AutoRange.Once)
				.withLabelProvider(new TradeChartAxisLabelProvider(timeLabelProvider)).build();
		// MinMax limits panning and zooming to the data extents.
		xAxis.setVisibleRangeLimitMode(RangeClipMode.MinMax);
		xAxis.setTickLabelStyle(new FontStyle(tickFontSize, Color.WHITE));
		xAxis.setVisibleRangeChangeListener(new VisibleRangeListener());
		// At least one bar stays visible when zooming in, and the major tick step starts at one
		// bar.
		xAxis.setMinimalZoomConstrain(1.0);
		xAxis.setMajorDelta(new Double(1.0));
		xAxis.setTickProvider(new MinDeltaCategoryTickProvider());

		// Starts disabled. Its reference price is set later from the last close on the first
		// response, or from the current symbol's previous close in amount updates.
		priceLabelProvider = new ColoredPriceLabelFormatter(getParentActivity());
		priceLabelProvider.setEnabled(false);
		
		// Re-ranges on every redraw to the visible prices. GrowBy adds 10 % of the span below and
		// above, so a range of 10 to 20 shows as 9 to 21.
		yAxis = stockNumber.newNumericAxis().withAxisId("Y_AXIS_ID_CLOSE")
				.withAutoRangeMode(AutoRange.Always)
		        .withGrowBy(new DoubleRange(Double.valueOf(0.1), Double.valueOf(0.1)))
				.withLabelProvider(new NumericLabelProvider(priceLabelProvider)).build();
		yAxis.setTickLabelStyle(new FontStyle(tickFontSize, Color.WHITE));
		yAxis.setMinimalZoomConstrain(new Double(0.0001));
		yAxis.setMajorDelta(new Double(0.001));
		yAxis.setTickProvider(new MinDeltaNumericTickProvider());
		
		// Hidden x axis that shares visibleRange with xAxis. The volume columns are bound to
		// X_AXIS_ID_CLOSE rather than to this axis.
		volumeXAxis = stockNumber.newCategoryDateAxis().withAxisId("X_AXIS_ID_VOL")
				.withVisibleRange(visibleRange)
				.withAutoRangeMode(AutoRange.Once)
				.withVisibility(View.GONE).build();
		
		// GrowBy max 1.5 extends the top by 1.5 times the span. A top volume of 1000 gives a range
		// of 0 to 2500, so the tallest column fills 40 % of the height. The limit keeps the range
		// from going below zero.
		volumeYAxis = stockNumber.newNumericAxis().withAxisId("Y_AXIS_ID_VOL")
				.withAutoRangeMode(AutoRange.Always)
				.withGrowBy(new DoubleRange(Double.valueOf(0.0), Double.valueOf(1.5)))
				.withVisibleRangeLimit(0.0, Double.MAX_VALUE)
				.withVisibility(View.GONE)
				.build();
		
		// Pan by dragging the x axis, uniform pinch zoom, and zoom to extents, all limited to the
		// X direction.
		chartSurface.getChartModifiers().add(stockNumber.newModifierGroup()
				.withXAxisDragModifier().withReceiveHandledEvents(true).withDragMode(AxisDragModifierBase.AxisDragMode.Pan).withClipModex(ClipMode.ClipAtExtents).build()
				.withPinchZoomModifier().withReceiveHandledEvents(true).withXyDirection(Direction2D.XDirection).withIsUniformZoom(true).build()
				.withZoomExtentsModifier().withXyDirection(Direction2D.XDirection).withReceiveHandledEvents(true).build().build());

		((ModifierGroup) chartSurface.getChartModifiers().get(1)).getChildModifiers().add(scrollModifier);
		
		expandButton = (ImageView) returnView.findViewById(R.id.expand_button);
		expandButton.setOnClickListener(this);
		
		// True only when the pending request for the market in the arguments, keyed
		// DETAILSQUOTE_MAKRET, is STREAMING.
		realTime = QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(getArguments().getSerializable("DETAILSQUOTE_MAKRET")));
		symbol = ChartSettings.getInstance().getName();
		
		// Only builds the filter and receiver here. Registration happens in onResume, so both must
		// exist before the first resume.
		registerReceiver();
		loadSymbols();

		return returnView;
	}
	
	private void loadSymbols() {
		// Each string in the array is turned into a Market with fromMarketCode, in array order,
		// and stored as the settings' series list.
		String[] symbols = getResources().getStringArray(R.array.chart_markets);
		ArrayList<Market> marketList = new ArrayList<Market>();
		for (String symbol : symbols) {
			marketList.add(Market.fromMarketCode(symbol));
		}
		
		ChartSettings.getInstance().setSeries(marketList);
	}
	
	/**
	 * The receiver only changes the period used by the date labels. It never reloads data itself.
	 */
	private void registerReceiver() {
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("REQUEST_NEW_PRICE_CHART");
		
		priceChartReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				
				// A missing or null period extra leaves the labels unchanged.
				if (intent.getAction().equals("REQUEST_NEW_PRICE_CHART")) {
					ChartTickFrequency period = (ChartTickFrequency) intent.getSerializableExtra("CHART_TICK_FREQUENCY");

					if (period != null) {
						
						if (timeLabelProvider != null) {
							timeLabelProvider.setPeriod(period);
						}
					}
				}
			}
		};
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so the two calls must stay paired.
		LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(priceChartReceiver, receiverFilter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(priceChartReceiver);
	}

	@Override
	public FragmentId getFragmentId() {
		return FragmentId.CHART_FRAGMENT;
	}

	@Override
	public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
	}

	@Override
	public void onMessage(final HistoryMessage history) {

		// Posted to the handler, so chart changes run one at a time with onResponse and the quote
		// updates.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// A ready message patches the latest bar into the series built by an earlier
				// non-ready message, so that message must arrive first.
				if (history.isReady()) {
					final SeriesData dailyData = history.getData().getReference();
					ISmartList<Date> xValues = ohlcSeries.getXValues();
					// Uses the first bar's time. If the time exists, that bar and its volume are
					// updated in place. If not, every bar in the data is appended.
					int tickIndex = findTickIndex(xValues, dailyData.getDates().get(0).getTime());
					
					if (tickIndex > -1) {
						ohlcSeries.update(tickIndex, dailyData.getOpen().get(0), dailyData.getHigh().get(0), dailyData.getClose().get(0), dailyData.getLow().get(0));
						volumeSeries.updateYAt(tickIndex, dailyData.getVolume().get(0));
					}
					else {
						ohlcSeries.append(dailyData.getDates(), dailyData.getOpen(), dailyData.getHigh(), dailyData.getClose(), dailyData.getLow());
						volumeSeries.append(dailyData.getDates(), dailyData.getVolume());
					}
					
					// Moves the marker at annotation index 0 to the newest close.
					if (!chartSurface.getAnnotations().isEmpty()) {
						((AxisMarkerAnnotation)chartSurface.getAnnotations().get(0)).setY1(ohlcSeries.getCloseValues().get(ohlcSeries.getCount() - 1));
					}
					else {
						// This marker is built and styled here but not added to the surface.
						AxisMarkerAnnotation marker = (AxisMarkerAnnotation) stockNumber.newAxisMarkerAnnotation().withY1(ohlcSeries.getCloseValues().get(ohlcSeries.getCount() - 1)).withBackgroundColor(0xFFFE9901).withXAxisId("X_AXIS_ID_CLOSE").withYAxisId("Y_AXIS_ID_CLOSE").build();
						marker.setFontStyle(new FontStyle(tickFontSize, Color.WHITE));
					}
					
					
				}
				else {
					// A non-ready message starts fresh series from the snapshot overlay, replacing
					// any earlier data.
					ohlcSeries = new OhlcDataSeries<Date, Double>(Date.class, Double.class);
					volumeSeries = stockNumber.newXyDataSeries(Date.class, Double.class).build();
					
					ChartSnapshot snapshot = history.getData();
					SeriesData dailyData = snapshot.getOverlay();
					double minIndex;
					int tickCount = dailyData.getDates().size();
					
					// An empty overlay clears the chart and returns early. That return skips the
					// hideLoading at the end, so hideLoading is called here first.
					if (tickCount == 0) {
						currentTickData = null;
						getParentActivity().hideLoading();
						clearChart();
						return;
					}
					
					
					ohlcSeries.append(dailyData.getDates(), dailyData.getOpen(), dailyData.getHigh(), dailyData.getClose(), dailyData.getLow());
					volumeSeries.append(dailyData.getDates(), dailyData.getVolume());
					// Shows the last 60 bars: a count of 200 gives 140 to 200, and a count of 40
					// drops below zero and is clamped to 0 to 40. The count comes from the
					// snapshot, not from the overlay's date list.
					minIndex = snapshot.getCount() - 60;

					if (minIndex > 0) {
					} else {
						minIndex = 0.0;
					}
					
					// Set the VisibleRange back to last
					// N-bars
					visibleRange.setMinMax(minIndex, (double) snapshot.getCount());
					if (timeLabelProvider != null) {
						timeLabelProvider.setPeriod(tickFrequency);
					}
					
					// Candle colours are computed against the overlay's base value as the previous
					// close.
					candlePaletteProvider = new CandlestickPaletteProvider(getParentActivity());
					candlePaletteProvider.setPreviousClose(dailyData.getBaseValue());

					// Create a FastCandlestick series using its builder syntax
					final IRenderableSeries candlestickSeries = stockNumber.newCandlestickSeries().withXAxisId("X_AXIS_ID_CLOSE").withYAxisId("Y_AXIS_ID_CLOSE")
							.withDataSeries(ohlcSeries)
							.withPaletteProvider(candlePaletteProvider)
							.build();

					// volume
					HorizontalLineAnnotation lineAnnotation;
					// Volume columns share the price x axis so they line up with the candles, but
					// use the hidden volume y axis.
					final IRenderableSeries volumeColumnSeries = stockNumber.newColumnSeries().withDataSeries(
							volumeSeries).withXAxisId("X_AXIS_ID_CLOSE").withYAxisId(
							"Y_AXIS_ID_VOL").withStrokeStyle(0xAA525252, 0f)
							.withFillColor(0xAA525252)
							.build();

					
					AxisMarkerAnnotation marker;
					
					// Existing annotations are reused. Each one is matched by type but read by
					// index, which assumes the marker is at 0 and the line at 1, the order the
					// suspended block below adds them.
					if (!chartSurface.getAnnotations().isEmpty()) {
						marker = null;
						lineAnnotation = null;
						for (IAnnotation annotation : chartSurface.getAnnotations()) {
							if (annotation instanceof AxisMarkerAnnotation) {
								marker = (AxisMarkerAnnotation)chartSurface.getAnnotations().get(0);
								marker.setY1(ohlcSeries.getCloseValues().get(ohlcSeries.getCount() - 1));
							}
							else if (annotation instanceof HorizontalLineAnnotation) {
								lineAnnotation = (HorizontalLineAnnotation)chartSurface.getAnnotations().get(1);
								lineAnnotation.setY1(ohlcSeries.getCloseValues().get(ohlcSeries.getCount() - 1));
							}
						}
					}
					else {
						marker = (AxisMarkerAnnotation) stockNumber.newAxisMarkerAnnotation().withY1(ohlcSeries.getCloseValues().get(ohlcSeries.getCount() - 1)).withBackgroundColor(0xFFFE9901).withXAxisId("X_AXIS_ID_CLOSE").withYAxisId("Y_AXIS_ID_CLOSE").build();
						marker.setFontStyle(new FontStyle(tickFontSize, Color.WHITE));
						marker.setTag("CLOSE_VALUE");
						marker.setFormattedValueProvider(new PlainLabelFormatter());
						// The pen overrides isVisible to return false, so this dashed line is
						// built and tagged but not drawn, and its colour is fixed.
						lineAnnotation = (HorizontalLineAnnotation) stockNumber.newHorizontalLineAnnotation().withYValue(ohlcSeries.getCloseValues().get(ohlcSeries.getCount() - 1)).withStroke(new PenStyle(false, 2f, new float[] { 10f, 3f }) {

							@Override
							public int getColor() {
								return 0xFF925315;
							}

							@Override
							public boolean isVisible() {
								return false;
							}
						}).withXAxisId("X_AXIS_ID_CLOSE").withYAxisId("Y_AXIS_ID_CLOSE").build();
						lineAnnotation.setTag("CLOSE_VALUE");
					}

					// Volume is added before candles in this list. applyVisibleSpan receives the
					// current x span width together with these series.
					renderableSeriesList.clear();

					renderableSeriesList.add(volumeColumnSeries);
					renderableSeriesList.add(candlestickSeries);

					applyVisibleSpan(ComparableUtil.toDouble(xAxis.getVisibleRange().getDiff()), renderableSeriesList);
					
					final AxisMarkerAnnotation closeMarker = marker;
					final HorizontalLineAnnotation closeLine = lineAnnotation;
					// Changes made inside the suspender are batched into a single redraw.
					UpdateSuspender.using(chartSurface, new Runnable() {
						
						@Override
						public void run() {

							// Add the renderable series to the chart
							
							chartSurface.getRenderableSeries().clear();
							
							Collections.addAll(chartSurface.getRenderableSeries(), volumeColumnSeries, candlestickSeries);
							
							// Axes are added only when the surface has none, which is the first
							// build or after clearChart. volumeYAxis goes in before yAxis.
							if (chartSurface.getXAxes().isEmpty() && chartSurface.getYAxes().isEmpty()) {
							    // Add an x and y axis
								Collections.addAll(chartSurface.getXAxes(), xAxis);
								Collections.addAll(chartSurface.getYAxes(), volumeYAxis, yAxis);
								}
							
							// After the clear, the marker and line are re-added at indices 0 and
							// 1, which the reuse code above depends on.
							chartSurface.getAnnotations().clear();
							if (chartSurface.getAnnotations().isEmpty()) {
								chartSurface.getAnnotations().add(closeMarker);
								chartSurface.getAnnotations().add(closeLine);
							}
						}
					});
				}
				
				// Runs after both branches of a non-empty message.
				getParentActivity().hideLoading();
			}
		});

	}
	
	// Binary search over the sorted x values; returns -1 when the time is not present
	private int findTickIndex(ISmartList<Date> xValues, long tickTime) {
		// Precondition: xValues must be sorted by ascending time. An empty list gives last_index
		// -1, so the loop never runs and the method returns -1.
		int first_index = 0;
	    int last_index =  xValues.size() - 1;
	    int search_index = (last_index - first_index) / 2 + first_index;
	    boolean found = false;
	    
	    while (!found && first_index <= last_index) {
	    	
	    	// The midpoint is computed as an offset from first_index, so the sum of two indices
	    	// cannot overflow int.
	    	search_index = (last_index - first_index) / 2 + first_index;
	    	
	        // Example: times 10, 20, 30, 40 searching for 30. The midpoint 1 holds 20, which is
	        // less than 30, so first becomes 2. The next midpoint 2 matches and 2 is returned.
	        if (xValues.get(search_index).getTime() == tickTime) {
	            found = true;
	            return search_index;
	        }
	        else{
	            if (xValues.get(search_index).getTime() < tickTime) {
	                first_index = search_index + 1;
	            }
	            else{
	                last_index = search_index - 1;
	            }
	        }
	    }
	    return -1;
	}
	
	@Override
	public void onResponse(final ChartResponseReader response) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Stops any momentum scroll first, so it does not keep moving the x range after
				// the new data and range are set.
				for (IChartModifier modifier : ((ModifierGroup) chartSurface.getChartModifiers().get(1)).getChildModifiers()) {
					if (modifier instanceof ScrollModifier) {
						((ScrollModifier) modifier).stopFling();
					}
				}

				boolean hasData = false;
				// A null or failed response skips the loop, leaves hasData false and clears the
				// chart below.
				if (response != null && response.isSuccess()) {
					chartReader = response;
					for (SecurityInfo info : response.getCharts()) {
						if (!isMatchingChart(info)) {
							continue;
						}

						// Bars are only built when both the date list and the close list are
						// non-empty.
						if (info.getData() != null && info.getData().getDates().size() > 0 && info.getData().getCloses().size() > 0) {
							if (tickCache.matches(info)) {
								hasNewTicks = true;
							}
							
							IOhlcDataSeries<Date, Double> ohlcData = new OhlcDataSeries<Date, Double>(Date.class, Double.class);

							if (timeLabelProvider != null) {
								timeLabelProvider.setPeriod(tickFrequency);
							}

							// Takes a snapshot of the last accepted range before anything below
							// changes it.
							double xStartMinPrice = minVisibleValue;
							double xStartMaxPrice = maxVisibleValue;
							IXyDataSeries<Date, Double> volumeDataSeries = (IXyDataSeries<Date, Double>) stockNumber.newXyDataSeries(Date.class, Double.class).build();
							
							ChartData chartData = info.getData();
							
							ohlcData.append(chartData.getDates(), chartData.getOpens(), chartData.getHighs(), chartData.getLows(), chartData.getCloses());
							volumeDataSeries.append(chartData.getDates(), chartData.getVolumes());
													
							// New chart: show the last 60 bars with half-bar padding. 100 bars
							// gives 40 to 99.5, and 30 bars gives -0.5 to 29.5.
							if (!tickCache.matches(info)) {
								double minIndex = info.getData().getDates().size() - 60;

								if (minIndex > 0) {
								} else {
									minIndex = -0.5;
								}

								try {
									// Set the VisibleRange back to last
									// N-bars
									visibleRange.setMinMaxDouble(minIndex, info.getData().getDates().size() - 0.5);
									// Mirrored into the fields so the listener can restore this
									// range while hasNewTicks is set.
									maxVisibleValue = visibleRange.getMaxAsDouble();
									minVisibleValue = visibleRange.getMinAsDouble();
									xAxis.setVisibleRange(new DoubleRange(Double.valueOf(minVisibleValue), Double.valueOf(maxVisibleValue)));
								} catch (Exception e2) {

								}
							}
							else {
								// Measures how far the data end lies past the visible right edge.
								// Math.round(99.5) is 100, so 100 bars gives 0 and 101 bars gives
								// 1.
								double delta = info.getData().getDates().size() - Math.round(xAxis.getVisibleRange().getMaxAsDouble());
								// About one new bar while viewing the end: the right edge follows
								// to count - 0.5.
								if (delta < 1.5 && delta > 0.4) {
									// With fewer than 6 bars the left edge stays, so the window
									// widens. Otherwise the left edge moves by one, so the width
									// stays the same.
									if (info.getData().getDates().size() < 6) {
										try {
											visibleRange.setMinMaxDouble(xStartMinPrice, info.getData().getDates().size() - 0.5);
											maxVisibleValue = info.getData().getDates().size() - 0.5;
											minVisibleValue = xStartMinPrice;
											xAxis.setVisibleRange(new DoubleRange(Double.valueOf(minVisibleValue), Double.valueOf(maxVisibleValue)));
										} catch (Exception e2) {

										}
									}
									else {
										try {
											visibleRange.setMinMaxDouble(xStartMinPrice + 1, info.getData().getDates().size() - 0.5);
											maxVisibleValue = info.getData().getDates().size() - 0.5;
											minVisibleValue = xStartMinPrice + 1;
											xAxis.setVisibleRange(new DoubleRange(Double.valueOf(minVisibleValue), Double.valueOf(maxVisibleValue)));
										} catch (Exception e2) {

										}
									}
								}
								else if (delta < 0) {
									try {
										visibleRange.setMinMaxDouble(xStartMinPrice + 1, info.getData().getDates().size() - 0.5);
										maxVisibleValue = info.getData().getDates().size() - 0.5;
										minVisibleValue = xStartMinPrice + 1;
										xAxis.setVisibleRange(new DoubleRange(Double.valueOf(minVisibleValue), Double.valueOf(maxVisibleValue)));
									} catch (Exception e2) {

									}
								}
								else {
									try {
										visibleRange.setMinMaxDouble(xStartMinPrice, xStartMaxPrice);
										maxVisibleValue = xStartMaxPrice;
										minVisibleValue = xStartMinPrice;
										xAxis.setVisibleRange(new DoubleRange(Double.valueOf(minVisibleValue), Double.valueOf(maxVisibleValue)));
									} catch (Exception e2) {

									}
								}

							}
							
							// Stored after the comparisons so the next response is compared
							// against this one.
							tickCache.capture(info);

							candlePaletteProvider = new CandlestickPaletteProvider(getParentActivity());
							try {
								// An empty or unparsable hisClose gives NaN as the previous close
								// for colouring.
								candlePaletteProvider.setPreviousClose(EmptyChecks.isEmpty(info.getHisClose()) ? Double.NaN : Double.valueOf(info.getHisClose()));
							} catch (Exception e) {
								candlePaletteProvider.setPreviousClose(Double.NaN);
							}

							// Create a FastCandlestick series using its builder
							// syntax
							final IRenderableSeries candlestickSeries = stockNumber.newCandlestickSeries().withXAxisId("X_AXIS_ID_CLOSE").withYAxisId("Y_AXIS_ID_CLOSE")
									.withDataSeries(ohlcData)
									.withPaletteProvider(candlePaletteProvider)
									.build();

							// volume
							HorizontalLineAnnotation lineAnnotation;

							final IRenderableSeries volumeColumnSeries = stockNumber.newColumnSeries().withDataSeries(
									volumeDataSeries).withXAxisId("X_AXIS_ID_CLOSE").withYAxisId(
									"Y_AXIS_ID_VOL").withStrokeStyle(0xAA525252, 0f)
									.withFillColor(0xAA525252)
									.build();
							
							AxisMarkerAnnotation marker;
							
							if (!chartSurface.getAnnotations().isEmpty()) {
								marker = null;
								lineAnnotation = null;

								for (IAnnotation annotation : chartSurface.getAnnotations()) {
									if (annotation instanceof AxisMarkerAnnotation) {
										marker = (AxisMarkerAnnotation)chartSurface.getAnnotations().get(0);
										marker.setY1(ohlcData.getCloseValues().get(ohlcData.getCount() - 1));
									}
									else if (annotation instanceof HorizontalLineAnnotation) {
										lineAnnotation = (HorizontalLineAnnotation)chartSurface.getAnnotations().get(1);
										lineAnnotation.setY1(ohlcData.getCloseValues().get(ohlcData.getCount() - 1));
									}
								}
							}
							else {
								marker = (AxisMarkerAnnotation) stockNumber.newAxisMarkerAnnotation().withY1(ohlcData.getCloseValues().get(ohlcData.getCount() - 1)).withBackgroundColor(0xFFFE9901).withXAxisId("X_AXIS_ID_CLOSE").withYAxisId("Y_AXIS_ID_CLOSE").build();
								marker.setFontStyle(new FontStyle(tickFontSize, Color.WHITE));
								marker.setFormattedValueProvider(new PlainLabelFormatter());
								marker.setTag("CLOSE_VALUE");
								
								// Set only when the annotations are first created. After that,
								// amount updates move the reference price.
								priceLabelProvider.setReferencePrice(ohlcData.getCloseValues().get(ohlcData.getCount() - 1));

								lineAnnotation = (HorizontalLineAnnotation) stockNumber.newHorizontalLineAnnotation().withYValue(ohlcData.getCloseValues().get(ohlcData.getCount() - 1)).withStroke(new PenStyle(false, 2f, new float[] { 10f, 3f }) {

									@Override
									public int getColor() {
										return 0xFF925315;
									}

									@Override
									public boolean isVisible() {
										return false;
									}
								}).withXAxisId("X_AXIS_ID_CLOSE").withYAxisId("Y_AXIS_ID_CLOSE").build();
								lineAnnotation.setTag("CLOSE_VALUE");
							}
							
							// Candles come first in this list, while the surface below adds volume
							// first. Only applyVisibleSpan sees this list's order.
							renderableSeriesList.clear();
							renderableSeriesList.add(candlestickSeries);
							renderableSeriesList.add(volumeColumnSeries);
													
							applyVisibleSpan(ComparableUtil.toDouble(xAxis.getVisibleRange().getDiff()), renderableSeriesList);							
							final AxisMarkerAnnotation closeMarker = marker;
							final HorizontalLineAnnotation closeLine = lineAnnotation;
							UpdateSuspender.using(chartSurface, new Runnable() {
								
								@Override
								public void run() {

									// Add the renderable series to the chart
									
									chartSurface.getRenderableSeries().clear();
									
									Collections.addAll(chartSurface.getRenderableSeries(), volumeColumnSeries, candlestickSeries);
									
									if (chartSurface.getXAxes().isEmpty() && chartSurface.getYAxes().isEmpty()) {
									// Add an x and y axis
										Collections.addAll(chartSurface.getXAxes(), xAxis);
										Collections.addAll(chartSurface.getYAxes(), volumeYAxis, yAxis);
									}
									else {
										// With the axes already present, the x axis is invalidated
										// so that it redraws with the range set above.
										xAxis.invalidateElement();
									}
									
									chartSurface.getAnnotations().clear();
									if (chartSurface.getAnnotations().isEmpty()) {
										chartSurface.getAnnotations().add(closeMarker);
										chartSurface.getAnnotations().add(closeLine);
									}
								}
							});

							// Called for each matching chart with data. hasData stops the
							// clearChart below from running.
							getParentActivity().hideLoading();
							hasData = true;
						}
					}
				}
				
				// No usable chart: the current tick data is dropped and the surface is emptied,
				// axes included.
				if (!hasData) {
					currentTickData = null;
					getParentActivity().hideLoading();
					clearChart();
				}
					
				// The listener's restore applies only during these 200 ms after the response has
				// been handled.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						hasNewTicks = false;
					}
				}, 200);
			}
		});
		

	}

	@Override
	public void onEvent(final QuoteUpdate update) {
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Only the first quote is stored in priceMap. lastPrice comes from the map entry
				// for the current symbol, and only when it is not NaN.
				if (update.getQuotes().size() > 0) {
					
					priceMap.put(update.getQuotes().get(0).getSymbol(), (double)update.getQuotes().get(0).getLastPrice());
					
					if (update.getQuoteMap().get(symbol) != null && !Double.isNaN(update.getQuoteMap().get(symbol).getLastPrice())) {
						lastPrice = update.getQuoteMap().get(symbol).getLastPrice();
					}
				}

			}
		});
	}

	@Override
	public void onClick(View v) {

		if (v.equals(expandButton)) {
			// Pushes the current page so the user can come back, then fills the returned bundle
			// for the chart screen.
			Bundle bundle = BackPageStack.pushCurrentPage(getParentActivity());
			bundle.putSerializable("CHART_MARKET", market);
			// The index-name lookup is tried only for a streaming market with a valid code. Every
			// other case formats the raw symbol.
			if (QuoteFeedType.STREAMING.equals(AppState.getInstance().getPendingRequests().get(market)) && SymbolValidator.isValidCode(symbol, market)) {
				try {
					// The index name is tried first. If symbol is not an integer or has no index
					// name, the raw market code is used.
					bundle.putString("CHART_STOCK_NUM", NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SYMBOL, IndexCode.getNameByValue(Integer.valueOf(symbol))));
				} catch (Exception e) {
					bundle.putString("CHART_STOCK_NUM", NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SYMBOL, symbol));
				}
			}
			else {
				bundle.putString("CHART_STOCK_NUM", NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SYMBOL, symbol));
			}
			// The new screen reads CHART_MARKET and CHART_STOCK_NUM from this bundle.
			getParentActivity().switchScreen(ScreenName.CHART_ACTIVITY, bundle);
		}

	}

	class VisibleRangeListener implements VisibleRangeChangeListener {

		@Override
		public void onVisibleRangeChanged(IAxisCore axis, IRange oldRange, IRange newRange, boolean isAnimated) {
			// Only the price x axis is handled, and the volume axes are ignored.
			if (axis.getAxisId().equals("X_AXIS_ID_CLOSE")) {
				// While new ticks are applied, any change other than a small shift restores the stored range
				if (hasNewTicks) {
					// A change is undone when either edge moved by 0.05 or more, or when nothing
					// moved, provided the old range is valid. Example: old 40 to 99.5 and new 41
					// to 100.5 is restored to the stored bounds.
					if ((!(Math.abs(newRange.getMinAsDouble() - oldRange.getMinAsDouble()) < 0.05) || !(Math.abs(newRange.getMaxAsDouble() - oldRange.getMaxAsDouble()) < 0.05) || (newRange.getMinAsDouble() == oldRange.getMinAsDouble() && newRange.getMaxAsDouble() == oldRange.getMaxAsDouble())) && axis.isValidRange(oldRange)) {
						xAxis.setVisibleRange(new DoubleRange(Double.valueOf(minVisibleValue), Double.valueOf(maxVisibleValue)));
						return;
					}
				}
				
				// An accepted range becomes the value to restore later, and its width is passed to
				// applyVisibleSpan.
				maxVisibleValue = newRange.getMaxAsDouble();
				minVisibleValue = newRange.getMinAsDouble();

				applyVisibleSpan(ComparableUtil.toDouble(newRange.getDiff()), renderableSeriesList);
			}
		}
	}

	private void clearChart() {
		UpdateSuspender.using(chartSurface, new Runnable() {
			
			@Override
			public void run() {
				// Removing the axes as well makes the next rebuild add them back through its
				// empty-axes check.
				chartSurface.getAnnotations().clear();
				chartSurface.getRenderableSeries().clear();
				chartSurface.getYAxes().clear();
				chartSurface.getXAxes().clear();
			}
		});	
	}

	@Override
	public void onMessage(final AmountUpdate amount) {
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (amount != null) {
					String code;
					// A numeric code that is valid for the main series maps to its IndexCode name.
					// Otherwise the code is formatted like a stock symbol, so both produce
					// priceMap keys.
					if (SymbolValidator.isValidNumericCode(amount.getCode(), ChartSettings.getInstance().getMainSeries())) {
						code = IndexCode.fromValue(amount.getCode()).name();
					}
					else {
						code = NumberFormatter.getInstance().formatString(market, MarketType.STOCK, DataField.SYMBOL, String.valueOf(amount.getCode()));
					}
					
					// A NaN previous close is stored as NaN. Otherwise the BigDecimal keeps the
					// float's exact binary value, so 1.1f is stored as 1.100000023841858.
					priceMap.put(code, Float.isNaN(amount.getPreviousClose()) ? Double.NaN : new BigDecimal(amount.getPreviousClose()).doubleValue());
					
					// lastPrice and the label reference price follow only the symbol held in
					// symbol, and only for non-NaN amounts.
					if (symbol != null && symbol.equals(code) && !Float.isNaN(amount.getPreviousClose())) {
						lastPrice = new BigDecimal(amount.getPreviousClose()).doubleValue();
						priceLabelProvider.setReferencePrice(lastPrice);
					}
				}
			}
		});
	}

}
