/*
 * Formats millisecond timestamps and Dates through formatters cached per pattern, parses one fixed
 * pattern back to milliseconds, and turns a millisecond duration into a Chinese day, hour, minute
 * and second countdown string. format and yugaoformat go through formatDate(Long) to
 * formatDate(Date), which owns the formatter cache.
 */
package com.bravelix.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DateUtil {

    public static String format(Long date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }


    public static String yugaoformat(Long date) {
        return formatDate(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * Separate from formatMap; only from uses it, with the default locale.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The text must match yyyy-MM-dd HH:mm:ss in the device time zone, or ParseException is
     * thrown.
     */
    public static long from(String dateTime) throws ParseException {
        return sdf.parse(dateTime).getTime();
    }


    /**
     * 将date按照formatStr的格式 格式化为标准时间类型对象.
     *
     * @return date对应的字符串对象.
     */
    private static Map<String, SimpleDateFormat> formatMap = new HashMap<String, SimpleDateFormat>();

    /**
     * A null date returns null. The first use of a pattern creates a Locale.CHINA formatter and
     * stores it in formatMap, and later calls reuse it. Each call locks on that formatter because
     * SimpleDateFormat keeps mutable state while formatting.
     */
    public static String formatDate(Date date, String formatStr) {

        if (date == null) {
            return null;
        }
        SimpleDateFormat sdf = formatMap.get(formatStr);
        if (sdf == null) {
            sdf = new SimpleDateFormat(formatStr, Locale.CHINA);
            formatMap.put(formatStr, sdf);
        }

        synchronized (sdf) {
            return sdf.format(date);
        }
    }


    public static String formatDate(Long time, String formatStr) {

        Date date = new Date(time);
        date.toGMTString();
        return formatDate(date, formatStr);
    }


    /**
     * milliseconds转换为时间值
     */
    public static CharSequence toRemainDayTime(long millisUntilFinished) {
        // Splits the duration by division and remainder, largest unit first. Example: 90061000 ms
        // gives 1 day, the remaining 3661000 gives 1 hour, the remaining 61000 gives 1 minute, and
        // the remaining 1000 gives 1 second. The numbers are not zero-padded.
        long secondMillis = 1000;//每秒是1000毫秒
        long minuteMillis = secondMillis * 60;//每分钟有多少毫秒
        long hourMillis = minuteMillis * 60;//每小时有多少毫秒
        long dayMillis = hourMillis * 24;//每天有多少毫秒

        long delta = millisUntilFinished;

        long day = delta / dayMillis;
        delta = delta % dayMillis;//处理小天的毫秒值

        long hour = delta / hourMillis;
        delta = delta % hourMillis;//处理小时内的毫秒值

        long minute = delta / minuteMillis;
        delta = delta % minuteMillis;//处理分钟内的毫秒值

        long second = delta % minuteMillis / secondMillis;
        return String.format("剩余：%1$s天%2$s小时%3$s分钟%4$s秒", day, hour, minute, second);
    }

    /**
     * milliseconds转换为时间值
     */
    public static CharSequence toWillDayTime(long millisUntilFinished) {
        // Same breakdown as toRemainDayTime; only the text before the numbers differs.
        long secondMillis = 1000;//每秒是1000毫秒
        long minuteMillis = secondMillis * 60;//每分钟有多少毫秒
        long hourMillis = minuteMillis * 60;//每小时有多少毫秒
        long dayMillis = hourMillis * 24;//每天有多少毫秒

        long delta = millisUntilFinished;

        long day = delta / dayMillis;
        delta = delta % dayMillis;//处理小天的毫秒值

        long hour = delta / hourMillis;
        delta = delta % hourMillis;//处理小时内的毫秒值

        long minute = delta / minuteMillis;
        delta = delta % minuteMillis;//处理分钟内的毫秒值

        long second = delta % minuteMillis / secondMillis;
        return String.format("即将开始：%1$s天%2$s小时%3$s分钟%4$s秒", day, hour, minute, second);
    }

}
