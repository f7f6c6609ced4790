package com.evvevik.magictrader.cn.common.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;

/**
 * Fields go into the parcel in a fixed order: market, data type, active, enabled, code, remark.
 * The constructor reads them back in that same order, so any change must be made on both sides.
 */
public class LastUpdateObject extends ParcelableObject {
	
	public enum DataType { STOCK, INDEX, POSITIONS, DQB }
	
	private Market market = null;
	private DataType dataType = null;
	private boolean active = false;
	private boolean enabled = false;
	private String code = null;
	private String remark = null;
	
	public LastUpdateObject() {
		// do nothing
	}
	
	private LastUpdateObject(Parcel parcel) {
		// read the market
		try {
			// A null market is written as an empty string, which reads back as null.
			// Market.valueOf(null) then throws, the exception is caught, and market stays null.
			this.market = Market.valueOf(this.readNonEmptyString(parcel));
		} catch (Exception e) {
			// can safely ignore the exception
		}
		
		// read the data type
		try {
			// Same handling as market: a missing or unknown name leaves dataType null.
			this.dataType = DataType.valueOf(this.readNonEmptyString(parcel));
		} catch (Exception e) {
			// can safely ignore the exception
		}
		
		// read the active flag
		String flag = this.readNonEmptyString(parcel);
		// An empty flag keeps the default of false. Any value other than "Y" also gives false.
		if( !EmptyChecks.isEmpty(flag) ) {
			this.active = "Y".equals(flag);
		}
		
		// read the enable flag
		flag = this.readNonEmptyString(parcel);
		if( !EmptyChecks.isEmpty(flag) ) {
			this.enabled = "Y".equals(flag);
		}
		
		// read the code
		this.code = this.readNonEmptyString(parcel);
		
		// read the remark
		try {
			// An empty remark reads back as null, not as an empty string.
			this.remark = this.readNonEmptyString(parcel);
		} catch (Exception e) {
			// can safely ignore the exception
		}
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// save the market
		this.writeNullableString( parcel, this.market == null ? null : this.market.name() );
		// save the data type
		this.writeNullableString( parcel, this.dataType == null ? null : this.dataType.name() );
		// save the active flag
		this.writeNullableString( parcel, this.active ? "Y" : "N" );
		// save the enabled flag
		this.writeNullableString( parcel, this.enabled ? "Y" : "N" );
		// save the code
		this.writeNullableString( parcel, this.code );
		// save the remark
		this.writeNullableString( parcel, this.remark );
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public Market getMarket() { return market; }
	public void setMarket(Market market) { this.market = market; }
	
	public DataType getDataType() { return dataType; }
	public void setDataType(DataType dataType) { this.dataType = dataType; }
	
	public boolean getActive() { return this.active; }
	public void setActive(boolean active) { this.active = active; }
	
	public boolean getEnabled() { return this.enabled; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }
	
	public String getCode() { return this.code; }
	public void setCode(String code) { this.code = code; }
	
	/** The last update time is kept as the code (same as setCode). */
	public void setLastUpdate(String lastUpdate) { setCode(lastUpdate); }
	/** Real time (market open) is kept as the active flag (same as setActive). */
	public void setRealTime(boolean realTime) { setActive(realTime); }
	public void setMarketStatus(boolean marketStatus) { setActive(marketStatus); }
	
	public String getRemark() { return this.remark; }
	public void setRemark(String remark) { this.remark = remark; }

	/**
	 * Android needs this static CREATOR to rebuild instances from a parcel.
	 */
	public static final Parcelable.Creator<LastUpdateObject> CREATOR = new Parcelable.Creator<LastUpdateObject>() {

		@Override
		public LastUpdateObject createFromParcel(Parcel parcel) {
			return new LastUpdateObject(parcel);
		}

		@Override
		public LastUpdateObject[] newArray(int size) {
			return new LastUpdateObject[size];
		}
	};
}
