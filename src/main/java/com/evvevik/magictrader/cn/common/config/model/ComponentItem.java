/*
 * Mutable holder for one layout component: its type, action and target page, text and links in
 * three language variants, position, size, margins, padding, styling and login visibility, plus an
 * ordered list of SubComponentItem children. Every field except subItems has its own setter, and
 * sub-items are appended with addSubItem. No method here validates or converts values, so callers
 * must pass already parsed enum values and numbers.
 */
package com.evvevik.magictrader.cn.common.config.model;

import com.evvevik.magictrader.cn.common.config.type.ActionType;
import com.evvevik.magictrader.cn.common.config.type.ComponentType;
import com.evvevik.magictrader.cn.common.config.type.LoginVisibility;
import com.evvevik.magictrader.cn.common.config.type.PageType;

import java.util.ArrayList;

/**
 * Represents a single UI component in the layout.
 */
public class ComponentItem {
    /**
     * actionType and pageType start at NO_ACTION and UNKNOWN, but componentType stays null until
     * setComponentType runs, so a null type means it was never set.
     */
    private ActionType actionType = ActionType.NO_ACTION;
    private PageType pageType = PageType.UNKNOWN;
    private ComponentType componentType = null;

    private String id = null;
    private String title = null;
    private String textTc = null;   // trad-chinese text
    private String textSc = null;   // simpl-chinese text
    private String textEn = null;   // english text
    private String linkTc = null;   // trad-chinese link
    private String linkSc = null;   // simpl-chinese link
    private String linkEn = null;   // english link
    /**
     * row, column, height and width default to 0 and are stored unchecked, so negative values pass
     * through unchanged.
     */
    private int row = 0;
    private int column = 0;
    private int height = 0;
    private int width = 0;
    /**
     * Margins and padding start at -1 rather than 0, so an unset margin can be told apart from an
     * explicit 0.
     */
    private int leftMargin = -1;
    private int topMargin = -1;
    private int rightMargin = -1;
    private int bottomMargin = -1;
    private int padding = -1;
    /**
     * spanCount defaults to 4 and, like every int setter here, accepts any value, including 0 or
     * negatives.
     */
    private int spanCount = 4;

    private int sortOrder = 0;
    private float cornerRadius = 0;
    private float borderWidth = 0;
    /**
     * alpha defaults to 0 and visible to false; setAlpha and setVisible store values without
     * clamping.
     */
    private float alpha = 0;
    private LoginVisibility visibility = LoginVisibility.BOTH;
    private boolean visible = false;
    /**
     * subItems keeps insertion order; it is created here, and addSubItem recreates it only if it
     * finds the field null.
     */
    private ArrayList<SubComponentItem> subItems = new ArrayList<>();

    // ===== Setters =====

    public void setComponentType(ComponentType componentType) {
        this.componentType = componentType;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    public void setPageType(PageType pageType) {
        this.pageType = pageType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTextTc(String textTc) {
        this.textTc = textTc;
    }

    public void setTextSc(String textSc) {
        this.textSc = textSc;
    }

    public void setTextEn(String textEn) {
        this.textEn = textEn;
    }

    public void setLinkTc(String linkTc) {
        this.linkTc = linkTc;
    }

    public void setLinkSc(String linkSc) {
        this.linkSc = linkSc;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setVisibility(LoginVisibility visibility) {
        this.visibility = visibility;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * Appends without checking for null or duplicate entries, so the same SubComponentItem added
     * twice appears twice.
     */
    public void addSubItem(SubComponentItem subItem) {
        if (subItems == null) {
            subItems = new ArrayList<SubComponentItem>();
        }
        subItems.add(subItem);
    }

    public void setLinkEn(String linkEn) {
        this.linkEn = linkEn;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }
}
