/*
 * Wraps a styled TypedArray with the attribute ids used to obtain it, so values are fetched by
 * attribute id instead of by position. release recycles the array and must be the last call.
 */
package com.evvevik.magictrader.cn.common.dao;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;


public class ThemeAttributes {
	
	private final TypedArray attributes;
	private final int[] resourceIds; // the related resources
	
	public ThemeAttributes(TypedArray attributes, int[] resourceIds) {
		this.attributes = attributes;
		this.resourceIds = resourceIds;
	}
	
	public void release() { this.attributes.recycle(); }
	
	public float getDimension(int key) {
		// -1f is returned when the attribute has no value.
		return this.attributes.getDimension(this.indexOfResource(key), -1f);
	}

	public int getColor(int key) {
		return this.attributes.getColor(this.indexOfResource(key), 0);
	}
	
	public Drawable getDrawable(int key) {
		return this.attributes.getDrawable(this.indexOfResource(key));
	}
	
	public int getResourceId(int key) {
		return this.attributes.getResourceId(this.indexOfResource(key), 0);
	}
	
	/**
	 * Linear search, e.g. ids {a, b} with key b give 1; an id not in resourceIds gives -1.
	 */
	private int indexOfResource(int key) {
		int index = 0;
		while( index < this.resourceIds.length ) {
			if( this.resourceIds[index] == key ) break;
			index++;
		}
		if( index >= this.resourceIds.length ) return -1;
		return index;
	}
	
}
