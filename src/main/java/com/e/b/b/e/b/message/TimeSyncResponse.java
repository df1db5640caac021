/*
 * Response for command id 6 whose payload is ignored.
 */
package com.e.b.b.e.b.message;

import com.velraria.ble.command.BleResponse;

public class TimeSyncResponse extends BleResponse
{
  @Override
  public byte getCmdId()
  {
    return 6;
  }
  
  @Override
  public void parseResponse(byte[] response) {}
}
