package com.evvevik.trading.model;

import com.evvevik.trading.codes.ApprovalStatus;
import com.evvevik.trading.codes.FundTransferType;

/**
 * One cash in/out request (deposit or withdrawal) and its approval.
 */
public class CashIORecord implements CashIOItem {

	private String id = null;
	private String ccy = null;
	private String amount = null;
	private String remark = null;
	private ApprovalStatus status = null;
	private FundTransferType tranType = null;
	private String createTime = null;
	private String createUser = null;
	private String approveTime = null;
	private String approveUser = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCcy() {
		return ccy;
	}

	public void setCcy(String ccy) {
		this.ccy = ccy;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public ApprovalStatus getStatus() {
		return status;
	}

	public void setStatus(ApprovalStatus status) {
		this.status = status;
	}

	public FundTransferType getTranType() {
		return tranType;
	}

	public void setTranType(FundTransferType tranType) {
		this.tranType = tranType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getApproveTime() {
		return approveTime;
	}

	public void setApproveTime(String approveTime) {
		this.approveTime = approveTime;
	}

	public String getApproveUser() {
		return approveUser;
	}

	public void setApproveUser(String approveUser) {
		this.approveUser = approveUser;
	}

	@Override
	public String getReference() {
		return id;
	}

	@Override
	public String getProcessTime() {
		return approveTime;
	}

	@Override
	public String getChannel() {
		return createUser;
	}

	@Override
	public String getRequestTime() {
		return createTime;
	}

	@Override
	public String getBankName() {
		return approveUser;
	}

	@Override
	public String getCurrency() {
		return ccy;
	}

	@Override
	public com.evvevik.trading.codes.ApprovalStatus getApprovalStatus() {
		return status;
	}

	@Override
	public com.evvevik.trading.codes.FundTransferType getTransferType() {
		return tranType;
	}
}
