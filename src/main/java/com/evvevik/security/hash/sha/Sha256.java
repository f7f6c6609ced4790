/*
 * Fixes the algorithm to SHA-256 for the Hashes helpers, returning 32 raw bytes or 64 hex
 * characters.
 */
package com.evvevik.security.hash.sha;

import com.evvevik.security.hash.Hashes;

public class Sha256 {

	public static final String sha256Hex(byte[] input) {
		return (Hashes.hexDigest(input, "SHA-256"));
	}
	
	public static final byte[] sha256(byte[] input) {
		return (Hashes.digest(input, "SHA-256"));
	}
	
}
