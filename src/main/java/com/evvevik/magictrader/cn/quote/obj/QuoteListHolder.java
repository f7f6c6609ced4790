package com.evvevik.magictrader.cn.quote.obj;

import com.evvevik.magictrader.cn.quote.enums.QuoteField;

import java.util.ArrayList;

public class QuoteListHolder {
    private boolean expandable = false;
    private ArrayList<QuoteField> items = new ArrayList<QuoteField>();


    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    /**
     * Returns the held list itself, so changes made through it change this holder. expandable starts
     * false.
     */
    public ArrayList<QuoteField> getItems() {
        return items;
    }

    public void setItems(ArrayList<QuoteField> items) {
        this.items = items;
    }
}
