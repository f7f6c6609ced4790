package com.evvevik.trading.model;

import com.evvevik.trading.codes.ContractType;
import com.evvevik.trading.codes.ProductType;

/**
 * One product of the product master (PRODUCT element). SessionManager reads it through a() exchange code, b() product group, c() expiry date, d() product type, e() contract type, f() product code.
 */
public class ProductRecord {

	private String status = null;
	private String exchangeCode = null;
	private String productCode = null;
	private String name = null;
	private String engName = null;
	private String big5Name = null;
	private String gbName = null;
	private String psCode = null;
	private String lotSize = null;
	private String prevClose = null;
	private String productGroup = null;
	private String exchProductCode = null;
	private String exchInfo1 = null;
	private String exchInfo2 = null;
	private String contractMonth = null;
	private String contractSize = null;
	private String expiryDate = null;
	private ProductType productType = null;
	private ContractType productSubType = null;
	private String decimalDenom = null;
	private String currency = null;
	private String underlyingProductId = null;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEngName() {
		return engName;
	}

	public void setEngName(String engName) {
		this.engName = engName;
	}

	public String getBig5Name() {
		return big5Name;
	}

	public void setBig5Name(String big5Name) {
		this.big5Name = big5Name;
	}

	public String getGbName() {
		return gbName;
	}

	public void setGbName(String gbName) {
		this.gbName = gbName;
	}

	public String getPsCode() {
		return psCode;
	}

	public void setPsCode(String psCode) {
		this.psCode = psCode;
	}

	public String getLotSize() {
		return lotSize;
	}

	public void setLotSize(String lotSize) {
		this.lotSize = lotSize;
	}

	public String getPrevClose() {
		return prevClose;
	}

	public void setPrevClose(String prevClose) {
		this.prevClose = prevClose;
	}

	public String getProductGroup() {
		return productGroup;
	}

	public void setProductGroup(String productGroup) {
		this.productGroup = productGroup;
	}

	public String getExchProductCode() {
		return exchProductCode;
	}

	public void setExchProductCode(String exchProductCode) {
		this.exchProductCode = exchProductCode;
	}

	public String getExchInfo1() {
		return exchInfo1;
	}

	public void setExchInfo1(String exchInfo1) {
		this.exchInfo1 = exchInfo1;
	}

	public String getExchInfo2() {
		return exchInfo2;
	}

	public void setExchInfo2(String exchInfo2) {
		this.exchInfo2 = exchInfo2;
	}

	public String getContractMonth() {
		return contractMonth;
	}

	public void setContractMonth(String contractMonth) {
		this.contractMonth = contractMonth;
	}

	public String getContractSize() {
		return contractSize;
	}

	public void setContractSize(String contractSize) {
		this.contractSize = contractSize;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public ProductType getProductType() {
		return productType;
	}

	public void setProductType(ProductType productType) {
		this.productType = productType;
	}

	public ContractType getProductSubType() {
		return productSubType;
	}

	public void setProductSubType(ContractType productSubType) {
		this.productSubType = productSubType;
	}

	public String getDecimalDenom() {
		return decimalDenom;
	}

	public void setDecimalDenom(String decimalDenom) {
		this.decimalDenom = decimalDenom;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getUnderlyingProductId() {
		return underlyingProductId;
	}

	public void setUnderlyingProductId(String underlyingProductId) {
		this.underlyingProductId = underlyingProductId;
	}

	public String a() {
		return exchangeCode;
	}

	public String b() {
		return productGroup;
	}

	public String c() {
		return expiryDate;
	}

	public ProductType d() {
		return productType;
	}

	public ContractType e() {
		return productSubType;
	}

	public String f() {
		return productCode;
	}

	/** The date the product list is sorted by (the expiry date). */
	public String getDate() {
		return expiryDate;
	}
}
