/*
 * Builds the bottom tab items and the news tab list as fixed sequences of resource ids and page
 * names, kept in static lists. Each build call clears and refills its shared static list and
 * returns that same instance. A list kept from an earlier call therefore changes on the next call.
 */
package com.evvevik.magictrader.cn.menu;

import com.evvevik.cwsi.cn.mtrader.activity.R;

import com.evvevik.magictrader.cn.menu.model.MenuItem;
import com.evvevik.magictrader.cn.menu.model.TabEntry;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuConfig {



    private static ArrayList<MenuItem> items = new ArrayList<MenuItem>();
    private static HashMap<String, String> labelMap = new HashMap<String, String>();
    private static ArrayList<TabEntry> tabList = new ArrayList<TabEntry>();


    /**
     * Always fills the list with the same five tabs, in the order main, trade, news, chart, more.
     */
    public static ArrayList<MenuItem> buildMainTabs(boolean isTrade){
        items.clear();
        items.add(new MenuItem(R.drawable.mainSelected, R.drawable.mainNormal, R.string.tabMain, "MAIN"));
        items.add(new MenuItem(R.drawable.tradeSelected, R.drawable.tradeNormal, R.string.tabTrade, "TRADE_MAIN"));
        items.add(new MenuItem(R.drawable.newsSelected, R.drawable.newsNormal, R.string.tabNews, "NEWS_LIST"));
        items.add(new MenuItem(R.drawable.chartSelected, R.drawable.chartNormal, R.string.tabChart, "CHART_ACTIVITY"));
        items.add(new MenuItem(R.drawable.moreSelected, R.drawable.moreNormal, R.string.tabMore, "MORE"));
        return items;
    }


    /**
     * Returns null for any key not present in labelMap.
     */
    public static String getLabel(String key){
        return labelMap.get(key);
    }



    /**
     * Refills the list with a single news list tab.
     */
    public static ArrayList<TabEntry> buildNewsTabs(){
        tabList.clear();
        tabList.add(new TabEntry(R.string.newsListTab, "NEWS_LIST"));
        return tabList;
    }




}
