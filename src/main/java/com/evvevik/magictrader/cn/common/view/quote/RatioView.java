/*
 * Draws a horizontal bar split into colored segments, one per map entry, each as wide as its share
 * of the sum of all values, and can print each share as a percentage. setData swaps the map and
 * requests a redraw under the same lock that onDraw holds, so a draw sees one whole map. The entry
 * order of the LinkedHashMap fixes the segment order from left to right.
 */
package com.evvevik.magictrader.cn.common.view.quote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashMap;

public class RatioView extends View {

	private final Object lock = new Object();

	private LinkedHashMap <Integer, Float> values = null;

	private int backgroundColor = 0;

	private int textColor = Color.BLACK;

	private int textSize = 14;

	private boolean showLabels = false;

	private Paint paint = null;

	public RatioView (Context context, AttributeSet attrs) {
		this (context, attrs, 0);
	}

	public RatioView(final Context mContext, final AttributeSet attrs, final int defStyle) {
		super (mContext, attrs, defStyle);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		setDrawingCacheEnabled (true);		
	}

	/**
	 * The color is stored instead of being passed to the platform, and onDraw paints it only when
	 * there is no data to draw.
	 */
	@Override
	public void setBackgroundColor (int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setData (LinkedHashMap <Integer, Float> values) {
		synchronized(lock){
			this.values = values;
			invalidate();
		}
	}
	
	public void setShowLabels(boolean showLabels){
		this.showLabels = showLabels;
	}

	public void setTextColor(int color){
		this.textColor = color;
	}

	public void setTextSize(int v){
		this.textSize = v;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		synchronized(lock){

			if ((getWidth() <= 0) || (getHeight() <= 0))
				return;

			if ((values == null) || (values.isEmpty())) {
				canvas.drawColor(backgroundColor);
				return;
			}

			int w = getWidth();
			int h = getHeight();

			float total = 0;
			for (float value : values.values()) {
				total += value;
			}

			float x = 0;
			// Pixels per unit of value: with width 300 and values 1 and 2, the total is 3 and the
			// scale is 100, so the segments span 0 to 100 and 100 to 300.
			float scale = (w / total);

			for (int color : values.keySet()) {
				paint.setColor(color);
				float delta = values.get(color) * scale;
				canvas.drawRect(x, 0, x + delta, h, paint);
				x += delta;
			}

			x = 0;
			int index = 0;
			
			if(!showLabels){
				return;
			}

			// With exactly two segments, the first label sits 10 dp from its segment's left edge
			// and the second is right-aligned 10 dp inside its own segment. Text is drawn with its
			// baseline at 80 percent of the view height.
			if (values.keySet().size() == 2) {
				for (int color : values.keySet()) {
					float delta = values.get(color) * scale;
					paint.setColor(textColor);
					paint.setTextSize(textSize * getResources().getDisplayMetrics().density);

					String value;
					// Share of the total in percent, formatted with two decimals, so values 1 and
					// 3 give 25.00% and 75.00%.
					float percent = values.get(color) / total * 100;

					if (index == 0) {
						if(Float.isNaN(percent)){
							value = "";
							canvas.drawText(value, x + (15*getResources().getDisplayMetrics().density) - (3*getResources().getDisplayMetrics().density), (int)(h * 0.80), paint);
						} else {
							value = String.format("%.2f", percent) + "%";
							canvas.drawText(value, x + (10*getResources().getDisplayMetrics().density), (int)(h * 0.80), paint);
						}
					} else {
						if(!Float.isNaN(percent)){
							value = String.format("%.2f", percent) + "%";
							float w1 = paint.measureText(value);
							canvas.drawText(value, (x + delta - w1) - (10*getResources().getDisplayMetrics().density), (int)(h * 0.80), paint);
						}	
					}

					x += delta;
					index++;
				}
			} else {
				// For any other count, the first segment (where x is 0) and any segment ending
				// before pixel 50 get a left-side label; all the others use the right-aligned
				// form.
				for (int color : values.keySet()) {
					float delta = values.get(color) * scale;
					paint.setColor(textColor);
					paint.setTextSize(textSize * getResources().getDisplayMetrics().density);

					String value;

					float percent = values.get(color) / total * 100;
					// Segments that end far enough right get their label aligned to the right edge
					if((x + delta) >= 50 && x != 0){

						if(!Float.isNaN(percent)){
							value = String.format("%.2f", percent) + "%";
							float w1 = paint.measureText(value);
							canvas.drawText(value, (x + delta - w1) - (10*getResources().getDisplayMetrics().density), (int)(h * 0.80), paint);
						}

					} else {
						
						if(Float.isNaN(percent)){
							value = "";
							canvas.drawText(value, x + (15*getResources().getDisplayMetrics().density) - (3*getResources().getDisplayMetrics().density), (int)(h * 0.80), paint);
						} else{
							value = String.format("%.2f", percent) + "%";
							canvas.drawText(value, x + (10*getResources().getDisplayMetrics().density), (int) (h * 0.80), paint);
						}			
					}

					x += delta;
				}
			}

		}
	}

}
