package com.evvevik.util;

/**
 * Turns a byte array into lowercase hexadecimal text.
 */
public class HexEncoder {

  public static String toHex(byte[] bytes) {
      StringBuffer hex = new StringBuffer();
      for (int i = 0; i < bytes.length; i++) {
          // Adding 0x100 keeps the leading zero: byte 5 gives "105", which is trimmed to "05".
          hex.append(Integer.toString((bytes[i] & 0xff)
            + 0x100, 16).substring(1));
      }

      return hex.toString();
  }
}
