/*
 * Replaces each input byte with the character 22 places further along a fixed 94-character table,
 * wrapping past its end. Bytes not in the table, and bytes that are not positive, both map to
 * position 21.
 */
package com.evvevik.validation;

public class AlphabetEncoder {
	
	private static final byte[] alphabet = ("1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ`~!@#$%^&*()_+-=[]\\{}|;'\":<>,.?/").getBytes();
	private static final byte alphabetLength = (byte) alphabet.length;
	
	@SuppressWarnings("unused")
	public static final byte[] encode(byte[] bytes) {
		
		// The count is a byte, so the input must be at most 127 bytes long.
		byte byteCount = (byte) bytes.length;
		byte[] output = new byte[byteCount];
		byte index;
		byte offset = 22;
		byte current;
		
		for (byte i = 0; i < byteCount; i++) {
			
			if (bytes[i] > 0) {
				
				current = bytes[i];
				index = (byte) indexOf(alphabet, current);
				index = (byte) (index + offset);
			}
			else {
				index = (byte) (offset - 1);
			}
			
			if (index < 0) {
				index = (byte) (index + alphabetLength);
			}
			else if (index > (alphabetLength - 1)) {
				// Example: '/' sits at 93; adding 22 gives 115, and 115 minus 94 is 21, so the
				// output is 'l'.
				index = (byte) (index - alphabetLength);
			}
			
			output[i] = alphabet[index];
		}
		
		return output;
	}
	
	private static final int indexOf(byte[] list, byte value) {
		
		int index = -1;
		int listLength = list.length;
		
		for (int i = 0; i < listLength; i++) {
			
			if (list[i] == value) {
				index = i;
				break;
			}
		}
		
		return index;
	}
}
