/*
 * Static helpers for the chart layer. One is a factory that turns a SeriesSpec into a SciChart
 * renderable series; the others read values from data series and find extremes in lists.
 * AnnotationUpdater passes a start offset to indexOfMax and indexOfMin, so the index it gets back
 * refers to the full price list rather than to the sublist it searched.
 */
package com.evvevik.nativechart.axis;

import com.evvevik.nativechart.serieskey.SeriesSpec;
import com.scichart.charting.model.dataSeries.IDataSeries;
import com.scichart.charting.model.dataSeries.IOhlcDataSeries;
import com.scichart.charting.model.dataSeries.IXyDataSeries;
import com.scichart.charting.visuals.pointmarkers.EllipsePointMarker;
import com.scichart.charting.visuals.renderableSeries.IRenderableSeries;
import com.scichart.extensions.builders.SciChartBuilder;

import java.util.ArrayList;
import java.util.List;

public class SeriesUtil
{
	/**
	 * Builds a renderable for the spec's chart type, bound to the spec's axis ids and data series.
	 * Chart types without a case return null, which callers must handle.
	 */
	public static IRenderableSeries createRenderable(SciChartBuilder builder, SeriesSpec spec) 
	{
	    switch (spec.getChartType()) 
	    {
	        case OHLC:
	            return builder.newOhlcSeries()
	                    .withXAxisId(spec.getXAxisId())
	                    .withYAxisId(spec.getYAxisId())
	                    .withDataSeries(spec.getDataSeries())
	                    .withPaletteProvider(spec.getPaletteProvider()).build();
	        case CANDLE_STICK:
	            return builder.newCandlestickSeries()
	                    .withXAxisId(spec.getXAxisId())
	                    .withYAxisId(spec.getYAxisId())
	                    .withDataSeries(spec.getDataSeries())
	                    .withPaletteProvider(spec.getPaletteProvider()).build();
	        case LINE:
	            return builder.newLineSeries()
	                    .withXAxisId(spec.getXAxisId())
	                    .withYAxisId(spec.getYAxisId())
	                    .withDataSeries(spec.getDataSeries())
	                    .withStrokeStyle(spec.getStrokeColor(), spec.getStrokeThickness()).build();
	        case MOUNTAIN:
	            // Both gradient stops use the same masked fill color, so the area gets a flat
	            // fill. The AND clears any bits of the fill color that are not set in the mask.
	            return builder.newMountainSeries()
	                    .withXAxisId(spec.getXAxisId())
	                    .withYAxisId(spec.getYAxisId())
	                    .withAreaFillLinearGradientColors(spec.getFillColor() & spec.getFillMask(), spec.getFillColor() & spec.getFillMask())
	                    .withDataSeries(spec.getDataSeries())
	                    .withStrokeStyle(spec.getStrokeColor()).build();
	        case BAR:
	        	// Bars use the palette provider when one is given and a single fill color
	        	// otherwise; the stroke thickness is 0 in both cases.
	        	if (spec.getPaletteProvider() != null)
	        	{
	        		return builder.newColumnSeries()
                            .withDataSeries(spec.getDataSeries())
                            .withXAxisId(spec.getXAxisId())
                            .withYAxisId(spec.getYAxisId())
                            .withStrokeStyle(spec.getStrokeColor(), 0)
                            .withPaletteProvider(spec.getPaletteProvider()).build();
	        	}
	        	
                return builder.newColumnSeries()
                            .withDataSeries(spec.getDataSeries())
                            .withXAxisId(spec.getXAxisId())
                            .withYAxisId(spec.getYAxisId())
                            .withStrokeStyle(spec.getStrokeColor(), 0)
                            .withFillColor(spec.getFillColor()).build();
	        case IMPULSE:
	            return builder.newImpulseSeries()
	                    .withDataSeries(spec.getDataSeries())
	                    .withXAxisId(spec.getXAxisId())
	                    .withYAxisId(spec.getYAxisId())
	                    .withStrokeStyle(spec.getStrokeColor(), spec.getStrokeThickness()).build();
	        case SCATTER:
	            // The point markers are square: each side is the rounded stroke thickness plus
	            // one, so a thickness of 2 gives a size of 3.
	            return builder.newScatterSeries()
	                    .withDataSeries(spec.getDataSeries())
	                    .withXAxisId(spec.getXAxisId())
	                    .withYAxisId(spec.getYAxisId())
	                    .withStrokeStyle(spec.getStrokeColor())
	                    .withPointMarker(builder.newPointMarker(new EllipsePointMarker())
	                            .withSize(Math.round(spec.getStrokeThickness()+1), Math.round(spec.getStrokeThickness())+1)
	                            .withStroke(spec.getStrokeColor(), 1)
	                            .withFill(spec.getFillColor())
	                            .build())
	                    .build();
	        default:
	            return null;
	    }
	}
 
    /**
     * Returns a new list holding size zeros. A size of zero or less gives an empty list.
     */
    public static ArrayList<Double> zeroList(int size) 
    {
        ArrayList<Double> dataList = new ArrayList<Double>();
 
        for (int x = 0; x < size; ++x) 
        {
            dataList.add(0.0);
        }
 
        return dataList;
    }

    /**
     * Reads the y value of an XY series, or the close of an OHLC series, at index. Any other
     * series yields -1. The casts assume Double values, and an out-of-range index throws.
     */
    public static double valueAt(IDataSeries dataSeries, int index) 
    {
        if (dataSeries instanceof IXyDataSeries) 
        {
            IXyDataSeries<Integer, Double> ds = (IXyDataSeries<Integer, Double>) dataSeries;
            return ds.getYValues().get(index);
        }
        else if (dataSeries instanceof IOhlcDataSeries) 
        {
            IOhlcDataSeries<Integer, Double> ds = (IOhlcDataSeries<Integer, Double>) dataSeries;
            return ds.getCloseValues().get(index);
        }
 
        return -1.0d;
    }
 
    /**
     * Same lookup at the last point. An empty series makes the index -1, which throws.
     */
    public static double lastValue(IDataSeries dataSeries) 
    {
        if (dataSeries instanceof IXyDataSeries) 
        {
        	IXyDataSeries<Integer, Double> ds = (IXyDataSeries<Integer, Double>) dataSeries;
            return ds.getYValues().get(ds.getYValues().size() - 1);
        }
        else if (dataSeries instanceof IOhlcDataSeries) 
        {
            IOhlcDataSeries<Integer, Double> ds = (IOhlcDataSeries<Integer, Double>) dataSeries;
            return ds.getCloseValues().get(ds.getCloseValues().size() - 1);
        }
 
        return -1.0d;
    }

    /**
     * An empty list returns -Double.MAX_VALUE. NaN entries are never picked, because any
     * comparison with NaN is false.
     */
    public static double maxOf(List<Double> inputs) 
    {
        double max = -Double.MAX_VALUE;
        
        for (double input : inputs) 
        {
            if (input > max) max = input;
        }
        
        return max;
    }

    /**
     * Returns startIndex plus the position of the first largest value, or -1 for an empty list.
     * Ties keep the earliest entry because the test is strict. Example: start 11 with values 3, 7,
     * 7, 2 gives 12.
     */
    public static int indexOfMax(int startIndex, List<Double> inputs) 
    {
        double max = -Double.MAX_VALUE;
        int idx = -1;
        
        for (double input : inputs)
        {
            if (input > max) 
            {
            	max = input;
                idx = startIndex;
            }
            
            ++startIndex;
        }
        
        return idx;
    }

    /**
     * An empty list returns Double.MAX_VALUE.
     */
    public static double minOf(List<Double> inputs)
    {
        double min = Double.MAX_VALUE;
        
        for (double input : inputs) 
        {
            if (input < min)
            {
            	min = input;
            }
        }
        
        return min;
    }

    /**
     * Mirror of indexOfMax: finds the first smallest value, offset by startIndex, or returns -1
     * for an empty list. Example: start 11 with values 4, 1, 1 gives 12.
     */
    public static int indexOfMin(int startIndex, List<Double> inputs) 
    {
        double min = Double.MAX_VALUE;
        int idx = -1;
        
        for (double input : inputs) 
        {
            if (input < min) 
            {
            	min = input;
                idx = startIndex;
            }
            
            ++startIndex;
        }
        
        return idx;
    }
}
