/*
 * Parses command 43 replies into HeartRateSample entries. The payload is cut into 5-byte records,
 * each giving an int time and the value of byte 4. heartRateCount uses integer division, so
 * trailing bytes short of a full record are ignored; e.g. a 12-byte payload gives 2 samples and
 * drops the last 2 bytes.
 */
package com.e.b.b.e.b.message;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleResponse;
import com.meldavex.sdk.util.ByteUtils;
import com.meldavex.sdk.util.HexUtil;
import java.util.ArrayList;
import java.util.List;

public class HeartRateMessage extends BleResponse {
  private static final Logger logger = LoggerFactory.getLogger(HeartRateMessage.class.getSimpleName());
  private int heartRateCount;
  /**
   * Created once per instance and only appended to, so parsing twice on the same instance
   * accumulates samples from both payloads.
   */
  private List<HeartRateSample> samples = new ArrayList<>();

  @Override
  public byte getCmdId() {
    return 43;
  }

  @Override
  public void parseResponse(byte[] response) {
    List<byte[]> dataPacketList = new ArrayList<>();
    // Each record is 5 bytes: a 4-byte int followed by a 1-byte value.
    this.heartRateCount = (response.length / 5);
    logger.debug("heartxxx 设备返回心率数 --> " + this.heartRateCount);
    for (int i = 0; i < this.heartRateCount * 5; i += 5) {
      dataPacketList.add(ArrayUtils.subarray(response, i, i + 5));
    }
    for (int i = 0; i < dataPacketList.size(); i++) {
      byte[] dataPacket = dataPacketList.get(i);
      byte[] dateBys = ArrayUtils.subarray(dataPacket, 0, 4);
      int times = ByteUtils.bytesToInt(dateBys);

      // Byte 4 is converted by HexUtil.byteToInt and stored as the second sample field.
      int heartRate = HexUtil.byteToInt(dataPacket[4]);

      HeartRateSample sample = new HeartRateSample(times, heartRate);
      this.samples.add(sample);
    }

    logger.debug("" + this.samples.toString());
  }

  /**
   * This is a non-static inner class, so each sample holds a reference to the message that created
   * it.
   */
  public class HeartRateSample {
    private int time;
    private int bloodOxygenValue;

    public HeartRateSample(int time, int bloodOxygenValue) {
      this.time = time;
      this.bloodOxygenValue = bloodOxygenValue;
    }

    @Override
    public String toString() {
      return "" + this.time + ", bloodOxygenValue=" + this.bloodOxygenValue + '}';
    }
  }
}
