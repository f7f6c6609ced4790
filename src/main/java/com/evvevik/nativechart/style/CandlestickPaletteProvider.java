/*
 * Colours each candlestick of a SciChart candlestick series by comparing its close with the close
 * before it, so the colour shows the move from the prior bar rather than open versus close. The
 * constructor picks the up and down colours once: from chart settings on the chart screen, or from
 * theme attributes elsewhere. update then fills per-point stroke and fill arrays, which
 * getFillColors and getStrokeColors hand back. setPreviousClose supplies the reference close when
 * the visible window starts at the first data point.
 */
package com.evvevik.nativechart.style;

import android.graphics.Color;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.nativechart.axis.IndicatorUtils;
import com.evvevik.nativechart.settings.ChartSettings;
import com.scichart.charting.model.dataSeries.IOhlcDataSeries;
import com.scichart.charting.visuals.renderableSeries.FastCandlestickRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.data.OhlcRenderPassData;
import com.scichart.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.scichart.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.scichart.charting.visuals.renderableSeries.paletteProviders.PaletteProviderBase;
import com.scichart.core.model.IntegerValues;

public class CandlestickPaletteProvider extends PaletteProviderBase<FastCandlestickRenderableSeries> implements IFillPaletteProvider, IStrokePaletteProvider {
	
    private final IntegerValues fillColors = new IntegerValues();
    private final IntegerValues strokeColors = new IntegerValues();
    int upColor = Color.GREEN;
    int downColor = Color.RED;
    /**
     * Reference close for the first candle when the window starts at index 0. It stays NaN until
     * setPreviousClose is called, and while NaN that candle counts as up.
     */
    private double previousClose = Double.NaN;
    private Market market = Market.HKEX ;
    private MarketType securityType = MarketType.STOCK;
    public CandlestickPaletteProvider(BaseActivity activity) {
        super(FastCandlestickRenderableSeries.class);
        // Settings-driven colours apply only on the chart screen and only when padding or margin
        // is non-zero. Every other case uses the theme's upColor and downColor attributes.
        if(activity.getScreenName() == ScreenName.CHART_ACTIVITY
        		&& (ChartSettings.getInstance().getPadding() != 0 || ChartSettings.getInstance().getMargin() != 0)) {
        	// When isVisible is true, up takes the paired value for true and down the one for
        	// false. When it is false the two are swapped, so the same scheme yields the opposite
        	// colours.
        	upColor = ChartSettings.getInstance().isVisible() ? IndicatorUtils.getPairedValue(activity,ChartSettings.getInstance().getColorScheme(),true) : IndicatorUtils.getPairedValue(activity,ChartSettings.getInstance().getColorScheme(),false);
        	downColor = ChartSettings.getInstance().isVisible() ? IndicatorUtils.getPairedValue(activity,ChartSettings.getInstance().getColorScheme(),false) : IndicatorUtils.getPairedValue(activity,ChartSettings.getInstance().getColorScheme(),true);
        	
        } else {
        	upColor = ViewStyler.getColor(activity, R.attr.upColor);
            downColor = ViewStyler.getColor(activity, R.attr.downColor);
        }
       
    }

    @Override
    public void update() {

        OhlcRenderPassData currentRenderPassData = (OhlcRenderPassData)renderableSeries.getCurrentRenderPassData();
        int pointsCount = currentRenderPassData.pointsCount();
        // Both arrays are resized to this pass's point count, so index i lines up with the i-th
        // visible point.
        fillColors.setSize(pointsCount);
        strokeColors.setSize(pointsCount);

        int[] fillColorsArray = fillColors.getItemsArray();
        int[] borderColorsArray = strokeColors.getItemsArray();

        final double[] yValues = currentRenderPassData.closeValues.getItemsArray();
        final double[] openValues = currentRenderPassData.openValues.getItemsArray();

        double[] xValues = currentRenderPassData.xValues.getItemsArray();
        double pc;
        // When the visible window starts past index 0, the reference close is read from the full
        // data series just before the window. Otherwise it falls back to the value given to
        // setPreviousClose.
        if (currentRenderPassData.xPointRange.getMin().intValue() > 0) {
             pc = (Double) ((IOhlcDataSeries) renderableSeries.getDataSeries()).getCloseValues().get((currentRenderPassData.xPointRange.getMin().intValue())-1);
        } else {
        	pc = previousClose;
        }
       
        // Candle 0 is compared with pc. With no reference it defaults to upColor.
        if (!Double.isNaN(pc)) {
        	if (yValues[0] >= pc) {
    			borderColorsArray[0] = upColor;
    			// Fill is set only when open is above close, a falling body. A candle closing at
    			// or above its open gets 0, a fully transparent colour, so only its outline shows.
    			// E.g. open 9.5 and close 9 after a prior close of 10: stroke and fill are both
    			// downColor.
    			fillColorsArray[0] = openValues[0] > yValues[0] ? upColor : 0;
    		} else {
    			borderColorsArray[0] = downColor;
    			fillColorsArray[0] = openValues[0] > yValues[0] ? downColor : 0;
    		}
        	
        } else {
        	borderColorsArray[0] = upColor;
			fillColorsArray[0] = openValues[0] > yValues[0] ? upColor : 0;
        }
        
        // Later candles compare with the previous visible close, and an equal close counts as up.
        // E.g. for closes 10, 10, 9, candles 1 and 2 get upColor and downColor.
        for (int i = 1; i < pointsCount; i++) {
            if (yValues[i] >= yValues[i-1]) {
    			borderColorsArray[i] = upColor;
    			fillColorsArray[i] = openValues[i] > yValues[i] ? upColor : 0;
    		} else {
    			borderColorsArray[i] = downColor;
    			fillColorsArray[i] = openValues[i] > yValues[i] ? downColor : 0;
    		}
        }

    }

    @Override
    public final IntegerValues getFillColors() {
        return this.fillColors;
    }

    @Override
    public final IntegerValues getStrokeColors() {
        return this.strokeColors;
    }

    
    /**
     * Stores the reference close for a window starting at index 0. It also records the main series
     * market, and marks the security as INDEX when the current chart name is a valid code for that
     * market, otherwise STOCK.
     */
    public void setPreviousClose(double previousClose) {
		this.previousClose = previousClose;
		this.market = ChartSettings.getInstance().getMainSeries() ;
		this.securityType = (SymbolValidator.isValidCode(ChartSettings.getInstance().getName(), market) ?  MarketType.INDEX : MarketType.STOCK) ;
	}

}
