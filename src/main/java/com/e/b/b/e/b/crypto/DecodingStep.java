/*
 * A single transform applied to an incoming byte array, returning the transformed array.
 */
package com.e.b.b.e.b.crypto;

public interface DecodingStep {
  byte[] apply(byte[] data);
}
