/*
 * Holds a slot's index, depth and Market. Only the Market is readable, through getQuote, and no
 * field has a setter.
 */
package com.evvevik.magictrader.cn.quote.obj;

import com.evvevik.magictrader.cn.common.enums.Market;

public class QuoteSlot {
    private int index;
    private int depth;
    private Market quote;
    public QuoteSlot(int index, int depth, Market quote){
        this.index = index;
        this.depth = depth;
        this.quote = quote;
    }

    public Market getQuote() {
        return quote;
    }
}
