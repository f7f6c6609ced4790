/*
 * One watchlist row's quote and trading flags, passed between Android components as a Parcelable
 * and ordered by position. Numeric quote fields default to NaN and volume to 0, and most setters
 * turn null into those defaults. Setting the last price or the previous close recomputes change
 * and change percent. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them, and the three nullable flags travel as strings, with an empty string standing for
 * null.
 */
package com.evvevik.magictrader.cn.common.watchlist.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;

public class WatchlistRowItem implements Parcelable, Comparable<WatchlistRowItem> {

	/**
	 * Factory that Android uses to rebuild rows from a Parcel and to allocate row arrays.
	 */
	public static final Parcelable.Creator<WatchlistRowItem> CREATOR =
			new Parcelable.Creator<WatchlistRowItem>() {
		@Override
		public WatchlistRowItem createFromParcel(Parcel source) {
			return new WatchlistRowItem(source);
		}
		@Override
		public WatchlistRowItem[] newArray(int size) {
			return new WatchlistRowItem[size];
		}
	};

	/**
	 * Sort key for compareTo; stays -1 unless it is read from a Parcel.
	 */
	private int position = -1;
	private MarketSymbol instrument = null;
	private String displayName = null;
	private String remark = null;

	/**
	 * NaN marks a price that is not yet known.
	 */
	private Float lastPrice = Float.NaN;
	private Float prevClose = Float.NaN;
	private Float change = Float.NaN;
	private Float changePercent = Float.NaN;

	private Float highPrice = Float.NaN;
	private Float lowPrice = Float.NaN;
	private Double turnover = Double.NaN;
	private Long volume = 0l;

	private Boolean tradable = false;
	private Boolean marginable = false;
	/**
	 * null means unknown, which is distinct from false.
	 */
	private Boolean shortable = null;
	private Boolean suspended = false;
	private Boolean restricted = null;
	private Boolean stockConnect = null;

	private Float bidPrice = Float.NaN;
	private Float askPrice = Float.NaN;
	private Float openPrice = Float.NaN;

	/**
	 * The instrument comes from MarketSymbol.parse; position stays -1.
	 */
	public WatchlistRowItem(String symbol) {
		this.instrument = MarketSymbol.parse(symbol);
	}

	@Override
	public int compareTo(WatchlistRowItem another) {
		return compareByPosition(another);
	}

	public int getPosition() {
		return position;
	}

	public MarketSymbol getInstrument() {
		return instrument;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Float getLastPrice() {
		return lastPrice;
	}

	/**
	 * null becomes NaN, and change and change percent are then recomputed from the new value.
	 */
	public void setLastPrice(Float lastPrice) {
		this.lastPrice = floatOrNaN(lastPrice);
		recalcChange();
		recalcChangePercent();
	}

	public void setPrevClose(Float prevClose) {
		this.prevClose = floatOrNaN(prevClose);
		recalcChange();
		recalcChangePercent();
	}

	/**
	 * If either price is NaN, change keeps its previous value. A previous close of zero or less
	 * sets change to NaN; otherwise, for example, a last price of 10.5 and a close of 10 give 0.5.
	 */
	private void recalcChange() {
		if (Float.isNaN(lastPrice) || Float.isNaN(prevClose)) {
			return;
		} else if (prevClose > 0f) {
			setChange(lastPrice - prevClose);
		} else {
			setChange(Float.NaN);
		}
	}

	public void setChange(Float change) {
		this.change = floatOrNaN(change);
	}

	public Float getChange() {
		return change;
	}

	/**
	 * Uses the same guards as recalcChange; for example, a last price of 10.5 and a close of 10
	 * give 0.5 / 10 * 100 = 5.
	 */
	private void recalcChangePercent() {
		if (Float.isNaN(lastPrice) || Float.isNaN(prevClose)) {
			return;
		} else if (prevClose > 0f) {
			setChangePercent((lastPrice - prevClose) / prevClose * 100f);
		} else {
			setChangePercent(Float.NaN);
		}
	}

	public void setChangePercent(Float changePercent) {
		this.changePercent = floatOrNaN(changePercent);
	}

	public Float getChangePercent() {
		return changePercent;
	}

	public Float getHighPrice() {
		return highPrice;
	}

	public void setHighPrice(Float highPrice) {
		this.highPrice = floatOrNaN(highPrice);
	}

	public Float getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(Float lowPrice) {
		this.lowPrice = floatOrNaN(lowPrice);
	}

	public Double getTurnover() {
		return turnover;
	}

	public void setTurnover(double turnover) {
		this.turnover = doubleOrNaN(turnover);
	}

	public Long getVolume() {
		return volume;
	}

	/**
	 * null becomes 0 rather than NaN, since Long has no NaN.
	 */
	public void setVolume(Long volume) {
		this.volume = longOrZero(volume);
	}

	private Float floatOrNaN(Float value) {
		return value == null ? Float.NaN : value;
	}

	private Double doubleOrNaN(Double value) {
		return value == null ? Double.NaN : value;
	}

	private Long longOrZero(Long value) {
		return value == null ? 0L : value;
	}

	public Boolean isTradable() {
		return tradable;
	}

	public void setTradable(Boolean tradable) {
		this.tradable = tradable;
	}

	public Boolean isMarginable() {
		return marginable;
	}

	public void setMarginable(Boolean marginable) {
		this.marginable = marginable;
	}

	public Boolean isShortable() {
		return shortable;
	}

	public void setShortable(Boolean shortable) {
		this.shortable = shortable;
	}

	public Boolean isRestricted() {
		return restricted;
	}

	public void setRestricted(Boolean restricted) {
		this.restricted = restricted;
	}

	public Boolean isSuspended() {
		return suspended;
	}

	public void setSuspended(Boolean suspended) {
		this.suspended = suspended;
	}

	public Boolean isStockConnect() {
		return stockConnect;
	}

	public void setStockConnect(Boolean stockConnect) {
		this.stockConnect = stockConnect;
	}

	public Float getBidPrice() {
		return bidPrice;
	}

	public Float getAskPrice() {
		return askPrice;
	}

	public Float getOpenPrice() {
		return openPrice;
	}

	/**
	 * Unlike the quote setters above, these store the value as given, including null.
	 */
	public void setBidPrice(Float bidPrice) {
		this.bidPrice = bidPrice;
	}

	public void setAskPrice(Float askPrice) {
		this.askPrice = askPrice;
	}

	public void setOpenPrice(Float openPrice) {
		this.openPrice = openPrice;
	}

	/**
	 * Leaves instrument null and position -1.
	 */
	public WatchlistRowItem() {
	}

	protected WatchlistRowItem(Parcel in) {
		this.position = in.readInt();
		String tmp = in.readString();
		int marketOrdinal = in.readInt();
		// -1 stands for no market; any other value indexes Market.values(), so the enum's constant
		// order must be the same on the writing and reading sides.
		Market tmpMarket = marketOrdinal == -1 ? null : Market.values()[marketOrdinal];
		// An empty symbol or a missing market leaves instrument null.
		if (!EmptyChecks.isEmpty(tmp) && tmpMarket != null) {
			this.instrument = new MarketSymbol(tmp, tmpMarket);
		}

		this.displayName = in.readString();
		// Empty strings written in place of null are turned back into null.
		this.displayName = (EmptyChecks.isEmpty(this.displayName) ? null : this.displayName);
		this.remark = in.readString();
		this.remark = (EmptyChecks.isEmpty(this.remark) ? null : this.remark);
		this.lastPrice = (Float) in.readValue(Float.class.getClassLoader());
		this.prevClose = (Float) in.readValue(Float.class.getClassLoader());
		this.change = (Float) in.readValue(Float.class.getClassLoader());
		this.changePercent = (Float) in.readValue(Float.class.getClassLoader());
		this.highPrice = (Float) in.readValue(Float.class.getClassLoader());
		this.lowPrice = (Float) in.readValue(Float.class.getClassLoader());
		this.turnover = (Double) in.readValue(Double.class.getClassLoader());
		this.volume = (Long) in.readValue(Long.class.getClassLoader());
		this.tradable = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.marginable = (Boolean) in.readValue(Boolean.class.getClassLoader());
		String tmpS = in.readString();
		// An empty string decodes to null; otherwise Boolean.valueOf gives true only for the text
		// true, ignoring case.
		this.shortable = EmptyChecks.isEmpty(tmpS) ? null : Boolean.valueOf(tmpS);
		this.suspended = (Boolean) in.readValue(Boolean.class.getClassLoader());
		tmpS = in.readString();
		this.restricted = EmptyChecks.isEmpty(tmpS) ? null : Boolean.valueOf(tmpS);
		tmpS = in.readString();
		this.stockConnect = EmptyChecks.isEmpty(tmpS) ? null : Boolean.valueOf(tmpS);
		this.bidPrice = (Float) in.readValue(Float.class.getClassLoader());
		this.askPrice = (Float) in.readValue(Float.class.getClassLoader());
		this.openPrice = (Float) in.readValue(Float.class.getClassLoader());
	}

	/**
	 * Positive when this row has the larger position; for example, positions 3 and 5 give -2.
	 */
	public int compareByPosition(WatchlistRowItem another) {
		return this.getPosition() - another.getPosition();
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor's read order, field for field.
		dest.writeInt(this.position);
		// An empty symbol is written as an empty string.
		dest.writeString(EmptyChecks.isEmpty(instrument.getSymbol()) ? "" : instrument.getSymbol());
		// Written as -1 when there is no market, which matches the reader's check.
		dest.writeInt(instrument.getMarket() == null ? -1 : instrument.getMarket().ordinal());
		dest.writeString(EmptyChecks.isEmpty(this.displayName) ? "" : this.displayName);
		dest.writeString(EmptyChecks.isEmpty(this.remark) ? "" : this.remark);
		dest.writeValue(this.lastPrice);
		dest.writeValue(this.prevClose);
		dest.writeValue(this.change);
		dest.writeValue(this.changePercent);
		dest.writeValue(this.highPrice);
		dest.writeValue(this.lowPrice);
		dest.writeValue(this.turnover);
		dest.writeValue(this.volume);
		dest.writeValue(this.tradable);
		dest.writeValue(this.marginable);
		// A null flag is written as an empty string, which the reader maps back to null.
		dest.writeString(shortable == null ? "" : shortable.toString());
		dest.writeValue(this.suspended);
		dest.writeString(restricted == null ? "" : restricted.toString());
		dest.writeString(stockConnect == null ? "" : stockConnect.toString());
		dest.writeValue(this.bidPrice);
		dest.writeValue(this.askPrice);
		dest.writeValue(this.openPrice);
	}

	@Override
	public int describeContents() {
		// No file descriptors are among the parcelled contents.
		return 0;
	}

}
