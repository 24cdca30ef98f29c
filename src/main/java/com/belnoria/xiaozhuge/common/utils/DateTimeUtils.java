/*
 * Date arithmetic, formatting and parsing helpers built on Calendar and SimpleDateFormat.
 * Formatting and parsing go through getFormatter, which caches one SimpleDateFormat per pattern
 * for the thread that last called it. When a different thread calls, that cache is started over
 * for the new thread. Null input passes through as null, and parse failures return null instead of
 * throwing.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述与时间相关的帮助类
 */

public class DateTimeUtils {

  private static final Object lock = new Object();
  private static Map<String, ThreadLocal<SimpleDateFormat>> formatters = new HashMap<>();
  private static Thread formatThread;
  private static ThreadLocal formatCache;

  /**
   * 添加指定的天数
   */
  public static Date addDays(Date date, int days) {
    if (date == null) {
      return null;
    }
    // Calendar.add rolls into larger fields, e.g. adding 1 day to Jan 31 gives Feb 1.
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    c.add(Calendar.DATE, days);
    return c.getTime();
  }

  /**
   * 添加指定的月份
   */
  public static Date addMonths(Date date, int months) {
    if (date == null) {
      return null;
    }
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    // When the target month is shorter, the day is clamped, e.g. Jan 31 plus 1 month gives the
    // last day of February.
    c.add(Calendar.MONTH, months);
    return c.getTime();
  }

  /**
   * 添加指定的年份
   */
  public static Date addYears(Date date, int years) {
    if (date == null) {
      return null;
    }
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    c.add(Calendar.YEAR, years);
    return c.getTime();
  }

  /**
   * 使用指定的格式化格式转换时间
   *
   * @param date 日期
   * @param dateFormatPattern 格式化的字符串
   * @return 时间的字符串
   */
  public static String formatDate(Date date, String dateFormatPattern) {
    if (date == null) {
      return null;
    }
    // Only the date is checked for null; a pattern SimpleDateFormat rejects throws
    // IllegalArgumentException here.
    return getFormatter(dateFormatPattern).format(date);
  }

  /**
   * 将分钟转换 0.0的形式
   *
   * @param strMin 传入的分钟，如：60
   */
  public static String formatMinutesAsHours(String strMin) {
    // Returned unchanged for empty input or for text Float.parseFloat rejects.
    String result = "0.0";

    if (!TextUtils.isEmpty(strMin)) {
      try {
        // Example: "90" → 1.5 → "1.5"; "100" → 1.666… → "1.67", since "#0.0#" keeps one to two
        // decimals and HALF_UP rounds the last one.
        result = NumberFormatUtils.formatFloatWithRounding(Float.parseFloat(strMin) / 60,
            "#0.0#", RoundingMode.HALF_UP);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return result;
  }

  /**
   * 根据天数获取离当前的时间
   *
   * @param dayCount 相距的天数，如：-1，1，正数为当前+，负数为当前-
   */
  public static Date getDateAfterDays(int dayCount) {
    Calendar calendar = Calendar.getInstance();
    // The add rolls across year boundaries, so -1 on the first day of a year gives the previous
    // year's last day, keeping the current time of day.
    calendar.add(Calendar.DAY_OF_YEAR, dayCount);
    return calendar.getTime();
  }

  // Some format
  public static String formatDateTime(Date datetime) {
    return formatDate(datetime, "yyyy-MM-dd HH:mm");
  }

  public static String formatDay(Date day) {
    return formatDate(day, "yyyy-MM-dd");
  }

  public static Date getDateBeforeDays(int dayCount) {
    Calendar calendar = Calendar.getInstance();
    // Negated so a positive count moves into the past: 3 gives three days before now.
    calendar.add(Calendar.DAY_OF_YEAR, -dayCount);
    return calendar.getTime();
  }

  /**
   * formatThread records which thread built the current cache. A call from another thread replaces
   * formatCache with a new ThreadLocal holding a fresh map. Calls from the same thread reuse that
   * map and add any missing pattern. The method is synchronized, so callers read and replace the
   * two static fields one at a time.
   */
  @SuppressLint("SimpleDateFormat")
  private static synchronized SimpleDateFormat getFormatter(String dateFormatPattern) {
    SimpleDateFormat df;
    if (formatThread == null) {
      formatThread = Thread.currentThread();
      formatCache = new ThreadLocal();
      Map cache = new HashMap(2);
      df = new SimpleDateFormat(dateFormatPattern);

      cache.put(dateFormatPattern, df);
      formatCache.set(cache);
    } else {
      if (formatThread != Thread.currentThread()) {
        formatThread = Thread.currentThread();
        formatCache = new ThreadLocal();
        // formatCache was just replaced, so get() is null here and a new map is always used.
        Map cache = formatCache.get() == null ? new HashMap(2) : (Map) formatCache.get();
        df = (SimpleDateFormat) cache.get(dateFormatPattern);
        if (df == null) {
          df = new SimpleDateFormat(dateFormatPattern);
          cache.put(dateFormatPattern, df);
        }
        formatCache.set(cache);
      } else {
        Map cache = (Map) formatCache.get();
        df = (SimpleDateFormat) cache.get(dateFormatPattern);
        if (df == null) {
          df = new SimpleDateFormat(dateFormatPattern);
          cache.put(dateFormatPattern, df);
          formatCache.set(cache);
        }
      }
    }

    return df;
  }

  public static String formatTime(Date time) {
    return formatDate(time, "HH:mm");
  }

  /**
   * 将毫秒化成时间
   *
   * @param diffMilliSecond 差异毫秒数
   * @param formatArray 传入形式如：{"天", "时", "分", "秒", "毫秒"}
   * @return 指定形式的字符串
   */
  public static String formatDuration(long diffMilliSecond, String[] formatArray) {
    // One to five labels are accepted, matched in order to days, hours, minutes, seconds and
    // milliseconds. A shorter array uses only the leading units and drops the remainder below the
    // last one.
    if (formatArray == null || formatArray.length <= 0 || formatArray.length > 5) {
      return null;
    }
    if (diffMilliSecond == 0) {
      // Zero is shown as "0" followed by the last label, e.g. "0秒" for four labels.
      return "0" + formatArray[formatArray.length - 1];
    }
    // 如果为负数，先在头部添加一个负号，再转为正数，然后就和正数按照一样的方法处理
    boolean isNegative = diffMilliSecond < 0;
    StringBuilder sb = new StringBuilder();
    if (isNegative) {
      sb.append("-");
      diffMilliSecond = -diffMilliSecond;
    }

    long timeCount;
    // Milliseconds per unit; the day value, 86,400,000, still fits in an int.
    int[] timeArray = {1000 * 60 * 60 * 24, 1000 * 60 * 60, 1000 * 60, 1000, 1};
    for (int i = 0; i < formatArray.length; i++) {
      // Units with a zero count are skipped. Example: 90,061,001 ms with all five labels gives
      // 1天1时1分1秒1毫秒, and 3,600,000 ms gives only 1时. A positive value below the last used unit
      // gives an empty string, or "-" when the input was negative.
      if (diffMilliSecond >= timeArray[i]) {
        timeCount = diffMilliSecond / timeArray[i];
        diffMilliSecond -= timeCount * timeArray[i];
        sb.append(timeCount).append(formatArray[i]);
      }
    }

    return sb.toString();
  }

  /**
   * Parse date.
   *
   * @param date the date
   * @param dateFormatPattern the date format pattern
   * @return the date
   */
  public static Date parseDate(String date, String dateFormatPattern) {
    if (date == null) {
      return null;
    }

    try {
      // Any parse failure, including a pattern SimpleDateFormat rejects, returns null.
      // SimpleDateFormat's default lenient parsing is kept, so e.g. month 13 rolls into the next
      // year.
      return getFormatter(dateFormatPattern).parse(date);
    } catch (Exception e) {
      return null;
    }
  }


  public static Date parseDateTime(String datetime) {
    return parseDate(datetime, "yyyy-MM-dd HH:mm");
  }


  public static Date parseDay(String day) {
    return parseDate(day, "yyyy-MM-dd");
  }


  public static Date parseTime(String time) {
    return parseDate(time, "HH:mm");
  }

}
