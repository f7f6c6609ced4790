/*
 * Order states with contiguous codes 1 to 50, mapped back from numbers by fromCode. Several names
 * appear twice, with and without a STATUS_ prefix (CANCELLED 8 and STATUS_CANCELLED 27, for
 * example). These pairs hold distinct codes, so a state must be matched by its code, not by how
 * similar the names look.
 */
package com.evvevik.magictrader.cn.common.trade.types;

public enum OrderStatus {

    NEW(1),
    WAITING_APPROVAL(2),
    PROCESSING(3),
    QUEUED(4),
    REJECTED(5),
    PARTIALLY_EXECUTED(6),
    FULLY_EXECUTED(7),
    CANCELLED(8),
    APPROVAL_REQUIRED(9),
    APPROVAL_REJECTED(10),
    OVERRIDING(11),
    OVERRIDE_SUCCESS(12),
    OVERRIDE_FAIL(13),
    MARKET_CLOSE_CANCEL(14),
    HOST_REGISTER(15),
    PENDING(16),
    INACTIVE(17),
    CHECKED(18),
    CONFIRMED(19),
    UNFILLED(20),
    PENDING_REDUCE(21),
    PENDING_CANCEL(22),
    AWAITING_CANCEL(23),
    AWAITING_APPROVAL(24),
    STATUS_AWAIT_APPROVAL(25),
    STATUS_AWAITING_CANCEL(26),
    STATUS_CANCELLED(27),
    STATUS_FILLED(28),
    STATUS_PART_FILLED(29),
    STATUS_PARTIAL(30),
    STATUS_PENDING(31),
    STATUS_PENDING_CANCEL(32),
    STATUS_PENDING_REDUCE(33),
    STATUS_REJECTED(34),
    STATUS_UNFILLED(35),
    STATUS_PART_PENDING_REDUCE(36),
    STATUS_PART_PENDING_CANCEL(37),
    STATUS_PART_CANCEL_ACCEPTED(38),
    STATUS_PART_MODIFY_PENDING(39),
    STATUS_PART_MODIFY_ACCEPTED(40),
    STATUS_PART_MODIFY_REJECTED(41),
    STATUS_PART_MODIFY_ORIGINAL_CANCEL(42),
    STATUS_PART_MODIFY_EXECUTING(43),
    STATUS_MODIFY_PENDING(44),
    STATUS_MODIFY_ACCEPTED(45),
    STATUS_MODIFY_REJECTED(46),
    STATUS_MODIFY_ORIGINAL_CANCEL(47),
    STATUS_MODIFY_EXECUTING(48),
    REJECT(49),
    OVERRIDE_REJECTED(50);

    private final int code;

    OrderStatus(int code) {
        this.code = code;
    }

    /**
     * Linear scan over all 50 constants. Any code outside 1 to 50, such as 0 or 51, returns null.
     */
    public static OrderStatus fromCode(int code) {
        for (OrderStatus value : values()) {
            if (value.code == code) {
                return value;
            }
        }

        return null;
    }
}
