/*
 * Supplies and persists the ordered show-or-hide list of tabs or columns for each quote page kind.
 * Defaults come from integer-array resources filtered by feature flags, except the landscape
 * watchlist header, which is a fixed list built once. Saved lists are stored as JSON arrays in a
 * private preferences file named by the SHA-256 hex of the package name, under keys that differ
 * before and after login. getSavedItems falls back to the defaults whenever nothing is saved or
 * the saved count differs.
 */
package com.evvevik.magictrader.cn.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.dao.ColumnVisibility;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.security.hash.sha.Sha256;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabItemStore {

    /**
     * Each default list is one shared static instance that loadItems clears and refills, so a list
     * returned earlier changes on the next default lookup for the same key.
     */
    private static ArrayList<ColumnVisibility> shSzStockItems = new ArrayList<>();
    private static ArrayList<ColumnVisibility> shSzIndexItems = new ArrayList<>();
    private static ArrayList<ColumnVisibility> usStockItems = new ArrayList<>();
    private static ArrayList<ColumnVisibility> stockItems = new ArrayList<>();
    private static ArrayList<ColumnVisibility> cbbcItems = new ArrayList<>();
    private static ArrayList<ColumnVisibility> warrantItems = new ArrayList<>();
    private static ArrayList<ColumnVisibility> indexItems = new ArrayList<>();
    /**
     * Built once in the static block and returned as is, never reloaded, so changes made to the
     * returned list stay in it.
     */
    private static ArrayList<ColumnVisibility> landscapeHeaderItems = new ArrayList<>();

    static {
        landscapeHeaderItems.add(new ColumnVisibility(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_MAIN, true));
        landscapeHeaderItems.add(new ColumnVisibility(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_LAST, true));
        landscapeHeaderItems.add(new ColumnVisibility(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_CHANGE, true));
        landscapeHeaderItems.add(new ColumnVisibility(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_PCT_CHANGE, true));
        landscapeHeaderItems.add(new ColumnVisibility(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_VOLUME, true));
        landscapeHeaderItems.add(new ColumnVisibility(PageId.WATCHLIST_HORIZONTAL_TABLE_HEADER_TURNOVER, true));
    }

    /**
     * Either trade or quote login selects the after-login prefix, so items saved while logged out
     * are not read after login, and the other way round.
     */
    private static String prefKey(PreferenceKey key) {
        if (AppSettings.getInstance().isTradeLoggedIn() || AppSettings.getInstance().isQuoteLoggedIn()) {
            return PreferenceKey.PREFIX_AFTER_LOGIN.getEncodedKey() + key.getEncodedKey();
        }
        return PreferenceKey.PREFIX_BEFORE_LOGIN.getEncodedKey() + key.getEncodedKey();
    }

    public static ArrayList<ColumnVisibility> getSavedItems(Context context, PreferenceKey key) {
        SharedPreferences pref = context.getSharedPreferences(Sha256.sha256Hex(context.getPackageName().getBytes()), Context.MODE_PRIVATE);
        String itemString = pref.getString(prefKey(key), null);

        // A missing or empty entry returns the defaults, which are null for keys without a case.
        if (EmptyChecks.isEmpty(itemString)) {
            return getDefaultItems(context, key);
        }
        ArrayList<ColumnVisibility> columnVisibilitys = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(itemString);

            int size = jArray.length();

            // A saved list whose size no longer matches the defaults is discarded
            if (getDefaultItems(context, key) != null) {
                // Each getDefaultItems call reloads from resources. Example: if the stock array
                // has six ids and one needs the absent MT_COMPANY_PROFILE flag, the defaults have
                // five entries, so a saved list of six is dropped.
                if (size != getDefaultItems(context, key).size()) {
                    return getDefaultItems(context, key);
                }
            }

            // For keys with null defaults, the size check is skipped and every saved entry is
            // parsed.
            for (int i = 0; i < size; i++) {
                JSONObject json = jArray.getJSONObject(i);
                columnVisibilitys.add(new ColumnVisibility(json));
            }
        } catch (JSONException je) {

        }
        // A JSONException stops parsing and returns what was read so far, which is an empty list
        // if the array itself could not be parsed.
        return columnVisibilitys;
    }

    public static ArrayList<ColumnVisibility> getDefaultItems(Context context, PreferenceKey key) {
        switch (key) {
            case QUOTE_RELATED_TAB_BAR_ITEM_LIST_STOCK:
                return loadItems(stockItems, context, R.array.stockTabItems);
            case QUOTE_RELATED_TAB_BAR_ITEM_LIST_WARRANT:
                return loadItems(warrantItems, context, R.array.warrantTabItems);
            case QUOTE_RELATED_TAB_BAR_ITEM_LIST_CBBC:
                return loadItems(cbbcItems, context, R.array.cbbcTabItems);
            case QUOTE_RELATED_TAB_BAR_ITEM_LIST_INDEX:
                return loadItems(indexItems, context, R.array.indexTabItems);
            case QUOTE_RELATED_TAB_BAR_ITEM_LIST_US_STOCK:
                return loadItems(usStockItems, context, R.array.usStockTabItems);
            case QUOTE_RELATED_TAB_BAR_ITEM_LIST_SH_SZ_STOCK:
                return loadItems(shSzStockItems, context, R.array.shSzStockTabItems);
            case QUOTE_RELATED_TAB_BAR_ITEM_LIST_SH_SZ_INDEX:
                // SH_SZ_INDEX refills its own static list, separate from the one used for
                // SH_SZ_STOCK.
                return loadItems(shSzIndexItems, context, R.array.shSzIndexTabItems);
            case LANDSCAPE_WATCHLIST_HEADER:
                return landscapeHeaderItems;
        }

        // Any other key has no defaults and yields null.
        return null;
    }

    /**
     * Only the five company-profile pages depend on the MT_COMPANY_PROFILE flag; every other page
     * is always accessible.
     */
    private static boolean isAccessible(PageId id) {
        switch (id) {
            case QUOTE_RELATED_INTRO:
                if (!FlagRegistry.getInstance().getFlags().contains("MT_COMPANY_PROFILE")) {
                    return false;
                }
                break;
            case QUOTE_RELATED_FINANCIAL_REPORT:
                if (!FlagRegistry.getInstance().getFlags().contains("MT_COMPANY_PROFILE")) {
                    return false;
                }
                break;
            case QUOTE_RELATED_MARKET_DATA:
                if (!FlagRegistry.getInstance().getFlags().contains("MT_COMPANY_PROFILE")) {
                    return false;
                }
                break;
            case QUOTE_RELATED_INTRO_WEB:
                if (!FlagRegistry.getInstance().getFlags().contains("MT_COMPANY_PROFILE")) {
                    return false;
                }
                break;
            case QUOTE_RELATED_FINANCIAL_REPORT_WEB:
                if (!FlagRegistry.getInstance().getFlags().contains("MT_COMPANY_PROFILE")) {
                    return false;
                }
                break;
        }
        return true;
    }

    private static ArrayList<ColumnVisibility> loadItems(ArrayList<ColumnVisibility> items, Context context, int id) {
        items.clear();
        // Ids keep their resource order; each is mapped to a PageId and dropped when not
        // accessible, so the list can be shorter than the array.
        int[] ids = context.getResources().getIntArray(id);

        if (ids.length > 0) {
            for (int currId : ids) {
                PageId pageId = PageId.fromId(currId);
                if (isAccessible(pageId)) {
                    items.add(new ColumnVisibility(pageId, true));
                }
            }
        }
        return items;
    }

    public static void saveItems(Context context, PreferenceKey key, ArrayList<ColumnVisibility> columnVisibilitys) {
        // Serialises each item in order with toJson; a JSONException aborts before anything is
        // written, so the stored entry stays as it was.
        JSONArray jArray = new JSONArray();
        try {
            for (ColumnVisibility columnVisibility : columnVisibilitys) {
                jArray.put(columnVisibility.toJson());
            }

            SharedPreferences pref = context.getSharedPreferences(Sha256.sha256Hex(context.getPackageName().getBytes()), Context.MODE_PRIVATE);
            SharedPreferences.Editor pe = pref.edit();
            pe.putString(prefKey(key), jArray.toString());

            // commit writes to storage before returning.
            pe.commit();
        } catch (JSONException je) {
            je.printStackTrace();
        }

    }

}
