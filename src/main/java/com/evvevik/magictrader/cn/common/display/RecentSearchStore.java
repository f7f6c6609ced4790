/*
 * Keeps a newest-first list of searched symbols with a key index for quick lookup, capped at a
 * size read from settings when the singleton is built. load replaces the in-memory list with a
 * JSON array from private shared preferences, and save writes the list back; both do nothing when
 * recent search is disabled. Every read and change of the list and index goes through one static
 * lock.
 */
package com.evvevik.magictrader.cn.common.display;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvevik.magictrader.cn.common.dao.ResolvedSymbol;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.security.hash.sha.Sha256;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentSearchStore {

    private static final RecentSearchStore instance = new RecentSearchStore();

    private static final Object lock = new Object();

    /**
     * Ordered newest first; searchIndex maps each symbol's key to the same object held in this
     * list.
     */
    private Vector<ResolvedSymbol> recentSearches;
    private HashMap<String, ResolvedSymbol> searchIndex;

    private final int maxSize;
    private final boolean enabled;

    public final static RecentSearchStore getInstance() {
        return instance;
    }

    private RecentSearchStore() {
        recentSearches = new Vector<>();
        searchIndex = new HashMap<>();
        // Both settings are read once here, so later settings changes are not picked up by this
        // instance.
        maxSize = AppSettings.getInstance().getRecentSearchLimit();
        enabled = AppSettings.getInstance().isRecentSearchEnabled();
    }

    public void load(Context context) {
        if (enabled) loadFromPrefs(context);
    }

    public void save(Context context) {
        if (enabled) saveToPrefs(context);
    }

    private void loadFromPrefs(Context context) {

        synchronized (lock) {

            // Cleared first, so a missing or empty stored value leaves an empty list, and a JSON
            // error part way through keeps the entries read before it.
            recentSearches.clear();
            searchIndex.clear();

            // The preferences file is named by the SHA-256 hex digest of the package name, the
            // same name saveToPrefs writes to.
            String preferencesFileName = Sha256.sha256Hex(context.getPackageName().getBytes());
            SharedPreferences preferences = context.getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);

            String prefValue = preferences.getString(PreferenceKey.RECENT_SEARCH_LIST.getEncodedKey(), null);

            if (!EmptyChecks.isEmpty(prefValue)) {

                try {
                    JSONArray array = new JSONArray(prefValue);

                    for (int i = 0, size = array.length(); i < size; i++) {
                        JSONObject object = array.getJSONObject(i);

                        ResolvedSymbol symbol = new ResolvedSymbol(object);
                        recentSearches.add(symbol);
                        // If the stored array repeats a key, the list gets both entries while the
                        // index keeps the later one.
                        searchIndex.put(symbol.getKey(), symbol);
                    }

                } catch (JSONException e) {
                    // Ignore
                }
            }
        }
    }

    private void saveToPrefs(Context context) {

        synchronized (lock) {

            JSONArray array = new JSONArray();

            try {
                for (ResolvedSymbol symbol : recentSearches) {
                    array.put(symbol.toJson());
                }

                String preferencesFileName = Sha256.sha256Hex(context.getPackageName().getBytes());
                SharedPreferences preferences = context.getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);
                // commit writes synchronously, and it runs while the lock is held.
                preferences.edit().putString(PreferenceKey.RECENT_SEARCH_LIST.getEncodedKey(), array.toString()).commit();

            } catch (JSONException e) {
                // Ignore
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later changes and the lock covers only the
     * return itself.
     */
    public Vector<ResolvedSymbol> getRecentSearches() {

        synchronized (lock) {
            return recentSearches;
        }
    }

    public void addRecentSearch(Market market, String code) {

        synchronized (lock) {

            try {
                String searchCode = ResolvedSymbol.makeKey(market, code);

                ResolvedSymbol symbol;

                if (searchIndex.containsKey(searchCode)) {
                    // An existing entry is moved to the front by removing it and inserting it
                    // again; its index entry stays as it was.
                    symbol = recentSearches.remove(recentSearches.indexOf(searchIndex.get(searchCode)));
                } else {
                    symbol = new ResolvedSymbol(market, code);
                    searchIndex.put(searchCode, symbol);
                }

                recentSearches.insertElementAt(symbol, 0);

                int len = recentSearches.size();

                // Example with maxSize 3: the list [A,B,C] plus D becomes [D,A,B,C], then C is
                // removed from both the list and the index.
                if (len > maxSize) {
                    // keep the index in step with the list when the oldest entry is dropped
                    ResolvedSymbol dropped = recentSearches.remove(len - 1);
                    searchIndex.values().remove(dropped);
                }

            } catch (Exception e) {
                // Any failure is only printed, so the list and index may be left partly updated.
                e.printStackTrace();
            }

        }
    }

    public void clear() {
        synchronized (lock) {
            recentSearches.clear();
            searchIndex.clear();
        }
    }
}
