/*
 * Colours each column of a SciChart column series by whether its value rose, fell or stayed flat
 * against the value before it. The compared values are not read from the render pass. They come
 * from the list given to setValues, indexed by the pass's point indices, so that list must line up
 * with the data series. setPreviousClose gives the reference for the first column when the window
 * starts at the data's first point.
 */
package com.evvevik.nativechart.style;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.scichart.charting.visuals.renderableSeries.FastColumnRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.data.ColumnRenderPassData;
import com.scichart.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.scichart.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.scichart.charting.visuals.renderableSeries.paletteProviders.PaletteProviderBase;
import com.scichart.core.model.IntegerValues;

import java.util.ArrayList;

public class ColumnPaletteProvider extends PaletteProviderBase<FastColumnRenderableSeries> implements IFillPaletteProvider, IStrokePaletteProvider {
	
    private final IntegerValues fillColors = new IntegerValues();
    private final IntegerValues strokeColors = new IntegerValues();
    
    /**
     * Instance field, so each instance uses the activity it was constructed with.
     */
    private BaseActivity activity;
	private double previousClose = Double.NaN;
	/**
	 * Values per data index, set by setValues and read by update through the render pass indices.
	 */
	private ArrayList<Double> values = new ArrayList<Double>();
   
    public ColumnPaletteProvider(BaseActivity activity) {
        super(FastColumnRenderableSeries.class);
        this.activity = activity;
    }


    @Override
    public IntegerValues getFillColors() {
        return this.fillColors;
    }

    @Override
    public IntegerValues getStrokeColors() {
        return this.strokeColors;
    }

	@Override
	public void update() {
		// The whole pass runs in a try block. Any exception ends it silently, and colours already
		// written stay as they are.
		try {
	        ColumnRenderPassData currentRenderPassData = (ColumnRenderPassData)renderableSeries.getCurrentRenderPassData();
	        int pointsCount = currentRenderPassData.pointsCount();
	        fillColors.setSize(pointsCount);
	        strokeColors.setSize(pointsCount);
	
	        final int[] fillColorsArray = fillColors.getItemsArray();
	        final int[] borderColorsArray = strokeColors.getItemsArray();
	        final Double[] yValues = values.toArray(new Double[values.size()]);
	        final int[] xvalues = currentRenderPassData.indices.getItemsArray();
	        // Theme colours are looked up on every pass, so a theme change shows on the next
	        // redraw.
	        int upColor = ViewStyler.getColor(activity, R.attr.upColor);
	        
	        int downColor = ViewStyler.getColor(activity, R.attr.downColor);
	
	        double pc;
	        // For a window starting after index 0, the reference is the stored value just before
	        // it. Otherwise it is previousClose.
	        if (currentRenderPassData.xPointRange.getMin().intValue() > 0) {
	        	pc = yValues[currentRenderPassData.xPointRange.getMin().intValue()-1];
	        } else {
	        	pc = previousClose;
	        } 
	        
	       
	        // No reference, or a value equal to it, gives colour 0, which leaves that column
	        // transparent; unlike the candlestick colouring, a tie is not up.
	        if (Double.isNaN(pc)) {
				fillColorsArray[0] = 0;
				borderColorsArray[0] = 0;
			} else if (yValues[xvalues[0]] > pc) {
				fillColorsArray[0] = upColor;
				borderColorsArray[0] = upColor;
				
			} else if (yValues[xvalues[0]] < pc) {
				fillColorsArray[0] = downColor;
				borderColorsArray[0] = downColor;
				
			} else {
				fillColorsArray[0] = 0;
				borderColorsArray[0] = 0;
			}
			
			for (int i = 1; i < pointsCount; i++) {
				 // Each column compares with the previous visible column. For values 5, 6, 6, 4,
				 // columns 1 to 3 get upColor, 0 and downColor.
				 if (yValues[xvalues[i]] > yValues[xvalues[i-1]]) {
						borderColorsArray[i] = upColor;
						fillColorsArray[i] = upColor;
					} else 	if (yValues[xvalues[i]] < yValues[xvalues[i-1]]) {
						borderColorsArray[i] = downColor;
						fillColorsArray[i] = downColor;
					} else {
						borderColorsArray[i] = 0;
						fillColorsArray[i] = 0;
					}
			}
		} catch (Exception e) {
			
		}

	}


	public void setPreviousClose(double previousClose) {
		this.previousClose = previousClose;
	}

	public void setValues(ArrayList<Double> values) {
		this.values = values;
		
	}
}
