/*
 * Holds one selectable column choice: the page id it refers to, a display label, a component
 * category and a value of any type, plus a flag telling whether it is selected.
 */
package com.evvevik.magictrader.cn.common.dao;

import com.evvevik.magictrader.cn.common.enums.ComponentType;
import com.evvevik.magictrader.cn.common.enums.PageId;

public class ColumnEntry<T> {
	
	private PageId column;
	private String label;
	private ComponentType category;
	private T value;
	/**
	 * Entries start unselected until setSelected(true) is called.
	 */
	private boolean selected = false;
	
	public PageId getColumn() { return this.column; }
	public void setColumn(PageId column) { this.column = column; }
	
	public String getLabel() { return this.label; }
	public void setLabel(String label) { this.label = label; }
	
	public ComponentType getCategory() { return this.category; }
	public void setCategory(ComponentType category) { this.category = category; }
	
	public T getValue() { return this.value; }
	public void setValue(T value) { this.value = value; }
	
	public boolean isSelected() { return this.selected; }
	public void setSelected(boolean selected) { this.selected = selected; }
	
}
