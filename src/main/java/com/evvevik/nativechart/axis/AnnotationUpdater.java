/*
 * Positions the chart's maximum and minimum price labels and their leader lines for the bars
 * currently in view. Callers first hand in the annotations, data series, visible ranges and price
 * lists through the setters. updateAnnotations then reads that shared state, finds the extreme
 * bars inside the visible x window, and moves each tagged text and line annotation next to them.
 * The work is wrapped in one Runnable: runSuspended runs it inside a SciChart update suspension,
 * and cancelUpdate removes pending runs of it from the supplied Handler.
 */
package com.evvevik.nativechart.axis;

import android.os.Handler;

import com.evvevik.chart.model.ChartData;
import com.evvevik.chart.model2.SeriesData;
import com.evvevik.nativechart.chartype.ChartType;
import com.evvevik.magictrader.cn.common.display.NumberFormatter;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.nativechart.settings.ChartSettings;
import com.scichart.charting.model.dataSeries.IDataSeries;
import com.scichart.charting.model.dataSeries.IOhlcDataSeries;
import com.scichart.charting.visuals.SciChartSurface;
import com.scichart.charting.visuals.annotations.HorizontalAnchorPoint;
import com.scichart.charting.visuals.annotations.HorizontalLineAnnotation;
import com.scichart.charting.visuals.annotations.IAnnotation;
import com.scichart.charting.visuals.annotations.LineAnnotation;
import com.scichart.charting.visuals.annotations.TextAnnotation;
import com.scichart.core.framework.UpdateSuspender;
import com.scichart.data.model.IRange;

import java.util.ArrayList;

public class AnnotationUpdater
{
	private Handler handler;
	/**
	 * One Runnable instance is kept so that removeCallbacks can match the runs that were posted
	 * with it.
	 */
	private Runnable updateTask;
	
	private ArrayList<IAnnotation> annotations;
	private ArrayList<IDataSeries> dataSeries;
	private IRange xRange;
	private IRange yRange;
	
	/**
	 * Label offsets, recomputed on each update: one thirtieth of the visible x span and one
	 * sixtieth of the visible y span.
	 */
	private double xStep;
	private double yStep;
	/**
	 * List indexes of the extreme bars, or -1 until found. maxValue and minValue are the y
	 * positions the annotations attach to, and maxPrice and minPrice are the prices shown in the
	 * text.
	 */
	private double maxIndex;
	private double minIndex;
	private double maxValue;
	private double minValue;
	private double maxPrice;
	private double minPrice;
	
	/**
	 * Per-bar price lists. A list index is used directly as the annotation's x coordinate.
	 */
	private ArrayList<Double> highValues;
	private ArrayList<Double> lowValues;
	private ArrayList<Double> closeValues;
	
	private Market market;
	private MarketType marketType;
	
	public AnnotationUpdater(Handler annotationHandler)
	{
		// -1 marks each derived value as not yet computed.
		xStep = -1;
		yStep = -1;
		maxIndex = -1;
		minIndex = -1;
		maxValue = -1;
		minValue = -1;
		maxPrice = -1;
		minPrice = -1;
		market = Market.UNKNOWN;
		marketType = MarketType.STOCK;
		
		handler = null;
		updateTask = null;
		handler = annotationHandler;
		updateTask = new Runnable()
		{
			public void run()
			{
				updateAnnotations();
			}
		};
	}
	
	/**
	 * Removes pending posts of updateTask from the handler. A run that is already executing is not
	 * stopped.
	 */
	public void cancelUpdate()
	{
		handler.removeCallbacks(updateTask);
	}
	
	/**
	 * Runs the update at once on the calling thread while the surface's redraws are suspended, so
	 * all annotation moves show up in a single redraw.
	 */
	public void runSuspended(SciChartSurface surface)
	{
		UpdateSuspender.using(surface, updateTask);
	}
	
	private void updateAnnotations()
	{
		// dataSeries is not checked here, so a missing list fails inside the try and ends in the
		// catch below.
		if (annotations == null || xRange == null || yRange == null)
		{
			return;
		}
		
		try
		{
			// Example: a visible x range of 0 to 90 gives xStep 3, and a y range of 10 to 16 gives
			// yStep 0.1.
			xStep = (xRange.getMaxAsDouble() - xRange.getMinAsDouble()) / 30.0D;
			yStep = (yRange.getMaxAsDouble() - yRange.getMinAsDouble()) / 60.0D;
			
			// The floor turns the visible edges into whole bar numbers; for example, 10.3 to 60.7
			// gives minBar 10 and maxBar 60.
			int maxBar = (int)Math.round(Math.floor(xRange.getMaxAsDouble()));
			int minBar = (int)Math.round(Math.floor(xRange.getMinAsDouble()));
			
			IDataSeries mainDataSeries = null;
			
			// The main series is the first one named exactly MAIN_SERIES. It stays null if no name
			// matches, and that later selects the close-value branch.
			for (int x = 0; x < dataSeries.size(); x++)
	        {
	        	if (!EmptyChecks.isEmpty(dataSeries.get(x).getSeriesName()) && dataSeries.get(x).getSeriesName().equals("MAIN_SERIES"))
	        	{
	        		mainDataSeries = dataSeries.get(x);
	        		
	        		break;
	        	}
	        }
			
			// Line and mountain charts take both extremes from closes. Other chart types take the
			// maximum from highs and the minimum from lows.
			if (ChartSettings.getInstance().getChartType() == ChartType.LINE || ChartSettings.getInstance().getChartType() == ChartType.MOUNTAIN)
			{
				if (closeValues != null)
				{
					// The window starts at minBar + 1 (or at 0 when minBar is negative) and ends,
					// exclusive, at maxBar + 1 capped at the list size. Passing the same start to
					// indexOfMax makes the result an index into the full list. Example: minBar 10
					// and maxBar 60 over 50 bars give bars 11 to 49. A start past the end makes
					// subList throw, which the catch absorbs.
					this.maxIndex = SeriesUtil.indexOfMax(minBar < 0 ? 0 : minBar + 1, closeValues.subList(minBar < 0 ? 0 : (minBar + 1), (maxBar + 1) >= closeValues.size() ? closeValues.size() : (maxBar + 1)));
					this.minIndex = SeriesUtil.indexOfMin(minBar < 0 ? 0 : (minBar + 1), closeValues.subList(minBar >= 0 ? (minBar + 1) : 0, (maxBar + 1) >= closeValues.size() ? closeValues.size() : (maxBar + 1)));
					
					if ((this.maxIndex > -1) && (this.minIndex > -1))
					{
						this.maxPrice = closeValues.get((int)this.maxIndex);
						this.minPrice = closeValues.get((int)this.minIndex);
					}
				}
			}
			else if (highValues != null && lowValues != null)
			{
				this.maxIndex = SeriesUtil.indexOfMax(minBar < 0 ? 0 : minBar + 1, highValues.subList(minBar < 0 ? 0 : (minBar + 1), (maxBar + 1) >= highValues.size() ? highValues.size() : (maxBar + 1)));
				this.minIndex = SeriesUtil.indexOfMin(minBar < 0 ? 0 : (minBar + 1), lowValues.subList(minBar >= 0 ? (minBar + 1) : 0, (maxBar + 1) >= lowValues.size() ? lowValues.size() : (maxBar + 1)));
				
				if ((this.maxIndex > -1) && (this.minIndex > -1))
				{
					this.maxPrice = highValues.get((int)this.maxIndex);
					this.minPrice = lowValues.get((int)this.minIndex);
				}
			}
			
			// Stops when both indexes are -1, as after an empty window. When the needed price list
			// is null, the fields keep the values from the previous run, and those values are
			// reused.
			if ((this.maxIndex == -1) && (this.minIndex == -1))
			{
				return;
			}
			
			// An OHLC main series anchors the marks at the prices found above. Any other main
			// series, or none at all, anchors them at the closes of the same bars.
			if (mainDataSeries instanceof IOhlcDataSeries)
			{
				this.maxValue = this.maxPrice;
				this.minValue = this.minPrice;
			}
			else
			{
				this.maxValue = closeValues.get((int)this.maxIndex);
				this.minValue = closeValues.get((int)this.minIndex);
			}
			
			// An extreme to the right of this midpoint gets its label on the left, and the
			// reverse, which keeps labels toward the middle of the view.
			double xRangeMidPoint = (xRange.getMaxAsDouble() + xRange.getMinAsDouble()) / 2;
			
			double maxIndx = this.maxIndex;
			double minIndx = this.minIndex;
			double maxVal = this.maxValue;
			double minVal = this.minValue;
			double maxPrc = this.maxPrice;
			double minPrc = this.minPrice;
			double xstep = this.xStep;
			double ystep = this.yStep;
			
			for (IAnnotation annotation : annotations)
			{
				if (annotation instanceof HorizontalLineAnnotation) continue;

				if (annotation instanceof TextAnnotation)
				{
					// A null tag throws here and the catch ends the pass, so every text annotation
					// in the list needs a tag.
					if (((TextAnnotation)annotation).getTag().equals("MAX_ANNOTATION_TEXT"))
					{
						// Example: x range 0 to 90 (midpoint 45), xStep 3 and a maximum at bar 60
						// give an offset of -3. The label then sits at x 57, one yStep above the
						// high, anchored on its right edge so the text extends toward the middle.
						double xOffset = signedOffset(xRangeMidPoint, maxIndx, xstep);
						
						annotation.setX1(maxIndx + xOffset);
						annotation.setY1(maxVal + ystep);
						
						((TextAnnotation)annotation).setText(NumberFormatter.getInstance().formatString(market, marketType, DataField.PRICE, String.valueOf(maxPrc)));
						((TextAnnotation)annotation).setHorizontalAnchorPoint(xOffset > 0 ? HorizontalAnchorPoint.Left : HorizontalAnchorPoint.Right);
					}
					else if (((TextAnnotation)annotation).getTag().equals("MIN_ANNOTATION_TEXT"))
					{
						double xOffset = signedOffset(xRangeMidPoint, minIndx, xstep);
						
						annotation.setX1(minIndx + xOffset);
						annotation.setY1(minVal - ystep);
						
						((TextAnnotation)annotation).setText(NumberFormatter.getInstance().formatString(market, marketType, DataField.PRICE, String.valueOf(minPrc)));
						((TextAnnotation)annotation).setHorizontalAnchorPoint(xOffset > 0 ? HorizontalAnchorPoint.Left : HorizontalAnchorPoint.Right);
					}
				}
				else if (annotation instanceof LineAnnotation)
				{
					if (((LineAnnotation)annotation).getTag().equals("MAX_ANNOTATION_LINE"))
					{
						// The leader line runs from the extreme point to the same offset position
						// its text label uses, so the line and the label meet.
						annotation.setX1(maxIndx);
						annotation.setY1(maxVal);
						annotation.setX2(maxIndx + signedOffset(xRangeMidPoint, maxIndx, xstep));
						annotation.setY2(maxVal + ystep);
					}
					else if (((LineAnnotation)annotation).getTag().equals("MIN_ANNOTATION_LINE"))
					{
						annotation.setX1(minIndx);
						annotation.setY1(minVal);
						annotation.setX2(minIndx + signedOffset(xRangeMidPoint, minIndx, xstep));
						annotation.setY2(minVal - ystep);
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any failure, such as an out-of-range subList or a null list, is only logged.
			// Annotations already moved in this pass keep their new positions, and the rest keep
			// their old ones.
			e.printStackTrace();
		}
	}
	
	/**
	 * Each setter stores the reference it is given. The new value takes effect at the next
	 * updateAnnotations run.
	 */
	public void setXRange(IRange xRange)
	{
		this.xRange = xRange;
	}
	
	public void setYRange(IRange yRange)
	{
		this.yRange = yRange;
	}
	
	public void setAnnotations(ArrayList<IAnnotation> annotations)
	{
		this.annotations = annotations;
	}
	
	public void setDataSeries(ArrayList<IDataSeries> dataSeries)
	{
		this.dataSeries = dataSeries;
	}
	
	/**
	 * Besides the price lists, this refreshes the market and market type that are used to format
	 * the label text.
	 */
	public void setSeriesData(SeriesData data)
	{
		this.highValues = data.getHigh();
		this.lowValues = data.getClose();
		this.closeValues = data.getLow();
		
		this.market = ChartSettings.getInstance().getMainSeries();
		
		// The market type is INDEX when SymbolValidator accepts the current name for the main
		// series, and STOCK otherwise.
		if (SymbolValidator.isValidCode(ChartSettings.getInstance().getName(), ChartSettings.getInstance().getMainSeries()))
		{
			this.marketType = MarketType.INDEX;
		}
		else
		{
			this.marketType = MarketType.STOCK;
		}
	}
	
	/**
	 * Same as setSeriesData, but reads highs, lows and closes from a ChartData snapshot.
	 */
	public void setSnapshotData(ChartData data)
	{
		this.highValues = data.getHighs();
		this.lowValues = data.getLows();
		this.closeValues = data.getCloses();
		
		this.market = ChartSettings.getInstance().getMainSeries();
		
		if (SymbolValidator.isValidCode(ChartSettings.getInstance().getName(), ChartSettings.getInstance().getMainSeries()))
		{
			this.marketType = MarketType.INDEX;
		}
		else
		{
			this.marketType = MarketType.STOCK;
		}
	}
	
	/**
	 * Returns x signed toward the midpoint: negative when index lies to the right of it, and
	 * positive when index lies to the left or exactly on it.
	 */
	private double signedOffset(double xRangeMidPt, double index, double x)
	{
		if (index > xRangeMidPt)
		{
			return -x;
		}
		else
		{
			return x;
		}
	}
}
