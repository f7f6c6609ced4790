/*
 * Wraps one StockQuote so it can be passed through an Android Parcel; CREATOR rebuilds the wrapper
 * through the protected Parcel constructor, which reads back the single value that writeToParcel
 * writes.
 */
package com.evvevik.magictrader.cn.common.parcelable.quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvevik.quote.model.StockQuote;

public class DetailQuoteParcelable implements Parcelable {

    private StockQuote quote;

    public StockQuote getQuote() {
        return quote;
    }

    public void setQuote(StockQuote quote) {
        this.quote = quote;
    }

    public DetailQuoteParcelable() {

    }

    public static final Creator<DetailQuoteParcelable> CREATOR = new Creator<DetailQuoteParcelable>() {
        @Override
        public DetailQuoteParcelable createFromParcel(Parcel in) {
            return new DetailQuoteParcelable(in);
        }
        @Override
        public DetailQuoteParcelable[] newArray(int size) {
            return new DetailQuoteParcelable[size];
        }
    };

    protected DetailQuoteParcelable(Parcel in) {
        // readValue uses StockQuote's class loader to rebuild the object from the type tag that
        // writeValue stored, and a null quote comes back as null.
        this.quote = (StockQuote) in.readValue(StockQuote.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(quote);
    }
}
