/*
 * Reports device facts: model, brand and OS version from Build; CPU name and frequencies from
 * /proc and /sys files; core counts, network kind and state, an IPv4 address, device ids and a
 * last known location. Methods that use system services get their Context from LTGameAgent through
 * getContext, so LTGameAgent must hold a context when they run. getPhoneScreenSize instead uses
 * the Context passed to it. Most failures, such as an unreadable file or a denied permission, come
 * back as an empty string or null rather than as an exception.
 */
package com.zenmelin.logic.phoneInfo.manager;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.zenmelin.logic.phoneInfo.interfaces.IPhoneInfoManager;
import com.zenmelin.logic.utils.LTGameAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * <b>描述</b>:手机信息获取实现类，上下文取自LTGameAgent
 */

public class PhoneInfoManager implements IPhoneInfoManager {

    /**
     * The per-core directories cpu0, cpu1 and so on live under this path; the trailing slash lets
     * names be appended directly.
     */
    private static final String CPU_DIR = "/sys/devices/system/cpu/";

    private Context getContext() {
        return LTGameAgent.getContext();
    }

    @Override
    public String getPhoneModel() {
        return Build.MODEL;
    }

    @Override
    public String getPhoneBrand() {
        return Build.BRAND;
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public int[] getPhoneScreenSize(Context activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    @Override
    public String getCpuName() {
        // ARM的cpuinfo以Hardware标明芯片，x86以model name标明
        String name = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    // Takes the text after the first colon, trimmed, so "model name : X" gives
                    // "X". A line with no colon gives the whole line, because indexOf returns -1.
                    name = line.substring(line.indexOf(':') + 1).trim();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(reader);
        }
        // Empty when no line matches or the file cannot be read.
        return name;
    }

    @Override
    public int getCurrentCpuNumCores() {
        // Counts the processors the runtime can use now, which can be fewer than getCpuNumCores
        // when some cores are offline.
        return Runtime.getRuntime().availableProcessors();
    }

    @Override
    public int getCpuNumCores() {
        File[] files = new File(CPU_DIR).listFiles();
        int count = 0;
        if (files != null) {
            for (File file : files) {
                // The whole name must match, so entries such as cpufreq or cpuidle are skipped;
                // cpu0 to cpu7 give 8.
                if (file.getName().matches("cpu[0-9]+")) {
                    count++;
                }
            }
        }
        // Falls back to the runtime count when the directory is unreadable or holds no cpuN
        // entries.
        return count > 0 ? count : getCurrentCpuNumCores();
    }

    @Override
    public String getMaxCpuFreq() {
        // Reads core 0 only. The value is the file's text as the kernel writes it, in kHz, or
        // empty if the file is unreadable.
        return readFirstLine(CPU_DIR + "cpu0/cpufreq/cpuinfo_max_freq");
    }

    @Override
    public String getMinCpuFreq() {
        return readFirstLine(CPU_DIR + "cpu0/cpufreq/cpuinfo_min_freq");
    }

    @Override
    public String getCurCpuFreq() {
        return readFirstLine(CPU_DIR + "cpu0/cpufreq/scaling_cur_freq");
    }

    @Override
    public String getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Any network that is not Wi-Fi is classed by its mobile subtype; for example,
        // NETWORK_TYPE_LTE gives "4G".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                // Subtypes not listed here return the platform's own subtype name instead of a
                // generation label.
                return info.getSubtypeName();
        }
    }

    @Override
    public String getNetState() {
        NetworkInfo info = getActiveNetworkInfo();
        // Returns enum names such as "CONNECTED" or "CONNECTING"; having no active network reads
        // as "DISCONNECTED".
        return info == null ? NetworkInfo.State.DISCONNECTED.name() : info.getState().name();
    }

    @Override
    public String getNetIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // A 4-byte address is IPv4, so IPv6 addresses are skipped. The first match in
                    // interface order is returned.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getDeviceId() {
        String deviceId = null;
        try {
            // Without the phone-state permission this throws SecurityException; deviceId then
            // stays null and the ANDROID_ID fallback below runs.
            deviceId = getTelephonyManager().getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // 没有电话模块时使用ANDROID_ID
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    @Override
    public String getIMSI() {
        try {
            return getTelephonyManager().getSubscriberId();
        } catch (SecurityException e) {
            e.printStackTrace();
            // Null when the phone-state permission is missing.
            return null;
        }
    }

    @Override
    public String getLocation() {
        LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            // Asks only enabled providers, in the order returned, and only for cached fixes; no
            // new fix is requested.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    return location.getLatitude() + "," + location.getLongitude();
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Empty when no provider has a cached fix or the location permission is denied.
        return "";
    }

    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    private static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            // Returns the trimmed first line. An empty file gives "", and so does a missing or
            // unreadable one, through the catch.
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * Accepts null, so callers can pass a reader whose constructor threw; close errors are
     * printed, not rethrown.
     */
    private static void closeQuietly(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
