package com.evvevik.client.error;

import java.util.HashSet;

/**
 * Error codes of an error reply that belong to the ITS server or to the SSM server; other codes
 * are general errors.
 */
public class Errors {

	public static final HashSet<Integer> errorIds = new HashSet<Integer>();
	public static final HashSet<Integer> ssmErrorIds = new HashSet<Integer>();
}
