/*
 * Encodes a string one character at a time by finding each character in a forward table and
 * returning the character at the offset-shifted position in the paired reverse table; characters
 * found in neither table pass through unchanged.
 */
package com.evvevik.cipher;

public class CharSubstitutor {
	private final static String[] forwardTables = {
			"0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_", "`~!@#$%^&*()+=[]\\{}|;':\",./<>?" };
	private final static String[] reverseTables = {
			"9aQRS8T7mnUVWEFGX_opdb6sYZ-tuvwxyzhNOAc5i2qrIJjkl01K3C4BDHLMefgP", "?></.,\":';|}{\\][+=)(*&^%$#@!~`" };

	public static String encode(long offset, String val) {
		return substituteString(val, forwardTables, reverseTables, offset);
	}

	/**
	 * A null string throws NullPointerException at str.length().
	 */
	private static String substituteString(String str, String[] froms, String[] tos, long offset) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			sb.append(substituteChar(str.charAt(i), froms, tos, offset));
		}
		return sb.toString();
	}

	private static char substituteChar(char c, String[] froms, String[] tos, long offset) {
		for (int i = 0; i < froms.length; i++) {
			int pos = froms[i].indexOf(c);
			if (pos < 0) {
				continue;
			}
			String tostr = tos[i];
			// The shift wraps by the target table's length, e.g. position 3 with offset 70 in a
			// 64-character table lands at 9; Java's remainder keeps a negative offset's sign, so
			// the loop adds the length until the index is non-negative.
			int npos = (int) ((pos + offset) % tostr.length());
			while (npos < 0) {
				npos += tostr.length();
			}
			return tostr.charAt(npos);
		}
		return c;
	}
}
