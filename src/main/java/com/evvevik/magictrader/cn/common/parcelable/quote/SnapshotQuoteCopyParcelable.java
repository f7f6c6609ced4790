/*
 * Carries a StockQuote plus a sequence number, an enabled flag and three optional strings across
 * an Android Parcel by writing selected quote fields one by one rather than the quote object
 * itself. writeToParcel and the Parcel constructor form a pair: the constructor builds a fresh
 * StockQuote and reads each value back from the position where it was written. A field added to
 * one must be added to the other at the same point. Quote fields not listed here are not carried
 * and keep StockQuote's defaults after the round trip.
 */
package com.evvevik.magictrader.cn.common.parcelable.quote;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.quote.model.StockQuote;

public class SnapshotQuoteCopyParcelable implements Parcelable{

    private StockQuote quote;
    private long sequence;
    private String clientTag;
    private String sourceTag;
    private String memo;
    private boolean enabled;
    /**
     * Defaults mark an unset snapshot: sequence -1, disabled, and no tags or memo; quote stays
     * null until setQuote is called.
     */
    public SnapshotQuoteCopyParcelable () {
        this.enabled = false;
        this.sequence = -1;
        this.clientTag = null;
        this.sourceTag = null;
        this.memo = null;
    }
    public static final Creator<SnapshotQuoteCopyParcelable> CREATOR = new
            Creator<SnapshotQuoteCopyParcelable>() {
        @Override
        public SnapshotQuoteCopyParcelable createFromParcel(Parcel in) {
            return new SnapshotQuoteCopyParcelable(in);
        }
        @Override
        public SnapshotQuoteCopyParcelable[] newArray(int size) {
            return new SnapshotQuoteCopyParcelable[size];
        }
    };
    protected SnapshotQuoteCopyParcelable(Parcel in) {
        // Read order must match writeToParcel
        this.quote = new StockQuote();
        // Booleans travel as the strings "TRUE" or "FALSE", and any other string, including null,
        // reads back as false.
        quote.setSuspended("TRUE".equals(in.readString()));
        quote.setSymbol(in.readString());
        quote.setNominalPrice(in.readFloat());
        quote.setChange(in.readFloat());
        quote.setChangePercent(in.readFloat());
        quote.setHighPrice(in.readFloat());
        quote.setLowPrice(in.readFloat());
        quote.setUpdateTime(in.readString());
        quote.setName(in.readString());
        quote.setMarket(in.readString());
        quote.setCurrency(in.readString());

        this.enabled = "TRUE".equals(in.readString());
        // readLong pairs with the writeLong of sequence, so the default -1 survives the round trip
        // unchanged.
        this.sequence = in.readLong();
        // Tags and memo come back as written, so values that matched EmptyChecks.isEmpty arrive
        // as empty strings.
        this.clientTag = in.readString();
        this.sourceTag = in.readString();
        this.memo = in.readString();
    }

    public StockQuote getQuote() {
        return this.quote;
    }
    public void setQuote(StockQuote quote) {
        this.quote = quote;
    }
    public long getSequence() {
        return this.sequence;
    }
    public void setSequence(long sequence) {
        this.sequence = sequence;
    }
    public String getClientTag() {
        return this.clientTag;
    }
    public void setClientTag(String clientTag) {
        this.clientTag = clientTag;
    }
    public String getSourceTag() {
        return this.sourceTag;
    }
    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String getMemo() {
        return memo;
    }
    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The quote must be set before writing, since every quote field is read from it; a null
        // quote stops the write with a NullPointerException.
        dest.writeString(quote.isSuspended() ? "TRUE" : "FALSE");
        dest.writeString(quote.getSymbol());
        // Prices, change and percentage are written as floats, so only float precision is carried.
        dest.writeFloat(quote.getNominalPrice());
        dest.writeFloat(quote.getChange());
        dest.writeFloat(quote.getChangePercent());
        dest.writeFloat(quote.getHighPrice());
        dest.writeFloat(quote.getLowPrice());
        dest.writeString(quote.getUpdateTime());
        dest.writeString(quote.getName());
        dest.writeString(quote.getMarket());
        dest.writeString(quote.getCurrency());
        dest.writeString(this.enabled ? "TRUE" : "FALSE");
        dest.writeLong(this.sequence);
        // Values for which EmptyChecks.isEmpty holds are written as an empty string.
        dest.writeString(EmptyChecks.isEmpty(this.clientTag) ? "" : this.clientTag);
        dest.writeString(EmptyChecks.isEmpty(this.sourceTag) ? "" : this.sourceTag);
        dest.writeString(EmptyChecks.isEmpty(this.memo) ? "" : this.memo);

    }
}
