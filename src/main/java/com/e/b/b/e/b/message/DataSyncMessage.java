/*
 * Parses command 44 sync replies into the SportTrack held in recordBuffer, keeping the whole
 * payload as hex. Byte 0 selects the layout: 1 is a history record, 2 is a real-time record, and
 * any other value leaves the buffer untouched. Both layouts read a 4-byte start time at offset 1
 * and a presence byte at offset 5. A zero presence byte nulls the buffer and stops parsing. Bytes
 * 6..9 follow, with bit 7 of byte 9 carrying the over flag. Coordinates come last as 10-byte
 * points.
 */
package com.e.b.b.e.b.message;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleResponse;
import com.e.ble.conn.device.model.CoordPoint;
import com.e.ble.conn.device.model.SportTrack;
import com.meldavex.sdk.util.ByteUtils;
import com.meldavex.sdk.util.HexUtil;
import java.util.ArrayList;
import java.util.List;

public class DataSyncMessage extends BleResponse {
  private static final Logger logger = LoggerFactory.getLogger(DataSyncMessage.class.getSimpleName());

  /**
   * Starts as an empty SportTrack but becomes null when the presence byte is zero, so readers must
   * handle null.
   */
  private SportTrack recordBuffer = new SportTrack();
  private String hexPayload;

  @Override
  public byte getCmdId() {
    return 44;
  }

  @Override
  public void parseResponse(byte[] response) {
    this.hexPayload = HexUtil.bytesToHex(response);
    logger.debug("" + response.length);
    // An empty payload would fail here, since byte 0 is read without a length check.
    if (response[0] == 1) {
      logger.debug("同步历史数据");
      byte[] sportStartTimeBys = ArrayUtils.subarray(response, 1, 5);
      int sportStartTime = ByteUtils.bytesToInt(sportStartTimeBys);

      logger.debug("开始时间为： " + sportStartTime);
      // Zero means the reply holds no track: the buffer is dropped and nothing after offset 5 is
      // read.
      int isExistData = 0xff & response[5];
      if (isExistData == 0) {
        logger.debug("");
        this.recordBuffer = null;

        return;
      }

      byte[] trackNumberByte = ArrayUtils.subarray(response, 6, 10);
      // e.g. byte 9 = 0x81 sets over to true.
      if ((trackNumberByte[3] & 0x80) != 0) {
        logger.debug("");
        this.recordBuffer.setOver(true);
      } else {
        this.recordBuffer.setOver(false);
      }

      this.recordBuffer.setTrackType(1);

      // The high bit carries the over flag; clear it before reading the record number.
      trackNumberByte[3] = ((byte)(trackNumberByte[3] & 0x7F));
      // After masking, the earlier example 0x81 contributes 0x01 to the record number.
      int trackNumber = ByteUtils.bytesToInt(trackNumberByte);
      logger.debug("起始记录点序号： " + trackNumber);
      // Record number 1 carries a summary block at offsets 10..32 with points from 33; any other
      // number is a continuation whose points start right after byte 9.
      if (trackNumber == 1) {
        logger.debug("");
        byte[] totalPointBys = ArrayUtils.subarray(response, 10, 14);
        int totalPoint = ByteUtils.bytesToInt(totalPointBys);
        byte[] totalTimeBys = ArrayUtils.subarray(response, 14, 18);
        int totalTime = ByteUtils.bytesToInt(totalTimeBys);

        byte[] totalLengthBys = ArrayUtils.subarray(response, 18, 22);
        int totalLength = ByteUtils.bytesToInt(totalLengthBys);

        byte[] totalCalBys = ArrayUtils.subarray(response, 22, 26);
        int totalCal = ByteUtils.bytesToInt(totalCalBys);

        // Speed is a 2-byte short at 26..27, heart rate is one unsigned byte at 28, and the
        // coordinate count is 4 bytes at 29..32.
        byte[] speedBys = ArrayUtils.subarray(response, 26, 28);
        short sportSpeed = ByteUtils.bytesToShort(speedBys);

        int heartrate = 0xff & response[28];

        byte[] coordinateNumberByte = ArrayUtils.subarray(response, 29, 33);
        int coordinateNumber = ByteUtils.bytesToInt(coordinateNumberByte);

        logger.debug("" + totalPoint + "" + totalTime
                + "" + totalLength + "" + totalCal
                + "" + sportSpeed + "" + heartrate
                + "" + coordinateNumber);

        // The do-while reads at least one point and stops only when index equals the length
        // exactly, so the point area must be a non-empty multiple of 10 bytes; e.g. a 53-byte
        // payload gives points at 33 and 43.
        int index = 33;
        List<CoordPoint> coordList = new ArrayList<>();
        do {
          byte[] longitudeBys = ArrayUtils.subarray(response, index, index + 4);
          // Within each point, longitude and latitude are 4-byte floats at offsets 0 and 4, and
          // direction and speed are unsigned bytes at 8 and 9.
          float longitude = ByteUtils.bytesToFloat(longitudeBys);

          byte[] latitudeBys = ArrayUtils.subarray(response, index + 4, index + 8);
          float latitude = ByteUtils.bytesToFloat(latitudeBys);

          int dir = 0xff & response[index + 8];

          int speed = 0xff & response[index + 9];

          logger.debug("" + longitude + "" + latitude + "" + dir + "" + speed);
          CoordPoint coordPoint = new CoordPoint(longitude, latitude, dir, speed);
          coordList.add(coordPoint);

          index += 10;
        }
        while (response.length != index);
        // Totals are stored on the track as decimal strings, e.g. a totalTime of 3600 becomes
        // "3600".
        this.recordBuffer.setStartTime(sportStartTime + "");
        this.recordBuffer.setTotalTime(totalTime + "");
        this.recordBuffer.setTotalKm(totalLength + "");
        this.recordBuffer.setTotalCal(totalCal + "");
        this.recordBuffer.setSpeed(sportSpeed + "");
        this.recordBuffer.setHeartrate(heartrate + "");
        this.recordBuffer.setCoordCount(coordinateNumber + "");

        this.recordBuffer.setCoordPointList(coordList);
      } else {
        logger.debug("");
        // Continuation records carry no summary, so only the point list is set; e.g. a 30-byte
        // payload gives points at offsets 10 and 20.
        int index = 10;
        List<CoordPoint> coordList = new ArrayList<>();
        do {
          byte[] longitudeBys = ArrayUtils.subarray(response, index, index + 4);
          float longitude = ByteUtils.bytesToFloat(longitudeBys);

          byte[] latitudeBys = ArrayUtils.subarray(response, index + 4, index + 8);
          float latitude = ByteUtils.bytesToFloat(latitudeBys);

          int dir = 0xff & response[index + 8];

          int speed = 0xff & response[index + 9];

          logger.debug("" + longitude + "" + latitude + "" + dir + "" + speed);
          CoordPoint coordPoint = new CoordPoint(longitude, latitude, dir, speed);
          coordList.add(coordPoint);

          index += 10;
        }
        while (response.length != index);

        this.recordBuffer.setCoordPointList(coordList);
      }
    } else if (response[0] == 2) {
      this.hexPayload = HexUtil.bytesToHex(response);
      logger.debug("同步实时数据");
      byte[] sportStartTimeBys = ArrayUtils.subarray(response, 1, 5);
      int sportStartTime = ByteUtils.bytesToInt(sportStartTimeBys);

      logger.debug("开始时间为： " + sportStartTime);
      int isExistData = 0xff & response[5];
      if (isExistData == 0) {
        logger.debug("");
        this.recordBuffer = null;

        return;
      }

      // Only the over flag is taken from bytes 6..9 here; the record number is not decoded in this
      // layout.
      byte[] trackNumberByte = ArrayUtils.subarray(response, 6, 10);
      if ((trackNumberByte[3] & 0x80) != 0) {
        logger.debug("");
        this.recordBuffer.setOver(true);
      } else {
        this.recordBuffer.setOver(false);
      }

      this.recordBuffer.setTrackType(2);

      int sportstatus = 0xff & response[10];
      this.recordBuffer.setSportStatus(sportstatus);

      byte[] totalPointBys = ArrayUtils.subarray(response, 11, 15);
      int totalPoint = ByteUtils.bytesToInt(totalPointBys);

      byte[] totalTimeBys = ArrayUtils.subarray(response, 15, 19);
      int totalTime = ByteUtils.bytesToInt(totalTimeBys);

      byte[] totalLengthBys = ArrayUtils.subarray(response, 19, 23);
      int totalLength = ByteUtils.bytesToInt(totalLengthBys);

      byte[] calResp = ArrayUtils.subarray(response, 23, 27);
      int totalCal = ByteUtils.bytesToInt(calResp);

      byte[] speedBys = ArrayUtils.subarray(response, 27, 29);
      short sportSpeed = ByteUtils.bytesToShort(speedBys);

      int heartrate = 0xff & response[29];

      // The count is a single unsigned byte here, not 4 bytes as in the history layout, which is
      // why points start at 31.
      int coordinateNumber = 0xff & response[30];

      // e.g. a 41-byte payload yields exactly one point, at offset 31.
      int index = 31;
      List<CoordPoint> coordList = new ArrayList<>();
      do {
        byte[] longitudeBys = ArrayUtils.subarray(response, index, index + 4);
        float longitude = ByteUtils.bytesToFloat(longitudeBys);

        byte[] latitudeBys = ArrayUtils.subarray(response, index + 4, index + 8);
        float latitude = ByteUtils.bytesToFloat(latitudeBys);

        int dir = 0xff & response[index + 8];

        int speed = 0xff & response[index + 9];

        logger.debug("" + longitude + "" + latitude + "" + dir + "" + speed);
        CoordPoint coordPoint = new CoordPoint(longitude, latitude, dir, speed);
        coordList.add(coordPoint);

        index += 10;
      }
      while (response.length != index);

      this.recordBuffer.setStartTime(sportStartTime + "");
      this.recordBuffer.setTotalTime(totalTime + "");
      this.recordBuffer.setTotalKm(totalLength + "");
      this.recordBuffer.setTotalCal(totalCal + "");
      this.recordBuffer.setSpeed(sportSpeed + "");
      this.recordBuffer.setHeartrate(heartrate + "");
      this.recordBuffer.setCoordCount(coordinateNumber + "");

      this.recordBuffer.setCoordPointList(coordList);
    }
  }
}
