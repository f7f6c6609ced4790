/*
 * Extends the IPO detail with offer data such as dates, quantities, prices, limits and flags, and
 * makes it Parcelable. writeToParcel lets the superclass write first, then appends nineteen values
 * in a fixed order, with the three booleans open, margin and publicIssue written as the strings Y
 * or N. The private Parcel constructor, reached through CREATOR, reads them back in that same
 * order after the superclass part. The fields from allotmentTime onward are filled by setters but
 * are never written to or read from the parcel.
 */
package com.evvevik.magictrader.cn.common.trade.dao.ayers;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvevik.magictrader.cn.common.trade.dao.ipo.IPODetail;

/**
 * IPO detail with additional broker-specific fields. 
 */
public class AyersIPODetail extends IPODetail {
	
	/**
	 * CREATOR is what Android calls to rebuild an instance from a Parcel and to allocate typed
	 * arrays of this class.
	 */
	public static final Parcelable.Creator<AyersIPODetail> CREATOR = 
		new Parcelable.Creator<AyersIPODetail>() {
		
		public AyersIPODetail createFromParcel(Parcel in) {
			return new AyersIPODetail(in);
		}
		
		public AyersIPODetail[] newArray(int size) {
			return new AyersIPODetail[size];
		}
	};
	

	/**
	 * Fields from here through publicIssue make up the parcel sequence, declared in the same order
	 * in which they are written and read.
	 */
	@SuppressWarnings("unused")
	private String issueCode = null;
	private String issueName = null;
	@SuppressWarnings("unused")
	private String startDate = null;
	@SuppressWarnings("unused")
	private String endDate = null;
	@SuppressWarnings("unused")
	private String minQuantity = null;
	@SuppressWarnings("unused")
	private String maxQuantity = null;
	@SuppressWarnings("unused")
	private String unitPrice = null;
	@SuppressWarnings("unused")
	private String ceiling = null;
	@SuppressWarnings("unused")
	private String floor = null;
	@SuppressWarnings("unused")
	private String allotment = null;
	@SuppressWarnings("unused")
	private String prospectus = null;
	@SuppressWarnings("unused")
	private String market2 = null;
	@SuppressWarnings("unused")
	private String sector = null;
	@SuppressWarnings("unused")
	private String lotSize = null;
	
	private String deadline = null;
	@SuppressWarnings("unused")
	private boolean open = false;
	@SuppressWarnings("unused")
	private boolean margin = false;
	
	@SuppressWarnings("unused")
	private String remarks = null;
	@SuppressWarnings("unused")
	private boolean publicIssue = false;
	/**
	 * The fields from here down are filled only through their setters and are not part of the
	 * parcel sequence, so a copy rebuilt from a Parcel has them at their defaults of null or
	 * false.
	 */
	private String allotmentTime = null;
	private String announcementUrl = null;
	private boolean applied = false;
	private String applyEndTime = null;
	private String applyStartTime = null;
	private boolean cashAllowed = false;
	private String currency = null;
	private String depositRate = null;
	private String finalPrice = null;
	private String handlingFee = null;
	private String interestRate = null;
	private String ipoId = null;
	private String listingDate = null;
	private boolean marginAllowed = false;
	private String minFee = null;
	private String nameChinese = null;
	private String nameEnglish = null;
	private String offerPriceHigh = null;
	private String offerPriceLow = null;
	private String prospectusUrl = null;
	private String refundDate = null;
	private String stockCode = null;
	
	
	/**
	 * The no-argument constructor leaves every field of this class null or false until the setters
	 * run.
	 */
	public AyersIPODetail() {
		super();
	}
	
	/**
	 * Each read here pairs with the write at the same position in writeToParcel; inserting,
	 * dropping or moving one on either side shifts every later field onto its neighbour's value.
	 * The three flags become true only when the read string equals Y; a null or any other value,
	 * such as N, gives false, because equals is called on the literal.
	 */
	private AyersIPODetail(Parcel parcel) {
		// The superclass must consume its own part of the parcel first, since writeToParcel also
		// writes that part before these fields.
		super(parcel);
		
		// issueCode
		issueCode = readNonEmptyString(parcel);
		
		// issueName
		issueName = readNonEmptyString(parcel);
		
		// startDate
		startDate = readNonEmptyString(parcel);
		
        // endDate
		endDate = readNonEmptyString(parcel);
		
        // minQuantity
		minQuantity = readNonEmptyString(parcel);
		
        // maxQuantity
		maxQuantity = readNonEmptyString(parcel);
		
        // unitPrice
		unitPrice = readNonEmptyString(parcel);
		
        // ceiling
		ceiling = readNonEmptyString(parcel);
		
        // floor
		floor = readNonEmptyString(parcel);
		
        // allotment
		allotment = readNonEmptyString(parcel);
		
        // prospectus
		prospectus = readNonEmptyString(parcel);
		
        // market
		market2 = readNonEmptyString(parcel);
		
        // sector
		sector = readNonEmptyString(parcel);
		
        // lotSize
		lotSize = readNonEmptyString(parcel);
		
        // deadline
		deadline = readNonEmptyString(parcel);
		
        // open
		open = ("Y".equals(readNonEmptyString(parcel)));
		
        // margin
		margin = ("Y".equals(readNonEmptyString(parcel)));
		
        // remarks
		remarks = readNonEmptyString(parcel);
		
        // public
		publicIssue = ("Y".equals(readNonEmptyString(parcel)));
	}
	
	/**
	 * Writes the superclass part, then the nineteen values in the order the Parcel constructor
	 * reads them.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
        
        writeNullableString(dest, issueCode);
		
        writeNullableString(dest, issueName);
		
        writeNullableString(dest, startDate);
        
        writeNullableString(dest, endDate);
        
        writeNullableString(dest, minQuantity);
        
        writeNullableString(dest, maxQuantity);
        
        writeNullableString(dest, unitPrice);
        
        writeNullableString(dest, ceiling);
        
        writeNullableString(dest, floor);
        
        writeNullableString(dest, allotment);
        
        writeNullableString(dest, prospectus);
        
        writeNullableString(dest, market2);
        
        writeNullableString(dest, sector);
        
        writeNullableString(dest, lotSize);
        
        writeNullableString(dest, deadline);
        
        // Booleans travel as Y or N strings; the constructor maps Y back to true and anything else
        // to false, so open set to true is written as Y and reads back as true.
        writeNullableString(dest, open ? "Y" : "N");
        
        writeNullableString(dest, margin ? "Y" : "N");
        
        writeNullableString(dest, remarks);
        
        writeNullableString(dest, publicIssue ? "Y" : "N");
    }
	
	/**
	 * Returns 0: the parcelled data holds no special objects such as file descriptors.
	 */
	public int describeContents() {
		return 0;
	}
	
	
	public void setIssueCode(String issueCode) {
		this.issueCode = issueCode;
	}
	
	public void setIssueName(String issueName) {
		this.issueName = issueName;
	}
	
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	
	public void setMinQuantity(String minQuantity) {
		this.minQuantity = minQuantity;
	}
	
	public void setMaxQuantity(String maxQuantity) {
		this.maxQuantity = maxQuantity;
	}
	
	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}
	
	public void setCeiling(String ceiling) {
		this.ceiling = ceiling;
	}
	
	public void setFloor(String floor) {
		this.floor = floor;
	}
	
	public void setAllotment(String allotment) {
		this.allotment = allotment;
	}
	
	public void setProspectus(String prospectus) {
		this.prospectus = prospectus;
	}
	
	/**
	 * Sets market2, the string parcelled between prospectus and sector; being private here, it
	 * stays separate from whatever setMarket passes on.
	 */
	public void setMarket2(String market2) {
		this.market2 = market2;
	}
	
	public void setSector(String sector) {
		this.sector = sector;
	}
	
	public void setLotSize(String lotSize) {
		this.lotSize = lotSize;
	}
	
	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
	
	public void setOpen(boolean open) {
		this.open = open;
	}
	
	public void setMargin(boolean margin) {
		this.margin = margin;
	}
	
	public void setPublicIssue(boolean publicIssue) {
		this.publicIssue = publicIssue;
	}

	public void setAllotmentTime(String value) {
		this.allotmentTime = value;
	}

	public void setAnnouncementUrl(String value) {
		this.announcementUrl = value;
	}

	public void setApplied(boolean value) {
		this.applied = value;
	}

	public void setApplyEndTime(String value) {
		this.applyEndTime = value;
	}

	public void setApplyStartTime(String value) {
		this.applyStartTime = value;
	}

	public void setCashAllowed(boolean value) {
		this.cashAllowed = value;
	}

	public void setCurrency(String value) {
		this.currency = value;
	}

	public void setDepositRate(String value) {
		this.depositRate = value;
	}

	public void setFinalPrice(String value) {
		this.finalPrice = value;
	}

	public void setHandlingFee(String value) {
		this.handlingFee = value;
	}

	public void setInterestRate(String value) {
		this.interestRate = value;
	}

	public void setIpoId(String value) {
		this.ipoId = value;
	}

	public void setListingDate(String value) {
		this.listingDate = value;
	}

	public void setMarginAllowed(boolean value) {
		this.marginAllowed = value;
	}

	public void setMinFee(String value) {
		this.minFee = value;
	}

	public void setNameChinese(String value) {
		this.nameChinese = value;
	}

	public void setNameEnglish(String value) {
		this.nameEnglish = value;
	}

	public void setOfferPriceHigh(String value) {
		this.offerPriceHigh = value;
	}

	public void setOfferPriceLow(String value) {
		this.offerPriceLow = value;
	}

	public void setProspectusUrl(String value) {
		this.prospectusUrl = value;
	}

	public void setRefundDate(String value) {
		this.refundDate = value;
	}

	public void setStockCode(String value) {
		this.stockCode = value;
	}

	/**
	 * Passes the value of market.name(), or null when market is null, to the inherited setMarket
	 * overload that takes a String; market2 is not affected.
	 */
	public void setMarket(com.evvevik.magictrader.cn.common.trade.types.Market market) {
		setMarket(market == null ? null : market.name());
	}
}
