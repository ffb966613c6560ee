/*
 * Stores and reads int, String and boolean values under string keys in the private
 * SharedPreferences file named by SETTING. Each put opens an editor, writes one key and commits;
 * each get returns the caller's default when the key is absent.
 */
package com.zenmelin.logic.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Only static helpers; each call fetches the preferences again from the given Context.
 */
public class SharedPrefsUtil {

    /**
     * 属性文件名称
     */
    public static final String SETTING = "gameAnalytics_prefs";

    /**
     * 设置存储值
     *
     * @param key   存储名称
     */
    public static void putValue(Context context, String key, int value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(
                SETTING, Context.MODE_PRIVATE).edit();
        sp.putInt(key, value);
        // commit blocks until the write finishes, and its boolean result is discarded.
        sp.commit();
    }

    /**
     * 获取存储值
     *
     * @param key 存储名称
     * @return 存储值
     */
    public static int getValue(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(
                SETTING, Context.MODE_PRIVATE);
        // Throws ClassCastException if the key holds another type, for example a String saved with
        // putValue(context, key, "1").
        int value = sp.getInt(key, defValue);
        return value;
    }

    /**
     * 向属性文件中写入字符串
     */
    public static void putValue(Context context, String key, String value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(
                SETTING, Context.MODE_PRIVATE).edit();
        sp.putString(key, value);
        sp.commit();
    }

    /**
     * 从属性文件中读取字符串
     *
     * @return 存储值，没有则为defValue
     */
    public static String getValue(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(
                SETTING, Context.MODE_PRIVATE);
        // Returns defValue, which may be null, only when the key is absent.
        String value = sp.getString(key, defValue);
        return value;
    }

    public static void putValue(Context context, String key, boolean value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(
                SETTING, Context.MODE_PRIVATE).edit();
        sp.putBoolean(key, value);
        sp.commit();
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(
                SETTING, Context.MODE_PRIVATE);
        boolean value = sp.getBoolean(key, defValue);
        return value;
    }

}
