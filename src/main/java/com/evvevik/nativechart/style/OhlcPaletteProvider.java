/*
 * Colours each bar of a SciChart OHLC series by comparing its close with the close before it,
 * giving fill and stroke the same colour. The up and down colours come from the theme's upColor
 * and downColor attributes, read once at construction. For a window starting at the first data
 * point the reference is previousClose, and while that is NaN the bar is drawn as up.
 * getFillColors and getStrokeColors return the arrays that update fills.
 */
package com.evvevik.nativechart.style;

import android.graphics.Color;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.scichart.charting.model.dataSeries.IOhlcDataSeries;
import com.scichart.charting.visuals.renderableSeries.FastOhlcRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.data.OhlcRenderPassData;
import com.scichart.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.scichart.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.scichart.charting.visuals.renderableSeries.paletteProviders.PaletteProviderBase;
import com.scichart.core.model.IntegerValues;

public class OhlcPaletteProvider extends PaletteProviderBase<FastOhlcRenderableSeries> implements IFillPaletteProvider, IStrokePaletteProvider {
	
    private final IntegerValues fillColors = new IntegerValues();
    private final IntegerValues strokeColors = new IntegerValues();
    /**
     * Activity this instance was constructed with.
     */
    private BaseActivity activity;
    int upColor = Color.GREEN;
    int downColor = Color.RED;
    private double previousClose = Double.NaN;
    private Market market = Market.HKEX ;
    private MarketType securityType = MarketType.STOCK;
   
    public OhlcPaletteProvider(BaseActivity activity) {
        super(FastOhlcRenderableSeries.class);
        this.activity = activity;
        
        // Theme colours are read once here, so a later theme change is not picked up by this
        // instance.
        upColor = ViewStyler.getColor(activity, R.attr.upColor);
    	downColor = ViewStyler.getColor(activity, R.attr.downColor);
       
    }

    @Override
    public void update() {

        OhlcRenderPassData currentRenderPassData = (OhlcRenderPassData)renderableSeries.getCurrentRenderPassData();
        // Stroke and fill arrays are resized to the pass's point count, so index i matches the
        // i-th visible bar.
        int pointsCount = currentRenderPassData.pointsCount();
        fillColors.setSize(pointsCount);
        strokeColors.setSize(pointsCount);

        int[] fillColorsArray = fillColors.getItemsArray();
        int[] borderColorsArray = strokeColors.getItemsArray();

        final double[] yValues = currentRenderPassData.closeValues.getItemsArray();
        final double[] openValues = currentRenderPassData.openValues.getItemsArray();

        double[] xValues = currentRenderPassData.xValues.getItemsArray();
        double pc;
        // When the visible window starts past index 0, the reference is the data-series close just
        // before it. Otherwise it is previousClose.
        if (currentRenderPassData.xPointRange.getMin().intValue() > 0) {
             pc = (Double) ((IOhlcDataSeries) renderableSeries.getDataSeries()).getCloseValues().get((currentRenderPassData.xPointRange.getMin().intValue())-1);
        } else {
        	pc = previousClose;
        }
       
        // Bar 0 is up when its close is at or above the reference, or when there is no reference.
        if (!Double.isNaN(pc)) {
        	if (yValues[0] >= pc) {
    			// The chained assignment gives fill and stroke the same colour. Unlike the
    			// candlestick colouring, open plays no part here.
    			fillColorsArray[0] = borderColorsArray[0] =  upColor;
    		} else {
    			fillColorsArray[0] = borderColorsArray[0] =  downColor;
    		}
        	
        } else {
        	fillColorsArray[0] = borderColorsArray[0] =  upColor;
        }
        
        // Each later bar compares with the previous visible close, with ties counting as up.
        // Closes 10, 10, 9 give bars 1 and 2 upColor and downColor.
        for (int i = 1; i < pointsCount; i++) {
            if (yValues[i] >= yValues[i-1]) {
    			fillColorsArray[i] =  borderColorsArray[i] =  upColor;
    		} else {
    			fillColorsArray[i] =  borderColorsArray[i] =  downColor;
    		}
        }

    }

    /**
     * Returns the same instance that update resizes and fills, so callers see the latest pass.
     */
    @Override
    public final IntegerValues getFillColors() {
        return this.fillColors;
    }

    @Override
    public final IntegerValues getStrokeColors() {
        return this.strokeColors;
    }

}
