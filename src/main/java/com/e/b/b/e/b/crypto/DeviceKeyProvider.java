/*
 * Derives key bytes from device identifiers, trying the IMEI first and falling back to the
 * Bluetooth address. Each identifier has its first character stripped from both ends and is then
 * MD5-hashed. The first 16 hex characters of the hash are decoded from hex into the returned
 * bytes. The result is null when neither identifier gives a non-blank value, so callers must
 * handle a missing key.
 */
package com.e.b.b.e.b.crypto;

import org.apache.commons.lang3.StringUtils;
import com.meldavex.sdk.util.BluetoothUtils;
import com.meldavex.sdk.util.DeviceUtils;
import com.meldavex.sdk.util.HexUtil;
import com.meldavex.sdk.util.Md5Utils;

public class DeviceKeyProvider {
  // The key id is the first 16 hex chars of the MD5 of the id with all occurrences of its first character removed.
  private static final String getPrimaryKeyId() {
    String imei = DeviceUtils.getImei();
    if (StringUtils.isBlank(imei)) {
      return null;
    }
    // strip removes runs of that character only at the start and end, e.g. "0012300" becomes
    // "123"; an id made only of that character becomes empty and is rejected just below.
    imei = StringUtils.strip(imei, String.valueOf(imei.charAt(0)));
    if (StringUtils.isBlank(imei)) {
      return null;
    }
    return Md5Utils.md5Hex(imei).substring(0, 16);
  }

  private static final String getSecondaryKeyId() {
    String bluetoothAddr = BluetoothUtils.getBluetoothAddress();
    if (StringUtils.isBlank(bluetoothAddr)) {
      return null;
    }
    bluetoothAddr = StringUtils.strip(bluetoothAddr, String.valueOf(bluetoothAddr.charAt(0)));
    if (StringUtils.isBlank(bluetoothAddr)) {
      return null;
    }
    return Md5Utils.md5Hex(bluetoothAddr).substring(0, 16);
  }

  private static final String getKeySource() {
    String keysource = getPrimaryKeyId();
    // The Bluetooth address is read only when the IMEI path gives null or blank.
    if (StringUtils.isBlank(keysource)) {
      keysource = getSecondaryKeyId();
    }
    return keysource;
  }

  public static final byte[] getDeviceKey() {
    String keysource = getKeySource();
    if (StringUtils.isBlank(keysource)) {
      return null;
    }
    return HexUtil.hexToBytes(keysource);
  }
}
