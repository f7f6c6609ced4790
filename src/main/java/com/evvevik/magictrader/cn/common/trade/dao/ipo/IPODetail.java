/*
 * Abstract, parcelable description of an IPO: application type, code, name, market, quantity,
 * remark, status, note and a list of IPOQtyItem entries. The Parcel constructor reads in the exact
 * order writeToParcel writes, with the type first and the quantity list last. Changing one order
 * without the other shifts every later field. The fields are protected so subclasses can read them
 * directly.
 */
package com.evvevik.magictrader.cn.common.trade.dao.ipo;

import android.os.Parcel;

import com.evvevik.magictrader.cn.common.dao.ParcelableObject;
import com.evvevik.magictrader.cn.common.trade.types.Market;

import java.util.ArrayList;

public abstract class IPODetail extends ParcelableObject {

    protected Market applicationType = null;
    protected String code = null;
    protected String name = null;
    protected String market = null;
    protected String quantity = null;
    protected String remark = null;
    protected String status = null;
    protected String note = null;
    /**
     * Stays null until addQtyItem is first called. writeTypedList writes a null list as a length
     * of -1, and createTypedArrayList reads that back as null, so the null survives a round trip.
     */
    protected ArrayList<IPOQtyItem> qtyItems = null;

    public IPODetail() {
    }

    protected IPODetail(Parcel in) {
        // The type is carried as its name() and rebuilt with Market.valueOf, so the written name
        // must match an existing constant.
        this.applicationType = Market.valueOf(readNonEmptyString(in));
        this.code = readNonEmptyString(in);
        this.name = readNonEmptyString(in);
        this.market = readNonEmptyString(in);
        this.quantity = readNonEmptyString(in);
        this.remark = readNonEmptyString(in);
        this.status = readNonEmptyString(in);
        this.note = readNonEmptyString(in);
        // Read in the same typed-list format that writeToParcel uses
        this.qtyItems = in.createTypedArrayList(IPOQtyItem.CREATOR);
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Calls name() on applicationType, so it must be non-null before the object is parcelled.
        writeNullableString(dest, applicationType.name());
        writeNullableString(dest, code);
        writeNullableString(dest, name);
        writeNullableString(dest, market);
        writeNullableString(dest, quantity);
        writeNullableString(dest, remark);
        writeNullableString(dest, status);
        writeNullableString(dest, note);
        dest.writeTypedList(qtyItems);
    }

    public void setApplicationType(Market applicationType) {
        this.applicationType = applicationType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void addQtyItem(IPOQtyItem qtyItem) {
        if (qtyItems == null) {
            qtyItems = new ArrayList<>();
        }

        this.qtyItems.add(qtyItem);
    }
}
