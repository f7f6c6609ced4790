package com.evvevik.magictrader.cn.menu;

import com.evvevik.magictrader.cn.menu.model.MenuItem;
import com.evvevik.magictrader.cn.menu.model.TabEntry;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuConfig {



    private static ArrayList<MenuItem> items = new ArrayList<MenuItem>();
    private static HashMap<String, String> labelMap = new HashMap<String, String>();
    private static ArrayList<TabEntry> tabList = new ArrayList<TabEntry>();


    public static ArrayList<MenuItem> buildMainTabs(boolean isTrade){
        items.clear();
        items.add(new MenuItem(MenuResources.Icons.mainSelected, MenuResources.Icons.mainNormal, MenuResources.Strings.tabMain, "MAIN"));
        items.add(new MenuItem(MenuResources.Icons.tradeSelected, MenuResources.Icons.tradeNormal, MenuResources.Strings.tabTrade, "TRADE_MAIN"));
        items.add(new MenuItem(MenuResources.Icons.newsSelected, MenuResources.Icons.newsNormal, MenuResources.Strings.tabNews, "NEWS_LIST"));
        items.add(new MenuItem(MenuResources.Icons.chartSelected, MenuResources.Icons.chartNormal, MenuResources.Strings.tabChart, "CHART_ACTIVITY"));
        items.add(new MenuItem(MenuResources.Icons.moreSelected, MenuResources.Icons.moreNormal, MenuResources.Strings.tabMore, "MORE"));
        return items;
    }


    public static String getLabel(String key){
        return labelMap.get(key);
    }



    public static ArrayList<TabEntry> buildNewsTabs(){
        tabList.clear();
        tabList.add(new TabEntry(MenuResources.Strings.newsListTab, "NEWS_LIST"));
        return tabList;
    }




}
