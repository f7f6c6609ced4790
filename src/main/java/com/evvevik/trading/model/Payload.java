package com.evvevik.trading.model;

/**
 * One product group (PG) of the gateway, with its names.
 */
public class Payload {

	private String pgCode = null;
	private String name = null;
	private String engName = null;
	private String big5Name = null;
	private String gbName = null;

	public String getPgCode() {
		return pgCode;
	}

	public void setPgCode(String pgCode) {
		this.pgCode = pgCode;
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

	/** The product group code. */
	public String getCode() {
		return pgCode;
	}
}
