/*
 * Holds one watchlist's name, id, source and entries, keeping an ordered list of entries alongside
 * a set of their keys for fast membership tests. Readers and mutators take one lock shared by
 * every watchlist instance, so the list and the key set change together. Instances round-trip
 * through JSON: the JSON constructor reads the same keys that toJson writes, taken from
 * WatchlistFieldKey.
 */
package com.evvevik.magictrader.cn.common.watchlist.dao;

import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistFieldKey;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistSource;
import com.evvevik.magictrader.cn.common.watchlist.manager.SequenceCounter;
import com.evvevik.security.hash.sha.Sha256;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Watchlist {

	// Shared by all watchlists; guards items and itemKeys.
	private static final Object lock = new Object();

	private String watchlistId = null;
	protected String name = null;
	protected ArrayList<WatchlistEntry> items = new ArrayList<WatchlistEntry>();
	/**
	 * Mirrors the keys of items; each add and remove in this class updates both together.
	 */
	protected HashSet<String> itemKeys = new HashSet<String>();
	private WatchlistSource type;
	
	protected Watchlist(WatchlistSource type){
		this.type = type;
		// Only LOCAL watchlists get an id here, the Sha256.sha256Hex string of the next sequence
		// counter value; others keep a null id.
		if (type.equals(WatchlistSource.LOCAL)) {
			watchlistId = Sha256.sha256Hex(String.valueOf(SequenceCounter.getInstance().nextValue()).getBytes());
		}
	}
	
	/**
	 * Reads the name, id and source, then rebuilds both items and the key set from the item array
	 * written by toJson.
	 */
	protected Watchlist(JSONObject json){
		try {

			name = json.getString(WatchlistFieldKey.WATCHLIST_NAME.toCodeString());
			watchlistId = json.getString(WatchlistFieldKey.WATCHLIST_ID.toCodeString());
			// A source string that matches no known code yields UNKNOWN.
			type = WatchlistSource.fromCodeString(json.getString(WatchlistFieldKey.WATCHLIST_TYPE.toCodeString()));
			
			synchronized (lock) {
				JSONArray array = json.getJSONArray(WatchlistFieldKey.WATCHLIST_ITEM.toCodeString());
				int len = array.length();
				for (int i = 0; i < len; i++) {
					JSONObject jsonItem = array.getJSONObject(i);
					WatchlistEntry item = new WatchlistEntry(jsonItem);
					items.add(item);
					itemKeys.add(item.getKey());
				}
			}
		} catch (JSONException ex) {
			
		}
	}
	
	public boolean isEmpty(){
		synchronized (lock) {
			return itemKeys.isEmpty();
		}
	}
	
	public boolean containsItem(Market market, String symbol){
		synchronized (lock) {
			return itemKeys.contains(WatchlistEntry.makeKey(market, symbol));
		}
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it do not reach itemKeys.
	 */
	public ArrayList<WatchlistEntry> getItems() {
		synchronized (lock) {
			return items;
		}
	}
	
	public String getWatchlistId(){
		return watchlistId;
	}

	/**
	 * Returns null if any put fails with a JSONException.
	 */
	public JSONObject toJson(){
		try {
			JSONObject obj = new JSONObject();
			obj.put(WatchlistFieldKey.WATCHLIST_NAME.toCodeString(), name);
			obj.put(WatchlistFieldKey.WATCHLIST_ID.toCodeString(), watchlistId);
			obj.put(WatchlistFieldKey.WATCHLIST_TYPE.toCodeString(), type.toCodeString());

			synchronized (lock) {
				JSONArray array = new JSONArray();
				for (WatchlistEntry entry : items) {
					array.put(entry.toJson());
				}
				obj.put(WatchlistFieldKey.WATCHLIST_ITEM.toCodeString(), array);
				return obj;
			}
		} catch (JSONException ex) {
			return null;
		}
	}

	/**
	 * A duplicate market and symbol is not rejected: items gains a second entry while the key set
	 * stays unchanged.
	 */
	public void addItem(Market market, String symbol) {
		synchronized (lock) {
			WatchlistEntry entry = new WatchlistEntry(market, symbol);
			items.add(entry);
			itemKeys.add(entry.getKey());
		}
	}

	public void addItemWithRange(Market market, String symbol, int watchlistAllMarketPos,
			int watchlistMarketPos) {
		synchronized (lock) {
			WatchlistEntry entry = new WatchlistEntry(market, symbol, watchlistAllMarketPos, watchlistMarketPos);
			items.add(entry);
			itemKeys.add(entry.getKey());
		}
	}

	/**
	 * Removes only the first entry whose key matches and then returns; if no entry matches,
	 * nothing changes.
	 */
	public void removeItem(Market market, String symbol) {
		synchronized (lock) {
			Iterator<WatchlistEntry> iter = items.iterator();
			while (iter.hasNext()){
				WatchlistEntry entry = iter.next();
				if (entry.getKey().equals(WatchlistEntry.makeKey(market, symbol))){
					itemKeys.remove(entry.getKey());
					iter.remove();
					return;
				}
			}
		}
	}
}
