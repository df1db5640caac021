/*
 * Response for command id 12 whose payload is ignored.
 */
package com.e.b.b.e.b.message;

import com.velraria.ble.command.BleResponse;

public class ResetCommand
  extends BleResponse
{
  @Override
  public byte getCmdId()
  {
    return 12;
  }
  
  @Override
  public void parseResponse(byte[] response) {}
}
