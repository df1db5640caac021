/*
 * Repeating-key XOR applied to a copy of the data; XOR undoes itself, so encrypt simply calls
 * decrypt.
 */
package com.e.b.b.e.b.crypto;

import org.apache.commons.lang3.ArrayUtils;

public class XorAlgorithm implements CipherAlgorithm {
  @Override
  public byte[] decrypt(byte[] data, byte[] key) {
    byte[] ret = ArrayUtils.clone(data);
    for (int i = 0; i < ret.length; i++) {
      ret[i] = (byte)(ret[i] ^ key[i % key.length]);
    }
    return ret;
  }

  @Override
  public byte[] encrypt(byte[] data, byte[] key) {
    return decrypt(data, key);
  }
}
