/*
 * Describes one bank or charge account entry, collected by ChargeSection.addCharge or addAccount.
 * It holds codes and names as text, a bank account number and bank details, two Currency2 fields
 * and two flags, all written through setters. The object fields start null and both flags start
 * false.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import com.evvevik.magictrader.cn.common.trade.types.Currency2;

public class ChargeItem
{
    private String code = null;
    private String name = null;
    private String unit = null;
    private Currency2 instrument = null;
    private boolean active = false;
    private String accountNo = null;
    private String bankCode = null;
    private String bankName = null;
    private Currency2 currency = null;
    private boolean primary = false;


    public ChargeItem()
    {

    }


    /**
     * active and primary are independent flags, and setting one does not change the other.
     */
    public void setActive(boolean active)
    {
        this.active = active;
    }


    public void setCode(String code)
    {
        this.code = code;
    }


    public void setName(String name)
    {
        this.name = name;
    }


    public void setUnit(String unit)
    {
        this.unit = unit;
    }


    public void setInstrument(Currency2 instrument)
    {
        this.instrument = instrument;
    }

    public void setAccountNo(String value)
    {
        this.accountNo = value;
    }

    public void setBankCode(String value)
    {
        this.bankCode = value;
    }

    public void setBankName(String value)
    {
        this.bankName = value;
    }

    public void setCurrency(Currency2 value)
    {
        this.currency = value;
    }

    public void setPrimary(boolean value)
    {
        this.primary = value;
    }
}
