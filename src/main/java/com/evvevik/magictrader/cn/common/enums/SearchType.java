/*
 * Search types keyed by an int id; getEncodedTypeId converts the id to decimal text, so SYMBOL's 1
 * becomes "1", and hashes those bytes.
 */
package com.evvevik.magictrader.cn.common.enums;

import com.evvevik.security.hash.sha.Sha256;

public enum SearchType {
    SYMBOL(1),
    MARKET(2),
    UNKNOWN(-1);

    private final int typeId;

    SearchType(int typeId) {
        this.typeId = typeId;
    }

    /**
     * Encode the search type
     * @return encoded string
     */
    public String getEncodedTypeId() {
        return Sha256.sha256Hex(String.valueOf(typeId).getBytes());
    }
}
