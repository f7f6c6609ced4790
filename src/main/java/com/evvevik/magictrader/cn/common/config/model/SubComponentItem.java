/*
 * Mutable holder for one child of a ComponentItem, carrying its action, target page, login
 * visibility, position, titles and links in three language variants, and an icon URL. Setters
 * store values as given; nothing here parses codes or checks ranges.
 */
package com.evvevik.magictrader.cn.common.config.model;

import com.evvevik.magictrader.cn.common.config.type.ActionType;
import com.evvevik.magictrader.cn.common.config.type.LoginVisibility;
import com.evvevik.magictrader.cn.common.config.type.PageType;

/**
 * Sub-item within a component.
 */
public class SubComponentItem {
    /**
     * The enum fields default to NO_ACTION, BOTH and UNKNOWN, so unset items keep these values
     * rather than null.
     */
    private ActionType actionType = ActionType.NO_ACTION;
    private LoginVisibility visibility = LoginVisibility.BOTH;
    private PageType pageType = PageType.UNKNOWN;
    /**
     * index and column start at 0, while rowSpan starts at -1, so an unset span differs from an
     * explicit 0 or 1.
     */
    private int index = 0;
    private int column = 0;
    private int rowSpan = -1;

    /**
     * Title and link strings stay null for any language variant that is never set.
     */
    private String titleTc = null;
    private String titleSc = null;
    private String titleEn = null;
    private String linkTc = null;
    private String linkSc = null;
    private String linkEn = null;

    private String iconUrl = null;

    // === Setters (for parser) ===

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    public void setVisibility(LoginVisibility visibility) {
        this.visibility = visibility;
    }

    public void setPageType(PageType pageType) {
        this.pageType = pageType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public void setTitleTc(String titleTc) {
        this.titleTc = titleTc;
    }

    public void setTitleSc(String titleSc) {
        this.titleSc = titleSc;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public void setLinkTc(String linkTc) {
        this.linkTc = linkTc;
    }

    public void setLinkSc(String linkSc) {
        this.linkSc = linkSc;
    }

    public void setLinkEn(String linkEn) {
        this.linkEn = linkEn;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
