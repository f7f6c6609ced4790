/*
 * Two element attributes plus UNKNOWN, each keyed by an int id; getEncodedAttributeId turns the id
 * into decimal text, so 2 becomes "2", before hashing its bytes.
 */
package com.evvevik.magictrader.cn.common.enums;

import com.evvevik.security.hash.sha.Sha256;

public enum ElementAttribute {
    ID(1),
    VISIBLE(2),
    UNKNOWN(-1);

    private final int attributeId;

    ElementAttribute(int attributeId) {
        this.attributeId = attributeId;
    }

    /**
     * encode the attribute ID
     *
     * @return encoded string
     */
    public String getEncodedAttributeId() {
        return Sha256.sha256Hex(String.valueOf(this.attributeId).getBytes());
    }
}
