/*
 * Holds trade list filter settings and carries them across Android Parcels: a keyword, an integer
 * filter code, a list of OrderStatus, and a start and end date. Several accessor pairs are aliases
 * over the same fields. marketCode reads and writes keyword, buySellFilter and filterTypeCode
 * share statusFilter, and statusList returns entries. writeToParcel and the Parcel constructor
 * must handle fields in the same order.
 */
package com.evvevik.magictrader.cn.trade.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvevik.magictrader.cn.common.trade.types.OrderStatus;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FilterOptionParcelable implements Parcelable {
	private String keyword = "";
	private int statusFilter = -1;
	private ArrayList<OrderStatus> entries = new ArrayList<OrderStatus>();
	/**
	 * Both dates default to the moment the object is constructed.
	 */
	private Date startDate = Calendar.getInstance().getTime();
	private Date endDate = Calendar.getInstance().getTime();
	
	
	/**
	 * An empty keyword, as judged by EmptyChecks.isEmpty, is reported as null.
	 */
	public String getKeyword() {
		return EmptyChecks.isEmpty(this.keyword) ? null : this.keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public int getStatusFilter() {
		return this.statusFilter;
	}
	public void setStatusFilter(int statusFilter) {
		this.statusFilter = statusFilter;
	}
	/**
	 * Returns the live list, so changes made by callers alter this filter and what gets parcelled.
	 */
	public ArrayList<OrderStatus> getEntries() {
		return this.entries;
	}
	public void setEntries(ArrayList<OrderStatus> entries) {
		this.entries = entries;
	}
	public String getMarketCode() {
		return getKeyword();
	}
	public void setMarketCode(String marketCode) {
		setKeyword(marketCode);
	}
	public int getBuySellFilter() {
		return this.statusFilter;
	}
	public void setBuySellFilter(int buySellFilter) {
		this.statusFilter = buySellFilter;
	}
	public int getFilterTypeCode() {
		return this.statusFilter;
	}
	public ArrayList<OrderStatus> getStatusList() {
		return this.entries;
	}
	public Date getStartDate() {
		return this.startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getEndDate() {
		return this.endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the Parcel constructor: keyword, statusFilter, entries, start
	 * millis, end millis. Null dates throw here because getTime is called on them.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.keyword);
		out.writeInt(this.statusFilter);
		out.writeList(this.entries);
		out.writeLong(this.startDate.getTime());
		out.writeLong(this.endDate.getTime());
	}
	
	public static final Parcelable.Creator<FilterOptionParcelable> CREATOR
	= new Parcelable.Creator<FilterOptionParcelable>() {
		public FilterOptionParcelable createFromParcel(Parcel in) {
			return new FilterOptionParcelable(in);
		}

		public FilterOptionParcelable[] newArray(int size) {
			return new FilterOptionParcelable[size];
		}
	};
	
	protected FilterOptionParcelable(Parcel in) {
		this.keyword = in.readString();
		this.statusFilter = in.readInt();
		// A fresh list is created because readList appends into the list it is given; the
		// OrderStatus class loader lets the elements be rebuilt.
		this.entries = new ArrayList<OrderStatus>(); 
		in.readList(this.entries, OrderStatus.class.getClassLoader());
		// Dates are rebuilt from the epoch milliseconds written by writeToParcel.
		this.startDate = new Date(in.readLong());
		this.endDate = new Date(in.readLong());
	}
	
	public FilterOptionParcelable() {}
}
