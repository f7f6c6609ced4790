/*
 * Keeps the watchlist's symbol lists and the server codes behind them in memory, and sends each
 * add or remove either to a local list or, when server sync is enabled, to a request whose result
 * arrives later through a visitor registered with EventDispatcher. In sync mode serverList,
 * marketBySymbol and an entry's tags change only inside those visitors, and only on a successful
 * result. Each visitor is registered before its request is sent, under a static lock, and
 * unregisters itself when it handles a response. Listeners hear of additions in both modes but of
 * removals only from the sync path. frequentList and defaultList persist to SharedPreferences
 * under keys that depend on login state, while serverList is rebuilt by refreshFromServer.
 */
package com.evvevik.magictrader.cn.common.watchlist.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.MenuConfig;
import com.evvevik.magictrader.cn.common.enums.MenuId;
import com.evvevik.magictrader.cn.common.enums.PageId;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.watchlist.callback.WatchlistItemListener;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.p.b.b.parser.StockTagListParser;
import com.evvevik.p.b.b.parser.StockTagParser;
import com.evvevik.p.b.b.parser.TagIdStatusParser;
import com.evvevik.p.b.b.parser.TagListParser;
import com.evvevik.p.b.b.parser.TagStatusParser;
import com.evvevik.p.b.request.ApiResponse;
import com.evvevik.p.b.session.Item;
import com.evvevik.p.b.session.Session;
import com.evvevik.watchlist.service.visitor.StockTagVisitor;
import com.evvevik.watchlist.service.visitor.TagStatusVisitor;
import com.evvevik.watchlist.service.visitor.StockTagListVisitor;
import com.evvevik.watchlist.service.visitor.TagIdStatusVisitor;
import com.evvevik.watchlist.service.visitor.TagListVisitor;
import com.evvevik.p.dispatch.EventDispatcher;
import com.evvevik.p.dispatch.RequestSender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class WatchlistManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static WatchlistManager instance = null;

    /**
     * Replaced wholesale by setLocalList and emptied by refreshFromServer; hasLocalItems reports
     * whether it holds anything.
     */
    private ArrayList<String> localList = new ArrayList<String>();
    /**
     * Static, so every caller shares one list; loadFromPrefs fills it either from storage or from
     * the encoded column ids of the visible watchlist menu items.
     */
    public static ArrayList<String> defaultList = new ArrayList<String>();
    /**
     * Symbols used while server sync is off; saveToPrefs stores them and loadFromPrefs restores
     * them without duplicates.
     */
    public ArrayList<String> frequentList = new ArrayList<String>();
    /**
     * Symbols the server has confirmed; only the visitors in addSymbol and refreshFromServer add
     * to it, the removeSymbol visitor takes from it, and refreshFromServer empties it.
     */
    public ArrayList<String> serverList = new ArrayList<String>();
    /**
     * Maps a symbol or tag label to the code the server returned for it; removeSymbol sends this
     * code instead of the symbol, and addEntry and removeEntry look up their market argument here.
     */
    public HashMap<String, String> marketBySymbol = new HashMap<String, String>();
    private PageId currentGroup = PageId.WATCHLIST_ALL;

    /**
     * Backed by ConcurrentHashMap, so listeners can be added or removed while a notification loop
     * iterates without a ConcurrentModificationException, and registering the same listener twice
     * keeps one copy.
     */
    private Set<WatchlistItemListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<WatchlistItemListener, Boolean>());

    /**
     * Static monitor that serializes registering a visitor and sending its request across
     * addSymbol, removeSymbol, refreshFromServer, addEntry and removeEntry; saveToPrefs and the
     * notify methods use the instance monitor instead.
     */
    private static final Object lock = new Object();

    private WatchlistManager()
    {

    }

    public static WatchlistManager getInstance()
    {
        if(instance == null)
            instance = new WatchlistManager();

        return instance;
    }

    public boolean hasLocalItems()
    {
        return (localList.size() > 0);
    }

    public ArrayList<String> getLocalList()
    {
        return this.localList;
    }

    public void setLocalList(ArrayList<String> wlList)
    {
        this.localList = wlList;
    }

    public PageId getCurrentGroup()
    {
        return currentGroup;
    }

    public void setCurrentGroup(PageId currentGroup)
    {
        this.currentGroup = currentGroup;
    }

    public ArrayList<String> getDefaultList()
    {
        return defaultList;
    }

    public void setDefaultList(ArrayList<String> appDefaultList)
    {
        defaultList = appDefaultList;
    }

    /**
     * Chosen from the current sync setting on each call, so switching sync changes which list
     * callers see without copying anything between the lists.
     */
    public ArrayList<String> getActiveList()
    {
        if(WatchlistSyncSettings.getInstance().isServerSyncEnabled())
            return serverList;
        else
            return frequentList;
    }

    /**
     * With sync on, the symbol is sent as a one-element list and serverList changes only when the
     * visitor sees a successful result. With sync off, the symbol is appended to frequentList at
     * once, even if already present, and listeners are told with an empty market.
     */
    public void addSymbol(int pos, String stockSymbol)
    {
        if(WatchlistSyncSettings.getInstance().isServerSyncEnabled())
        {
            synchronized (lock)
            {
                TagStatusVisitor setActive = new TagStatusVisitor() {
                    @Override
                    public void accept(TagStatusParser tagStatusParser) {
                        // Takes only the response that carries this symbol's tag text, or one whose status failed
                        // (it carries no tags), and unregisters itself first, so each visitor handles one response.
                        if (tagStatusParser.isSuccess() && !tagStatusParser.getLabelsByTag().containsValue(stockSymbol))
                            return;
                        EventDispatcher.getInstance().removeTagStatusVisitor(this);
                        // For each successful result under key s, the symbol enters serverList at
                        // most once, s becomes its code in marketBySymbol, and listeners receive
                        // onItemAdded(symbol, s); a failed result leaves the lists and listeners
                        // untouched.
                        if (tagStatusParser.isSuccess()) {
                            if (tagStatusParser.getResultsByTag().size() > 0) {
                                for (String s : tagStatusParser.getResultsByTag().keySet()) {
                                    if (tagStatusParser.getResultsByTag().get(s).isSuccess()) {
                                        if (!serverList.contains(stockSymbol))
                                            serverList.add(stockSymbol);

                                        marketBySymbol.put(stockSymbol, s);

                                        notifyAdded(stockSymbol, s);
                                    } else {
                                        String code = tagStatusParser.getResultsByTag().get(s).getMeta();
                                        if ("2000".equals(code)) {

                                        }
                                        else if ("2001".equals(code)) {

                                        }
                                        else if ("9999".equals(code)) {

                                        }
                                    }
                                }
                            }
                        }
                    }
                };
                // Registered before the request goes out, so it is already in place when the
                // dispatcher delivers the reply.
                EventDispatcher.getInstance().addTagStatusVisitor(setActive);

                ArrayList<String> addToListTag = new ArrayList<String>();
                addToListTag.add(stockSymbol);

                try {
                    // The broker id as a string, the quote service user id and the tgt come from
                    // the session; if sending throws, the stack trace is printed, and the visitor
                    // stays registered with no request sent.
                    RequestSender.getInstance().sendSymbols(String.valueOf(com.evvevik.session5.Session.getInstance().getBrokerId()), com.evvevik.session5.Session.getInstance().getQuoteServiceUserId(), com.evvevik.session5.Session.getInstance().getTgt(), addToListTag);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (LibraryNotLoadedException e) {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            getActiveList().add(stockSymbol);
            notifyAdded(stockSymbol, "");
        }
    }

    /**
     * With sync on, the server is asked to delete the symbol's stored code, and the visitor
     * removes the symbol from serverList and marketBySymbol on success. With sync off,
     * ArrayList.remove drops only the first matching entry from frequentList, and no listener is
     * notified.
     */
    public void removeSymbol(String stockSymbol)
    {
        if(WatchlistSyncSettings.getInstance().isServerSyncEnabled())
        {
            synchronized (lock)
            {
                TagIdStatusVisitor setActive = new TagIdStatusVisitor() {
                    @Override
                    public void accept(TagIdStatusParser tagIdStatusParser) {
                        // Unlike the addSymbol visitor, this one unregisters on the first
                        // TagIdStatus response it receives, whatever that response carries.
                        EventDispatcher.getInstance().removeTagIdStatusVisitor(this);
                        if (tagIdStatusParser.isSuccess()) {
                            if (tagIdStatusParser.getResultsByTag().size() > 0) {
                                for (String s : tagIdStatusParser.getResultsByTag().keySet()) {
                                    if (tagIdStatusParser.getResultsByTag().get(s).isSuccess()) {
                                        // Runs once per successful result; after the first, the
                                        // symbol is already gone, so the list removal does nothing
                                        // and marketBySymbol.remove returns null.
                                        serverList.remove(stockSymbol);
                                        String removedId = marketBySymbol.remove(stockSymbol);

                                        notifyRemoved(stockSymbol, removedId);
                                    } else {
                                        String code = tagIdStatusParser.getResultsByTag().get(s).getMeta();
                                        if ("2002".equals(code)) {

                                        } else if ("9999".equals(code)) {

                                        }
                                    }
                                }
                            }
                        }
                    }
                };

                EventDispatcher.getInstance().addTagIdStatusVisitor(setActive);

                ArrayList<String> delList = new ArrayList<String>();
                // Sends the code recorded by addSymbol or refreshFromServer, not the symbol text.
                delList.add(marketBySymbol.get(stockSymbol));

                try {
                    RequestSender.getInstance().sendTickers(String.valueOf(com.evvevik.session5.Session.getInstance().getBrokerId()), com.evvevik.session5.Session.getInstance().getQuoteServiceUserId(), com.evvevik.session5.Session.getInstance().getTgt(), delList);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (LibraryNotLoadedException e) {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            getActiveList().remove(stockSymbol);
        }
    }

    public void saveToPrefs(Context context)
    {
        synchronized (this)
        {
            // The key prefix is the SHA-256 hex of one of two fixed strings chosen by login state,
            // so lists saved before and after login sit under different keys and don't overwrite
            // each other.
            String flag = "";
            if(AppSettings.getInstance().isTradeLoggedIn() || AppSettings.getInstance().isSessionRestored())
            {
                String rawFlag = "AFTER_LOGIN";
                flag = Sha256.sha256Hex(rawFlag.getBytes());
            }
            else
            {
                String rawFlag = "BEFORE_LOGIN";
                flag = Sha256.sha256Hex(rawFlag.getBytes());
            }

            // The preference file is named by the SHA-256 hex of the package name; loadFromPrefs
            // derives the same name, so the two read and write one file.
            String prefsName = Sha256.sha256Hex(context.getPackageName().getBytes());

            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

            JSONArray tagFreqListJsonArray = new JSONArray();
            for(String code : this.frequentList)
            {
                tagFreqListJsonArray.put(code);
            }
            // commit writes synchronously on the calling thread; each list is a JSON array string
            // and gets its own commit.
            prefs.edit().putString(flag + PreferenceKey.WATCHLIST_TAG_FREQ_LIST.getEncodedKey(), tagFreqListJsonArray.toString()).commit();


            JSONArray defaultListJsonArray = new JSONArray();
            for(String code : this.defaultList)
            {
                defaultListJsonArray.put(code);
            }
            // defaultList is static, so this stores the list shared by every caller.
            prefs.edit().putString(flag + PreferenceKey.WATCHLIST_TAG_DEFAULT_LIST.getEncodedKey(), defaultListJsonArray.toString()).commit();
        }
    }

    /**
     * Empties serverList, marketBySymbol and localList before the request is sent, so until the
     * visitor runs they read as empty; if the response has no tags they stay empty.
     */
    public void refreshFromServer()
    {
        synchronized (lock)
        {
            serverList.clear();
            marketBySymbol.clear();
            localList.clear();

            TagListVisitor visitor = new TagListVisitor() {
                @Override
                public void accept(TagListParser parser) {
                    EventDispatcher.getInstance().removeTagListVisitor(this);
                    if (parser.getTags().size() > 0) {
                        // Each tag label enters serverList once and maps to its code; when a label
                        // repeats, the last code wins.
                        for (Item tag : parser.getTags()) {
                            if(!serverList.contains(tag.getLabel()))
                                serverList.add(tag.getLabel());
                            marketBySymbol.put(tag.getLabel(), tag.getCode());
                        }
                    }
                }
            };

            EventDispatcher.getInstance().addTagListVisitor(visitor);

            try {
                RequestSender.getInstance().sendLogout(String.valueOf(com.evvevik.session5.Session.getInstance().getBrokerId()), com.evvevik.session5.Session.getInstance().getQuoteServiceUserId(), com.evvevik.session5.Session.getInstance().getTgt());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (LibraryNotLoadedException e) {
                e.printStackTrace();
            }
        }
    }

    public void loadFromPrefs(Context context)
    {
        String prefsName = Sha256.sha256Hex(context.getPackageName().getBytes());
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // Chosen exactly as in saveToPrefs, so only lists saved under the current login state are
        // read back.
        String flag = "";
        if(AppSettings.getInstance().isTradeLoggedIn() || AppSettings.getInstance().isSessionRestored())
        {
            String rawFlag = "AFTER_LOGIN";
            flag = Sha256.sha256Hex(rawFlag.getBytes());
        }
        else
        {
            String rawFlag = "BEFORE_LOGIN";
            flag = Sha256.sha256Hex(rawFlag.getBytes());
        }

        String tagFreqList = prefs.getString(flag + PreferenceKey.WATCHLIST_TAG_FREQ_LIST.getEncodedKey(), null);
        // frequentList is replaced only when a non-empty value is stored; otherwise the list in
        // memory is kept as it is.
        if(!EmptyChecks.isEmpty(tagFreqList))
        {
            frequentList = new ArrayList<String>();

            try
            {
                JSONArray tagFreqListJsonArray = new JSONArray(tagFreqList);
                int count = tagFreqListJsonArray.length();
                for(int a = 0; a < count; a++)
                {
                    String code = tagFreqListJsonArray.getString(a);
                    // Drops repeats while keeping first-seen order, so a stored ["A","B","A"]
                    // becomes [A, B].
                    if(!frequentList.contains(code))
                        frequentList.add(code);
                }
            }
            catch(JSONException e)
            {

            }
        }

        String defaultListStr = prefs.getString(flag + PreferenceKey.WATCHLIST_TAG_DEFAULT_LIST.getEncodedKey(), null);
        // Stored default codes are restored in order with duplicates kept; with no stored value
        // the list is rebuilt from the menu below.
        if(!EmptyChecks.isEmpty(defaultListStr))
        {
            defaultList = new ArrayList<String>();

            try
            {
                JSONArray defaultListJsonArray = new JSONArray(defaultListStr);
                int count = defaultListJsonArray.length();
                for(int a = 0; a < count; a++)
                {
                    String code = defaultListJsonArray.getString(a);
                    defaultList.add(code);
                }
            }
            catch(JSONException e)
            {

            }
        }
        else
        {
            defaultList.clear();

            // Adds the encoded column id of each visible watchlist menu item, skipping page ids
            // for which getItem returns null.
            for(PageId pageId : MenuConfig.getInstance().getVisibleItems(MenuId.WATCHLIST_MENU))
            {
                if(MenuConfig.getInstance().getItem(MenuId.WATCHLIST_MENU, pageId) != null)
                    defaultList.add(MenuConfig.getInstance().getItem(MenuId.WATCHLIST_MENU, pageId).getColumn().getEncodedId());
            }
        }
    }

    /**
     * The market argument is used as a tag label, and its code comes from marketBySymbol. The
     * entry is wrapped in a Session carrying its symbol, the connect code for its market and one
     * Item, then sent as a one-element list. On success the label is added to the entry's live tag
     * list once; with sync off it is added at once, again only if absent.
     */
    public void addEntry(final WatchlistEntry entry, final String market)
    {
        if(WatchlistSyncSettings.getInstance().isServerSyncEnabled())
        {
            synchronized (lock)
            {
                StockTagVisitor setTag = new StockTagVisitor() {
                    @Override
                    public void accept(StockTagParser stockTagParser) {
                        // Handles only the first StockTag response it receives, then stops
                        // listening.
                        EventDispatcher.getInstance().removeStockTagVisitor(this);
                        if (stockTagParser.isSuccess()) {
                            if (stockTagParser.getResultsBySymbol().size() > 0) {
                                // Any successful per-symbol result adds the tag, and the contains
                                // check keeps it from being added twice.
                                for (ApiResponse.ResponseInfo e : stockTagParser.getResultsBySymbol().values()) {
                                    if (e.isSuccess()) {
                                        // Success
                                        if (!entry.getTags().contains(market)) {
                                            entry.getTags().add(market);
                                        }
                                    } else {
                                        if (e.getMeta().equals("1002")) {

                                        } else if (e.getMeta().equals("2002")) {

                                        } else if (e.getMeta().equals("2003")) {

                                        } else if (e.getMeta().equals("9999")) {

                                        }
                                    }
                                }
                            }
                        }
                    }
                };

                EventDispatcher.getInstance().addStockTagVisitor(setTag);

                Item item = new Item();
                item.setLabel(market);
                item.setCode(marketBySymbol.get(market));

                Session stock = new Session();
                stock.setName(entry.getSymbol());
                stock.setCode(MarketCodeConverter.getInstance().toConnectCode(entry.getMarket()));
                stock.getItems().add(item);

                ArrayList<Session> stocksList = new ArrayList<Session>();
                stocksList.add(stock);

                try {
                    RequestSender.getInstance().sendCancels(String.valueOf(com.evvevik.session5.Session.getInstance().getBrokerId()), com.evvevik.session5.Session.getInstance().getQuoteServiceUserId(), com.evvevik.session5.Session.getInstance().getTgt(), stocksList);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (LibraryNotLoadedException e) {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            if (!entry.getTags().contains(market))
                entry.getTags().add(market);
        }
    }

    /**
     * Mirrors addEntry with a different request and visitor: the same Session and Item are built,
     * and on success, or at once with sync off, ArrayList.remove drops one occurrence of the label
     * and does nothing if it is absent.
     */
    public void removeEntry(final WatchlistEntry entry, final String market)
    {
        if(WatchlistSyncSettings.getInstance().isServerSyncEnabled())
        {
            synchronized (lock)
            {
                StockTagListVisitor delTag = new StockTagListVisitor() {

                    @Override
                    public void accept(StockTagListParser stockTagListParser) {
                        // Handles only the first StockTagList response it receives, then stops
                        // listening.
                        EventDispatcher.getInstance().removeStockTagListVisitor(this);
                        if (stockTagListParser.isSuccess()) {
                            if (stockTagListParser.getResultsBySymbol().size() > 0) {
                                for (ApiResponse.ResponseInfo e : stockTagListParser.getResultsBySymbol().values()) {
                                    if (e.isSuccess()) {
                                        // Success
                                        entry.getTags().remove(market);
                                    }
                                    else
                                    {
                                        if(e.getMeta().equals("2002"))
                                        {

                                        }
                                        else if(e.getMeta().equals("9999"))
                                        {

                                        }
                                    }
                                }
                            }
                        }
                    }
                };

                EventDispatcher.getInstance().addStockTagListVisitor(delTag);

                Item item = new Item();
                item.setLabel(market);
                item.setCode(marketBySymbol.get(market));

                Session stock = new Session();
                stock.setName(entry.getSymbol());
                stock.setCode(MarketCodeConverter.getInstance().toConnectCode(entry.getMarket()));
                stock.getItems().add(item);

                ArrayList<Session> stocksList = new ArrayList<Session>();
                stocksList.add(stock);

                try {
                    RequestSender.getInstance().sendTrades(String.valueOf(com.evvevik.session5.Session.getInstance().getBrokerId()), com.evvevik.session5.Session.getInstance().getQuoteServiceUserId(), com.evvevik.session5.Session.getInstance().getTgt(), stocksList);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (LibraryNotLoadedException e) {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            entry.getTags().remove(market);
        }
    }

    /**
     * Adding a listener that is already registered has no effect, because the backing structure is
     * a set.
     */
    public void addListener(WatchlistItemListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(WatchlistItemListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Runs listener callbacks while holding the instance monitor, on whatever thread calls it: the
     * thread that delivers the visitor's response in sync mode, or the caller of addSymbol
     * otherwise. Java monitors are reentrant, so a listener that calls back into this monitor on
     * the same thread does not block itself.
     */
    private void notifyAdded(String stockSymbol, String market)
    {
        synchronized (this)
        {
            for(WatchlistItemListener listener : listeners)
            {
                listener.onItemAdded(stockSymbol, market);
            }
        }
    }

    /**
     * Only the removeSymbol visitor calls this, passing the code it just removed from
     * marketBySymbol.
     */
    private void notifyRemoved(String stockSymbol, String market)
    {
        synchronized (this)
        {
            for(WatchlistItemListener listener : listeners)
            {
                listener.onItemRemoved(stockSymbol, market);
            }
        }
    }
}
