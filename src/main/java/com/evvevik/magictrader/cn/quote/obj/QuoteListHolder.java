package com.evvevik.magictrader.cn.quote.obj;

import com.evvevik.magictrader.cn.quote.enums.QuoteField;

import java.util.ArrayList;

public class QuoteListHolder {
    private boolean ready = false;
    private ArrayList<QuoteField> items = new ArrayList<QuoteField>();


    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Returns the held list itself, so changes made through it change this holder. ready starts
     * false.
     */
    public ArrayList<QuoteField> getItems() {
        return items;
    }

    public void setItems(ArrayList<QuoteField> items) {
        this.items = items;
    }
}
