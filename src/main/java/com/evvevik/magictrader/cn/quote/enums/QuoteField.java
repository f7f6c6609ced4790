/*
 * Gives each quote field a fixed string code. fromCode scans all constants in declaration order
 * and matches case-insensitively, returning null when no code matches.
 */
package com.evvevik.magictrader.cn.quote.enums;

public enum QuoteField {
  PRICE_CHANGE_GROUP("1"),
  AVG_PRICE("2"),
  HIGH("3"),
  OPEN("4"),
  VOLUME("5"),
  LOW("6"),
  CLOSE("7"),
  TURNOVER("8"),
  MARKET_CAP("9"),
  CURRENCY("10"),
  LOT_SIZE("11"),
  YEAR_HIGH("12"),
  YEAR_LOW("13"),
  PE("14"),
  OUTSTANDING("15"),
  PREMIUM("16"),
  EFF_GEARING("17"),
  DELTA("18"),
  GEARING("19"),
  IMP_VOLATILITY("20"),
  STRIKE("21"),
  ENTITLEMENT("22"),
  MATURITY("23"),
  LAST_TRADE_DATE("24"),
  CALL_LEVEL("25"),
  MONEYNESS("26"),
  NUM_STOCK_UP("27"),
  NUM_STOCK_DOWN("28"),
  NUM_STOCK_EVEN("29"),
  DIVIDER("100000"),
  ADD_TO_NEXT("100001"),
  EMPTY("100002");

  String code;

  QuoteField(String code) {
    this.code = code;
  }

  /**
   * A null argument throws NullPointerException, because equalsIgnoreCase is called on the
   * argument. For example, fromCode("9") returns MARKET_CAP.
   */
  public static QuoteField fromCode(String code) {
    for (QuoteField e : QuoteField.values()) {
      if (code.equalsIgnoreCase(e.getCode())) {
        return e;
      }
    }
    return null;
  }

  public String getCode() {
    return this.code;
  }
}
