/*
 * Holds one batch of IPO applications: code, name, active flag, error details and a list of
 * IPOApplicationDetail entries, bound at construction to a fixed BrokerType.
 */
package com.evvevik.magictrader.cn.common.trade.dao.ipo;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;

import java.util.ArrayList;
import java.util.List;

public class IPOApplicationBatch {

    protected String code = null;
    protected String name = null;
    protected boolean active = false;
    /**
     * Stays null until the first detail is added, so an empty batch has no list at all rather than
     * an empty one.
     */
    private List<IPOApplicationDetail> details = null;

    private final BrokerType context;

    private boolean error = false;

    private String errorCode = null;

    private String errorMessage = null;

    public IPOApplicationBatch(BrokerType ctx) {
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

    public void addDetail(IPOApplicationDetail detail) {
        if(this.details == null){
            this.details = new ArrayList<IPOApplicationDetail>();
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

    /**
     * Same as addDetail; both append to the one list.
     */
    public void addApplication(IPOApplicationDetail detail)
    {
        addDetail(detail);
    }
}
