package com.evvevik.client.error;

import java.util.HashSet;

/**
 * Error codes of an error reply that belong to the ITS server or to the SSM server; other codes
 * are general errors.
 */
public class Errors {

	public static final HashSet<Integer> errorIds = new HashSet<Integer>();
	public static final HashSet<Integer> ssmErrorIds = new HashSet<Integer>();

	static {
		// Login errors of the SSM server (answered through ErrorResponse2): 12 asks for a retry,
		// 13 a suspended user, 1001 a wrong user or password, 1002 a locked account.
		errorIds.add(12);
		errorIds.add(13);
		errorIds.add(1001);
		errorIds.add(1002);
		// Query errors of the ITS server (answered through SsmErrorResponse): 130 means no data.
		ssmErrorIds.add(130);
		ssmErrorIds.add(2001);
	}
}
