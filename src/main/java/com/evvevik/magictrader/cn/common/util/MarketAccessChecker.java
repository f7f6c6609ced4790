/*
 * Decides whether quotes are available for a market. The connect markets, USEX and HKEX pass when
 * the feed type recorded for them in the app state's pending requests is one of an allowed set.
 * SH_A and SZ_A pass on a named entitlement flag, and every other market fails.
 */
package com.evvevik.magictrader.cn.common.util;

import com.evvevik.dispatch4.FlagRegistry;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.display.AppState;

public class MarketAccessChecker {

    public static boolean hasMarketAccess(Market market) {
        // market must be non-null, because switching on a null enum throws; a market with no
        // recorded feed type reads null and fails every comparison.
        switch (market) {
            case SH_N_CONNECT:
                // Both connect markets accept STREAMING, DELAY_SNAPSHOT, CCOG, CIIS and
                // REALTIME_SNAPSHOT; for example, CCOG passes here but fails for HKEX.
                if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING ||
                        AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.DELAY_SNAPSHOT ||
                        AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.CCOG ||
                        AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.CIIS ||
                        AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.REALTIME_SNAPSHOT)  {
                    return true;
                }
                break;
            case SZ_N_CONNECT:
                if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING ||
                        AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.DELAY_SNAPSHOT ||
                        AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.CCOG ||
                        AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.CIIS ||
                        AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.REALTIME_SNAPSHOT)  {
                    return true;
                }
                break;
            case USEX:
                // USEX accepts only the three general feed types, so CCOG, CIIS and BMP all fail
                // here.
                if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING ||
                        AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.DELAY_SNAPSHOT ||
                        AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.REALTIME_SNAPSHOT)  {
                    return true;
                }
                break;
            case SH_A:
                // The A-share markets ignore the feed map and depend only on the flag registry.
                if (FlagRegistry.getInstance().getFlags().contains("MT_WI_SSEC")) {
                    return true;
                }
                break;
            case SZ_A:
                if (FlagRegistry.getInstance().getFlags().contains("MT_WI_SZSEC")) {
                    return true;
                }
                break;
            case HKEX:
                // HKEX accepts BMP in place of the two connect-only types.
                if (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING ||
                        AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.DELAY_SNAPSHOT ||
                        AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.BMP ||
                        AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.REALTIME_SNAPSHOT)  {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

}
