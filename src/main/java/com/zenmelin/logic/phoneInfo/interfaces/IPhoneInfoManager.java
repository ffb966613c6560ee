/*
 * Declares the device queries that the analytics code reads, mostly as strings: model, brand, OS
 * version, screen size, CPU details, network state and address, device and subscriber identifiers,
 * and location.
 */
package com.zenmelin.logic.phoneInfo.interfaces;

import android.content.Context;

/**
 * <b>描述</b>:手机信息获取接口
 */

public interface IPhoneInfoManager {


    // 机型信息

    String getPhoneModel();

    String getPhoneBrand();

    String getOsVersion();

    int[] getPhoneScreenSize(Context activity);

    // CPU信息

    String getCpuName();

    int getCurrentCpuNumCores();

    int getCpuNumCores();

    String getMaxCpuFreq();

    String getMinCpuFreq();

    String getCurCpuFreq();

    // 网络信息

    String getNetworkType();

    String getNetState();

    /**
     * 获取手机客户端IP
     */
    String getNetIp();

    String getDeviceId();

    String getIMSI();

    /**
     * 获取经纬度坐标
     *
     * @return 经纬度坐标
     */
    String getLocation();
}
