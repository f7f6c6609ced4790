/*
 * Parcelable row of IPO quantity data, holding quantity, price, status, amount and deposit as
 * strings set through setters. CREATOR lets Android rebuild items from a Parcel, and IPODetail
 * relies on it to read its list of these items.
 */
package com.evvevik.magictrader.cn.common.trade.dao.ipo;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvevik.magictrader.cn.common.dao.ParcelableObject;

public class IPOQtyItem extends ParcelableObject {

    private String quantity = null;
    private String price = null;
    private String status = null;
    private String amount = null;
    private String deposit = null;

    public IPOQtyItem() {
    }

    /**
     * Reads in the order writeToParcel writes: quantity, price, status, amount, deposit.
     */
    public IPOQtyItem(Parcel in) {
        this.quantity = readNonEmptyString(in);
        this.price = readNonEmptyString(in);
        this.status = readNonEmptyString(in);
        this.amount = readNonEmptyString(in);
        this.deposit = readNonEmptyString(in);
    }

    /**
     * Android looks up this static field to unparcel the type. createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an array of the requested size with null
     * slots.
     */
    public static final Parcelable.Creator<IPOQtyItem> CREATOR = new Parcelable.Creator<IPOQtyItem>() {
        @Override
        public IPOQtyItem createFromParcel(Parcel in) {
            return new IPOQtyItem(in);
        }

        @Override
        public IPOQtyItem[] newArray(int size) {
            return new IPOQtyItem[size];
        }
    };

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor's read order; a new field has to be added
        // at the same position in both.
        writeNullableString(dest, this.quantity);
        writeNullableString(dest, this.price);
        writeNullableString(dest, this.status);
        writeNullableString(dest, this.amount);
        writeNullableString(dest, this.deposit);
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAmount(String value) {
        this.amount = value;
    }

    public void setDeposit(String value) {
        this.deposit = value;
    }
}
