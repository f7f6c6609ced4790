/*
 * Single-line button that shrinks its text size until the label fits inside the view. The size set
 * through setTextSize is kept as originalTextSize. Each text change restores that size and marks a
 * refit, while a change in view size only marks one. The fit runs in onLayout when the layout
 * changed or a refit is marked, or at once from setFittedText. It steps the paint size down 1 px
 * at a time from originalTextSize until the measured text bounds fit or the 5 px floor is reached.
 */
package com.evvevik.magictrader.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

public class AutoResizeButton extends Button {
    private boolean         needsResize 		=	false;
    private float           maxTextSize 		= 	0.0f;
    private float           minTextSize 		= 	5.0f;
    private float           lineSpacingMult 	= 	1.0f;
    private float           lineSpacingExtra 	= 	0.0f;
    private boolean         sizingFlag 			=	false;
    private ResizeListener  resizeListener;
    /**
     * Field initializers run after the Button constructor returns, so this captures the size
     * already applied from XML attributes or style.
     */
    private float originalTextSize = getTextSize();

    public interface ResizeListener {
        void onTextResized(Button textView, float oldSize, float newSize);
    }

    public AutoResizeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setEllipsize(null);
        setSingleLine(true);
        maxTextSize = originalTextSize;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before,
                                 final int after) {
        // Restoring the original size first lets shorter text grow back instead of keeping the
        // size fitted to an earlier, longer label.
        needsResize = true;
        resetTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Only marks the refit; the next onLayout carries it out with the new bounds.
        if(w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    /**
     * If the view has no size yet, fitTextToSize returns early and needsResize stays true, so the
     * fit happens at the next layout instead.
     */
    public void setFittedText(String text) {
        super.setText(text);
        needsResize = true;
        refitText();
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // Stored in pixels whatever unit was passed, because getTextSize reports pixels;
        // resetTextSize restores it with COMPLEX_UNIT_PX.
        originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        lineSpacingMult = mult;
        lineSpacingExtra = add;
    }

    public void resetTextSize() {
        if(originalTextSize>0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            maxTextSize = originalTextSize;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(changed || needsResize) {
            // Compound padding also covers any drawables placed beside the text.
            int widthLimit = (right - left) - getCompoundPaddingLeft()
                    - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom()
                    - getCompoundPaddingTop();
            fitTextToSize(widthLimit, heightLimit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public void refitText() {
        int height = getHeight() - getPaddingBottom() - getPaddingTop();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        fitTextToSize(width, height);
    }

    public void fitTextToSize(int width, int height) {
        CharSequence text = getText();
        // Empty text, a zero-sized area or a zero original size leaves the paint as it is and
        // keeps needsResize set.
        if (text == null || text.length() == 0 || height <= 0 || width <= 0 || originalTextSize == 0) {
            return;
        }

        final TextPaint paint = getPaint();
        float oldTextSize = paint.getTextSize();
        float newTextSize = oldTextSize;
        if (maxTextSize > 0) {
            newTextSize = Math.min(originalTextSize, maxTextSize);
        } else {
            newTextSize = originalTextSize;
        }

        int measuredHeight = measureHeight(text, paint, width, newTextSize);
        int measuredWidth = measureWidth(text, paint, width, newTextSize);

        // Example: a 40 px label whose bounds first fit at 33 px takes seven steps and ends at 33.
        // A 5.5 px label that still overflows becomes max(4.5, 5) = 5 px, and the loop stops there
        // whether or not it fits.
        while ((measuredHeight > height || measuredWidth > width) &&
                newTextSize > minTextSize) {
            newTextSize = Math.max(newTextSize - 1, minTextSize);

            measuredHeight = measureHeight(text, paint, width, newTextSize);
            measuredWidth = measureWidth(text, paint, width, newTextSize);
        }

        // The size goes to the paint, not through setTextSize, so originalTextSize keeps the
        // unshrunk size for the next reset.
        paint.setTextSize(newTextSize);
        setLineSpacing(lineSpacingExtra, lineSpacingMult);

        if(resizeListener != null) resizeListener.onTextResized(this, oldTextSize, newTextSize);
        needsResize = false;
    }

    private int measureHeight(CharSequence text, final TextPaint paint, int width, float newTextSize) {
        paint.setTextSize(newTextSize);
        Rect bounds = new Rect();
        // Both measures use the tight glyph bounds of the whole string rather than its advance
        // width.
        paint.getTextBounds(text.toString(), 0, text.length(), bounds);
        return bounds.height();
    }

    private int measureWidth(CharSequence text, final TextPaint paint, int width, float newTextSize) {
        paint.setTextSize(newTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text.toString(), 0, text.length(), bounds);
        return bounds.width();
    }
}
