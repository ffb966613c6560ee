/*
 * Writes log messages to Android logcat under a caller-given tag, filtered by one process-wide
 * level held in a static field. Each call compares its own LogLevel value with the current level's
 * value and prints only when its value is at least as high. A call to setLevel changes the filter
 * for every later call from any class. Messages pass through changString first, so a null message
 * is logged as an empty string.
 */
package com.zenmelin.service.log;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class Logger {
    /**
     * Shared filter level for the whole process; it starts at Verbose and changes only through
     * setLevel.
     */
    private static LogLevel level = LogLevel.Verbose;

    /**
     * logcat输出调试日志
     */
    public static void d(String cls, String msg, boolean saveToLogFile) {
        // Prints only when Debug's value is at least the current level's value, so a level with a
        // higher value silences this call.
        if (LogLevel.Debug.getValue() >= level.getValue()) {
            Log.d(cls, changString(msg));
        }
    }

    /**
     * logcat输出冗长日志
     */
    public static void v(String cls, String msg, boolean saveToLogFile) {
        if (LogLevel.Verbose.getValue() >= level.getValue()) {
            Log.v(cls, changString(msg));
        }
    }

    /**
     * logcat输出信息日志
     */
    public static void i(String cls, String msg, boolean saveToLogFile) {
        if (LogLevel.Info.getValue() >= level.getValue()) {
            Log.i(cls, changString(msg));
        }
    }

    /**
     * logcat输出信息日志
     * 
     * @param throwable 包含异常信息
     */
    public static void i(String cls, String msg, Throwable throwable) {
        if (LogLevel.Info.getValue() >= level.getValue()) {
            // With a throwable, logcat gets the message and the stack trace through the
            // three-argument Log call; without one, it gets only the message.
            if (throwable != null) {
                Log.e(cls, changString(msg), throwable);
                ByteArrayOutputStream errorOs = new ByteArrayOutputStream();
                PrintStream errorPs = new PrintStream(errorOs);
                throwable.printStackTrace(errorPs);
            } else {
                Log.e(cls, changString(msg));
            }
        }
    }

    /**
     * logcat输出警告日志
     */
    public static void w(String cls, String msg) {
        if (LogLevel.Warn.getValue() >= level.getValue()) {
            Log.w(cls, changString(msg));
        }
    }

    /**
     * logcat输出警告日志
     * 
     * @param throwable 包含异常信息
     */
    public static void w(String cls, String msg, Throwable throwable) {
        if (LogLevel.Warn.getValue() >= level.getValue()) {
            if (throwable != null) {
                Log.w(cls, changString(msg), throwable);
                ByteArrayOutputStream errorOs = new ByteArrayOutputStream();
                PrintStream errorPs = new PrintStream(errorOs);
                throwable.printStackTrace(errorPs);
            } else {
                Log.w(cls, changString(msg));
            }
        }
    }

    /**
     * logcat输出错误日志
     */
    public static void e(String cls, String msg) {
        if (LogLevel.Error.getValue() >= level.getValue()) {
            Log.e(cls, changString(msg));
        }
    }

    /**
     * logcat输出错误日志
     * 
     * @param throwable 包含异常信息
     */
    public static void e(String cls, String msg, Throwable throwable) {
        if (LogLevel.Error.getValue() >= level.getValue()) {
            if (throwable != null) {
                Log.e(cls, changString(msg), throwable);
                ByteArrayOutputStream errorOs = new ByteArrayOutputStream();
                PrintStream errorPs = new PrintStream(errorOs);
                throwable.printStackTrace(errorPs);
            } else {
                Log.e(cls, changString(msg));
            }
        }
    }

    /**
     * 将null转换为空串
     * @return 去掉null的字符串
     */
    public static String changString(String msg) {
        // Maps null to the empty string and returns any other message unchanged, so every logging
        // method above passes a non-null message to logcat.
        String result = "";
        if (msg == null) {
            result = "";
        } else {
            result = msg;
        }
        return result;
    }

    /**
     * 获取当前的日志输出级别
     * @return 当前的日志输出级别
     */
    public static LogLevel getLevel() {
        return level;
    }

    /**
     * 设置当前的日志输出级别
     * @param level 日志输出级别
     */
    public static void setLevel(LogLevel level) {
        // The field is static, so the new level applies at once to all later log calls in the
        // process.
        Logger.level = level;
    }
}
