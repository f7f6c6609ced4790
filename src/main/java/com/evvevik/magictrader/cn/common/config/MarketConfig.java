package com.evvevik.magictrader.cn.common.config;

import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.enums.Market;

/**
 * Maps a trade market to the market key the app settings list (AppSettings.getOptionalMarkets).
 */
public final class MarketConfig {

	private static final MarketConfig INSTANCE = new MarketConfig();

	private MarketConfig() {
	}

	public static MarketConfig getInstance() {
		return INSTANCE;
	}

	public Market getMarketKey(com.evvevik.magictrader.cn.common.trade.types.Market market) {
		return MarketCodeConverter.getInstance().fromTradeMarket(market);
	}
}
