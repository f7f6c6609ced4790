package com.evvevik.news;

import java.util.ArrayList;

/**
 * One news source of the user's source list, with its description in each language and the news
 * groups it carries. Filled by SourceListParser; sources with an id above 0 are the ones the news
 * lists ask for.
 */
public class NewsSource {

	private int newsSourceId;
	private String englishDescription;
	private String traditionalChineseDescription;
	private String simplifiedChineseDescription;
	private String japaneseDescription;
	private ArrayList<NewsGroup> newsGroups;

	public int getNewsSourceId() {
		return newsSourceId;
	}

	public void setNewsSourceId(int newsSourceId) {
		this.newsSourceId = newsSourceId;
	}

	public String getEnglishDescription() {
		return englishDescription;
	}

	public void setEnglishDescription(String englishDescription) {
		this.englishDescription = englishDescription;
	}

	public String getTraditionalChineseDescription() {
		return traditionalChineseDescription;
	}

	public void setTraditionalChineseDescription(String traditionalChineseDescription) {
		this.traditionalChineseDescription = traditionalChineseDescription;
	}

	public String getSimplifiedChineseDescription() {
		return simplifiedChineseDescription;
	}

	public void setSimplifiedChineseDescription(String simplifiedChineseDescription) {
		this.simplifiedChineseDescription = simplifiedChineseDescription;
	}

	public String getJapaneseDescription() {
		return japaneseDescription;
	}

	public void setJapaneseDescription(String japaneseDescription) {
		this.japaneseDescription = japaneseDescription;
	}

	public void setNewsGroups(ArrayList<NewsGroup> newsGroups) {
		this.newsGroups = newsGroups;
	}
}
