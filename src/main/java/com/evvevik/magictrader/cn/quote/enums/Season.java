/*
 * Gives each season type a string code. fromCode looks a constant up by exact, case-sensitive
 * match.
 */
package com.evvevik.magictrader.cn.quote.enums;

/**
 * Season type
 */
public enum Season {
  SEASON_ONE("1"),
  SEASON_TWO("6"),
  SEASON_THREE("9"),
  SEASON_FOUR("12"),
  ABNORMAL("99");

  String code;

  Season(String code) {
    this.code = code;
  }

  /**
   * Returns null for an unknown code, and throws NullPointerException for a null one.
   */
  public static Season fromCode(String code) {
    for (Season season : Season.values()) {
      if (code.equals(season.getCode())) {
        return season;
      }
    }
    return null;
  }

  public String getCode() {
    return code;
  }
}
