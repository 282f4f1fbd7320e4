package com.calrenor.nurse.goldnurse.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date texts and comparisons.
 */
public class DateUtil {

    /** millis -> "MM-dd" */
    public static String formatMMDD(long millis) {
        return new SimpleDateFormat("MM-dd").format(new Date(millis));
    }

    /** millis -> "yyyy-MM-dd" */
    public static String formatYYMMDD(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    /** An age in seconds as "刚刚", "5分钟前", "3小时前" or "2天前". */
    public static String formatTime(long seconds) {
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 60 * 60) {
            return seconds / 60 + "分钟前";
        } else if (seconds < 24 * 60 * 60) {
            return seconds / (60 * 60) + "小时前";
        }
        return seconds / (24 * 60 * 60) + "天前";
    }

    /**
     * Compares two "yyyy-MM-dd HH:mm" times: 1 if end is before start, 2 if they are equal,
     * 3 if end is after start, 0 if either cannot be read.
     */
    public static int getTimeCompareSize(String startTime, String endTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            long start = format.parse(startTime).getTime();
            long end = format.parse(endTime).getTime();
            if (end < start) {
                return 1;
            } else if (end == start) {
                return 2;
            }
            return 3;
        } catch (ParseException e) {
            return 0;
        }
    }
}
