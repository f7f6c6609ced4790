/*
 * Holds three strings (group id, source and news id) and flattens them into a Parcel in that
 * order. CREATOR rebuilds an instance through the protected Parcel constructor, which reads them
 * back in the same order.
 */
package com.evvevik.magictrader.cn.newsmodule.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsInfoParcelable implements Parcelable {

	/**
	 * Android finds this static field by name when unparcelling, and newArray returns arrays whose
	 * slots are all null.
	 */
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
	
	private String groupId, source, newsId;

	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getNewsId() {
		return newsId;
	}
	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor, because swapping two writes would
		// silently swap the values on read.
		dest.writeString(groupId);
		dest.writeString(source);
		dest.writeString(newsId);	
	}

	/**
	 * All three fields stay null until their setters are called.
	 */
	public NewsInfoParcelable() {
		super();
	}

	/**
	 * Fields are read in the order writeToParcel wrote them: groupId, source, newsId. Any of them
	 * may come back null.
	 */
	protected NewsInfoParcelable(Parcel in) {
		this.groupId = in.readString();
		this.source = in.readString();
		this.newsId = in.readString();
	}
}
