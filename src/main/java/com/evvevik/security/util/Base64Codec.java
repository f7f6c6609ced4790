package com.evvevik.security.util;

import android.util.Base64;

/**
 * Base64 with the android.util.Base64 flags (0 default, 1 no padding, 2 no wrap).
 */
public final class Base64Codec {

	private Base64Codec() {
	}

	public static String encode(byte[] input, int flags) {
		return Base64.encodeToString(input, flags);
	}

	public static String encodeToString(byte[] input, int flags) {
		return Base64.encodeToString(input, flags);
	}

	public static byte[] decode(String input, int flags) {
		return Base64.decode(input, flags);
	}
}
