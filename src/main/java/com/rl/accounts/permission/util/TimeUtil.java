package com.rl.accounts.permission.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtil {

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     *
     * @return
     */
    public static String getNowDate() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
        // uses the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
