/*
 * Tracks session start-up through three listener callbacks and notifies the registered
 * ReconnectListeners once all three stages are done. onTradeHistory marks the connection up and
 * requests each service's status; each onOrderCancel reply records one service's product codes and
 * payloads and requests each product's account data, setting dataLoaded once every named service
 * has replied; each onOrderReject reply counts detail ids per service and sets ready once every
 * loaded service has as many ids as products. Each stage's listener is added by the stage before
 * it and removed when its stage completes, which keeps the replies in this order.
 */
package com.evvevik.session;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.trading.DateComparator;
import com.evvevik.net.callbacks.OrderCancelListener;
import com.evvevik.net.callbacks.OrderRejectListener;
import com.evvevik.net.callbacks.ReconnectListener;
import com.evvevik.net.callbacks.TradeHistoryListener;
import com.evvevik.trading.codes.ChannelType;
import com.evvevik.trading.codes.ContractType;
import com.evvevik.trading.codes.ProductType;
import com.evvevik.dispatch.EventDispatcher;
import com.evvevik.dispatch.GatewaySender;
import com.evvevik.trading.model.OrderDetail;
import com.evvevik.trading.model.Payload;
import com.evvevik.trading.model.ProductRecord;
import com.evvevik.xml.handler.ExchangeXmlHandler;
import com.evvevik.xml.handler.ProductListHandler;
import com.evvevik.xml.handler.SaxMessageParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SessionManager implements OrderCancelListener, OrderRejectListener, TradeHistoryListener {
    private static final SessionManager INSTANCE = new SessionManager();
    private boolean ready = false;
    private boolean dataLoaded = false;
    private boolean connected = false;
    /**
     * Backed by a ConcurrentHashMap, so iterating it in notifyIfReady does not throw
     * ConcurrentModificationException if the set changes meanwhile.
     */
    private Set<ReconnectListener> listeners = null;
    private ArrayList<String> serviceNames = null;
    private HashMap<String, OrderDetail> serviceInfos = null;
    private HashMap<String, Payload> payloads = null;
    private HashMap<String, ArrayList<String>> serviceItems = null;
    private HashMap<String, ProductRecord> settingsByKey = null;
    private HashMap<String, ArrayList<ProductRecord>> settingLists = null;
    private HashMap<String, ArrayList<String>> optionValues = null;
    private HashSet<String> loadedServices = null;
    /**
     * Message key to the distinct detail ids seen so far; because it is a set, a repeated id does
     * not advance completion.
     */
    private HashMap<String, HashSet<String>> pendingIds = null;
    private HashSet<String> completedServices = null;

    private SessionManager() {
        this.serviceNames = new ArrayList<String>();
        this.serviceInfos = new HashMap<String, OrderDetail>();
        this.payloads = new HashMap<String, Payload>();
        this.serviceItems = new HashMap<String, ArrayList<String>>();
        this.settingsByKey = new HashMap<String, ProductRecord>();
        this.settingLists = new HashMap<String, ArrayList<ProductRecord>>();
        this.listeners = Collections.newSetFromMap(new ConcurrentHashMap<ReconnectListener, Boolean>());
        this.loadedServices = new HashSet<String>();
        this.pendingIds = new HashMap<String, HashSet<String>>();
        this.optionValues = new HashMap<String, ArrayList<String>>();
        this.completedServices = new HashSet<String>();
    }

    public static final SessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * A duplicate a() value adds a second copy to serviceNames while the map keeps only the later
     * info.
     */
    public void register(OrderDetail info) {
        this.serviceNames.add(info.a());
        this.serviceInfos.put(info.a(), info);
    }

    public ArrayList<String> getServiceNames() {
        return this.serviceNames;
    }

    /**
     * Files a setting three ways: in a list shared by all settings with the same list key, in
     * optionValues for options, and in settingsByKey under exchange|product|b(), where a later
     * setting with the same triple replaces the earlier one. For a()="HK", f()="ABC", an OPTION
     * with product type code P, contract code C and c()="X1" gets list key "HK|ABC|P|C|X1" and
     * option key "HK|ABC|C".
     */
    public void addSetting(ProductRecord setting) {
        String listKey = null;
        if (setting.d() == ProductType.OPTION) {
            listKey = SessionManager.this.buildOptionKey(setting.a(), setting.f(), setting.d(), setting.e(), setting.c());
        } else {
            listKey = SessionManager.this.buildSettingKey(setting.a(), setting.f(), setting.d(), setting.e());
        }

        String settingKey = SessionManager.this.buildTripleKey(setting.a(), setting.f(), setting.b());

        ArrayList<ProductRecord> settings = null;
        if (this.settingLists.containsKey(listKey)) {
            settings = this.settingLists.get(listKey);
        } else {
            settings = new ArrayList<ProductRecord>();
            this.settingLists.put(listKey, settings);
        }
        settings.add(setting);

        if (setting.d() == ProductType.OPTION) {
            String optionKey = SessionManager.this.buildKey(setting.a(), setting.f(), setting.e());
            ArrayList<String> options = null;
            if (this.optionValues.containsKey(optionKey)) {
                options = this.optionValues.get(optionKey);
            } else {
                options = new ArrayList<String>();
                this.optionValues.put(optionKey, options);
            }
            // The contains check keeps each c() value once per option key.
            if (!options.contains(setting.c())) {
                options.add(setting.c());
            }
        }

        this.settingsByKey.put(settingKey, setting);
    }

    private String buildKey(String exchangeCode, String productCode, ContractType type) {
        return new StringBuffer().append(exchangeCode).append("|").append(productCode).append("|").append(type.getCode()).toString();
    }

    private String buildOptionKey(String exchangeCode, String productCode, ProductType productType, ContractType type, String date) {
        return new StringBuffer().append(exchangeCode).append("|").append(productCode).append("|").append(productType.getCode()).append("|").append(type.getCode()).append("|").append(date).toString();
    }

    private String buildSettingKey(String exchangeCode, String productCode, ProductType productType, ContractType type) {
        return new StringBuffer().append(exchangeCode).append("|").append(productCode).append("|").append(productType.getCode()).append("|").append(type.getCode()).toString();
    }

    private String buildTripleKey(String exchangeCode, String productCode, String settingKey) {
        return new StringBuffer().append(exchangeCode).append("|").append(productCode).append("|").append(settingKey).toString();
    }

    private String buildPairKey(String exchangeCode, String productCode) {
        return new StringBuffer().append(exchangeCode).append("|").append(productCode).toString();
    }

    // Notifies the listeners once connection, data loading and item loading are all done.
    private void notifyIfReady() {
        // Only onOrderReject calls this, so listeners are notified on a reject reply that finds
        // all three flags set; a reply arriving while any flag is false notifies no one.
        if (this.connected && this.dataLoaded && this.ready) {
            for (ReconnectListener listener : this.listeners) {
                listener.onReconnect();
            }
        }
    }

    @Override
    public void onOrderReject(SaxMessageParser parser) {
        HashSet<String> ids = null;
        // The message acts as the service key and must already be in serviceItems from
        // onOrderCancel, or the size lookup below dereferences null and throws
        // NullPointerException.
        if (this.pendingIds.containsKey(parser.getMessage())) {
            ids = this.pendingIds.get(parser.getMessage());
        } else {
            ids = new HashSet<String>();
            this.pendingIds.put(parser.getMessage(), ids);
        }
        ids.add(parser.getMessageDetail());
        if (ids.size() == this.serviceItems.get(parser.getMessage()).size()) {
            this.completedServices.add(parser.getMessage());
        }
        // ready compares against services loaded so far, not against serviceNames: with loaded
        // services A (3 products) and B (2), it turns true once A has 3 distinct ids and B has 2.
        this.ready = (this.completedServices.size() == this.serviceItems.size());
        if (this.ready) {
            EventDispatcher.getInstance().removeOrderRejectListener((OrderRejectListener)this);
            // Once ready, product codes and option values are sorted in natural String order and
            // setting lists by DateComparator, so later readers see ordered lists.
            for (ArrayList<String> symbols : this.serviceItems.values()) {
                Collections.sort(symbols);
            }
            for (ArrayList<ProductRecord> settings : this.settingLists.values()) {
                Collections.sort(settings, new DateComparator());
            }
            for (ArrayList<String> options : this.optionValues.values()) {
                Collections.sort(options);
            }
        }
        this.notifyIfReady();
    }

    @Override
    public void onTradeHistory(ExchangeXmlHandler handler) {
        this.connected = true;
        EventDispatcher.getInstance().removeTradeHistoryListener((TradeHistoryListener)this);

        // Sorting first sends the status requests in name order and leaves the list sorted for
        // getServiceNames callers.
        Collections.sort(this.serviceNames);

        EventDispatcher.getInstance().addOrderCancelListener((OrderCancelListener)this);
        for (String name : this.serviceNames) {
            try {
                // A LibraryNotLoadedException for one name is printed and the loop continues with
                // the next name.
                GatewaySender.getInstance().sendStatusRequest(ChannelType.INTERNET, name);
            } catch (LibraryNotLoadedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onOrderCancel(ProductListHandler list) {
        // loadedServices is a set, so a second reply for the same exchange code does not count
        // twice, though it replaces that service's product list.
        this.loadedServices.add(list.getExchangeCode());
        this.serviceItems.put(list.getExchangeCode(), list.getProductCodes());
        EventDispatcher.getInstance().addOrderRejectListener((OrderRejectListener)this);

        // Product codes and getProducts() are read as parallel lists: the i-th payload is stored
        // under exchange|code, e.g. "HK|ABC", and getProducts must be at least as long as
        // getProductCodes or get(i) throws IndexOutOfBoundsException.
        int itemCount = list.getProductCodes().size();
        for (int i = 0; i < itemCount; i++) {
            String itemCode = list.getProductCodes().get(i);
            String key = SessionManager.this.buildPairKey(list.getExchangeCode(), itemCode);
            this.payloads.put(key, list.getProducts().get(i));
            try {
                GatewaySender.getInstance().sendAccountRequest(list.getExchangeCode(), itemCode, true, true);
            } catch (LibraryNotLoadedException e) {
                e.printStackTrace();
            }
        }
        // Completion compares counts only: with three registered names, the third distinct
        // exchange code sets dataLoaded and removes this listener.
        if (this.loadedServices.size() == this.serviceNames.size()) {
            EventDispatcher.getInstance().removeOrderCancelListener((OrderCancelListener)this);
            this.dataLoaded = true;
        }
    }

    /**
     * Returns the same live list as getServiceNames, not a copy.
     */
    public ArrayList<String> getSelectedFieldNames() {
        return getServiceNames();
    }
}
