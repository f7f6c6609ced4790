/*
 * Pairs a tab's title string resource id with its page name, both set once in the constructor.
 */
package com.evvevik.magictrader.cn.menu.model;

public class TabEntry {
	
	private int titleRes;
	private String name;
	
	public TabEntry(int titleRes, String name){
		this.titleRes = titleRes;
		this.name = name;
	}
	
	public int getTitleRes(){
		return this.titleRes;
	}
	
	public String getName(){
		return this.name;
	}
}
