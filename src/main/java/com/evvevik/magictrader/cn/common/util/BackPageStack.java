/*
 * Keeps back-navigation history as an ArrayList of encoded ScreenName strings under
 * "ACTIVITY_BACK_PAGE_LIST", inside the Bundle that activities receive as the intent extra
 * "ACTIVITY_ARGUMENT". The list works as a stack: pushes append at the end, pops remove from the
 * end, and peeks read the end without changing it. newArguments starts a history. Each
 * activity-based method edits the list taken from the current intent and returns the argument
 * bundle with the list put back, ready for the next screen.
 */
package com.evvevik.magictrader.cn.common.util;

import android.os.Bundle;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.enums.ScreenName;

import java.util.ArrayList;

public class BackPageStack {

    public static Bundle newArguments() {
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("ACTIVITY_BACK_PAGE_LIST", new ArrayList<String>());
        return arguments;
    }

    public static Bundle copyBackPages(BaseActivity fromActivity) {
        // Returns the current argument bundle with its history unchanged, so the next screen
        // inherits the same back pages.
        ArrayList<String> pages = fromActivity.getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getStringArrayList("ACTIVITY_BACK_PAGE_LIST");
        Bundle arguments = fromActivity.getIntent().getBundleExtra("ACTIVITY_ARGUMENT");
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putStringArrayList("ACTIVITY_BACK_PAGE_LIST", pages);
        return arguments;
    }

    public static ScreenName peekPreviousPage(BaseActivity activity) {
        try {
            ArrayList<String> pages = activity.getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getStringArrayList("ACTIVITY_BACK_PAGE_LIST");
            int pageCount = pages.size();
            ScreenName page;
            // A history ending in the order ticket or modify-order ticket reports TRADE_MAIN
            // instead. An empty list gives UNKNOWN, and a missing bundle or an unreadable name is
            // caught and also gives UNKNOWN.
            if (pageCount > 0) {
                page = ScreenName.fromEncodedName(pages.get(pageCount - 1));
                if (page == ScreenName.TRADE_MODIFY_ORDER_TICKET || page == ScreenName.TRADE_ORDER_TICKET) {
                    return ScreenName.TRADE_MAIN;
                } else {
                    return page;
                }
            }
        } catch (Exception ex) {

        }
        return ScreenName.UNKNOWN;
    }

    /**
     * Counts back from the end: pagesBack 1 is the last entry and 2 is the one before it; 0, or
     * more than the size, throws inside the try and gives UNKNOWN. Unlike peekPreviousPage, this
     * needs the intent to carry the bundle and list, because they are read outside the try.
     */
    public static ScreenName peekPage(BaseActivity activity, int pagesBack) {
        ArrayList<String> pages = activity.getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getStringArrayList("ACTIVITY_BACK_PAGE_LIST");
        int pageCount = pages.size();
        ScreenName page;

        if (pageCount > 0) {
            try {
                page = ScreenName.fromEncodedName(pages.get(pageCount - pagesBack));
                return page;
            } catch (Exception ex) {
                return ScreenName.UNKNOWN;
            }
        }

        return ScreenName.UNKNOWN;
    }

    /**
     * Works on the given bundle rather than on the intent, so that bundle must already hold the
     * list, for example one from newArguments.
     */
    public static Bundle pushPage(Bundle activityArguments, ScreenName page) {
        ArrayList<String> pages = activityArguments.getStringArrayList("ACTIVITY_BACK_PAGE_LIST");

        pages.add(page.getEncodedName());

        Bundle arguments = activityArguments;
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putStringArrayList("ACTIVITY_BACK_PAGE_LIST", pages);
        return arguments;
    }

    public static Bundle pushCurrentPage(BaseActivity activity) {
        ArrayList<String> pages = activity.getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getStringArrayList("ACTIVITY_BACK_PAGE_LIST");

        pages.add(activity.getScreenName().getEncodedName());

        Bundle arguments = activity.getIntent().getBundleExtra("ACTIVITY_ARGUMENT");
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putStringArrayList("ACTIVITY_BACK_PAGE_LIST", pages);
        return arguments;
    }

    public static Bundle popPage(BaseActivity activity) {
        ArrayList<String> pages = activity.getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getStringArrayList("ACTIVITY_BACK_PAGE_LIST");

        int pageCount = pages.size();

        if (pageCount > 0) {
            pages.remove(pageCount - 1);
        }

        Bundle arguments = activity.getIntent().getBundleExtra("ACTIVITY_ARGUMENT");
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putStringArrayList("ACTIVITY_BACK_PAGE_LIST", pages);
        return arguments;
    }

    public static Bundle popPages(BaseActivity activity, int pageCountToPop) {
        ArrayList<String> pages = activity.getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getStringArrayList("ACTIVITY_BACK_PAGE_LIST");
        if (pages.size() > 0) {
            // Example: with three entries and pageCountToPop 5, three are removed and the loop
            // breaks once the list is empty; a zero or negative count removes nothing.
            for (int i = 0; i < pageCountToPop; i++) {
                int index = pages.size() - 1;
                if (index < 0) {
                    break;
                }
                pages.remove(index);
            }
        }

        Bundle arguments = activity.getIntent().getBundleExtra("ACTIVITY_ARGUMENT");
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putStringArrayList("ACTIVITY_BACK_PAGE_LIST", pages);
        return arguments;
    }

}
