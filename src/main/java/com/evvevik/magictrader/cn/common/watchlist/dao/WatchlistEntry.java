/*
 * Represents one watched symbol in one market, with two position slots and a list of tag strings,
 * and converts it to and from a JSONObject whose keys are WatchlistFieldKey codes. The key is
 * built from market and symbol in every constructor and has no setter, so it stays fixed for the
 * entry's life. toJson writes the same fields the JSON constructor reads, so an entry can be
 * stored and rebuilt.
 */
package com.evvevik.magictrader.cn.common.watchlist.dao;

import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.watchlist.types.WatchlistFieldKey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchlistEntry
{
    private String symbol;
    private ArrayList<String> tags = new ArrayList<String>();
    private Market market;
    /**
     * -1 marks a position that was never set; the two-argument constructor leaves both slots at
     * -1, and toJson writes them out unchanged.
     */
    protected int allMarketPos = -1;
    protected int marketPos = -1;
    private String key;

    public WatchlistEntry(Market market, String symbol)
    {
        this.symbol = symbol;
        this.market = market;
        this.key = makeKey(market, symbol);
    }

    public WatchlistEntry(Market market, String symbol, int allMarketPos, int marketPos)
    {
        this.symbol = symbol;
        this.market = market;
        this.allMarketPos = allMarketPos;
        this.marketPos = marketPos;
        key = makeKey(market, symbol);
    }

    /**
     * Symbol, market and both positions are required, because org.json's getString and getInt
     * throw JSONException when the key is missing. The tag array is optional, and without it tags
     * stays empty.
     */
    public WatchlistEntry(JSONObject json) throws JSONException
    {
        symbol = json.getString(WatchlistFieldKey.SYMBOL.toCodeString());
        market = Market.fromEncodedMarketCode(json.getString(WatchlistFieldKey.MARKET.toCodeString()));
        key = makeKey(market, symbol);

        allMarketPos = json.getInt(WatchlistFieldKey.WATCHLIST_ALL_MARKET_POS.toCodeString());
        marketPos = json.getInt(WatchlistFieldKey.WATCHLIST_MARKET_POS.toCodeString());

        if(json.has(WatchlistFieldKey.TAG.toCodeString()))
        {
            JSONArray tagArray = json.getJSONArray(WatchlistFieldKey.TAG.toCodeString());
            int tagArrayCount = tagArray.length();
            for(int a = 0; a < tagArrayCount; a++)
            {
                tags.add(tagArray.getString(a));
            }
        }
    }

    /**
     * Joins the market's getMarketCode() value and the symbol with a bar, so market code M and
     * symbol S give "M|S". This is not the encoded code that toJson stores.
     */
    public static String makeKey(Market market, String symbol)
    {
        StringBuffer buff = new StringBuffer();
        buff.append(market.getMarketCode());
        buff.append("|");
        buff.append(symbol);
        return buff.toString();
    }

    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put(WatchlistFieldKey.SYMBOL.toCodeString(), symbol);
        json.put(WatchlistFieldKey.MARKET.toCodeString(), market.getEncodedMarketCode());
        json.put(WatchlistFieldKey.WATCHLIST_ALL_MARKET_POS.toCodeString(), allMarketPos);
        json.put(WatchlistFieldKey.WATCHLIST_MARKET_POS.toCodeString(), marketPos);

        // Tags are written only when present; the JSON constructor then finds no TAG key and again
        // yields an empty list, so empty and absent tags come back the same.
        if(tags.size() > 0)
        {
            JSONArray tagArray = new JSONArray();

            for(String tag : tags)
            {
                tagArray.put(tag);
            }

            json.put(WatchlistFieldKey.TAG.toCodeString(), tagArray);
        }

        return json;
    }

    public String getKey()
    {
        return key;
    }

    public String getSymbol()
    {
        return symbol;
    }

    public Market getMarket()
    {
        return market;
    }

    public int getAllMarketPos()
    {
        return allMarketPos;
    }

    public void setAllMarketPos(int allMarketPos)
    {
        this.allMarketPos = allMarketPos;
    }

    public int getMarketPos()
    {
        return marketPos;
    }

    public void setMarketPos(int marketPos)
    {
        this.marketPos = marketPos;
    }

    /**
     * Returns the live list rather than a copy; WatchlistManager adds and removes tags through it.
     */
    public ArrayList<String> getTags()
    {
        return tags;
    }
}
