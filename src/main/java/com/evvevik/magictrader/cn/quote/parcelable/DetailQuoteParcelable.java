/*
 * Wraps a StockQuote so it can be passed through an Android Parcel. writeToParcel stores it with
 * writeValue, and CREATOR rebuilds the wrapper through the Parcel constructor.
 */
package com.evvevik.magictrader.cn.quote.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvevik.quote.model.StockQuote;

public class DetailQuoteParcelable implements Parcelable {
    private StockQuote detail;

    // Parcelling part
    protected DetailQuoteParcelable(Parcel in) {
        // StockQuote's class loader lets readValue rebuild that type. A default-constructed
        // wrapper holds null, and null round-trips as null.
        this.detail = (StockQuote) in.readValue(StockQuote.class.getClassLoader());
    }

    public DetailQuoteParcelable() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.detail);
    }

    public static final Parcelable.Creator<DetailQuoteParcelable> CREATOR = new Parcelable.Creator<DetailQuoteParcelable>() {
        @Override
        public DetailQuoteParcelable createFromParcel(Parcel source) {
            return new DetailQuoteParcelable(source);
        }

        @Override
        public DetailQuoteParcelable[] newArray(int size) {
            return new DetailQuoteParcelable[size];
        }
    };
}
