/*
 * Response for command id 32 that keeps the first payload byte as a status; a null or empty
 * payload leaves the status at 0.
 */
package com.e.b.b.e.b.message;

import com.velraria.ble.command.BleResponse;

public class ByteStatusMessage extends BleResponse {
  private byte status;

  @Override
  public byte getCmdId() {
    return 32;
  }

  @Override
  public void parseResponse(byte[] response) {
    if ((response != null) && (response.length > 0)) {
      this.status = response[0];
    }
  }
}
