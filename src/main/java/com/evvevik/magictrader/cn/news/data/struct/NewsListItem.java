package com.evvevik.magictrader.cn.news.data.struct;

/**
 * One headline of a lists reply. source is the news source id as a string, the key of the source
 * maps; time is in the format of string news_time_source_format.
 */
public class NewsListItem {

    private String id;

    private String title;

    private String time;

    private String source;

    private String preview;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getSource() {
        return source;
    }

    public String getPreview() {
        return preview;
    }
}
