/*
 * Holds the outcome of a WebView version check (a success flag, a useLocal flag and a base URL)
 * and flattens it into a Parcel. Only baseUrl has a setter. In this class the two flags are
 * assigned only when read from a Parcel, and otherwise stay false.
 */
package com.evvevik.magictrader.cn.quote.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class WebViewVersionCheckResponse implements Parcelable {
    boolean success;
    boolean useLocal;
    String baseUrl;

    public boolean isSuccess() {
        return success;
    }

    public boolean isUseLocal() {
        return useLocal;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
    public String getBaseUrl() {
        return baseUrl;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0. The order success, useLocal, baseUrl must
        // match the Parcel constructor exactly, or values land in the wrong fields.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeByte(this.useLocal ? (byte) 1 : (byte) 0);
        dest.writeString(this.baseUrl);
    }

    public WebViewVersionCheckResponse() {
    }

    protected WebViewVersionCheckResponse(Parcel in) {
        // Any nonzero byte reads as true.
        this.success = in.readByte() != 0;
        this.useLocal = in.readByte() != 0;
        this.baseUrl = in.readString();
    }

    public static final Parcelable.Creator<WebViewVersionCheckResponse> CREATOR = new Parcelable.Creator<WebViewVersionCheckResponse>() {
        @Override
        public WebViewVersionCheckResponse createFromParcel(Parcel source) {
            return new WebViewVersionCheckResponse(source);
        }

        @Override
        public WebViewVersionCheckResponse[] newArray(int size) {
            return new WebViewVersionCheckResponse[size];
        }
    };
}
