/*
 * Maps snake_case field-name text to enum constants. fromFieldName scans the constants in
 * declaration order and returns the first whose name equals the input exactly. Lookups are
 * therefore case-sensitive, and unmatched text falls back to UNKNOWN.
 */
package com.evvevik.magictrader.cn.common.enums;

public enum DataField {
    BROKER_CODE("broker_code"),
    SYMBOL("symbol"),
    LOT_SIZE("lot_size"),
    PRICE("price"),
    PRICE_CHANGE("price_change"),
    PRICE_PERCENTAGE_CHANGE("price_percentage_change"),
    NON_PRICE_PERCENTAGE_CHANGE("non_price_percentage_change"),
    TRADE_PRICE_PERCENTAGE_CHANGE("trade_price_percentage_change"),
    ENTITLEMENT("entitlement"),
    TURNOVER("turnover"),
    VOLUME("volume"),
    MARKET_CAP("market_cap"),
    IEV("iev"),
    ORDER_IMBALANCE_QTY("order_imbalance_qty"),
    NUM_OF_TRANSACTION("num_of_transaction"),
    TRANSACTION_LOG_QTY("transaction_log_qty"),
    ORDER_QUEUE_QTY("order_queue_qty"),
    RATIO("ratio"),
    GEARING("gearing"),
    EFFECTIVE_GEARING("effective_gearing"),
    FUNDAMENTAL_PERCENTAGE("fundamental_percentage"),
    FUNDAMENTAL_PERCENTAGE_SHORT("fundamental_percentage_short"),
    FUNDAMENTAL_PERCENTAGE_LONG("fundamental_percentage_long"),
    AMOUNT("amount"),
    QTY("qty"),
    SPREAD("spread"),
    MONEYFLOW("moneyflow"),
    MARGIN_RATIO("margin_ratio"),
    UNKNOWN("");

    private final String fieldName;

    DataField(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Linear scan over all 29 constants. For example, "lot_size" returns LOT_SIZE, while
     * "LOT_SIZE" matches nothing.
     */
    public static DataField fromFieldName(String fieldName) {
        for (DataField field: values()) {
            if (field.fieldName.equals(fieldName)) {
                return field;
            }
        }

        // Also reached for null, since equals returns false for a null argument; an empty string
        // instead matches UNKNOWN inside the loop.
        return UNKNOWN;
    }
}
