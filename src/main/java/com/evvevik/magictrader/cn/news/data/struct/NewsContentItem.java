package com.evvevik.magictrader.cn.news.data.struct;

/**
 * The "news" object of a content reply. content is the article as HTML.
 */
public class NewsContentItem {

    private String title;

    private String time;

    private String source;

    private String content;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getSource() {
        return source;
    }

    public String getContent() {
        return content;
    }
}
