/*
 * Plain holder for one received push message, which PushManager.dispatchMessage hands to message
 * listeners.
 */
package com.evvevik.magictrader.cn.common.pushnotification.model;

import java.util.Map;

public class PushMessage {

    private String id;
    private String title;
    private String content;
    /**
     * setExtras keeps the caller's map itself, so later changes to that map show here.
     */
    private Map<String, String> extras;
    private long timestamp;
    private String from;
    private String customContent;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Prints id, title, content, customContent and from in one bracketed line; extras and
     * timestamp are left out.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append("[")
                .append("id: ")
                .append(id)
                .append(" title: ")
                .append(title)
                .append(" content: ")
                .append(content)
                .append(", customCotent: ")
                .append(customContent)
                .append(" from: ")
                .append(from)
                .append(" ]")
                .toString();
    }
}
