/*
 * Exposes its list both as a public field and through getRecords, which return the same ArrayList,
 * so a change made through either one is seen by both. The title starts null.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import java.util.ArrayList;

/**
 * Titled list of bound devices, kept in insertion order.
 */
public class RecordList
{
    public ArrayList<BoundDevice> records = new ArrayList<BoundDevice>();
    private String title = null;


    public RecordList()
    {

    }


    public ArrayList<BoundDevice> getRecords()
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
