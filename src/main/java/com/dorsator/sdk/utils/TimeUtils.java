package com.dorsator.sdk.utils;

import android.net.ParseException;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time and distance formatting helpers.
 */
public class TimeUtils {
    private static DecimalFormat fnum = new DecimalFormat("##0.0");

    /**
     * Turn seconds into hours and minutes format
     *
     * @param time int
     * @return Hours Minutes
     */
    public static String getFriendlyTime(int time) {
        String str_time = "";

        if (time / 3600 > 0) {
            str_time += (time / 3600) + "小时";
        }

        // Leftover minutes after whole hours. Seconds are dropped, so under 60 s, or exactly whole
        // hours with no minutes, gives no minute part, and 0 gives "".
        if ((time - (time / 3600) * 3600) / 60 > 0) {
            str_time += ((time - (time / 3600) * 3600) / 60) + "分钟";
        }

        return str_time;
    }
    public static String getFriendlyDistance(int len) {
        // One decimal in kilometers, e.g. 1550 gives "1.6公里" under DecimalFormat's default
        // HALF_EVEN rounding.
        return fnum.format(BigDecimal.valueOf(len, 3)) + "公里";
    }
    public static String getTimeMin(long starttime, long endtime) {
        DecimalFormat fnum = new DecimalFormat("######0.00");
        double millis = 1.0
                *(endtime-starttime);
        double seconds = millis* 1.0 /1000;
        double minutes =  seconds /60 ;
        // Absolute minutes, so swapped arguments give the same result, e.g. a 90000 ms span gives
        // "1.50".
        if(minutes < 0){
            minutes = minutes * (-1.0);
        }
        return fnum.format(minutes);
    }
    /**
     * 长整形转字符串
     * @param longTime 长整型时间(ms)
     * @param format 指定的时间格式
     * @return 时间字符串，如 16:30:55
     * @throws ParseException 解析异常
     */
    public static String longToString(long longTime, String format) throws ParseException {
        Date date = longToDate(longTime, format); // long转Date
        return dateToString(date, format);
    }

    /**
     * long转Date
     * @param longTime 长整型时间(ms)
     * @param format 指定的时间格式
     * @return Date类型
     * @throws ParseException 解析异常
     */
    public static Date longToDate(long longTime, String format) throws ParseException {
        // Round-trips through the pattern, so fields the pattern lacks are lost, e.g. "HH:mm"
        // keeps only the time of day on the epoch date.
        Date dateOld = new Date(longTime); // 根据long类型的毫秒数生命一个date类型的时间
        String sDateTime = dateToString(dateOld, format); // 把date类型的时间转换为string
        return stringToDate(sDateTime, format);
    }

    /**
     * Date转字符串
     * @param date Date类型时间
     * @param format 指定的时间格式
     * @return 时间字符串，如 16:30:55
     */
    public static String dateToString(Date date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    /**
     * 字符串转成时间
     * @param dateString 指定时间字符串
     * @param format 指定的时间格式
     * @return Date
     * @throws ParseException 解析异常
     */
    public static Date stringToDate(String dateString, String format)
            throws ParseException {
        Date dateTime = null;
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        try {
            // A parse failure is only logged, so null comes back instead of an exception.
            dateTime = formatter.parse(dateString);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        return dateTime;
    }

    /**
     * 取系统时间Date类型转为获取它的毫秒数
     * @return 当前时间(ms)
     */
    public static long getNowTime() {
        Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
        return curDate.getTime();
    }

    /**
     * 判断时间是否在给定的时间段内（前后各放宽30秒）
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param totime 现在时间
     */
    public static boolean getTimeInterval(long startTime, long endTime, long totime){
        boolean booleanTime = false;
        // Inclusive window widened by 30000 ms (30 s) on each side.
        if(totime >= startTime - 30000 && totime <= endTime + 30000){
            booleanTime = true;
        }
        return booleanTime;
    }
}
