/*
 * Carries one order or trade as an Android Parcelable. writeToParcel flattens 43 values into
 * strings in a fixed sequence, and the private Parcel constructor, reached through CREATOR, reads
 * them back in the same sequence, so the two lists must always change together. Many setters are
 * aliases that write into another field, or into two fields at once, so the last call decides what
 * shared fields such as reference, counterparty, clearingRef, batchNo and tax hold. The fee
 * breakdown, the total, errorCode, errorMessage and failed are not parcelled, so a copy rebuilt
 * from a parcel has them at their defaults.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvevik.magictrader.cn.common.dao.ParcelableObject;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import com.evvevik.magictrader.cn.common.trade.types.OrderType;
import com.evvevik.magictrader.cn.common.trade.types.TimeInForce;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TradeInformation extends ParcelableObject
{
    private BrokerType market = null;
    private String reference = null;
    private String account = null;
    private String client = null;
    private String product = null;
    private String commission = null;
    private String tax = null;
    private String volume = null;
    private String price = null;
    private OrderType orderType = null;
    private String orderId = null;
    private TimeInForce timeInForce = null;
    private String stopPrice = null;
    private String notes = null;
    private String remark = null;
    private String settlementDate = null;
    private String limitPrice = null;
    private String filledQuantity = null;
    private String statusText = null;
    private String tradeNo = null;
    private String exchangeRef = null;
    private String fee = null;
    private String creationTime = null;
    private String modifiedTime = null;
    private String expiryTime = null;
    private String note = null;
    private String source = null;
    private String channel = null;
    private String counterparty = null;
    private String clearingRef = null;
    private String extra1 = null;
    private String extra2 = null;
    private String extra3 = null;
    private String extra4 = null;
    private String extra5 = null;
    private String extra6 = null;
    private Market status = null;
    private Date startDate = null;
    private Date endDate = null;
    /**
     * Boxed so the side can be unknown. isBuy treats null as false, and the parcel carries B, S or
     * nothing.
     */
    private Boolean buy = null;
    private String subAccount = null;
    private String batchNo = null;
    /**
     * Holds null, true or false in memory, but only Y or N travels in the parcel, so null arrives
     * as false.
     */
    private Boolean confirmed = null;
    /**
     * Boxed, but it is only ever set from a primitive boolean, so the setters here never make it
     * null.
     */
    private Boolean failed = false;
    private String errorCode = null;
    private String errorMessage = null;
    private String stampDuty = null;
    private String tradeFee = null;
    private String levy = null;
    private String ccass = null;
    private String marketCode = null;
    private String totalAmount = null;
    private String commissionFee = null;


    public TradeInformation()
    {
    }


    /**
     * Reads every slot in the order writeToParcel wrote them. Reading one slot too few or too many
     * shifts every later field.
     */
    private TradeInformation(Parcel pParcel)
    {
        orderId = readNonEmptyString(pParcel);
        // Assumes a status name was written. valueOf throws IllegalArgumentException for a name
        // that is not a Market constant and NullPointerException for null.
        status = Market.valueOf(readNonEmptyString(pParcel));
        volume = readNonEmptyString(pParcel);
        // Side travels as "B" (buy) or "S" (sell), null when unknown
        String sBuy = readNonEmptyString(pParcel);
        // Any non-null value other than B reads back as a sell, so buy becomes false.
        buy = sBuy == null ? null : "B".equals(sBuy);
        subAccount = readNonEmptyString(pParcel);
        filledQuantity = readNonEmptyString(pParcel);
        reference = readNonEmptyString(pParcel);
        client = readNonEmptyString(pParcel);
        product = readNonEmptyString(pParcel);
        account = readNonEmptyString(pParcel);
        limitPrice = readNonEmptyString(pParcel);

        String sOrderType = readNonEmptyString(pParcel);
        // Null-guarded, unlike status and market, so an order without a type survives the round
        // trip.
        orderType = sOrderType == null ? null : OrderType.valueOf(sOrderType);
        price = readNonEmptyString(pParcel);
        batchNo = readNonEmptyString(pParcel);

        String sTimeInForce = readNonEmptyString(pParcel);
        timeInForce = sTimeInForce != null ? TimeInForce.valueOf(sTimeInForce) : null;
        statusText = readNonEmptyString(pParcel);

        tradeNo = readNonEmptyString(pParcel);
        stopPrice = readNonEmptyString(pParcel);
        exchangeRef = readNonEmptyString(pParcel);

        // Like status, this slot must hold a BrokerType constant name, or valueOf throws.
        market = BrokerType.valueOf(readNonEmptyString(pParcel));

        String sConfirmed = readNonEmptyString(pParcel);
        // Both null and any value other than Y give false here.
        confirmed = "Y".equals(sConfirmed);

        counterparty = readNonEmptyString(pParcel);
        clearingRef = readNonEmptyString(pParcel);

        tax = readNonEmptyString(pParcel);
        commission = readNonEmptyString(pParcel);

        settlementDate = readNonEmptyString(pParcel);
        notes = readNonEmptyString(pParcel);
        remark = readNonEmptyString(pParcel);
        fee = readNonEmptyString(pParcel);

        creationTime = readNonEmptyString(pParcel);
        modifiedTime = readNonEmptyString(pParcel);
        expiryTime = readNonEmptyString(pParcel);
        note = readNonEmptyString(pParcel);
        source = readNonEmptyString(pParcel);
        channel = readNonEmptyString(pParcel);

        extra1 = readNonEmptyString(pParcel);
        extra2 = readNonEmptyString(pParcel);
        extra3 = readNonEmptyString(pParcel);
        extra4 = readNonEmptyString(pParcel);
        extra5 = readNonEmptyString(pParcel);
        extra6 = readNonEmptyString(pParcel);

        // Dates travel as yyyyMMddHHmmss strings; unparsable values leave the date unset
        String sTmp = readNonEmptyString(pParcel);

        // Parse failures are swallowed, so a bad value leaves startDate null and nothing signals
        // the failure.
        if (!EmptyChecks.isEmpty(sTmp))
        {
            try
            {
                // A fresh formatter is made for each read, because SimpleDateFormat must not be
                // shared across threads. It uses the default time zone and parses leniently.
                final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                startDate = formatter.parse(sTmp);
            }
            catch (Exception e)
            {
            }
        }

        sTmp = readNonEmptyString(pParcel);

        if (!EmptyChecks.isEmpty(sTmp))
        {
            try
            {
                final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                endDate = formatter.parse(sTmp);
            }
            catch (Exception e)
            {
            }
        }
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override public void writeToParcel(Parcel pParcel, int pFlags)
    {
        // The write order here must match the read order in the Parcel constructor exactly.
        writeNullableString(pParcel, orderId);
        // status and market must be non-null before parcelling, because name() is called on both
        // without a check.
        writeNullableString(pParcel, status.name());
        writeNullableString(pParcel, volume);
        // true is written as B, false as S and null as null, which matches how the constructor
        // reads it back.
        writeNullableString(pParcel, buy != null ? (buy ? "B" : "S") : null);
        writeNullableString(pParcel, subAccount);
        writeNullableString(pParcel, filledQuantity);
        writeNullableString(pParcel, reference);
        writeNullableString(pParcel, client);
        writeNullableString(pParcel, product);
        writeNullableString(pParcel, account);
        writeNullableString(pParcel, limitPrice);
        writeNullableString(pParcel, orderType != null ? orderType.name() : null);
        writeNullableString(pParcel, price);
        writeNullableString(pParcel, batchNo);
        writeNullableString(pParcel, timeInForce != null ? timeInForce.name() : null);
        writeNullableString(pParcel, statusText);
        writeNullableString(pParcel, tradeNo);
        writeNullableString(pParcel, stopPrice);
        writeNullableString(pParcel, exchangeRef);

        writeNullableString(pParcel, market.name());

        // Only a non-null true writes Y. Both null and false write N.
        writeNullableString(pParcel, confirmed != null && confirmed ? "Y" : "N");
        writeNullableString(pParcel, counterparty);
        writeNullableString(pParcel, clearingRef);
        writeNullableString(pParcel, tax);
        writeNullableString(pParcel, commission);
        writeNullableString(pParcel, settlementDate);
        writeNullableString(pParcel, notes);
        writeNullableString(pParcel, remark);
        writeNullableString(pParcel, fee);
        writeNullableString(pParcel, creationTime);
        writeNullableString(pParcel, modifiedTime);
        writeNullableString(pParcel, expiryTime);
        writeNullableString(pParcel, note);
        writeNullableString(pParcel, source);
        writeNullableString(pParcel, channel);
        writeNullableString(pParcel, extra1);
        writeNullableString(pParcel, extra2);
        writeNullableString(pParcel, extra3);
        writeNullableString(pParcel, extra4);
        writeNullableString(pParcel, extra5);
        writeNullableString(pParcel, extra6);

        // Seconds are the finest unit kept, so the milliseconds of startDate and endDate are lost
        // in transit. Formatting and parsing both use the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

        // An unset date is written as an empty string rather than null. On reading, a date is set
        // only if the value passes the EmptyChecks.isEmpty check and parses.
        if (startDate != null)
        {
            writeNullableString(pParcel, formatter.format(startDate));
        }
        else
        {
            writeNullableString(pParcel, "");
        }

        if (endDate != null)
        {
            writeNullableString(pParcel, formatter.format(endDate));
        }
        else
        {
            writeNullableString(pParcel, "");
        }
    }


    public Boolean getConfirmed()
    {
        return confirmed;
    }


    public void setConfirmed(Boolean confirmed)
    {
        this.confirmed = confirmed;
    }


    public String getCounterparty()
    {
        return counterparty;
    }


    public void setCounterparty(String counterparty)
    {
        this.counterparty = counterparty;
    }


    public String getClearingRef()
    {
        return clearingRef;
    }


    public void setClearingRef(String clearingRef)
    {
        this.clearingRef = clearingRef;
    }


    public Boolean getBuy()
    {
        return buy;
    }


    public void setBuy(Boolean buy)
    {
        this.buy = buy;
    }


    public String getTradeNo()
    {
        return tradeNo;
    }


    public void setTradeNo(String tradeNo)
    {
        this.tradeNo = tradeNo;
    }


    public String getBatchNo()
    {
        return batchNo;
    }


    public void setBatchNo(String batchNo)
    {
        this.batchNo = batchNo;
    }


    public String getSubAccount()
    {
        return subAccount;
    }


    public void setSubAccount(String subAccount)
    {
        this.subAccount = subAccount;
    }


    public String getAccount()
    {
        return account;
    }


    public void setAccount(String account)
    {
        this.account = account;
    }


    public String getClient()
    {
        return client;
    }


    public void setClient(String client)
    {
        this.client = client;
    }


    public String getProduct()
    {
        return product;
    }


    public void setProduct(String product)
    {
        this.product = product;
    }


    public String getVolume()
    {
        return volume;
    }


    public void setVolume(String volume)
    {
        this.volume = volume;
    }


    public String getPrice()
    {
        return price;
    }


    public void setPrice(String price)
    {
        this.price = price;
    }


    public OrderType getOrderType()
    {
        return orderType;
    }


    public void setOrderType(OrderType orderType)
    {
        this.orderType = orderType;
    }


    public void setOrderId(String orderId)
    {
        // One call fills three fields. A later setReference, setOrderNo or setOrderReference
        // overwrites reference, and setErrorCode overwrites counterparty, while orderId keeps this
        // value. For example, setOrderId("A1") followed by setErrorCode("E9") leaves orderId and
        // reference at A1 and counterparty at E9.
        this.orderId = this.reference = this.counterparty = orderId;
    }


    public void setTimeInForce(TimeInForce timeInForce)
    {
        this.timeInForce = timeInForce;
    }


    public void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }


    public String getLimitPrice()
    {
        return limitPrice;
    }


    public void setLimitPrice(String limitPrice)
    {
        this.limitPrice = limitPrice;
    }


    public String getReference()
    {
        return reference;
    }


    public void setReference(String reference)
    {
        this.reference = reference;
    }


    public Market getStatus()
    {
        return status;
    }


    public void setMarket(BrokerType market)
    {
        // setMarket(BrokerType), setConfig and setBroker all write the field that getConfig
        // returns. The overload setMarket(Market) writes status instead.
        this.market = market;
    }


    public void setStatus(Market status)
    {
        // status is also written by setMarket(Market) and setCategory. setStatus(String) writes
        // statusText and setStatus(TimeInForce) writes timeInForce, so a bare null passed to
        // setStatus is ambiguous and must be cast.
        this.status = status;
    }


    public void setStopPrice(String stopPrice)
    {
        this.stopPrice = stopPrice;
    }


    public String getStatusText()
    {
        return statusText;
    }


    public void setCommission(String commission)
    {
        this.commission = commission;
    }


    public void setStatusText(String statusText)
    {
        // Also copies the value into clearingRef, which setErrorMessage and setMessage write too,
        // so whichever of them runs last wins.
        this.statusText = this.clearingRef = statusText;
    }


    public String getCommission()
    {
        return commission;
    }


    public void setTax(String tax)
    {
        this.tax = tax;
    }


    public String getTax()
    {
        return tax;
    }


    public void setExtra1(String extra1)
    {
        this.extra1 = extra1;
    }


    public void setExtra2(String extra2)
    {
        this.extra2 = extra2;
    }


    public void setExtra3(String extra3)
    {
        this.extra3 = extra3;
    }


    public void setExtra4(String extra4)
    {
        this.extra4 = extra4;
    }


    public void setExtra5(String extra5)
    {
        this.extra5 = extra5;
    }


    public void setExtra6(String extra6)
    {
        this.extra6 = extra6;
    }


    /**
     * Android looks this factory up by the name CREATOR, so it must stay public static under that
     * name.
     */
    public static final Parcelable.Creator<TradeInformation> CREATOR = new Parcelable.Creator<TradeInformation>()
    {
        @Override public TradeInformation createFromParcel(Parcel pParcel)
        {
            // Delegates to the private constructor, so the reading order lives in one place.
            return new TradeInformation(pParcel);
        }

        @Override public TradeInformation[] newArray(int pSize)
        {
            return new TradeInformation[pSize];
        }
    };

    public void setFailed(boolean failed)
    {
        // confirmed is set to the same value as failed, so after setFailed(true) getConfirmed also
        // returns true.
        this.failed = failed; this.confirmed = Boolean.valueOf(failed);
    }

    public void setError(boolean error)
    {
        // Makes the same two writes as setFailed and setHasError.
        this.failed = error; this.confirmed = Boolean.valueOf(error);
    }

    public void setHasError(boolean hasError)
    {
        this.failed = hasError; this.confirmed = Boolean.valueOf(hasError);
    }

    public boolean isError()
    {
        // True only when failed holds true.
        return failed != null && failed;
    }

    public void setConfig(BrokerType config)
    {
        this.market = config;
    }

    public void setBroker(BrokerType broker)
    {
        this.market = broker;
    }

    public BrokerType getConfig()
    {
        return market;
    }

    public void setMarket(Market market)
    {
        // Writes status, not the broker. setMarket(BrokerType) is the overload that sets the
        // broker.
        this.status = market;
    }

    public void setSymbol(String symbol)
    {
        // batchNo is shared by setSymbol, setStockCode, setProductCode, setCode and setBatchNo.
        // getSymbol and getBatchNo both read it.
        this.batchNo = symbol;
    }

    public String getSymbol()
    {
        return batchNo;
    }

    public void setStockCode(String stockCode)
    {
        this.batchNo = stockCode;
    }

    public void setProductCode(String productCode)
    {
        this.batchNo = productCode;
    }

    public void setStockName(String stockName)
    {
        // Stored in subAccount, so getSubAccount returns it.
        this.subAccount = stockName;
    }

    public void setQuantity(String quantity)
    {
        // Stored in account, so getAccount returns it.
        this.account = quantity;
    }

    public void setCode(String code)
    {
        this.batchNo = code;
    }

    public void setNewPrice(String newPrice)
    {
        // tax is shared with setModifiedPrice and setTax, so getTax returns whichever of them was
        // set last.
        this.tax = newPrice;
    }

    public void setModifiedPrice(String modifiedPrice)
    {
        this.tax = modifiedPrice;
    }

    public void setNewVolume(String newVolume)
    {
        // commission is shared with setModifiedQuantity and setCommission.
        this.commission = newVolume;
    }

    public void setModifiedQuantity(String modifiedQuantity)
    {
        this.commission = modifiedQuantity;
    }

    public void setOrderReference(String orderReference)
    {
        // reference is shared with setOrderNo, setReference and setOrderId.
        this.reference = orderReference;
    }

    public void setOrderNo(String orderNo)
    {
        this.reference = orderNo;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public void setCurrency(String currency)
    {
        // Stored in tradeNo, so getTradeNo returns it.
        this.tradeNo = currency;
    }

    public void setBuyOrder(Boolean buyOrder)
    {
        this.buy = buyOrder;
    }

    public boolean isBuy()
    {
        // A null side counts as not a buy.
        return buy != null && buy;
    }

    public void setErrorCode(String errorCode)
    {
        // Also written into counterparty, which is parcelled while errorCode is not, so after a
        // round trip only getCounterparty still returns it.
        this.errorCode = this.counterparty = errorCode;
    }

    public String getErrorCode()
    {
        return errorCode;
    }

    public void setErrorMessage(String errorMessage)
    {
        // clearingRef carries the message through the parcel, because errorMessage itself is not
        // written there.
        this.errorMessage = this.clearingRef = errorMessage;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setStampDuty(String stampDuty)
    {
        // stampDuty, tradeFee, levy, ccass, marketCode, totalAmount and commissionFee live in
        // memory only, and none is written to the parcel.
        this.stampDuty = stampDuty;
    }

    public String getStampDuty()
    {
        return stampDuty;
    }

    public void setTradeFee(String tradeFee)
    {
        this.tradeFee = tradeFee;
    }

    public String getTradeFee()
    {
        return tradeFee;
    }

    public void setLevy(String levy)
    {
        this.levy = levy;
    }

    public String getLevy()
    {
        return levy;
    }

    public void setCcass(String ccass)
    {
        this.ccass = ccass;
    }

    public String getCcass()
    {
        return ccass;
    }

    public void setMarketCode(String marketCode)
    {
        this.marketCode = marketCode;
    }

    public String getMarketCode()
    {
        return marketCode;
    }

    public void setStatus(String status)
    {
        // Unlike setStatusText, this writes statusText only and leaves clearingRef unchanged.
        this.statusText = status;
    }

    public void setMessage(String message)
    {
        this.errorMessage = this.clearingRef = message;
    }

    public void setTradingFee(String tradingFee)
    {
        // Writes the same field as setTradeFee.
        this.tradeFee = tradingFee;
    }

    public void setTransactionLevy(String transactionLevy)
    {
        // Writes the same field as setLevy.
        this.levy = transactionLevy;
    }

    /**
     * The broker's commission of a fee calculation. It is kept apart from the commission field,
     * which carries the new quantity of a modify check to the confirm dialog.
     */
    public void setCommissionFee(String commissionFee)
    {
        this.commissionFee = commissionFee;
    }

    public void setTotalAmount(String totalAmount)
    {
        this.totalAmount = totalAmount;
    }

    public String getTotalAmount()
    {
        return totalAmount;
    }

    public void setCategory(Market category)
    {
        // Writes the same field as setStatus(Market) and setMarket(Market).
        this.status = category;
    }

    public void setStatus(TimeInForce timeInForce)
    {
        this.timeInForce = timeInForce;
    }

    public void setSessionToken(String account)
    {
        // Stored in statusText without touching clearingRef.
        this.statusText = account;
    }
}
