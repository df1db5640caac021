/*
 * Static helpers that format a Date with a pattern, build a Date from a minute offset from the
 * epoch midnight, and shift a Date by days.
 */
package com.meldavex.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 处理Date格式化类
 */
public class DateUtils {

    public static String formatDate(Date date, String fmt) {
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        return sdf.format(date);
    }

    /**
     * 由分钟换算到date格式，传入相对1970年1月1日 00:00:00的分钟偏移量，返回Date格式
     */
    public static Date dateFromMinutes(int minutes) {
        Calendar cal = Calendar.getInstance();
        // The start is midnight in the default time zone, not UTC, so 90 minutes gives 01:30 local
        // time.
        cal.set(1970, Calendar.JANUARY, 1, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.MINUTE, minutes);
        return cal.getTime();
    }

    /**
     * 日期加减天数
     */
    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }

}
