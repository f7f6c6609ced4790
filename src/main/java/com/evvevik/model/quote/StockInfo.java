/*
 * Header values for a stock list, written only through setters; market starts as "S" and active as
 * false until a setter replaces them.
 */
package com.evvevik.model.quote;

public class StockInfo {

	private String name;
	private String market = "S";
	private int count;
	private int level;
	private boolean active = false;

	public void setName(String name) {
		this.name = name;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setMarket(String market) {
		this.market = market;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
}
