/*
 * Pluggable byte cipher whose two directions each take the data and a key array.
 */
package com.e.b.b.e.b.crypto;

public interface CipherAlgorithm {
  byte[] decrypt(byte[] data, byte[] key);

  byte[] encrypt(byte[] data, byte[] key);
}
