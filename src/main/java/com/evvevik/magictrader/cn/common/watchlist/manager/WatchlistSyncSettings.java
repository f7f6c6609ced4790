package com.evvevik.magictrader.cn.common.watchlist.manager;

/**
 * Tells WatchlistManager whether tag edits go to the watchlist server. They do while the
 * watchlists themselves are kept on the backend, which MarketDataManager turns on through
 * WatchlistManager2.setLoading(true) when the login flags grant MT_STOCK_WATCH.
 */
public class WatchlistSyncSettings
{
    private static final WatchlistSyncSettings instance = new WatchlistSyncSettings();

    private WatchlistSyncSettings()
    {

    }

    public static WatchlistSyncSettings getInstance()
    {
        return instance;
    }

    public boolean isServerSyncEnabled()
    {
        return WatchlistManager2.getInstance().isLoading();
    }
}
