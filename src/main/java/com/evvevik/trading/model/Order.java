package com.evvevik.trading.model;

import com.evvevik.trading.codes.ChannelType;
import com.evvevik.trading.codes.OrderStatus;
import com.evvevik.trading.codes.PriceType;
import com.evvevik.trading.codes.QueueLocation;
import com.evvevik.trading.codes.TimeInForce;
import java.util.ArrayList;

/**
 * One order in an order enquiry reply, with its executions and charges.
 */
public class Order implements OrderItem {

	private String orderNo = null;
	private String clientAccCode = null;
	private String exchangeCode = null;
	private String productCode = null;
	private String productGroup = null;
	private String productGroupEng = null;
	private String productGroupBig5 = null;
	private String productGroupGb = null;
	private String contractMonth = null;
	private boolean buy = false;
	private String price = null;
	private String qty = null;
	private String execPrice = null;
	private String execQty = null;
	private String outstandQty = null;
	private String availSellQty = null;
	private String ccy = null;
	private String orderType = null;
	private PriceType priceType = null;
	private OrderStatus orderStatus = null;
	private TimeInForce timeInForce = null;
	private ChannelType channelType = null;
	private QueueLocation queueLocation = null;
	private String orderExpiryDate = null;
	private String createTime = null;
	private String updatedTime = null;
	private String reference = null;
	private String reference1 = null;
	private String rejectReason = null;
	private String crActionCode = null;
	private String crAmendStatus = null;
	private String lastOrderActionCode = null;
	private String holdReleaseCondition = null;
	private boolean t1Session = false;
	private ArrayList<Trade> trades = new ArrayList<Trade>();
	private ArrayList<Charge> charges = new ArrayList<Charge>();

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getClientAccCode() {
		return clientAccCode;
	}

	public void setClientAccCode(String clientAccCode) {
		this.clientAccCode = clientAccCode;
	}

	public String getExchangeCode() {
		return exchangeCode;
	}

	public void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductGroup() {
		return productGroup;
	}

	public void setProductGroup(String productGroup) {
		this.productGroup = productGroup;
	}

	public String getProductGroupEng() {
		return productGroupEng;
	}

	public void setProductGroupEng(String productGroupEng) {
		this.productGroupEng = productGroupEng;
	}

	public String getProductGroupBig5() {
		return productGroupBig5;
	}

	public void setProductGroupBig5(String productGroupBig5) {
		this.productGroupBig5 = productGroupBig5;
	}

	public String getProductGroupGb() {
		return productGroupGb;
	}

	public void setProductGroupGb(String productGroupGb) {
		this.productGroupGb = productGroupGb;
	}

	public String getContractMonth() {
		return contractMonth;
	}

	public void setContractMonth(String contractMonth) {
		this.contractMonth = contractMonth;
	}

	public boolean isBuy() {
		return buy;
	}

	public void setBuy(boolean buy) {
		this.buy = buy;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getExecPrice() {
		return execPrice;
	}

	public void setExecPrice(String execPrice) {
		this.execPrice = execPrice;
	}

	public String getExecQty() {
		return execQty;
	}

	public void setExecQty(String execQty) {
		this.execQty = execQty;
	}

	public String getOutstandQty() {
		return outstandQty;
	}

	public void setOutstandQty(String outstandQty) {
		this.outstandQty = outstandQty;
	}

	public String getAvailSellQty() {
		return availSellQty;
	}

	public void setAvailSellQty(String availSellQty) {
		this.availSellQty = availSellQty;
	}

	public String getCcy() {
		return ccy;
	}

	public void setCcy(String ccy) {
		this.ccy = ccy;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public PriceType getPriceType() {
		return priceType;
	}

	public void setPriceType(PriceType priceType) {
		this.priceType = priceType;
	}

	public OrderStatus getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(OrderStatus orderStatus) {
		this.orderStatus = orderStatus;
	}

	public TimeInForce getTimeInForce() {
		return timeInForce;
	}

	public void setTimeInForce(TimeInForce timeInForce) {
		this.timeInForce = timeInForce;
	}

	public ChannelType getChannelType() {
		return channelType;
	}

	public void setChannelType(ChannelType channelType) {
		this.channelType = channelType;
	}

	public QueueLocation getQueueLocation() {
		return queueLocation;
	}

	public void setQueueLocation(QueueLocation queueLocation) {
		this.queueLocation = queueLocation;
	}

	public String getOrderExpiryDate() {
		return orderExpiryDate;
	}

	public void setOrderExpiryDate(String orderExpiryDate) {
		this.orderExpiryDate = orderExpiryDate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(String updatedTime) {
		this.updatedTime = updatedTime;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getReference1() {
		return reference1;
	}

	public void setReference1(String reference1) {
		this.reference1 = reference1;
	}

	public String getRejectReason() {
		return rejectReason;
	}

	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}

	public String getCrActionCode() {
		return crActionCode;
	}

	public void setCrActionCode(String crActionCode) {
		this.crActionCode = crActionCode;
	}

	public String getCrAmendStatus() {
		return crAmendStatus;
	}

	public void setCrAmendStatus(String crAmendStatus) {
		this.crAmendStatus = crAmendStatus;
	}

	public String getLastOrderActionCode() {
		return lastOrderActionCode;
	}

	public void setLastOrderActionCode(String lastOrderActionCode) {
		this.lastOrderActionCode = lastOrderActionCode;
	}

	public String getHoldReleaseCondition() {
		return holdReleaseCondition;
	}

	public void setHoldReleaseCondition(String holdReleaseCondition) {
		this.holdReleaseCondition = holdReleaseCondition;
	}

	public boolean isT1Session() {
		return t1Session;
	}

	public void setT1Session(boolean t1Session) {
		this.t1Session = t1Session;
	}

	public ArrayList<Trade> getTrades() {
		return trades;
	}

	public void setTrades(ArrayList<Trade> trades) {
		this.trades = trades;
	}

	public ArrayList<Charge> getCharges() {
		return charges;
	}

	public void setCharges(ArrayList<Charge> charges) {
		this.charges = charges;
	}

	/** The orders of one account, exchange and product are listed together: these are the parts of that key. */
	public String getFirstKeyPart() {
		return clientAccCode;
	}

	public String getSecondKeyPart() {
		return exchangeCode;
	}

	public String getThirdKeyPart() {
		return productCode;
	}

	@Override
	public String getRemainingQty() {
		return outstandQty;
	}

	@Override
	public String getOrderId() {
		return orderNo;
	}

	@Override
	public String getCurrency() {
		return ccy;
	}

	@Override
	public String getExternalRef() {
		return reference1;
	}

	@Override
	public String getSymbol() {
		return productCode;
	}

	@Override
	public String getOrderRef() {
		return reference;
	}

	@Override
	public String getPriceDate() {
		return updatedTime;
	}

	@Override
	public String getTradeDate() {
		return createTime;
	}

	@Override
	public String getQuantityText() {
		return qty;
	}

	@Override
	public String getFilledQtyText() {
		return execQty;
	}

	@Override
	public String getAvgPriceText() {
		return execPrice;
	}

	@Override
	public com.evvevik.trading.codes.OrderStatusReason getStatusReason() {
		return null;
	}

	@Override
	public String getValidityText() {
		return orderExpiryDate;
	}

	@Override
	public String getAccountNo() {
		return clientAccCode;
	}

	@Override
	public String getRemarkText() {
		return rejectReason;
	}

	@Override
	public com.evvevik.trading.codes.OrderStatus getOrderState() {
		return orderStatus;
	}

	@Override
	public String getTerminalText() {
		return rejectReason;
	}

	@Override
	public String getSubmitText() {
		return createTime;
	}
}
