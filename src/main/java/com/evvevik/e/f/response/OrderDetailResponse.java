/*
 * Parses one order record into about forty typed fields. The constructor chooses the message code
 * from the fromWeb flag, stores the flag, then calls parse. parse walks the parts array from index
 * 2 as alternating keys and values and assigns one field per key. Several getters at the end
 * return the same fields under other names. Defaults of -1, null, "" and false mark keys that were
 * absent or failed to parse.
 */
package com.evvevik.e.f.response;

import com.evvevik.client.protocol.PipeMessageLite;
import com.evvevik.client.data.table.CodeTable;

public class OrderDetailResponse extends PipeMessageLite
{

	private String orderNo = null;
	private String clientCode = null;
	private String clientName = null;
	private String orderRef = null;
	private String orderTime = null;
	private String productName = null;
	private String venue = null;
	private String productCode = null;
	private String channel = null;
	private String remark = "";
	private String note = null;
	private long expiryTime = -1;
	private int sequence = 0;
	private float price = -1;
	private long sendTime = -1;
	private String status = null;
	private String account = null;
	private String subAccount = null;
	private Integer quantity = null;
	private boolean fromWeb = false;
	private String webRemark = "";
	private boolean manual = false;
	private String currencyCode = null;
	private String exchangeRef = null;
	private String extraInfo = null;
	private int rejectCode = -1;
	private String lastUpdate = null;
	private String reason = null;
	private Integer orderType = null;
	private String expiryDate = null;
	private String orderDates = null;
	private String side = null;
	private long executedQuantity = 0L;
	private long queuedQuantity = 0L;
	private boolean failed = false;
	private boolean specialOrder = false;

	public OrderDetailResponse(String message, boolean fromWeb) {
		// The message code depends on the source: 3303 for web, 3209 otherwise.
		super(message, fromWeb ? (short) 3303 : (short) 3209);
		// fromWeb must be set before parse runs, because key 25 reads it to choose between
		// webRemark and remark.
		this.fromWeb = fromWeb;

		// Parse the message if possible
		this.parse();
	}

	@Override
	protected void parse()
	{
		if (this.parts == null)
		{
			return;
		}

		int numOfParts = this.parts.length;
		if (numOfParts > 2)
		{
			// Starts at index 2 and never reads parts[1]. A trailing key is dropped, a repeated
			// key overwrites, and a failing pair is printed and skipped.
			for (int i=2; i + 1<numOfParts; i+=2)
			{
				try
				{
					// Fetch the key
					int key = Integer.valueOf(this.parts[i]);

					switch (key)
					{
					case 0:
						this.clientCode = this.parts[i + 1];
						break;

					case 3:
						this.clientName = this.parts[i + 1];
						break;

					case 4:
						this.orderTime = this.parts[i + 1];
						break;

					case 5:
						try
						{
							// If the value is not an integer, Integer.valueOf throws and the raw
							// text is kept as the product name.
							this.productName = CodeTable.get(Integer.valueOf(this.parts[i + 1]));
						}
						catch (Exception exception)
						{
							this.productName = this.parts[i + 1];
						}
						break;

					case 6:
						this.venue = this.parts[i + 1];
						break;

					case 10:
						this.productCode = this.parts[i + 1];
						break;

					case 11:
						this.currencyCode = this.parts[i + 1];
						break;

					case 13:
						this.orderNo = this.parts[i + 1];
						break;

					case 20:
						try
						{
							this.channel = this.parts[i + 1];
							// "MANU" sets manual true and any other channel sets it false, so the
							// last key 20 decides.
							if ("MANU".equals(this.channel))
							{
								this.manual = true;
							}
							else
							{
								this.manual = false;
							}
						}
						catch (Exception exception)
						{
							exception.printStackTrace();
						}
						break;

					case 25:
						// The web variant keeps this remark separately
						if (this.fromWeb)
						{
							this.webRemark = this.parts[i + 1];
						}
						else
						{
							this.remark = this.parts[i + 1];
						}
						break;

					case 33:
						this.note = this.parts[i + 1];
						break;

					case 34:
						// An empty value gives 0 rather than -1; other text must be a whole
						// number, or the pair fails and -1 stays. sendTime under key 122 follows
						// the same rule.
						this.expiryTime = this.parts[i + 1] == null || "".equals(this.parts[i + 1]) ? 0 : Long.valueOf(this.parts[i + 1]);
						break;

					case 39:
						this.sequence = Integer.valueOf(this.parts[i + 1]);
						break;

					case 40:
						// quantity stays null until key 40 parses, so code unboxing getQuantity
						// must expect null.
						this.quantity = Integer.valueOf(this.parts[i + 1]);
						break;

					case 41:
						this.orderRef = this.parts[i + 1];
						break;
					case 42:
						this.lastUpdate = this.parts[i + 1];
						break;

					case 70:
						// A failed Float.valueOf leaves the price at -1, which getPrice then turns
						// into text.
						this.price = Float.valueOf(this.parts[i + 1]);
						break;

					case 122:
						this.sendTime = this.parts[i + 1] == null || "".equals(this.parts[i + 1]) ? 0 : Long.valueOf(this.parts[i + 1]);
						break;

					case 400:
						this.status = this.parts[i + 1];
						break;
					case 464:
						this.rejectCode = Integer.valueOf(this.parts[i + 1]);
						break;
					case 487:
						this.reason = this.parts[i + 1];
						break;
					case 495:
						this.exchangeRef = this.parts[i + 1];
						break;
					case 501:
						this.account = this.parts[i + 1];
						break;

					case 502:
						this.subAccount = this.parts[i + 1];
						break;

					case 1304:
						this.extraInfo = this.parts[i + 1];
						break;
					case 900:
						// orderType is boxed and stays null when key 900 is absent or not an
						// integer.
						orderType = Integer.valueOf(parts[i + 1]);
						break;
					case 901:
						expiryDate = parts[i + 1];
						break;
					case 902:
						orderDates = parts[i + 1];
						break;
					case 903:
						side = parts[i + 1];
						break;
					case 904:
						executedQuantity = Long.valueOf(parts[i + 1]);
						break;
					case 905:
						queuedQuantity = Long.valueOf(parts[i + 1]);
						break;
					case 906:
						// Assigned on every occurrence: "1" gives true and any other text false;
						// key 907 works the same way.
						failed = "1".equals(parts[i + 1]);
						break;
					case 907:
						specialOrder = "1".equals(parts[i + 1]);
						break;
					}
				}
				catch (Exception exception)
				{
					exception.printStackTrace();
				}
			}
		}
		return;
	}

	public int getRejectCode() {
		return this.rejectCode;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public String getExchangeRef() {
		return exchangeRef;
	}

	public String getOrderRef() {
		return orderRef;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public String getClientCode() {
		return clientCode;
	}

	public String getClientName() {
		return clientName;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getProductName() {
		return productName;
	}

	public String getVenue() {
		return venue;
	}

	public String getChannel() {
		return channel;
	}

	public String getRemark() {
		return remark;
	}

	public String getNote() {
		return note;
	}

	public long getExpiryTime() {
		return expiryTime;
	}

	public int getSequence() {
		return sequence;
	}

	public long getSendTime() {
		return sendTime;
	}

	public String getAccount() {
		return account;
	}

	public boolean isFromWeb() {
		return fromWeb;
	}

	public String getWebRemark() {
		return webRemark;
	}

	public boolean isManual() {
		return manual;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getLastUpdate(){
		return lastUpdate;
	}

	public Integer getOrderType() {
		return orderType;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public String getOrderDates() {
		return orderDates;
	}

	public String getSide() {
		return side;
	}

	public long getExecutedQuantity() {
		return executedQuantity;
	}

	public long getQueuedQuantity() {
		return queuedQuantity;
	}

	public boolean isFailed() {
		return failed;
	}

	public boolean isSpecialOrder() {
		return specialOrder;
	}

	/** The order's reference: the id the app finds, changes and cancels the order by. */
	public String getOrderId() {
		return orderRef;
	}

	public String getOrderNo() {
		return orderNo;
	}

	/**
	 * Returns the same orderRef as getOrderId.
	 */
	public String getOrderReference() {
		return orderRef;
	}

	public String getSymbol() {
		return productCode;
	}

	public String getExchangeCode() {
		return venue;
	}

	public String getStatus() {
		return status;
	}

	public String getSource() {
		return channel;
	}

	public String getStatusText() {
		return note;
	}

	public String getMessage() {
		return reason;
	}

	public String getUpdateTime() {
		return lastUpdate;
	}

	/**
	 * Returns rejectCode, which is -1 when key 464 was absent or not an integer.
	 */
	public int getErrorCode() {
		return rejectCode;
	}

	public String getPrice() {
		// Converts the float with String.valueOf, so an unset price reads "-1.0" and a parsed 12.5
		// reads "12.5".
		return String.valueOf(price);
	}
}
