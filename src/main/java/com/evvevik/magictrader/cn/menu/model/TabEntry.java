package com.evvevik.magictrader.cn.menu.model;

public class TabEntry {
	
	private int code;
	private String label;
	
	public TabEntry(int code, String label){
		this.code = code;
		this.label = label;
	}
	
	public int getCode(){
		return this.code;
	}
	
	public String getLabel(){
		return this.label;
	}
}
