package com.evvevik.client.data.table;

import java.util.HashMap;

/**
 * Names of the product type codes that order and trade records carry. A code without an entry
 * has no name.
 */
public class CodeTable {

	private static final HashMap<Integer, String> names = new HashMap<Integer, String>();

	public static String get(Integer code) {
		return names.get(code);
	}
}
