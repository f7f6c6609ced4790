/*
 * Maps a market to the theme attribute id for its display colour; the caller resolves the
 * attribute against the theme.
 */
package com.evvevik.magictrader.cn.quote.util;

import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.cwsi.cn.mtrader.activity.R;

/**
 * Utils to get resources related to market
 */
public class MarketResources {
  /**
   * HKEX and any market not listed share the HKEX attribute. A null market throws
   * NullPointerException at the switch.
   */
  public static int getMarketColor(Market market) {
    switch (market) {
      case SH_A:
      case SH_N_CONNECT:
        return R.attr.market_sh;
      case SZ_A:
      case SZ_N_CONNECT:
        return R.attr.market_sz;
      case USEX:
        return R.attr.market_us;
      case HKEX:
      default:
        return R.attr.market_hkex;
    }
  }
}
