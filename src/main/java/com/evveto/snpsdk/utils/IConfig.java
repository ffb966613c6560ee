/*
 * Holds the app key and secret as public, reassignable static strings.
 */
package com.evveto.snpsdk.utils;

public class IConfig {

    public static String APP_KEY = "YOUR_APP_KEY";
    public static String APP_SECRET = "YOUR_APP_SECRET";
}
