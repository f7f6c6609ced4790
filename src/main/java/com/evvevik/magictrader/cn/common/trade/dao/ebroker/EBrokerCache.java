/*
 * Caches one EBROKER session: the client and session ids, the base currency, a currency map and a
 * set of string maps. The power setters store per-currency values in the same maps that putLimit,
 * putFee, putRate, putCharge and putSetting fill. So getLimit(currency) returns the available
 * power, and getFee(currency) returns the initial power. clear and reset renew both trade sets and
 * empty the maps. They keep the ids, the base currency and the currency map. getSummary depends on
 * positionSet holding an EBrokerSummary.
 */
package com.evvevik.magictrader.cn.common.trade.dao.ebroker;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.Currency;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeDataSet;

import java.util.HashMap;

public class EBrokerCache extends TradeDataSet {
    private String clientId = null;
    private String sessionId = null;
    /**
     * Not created by the constructor, so getCurrencies returns null until setCurrencies is called.
     */
    private HashMap<String, Currency> currencies = null;
    private HashMap<String, String> limits = null;
    private HashMap<String, String> fees = null;
    private HashMap<String, String> rates = null;
    private HashMap<String, String> charges = null;
    private HashMap<String, String> settings = null;
    private HashMap<String, String> terms = null;
    private HashMap<String, String> options = null;
    private HashMap<String, String> flags = null;
    private HashMap<String, String> labels = null;
    private HashMap<String, String> aliases = null;
    private String baseCurrency = null;

    /**
     * Every map except currencies is created here, so the put and get methods can be used at once.
     */
    public EBrokerCache() {
        super(BrokerType.EBROKER);

        this.positionSet = new EBrokerSummary();
        this.groupSet = new EBrokerPositions();
        this.limits = new HashMap<>();
        this.fees = new HashMap<>();
        this.rates = new HashMap<>();
        this.charges = new HashMap<>();
        this.settings = new HashMap<>();
        this.terms = new HashMap<>();
        this.options = new HashMap<>();
        this.flags = new HashMap<>();
        this.labels = new HashMap<>();
        this.aliases = new HashMap<>();
    }

    /**
     * The maps are emptied in place, so references handed out earlier see them empty. The two sets
     * are replaced with new objects.
     */
    public void clear() {
        this.positionSet = new EBrokerSummary();
        this.groupSet = new EBrokerPositions();
        this.limits.clear();
        this.fees.clear();
        this.rates.clear();
        this.charges.clear();
        this.settings.clear();
        this.terms.clear();
        this.options.clear();
        this.flags.clear();
        this.labels.clear();
        this.aliases.clear();
    }

    public void putLimit(String key, String value) {
        this.limits.put(key, value);
    }

    /**
     * HashMap.get returns null for a key that is absent, so a missing limit comes back as null.
     */
    public String getLimit(String key) {
        try {
            return this.limits.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    public void putFee(String key, String vale) {
        this.fees.put(key, vale);
    }

    public String getFee(String key) {
        try {
            return this.fees.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    public void putRate(String key, String value) {
        this.rates.put(key, value);
    }

    public void putCharge(String key, String value) {
        this.charges.put(key, value);
    }

    public void putSetting(String key, String value) {
        this.settings.put(key, value);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setGroupSet(GroupedSet groupSet) {
        this.groupSet = groupSet;
    }

    public HashMap<String, Currency> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(HashMap<String, Currency> currencies) {
        this.currencies = currencies;
    }

    public void setPositions(EBrokerPositions positions) {
        this.groupSet = positions;
    }

    public void reset() {
        clear();
    }

    /**
     * Writes clientId, the same field setClientId sets.
     */
    public void setAccountId(String accountId) {
        this.clientId = accountId;
    }

    public String getAccountId() {
        return clientId;
    }

    public void setBaseCurrency(String baseCurrency) {
        this.baseCurrency = baseCurrency;
    }

    public String getBaseCurrency() {
        return baseCurrency;
    }

    /**
     * Each power setter keys its value by currency and shares a map with a put method. Available
     * power goes into limits, initial into fees, utilized into rates, maintain into charges, and
     * surplus liquidation into settings. The same key overwrites the earlier entry.
     */
    public void setAvailablePower(String currency, String value) {
        this.limits.put(currency, value);
    }

    public void setInitialPower(String currency, String value) {
        this.fees.put(currency, value);
    }

    public void setUtilizedPower(String currency, String value) {
        this.rates.put(currency, value);
    }

    public void setMaintainPower(String currency, String value) {
        this.charges.put(currency, value);
    }

    public void setSurplusLiquidation(String currency, String value) {
        this.settings.put(currency, value);
    }

    /**
     * The cast holds because the constructor and clear store an EBrokerSummary in positionSet.
     */
    public EBrokerSummary getSummary() {
        return (EBrokerSummary) this.positionSet;
    }

    /**
     * Returns the same field as getBaseCurrency.
     */
    public String getDefaultCurrency() {
        return baseCurrency;
    }
}
