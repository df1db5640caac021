/*
 * Response for command id 38 whose payload is ignored.
 */
package com.e.b.b.e.b.message;

import com.velraria.ble.command.BleResponse;

public class Type38Message extends BleResponse
{
  @Override
  public byte getCmdId()
  {
    return 38;
  }
  
  @Override
  public void parseResponse(byte[] response) {}
}
