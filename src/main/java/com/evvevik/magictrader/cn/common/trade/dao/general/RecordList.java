package com.evvevik.magictrader.cn.common.trade.dao.general;

import java.util.ArrayList;

/**
 * Titled list of order records, kept in insertion order.
 */
public class RecordList
{
    /**
     * Public field and getter expose the same live list. Changes through either are seen by every
     * holder.
     */
    public ArrayList<OrderRecord2> records = new ArrayList<OrderRecord2>();
    private String title = null;


    public RecordList()
    {

    }


    public ArrayList<OrderRecord2> getRecords()
    {
        return records;
    }


    public String getTitle()
    {
        return title;
    }


    public void setTitle(String title)
    {
        this.title = title;
    }
}
