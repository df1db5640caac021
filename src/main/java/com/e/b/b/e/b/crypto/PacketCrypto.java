/*
 * Holds one process-wide cipher chosen from the protocol version and applies it to packet bodies,
 * leaving each header in the clear. initAlgorithm must run before any other call, or processPacket
 * and transformWithFixedKey throw IllegalStateException. A blank version logs an error and keeps
 * any earlier choice. The keyed steps reach processPacket through decryptWithKey and
 * encryptWithKey.
 */
package com.e.b.b.e.b.crypto;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.meldavex.sdk.util.CommonUtils;

public final class PacketCrypto {
  private static final Logger logger = LoggerFactory.getLogger(PacketCrypto.class.getSimpleName());

  /**
   * Shared static state: the last call to initAlgorithm replaces it for every caller.
   */
  private static CipherAlgorithm algorithm;

  public static void initAlgorithm(String blProtocolVer) {
    if (StringUtils.isBlank(blProtocolVer)) {
      logger.error("initAlgorithm blProtocolVer is blank!");
      return;
    }
    if (CommonUtils.isVersionNewer("1.76", blProtocolVer)) {
      algorithm = new XorAlgorithm();
    } else {
      algorithm = new Rc4Algorithm();
    }
  }

  static byte[] decryptWithKey(byte[] data, byte[] key) {
    return processPacket(data, key, true);
  }

  private static byte[] processPacket(byte[] data, byte[] key, boolean decrypt) {
    if (algorithm == null) {
      throw new IllegalStateException("initAlgorithm() first!");
    }
    byte[] header = null,  body = null;
    // A packet of five bytes or fewer has no body, so the same array is returned untouched.
    if (data.length <= 5) {
      return data;
    }
    // 0xFF at offset 4 marks a 7-byte header, otherwise the header is 5 bytes.
    if (data[4] == (byte) 255) {
      header = ArrayUtils.subarray(data, 0, 7);
      body = ArrayUtils.subarray(data, 7, data.length);
    } else {
      header = ArrayUtils.subarray(data, 0, 5);
      body = ArrayUtils.subarray(data, 5, data.length);
    }
    byte[] content = null;
    if (decrypt) {
      content = algorithm.decrypt(body, key);
    } else {
      content = algorithm.encrypt(body, key);
    }
    // Both shown ciphers keep the body length, so the rebuilt packet has the same size as the
    // input.
    return ArrayUtils.addAll(header, content);
  }

  static byte[] encryptWithKey(byte[] data, byte[] key) {
    return processPacket(data, key, false);
  }

  public static final byte[] transformWithFixedKey(byte[] src) {
    if (algorithm == null) {
      throw new IllegalStateException("initAlgorithm() first!");
    }
    // The argument order is reversed: the constant ASCII bytes are the data and src is used as the
    // key.
    return algorithm.decrypt(CommonUtils.stringToAscii("FIXED_KEY_PLACEHOLDER"), src);
  }
}
