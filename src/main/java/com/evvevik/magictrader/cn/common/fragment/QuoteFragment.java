/*
 * Requires each quote screen to supply indicator, divider and highlight colour attributes, plus an
 * icon and a title resource.
 */
package com.evvevik.magictrader.cn.common.fragment;

public abstract class QuoteFragment extends BaseFragment  {

    abstract public int getIndicatorColorAttr();
    abstract public int getDividerColorAttr();
    abstract public int getHighlightColorAttr();
    abstract public int getIconResId();
    abstract public int getTitleResId();

}
