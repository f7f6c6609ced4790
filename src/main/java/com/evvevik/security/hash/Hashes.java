/*
 * Computes a message digest of a byte array with a JCA algorithm named by the caller, and returns
 * it either as raw bytes or as lowercase hex.
 */
package com.evvevik.security.hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hashes {
		
	public static final String hexDigest(byte[] input, String hashFunction) {
    	MessageDigest md = null;
    	try {
    		md = MessageDigest.getInstance(hashFunction);
    		md.update(input);
    	}
    	catch (NoSuchAlgorithmException nsae) { }
    	return (toHexString(md.digest()));
	}
	
	public static final byte[] digest(byte[] input, String hashFunction) {
    	MessageDigest md = null;
    	try {
    		md = MessageDigest.getInstance(hashFunction);
    		md.update(input);
    	}
    	catch (NoSuchAlgorithmException nsae) { }
    	return (md.digest());
	}
	
	private static final String toHexString(byte[] input) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < input.length; i++) {
			// Adding 256 makes every byte a three-digit hex number, so substring(1) keeps two
			// digits including a leading zero: 0x0A gives 266, then "10a", then "0a".
			buffer.append(Integer.toString(((((int)input[i]) & 0xFF) + 256), 16).substring(1));
		}
		return (buffer.toString());
	}
}
