/*
 * Holds the settings of one trading account: its id, name, enabled and connected flags,
 * auto-confirm and silent options, account type, instrument and currency, permissions and
 * per-market switches. Several accessors are aliases onto the same field. getAccountId, getId and
 * setAccountId use code; getName and setAccountName use remark; isTradable and setTradable use
 * enabled; and the four market trade checks read hkexEnabled or usexEnabled. The defaults are
 * enabled true, both market switches true, the other flags false and the remaining fields null.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import com.evvevik.magictrader.cn.common.trade.types.AccountType;
import com.evvevik.magictrader.cn.common.trade.types.Currency2;

import java.util.ArrayList;

public class TradeOptions
{
    private String code = null;
    private boolean enabled = true;
    private boolean autoConfirm = false;
    private boolean silent = false;
    private Currency2 instrument = null;
    private AccountType accountType = null;
    private String remark = null;
    private String memo = null;
    private boolean connected = false;
    private boolean defaultAccount = false;
    /**
     * Starts true, and no method of this class writes it or usexEnabled, so the market trade
     * checks report their initial value.
     */
    private boolean hkexEnabled = true;
    private boolean usexEnabled = true;
    /**
     * Holds the caller's list object as passed. It starts null and stays null until setPermissions
     * is called.
     */
    private ArrayList<Integer> permissions = null;
    private Currency2 currency = null;


    public TradeOptions()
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


    public boolean isEnabled()
    {
        return enabled;
    }


    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }


    public boolean isAutoConfirm()
    {
        return autoConfirm;
    }


    public void setAutoConfirm(boolean autoConfirm)
    {
        this.autoConfirm = autoConfirm;
    }


    public boolean isSilent()
    {
        return silent;
    }


    public void setSilent(boolean silent)
    {
        this.silent = silent;
    }


    public Currency2 getInstrument()
    {
        return instrument;
    }


    public void setInstrument(Currency2 instrument)
    {
        this.instrument = instrument;
    }


    public AccountType getAccountType()
    {
        return accountType;
    }


    public void setAccountType(AccountType accountType)
    {
        this.accountType = accountType;
    }


    public String getRemark()
    {
        return remark;
    }


    public void setRemark(String remark)
    {
        this.remark = remark;
    }


    public String getMemo()
    {
        return memo;
    }


    public void setMemo(String memo)
    {
        this.memo = memo;
    }

    public String getAccountId()
    {
        return code;
    }

    /**
     * Writes code, so getCode, getId and getAccountId all return this value afterwards.
     */
    public void setAccountId(String accountId)
    {
        this.code = accountId;
    }

    public String getId()
    {
        return code;
    }

    public String getName()
    {
        return remark;
    }

    /**
     * Writes remark, so getRemark and getName both return it.
     */
    public void setAccountName(String accountName)
    {
        this.remark = accountName;
    }

    public boolean isTradable()
    {
        return enabled;
    }

    /**
     * Writes enabled, so isEnabled reports the same value.
     */
    public void setTradable(boolean tradable)
    {
        this.enabled = tradable;
    }

    public boolean isConnected()
    {
        return connected;
    }

    public void setConnected(boolean connected)
    {
        this.connected = connected;
    }

    public boolean isDefault()
    {
        return defaultAccount;
    }

    public void setDefault(boolean defaultAccount)
    {
        this.defaultAccount = defaultAccount;
    }

    public boolean isHkexEnabled()
    {
        return hkexEnabled;
    }

    public boolean isUsexEnabled()
    {
        return usexEnabled;
    }

    public void setPermissions(ArrayList<Integer> permissions)
    {
        this.permissions = permissions;
    }

    /**
     * Gives the same answer as isHkexTradingEnabled and isHkexEnabled.
     */
    public boolean isHkTradeEnabled()
    {
        return isHkexEnabled();
    }

    public boolean isHkexTradingEnabled()
    {
        return isHkexEnabled();
    }

    /**
     * Gives the same answer as isUsexTradingEnabled and isUsexEnabled.
     */
    public boolean isUsTradeEnabled()
    {
        return isUsexEnabled();
    }

    public boolean isUsexTradingEnabled()
    {
        return isUsexEnabled();
    }

    public void setCurrency(Currency2 value)
    {
        this.currency = value;
    }
}
