/*
 * Outgoing command id 87 that encodes a SpeedMode as a one-byte payload and expects a SpeedResp
 * reply.
 */
package com.e.b.b.e.b.message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleCommand;

public class SpeedMessage
  extends BleCommand<SpeedResp>
{
  private static final Logger logger = LoggerFactory.getLogger(SpeedMessage.class.getSimpleName());
  private SpeedMode speed;
  
  public SpeedMessage(SpeedMode speedMode)
  {
    this.retryCount = 0;
    this.speed = speedMode;
  }
  
  @Override
  public byte getCmdId()
  {
    return 87;
  }
  
  @Override
  public byte[] getPayload()
  {
    // Codes sent: fast 0, slow 1, query 3, super fast 4, OTA fast 5. The value 2 is never
    // produced, and only a null mode reaches the empty payload at the end.
    if (SpeedMode.FAST_SPEED.equals(this.speed)) {
      return new byte[] { 0 };
    }
    if (SpeedMode.SLOW_SPEED.equals(this.speed)) {
      return new byte[] { 1 };
    }
    if (SpeedMode.QUERY_SPEED.equals(this.speed)) {
      return new byte[] { 3 };
    }
    if (SpeedMode.SUPER_FAST_SPEED.equals(this.speed)) {
      return new byte[] { 4 };
    }
    if (SpeedMode.OTA_FAST_SPEED.equals(this.speed)) {
      return new byte[] { 5 };
    }
    return new byte[0];
  }
  
  @Override
  public int getRetryCount()
  {
    // Always 1, whatever the retryCount field was set to in the constructor.
    return 1;
  }
  
  @Override
  public Class<SpeedResp> getResponseClass()
  {
    return SpeedResp.class;
  }
  
  public enum SpeedMode
  {
    FAST_SPEED,  SLOW_SPEED,  QUERY_SPEED,  SUPER_FAST_SPEED,  OTA_FAST_SPEED;
  }
}
