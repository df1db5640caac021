/*
 * A 32-entry permutation cipher in the style of RC4. The key schedule seeds box[i] with i*i+1 and
 * then swaps entries driven by the key bytes. Each data byte swaps two entries and is XORed with a
 * third entry chosen from their sum mod 32. The schedule is rebuilt on every call, so no state
 * carries over between calls, and decryption must start from the first byte of the same
 * ciphertext.
 */
package com.e.b.b.e.b.crypto;

public class Rc4Algorithm implements CipherAlgorithm {
  private static byte[] crypt(byte[] data, byte[] key, boolean isEnc) {
    int x = 0;
    int y = 0;
    int sum = 0;
    int c = 0;
    byte[] keyschedule = createKeySchedule(key);
    byte[] ret = new byte[data.length];
    for (int i = 0; i < data.length; i++) {
      x = (x + 1) % 32;
      y = (keyschedule[x] & 0xFF) + y + sum;
      y %= 32;
      byte tmp = keyschedule[x];
      keyschedule[x] = keyschedule[y];
      keyschedule[y] = tmp;
      c = ((keyschedule[x] & 0xFF) + (keyschedule[y] & 0xFF));
      c %= 32;
      // The ciphertext byte is fed back into the next index in both directions.
      if (isEnc) {
        ret[i] = (byte)(data[i] ^ keyschedule[c]);
        sum = ret[i] & 0xFF;
      } else {
        // Decryption takes the feedback from its input before the XOR, and encryption from its
        // output after it, so both sides see the same ciphertext byte.
        sum = data[i] & 0xFF;
        ret[i] = (byte)(data[i] ^ keyschedule[c]);
      }
    }
    return ret;
  }

  private static byte[] createKeySchedule(byte[] key) {
    byte[] box = new byte[32];
    for (int i = 0; i < box.length; i++) {
      // The cast truncates the value, e.g. for i=31, 31*31+1 = 962 is stored as 962 & 0xFF = 194.
      box[i] = (byte) ( (i * i + 1) );

    }
    int j = 0;
    int k = 0;
    if ((key == null) || (key.length == 0)) {
      return null;
    }

    for (int i = 0; i < box.length; i++) {
      j += (key[k] & 0xFF) + (box[i] & 0xFF);
      j &= 0xFF;

      // j stays an index into the 32-entry box; e.g. key byte 200 plus box[0]=1 gives 201, and 201
      // % 32 = 9.
      j = j % box.length;

      byte temp = box[i];
      box[i] = box[j];
      box[j] = temp;
      // The key cycles over only 32 rounds, so bytes beyond the first 32 of a longer key have no
      // effect.
      k = (k + 1) % key.length;
    }
    return box;
  }

  @Override
  public byte[] decrypt(byte[] data, byte[] key) {
    return crypt(data, key, false);
  }

  @Override
  public byte[] encrypt(byte[] data, byte[] key) {
    return crypt(data, key, true);
  }
}
