/*
 * Formats counts of seconds, and the current time, as display strings.
 */
package com.brilalix.driver.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * 秒数转成 "HH:mm:ss"，小时不按天取余
     */
    public static String getFormatHMS(int seconds) {
        // For example, 90061 seconds gives "25:01:01", because hours are not wrapped at 24.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * 秒数转成 "X小时Y分钟"，不足一小时为 "Y分钟"，不足一分钟的秒数舍去
     */
    public static String secToHoursMinutes(int seconds) {
        int hours = seconds / 3600;
        // For example, 3725 seconds gives "1小时2分钟", and 59 seconds gives "0分钟".
        int minutes = seconds % 3600 / 60;
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        }
        return minutes + "分钟";
    }

    /**
     * 秒数转成整分钟数（舍去不足一分钟的秒数），调用处自己拼 "分钟"
     */
    public static String secToMinutes(int seconds) {
        return String.valueOf(seconds / 60);
    }

    /**
     * 当前时间 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getNowDateTimeStr() {
        // Each call builds a new formatter, which uses the device's default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
