/*
 * Holds one batch of IPO issues: code, name, active flag, error details and a list of IPODetail
 * entries, with a BrokerType fixed at construction.
 */
package com.evvevik.magictrader.cn.common.trade.dao.ipo;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;

import java.util.ArrayList;
import java.util.List;

public class IPOIssueBatch {

    protected String code = null;
    protected String name = null;
    protected boolean active = false;
    /**
     * Created on the first addDetail call, so it is null rather than empty while the batch holds
     * nothing; details stay in the order they were added.
     */
    protected List<IPODetail> details = null;

    private final BrokerType context;

    private boolean error = false;

    private String errorCode = null;

    private String errorMessage = null;

    public IPOIssueBatch(BrokerType ctx) {
        this.context = ctx;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void addDetail(IPODetail detail) {
        if(this.details == null){
            this.details = new ArrayList<IPODetail>();
        }

        this.details.add(detail);
    }

    public void setError(boolean value) {
        this.error = value;
    }

    public void setErrorCode(String value) {
        this.errorCode = value;
    }

    public void setErrorMessage(String value) {
        this.errorMessage = value;
    }
}
