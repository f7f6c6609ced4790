/*
 * Answers whether a string is one of seven fixed order status names, with the set filled once when
 * the class loads.
 */
package com.evvevik.format;

import java.util.HashSet;

public class OrderStatuses {

	private static final HashSet<String> knownStatuses;
	
	static {
		
		knownStatuses = new HashSet<String>();
		
		knownStatuses.add("Cancel");
		knownStatuses.add("Filled");
		knownStatuses.add("Host Reg");
		knownStatuses.add("Modify");
		knownStatuses.add("New");
		knownStatuses.add("Partially Filled");
		knownStatuses.add("Reject New");
		
	}
	
	public static boolean isKnownStatus(String status) {
		
		// Matching is exact and case-sensitive; a null status gives false unless null was added.
		return knownStatuses.contains(status);
	}
	
}
