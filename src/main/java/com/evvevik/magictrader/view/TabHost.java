package com.evvevik.magictrader.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TabHost of the keyboard dialog: one tab per keypad, switched by tag.
 */
public class TabHost extends android.widget.TabHost {

    public TabHost(Context context) {
        super(context);
    }

    public TabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
