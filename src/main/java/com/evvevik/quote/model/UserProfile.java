package com.evvevik.quote.model;

/**
 * Strings start null, vip false and level 0. level is a byte holding only -128 to 127, so casting
 * a larger int into it wraps around.
 */
public class UserProfile
{
	private String userId = null;
	private String nickname = null;
	private String email = null;
	private String phone = null;
	private String avatarUrl = null;
	
	private boolean vip = false;
	private byte level = 0;
	
	public UserProfile()
	{
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public byte getLevel() {
		return level;
	}

	public void setLevel(byte level) {
		this.level = level;
	}
}
