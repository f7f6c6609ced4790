/*
 * Client platforms; getCode gives the value sent under the request's p key, empty for UNKNOWN.
 */
package com.evvevik.disclaimer.model;

public enum Platform {

	UNKNOWN(""), ANDROID("ANDROID"), IPHONE("IPHONE"), WEBTRADE("WEBTRADE");

	private final String code;

	Platform(String code) {
		this.code = code;
	}

	public String getCode() {
		return this.code;
	}

}
