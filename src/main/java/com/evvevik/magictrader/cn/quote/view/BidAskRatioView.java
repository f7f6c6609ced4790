/*
 * Paints one horizontal bar split by order-book volume: bid levels in blue from the deepest level
 * inward, then ask levels in red outward. Each segment's width is proportional to its volume, so
 * the whole bar spans totalQty. onDraw sums the first levelCount volumes of both sides, derives a
 * width-per-volume scale, then draws adjacent rectangles while advancing offsetX. Each level's
 * volume is the value returned by its TimedValue's getTimestamp. All drawing runs under a static
 * lock.
 */
package com.evvevik.magictrader.cn.quote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.evvevik.chart.model2.TimedValue;
import com.evvevik.feed.message.QuotePacket;

public class BidAskRatioView extends View {
    /**
     * Ten shades from lightest to darkest. These arrays are indexed directly when levelCount
     * exceeds 5, so levelCount must stay at most 10 to keep indexes in range.
     */
    private static final int[] blueShades = {Color.parseColor("#CAEBFC"),
            Color.parseColor("#B6E4FC"),
            Color.parseColor("#A2DEFC"),
            Color.parseColor("#8DD7FC"),
            Color.parseColor("#7AD1FC"),
            Color.parseColor("#65CAFC"),
            Color.parseColor("#51C3FC"),
            Color.parseColor("#3DC3FC"),
            Color.parseColor("#29B6FC"),
            Color.parseColor("#15AFFC")};

    private static final int[] redShades = {Color.parseColor("#FDD2CD"),
            Color.parseColor("#FDBBB9"),
            Color.parseColor("#FDA4A5"),
            Color.parseColor("#FD8D91"),
            Color.parseColor("#FD767D"),
            Color.parseColor("#FD5F69"),
            Color.parseColor("#FD4855"),
            Color.parseColor("#FD3141"),
            Color.parseColor("#FD1A2D"),
            Color.parseColor("#FD0319")};

    /**
     * Five-step palettes for levelCount up to 5. Picking shades 0, 3, 5, 7 and 9 lets five levels
     * still span lightest to darkest.
     */
    private static final int[] blueSteps = {blueShades[0], blueShades[3], blueShades[5], blueShades[7], blueShades[9]};
    private static final int[] redSteps = {redShades[0], redShades[3], redShades[5], redShades[7], redShades[9]};

    private Paint paint = null;

    private int levelCount = 5;

    private QuotePacket  bidData = null;
    private QuotePacket  askData = null;

    /**
     * The total bar width that the volumes are scaled to. While this or barHeight is negative, as
     * both start, onDraw draws nothing.
     */
    private int totalQty = -1;

    private int barHeight = -1;

    /**
     * Per-draw working values kept as fields. onDraw resets volumeSum and offsetX before each
     * pass.
     */
    private long volumeSum = 0;

    private float scale= 0.0f;
    private float offsetX = 0.0f;

    /**
     * The lock is static, so one lock is shared by every instance and their draws run one at a
     * time.
     */
    private static final Object lock = new Object();

    public BidAskRatioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        this.setDrawingCacheEnabled(true);
    }

    public BidAskRatioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (lock) {
            if (totalQty < 0 || barHeight < 0)
                return;

            // With neither side present, the view is filled white instead of drawing segments.
            if (this.bidData == null && this.askData == null) {
                canvas.drawColor(Color.WHITE);
                return;
            }

            // The reset is required because both values accumulate in the loops below; without it
            // each redraw would add onto the previous totals.
            volumeSum = 0;
            offsetX = 0.0f;
            if (this.bidData != null && this.bidData.getTicks() != null) {
                int maxSize = this.bidData.getTicks().size();
                // Only the first levelCount entries count. A shorter list contributes what it has,
                // and negative volumes add 0.
                for (int i = 0; i < this.levelCount; i++) {
                    if (i < maxSize) {
                        TimedValue v = this.bidData.getTicks().get(i);
                        volumeSum += v.getTimestamp() >= 0 ? v.getTimestamp() : 0;
                    }
                }
            }

            if (this.askData != null && this.askData.getTicks() != null) {
                int maxSize = this.askData.getTicks().size();
                for (int i = 0; i < this.levelCount; i++) {
                    if (i < maxSize) {
                        TimedValue v = this.askData.getTicks().get(i);
                        volumeSum += v.getTimestamp() >= 0 ? v.getTimestamp() : 0;
                    }
                }
            }

            // Example: totalQty 200, bid volumes 30 and 20, and ask volumes 40 and 10 give
            // volumeSum 100 and scale 2. The bid segments are then 40 then 60 wide (deepest
            // first), the asks 80 then 20, together filling 200.
            scale = (float) totalQty / (float) volumeSum;

            // Bid levels are drawn from the deepest level inwards, then ask levels outwards
            if (this.bidData != null && this.bidData.getTicks() != null) {
                // Both branches make the same walk and differ only in palette: full shades above 5
                // levels, stepped shades otherwise.
                if (this.levelCount > 5) {
                    int maxSize = this.bidData.getTicks().size();
                    for (int i = 1; i <= this.levelCount; i++) {
                        if ((this.levelCount - i) >= maxSize)
                            continue;
                        TimedValue v = this.bidData.getTicks().get((this.levelCount - i));
                        float width = (float) v.getTimestamp() * scale;

                        paint.setColor(blueShades[this.levelCount - i]);

                        canvas.drawRect(offsetX, 0, offsetX + width, barHeight, paint);

                        offsetX += width;
                    }
                } else {
                    int maxSize = this.bidData.getTicks().size();
                    // i runs from 1 to levelCount, so the index levelCount-i walks from the
                    // deepest level down to 0. With 3 bid entries and levelCount 5, indexes 4 and
                    // 3 are skipped and 2, 1, 0 are drawn, leaving index 0 against the ask side.
                    for (int i = 1; i <= this.levelCount; i++) {
                        if ((this.levelCount - i) >= maxSize)
                            continue;
                        TimedValue v = this.bidData.getTicks().get((this.levelCount - i));
                        float width = (float) v.getTimestamp() * scale;

                        // Colour follows the level index, so deeper levels get darker shades.
                        paint.setColor(blueSteps[this.levelCount - i]);

                        canvas.drawRect(offsetX, 0, offsetX + width, barHeight, paint);

                        // Each rectangle starts where the previous one ended. offsetX carries into
                        // the ask loop, so the asks start right after the last bid segment.
                        offsetX += width;
                    }
                }
            }

            if (this.askData != null && this.askData.getTicks() != null) {
                if (this.levelCount > 5) {
                    int maxSize = this.askData.getTicks().size();
                    // Asks walk from index 0 outward, mirroring the bids, so the two index-0
                    // levels meet where the colours change.
                    for (int i = 0; i < this.levelCount; i++) {
                        if (i >= maxSize)
                            continue;
                        TimedValue v = this.askData.getTicks().get(i);
                        float width = (float) v.getTimestamp() * scale;

                        paint.setColor(redShades[i]);

                        canvas.drawRect(offsetX, 0, offsetX + width, barHeight, paint);

                        offsetX += width;
                    }
                } else {
                    int maxSize = this.askData.getTicks().size();
                    for (int i = 0; i < this.levelCount; i++) {
                        if (i >= maxSize)
                            continue;
                        TimedValue v = this.askData.getTicks().get(i);
                        float width = (float) v.getTimestamp() * scale;

                        paint.setColor(redSteps[i]);

                        canvas.drawRect(offsetX, 0, offsetX + width, barHeight, paint);

                        offsetX += width;
                    }
                }
            }
        }
    }
}
