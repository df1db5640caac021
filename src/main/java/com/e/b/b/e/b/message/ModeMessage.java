/*
 * Response for command id 0 that maps the first payload byte to mode 0, 1 or 2. Any other byte
 * sets -1, and a null or empty payload keeps the previous value, which starts at -1.
 */
package com.e.b.b.e.b.message;

import com.velraria.ble.command.BleResponse;

public class ModeMessage
  extends BleResponse
{
  private int mode = -1;
  
  @Override
  public byte getCmdId()
  {
    return 0;
  }
  
  @Override
  public void parseResponse(byte[] response)
  {
    if ((null == response) || (response.length < 1)) {
      return;
    }
    byte mt = response[0];
    if (2 == mt) {
      mode = 2;
    } else if (1 == mt) {
      mode = 1;
    } else if (0 == mt) {
      mode = 0;
    } else {
      mode = -1;
    }
  }
}
