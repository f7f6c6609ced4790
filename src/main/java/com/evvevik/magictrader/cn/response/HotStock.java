/*
 * One hot-stock entry from a reply, holding rank, symbol and market exactly as the strings read
 * from JSON.
 */
package com.evvevik.magictrader.cn.response;

public class HotStock {

    private String rank = null;

    private String symbol = null;

    private String market = null;

    public void setRank(String rank) {
	this.rank = rank;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

}
