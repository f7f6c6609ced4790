package com.evvevik.magictrader.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * NestedScrollView of the quote detail screens; the screens listen to its scroll changes through
 * setOnScrollChangeListener.
 */
public class StickyNestScrollView extends NestedScrollView {

    public StickyNestScrollView(Context context) {
        super(context);
    }

    public StickyNestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyNestScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
