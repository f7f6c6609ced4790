/*
 * Keeps one process-wide menu catalogue built from an XML resource, plus a cached page order per
 * menu for the logged-out and logged-in states. loadFromXml fills each menu's full item list and
 * its entries keyed by page. getVisibleItems filters those items by feature flags and login state,
 * reuses or rebuilds the cache for the current state, and returns the pages to show. save and
 * restore round-trip both caches through AppSettings as JSON, and setCachedItems lets callers
 * replace an order. getVisibleItems and getItem expect loadFromXml to have filled the menu first,
 * since both read the maps it builds.
 */
package com.evvevik.magictrader.cn.common.display;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.dao.ColumnEntry;
import com.evvevik.magictrader.cn.common.enums.ComponentType;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.MenuId;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.security.hash.sha.Sha256;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Login state means either a trade login or a quote login in AppSettings; every branch below picks
 * its cache map by that same test.
 */
public class MenuConfig {

    /**
     * Per-menu page order used while neither login is active; it is filled on a cache miss in
     * getVisibleItems, by setCachedItems or by fromJson.
     */
    private HashMap<MenuId, ArrayList<PageId>> beforeLoginMenus;

    /**
     * Logged-in counterpart of beforeLoginMenus; unlike the shown list, it keeps pages whose
     * before_login flag is TRUE.
     */
    private HashMap<MenuId, ArrayList<PageId>> afterLoginMenus;

    /**
     * Entries parsed from the XML, keyed by menu and then page; a later item with the same page in
     * one menu replaces the earlier entry.
     */
    private HashMap<MenuId, HashMap<PageId, ColumnEntry>> itemsByPage;
    private HashMap<MenuId, HashMap<String, ColumnEntry>> itemsByTarget;
    /**
     * Full item list per menu in XML order, including pages that isAvailable may hide;
     * isCacheValid and filterAvailable both compare against it.
     */
    private HashMap<MenuId, ArrayList<PageId>> menuItems;

    /**
     * Created eagerly and reached only through getInstance, since the constructor is private.
     */
    private static final MenuConfig instance = new MenuConfig();

    /**
     * Both start at -1 and are only stored and returned here; no method of this class reads them.
     */
    private int selectedPage = -1;
    private int selectedItem = -1;

    private MenuConfig() {
        beforeLoginMenus = new HashMap<>();
        afterLoginMenus = new HashMap<>();
        itemsByPage = new HashMap<>();
        itemsByTarget = new HashMap<>();
        menuItems = new HashMap<>();
    }

    public static final MenuConfig getInstance() {
        return instance;
    }

    /**
     * fromJson only adds or replaces the menus it finds, so orders already cached for other menus
     * stay in place.
     */
    public void restore() {
        try {
            String json = AppSettings.getInstance().getMenuItemOrder();
            if (!EmptyChecks.isEmpty(json)) {
                fromJson(json);
            }
        } catch (AppException e) {
            // the stored order is optional
        }
    }

    /**
     * Serializes both cache maps; a failure to store leaves the in-memory orders unchanged.
     */
    public void save() {
        try {
            AppSettings.getInstance().setMenuItemOrder(toJson());
        } catch (AppException e) {
            // the order is simply not persisted
        }
    }

    /**
     * Example: menu items [A, B, C], with B hidden by its flag and C marked before_login TRUE.
     * After login a cache miss returns [A] and caches [A, C]; before login it returns and caches
     * [A, C].
     */
    public ArrayList<PageId> getVisibleItems(MenuId menuId) {
        ArrayList<PageId> visible;

        visible = new ArrayList<>();
        if (AppSettings.getInstance().isTradeLoggedIn() || AppSettings.getInstance().isQuoteLoggedIn()) {
            if (afterLoginMenus.containsKey(menuId) && isCacheValid(menuId, afterLoginMenus.get(menuId))) {
                for (PageId pageId : afterLoginMenus.get(menuId)) {
                    // In this branch a user is logged in, so the first part is always false and
                    // only entries whose before_login flag was not TRUE are kept; pages with no
                    // entry in the menu are skipped.
                    ColumnEntry item = itemsByPage.get(menuId) != null ? itemsByPage.get(menuId).get(pageId) : null;
                    if (item != null && ((!AppSettings.getInstance().isQuoteLoggedIn() && !AppSettings.getInstance().isTradeLoggedIn()) || !item.isSelected())) {
                        visible.add(pageId);
                    }
                }
            } else {
                // On a cache miss all available items are cached, and only entries whose
                // before_login flag was not TRUE are returned in a separate list.
                ArrayList<PageId> available = filterAvailable(menuId);
                for (PageId pageId : available) {
                    if (!itemsByPage.get(menuId).get(pageId).isSelected()) {
                        visible.add(pageId);
                    }
                }
                // The cache keeps the before_login pages, so the next validity check compares
                // against the full available list and the filter is applied again.
                afterLoginMenus.put(menuId, available);
            }
        } else {
            // With nobody logged in, the first part of the condition below is true, so every
            // cached page is returned in its cached order.
            if (beforeLoginMenus.containsKey(menuId) && isCacheValid(menuId, beforeLoginMenus.get(menuId))) {
                for (PageId pageId : beforeLoginMenus.get(menuId)) {
                    if ((!AppSettings.getInstance().isQuoteLoggedIn() && !AppSettings.getInstance().isTradeLoggedIn()) || !itemsByPage.get(menuId).get(pageId).isSelected()) {
                        visible.add(pageId);
                    }
                }
            } else {
                // Before login nothing is dropped for before_login, so the returned list and the
                // cached list hold the same pages.
                visible.addAll(filterAvailable(menuId));
                beforeLoginMenus.put(menuId, visible);
            }
        }

        return visible;
    }

    // true when the cached list holds exactly the currently available items of the menu
    private boolean isCacheValid(MenuId menuId, ArrayList<PageId> items) {
        try {
            // A menu with no list makes this loop throw, and the catch turns that into false,
            // forcing a rebuild. Only membership is checked, so an order reordered through
            // setCachedItems or fromJson stays valid. Pages not in the menu list are ignored.
            for (PageId id : menuItems.get(menuId)) {
                if ((isAvailable(id) && !items.contains(id)) || (!isAvailable(id) && items.contains(id))) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Keeps the XML order of the menu list and drops pages whose feature condition fails.
     */
    private ArrayList<PageId> filterAvailable(MenuId menuId) {
        ArrayList<PageId> list;

        list = new ArrayList<>();
        for (PageId id : menuItems.get(menuId)) {
            if (isAvailable(id)) {
                list.add(id);
            }
        }

        return list;
    }

    /**
     * Each clause restricts only its own page, and any other page passes. SH connect and
     * WATCHLIST_SH need special flag MT_CCOG, SZ connect and WATCHLIST_SZ need MT_CCOG_SZ, and
     * world index needs MT_WORLD_INDEX2 in the regular flags. WATCHLIST_US needs the session's
     * force-login state.
     */
    private boolean isAvailable(PageId id) {
        return (id != PageId.MAIN_ACTIVITY_MARKET_SH_CONNECT || FlagRegistry.getInstance().getSpecialFlags().contains("MT_CCOG"))
                && (id != PageId.MAIN_ACTIVITY_MARKET_SZ_CONNECT || FlagRegistry.getInstance().getSpecialFlags().contains("MT_CCOG_SZ"))
                && (id != PageId.MAIN_ACTIVITY_MARKET_WORLD_INDEX || FlagRegistry.getInstance().getFlags().contains("MT_WORLD_INDEX2"))
                && (id != PageId.WATCHLIST_SH || FlagRegistry.getInstance().getSpecialFlags().contains("MT_CCOG"))
                && (id != PageId.WATCHLIST_SZ || FlagRegistry.getInstance().getSpecialFlags().contains("MT_CCOG_SZ"))
                && (id != PageId.WATCHLIST_US || Session.getInstance().isForceLogin());
    }

    /**
     * Returns null for a page that has no entry in that menu.
     */
    public ColumnEntry getItem(MenuId menuId, PageId pageId) {
        return itemsByPage.get(menuId).get(pageId);
    }

    /**
     * Pull-parses menu elements carrying an id attribute, and item elements whose child elements
     * id, name, action_target, target_id and before_login arrive as text. An item is committed at
     * its end tag, and the collected page list at the menu's end tag.
     */
    public void loadFromXml(Context context, int resourceId) {
        XmlResourceParser parser = context.getResources().getXml(resourceId);

        int eventType = -1;
        String currentTag = "";

        String menu_id = null;
        String id = null;
        String action_target = null;
        String target_id = null;
        String name = null;
        String before_login = null;

        MenuId menuId;
        PageId pageId;
        ComponentType category;
        FragmentId mappingId;
        ScreenName targetId;
        Integer value;

        // This local list shadows the field of the same name; it is replaced at each menu start
        // tag so that every menu gets its own list.
        ArrayList<PageId> menuItems = new ArrayList<>();

        ColumnEntry entry;

        try {
        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {
                eventType = parser.getEventType();
                switch (eventType) {

                    case XmlPullParser.START_TAG:
                        currentTag = parser.getName();

                        if ("menu".equals(currentTag)) {
                            menu_id = parser.getAttributeValue(null, "id");
                            menuItems = new ArrayList<>();
                        }
                        else if ("item".equals(currentTag)) {
                            // Resetting at each item start means a child missing from this item
                            // reads as empty instead of carrying over the previous item's value.
                            action_target = "";
                            target_id = "";
                            before_login = "";
                            name = "";
                            id = "";
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        currentTag = parser.getName();

                        if ("item".equals(currentTag)) {
                            // menu_id comes from the enclosing menu's id attribute;
                            // Integer.valueOf on null or non-numeric text throws
                            // NumberFormatException, which the catches below do not handle.
                            menuId = MenuId.fromId(Integer.valueOf(menu_id));
                            pageId = PageId.fromId(Integer.valueOf(id));
                            category = ComponentType.fromCode(action_target);

                            // action_target decides how target_id is read: ACTIVITY as a
                            // ScreenName value, FRAGMENT as a numeric FragmentId code, and OTHER
                            // as a plain Integer. Any other category creates no entry, and that
                            // page is left out of the menu list.
                            entry = null;
                            if (category == ComponentType.ACTIVITY) {
                                entry = new ColumnEntry();
                                targetId = ScreenName.fromValue(target_id);
                                entry.setCategory(category);
                                entry.setColumn(pageId);
                                entry.setValue(targetId);
                                entry.setLabel(name);
                            } else if (category == ComponentType.FRAGMENT) {
                                entry = new ColumnEntry();
                                mappingId = FragmentId.fromCode(Integer.valueOf(target_id));
                                entry.setCategory(category);
                                entry.setColumn(pageId);
                                entry.setValue(mappingId);
                                entry.setLabel(name);
                            } else if (category == ComponentType.OTHER) {
                                entry = new ColumnEntry();
                                value = Integer.valueOf(target_id);
                                entry.setCategory(category);
                                entry.setColumn(pageId);
                                entry.setValue(value);
                                entry.setLabel(name);
                            }

                            if (entry != null) {
                                // before_login is stored as the entry's selected flag and compared
                                // ignoring case, so "true" counts while empty or absent text
                                // counts as false.
                                if ("TRUE".equalsIgnoreCase(before_login)) {
                                    entry.setSelected(true);
                                } else {
                                    entry.setSelected(false);
                                }

                                // Only pages that produced an entry join the menu list, and they
                                // keep their XML order.
                                menuItems.add(pageId);
                                addItem(menuId, entry);
                            }
                        }
                        else if ("menu".equals(currentTag)) {
                            // Replaces any earlier list for the same menu id, whereas entries in
                            // itemsByPage accumulate across loads.
                            setMenuItems(MenuId.fromId(Integer.valueOf(menu_id)), menuItems);
                        }
                        break;

                    case XmlPullParser.TEXT:
                        if ("id".equals(currentTag)) {
                            id = parser.getText();
                        } else if ("name".equals(currentTag)) {
                            name = parser.getText();
                        } else if ("action_target".equals(currentTag)) {
                            action_target = parser.getText();
                        } else if ("target_id".equals(currentTag)) {
                            target_id = parser.getText();
                        } else if ("before_login".equals(currentTag)) {
                            before_login = parser.getText();
                        }
                        break;

                    default:
                        break;
                }

                // The parser advances only after the current event is handled, because
                // getEventType reads the event the parser is positioned on.
                parser.next();

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        } finally {
            // The parser is closed even when an unchecked exception leaves the loop.
            parser.close();
        }
    }

    /**
     * Creates the per-menu page map on first use, then stores the entry under its column page.
     */
    private void addItem(MenuId menuId, ColumnEntry item) {
        HashMap<PageId, ColumnEntry> pagePositions;

        if (itemsByPage.containsKey(menuId)) {
            pagePositions = itemsByPage.get(menuId);
        }
        else {
            pagePositions = new HashMap<>();
            itemsByPage.put(menuId, pagePositions);
        }
        pagePositions.put(item.getColumn(), item);
    }

    /**
     * The list is stored as given into the map for the current login state, and getVisibleItems
     * reuses it while isCacheValid accepts it.
     */
    public void setCachedItems(MenuId menuId, ArrayList<PageId> items) {
        if (AppSettings.getInstance().isTradeLoggedIn() || AppSettings.getInstance().isQuoteLoggedIn()) {
            afterLoginMenus.put(menuId, items);
        }
        else {
            beforeLoginMenus.put(menuId, items);
        }
    }

    private void setMenuItems(MenuId menuId, ArrayList<PageId> items) {
        menuItems.put(menuId, items);
    }

    /**
     * Output shape is {sha256Hex(BEFORE_LOGIN): {encodedMenuId: [encodedPageId, ...]},
     * sha256Hex(AFTER_LOGIN): {...}}. A menu whose put fails is logged and left out while the rest
     * are still written.
     */
    private String toJson() {
        JSONObject jsonObj;
        JSONObject innerJsonObj;
        JSONArray jsonArray;

        jsonObj = new JSONObject();

        try {
            innerJsonObj = new JSONObject();

            for (MenuId key : beforeLoginMenus.keySet()) {
                try {
                    ArrayList<PageId> ids = beforeLoginMenus.get(key);
                    jsonArray = new JSONArray();
                    for (PageId pageId : ids) {
                        jsonArray.put(pageId.getEncodedId());
                    }
                    innerJsonObj.put(key.getEncodedId(), jsonArray);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            jsonObj.put(Sha256.sha256Hex("BEFORE_LOGIN".getBytes()), innerJsonObj);

            innerJsonObj = new JSONObject();

            for (MenuId key : afterLoginMenus.keySet()) {
                try {
                    ArrayList<PageId> ids = afterLoginMenus.get(key);
                    jsonArray = new JSONArray();
                    for (PageId pageId : ids) {
                        jsonArray.put(pageId.getEncodedId());
                    }
                    innerJsonObj.put(key.getEncodedId(), jsonArray);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            jsonObj.put(Sha256.sha256Hex("AFTER_LOGIN".getBytes()), innerJsonObj);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObj.toString();
    }

    /**
     * Reverses toJson. Outer keys are matched ignoring case against the same two digests; lists
     * under any other outer key are parsed and then dropped. A non-object outer value stops the
     * whole parse, keeping the menus already stored, while a bad inner array skips only that menu.
     */
    public void fromJson(String json) {
        JSONObject jsonObj;
        JSONObject innerJsonObj;
        JSONArray jsonArray;

        Iterator<String> outerIt;
        Iterator<String> innerIt;

        MenuId menuId;
        PageId pageId;

        String key;
        String innerKey;

        ArrayList<PageId> ids;

        try {
            jsonObj = new JSONObject(json);

            outerIt = jsonObj.keys();
            while (outerIt.hasNext()) {
                key = outerIt.next();
                innerJsonObj = jsonObj.getJSONObject(key);
                innerIt = innerJsonObj.keys();

                while (innerIt.hasNext()) {
                    innerKey = innerIt.next();
                    menuId = MenuId.fromEncodedId(innerKey);
                    // Menus that no longer decode to a known id are skipped, so stale saved orders
                    // do not create cache entries.
                    if (menuId == null || menuId == MenuId.UNKNOWN) {
                        continue;
                    }

                    try {
                        jsonArray = innerJsonObj.getJSONArray(innerKey);
                        ids = new ArrayList<>();

                        for (int i = 0, size = jsonArray.length(); i < size; i++) {
                            // Page ids are added as returned, without the unknown check applied to
                            // menus above.
                            pageId = PageId.fromEncodedId(jsonArray.getString(i));
                            ids.add(pageId);
                        }

                        if (key.equalsIgnoreCase(Sha256.sha256Hex("BEFORE_LOGIN".getBytes()))) {
                            beforeLoginMenus.put(menuId, ids);
                        }
                        else if (key.equalsIgnoreCase(Sha256.sha256Hex("AFTER_LOGIN".getBytes()))) {
                            afterLoginMenus.put(menuId, ids);
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getSelectedPage() {
        return selectedPage;
    }

    public void setSelectedPage(int selectedPage) {
        this.selectedPage = selectedPage;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

}
