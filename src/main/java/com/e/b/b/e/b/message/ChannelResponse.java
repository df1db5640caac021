/*
 * Response for command id 8 that hex-encodes the payload and sets matched when the hex text equals
 * the shared expectedValue, ignoring case.
 */
package com.e.b.b.e.b.message;

import org.apache.commons.lang3.StringUtils;
import com.velraria.ble.command.BleResponse;
import com.meldavex.sdk.util.HexUtil;

public class ChannelResponse
  extends BleResponse
{
  /**
   * Mutable static shared by all instances, so it must be set before replies are parsed;
   * parseResponse only ever sets matched to true and never clears it.
   */
  public static String expectedValue = "";
  /** 本地设备打开通道的应答数据（MeldavexCmdSendImpl） */
  public static final String SUCCESS_DATA = "FBFBF5FF";
  protected boolean matched;
  
  @Override
  public byte getCmdId()
  {
    return 8;
  }
  
  @Override
  public void parseResponse(byte[] response)
  {
    String str = HexUtil.bytesToHex(response);
    if (StringUtils.equalsIgnoreCase(str, expectedValue)) {
      this.matched = true;
    }
  }
}
