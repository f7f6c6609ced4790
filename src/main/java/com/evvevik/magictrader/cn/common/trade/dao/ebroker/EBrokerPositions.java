/*
 * Holds EBROKER entries in lists keyed by symbol, as filled through getPositions. getGroups
 * rebuilds the inherited market-keyed groups from these lists on every call. updateRate uses those
 * groups to find entries by market and order id and set their rate.
 */
package com.evvevik.magictrader.cn.common.trade.dao.ebroker;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class EBrokerPositions extends GroupedSet {
    private final HashMap<String, ArrayList<EBrokerEntry>> positions = new HashMap<String, ArrayList<EBrokerEntry>>();

    public EBrokerPositions() {
        super(BrokerType.EBROKER);
    }

    /**
     * Sets the rate on every entry in the market's group whose order id equals orderId, so
     * duplicates all get the new rate. A market with no group leaves everything unchanged.
     */
    public void updateRate(Market key, String orderId, float rate) {
        // getGroups rebuilds the groups here, so the loop below, which reads this.groups directly,
        // sees the current positions.
        if (getGroups().containsKey(key)) {
            for (OrderRecordBase order : this.groups.get(key)) {
                EBrokerEntry entry = (EBrokerEntry) order;
                if (entry.getOrderId().equals(orderId)) {
                    entry.setRate(rate);
                }
            }
        }
    }

    /**
     * The positions by symbol, as the broker reports them. The groups by market are built from
     * them whenever they are read.
     */
    public HashMap<String, ArrayList<EBrokerEntry>> getPositions() {
        return positions;
    }

    @Override
    public TreeMap<Market, ArrayList<OrderRecordBase>> getGroups() {
        // Clearing first drops entries removed from positions since the last call. An entry listed
        // twice is added to its group twice.
        this.groups.clear();
        for (ArrayList<EBrokerEntry> entries : positions.values()) {
            for (EBrokerEntry entry : entries) {
                // The TreeMap orders markets by their enum order, and it needs a non-null side: a
                // null key makes containsKey throw NullPointerException.
                if (!this.groups.containsKey(entry.getSide())) {
                    this.groups.put(entry.getSide(), new ArrayList<OrderRecordBase>());
                }
                this.groups.get(entry.getSide()).add(entry);
            }
        }
        return this.groups;
    }
}
