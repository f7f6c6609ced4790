/*
 * Holds one eagerly created, process-wide integer counter. nextValue atomically increments and
 * returns the new value, so after setValue(5) the next call returns 6, and concurrent nextValue
 * calls receive distinct values.
 */
package com.evvevik.magictrader.cn.common.watchlist.manager;

import java.util.concurrent.atomic.AtomicInteger;

public class SequenceCounter
{
    private static final SequenceCounter instance = new SequenceCounter();

    private AtomicInteger counter = new AtomicInteger(0);

    private SequenceCounter()
    {

    }

    public static final SequenceCounter getInstance()
    {
        return instance;
    }

    public void setValue(int currentValue)
    {
        counter.set(currentValue);
    }

    public int getValue()
    {
        return counter.get();
    }

    public int nextValue()
    {
        return counter.incrementAndGet();
    }
}
