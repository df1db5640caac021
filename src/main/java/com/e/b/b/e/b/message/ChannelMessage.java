/*
 * Outgoing command id 8 whose reply is parsed as ChannelResponse. The payload depends on the
 * operation: open and close send the shared static empty arrays, and SEND_APDU sends the caller's
 * APDU bytes. The constructor picks a timeout per operation and sets retryCount to 0.
 */
package com.e.b.b.e.b.message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleCommand;

public class ChannelMessage
  extends BleCommand<ChannelResponse>
{
  private static final Logger logger = LoggerFactory.getLogger(ChannelMessage.class.getSimpleName());
  private static byte[] openPayload = new byte[0];
  private static byte[] closePayload = new byte[0];
  private ChannelOperation operation;
  private byte[] apduData;
  
  public ChannelOperation getOperation()
  {
    return this.operation;
  }
  
  public ChannelMessage(ChannelOperation operation, byte[] apduData, boolean encrypted)
  {
    if ((ChannelOperation.OPEN_CHANNEL.equals(operation)) || (ChannelOperation.CLOSE_CHANNEL.equals(operation))) {
      // Open and close wait 10000 ms and an APDU waits 5000 ms; a null operation leaves timeoutMs
      // as the base class set it.
      this.timeoutMs = 10000;
    } else if (ChannelOperation.SEND_APDU.equals(operation)) {
      this.timeoutMs = 5000;
    }
    this.retryCount = 0;
    this.operation = operation;
    this.apduData = apduData;
  }
  
  @Override
  public byte getCmdId()
  {
    return 8;
  }
  
  @Override
  public byte[] getPayload()
  {
    if (ChannelOperation.OPEN_CHANNEL.equals(this.operation)) {
      return openPayload;
    }
    if (ChannelOperation.CLOSE_CHANNEL.equals(this.operation)) {
      return closePayload;
    }
    if (ChannelOperation.SEND_APDU.equals(this.operation)) {
      // The caller's array is returned as passed, not copied.
      return this.apduData;
    }
    // Reached only when operation is null, because the three enum values are handled above.
    return new byte[0];
  }
  
  @Override
  public Class<ChannelResponse> getResponseClass()
  {
    return ChannelResponse.class;
  }
  
  public enum ChannelOperation
  {
    OPEN_CHANNEL,  CLOSE_CHANNEL,  SEND_APDU;
  }
}
