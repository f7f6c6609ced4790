/*
 * Describes a currency for one broker type and carries it across an Android Parcel. The parcel
 * holds six strings in order: broker type name, code, enabled as "Y" or "N", name, symbol and
 * description. The reading constructor must take them in the same order. base, rate, decimals and
 * defaultCurrency are not written, so a currency rebuilt from a parcel has false or null for them.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvevik.magictrader.cn.common.dao.ParcelableObject;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;

public class Currency extends ParcelableObject {
    private final BrokerType brokerType;
    private String code = null;
    private boolean enabled = false;
    private String name = null;
    private String symbol = null;
    private String description = null;
    private boolean base = false;
    private String rate = null;
    private String decimals = null;
    private boolean defaultCurrency = false;

    /**
     * BrokerType.valueOf throws IllegalArgumentException if the first string is not an exact
     * constant name.
     */
    private Currency (Parcel in) {
        brokerType = BrokerType.valueOf(readNonEmptyString(in));
        code = readNonEmptyString(in);
        // Only "Y" restores true; any other value, including "N", gives false.
        enabled = "Y".equals(readNonEmptyString(in));
        name = readNonEmptyString(in);
        symbol = readNonEmptyString(in);
        description = readNonEmptyString(in);
    }

    public Currency(BrokerType brokerType) {
        this.brokerType = brokerType;
    }

    /**
     * brokerType is final and set by both constructors; it is written by name so valueOf can
     * rebuild it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeNullableString( dest, brokerType.name());
        writeNullableString( dest, code );
        writeNullableString( dest, enabled ? "Y" : "N" );
        writeNullableString( dest, name );
        writeNullableString( dest, symbol );
        writeNullableString( dest, description );
    }

    /**
     * createFromParcel delegates to readCurrency, which calls the private parcel constructor.
     * newArray returns a Currency[] of the requested size.
     */
    public static final Parcelable.Creator<Currency> CREATOR = new Parcelable.Creator() {
        public Currency readCurrency(Parcel in) {
            return new Currency(in);
        }

        public Currency[] newCurrencyArray(int size) {
            return new Currency[size];
        }

        @Override
        public Object[] newArray(int size) {
            return newCurrencyArray(size);
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return readCurrency(source);
        }
    };


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isBase() {
        return base;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setDecimals(String value) {
        this.decimals = value;
    }

    public void setDefault(boolean value) {
        this.defaultCurrency = value;
    }

    public boolean isDefault() {
        return defaultCurrency;
    }
}
