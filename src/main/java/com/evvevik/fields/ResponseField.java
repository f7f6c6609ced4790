/*
 * Gives each response field a constant that holds its exact string key, and builds at class load a
 * reverse map from key string to constant, so parsed text can be turned into a constant.
 * Declaration order matters for that map: the static block walks values() in order, and
 * HashMap.put keeps the last constant given for a repeated key. NULL holds the empty string, so an
 * empty key resolves to NULL, while any unlisted key yields null from the map. Constants are never
 * changed after construction.
 */
package com.evvevik.fields;

import java.util.HashMap;

public enum ResponseField
{
    /**
     * MESSAGE, STATUS and the error constants come first, but position affects only the order of
     * values() and ordinal(), not lookup results, since these keys are all distinct.
     */
    MESSAGE("message"),
    STATUS("status"),
    ERROR("error"),
    /**
     * ERROR_CODE and ERRORCODE on the next line have different keys, one in snake case and one in
     * camel case, so both spellings resolve. Lookup is case-sensitive, so "Error_Code" finds
     * neither.
     */
    ERROR_CODE("error_code"),
    ERRORCODE("errorCode"),
    BS_FLAG("bs_flag"),

    CLIENT_ACC_CODE("client_acc_code"),
    CLIENT_ACC_NAME("client_acc_name"),
    ENABLE_INTERNET_TRADING("enable_internet_trading"),
    ENABLE_IVR_TRADING("enable_ivr_trading"),
    ENABLE_MOBILE_TRADING("enable_mobile_trading"),

    ENABLE_MANGO_TRADING("enable_mango_trading"),
    ALERT_CHANGE_PWD("alert_change_pwd"),
    FORCE_CHANGE_PWD("force_change_pwd"),
    PWD_EXPIRY_DATE("pwd_expiry_date"),
    LAST_LOGIN_TIME("last_login_time"),
    RTQUOTES("rtquotes"),
    RTQUOTES_USER("rtquotes_user"),
    RTQUOTES_PWD("rtquotes_pwd"),
    GTSX_ACC("gtsx_acc"),
    PASSWORD("password"),

    EXCHANGE_CODE("exchange_code"),
    PRODUCT_CODE("product_code"),
    ORDER_TYPE("order_type"),
    PRICE("price"),
    QTY("qty"),

    REFERENCE("reference"),
    REFERENCE1("reference1"),
    REFERENCE2("reference2"),

    ENABLE_PRICE_WARNING("enable_price_warning"),
    ENABLE_APPROVAL_WARNING("enable_approval_warning"),

    ORDER_VALIDITY("order_validity"),
    ORDER_EXPIRY_DATE("order_expiry_date"),
    CONDITION_CODE("condition_code"),
    TRIGGER_PRICE("trigger_price"),
    STOP_PRICE("stop_price"),

    INPUT_CHANNEL("input_channel"),
    TARGET_PRICE_SPREAD("target_price_spread"),
    STOP_PRICE_SPREAD("stop_price_spread"),
    TRAILING_PRICE_SPREAD("trailing_price_spread"),
    TRIGGER_PRICE_SPREAD("trigger_price_spread"),
    TIME_TO_SEND("time_to_send"),

    NUMERATOR("numerator"),
    T1_SESSION("t1_session"),
    IP_ADDRESS("ip_address"),

    ORDER_NO("order_no"),
    RETURN_SEQ_NO("return_seq_no"),

    SHOW_ZERO_QTY("show_zero_qty"),
    SHOW_MARGIN_PERCENT("show_margin_percent"),
    HIDE_LIMIT("hide_limit"),
    MV_BY_AVAIL_SELL("mv_by_avail_sell"),
    ORDER_INFO_ONLY("order_info_only"),

    ORDER_STATUS("order_status"),
    ORDER_SUB_STATUS("order_sub_status"),

    FROM_TRADE_DATE("from_trade_date"),
    TO_TRADE_DATE("to_trade_date"),

    SHOW_AVAIL_SELL("show_avail_sell"),
    LAST_TIMESTAMP("last_timestamp"),

    OLD_PWD("old_pwd"),
    NEW_PWD("new_pwd"),
    /**
     * TYPE shares its key "type" with MessageHeader.TYPE, but each enum fills its own map, so the
     * two never collide.
     */
    TYPE("type"),
    PWD("pwd"),

    LOG_LOGIN("log_login"),
    LOG_LOGIN_REMARK("log_login_remark"),

    OTHER_NAMES("other_names"),
    FUT_OTHER_NAMES("fut_other_names"),
    INFORMATION("information"),
    SEQ_NO("seq_no"),

    UPDATED_TIME("updated_time"),
    OUTSTAND_QTY("outstand_qty"),
    EXEC_QTY("exec_qty"),
    EXEC_PRICE("exec_price"),

    CR_ACTION_CODE("cr_action_code"),
    CR_AMEND_STATUS("cr_amend_status"),
    LAST_ORDER_ACTION_CODE("last_order_action_code"),

    REJECT_REASON("reject_reason"),
    HOLD_RELEASE_CONDITION("hold_release_condition"),
    PRODUCT_GROUP("product_group"),
    PRODUCT_GROUP_NAMES("product_group_names"),

    ENG("eng"),
    BIG5("big5"),
    GB("gb"),

    CONTRACT_MONTH("contract_month"),

    TRADE("trade"),
    TRADES("trades"),
    TRADE_ID("trade_id"),
    TRADE_DATE("trade_date"),
    CREATE_TIME("create_time"),
    EXCH_TRADE_REF("exch_trade_ref"),
    CHARGE("charge"),
    CHARGES("charges"),
    END_OF_RECOVERY("end_of_recovery"),

    PRODUCT_NAME("product_name"),
    ACC_TYPE("acc_type"),

    TOTAL_CASH("total_cash"),
    TOTAL_AVAIL_CASH("total_avail_cash"),
    TOTAL_UNCLEARED_CASH("total_uncleared_cash"),
    TOTAL_MKT_VALUE("total_mkt_value"),
    TOTAL_MARGIN_VALUE("total_margin_value"),

    TOTAL_PREV_MKT_VALUE("total_prev_mkt_value"),
    TOTAL_PREV_MARGIN_VALUE("total_prev_margin_value"),
    OS_BUY("os_buy"),
    USED_PP("used_pp"),
    AVAIL_PP("avail_pp"),
    AVAIL_PP_E("avail_pp_e"),
    AVAIL_PREV_PP("avail_prev_pp"),
    AVAIL_PREV_PP_E("avail_prev_pp_e"),

    SPAN_INIT_MARGIN("span_init_margin"),
    SPAN_MAINT_MARGIN("span_maint_margin"),
    WORSE_INIT_MARGIN_REQ("worse_init_margin_req"),
    WORSE_MARGIN_REQ("worse_margin_req"),

    PL("pl"),
    MARGIN_PERCENT("margin_percent"),

    LIMIT("limit"),
    LIMITS("limits"),
    LIMIT_CODE("limit_code"),
    LIMIT_VALUE("limit_value"),

    CASH("cash"),
    CASH_POS("cash_pos"),
    CCY("ccy"),
    BASE_CCY("base_ccy"),
    RATE("rate"),
    BID_RATE("bid_rate"),
    ASK_RATE("ask_rate"),
    AMT("amt"),
    AVAIL_AMT("avail_amt"),
    UNCLEARED_AMT("uncleared_amt"),
    TODAY_TRADE_NET_AMT("today_trade_net_amt"),

    PRODUCT("product"),
    PRODUCT_POS("product_pos"),
    PRODUCTS("products"),
    OS_SELL_QTY("os_sell_qty"),
    AVAIL_QTY("avail_qty"),
    UNCLEARED_QTY("uncleared_qty"),
    TODAY_TRADE_NET_QTY("today_trade_net_qty"),

    AVG_COST("avg_cost"),
    LOAN_PERCENT("loan_percent"),
    PREV_QTY("prev_qty"),
    DELAY_PRICE("delay_price"),
    MV("mv"),
    TODAY_BUY("today_buy"),
    TODAY_SELL("today_sell"),
    AVAIL_SELL_QTY("avail_sell_qty"),
    ODD_LOT_QTY("odd_lot_qty"),

    NAME("name"),
    ORDER("order"),
    EMAIL("email"),

    TRADE_SEQ("trade_seq"),
    AMENDMENTS("amendments"),
    AMENDMENT("amendment"),
    ACTION_CODE("action_code"),
    ORIG_PRICE("orig_price"),
    ORIG_QTY("orig_qty"),
    INPUT_USER("input_user"),
    INPUT_TIME("input_time"),
    APPROVE_USER("approve_user"),
    APPROVE_TIME("approve_time"),

    STATUS_CODE("status_code"),

    EXCHANGE("exchange"),
    ENG_NAME("eng_name"),
    BIG5_NAME("big5_name"),
    GB_NAME("gb_name"),
    DISALLOW_ORDER_INPUT("disallow_order_input"),
    DISALLOW_ORDER_UPDATE("disallow_order_update"),

    PG_CODE("pg_code"),
    PG("pg"),
    PS_CODE("ps_code"),
    LOT_SIZE("lot_size"),
    PREV_CLOSE("prev_close"),
    EXCH_PRODUCT_CODE("exch_product_code"),
    EXCH_INFO_1("exch_info_1"),
    EXCH_INFO_2("exch_info_2"),
    CONTRACT_SIZE("contract_size"),
    EXPIRY_DATE("expiry_date"),
    PRODUCT_TYPE("product_type"),
    PRODUCT_SUB_TYPE("product_sub_type"),
    DECIMAL_DENOM("decimal_denom"),
    UNDERLYING_PRODUCT_ID("underlying_product_id"),
    CURRENCY("currency"),
    TRADING_HOUR("trading_hour"),
    STOP_LIMIT_PRICE("stop_limit_price"),

    FROM_YEAR("from_year"),
    /**
     * The key here is "show_tradedayonly", not "show_trade_day_only", so a key with extra
     * underscores would not be found in lookup; TRADE_DATE_ONLY below likewise uses
     * "tradedayonly".
     */
    SHOW_TRADE_DAY_ONLY("show_tradedayonly"),
    HOLIDAYS("holidays"),
    HOLIDAY("holiday"),
    TRADE_DATE_ONLY("tradedayonly"),
    DATE("date"),
    DESC("desc"),

    CLOSE_TIME("close_time"),
    IPO("ipo"),
    ID("id"),
    START_TIME("start_time"),
    MARGIN_CLOSE_TIME("margin_close_time"),
    INFO_URL("info_url"),

    INTEREST_RATE("interest_rate"),
    INTEREST_DAY("interest_day"),
    LOAN_CHARGE("loan_charge"),
    ISSUED_SHARES("issued_shares"),
    /**
     * The key is "issue_price_range", without the "d" of the constant name, so
     * lookup.get("issue_price_range") returns ISSUED_PRICE_RANGE.
     */
    ISSUED_PRICE_RANGE("issue_price_range"),
    LISTING_DATE("listing_date"),
    ALLOT_DATE("allot_date"),
    ALLOT_PRICE("allot_price"),
    MAX_MARGIN_RATIO("max_margin_ratio"),
    REMARK("remark"),
    OTHER_LOAN_RATIO("other_loan_ratio"),
    ALLOW_WEB_CANCEL("allow_web_cancel"),
    WAIVE_WEB_CHARGE("waive_web_charge"),
    OTHER_INFO_URL("other_info_url"),

    EIPO("eipo"),
    IPO_QTY("ipo_qty"),
    AMOUNT("amount"),
    LOAN_RATIO("loan_ratio"),
    LOAN_AMT("loan_amt"),
    INTEREST("interest"),

    APPLICATION("application"),
    ACTUAL_QTY("actual_qty"),
    REFUND_AMT("refund_amt"),

    BANK_ACC_ID("bank_acc_id"),
    BANK_TIME("bank_time"),
    DEPOSIT_METHOD("deposit_method"),
    CHEQUE_NO("cheque_no"),
    BANK("bank"),
    BANK_CODE("bank_code"),
    BANK_ACCS("bank_accs"),
    BANK_ACC("bank_acc"),

    WITHDRAWAL_METHOD("withdrawal_method"),
    /**
     * This constant repeats the key "mv_by_avail_sell" of MV_BY_AVAIL_SELL. Because it is declared
     * later, its put replaces the earlier entry, so lookup.get("mv_by_avail_sell") returns
     * MB_BY_AVAIL_SELL, while MV_BY_AVAIL_SELL.getText() still returns the same string.
     */
    MB_BY_AVAIL_SELL("mv_by_avail_sell"),
    PAYEE_NAME("payee_name"),
    PAYEE_BANK_CODE("payee_bank_code"),
    PAYEE_BANK_ACC("payee_bank_acc"),

    CASH_ON_HOLD("cash_on_hold"),
    NET_UNSETT_AMT("net_unsett_amt"),
    UNSETT_BUY_AMT("unsett_buy_amt"),
    UNSETT_SELL_AMT("unsett_sell_amt"),
    NET_INT("net_int"),
    DB_INT("db_int"),
    CR_INT("cr_int"),
    CASH_WITHDRAW("cash_withdraw"),
    BUY_PWR("buy_pwr"),
    MARGIN_VALUE("margin_value"),
    MARGIN_CALL("margin_call"),

    BALS("bals"),
    BAL("bal"),

    NEW_TIME_FORMAT("new_time_format"),
    CREATE_USER("create_user"),
    TRAN_TYPE("tran_type"),

    BANK_NAME("bank_name"),
    NAME_BIG5("name_big5"),
    NAME_GB("name_gb"),
    DEFAULT("default"),
    CLIENT_ACC_TYPE("client_acc_type"),

    TWO_FACTOR_MODE("two_factor_mode"),
    RESTRICT_ACTIVATION_SETUP("restrict_activation_setup"),
    SECOND_PWD_HINTS("second_pwd_hints"),
    RANDOM_CODE("random_code"),

    SWTOKEN_ACTIVATE("swtoken_activate"),
    SWTOKEN_ACTIVATION_DATE("swtoken_activation_date"),
    SWTOKEN_ACTIVATE_EXPIRY_DATE("swtoken_activate_expiry_date"),

    SESSION_ID("session_id"),
    TOKEN("token"),
    USER_LOGIN_ID("user_login_id"),
    USER_CODE("user_code"),
    DEFAULT_ACC("default_acc"),
    MANAGED_CLIENTS("managed_clients"),
    CLIENT("client"),
    MSG("msg"),
    AUTH_MODE("auth_mode"),

    /**
     * NULL maps the empty-string key, so lookup.get("") returns NULL rather than null. Being last,
     * it also ends the constant list.
     */
    NULL("");

    /**
     * Reverse index from key string to constant, filled once by the static block below. get
     * returns null for any key not declared here, and keys must match exactly, case included.
     */
    public static final HashMap<String, ResponseField> lookup = new HashMap<>();
    /**
     * This block must come after the lookup initializer. Static initializers run in textual order
     * after the enum constants are built, so a block placed earlier would find lookup still null.
     */
    static
    {
        // values() returns the constants in declaration order, so for a repeated key the later
        // constant's put replaces the earlier one.
        for(ResponseField s : values()) {
            lookup.put(s.getText(), s);
        }
    }

    /**
     * The key string for this constant. Every constant passes a literal to the constructor, so the
     * null initializer is always replaced before use.
     */
    private String text = null;

    /**
     * An enum constructor runs only while the constants are being created, so each key is fixed at
     * class load.
     */
    private ResponseField(String text)
    {
        this.text = text;
    }

    /**
     * Returns the exact key string that the static block used as the map key. So
     * lookup.get(c.getText()) yields c for each constant whose key is unique; the one shared key
     * maps to MB_BY_AVAIL_SELL.
     */
    public String getText() { return this.text; }
}
