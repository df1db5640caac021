/*
 * A single transform applied to an outgoing byte array, returning the transformed array.
 */
package com.e.b.b.e.b.crypto;

public interface EncodingStep {
  byte[] apply(byte[] data);
}
