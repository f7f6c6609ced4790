package com.evvevik.magictrader.cn.common.dao;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ParcelableObject implements Parcelable {
	
	/**
	 * Null and empty strings both come back as null. This matches writeNullableString, which
	 * writes null as "".
	 */
	protected String readNonEmptyString(Parcel parcel) {
		String value = parcel.readString();
		if( value == null || value.length() <= 0 ) value = null;
		return value; // return the value read
	}
	
	/**
	 * A real empty string also reads back as null, so null and "" cannot be told apart after a
	 * round trip.
	 */
	protected void writeNullableString(Parcel parcel, String value) {
		// check and save the value
		if( value != null ) {
			// value is valid; save as-is
			parcel.writeString(value);
		} else {
			// value is invalid; save as an empty string
			parcel.writeString("");
		}
	}
}
