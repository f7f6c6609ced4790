/*
 * Mutable code-and-label pair with plain accessors; it defines no equals or hashCode, so instances
 * compare by identity.
 */
package com.evvevik.p.b.session;

public class Item {
	private String code;
	private String label;
	
	public String getCode() { return code; }
	public String getLabel() { return label; }
	public void setCode(String code) { this.code = code; }
	public void setLabel(String label) { this.label = label; }
}
