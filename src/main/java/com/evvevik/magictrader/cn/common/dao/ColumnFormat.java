package com.evvevik.magictrader.cn.common.dao;

/**
 * Defaults are: not required, index -1, writable, empty title and hint, and format "%s".
 */
public class ColumnFormat {

	private boolean required = false;
	private int index = -1;
	private boolean readOnly = false;
	private String title = "";
	private String hint = "";
	private String format = "%s";
	
	public ColumnFormat() {
	}
	
	/**
	 * Gets the required status.
	 * @return true if required; false otherwise.
	 */
	public boolean isRequired() { return this.required; }
	
	/**
	 * Sets the required status.
	 * @param required true if required; false otherwise.
	 */
	public void setRequired(boolean required) { this.required = required; }
	
	/**
	 * Gets the index of the column.
	 * @return the index of the column.
	 */
	public int getIndex() { return index; }
	
	/**
	 * Sets the index of the column.
	 * @param index the index of the column.
	 */
	public void setIndex(int index) { this.index = index; }

	public boolean isReadOnly() { return this.readOnly; }
	public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }

	public String getTitle() { return this.title; }
	public void setTitle(String title) { this.title = title; }
	
	public String getHint() { return this.hint; }
	public void setHint(String hint) { this.hint = hint; }
	
	public String getFormat() { return this.format; }
	public void setFormat(String format) { this.format = format; }
	
}
