package com.evvevik.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes a byte array with SHA-256 and returns the 32-byte digest as 64 uppercase hex characters.
 * It builds them by uppercasing HexEncoder's lowercase output.
 */
public class Sha256Digest {

  public static String sha256Hex(byte[] data) {

      MessageDigest d = null;
      try {
          d = MessageDigest.getInstance("SHA-256");
      }
      catch (NoSuchAlgorithmException e) {}

      byte[] hash = null;

      try {
          d.update(data);
          hash = d.digest();
      } catch (Exception e) {
      }

      return HexEncoder.toHex(hash).toUpperCase();
  }
}
