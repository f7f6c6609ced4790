/*
 * Serializable profile whose accessor pairs read and write fields under other names.
 */
package com.evvevik.quote.model;

public class UserProfile implements java.io.Serializable
{
	private String userId = null;
	private String nickname = null;
	private String email = null;
	private String phone = null;
	private String avatarUrl = null;
	
	/**
	 * vip starts false and level 0.
	 */
	private boolean vip = false;
	private byte level = 0;
	
	public UserProfile()
	{
	}

	/**
	 * The StartTime pair uses userId, EndTime uses nickname, OpenPrice uses email, LowPrice uses
	 * phone, ClosePrice uses avatarUrl, and Status uses the byte level.
	 */
	public String getStartTime() {
		return userId;
	}

	public void setStartTime(String userId) {
		this.userId = userId;
	}

	public String getEndTime() {
		return nickname;
	}

	public void setEndTime(String nickname) {
		this.nickname = nickname;
	}

	public String getOpenPrice() {
		return email;
	}

	public void setOpenPrice(String email) {
		this.email = email;
	}

	public String getLowPrice() {
		return phone;
	}

	public void setLowPrice(String phone) {
		this.phone = phone;
	}

	public String getClosePrice() {
		return avatarUrl;
	}

	public void setClosePrice(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public byte getStatus() {
		return level;
	}

	public void setStatus(byte level) {
		this.level = level;
	}
}
