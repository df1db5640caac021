/*
 * Response for command id 40 whose payload is ignored.
 */
package com.e.b.b.e.b.message;

import com.velraria.ble.command.BleResponse;

public class Type40Message extends BleResponse
{
  @Override
  public byte getCmdId()
  {
    return 40;
  }
  
  @Override
  public void parseResponse(byte[] response) {}
}
