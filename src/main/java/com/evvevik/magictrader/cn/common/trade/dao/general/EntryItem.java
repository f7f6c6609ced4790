/*
 * Describes one fund transfer or request record as a flat set of fields filled by setters and
 * added to an EntrySection through addEntry or addRecord. Two ApprovalStatus fields sit side by
 * side, productType and approvalStatus, and so do two FundTransferType fields, orderSide and
 * transferType; each setter writes only its own field. Times, amounts and references are plain
 * strings stored as passed, and every field starts null.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import com.evvevik.magictrader.cn.common.trade.types.ApprovalStatus;
import com.evvevik.magictrader.cn.common.trade.types.Currency2;
import com.evvevik.magictrader.cn.common.trade.types.FundTransferType;

public class EntryItem
{
    private String code = null;
    private Currency2 instrument = null;
    private String name = null;
    /**
     * Typed as ApprovalStatus even though it is filled through setProductType; it is independent
     * of approvalStatus.
     */
    private ApprovalStatus productType = null;
    private String unit = null;
    private String venue = null;
    private String ref = null;
    private String detail = null;
    /**
     * Independent of transferType, because setOrderSide and setTransferType each write only their
     * own field.
     */
    private FundTransferType orderSide = null;
    private String summary = null;
    private String amount = null;
    private ApprovalStatus approvalStatus = null;
    private String bankName = null;
    private String channel = null;
    private Currency2 currency = null;
    /**
     * processTime and requestTime keep whatever text is passed, and no format is checked.
     */
    private String processTime = null;
    /**
     * reference and ref are two separate fields, filled by setReference and setRef respectively.
     */
    private String reference = null;
    private String remark = null;
    private String requestTime = null;
    private FundTransferType transferType = null;


    public EntryItem()
    {
    }


    public void setCode(String code)
    {
        this.code = code;
    }


    public void setInstrument(Currency2 instrument)
    {
        this.instrument = instrument;
    }


    public void setName(String name)
    {
        this.name = name;
    }


    public void setProductType(ApprovalStatus productType)
    {
        this.productType = productType;
    }


    public void setUnit(String unit)
    {
        this.unit = unit;
    }


    public void setVenue(String venue)
    {
        this.venue = venue;
    }


    public void setRef(String ref)
    {
        this.ref = ref;
    }


    public void setDetail(String detail)
    {
        this.detail = detail;
    }


    public void setOrderSide(FundTransferType orderSide)
    {
        this.orderSide = orderSide;
    }


    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public void setAmount(String value)
    {
        this.amount = value;
    }

    public void setApprovalStatus(ApprovalStatus value)
    {
        this.approvalStatus = value;
    }

    public void setBankName(String value)
    {
        this.bankName = value;
    }

    public void setChannel(String value)
    {
        this.channel = value;
    }

    public void setCurrency(Currency2 value)
    {
        this.currency = value;
    }

    public void setProcessTime(String value)
    {
        this.processTime = value;
    }

    public void setReference(String value)
    {
        this.reference = value;
    }

    public void setRemark(String value)
    {
        this.remark = value;
    }

    public void setRequestTime(String value)
    {
        this.requestTime = value;
    }

    public void setTransferType(FundTransferType value)
    {
        this.transferType = value;
    }
}
