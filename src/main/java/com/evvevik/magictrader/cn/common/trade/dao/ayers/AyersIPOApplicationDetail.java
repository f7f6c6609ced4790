/*
 * Extends the IPO application detail with applicant contact data and allotment, fee and refund
 * figures, and makes it Parcelable. writeToParcel lets the superclass write its part first and
 * then appends five applicant strings. The private Parcel constructor, reached through CREATOR,
 * lets the superclass read its part first and then reads the same five strings in the same order.
 * The quantity, amount, id, time, fee, market, refund and stock code fields are set only through
 * setters and take no part in the parcel, so a rebuilt copy has them null.
 */
package com.evvevik.magictrader.cn.common.trade.dao.ayers;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvevik.magictrader.cn.common.trade.dao.ipo.IPOApplicationDetail;

/**
 * IPO application detail with additional broker-specific fields. 
 */
public class AyersIPOApplicationDetail extends IPOApplicationDetail {
	
	/**
	 * Android uses this creator to rebuild instances from a Parcel and to allocate typed arrays of
	 * them.
	 */
	public static final Parcelable.Creator<AyersIPOApplicationDetail> CREATOR = 
		new Parcelable.Creator<AyersIPOApplicationDetail>() {
		
		public AyersIPOApplicationDetail createFromParcel(Parcel in) {
			return new AyersIPOApplicationDetail(in);
		}
		
		public AyersIPOApplicationDetail[] newArray(int size) {
			return new AyersIPOApplicationDetail[size];
		}
	};
	
	private String applicantName = null;
	private String idNumber = null;
	private String phone = null;
	private String address = null;
	private String email = null;
	private String allottedQty = null;
	private String amount = null;
	private String applicationId = null;
	private String applyTime = null;
	private String fee = null;
	private com.evvevik.magictrader.cn.common.trade.types.Market market = null;
	private String refundAmount = null;
	private String stockCode = null;
	
	public AyersIPOApplicationDetail() {
		super();
	}
	
	/**
	 * The five reads must stay in the same order as the five writes in writeToParcel, after the
	 * superclass part; reordering either side hands each field its neighbour's value.
	 */
	private AyersIPOApplicationDetail(Parcel parcel) {
		super(parcel);
		
		// applicantName
		applicantName = readNonEmptyString(parcel);
		
		// idNumber
		idNumber = readNonEmptyString(parcel);
		
		// phone
		phone = readNonEmptyString(parcel);
		
		// address
		address = readNonEmptyString(parcel);
		
		// email
		email = readNonEmptyString(parcel);
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		// applicantName
		writeNullableString(dest, applicantName);
		
		// idNumber
		writeNullableString(dest, idNumber);
		
        // phone
		writeNullableString(dest, phone);
		
        // address
		writeNullableString(dest, address);
		
        // email
		writeNullableString(dest, email);
    }
	
	/**
	 * Returns 0, declaring no special objects such as file descriptors in the parcelled data.
	 */
	public int describeContents() {
		return 0;
	}
	
	public void setApplicantName(String applicantName) {
		this.applicantName = applicantName;
	}
	
	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}

	public void setAllottedQty(String value) {
		this.allottedQty = value;
	}

	public void setAmount(String value) {
		this.amount = value;
	}

	public void setApplicationId(String value) {
		this.applicationId = value;
	}

	public void setApplyTime(String value) {
		this.applyTime = value;
	}

	public void setFee(String value) {
		this.fee = value;
	}

	public void setMarket(com.evvevik.magictrader.cn.common.trade.types.Market value) {
		this.market = value;
	}

	public void setRefundAmount(String value) {
		this.refundAmount = value;
	}

	public void setStockCode(String value) {
		this.stockCode = value;
	}
}
