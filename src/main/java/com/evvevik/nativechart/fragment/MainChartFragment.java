package com.evvevik.nativechart.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.chart.model.ChartData;
import com.evvevik.chart.model.IndicatorSeries;
import com.evvevik.chart.model.SecurityInfo;
import com.evvevik.chart.model2.SeriesData;
import com.evvevik.chart.response.ChartResponseReader;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.feed.message.AmountUpdate;
import com.evvevik.feed.message.HistoryMessage;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.nativechart.axis.AnnotationUpdater;
import com.evvevik.nativechart.axis.IndicatorUtils;
import com.evvevik.nativechart.axis.SeriesUtil;
import com.evvevik.nativechart.axis.UnitLabelProvider;
import com.evvevik.nativechart.chartype.ChartType;
import com.evvevik.nativechart.gesture.ScrollModifier;
import com.evvevik.nativechart.serieskey.SeriesSpec;
import com.evvevik.nativechart.settings.ChartSettings;
import com.evvevik.nativechart.style.CandlestickPaletteProvider;
import com.evvevik.nativechart.style.ColumnPaletteProvider;
import com.evvevik.nativechart.style.IndicatorTickProvider;
import com.evvevik.nativechart.style.OhlcPaletteProvider;
import com.evvevik.quote.xml.QuoteUpdate;
import com.scichart.charting.ClipMode;
import com.scichart.charting.Direction2D;
import com.scichart.charting.model.dataSeries.IDataSeries;
import com.scichart.charting.model.dataSeries.OhlcDataSeries;
import com.scichart.charting.model.dataSeries.XyDataSeries;
import com.scichart.charting.visuals.SciChartSurface;
import com.scichart.charting.visuals.annotations.IAnnotation;
import com.scichart.charting.visuals.annotations.LineAnnotation;
import com.scichart.charting.visuals.annotations.TextAnnotation;
import com.scichart.charting.visuals.axes.AutoRange;
import com.scichart.charting.visuals.axes.IAxis;
import com.scichart.charting.visuals.axes.IAxisCore;
import com.scichart.charting.visuals.axes.VisibleRangeChangeListener;
import com.scichart.charting.visuals.renderableSeries.IRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.scichart.core.framework.UpdateSuspender;
import com.scichart.core.utility.ComparableUtil;
import com.scichart.data.model.DoubleRange;
import com.scichart.data.model.IRange;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The main chart of the chart screen. It draws the price series of the current request in the
 * chart type chosen in ChartSettings, with volume columns, the highest and lowest price of the
 * visible bars and the overlay indicators on the price pane, and the selected sub-chart indicators
 * on the indicator pane below, which follows the price pane's X range. It redraws on a change of
 * chart type, and drops an indicator's lines when they are cleared.
 */
public class MainChartFragment extends BaseChartFragment {

	private static final String X_AXIS_ID = "X_AXIS_ID_MAIN";
	private static final String Y_AXIS_ID = "Y_AXIS_ID_MAIN";
	private static final String VOLUME_AXIS_ID = "Y_AXIS_ID_VOLUME";
	private static final String INDICATOR_X_AXIS_ID = "X_AXIS_ID_INDICATOR";

	private SciChartSurface priceSurface;
	private SciChartSurface indicatorSurface;
	private IAxis xAxis;
	private IAxis indicatorXAxis;
	private ScrollModifier scrollModifier;
	private AnnotationUpdater annotationUpdater;
	private ArrayList<IAnnotation> maxMinAnnotations;

	/**
	 * The last price series received, and the indicator lines received with it or after it, keyed
	 * by indicator type, or by type and period for the moving averages that come one per request.
	 */
	private SecurityInfo priceChart;
	private final LinkedHashMap<String, IndicatorSeries> indicators = new LinkedHashMap<String, IndicatorSeries>();

	private final ArrayList<IRenderableSeries> renderableSeriesList = new ArrayList<IRenderableSeries>();

	/**
	 * Set while a reply is being put on the chart, so the screen holds touches back until the
	 * chart has its new series.
	 */
	private volatile boolean redrawing = false;

	/**
	 * Set when the kept prices are of another instrument or interval than the ones shown, so the
	 * next redraw moves the view to the last bars.
	 */
	private boolean newChart = false;

	private BroadcastReceiver chartReceiver;
	private IntentFilter chartFilter;

	public MainChartFragment() {
		taEnabled = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_chart, container, false);

		priceSurface = (SciChartSurface) view.findViewById(R.id.main_chart_surface);
		indicatorSurface = (SciChartSurface) view.findViewById(R.id.indicator_chart_surface);

		xAxis = stockNumber.newCategoryDateAxis().withAxisId(X_AXIS_ID).withAutoRangeMode(AutoRange.Once).build();
		xAxis.setVisibleRangeChangeListener(new VisibleRangeListener());
		IAxis yAxis = stockNumber.newNumericAxis().withAxisId(Y_AXIS_ID).withAutoRangeMode(AutoRange.Always)
				.withGrowBy(new DoubleRange(0.1, 0.1)).build();
		// The volume columns stay in the lower part of the pane, under the prices.
		IAxis volumeAxis = stockNumber.newNumericAxis().withAxisId(VOLUME_AXIS_ID).withAutoRangeMode(AutoRange.Always)
				.withGrowBy(new DoubleRange(0.0, 1.5)).withVisibility(View.GONE).build();
		indicatorXAxis = stockNumber.newCategoryDateAxis().withAxisId(INDICATOR_X_AXIS_ID).withAutoRangeMode(AutoRange.Once)
				.withVisibility(View.GONE).build();

		scrollModifier = new ScrollModifier();
		scrollModifier.setClipMode(ClipMode.ClipAtExtents);
		scrollModifier.setDirection(Direction2D.XDirection);
		scrollModifier.setZoomExtentsY(false);
		priceSurface.getChartModifiers().add(scrollModifier);

		priceSurface.getXAxes().add(xAxis);
		priceSurface.getYAxes().add(volumeAxis);
		priceSurface.getYAxes().add(yAxis);
		indicatorSurface.getXAxes().add(indicatorXAxis);

		annotationUpdater = new AnnotationUpdater(handler);
		maxMinAnnotations = priceAnnotations();
		annotationUpdater.setAnnotations(maxMinAnnotations);

		chartFilter = new IntentFilter();
		chartFilter.addAction("CHART_SWITCH_CHART_TYPE");
		chartFilter.addAction("CHART_CLEAR_TA_SERIES");
		chartReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("CHART_SWITCH_CHART_TYPE")) {
					redraw();
				} else if (intent.getAction().equals("CHART_CLEAR_TA_SERIES")) {
					IndicatorType type = (IndicatorType) intent.getSerializableExtra("CHART_TA_ID");
					clearIndicator(type);
					if (intent.getBooleanExtra("CHART_UPDATE", false)) {
						redraw();
					}
				}
			}
		};
		return view;
	}

	/**
	 * The labels and leader lines of the highest and lowest price, placed by the AnnotationUpdater.
	 */
	private ArrayList<IAnnotation> priceAnnotations() {
		ArrayList<IAnnotation> annotations = new ArrayList<IAnnotation>();
		for (String tag : new String[] { "MAX_ANNOTATION_TEXT", "MIN_ANNOTATION_TEXT" }) {
			TextAnnotation text = new TextAnnotation();
			text.setTag(tag);
			annotations.add(text);
		}
		for (String tag : new String[] { "MAX_ANNOTATION_LINE", "MIN_ANNOTATION_LINE" }) {
			LineAnnotation line = new LineAnnotation();
			line.setTag(tag);
			annotations.add(line);
		}
		for (IAnnotation annotation : annotations) {
			annotation.setXAxisId(X_AXIS_ID);
			annotation.setYAxisId(Y_AXIS_ID);
		}
		return annotations;
	}

	@Override
	public void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(chartReceiver, chartFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(chartReceiver);
		scrollModifier.stopFling();
	}

	/**
	 * True while a reply is being put on the chart.
	 */
	public boolean consumesTouch() {
		return redrawing;
	}

	/**
	 * The same as consumesTouch (the name the older chart screen uses).
	 */
	public boolean isTouchIntercepted() {
		return consumesTouch();
	}

	/**
	 * A reply with prices replaces the price series and the indicators that came with it, and has
	 * the moving averages requested again for it. A reply without prices adds the indicator lines
	 * it carries.
	 */
	@Override
	public void onResponse(final ChartResponseReader response) {
		if (response == null || !response.isSuccess()) {
			return;
		}
		redrawing = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				boolean newPrices = false;
				for (SecurityInfo info : response.getCharts()) {
					if (!isMatchingChart(info)) {
						continue;
					}
					if (info.getData() != null && !info.getData().getCloses().isEmpty()) {
						if (priceChart == null || !info.getSymbol().equalsIgnoreCase(priceChart.getSymbol())
								|| info.getInterval() != priceChart.getInterval()) {
							indicators.clear();
							newChart = true;
						}
						priceChart = info;
						chartReader = response;
						newPrices = true;
					}
					if (info.getIndicatorData() != null) {
						for (IndicatorSeries series : info.getIndicatorData().values()) {
							indicators.put(keyOf(series), series);
						}
					}
				}
				try {
					redraw();
				} finally {
					redrawing = false;
				}
				if (newPrices) {
					requestMovingAverageCharts();
				}
			}
		});
	}

	/**
	 * Moving averages come one period per reply, so their periods are part of the key.
	 */
	private static String keyOf(IndicatorSeries series) {
		switch (series.getType()) {
			case SMA:
			case WMA:
			case EMA:
				return series.getType().getCode() + ":" + series.getScalars();
			default:
				return series.getType().getCode();
		}
	}

	/**
	 * A moving average line is shown only while its period is one of the periods set for it.
	 */
	private static boolean isSelectedPeriod(IndicatorSeries series) {
		switch (series.getType()) {
			case SMA:
			case WMA:
			case EMA:
				float[] periods = ChartSettings.getInstance().getTaValues().get(series.getType());
				if (periods == null || series.getScalars().isEmpty()) {
					return false;
				}
				for (float period : periods) {
					if (period == series.getScalars().get(0)) {
						return true;
					}
				}
				return false;
			default:
				return true;
		}
	}

	private void clearIndicator(IndicatorType type) {
		String prefix = type.getCode();
		for (String key : new ArrayList<String>(indicators.keySet())) {
			if (key.equals(prefix) || key.startsWith(prefix + ":")) {
				indicators.remove(key);
			}
		}
	}

	/**
	 * Builds the series of both panes from the kept data. The view shows the last 60 bars of a new
	 * chart, and keeps its place otherwise.
	 */
	private void redraw() {
		if (priceChart == null || priceSurface == null) {
			return;
		}
		final ChartData data = priceChart.getData();
		final ArrayList<Date> dates = data.getDates();
		ChartType chartType = ChartSettings.getInstance().getChartType();
		int[] mainColors = IndicatorUtils.getLineColors(getParentActivity(), IndicatorType.UNKNOWN);
		double previousClose = Double.NaN;
		try {
			previousClose = EmptyChecks.isEmpty(priceChart.getHisClose()) ? Double.NaN : Double.valueOf(priceChart.getHisClose());
		} catch (NumberFormatException e) {
		}

		final ArrayList<IRenderableSeries> priceSeries = new ArrayList<IRenderableSeries>();
		final ArrayList<IDataSeries> priceDataSeries = new ArrayList<IDataSeries>();

		IDataSeries mainData;
		IPaletteProvider palette = null;
		if (chartType == ChartType.OHLC || chartType == ChartType.CANDLE_STICK) {
			OhlcDataSeries<Date, Double> ohlc = new OhlcDataSeries<Date, Double>(Date.class, Double.class);
			ohlc.append(dates, data.getOpens(), data.getHighs(), data.getLows(), data.getCloses());
			mainData = ohlc;
			if (chartType == ChartType.CANDLE_STICK) {
				CandlestickPaletteProvider candlePalette = new CandlestickPaletteProvider(getParentActivity());
				candlePalette.setPreviousClose(previousClose);
				palette = candlePalette;
			} else {
				palette = new OhlcPaletteProvider(getParentActivity());
			}
		} else {
			XyDataSeries<Date, Double> closes = new XyDataSeries<Date, Double>(Date.class, Double.class);
			closes.append(dates, data.getCloses());
			mainData = closes;
		}
		mainData.setSeriesName("MAIN_SERIES");
		priceDataSeries.add(mainData);

		if (data.getVolumes().size() == dates.size()) {
			XyDataSeries<Date, Double> volumes = new XyDataSeries<Date, Double>(Date.class, Double.class);
			volumes.append(dates, data.getVolumes());
			ColumnPaletteProvider volumePalette = new ColumnPaletteProvider(getParentActivity());
			volumePalette.setValues(data.getCloses());
			volumePalette.setPreviousClose(previousClose);
			priceSeries.add(SeriesUtil.createRenderable(stockNumber, new SeriesSpec(ChartType.BAR, X_AXIS_ID, VOLUME_AXIS_ID,
					volumes, volumePalette, 0xAA525252, 0f, 0xAA525252, 0xFFFFFFFF)));
		}
		priceSeries.add(SeriesUtil.createRenderable(stockNumber, new SeriesSpec(chartType, X_AXIS_ID, Y_AXIS_ID,
				mainData, palette, mainColors[0], 2f, mainColors[0], 0x55FFFFFF)));

		// overlays on the price pane, sub-chart indicators each against a Y axis of their own
		final ArrayList<IRenderableSeries> indicatorSeries = new ArrayList<IRenderableSeries>();
		final ArrayList<IAxis> indicatorAxes = new ArrayList<IAxis>();
		MarketType marketType = SymbolValidator.isValidCode(symbol, market) ? MarketType.INDEX : MarketType.STOCK;
		for (Map.Entry<String, IndicatorSeries> entry : indicators.entrySet()) {
			IndicatorSeries series = entry.getValue();
			IndicatorType type = series.getType();
			if (!ChartSettings.getInstance().getTaValues().containsKey(type) || !isSelectedPeriod(series)) {
				continue;
			}
			if (AppSettings.getInstance().getQuoteCodes().contains(type)) {
				addIndicatorLines(series, dates, X_AXIS_ID, Y_AXIS_ID, priceSeries);
			} else {
				String axisId = "Y_AXIS_ID_" + entry.getKey();
				IndicatorTickProvider tickProvider = new IndicatorTickProvider();
				tickProvider.setIndicatorType(type);
				UnitLabelProvider labelProvider = new UnitLabelProvider();
				labelProvider.configure(marketType, type);
				IAxis axis = stockNumber.newNumericAxis().withAxisId(axisId).withAutoRangeMode(AutoRange.Always)
						.withLabelProvider(labelProvider).build();
				axis.setTickProvider(tickProvider);
				indicatorAxes.add(axis);
				addIndicatorLines(series, dates, INDICATOR_X_AXIS_ID, axisId, indicatorSeries);
			}
		}

		// Before the range is set: the range listener places the highest/lowest marks on these.
		annotationUpdater.setDataSeries(priceDataSeries);
		annotationUpdater.setSnapshotData(data);
		if (newChart || !xAxis.isValidRange(xAxis.getVisibleRange())) {
			xAxis.setVisibleRange(new DoubleRange(Math.max(-0.5, dates.size() - 60.0), dates.size() - 0.5));
			newChart = false;
		}

		renderableSeriesList.clear();
		renderableSeriesList.addAll(priceSeries);
		renderableSeriesList.addAll(indicatorSeries);
		applyVisibleSpan(ComparableUtil.toDouble(xAxis.getVisibleRange().getDiff()), renderableSeriesList);

		UpdateSuspender.using(priceSurface, new Runnable() {
			@Override
			public void run() {
				priceSurface.getRenderableSeries().clear();
				priceSurface.getRenderableSeries().addAll(priceSeries);
				priceSurface.getAnnotations().clear();
				priceSurface.getAnnotations().addAll(maxMinAnnotations);
			}
		});
		UpdateSuspender.using(indicatorSurface, new Runnable() {
			@Override
			public void run() {
				indicatorSurface.getRenderableSeries().clear();
				indicatorSurface.getRenderableSeries().addAll(indicatorSeries);
				while (indicatorSurface.getYAxes().size() > 0) {
					indicatorSurface.getYAxes().remove(0);
				}
				for (IAxis axis : indicatorAxes) {
					indicatorSurface.getYAxes().add(axis);
				}
			}
		});
		indicatorSurface.setVisibility(indicatorSeries.isEmpty() ? View.GONE : View.VISIBLE);
		indicatorXAxis.setVisibleRange(new DoubleRange(xAxis.getVisibleRange().getMinAsDouble(), xAxis.getVisibleRange().getMaxAsDouble()));

		updateAnnotations();

		getParentActivity().hideLoading();
	}

	/**
	 * One series per line of the indicator, in the line's colour and width from the settings (or
	 * the defaults); a line switched off in the settings is left out.
	 */
	private void addIndicatorLines(IndicatorSeries series, ArrayList<Date> dates, String xAxisId, String yAxisId,
			ArrayList<IRenderableSeries> out) {
		IndicatorType type = series.getType();
		int[] colors = ChartSettings.getInstance().getTaColors().get(type);
		if (colors == null) {
			colors = IndicatorUtils.getLineColors(getParentActivity(), type);
		}
		float[] widths = ChartSettings.getInstance().getTaThickness().get(type);
		if (widths == null) {
			widths = IndicatorUtils.getDefaultWidths(getParentActivity());
		}
		ArrayList<Boolean> visible = ChartSettings.getInstance().getTaVisibility().get(type);

		int line = 0;
		for (ArrayList<Double> values : series.getValuesByIndex().values()) {
			int index = line++;
			if (visible != null && index < visible.size() && !visible.get(index)) {
				continue;
			}
			XyDataSeries<Date, Double> dataSeries = new XyDataSeries<Date, Double>(Date.class, Double.class);
			int count = Math.min(dates.size(), values.size());
			dataSeries.append(dates.subList(0, count), values.subList(0, count));
			int color = colors.length == 0 ? 0xFFFFFFFF : colors[index % colors.length];
			float width = widths.length == 0 ? 1f : widths[index % widths.length];
			ChartType chartType = IndicatorUtils.getIndicatorChartType(type, index);
			if (chartType == ChartType.IMPULSE_LINE) {
				chartType = ChartType.IMPULSE;
			} else if (chartType == ChartType.COLUMN) {
				chartType = ChartType.BAR;
			}
			out.add(SeriesUtil.createRenderable(stockNumber, new SeriesSpec(chartType, xAxisId, yAxisId, dataSeries, null,
					color, width, color, 0x55FFFFFF)));
		}
	}

	private void updateAnnotations() {
		annotationUpdater.setXRange(xAxis.getVisibleRange());
		for (IAxis axis : priceSurface.getYAxes()) {
			if (axis.getAxisId().equals(Y_AXIS_ID)) {
				IRange yRange = axis.getVisibleRange().isDefined() ? axis.getVisibleRange() : axis.getDataRange();
				annotationUpdater.setYRange(yRange);
			}
		}
		annotationUpdater.runSuspended(priceSurface);
	}

	/**
	 * Keeps the indicator pane on the price pane's bars, the bar widths on the zoom, and the
	 * highest and lowest price on the visible bars.
	 */
	class VisibleRangeListener implements VisibleRangeChangeListener {

		@Override
		public void onVisibleRangeChanged(IAxisCore axis, IRange oldRange, IRange newRange, boolean isAnimated) {
			if (indicatorXAxis != null) {
				indicatorXAxis.setVisibleRange(new DoubleRange(newRange.getMinAsDouble(), newRange.getMaxAsDouble()));
			}
			applyVisibleSpan(ComparableUtil.toDouble(newRange.getDiff()), renderableSeriesList);
			if (priceChart != null) {
				updateAnnotations();
			}
		}
	}

	/**
	 * The streaming chart: a full reply replaces the price series and has the chosen indicators
	 * requested for it, a one-bar update replaces the bar with the same time or adds it. In these
	 * records the close list holds the lows and the low list the closes.
	 */
	@Override
	public void onMessage(final HistoryMessage history) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (history.isReady()) {
					if (priceChart == null) {
						return;
					}
					SeriesData bar = history.getData().getReference();
					ChartData data = priceChart.getData();
					int index = data.getDates().indexOf(bar.getDates().get(0));
					if (index < 0) {
						data.getDates().add(bar.getDates().get(0));
						data.getOpens().add(null);
						data.getHighs().add(null);
						data.getLows().add(null);
						data.getCloses().add(null);
						data.getVolumes().add(null);
						index = data.getDates().size() - 1;
					}
					data.getOpens().set(index, bar.getOpen().get(0));
					data.getHighs().set(index, bar.getHigh().get(0));
					data.getLows().set(index, bar.getClose().get(0));
					data.getCloses().set(index, bar.getLow().get(0));
					data.getVolumes().set(index, bar.getVolume().get(0));
				} else {
					SeriesData overlay = history.getData().getOverlay();
					SecurityInfo info = new SecurityInfo();
					ChartData data = info.getData();
					data.getDates().addAll(overlay.getDates());
					data.getOpens().addAll(overlay.getOpen());
					data.getHighs().addAll(overlay.getHigh());
					data.getLows().addAll(overlay.getClose());
					data.getCloses().addAll(overlay.getLow());
					data.getVolumes().addAll(overlay.getVolume());
					info.setHisClose(String.valueOf(overlay.getBaseValue()));
					priceChart = info;
					indicators.clear();
					newChart = true;
					// the history carries no indicators: ask the chart server for the chosen ones
					requestChartWithIndicators(market, symbol, tickFrequency, chartDuration, realTime);
				}
				redrawing = true;
				try {
					redraw();
				} finally {
					redrawing = false;
				}
			}
		});
	}

	@Override
	public void onMessage(AmountUpdate amount) {
	}

	@Override
	public void onEvent(QuoteUpdate update) {
	}

	@Override
	public FragmentId getFragmentId() {
		return FragmentId.CHART_PROFESSIONAL_CHART_FRAGMENT;
	}

	@Override
	public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {
	}
}
