package com.e.b.b.e.b.crypto;

public abstract class KeyHolder {
  private byte[] key;

  public KeyHolder(byte[] key) {
    this.key = key;
  }

  // Leading bytes of packets that are passed through without encryption.
  byte[] plainHeadBytes() {
    byte[] ret = {};
    return ret;
  }

  public byte[] getKey() {
    return this.key;
  }
}
