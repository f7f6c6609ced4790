/*
 * Plain record of one order-like entry: code, name, side, time, note, remark, an active flag, an
 * integer level and a tag. Only code, side, time and active can be read back through the accessors
 * shown. The strings start null, active starts false and level starts at 0.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

public class OrderRecord2
{
    private String code = null;
    private String name = null;
    private String side = null;
    private String time = null;
    private String note = null;
    private String remark = null;
    private boolean active = false;
    /**
     * Any int is accepted here, and setLevel enforces no range.
     */
    private int level = 0;
    private String tag = null;


    public OrderRecord2()
    {

    }


    public String getCode()
    {
        return code;
    }


    public void setCode(String code)
    {
        this.code = code;
    }


    public void setName(String name)
    {
        this.name = name;
    }


    public String getSide()
    {
        return side;
    }


    public void setSide(String side)
    {
        this.side = side;
    }


    public void setNote(String note)
    {
        this.note = note;
    }


    public void setRemark(String remark)
    {
        this.remark = remark;
    }


    public String getTime()
    {
        return time;
    }


    public void setTime(String time)
    {
        this.time = time;
    }


    public boolean isActive()
    {
        return active;
    }


    public void setActive(boolean active)
    {
        this.active = active;
    }


    public void setLevel(int level)
    {
        this.level = level;
    }


    public void setTag(String tag)
    {
        this.tag = tag;
    }
}
