/*
 * Abstract, parcelable record of one IPO application: code, application type, name, market,
 * quantity, remark and status. writeToParcel and the Parcel constructor must handle the fields in
 * the same order: code, type, name, market, remark, quantity, status. If the two orders differ,
 * values land in the wrong fields.
 */
package com.evvevik.magictrader.cn.common.trade.dao.ipo;

import android.os.Parcel;

import com.evvevik.magictrader.cn.common.dao.ParcelableObject;
import com.evvevik.magictrader.cn.common.trade.types.Market;

public abstract class IPOApplicationDetail extends ParcelableObject {

    private String code = null;
    public Market applicationType = null;
    private String name = null;
    private String market = null;
    private String quantity = null;
    private String remark = null;
    private String status = null;

    public IPOApplicationDetail() {
    }

    protected IPOApplicationDetail(Parcel in) {
        code = readNonEmptyString(in);
        // The type travels as its name() string and is rebuilt with Market.valueOf, so the written
        // name must match a Market constant.
        applicationType = Market.valueOf(readNonEmptyString(in));
        name = readNonEmptyString(in);
        market = readNonEmptyString(in);
        remark = readNonEmptyString(in);
        quantity = readNonEmptyString(in);
        status = readNonEmptyString(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeNullableString(dest, code);
        // applicationType must be set before writing, since name() is called on it.
        writeNullableString(dest, applicationType.name());
        writeNullableString(dest, name);
        writeNullableString(dest, market);
        writeNullableString(dest, remark);
        writeNullableString(dest, quantity);
        writeNullableString(dest, status);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setApplicationType(Market applicationType) {
        this.applicationType = applicationType;
    }
}
