/*
 * Four authentication keys, each holding a fixed string; encode() returns that string's bytes run
 * through Sha256.sha256Hex, and UNKNOWN holds an empty string.
 */
package com.evvevik.magictrader.cn.common.enums;

import com.evvevik.security.hash.sha.Sha256;

public enum AuthKey {
    UNKNOWN(""),
    FINGERPRINT("fingerprint"),
    TOKEN("token"),
    EXPIRY("expiry");

    private final String value;

    AuthKey(String value) {
        this.value = value;
    }

    /**
     * Encode the value
     * @return encoded value
     */
    public String encode() {
        return Sha256.sha256Hex(value.getBytes());
    }
}
