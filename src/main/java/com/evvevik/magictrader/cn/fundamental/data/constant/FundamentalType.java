package com.evvevik.magictrader.cn.fundamental.data.constant;

// Kinds of fundamental data, each with the name the service uses for it
public enum FundamentalType {
    /**
     * Each constant carries the name the service uses for that kind of data.
     */
    CASH_FLOW("CashFlow"),
    COMP_PROFILE("CompProfile"),
    CORP_INFO("CorpInfo"),
    MARKET_DATA("MarketData"),
    BAL_SHEET("BalSheet"),
    PROFIT_LOSS("ProfitLoss"),
    FIN_RATIO("FinRatio"),
    DIVIDEND("Dividend"),
    ;

    private final String label;

    FundamentalType(String label) {
        this.label = label;
    }

    /**
     * Static, taking the constant as an argument. A null type throws NullPointerException.
     */
    public static String getLabel(FundamentalType type) {
        return type.label;
    }
}
