/*
 * Formats the current time as text, building a new SimpleDateFormat on each call because an
 * instance of that class is not thread-safe to share.
 */
package com.zenmelin.service.utils.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

	/**
	 * 当前日期，格式 yyyy-MM-dd
	 */
	public static String getSystemDateTimeYYMMDDString() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}

	/**
	 * 当前时间，格式 HH:mm:ss
	 */
	public static String getSystemDateTimeHHMMSSString() {
		return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
	}
}
