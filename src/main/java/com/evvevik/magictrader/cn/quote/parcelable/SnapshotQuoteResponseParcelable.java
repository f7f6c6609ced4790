/*
 * Wraps a QuoteUpdate response for Parcel transfer. writeToParcel passes it to writeValue, and
 * CREATOR rebuilds the wrapper through the Parcel constructor, which reads that single value back.
 */
package com.evvevik.magictrader.cn.quote.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvevik.quote.xml.QuoteUpdate;

public class SnapshotQuoteResponseParcelable implements Parcelable {
    private QuoteUpdate response;

    // Parcelling part
    protected SnapshotQuoteResponseParcelable(Parcel in) {
        // QuoteUpdate's class loader is handed to readValue so that type can be reconstructed. The
        // wrapper has no other fields to restore.
        this.response = (QuoteUpdate) in.readValue(QuoteUpdate.class.getClassLoader());
    }

    public SnapshotQuoteResponseParcelable() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.response);
    }

    public static final Parcelable.Creator<SnapshotQuoteResponseParcelable> CREATOR = new Parcelable.Creator<SnapshotQuoteResponseParcelable>() {
        @Override
        public SnapshotQuoteResponseParcelable createFromParcel(Parcel source) {
            return new SnapshotQuoteResponseParcelable(source);
        }

        @Override
        public SnapshotQuoteResponseParcelable[] newArray(int size) {
            return new SnapshotQuoteResponseParcelable[size];
        }
    };
}
