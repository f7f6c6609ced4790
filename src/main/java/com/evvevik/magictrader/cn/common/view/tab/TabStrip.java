/*
 * Lays out tab views in a row and paints over them a colored indicator under the selected tab, a
 * thin border along the bottom and short vertical dividers between tabs. SlidingTabLayout feeds it
 * the pager's position and scroll fraction through setScrollPosition, and each call triggers a
 * redraw that moves the indicator. Colors come from a custom colorizer when one is set and
 * otherwise from the built-in SimpleTabColorizer, which repeats its color arrays across positions.
 */
package com.evvevik.magictrader.cn.common.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Container of the tab views that draws the selection indicator, the bottom border and the
 * dividers between the tabs.
 */
class TabStrip extends LinearLayout {

    private static final float DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 2;
    /**
     * setColorAlpha applies these alpha bytes to the theme foreground color, so the border and the
     * dividers keep the theme's hue.
     */
    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;
    private static final float SELECTED_INDICATOR_THICKNESS_DIPS = 2;
    private static final float DEFAULT_DIVIDER_THICKNESS_DIPS = 1;
    private static final byte DEFAULT_DIVIDER_COLOR_ALPHA = 0x20;
    /**
     * Fraction of the strip height that a divider spans, centered vertically; onDraw clamps it to
     * the range 0 to 1.
     */
    private static final float DEFAULT_DIVIDER_HEIGHT = 0.5f;

    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    private final int defaultBottomBorderColor;

    private final Paint dividerPaint;
    private final float dividerHeight;

    private int selectedPosition;

    /**
     * Fraction, from 0 to 1, of the way the pager has scrolled from selectedPosition toward the
     * next page; 0 means the indicator sits exactly under the selected tab.
     */
    private float selectionOffset;

    private SlidingTabLayout.TabColorizer customTabColorizer;
    private final SimpleTabColorizer defaultTabColorizer;

    TabStrip(final Context context) {
        this(context, null);
    }

    TabStrip(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default, so drawing is switched on here; without it, no
        // indicator, border or dividers would appear.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        // data holds the resolved color of the theme's foreground attribute, which is the base for
        // the default border and divider colors.
        final int themeForegroundColor = outValue.data;

        defaultBottomBorderColor = setColorAlpha(themeForegroundColor, DEFAULT_BOTTOM_BORDER_COLOR_ALPHA);

        defaultTabColorizer = new SimpleTabColorizer();
        defaultTabColorizer.setIndicatorColors(0xffc7690d);
        defaultTabColorizer.setDividerColors(setColorAlpha(themeForegroundColor, DEFAULT_DIVIDER_COLOR_ALPHA));

        
        bottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(defaultBottomBorderColor);

        selectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
        selectedIndicatorPaint = new Paint();

        dividerHeight = DEFAULT_DIVIDER_HEIGHT;
        dividerPaint = new Paint();
    	dividerPaint.setStrokeWidth((int) (DEFAULT_DIVIDER_THICKNESS_DIPS * density));


    }

    void setCustomTabColorizer(final SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    void setScrollPosition(final int position, final float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final float dividerHeightPx = Math.min(Math.max(0f, dividerHeight), 1f);
        final int dividerHeightPxInt = (int) (dividerHeightPx * height);
        // The colorizer is chosen on each draw, so one set later takes effect at the next
        // invalidate.
        final SlidingTabLayout.TabColorizer tabColorizer = customTabColorizer != null ? customTabColorizer : defaultTabColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            final View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);


            // This runs only while scrolling toward an existing next tab, since the last tab has
            // no neighbor. The color moves toward the next tab's color as the offset nears 1.
            if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    color = blendColors(nextColor, color, selectionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Linear interpolation between the two tabs' edges: a current tab at 0 to 100 and
                // a next tab at 100 to 220, with offset 0.5, give an indicator from 50 to 160.
                left = (int) (selectionOffset * nextTitle.getLeft() +
                        (1.0f - selectionOffset) * left);

                right = (int) (selectionOffset * nextTitle.getRight() +
                        (1.0f - selectionOffset) * right);

            }

            selectedIndicatorPaint.setColor(color);

            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, selectedIndicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

        // Vertical separators between the titles
        final int separatorTop = (height - dividerHeightPxInt) / 2;
        // Draws one line per gap, after every tab but the last, at the child's right edge. With
        // height 48, the default fraction of 0.5 gives a 24 pixel line from 12 to 36.
        for (int i = 0; i < childCount - 1; i++) {
            
        	final View child = getChildAt(i);
        	
        	dividerPaint.setColor(tabColorizer.getDividerColor(i));
        	
        	canvas.drawLine(child.getRight(), separatorTop , child.getRight(),
        		separatorTop + dividerHeightPxInt, dividerPaint);  	
        	
        }
    }

    private static int setColorAlpha(int color, byte alpha) {
        // Keeps the red, green and blue of the color and replaces only its alpha.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Mixes the colors channel by channel, weighting color1 by ratio and color2 by the rest, and
     * returns an opaque color. For example, ratio 0.25 with red values 200 and 100 gives 0.25*200
     * + 0.75*100 = 125.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Default {@link SlidingTabLayout.TabColorizer} which consumes arrays of colors and cycles
     * through them by position.
     */
    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] indicatorColors;
        private int[] dividerColors;
        private int[] highlightColors;
        
        @Override
        public final int getIndicatorColor(final int position) {
            // The modulo cycles a short array over any number of tabs, so a one-color array yields
            // that color at every position.
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(final int position) {
            return dividerColors[position % dividerColors.length];
        }
        
        @Override
        public int getHighlightColor(final int position) {
        	return highlightColors[position % highlightColors.length];
        }
        
        void setIndicatorColors(final int... array) {
            this.indicatorColors = array;
        }

        void setDividerColors(final int... array) {
        	this.dividerColors = array;
        }
    }

}
