/*
 * Writes the number of records grouped for a market selection into a label. The shared instance
 * needs init first, which converts the supported_markets codes into trade markets and then drops
 * the context. updateCountText gathers records from the GroupedSet for ALL, for OTHERS (markets
 * outside that list) or for one market, and shows how many records were gathered.
 */
package com.evvevik.magictrader.cn.trade.filter;

import android.content.Context;
import android.widget.TextView;

import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.trade.dao.general.GroupedSet;
import com.evvevik.magictrader.cn.common.trade.dao.general.OrderRecordBase;
import com.evvevik.magictrader.cn.common.trade.types.Market;
import com.evvevik.cwsi.cn.mtrader.activity.R;

import java.util.ArrayList;

public class UniqueCountFilter {

    private static UniqueCountFilter instance = new UniqueCountFilter();
    private Context context = null;

    /**
     * Null until init; the OTHERS branch reads it.
     */
    private ArrayList<Market> knownMarkets = null;

    public static UniqueCountFilter getInstance() {

        return instance;
    }

    public void init(Context context) {

        // Stored as given and cleared right after the markets are loaded.
        this.context = context;

        this.loadKnownMarkets();

        this.context = null;
    }

    private void loadKnownMarkets() {

        String[] knownMarketCodeSet = this.context.getResources().getStringArray(R.array.supported_markets);

        this.knownMarkets = new ArrayList<Market>();
        for (int i = 0; i < knownMarketCodeSet.length; i++) {
            knownMarkets.add(MarketCodeConverter.getInstance().toTradeMarket(com.evvevik.magictrader.cn.common.enums.Market.fromMarketCode(knownMarketCodeSet[i])));
        }
    }

    public void updateCountText(Context context, TextView countText, GroupedSet uniqueRecordSet, Market market) {

        ArrayList<OrderRecordBase> marketRecordSet = new ArrayList<OrderRecordBase>();
        // ALL adds every group, so for example groups of 2 and 3 records give (5).
        if (Market.ALL.equals(market)) {
            for (Market tempMarket : uniqueRecordSet.getGroups().keySet()) {
                marketRecordSet.addAll(uniqueRecordSet.getGroups().get(tempMarket));

                ArrayList<String> orderIdSet = new ArrayList<String>();
                if (marketRecordSet.size() > 0) {

                    for (OrderRecordBase record : marketRecordSet) {

                        if (!orderIdSet.contains(record.getOrderId())) {
                            orderIdSet.add(record.getOrderId());
                        }
                    }
                }
            }
        }
        else if (Market.OTHERS.equals(market)) {
            for (Market tempMarket : uniqueRecordSet.getGroups().keySet()) {
                // Only groups for markets not in supported_markets are added.
                if (!this.knownMarkets.contains(tempMarket)) {

                    marketRecordSet.addAll(uniqueRecordSet.getGroups().get(tempMarket));

                    ArrayList<String> orderIdSet = new ArrayList<String>();
                    if (marketRecordSet.size() > 0) {

                        for (OrderRecordBase record : marketRecordSet) {

                            if (!orderIdSet.contains(record.getOrderId())) {
                                orderIdSet.add(record.getOrderId());
                            }
                        }
                    }
                }
            }
        }
        else {
            // Null when the GroupedSet has no group for this market.
            marketRecordSet = uniqueRecordSet.getGroups().get(market);

            ArrayList<String> orderIdSet = new ArrayList<String>();
            if (marketRecordSet != null) {
                if (marketRecordSet.size() > 0) {

                    for (OrderRecordBase record : marketRecordSet) {

                        if (!orderIdSet.contains(record.getOrderId())) {
                            orderIdSet.add(record.getOrderId());
                        }
                    }
                }
            }
        }
        // The label shows how many records were gathered; an empty or missing group for a single
        // market shows (0).
        if (marketRecordSet != null) {
            countText.setText(context.getString(R.string.record_count_title) + String.format("(%s)", marketRecordSet.size()));
        }
        else {
            countText.setText(context.getString(R.string.record_count_title) + String.format("(%s)", "0"));
        }
    }
}
