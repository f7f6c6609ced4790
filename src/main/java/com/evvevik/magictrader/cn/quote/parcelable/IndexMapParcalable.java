/*
 * Wraps a map from String keys to QuoteSlot values for Parcel transfer. It writes the whole map
 * with Java serialization, and CREATOR reads it back through the Parcel constructor.
 */
package com.evvevik.magictrader.cn.quote.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvevik.magictrader.cn.quote.obj.QuoteSlot;

import java.util.HashMap;

public class IndexMapParcalable implements Parcelable {
    private HashMap<String, QuoteSlot> indexMap;

    // Parcelling part
    protected IndexMapParcalable(Parcel in) {
        // readSerializable returns Serializable, so this cast to the generic map type is
        // unchecked. A null map written by a default-constructed instance comes back as null.
        this.indexMap = (HashMap<String, QuoteSlot>) in.readSerializable();
    }

    public IndexMapParcalable() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.indexMap);
    }

    public static final Parcelable.Creator<IndexMapParcalable> CREATOR = new Parcelable.Creator<IndexMapParcalable>() {
        @Override
        public IndexMapParcalable createFromParcel(Parcel source) {
            return new IndexMapParcalable(source);
        }

        @Override
        public IndexMapParcalable[] newArray(int size) {
            return new IndexMapParcalable[size];
        }
    };
}
