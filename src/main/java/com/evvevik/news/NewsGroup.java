package com.evvevik.news;

/**
 * One news group of a NewsSource: its id, its description in each language and whether it is
 * shown in each language.
 */
public class NewsGroup {

	private int newsGroupId;
	private String englishDescription;
	private String traditionalChineseDescription;
	private String simplifiedChineseDescription;
	private String japaneseDescription;
	private boolean englishVisible;
	private boolean traditionalChineseVisible;
	private boolean simplifiedChineseVisible;
	private boolean japaneseVisible;

	public void setNewsGroupId(int newsGroupId) {
		this.newsGroupId = newsGroupId;
	}

	public void setEnglishDescription(String englishDescription) {
		this.englishDescription = englishDescription;
	}

	public void setTraditionalChineseDescription(String traditionalChineseDescription) {
		this.traditionalChineseDescription = traditionalChineseDescription;
	}

	public void setSimplifiedChineseDescription(String simplifiedChineseDescription) {
		this.simplifiedChineseDescription = simplifiedChineseDescription;
	}

	public void setJapaneseDescription(String japaneseDescription) {
		this.japaneseDescription = japaneseDescription;
	}

	public void setEnglishVisible(boolean englishVisible) {
		this.englishVisible = englishVisible;
	}

	public void setTraditionalChineseVisible(boolean traditionalChineseVisible) {
		this.traditionalChineseVisible = traditionalChineseVisible;
	}

	public void setSimplifiedChineseVisible(boolean simplifiedChineseVisible) {
		this.simplifiedChineseVisible = simplifiedChineseVisible;
	}

	public void setJapaneseVisible(boolean japaneseVisible) {
		this.japaneseVisible = japaneseVisible;
	}
}
