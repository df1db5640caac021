package com.e.b.b.e.b.message;

import b.a.a.b.d;
import com.velraria.ble.command.BleResponse;
import com.meldavex.sdk.util.HexUtil;

public class ChannelResponse
  extends BleResponse
{
  public static String expectedValue = "";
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
    if (d.b((CharSequence) str, (CharSequence) expectedValue)) {
      this.matched = true;
    }
  }
}
