/*
 * Mutable record of one announcement's text fields plus an importance flag; only title and the
 * flag can be read back, and the other fields have setters only.
 */
package com.evvevik.quote.model;

public class Announcement
{
	private String title = null;
	private String content = null;
	private String source = null;
	private String url = null;
	private String date = null;
	private String category = null;
	
	/**
	 * Stays false until setImportant is called.
	 */
	private boolean important = false;
	
	public Announcement()
	{
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public boolean isImportant() {
		return important;
	}

	public void setImportant(boolean important) {
		this.important = important;
	}
}
