package com.e.b.b.e.b.crypto;

import b.a.a.b.a_2;

public class XorAlgorithm implements CipherAlgorithm {
  @Override
  public byte[] decrypt(byte[] data, byte[] key) {
    byte[] ret = a_2.a(data);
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
