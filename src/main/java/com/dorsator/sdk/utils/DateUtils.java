package com.dorsator.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for trip records and debug logs.
 */
public class DateUtils {

    /**
     * @param pattern SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm:ss"
     * @param millis  time in milliseconds since the epoch
     */
    public static String getDateString(String pattern, long millis) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. It uses the
        // default locale and time zone, and a bad pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Minutes between the two times, absolute, as "0.00" (see TimeUtils.getTimeMin).
     */
    public static String getTimeMin(long startTime, long endTime) {
        return TimeUtils.getTimeMin(startTime, endTime);
    }
}
