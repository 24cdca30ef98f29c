/*
 * Formats, parses, shifts and compares dates using a fixed set of SimpleDateFormat patterns
 * declared as constants. Every string-based method gets its formatter from getSdf. That includes
 * format, parse, the string overloads of addDays and addHours, and the compare methods, so they
 * all share its per-thread cache of one formatter per pattern. The Date-only helpers work through
 * Calendar in the default time zone and locale. Problems become return values: a null input gives
 * null from format and parse, a parse failure gives null from parse, the string shifters return
 * their input unchanged, and the compare methods return -2.
 */
package com.belnoria.base;

import android.annotation.SuppressLint;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 时间日期工具类
 */

public class DateUtil {

    public static final String HH_mm = "HH:mm";

    public static final String HH_mm_ss = "HH:mm:ss";

    /**
     * Single H means the hour is not zero-padded, so 9:05 prints as "9:05" rather than "09:05".
     */
    public static final String H_mm = "H:mm";

    public static final String M = "M";

    public static final String MM_dd = "MM-dd";

    /**
     * The Chinese characters are not pattern letters, so SimpleDateFormat copies them as literal
     * text; month 3, day 5 at 9:07 prints as 3月5日 9时7分.
     */
    public static final String Md_Hm = "M月d日 H时m分";

    public static final String yyyy = "yyyy";

    public static final String yyyyMMdd = "yyyyMMdd";

    public static final String yyyy_MM = "yyyy-MM";

    public static final String yyyy_MM_dd = "yyyy-MM-dd";

    public static final String yyyy_MM_dd_HH = "yyyy-MM-dd HH";

    public static final String yyyy_MM_dd_HH_mm = "yyyy-MM-dd HH:mm";

    public static final String yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";

    private static final Object LOCK = new Object();

    private static Map<String, ThreadLocal<SimpleDateFormat>> sdfMap = new HashMap<>();

    /**
     * Records which thread last called getSdf; mThreadLocal holds that thread's map from pattern
     * to formatter, and the two are replaced together when another thread calls.
     */
    private static Thread mThread;

    private static ThreadLocal mThreadLocal;

    /**
     * <p> 每天加减几天 </p>
     *
     * @param date UTC时间
     * @param days 可为负数
     * @return UTC时间
     */
    public static Date addDays(Date date, int days) {
        // A null date gives null rather than an exception.
        if (date == null) {
            return null;
        }
        // Adding through Calendar moves by calendar days in the default zone, rolling over month
        // and year ends and keeping the wall-clock time of day.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_YEAR, days);
        return cal.getTime();
    }

    /**
     * <p> 每天加减几天 </p>
     *
     * @param date    可于fromFormat格式对应
     * @param days    可为负数
     * @param pattern 指定格式
     * @return 可于fromFormat格式对应
     */
    public static String addDays(String date, int days, String pattern) {
        String datee = date;
        try {
            SimpleDateFormat format = getSdf(pattern);
            Date dt = format.parse(date);
            // Adds exact 24-hour blocks in milliseconds; the 24L keeps the product in long
            // arithmetic, so days = 3 adds 259,200,000 ms without int overflow. Fields missing
            // from the pattern are lost in the parse and do not come back in the output.
            dt.setTime(dt.getTime() + days * 24L * 60 * 60 * 1000);
            datee = format.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datee;
    }

    /**
     * <p> 每天加减几个小时 </p>
     *
     * @param date  UTC时间
     * @param hours 可为负数
     * @return UTC时间
     */
    public static Date addHours(Date date, int hours) {
        if (date == null) {
            return date;
        }
        // The 60L forces long arithmetic; hours = -2 subtracts 7,200,000 ms.
        long date_long = date.getTime() + hours * 60L * 60 * 1000;
        return new Date(date_long);

    }

    /**
     * <p> 每天加减几个小时 </p>
     *
     * @param date    可于fromFormat格式对应
     * @param hours   可为负数
     * @param pattern 指定格式
     * @return 可于fromFormat格式对应
     */
    public static String addHours(String date, int hours, String pattern) {
        String datee = date;
        try {
            SimpleDateFormat format = getSdf(pattern);
            Date dt = format.parse(date);
            // The result is written back with the same pattern, so with HH:mm the input "23:30"
            // plus 1 gives "00:30" and the day rollover is not visible.
            datee = format.format(addHours(dt, hours));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datee;
    }

    /**
     * <p> 比较两个时间的大小，格式默认为yyyy-MM-dd HH:mm:ss </p>
     *
     * @param nowTime   时间 1
     * @param otherTime 时间 2
     * @return 1表示第一个时间大于第二个时候，-1表示第一个时间小于第二个时间，0表示两者相等，-2表示时间有错
     */
    public static int compareDate(String nowTime, String otherTime) {
        return compareDateWithFormat(nowTime, otherTime, yyyy_MM_dd_HH_mm_ss);
    }

    /**
     * <p> 比较两个时间的大小，格式默认为HH:mm </p>
     *
     * @param nowTime   时间 1
     * @param otherTime 时间 2
     * @return 1表示第一个时间大于第二个时候，-1表示第一个时间小于第二个时间，0表示两者相等，-2表示时间有错
     */
    public static int compareTime(String nowTime, String otherTime) {
        return compareDateWithFormat(nowTime, otherTime, HH_mm);
    }

    /**
     * <p> 比较两个时间的大小，格式默认为yyyy-MM-dd </p>
     *
     * @param nowTime   时间 1
     * @param otherTime 时间 2
     * @return 1表示第一个时间大于第二个时候，-1表示第一个时间小于第二个时间，0表示两者相等，-2表示时间有错
     */
    public static int compareSmallDate(String nowTime, String otherTime) {
        return compareDateWithFormat(nowTime, otherTime, yyyy_MM_dd);
    }

    public static int compareDate(String nowTime, Date otherTime) {
        return compareDateWithFormat(nowTime, otherTime, yyyy_MM_dd_HH_mm_ss);
    }


    public static int compareTime(String nowTime, Date otherTime) {
        return compareDateWithFormat(nowTime, otherTime, HH_mm);
    }


    public static int compareSmallDate(String nowTime, Date otherTime) {
        return compareDateWithFormat(nowTime, otherTime, yyyy_MM_dd);
    }

    /**
     * Compares raw millisecond values; the -2 for a null argument matches the error code of the
     * string overloads.
     */
    public static int compareDate(Date nowTime, Date otherTime) {
        if (nowTime == null || otherTime == null) {
            return -2;
        }
        if (nowTime.getTime() > otherTime.getTime()) {
            return 1;
        } else if (nowTime.getTime() < otherTime.getTime()) {
            return -1;
        } else
        // 0
        {
            return 0;
        }
    }

    public static int compareTime(Date nowTime, Date otherTime) {
        // nowTime is reduced to HH:mm text, and otherTime is cut to the same precision in
        // compareDateWithFormat, so only hour and minute are compared.
        return compareTime(format(nowTime, HH_mm), otherTime);
    }

    /**
     * 返回月份下面有多少天
     *
     * @param date typed java.util.Date
     */
    public static int getDaysOfMonth(Date date) {
        // A null date gives 0; otherwise getActualMaximum gives 28 to 31, depending on the month
        // and on leap years.
        if (date == null) {
            return 0;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static String format(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        DateFormat format = getSdf(pattern);
        return format.format(date);
    }

    public static String getDateNoSecondString(Date date) {
        return format(date, yyyy_MM_dd_HH_mm);
    }

    public static String getDateSmallString(Date date) {
        return format(date, yyyy_MM_dd);
    }

    public static String getDateString(Date date) {
        return format(date, yyyy_MM_dd_HH_mm_ss);
    }

    /**
     * 获取月份第一天
     *
     * @param date typed java.util.Date
     * @return typed java.util.Date
     */
    public static Date getFirstDayOfMonth(Date date) {
        if (date == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Only the day field changes to the actual minimum, so the time of day stays as it was in
        // the input.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        return cal.getTime();
    }

    /**
     * <p> 根据提供的时间，获取本周第一天 </p>
     *
     * @param date 时间，类型为java.util.Date
     * @return 返回本周第一天，假如周一为第一天
     */
    public static Date getFirstDayOfWeek(Date date) {
        if (date == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Moves back to Monday: on Wednesday DAY_OF_WEEK is 4, so 2 - 4 = -2 steps back two days;
        // Sunday is 1 and is special-cased to -6 so that it belongs to the week that started the
        // previous Monday.
        cal.add(Calendar.DAY_OF_WEEK, Calendar.SUNDAY == cal.get(Calendar.DAY_OF_WEEK) ? -6 : 2 - cal.get(Calendar.DAY_OF_WEEK));
        return cal.getTime();
    }

    /**
     * <p> 获取月份最后一天 </p>
     *
     * @param date typed java.util.Date
     * @return typed java.util.Date
     */
    public static Date getLastDayOfMonth(Date date) {
        if (date == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Jumps to the last day of the same month and keeps the time of day; in February this
        // gives day 28 or 29.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return cal.getTime();
    }

    /**
     * <p> 根据提供的时间，获取本周最后一天 </p>
     *
     * @param date 时间，类型为java.util.Date
     * @return 返回的时间，假如周一为第一天
     */
    public static Date getLastDayOfWeek(Date date) {
        if (date == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Moves forward to Sunday: Wednesday (4) gives 8 - 4 = 4 days ahead, and Sunday itself
        // stays put with 0.
        cal.add(Calendar.DAY_OF_WEEK, Calendar.SUNDAY == cal.get(Calendar.DAY_OF_WEEK) ? 0 : 8 - cal.get(Calendar.DAY_OF_WEEK));
        return cal.getTime();
    }


    public static long getNetDateTime() {
        try {
            // Only the Date response header is used, through getDate in epoch milliseconds;
            // connect and read each time out after 5000 ms. Android throws when network calls run
            // on the main thread, and that exception also ends in the local-clock fallback.
            URL url = new URL("http://time.tianqi.com/");
            HttpURLConnection uc = (HttpURLConnection) url.openConnection();
            uc.setConnectTimeout(5000);
            uc.setReadTimeout(5000);
            uc.setRequestMethod("GET");
            uc.connect();
            return uc.getDate();
        } catch (Exception e) {
            // 获取网络时间失败时使用本地时间
        }
        return System.currentTimeMillis();
    }

    /**
     * Synchronized, and tracks a single thread at a time. The first call records the current
     * thread and a new map. Later calls from that thread look up the pattern and add a formatter
     * if missing. A call from a different thread replaces mThreadLocal and starts a new empty map,
     * so formatters cached for the previous thread are no longer reached from here.
     */
    @SuppressLint("SimpleDateFormat")
    private static synchronized SimpleDateFormat getSdf(String pattern) {
        SimpleDateFormat df;

        if (mThread == null) {
            mThread = Thread.currentThread();
            mThreadLocal = new ThreadLocal();
            Map<String, SimpleDateFormat> sdfMap = new HashMap<>(2);
            df = new SimpleDateFormat(pattern);
            sdfMap.put(pattern, df);
            mThreadLocal.set(sdfMap);
        } else if (mThread == Thread.currentThread()) {
            Map<String, SimpleDateFormat> sdfMap = (Map<String, SimpleDateFormat>) mThreadLocal.get();
            df = sdfMap.get(pattern);
            if (df == null) {
                df = new SimpleDateFormat(pattern);
                sdfMap.put(pattern, df);
                mThreadLocal.set(sdfMap);
            }
        } else {
            mThread = Thread.currentThread();
            mThreadLocal = new ThreadLocal();
            // A freshly created ThreadLocal has no value yet, so get returns null here and the
            // next line supplies an empty map.
            Map<String, SimpleDateFormat> sdfMap = (Map<String, SimpleDateFormat>) mThreadLocal.get();
            sdfMap = sdfMap == null ? new HashMap<String, SimpleDateFormat>(2) : sdfMap;
            df = sdfMap.get(pattern);
            if (df == null) {
                df = new SimpleDateFormat(pattern);
                sdfMap.put(pattern, df);
            }
            mThreadLocal.set(sdfMap);
        }
        return df;
    }

    public static String getTimeString(Date date) {
        return format(date, HH_mm);
    }

    public static Date parse(String date, String pattern) {
        // Null input gives null; a parse failure also ends with null after the stack trace is
        // printed. With a time-only pattern such as HH:mm, the date part becomes the epoch day.
        if (date == null) {
            return null;
        }
        Date result = null;
        try {
            DateFormat format = getSdf(pattern);
            result = format.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Date parseNoSecondStringToDate(String date) {
        return parse(date, yyyy_MM_dd_HH_mm);
    }

    public static Date parseSmallStringToDate(String date) {
        return parse(date, yyyy_MM_dd);
    }

    public static Date parseStringTimeToDate(String date) {
        return parse(date, HH_mm);
    }

    public static Date parseStringToDate(String date) {
        return parse(date, yyyy_MM_dd_HH_mm_ss);
    }

    /**
     * Both strings are parsed with the same pattern; bad text or any other exception prints the
     * stack trace and gives -2. Example: compareTime("09:05", "10:00") gives -1.
     */
    public static int compareDateWithFormat(String nowTime, String otherTime, String format) {
        try {
            DateFormat sdf = getSdf(format);
            Date date1 = sdf.parse(nowTime);
            Date date2 = sdf.parse(otherTime);
            if (date1.getTime() > date2.getTime()) {
                return 1;
            } else if (date1.getTime() < date2.getTime()) {
                return -1;
            } else
            // 0
            {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }
    }

    public static int compareDateWithFormat(String nowTime, Date otherTime, String format) {
        try {
            DateFormat sdf = getSdf(format);
            Date date1 = sdf.parse(nowTime);
            // Formatting and re-parsing otherTime cuts it to the pattern's precision;
            // compareTime("09:30", a Date at 09:30:45) gives 0, because the seconds and the date
            // are dropped.
            Date date2 = sdf.parse(sdf.format(otherTime));
            if (date1.getTime() > date2.getTime()) {
                return 1;
            } else if (date1.getTime() < date2.getTime()) {
                return -1;
            } else
            // 0
            {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }
    }
}
