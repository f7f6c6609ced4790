/*
 * EBROKER account summary: a TradeSet whose string-keyed entries getAccounts returns. The
 * protected constructor limits creation to this package and subclasses, which is how EBrokerCache
 * builds it.
 */
package com.evvevik.magictrader.cn.common.trade.dao.ebroker;

import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeItemBase;
import com.evvevik.magictrader.cn.common.trade.dao.general.TradeSet;

import java.util.TreeMap;

public class EBrokerSummary extends TradeSet {
    protected EBrokerSummary() {
        super(BrokerType.EBROKER);
    }

    public TreeMap<String, TradeItemBase> getAccounts() {
        return getEntries();
    }
}
