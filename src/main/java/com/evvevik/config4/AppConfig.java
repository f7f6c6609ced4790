/*
 * Holds fixed endpoint strings for watchlist and tag operations, plus connect and read timeouts,
 * as public final fields that callers read directly. Several endpoints share one and the same
 * servlet path, so the URL alone does not tell those operations apart.
 */
package com.evvevik.config4;

import com.evvevik.access.AccessRule;

public class AppConfig extends AccessRule
{
	// Fields
	public final String watchlistUrl    = "http://127.0.0.1:18300/app/tc/Watchlist/GetWatchlist".intern();
	/**
	 * Calling intern() on a string literal returns the same instance, because literals are already
	 * interned.
	 */
	public final String updateWatchlistUrl= "http://127.0.0.1:18300/app/tc/Watchlist/UpdateWatchlist".intern();

	/**
	 * This field and the seven below it hold the same servlet path, so changing one leaves the
	 * others as they are.
	 */
	public final String addWatchlistUrl   = "http://127.0.0.1:18300/WatchlistTag/WatchlistServlet"     .intern();
	public final String deleteWatchlistUrl  = "http://127.0.0.1:18300/WatchlistTag/WatchlistServlet".intern();

	public final String taglistUrl = "http://127.0.0.1:18300/WatchlistTag/WatchlistServlet"     .intern();

    public final String addTagUrl  = "http://127.0.0.1:18300/WatchlistTag/WatchlistServlet"     .intern();
    public final String deleteTagUrl  = "http://127.0.0.1:18300/WatchlistTag/WatchlistServlet"     .intern();
    public final String addWatchlistTagUrl  = "http://127.0.0.1:18300/WatchlistTag/WatchlistServlet"     .intern();
    public final String deleteWatchlistTagUrl  = "http://127.0.0.1:18300/WatchlistTag/WatchlistServlet"     .intern();
    /**
     * These three numbered fields share one address on a host other than the one used above.
     */
    public final String tagServletUrl8  = "https://ptplus.vendor.example/WatchlistTag/WatchlistServlet"     .intern();
    public final String tagServletUrl9  = "https://ptplus.vendor.example/WatchlistTag/WatchlistServlet"     .intern();
    public final String tagServletUrl10  = "https://ptplus.vendor.example/WatchlistTag/WatchlistServlet"     .intern();

	/**
	 * 60000 ms is 60 seconds; Integer.valueOf boxes the literal and it is unboxed straight back
	 * into the int field.
	 */
	public final int connectTimeout     = Integer.valueOf(60000);
	public final int readTimeout        = Integer.valueOf(60000);


    // Constructor
	public AppConfig() {
        // The casts pass 3 and 2 as byte arguments to the AccessRule constructor, with null as the
        // third argument.
        super((byte) 3, (byte) 2, null);
    }
}
