/*
 * Decoding stage bound to a key: a packet whose first byte is in plainHeadBytes comes back
 * unchanged, and any other packet goes through PacketCrypto's header-preserving decryption.
 */
package com.e.b.b.e.b.crypto;

public class KeyedDecodingStep extends KeyHolder implements DecodingStep {
  public KeyedDecodingStep(byte[] key) {
    super(key);
  }

  @Override
  public byte[] apply(byte[] input) {
    boolean bPlain = false;
    for (byte b : plainHeadBytes()) {
      if (input[0] == b) {
        bPlain = true;
        break;
      }
    }
    if (bPlain) {
      return input;
    }
    return PacketCrypto.decryptWithKey(input, getKey());
  }
}
