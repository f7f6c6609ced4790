/*
 * Plain bean for one menu entry holding its index, enabled flag, title, subtitle and URL, each
 * with a getter and setter that store values without checks.
 */
package com.evvevik.magictrader.cn.common.config.model;

public class MenuEntry {
    /**
     * index starts at -1 and enabled at false until a setter runs; the strings start null.
     */
    private int index = -1;
    private boolean enabled = false;

    private String title = null;
    private String subtitle = null;
    private String url = null;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
