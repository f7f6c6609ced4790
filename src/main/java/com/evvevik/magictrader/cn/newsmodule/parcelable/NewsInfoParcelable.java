package com.evvevik.magictrader.cn.newsmodule.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsInfoParcelable implements Parcelable {

	public static final Parcelable.Creator<NewsInfoParcelable> CREATOR = new Parcelable.Creator<NewsInfoParcelable>() {

		@Override
		public NewsInfoParcelable createFromParcel(Parcel in) {
			return new NewsInfoParcelable(in);
		}

		@Override
		public NewsInfoParcelable[] newArray(int size) {
			return new NewsInfoParcelable[size];
		}
	};
	
	private String headline, source, time;

	public String getHeadline() {
		return headline;
	}
	public void setHeadline(String headline) {
		this.headline = headline;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor.
		dest.writeString(headline);
		dest.writeString(source);
		dest.writeString(time);	
	}

	public NewsInfoParcelable() {
		super();
	}

	/**
	 * Fields are read in the order writeToParcel wrote them: headline, source, time. Any of them
	 * may come back null.
	 */
	protected NewsInfoParcelable(Parcel in) {
		this.headline = in.readString();
		this.source = in.readString();
		this.time = in.readString();
	}
}
