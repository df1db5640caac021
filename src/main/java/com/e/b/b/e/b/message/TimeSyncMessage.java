/*
 * Outgoing command id 6 whose payload is the current local time, rebuilt on every getPayload call.
 * buildTimeInfo joins the intToBytes output for the year with toBcd bytes for month, day, hour,
 * minute and second. After those comes a block built from hex text: the weekday, a sign flag for
 * the UTC offset, the offset hours and minutes, and a trailing zero byte.
 */
package com.e.b.b.e.b.message;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.command.BleCommand;
import com.meldavex.sdk.util.DateUtils;
import com.meldavex.sdk.util.HexUtil;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeSyncMessage extends BleCommand<TimeSyncResponse> {
  private static final Logger logger = LoggerFactory.getLogger(TimeSyncMessage.class.getSimpleName());

  @Override
  public byte getCmdId() {
    return 6;
  }

  private byte[] buildTimeInfo() {
    byte[] weekByte;
    byte[] dateByte;
    String str = "";
    String zone = "";
    TimeZone tz = TimeZone.getDefault();
    String language = Locale.getDefault().getDisplayLanguage();

    boolean inDaylightTime = tz.inDaylightTime(new Date());

    // ZONE_OFFSET is the raw offset in ms without daylight saving; e.g. +05:30 is 19800000 ms,
    // which gives hour 5 and minutes 30.
    int rawOffset = Calendar.getInstance().get(Calendar.ZONE_OFFSET);

    int hour = rawOffset / 3600 / 1000;
    int minutes = (rawOffset - hour * 3600 * 1000) / 60 / 1000;
    if (inDaylightTime) {
      logger.debug("时区是夏令时");
      hour++;
    }
    // For -03:30 (-12600000 ms), hour is -3 and minutes -30, so both are made positive; the sign
    // goes to timeZoneFlag, which is 0 for negative and 1 otherwise.
    if (minutes < 0) {
      minutes = -minutes;
    }
    int timeZoneFlag = 0;
    if (hour < 0) {
      timeZoneFlag = 0;
      hour = -hour;
    } else {
      timeZoneFlag = 1;
    }
    String hourdisplay = "";
    String mindisplay = "";
    String hourStr = Integer.toHexString(hour);
    String minutesStr = Integer.toHexString(minutes);
    if (hourStr.length() < 2) {
      hourStr = "" + hourStr;
    }
    if (minutesStr.length() < 2) {
      minutesStr = "" + minutesStr;
    }
    Date date = new Date();
    String timeStr = DateUtils.formatDate(date, "");

    Calendar c = new GregorianCalendar();
    c.setTime(date);
    // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 and mapping 0 to 7 gives Monday=1 through
    // Sunday=7.
    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
    if (dayOfWeek == 0) {
      dayOfWeek = 7;
    }

    // Requires timeStr to hold at least 14 digits in the order year, month, day, hour, minute,
    // second.
    int year = Integer.parseInt(timeStr.substring(0, 4));
    int month = Integer.parseInt(timeStr.substring(4, 6));
    int day = Integer.parseInt(timeStr.substring(6, 8));
    int hourOfDay = Integer.parseInt(timeStr.substring(8, 10));
    int minute = Integer.parseInt(timeStr.substring(10, 12));
    int second = Integer.parseInt(timeStr.substring(12, 14));
    byte[] yearByte = HexUtil.intToBytes(year);
    byte monthBcd = HexUtil.toBcd(month);
    byte dayBcd = HexUtil.toBcd(day);
    byte hourBcd = HexUtil.toBcd(hourOfDay);
    byte minuteBcd = HexUtil.toBcd(minute);
    byte secBcd = HexUtil.toBcd(second);
    yearByte = ArrayUtils.addAll(yearByte, new byte[] { monthBcd, dayBcd, hourBcd, minuteBcd, secBcd });

    // The weekday and the sign flag each get a leading "0" so that each fills one hex byte; e.g.
    // Sunday gives "07" and a positive offset gives "01".
    weekByte = HexUtil.hexToBytes("0" + dayOfWeek + "0" + timeZoneFlag + hourStr + minutesStr + "00");
    dateByte = ArrayUtils.addAll(yearByte, weekByte);
    return dateByte;
  }

  @Override
  public byte[] getPayload() {
    return buildTimeInfo();
  }

  @Override
  public Class<TimeSyncResponse> getResponseClass() {
    return TimeSyncResponse.class;
  }
}
