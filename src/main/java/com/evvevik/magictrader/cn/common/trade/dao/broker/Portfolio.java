package com.evvevik.magictrader.cn.common.trade.dao.broker;

import com.evvevik.magictrader.cn.common.trade.dao.boci.BociQuery;

/**
 * The BOCI holdings (getholding.xml) grouped per market, as BrokerTradeService.onBalance builds
 * them. The rows are PortfolioHolding (BociDetail) records.
 */
public class Portfolio extends BociQuery {
}
