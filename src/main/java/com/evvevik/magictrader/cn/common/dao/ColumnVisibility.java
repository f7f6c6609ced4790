/*
 * Pairs a page id with a visible flag and converts it to and from JSON. Both directions use the
 * encoded attribute ids as keys, so toJson output can be read back by the JSON constructor.
 */
package com.evvevik.magictrader.cn.common.dao;

import com.evvevik.magictrader.cn.common.enums.ElementAttribute;
import com.evvevik.magictrader.cn.common.enums.PageId;

import org.json.JSONException;
import org.json.JSONObject;

public class ColumnVisibility {
	
	private PageId column;
	private boolean visible;
	
	public ColumnVisibility(PageId column, boolean visible) {
		this.column = column;
		this.visible = visible;
	}
	
	public ColumnVisibility(JSONObject json) throws JSONException {
		// Throws JSONException if either key is missing or the visible value cannot be read as a
		// boolean.
		this.column = PageId.fromEncodedId( json.getString( ElementAttribute.ID.getEncodedAttributeId() ) );
		this.visible = json.getBoolean( ElementAttribute.VISIBLE.getEncodedAttributeId() );
	}
	
	public PageId getColumn() { return this.column; }
	public boolean isVisible() { return this.visible; }
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		// The column is written in encoded form, matching the PageId.fromEncodedId call in the
		// JSON constructor.
		json.put( ElementAttribute.ID.getEncodedAttributeId(), this.column.getEncodedId() );
		json.put( ElementAttribute.VISIBLE.getEncodedAttributeId(), this.visible );
		
		return json;
	}
	
}
