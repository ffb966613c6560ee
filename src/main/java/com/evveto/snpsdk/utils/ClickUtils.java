/*
 * Static helpers: a 300 ms guard against repeated taps, kept in one shared timestamp, and
 * formatting of timestamps given in seconds.
 */
package com.evveto.snpsdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClickUtils {
	/**阻止连接多次点击事件
     * 是否快速点击
     *
     * @return boolean  true 一直快速点击
     */
    private static long lastClickTime;
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Calls at 1000, 1200 and 1400 ms give false, true, false, because only a false result
        // moves lastClickTime.
        if ( 0 < timeD && timeD < 300) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    public static String formatData(String dataFormat, long timeStamp) {
        if (timeStamp == 0) {
            return "";
        }
        String result = "";
        SimpleDateFormat format = new SimpleDateFormat(dataFormat);
        result = format.format(new Date(timeStamp * 1000));
        return result;
    }
    
}
