/*
 * Mutable report record of ten string fields, six float figures and a publication time, all
 * written through setters and none readable from this class.
 */
package com.evvevik.quote.model;

public class ReportRecord
{
	/**
	 * The strings start null until set.
	 */
	private String id = null;
	private String title = null;
	private String summary = null;
	private String source = null;
	private String author = null;
	private String url = null;
	private String imageUrl = null;
	private String tags = null;
	private String language = null;
	private String category = null;
	
	/**
	 * The floats start as NaN, so one never set stays NaN and makes any sum or comparison with it
	 * NaN or false.
	 */
	private float score = Float.NaN;
	private float weight = Float.NaN;
	private float low = Float.NaN;
	private float high = Float.NaN;
	private float mid = Float.NaN;
	private float change = Float.NaN;
	
	/**
	 * Stays -1 until setPublishedAt is called.
	 */
	private long publishedAt = -1;
	
	public ReportRecord()
	{
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public void setLow(float low) {
		this.low = low;
	}

	public void setHigh(float high) {
		this.high = high;
	}

	public void setMid(float mid) {
		this.mid = mid;
	}

	public void setChange(float change) {
		this.change = change;
	}

	public void setPublishedAt(long publishedAt) {
		this.publishedAt = publishedAt;
	}
}
