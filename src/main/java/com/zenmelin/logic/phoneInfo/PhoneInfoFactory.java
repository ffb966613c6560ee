/*
 * Gives callers the device-information manager as an IPhoneInfoManager, fetched from
 * SingletonFactory by the PhoneInfoManager class rather than built here.
 */
package com.zenmelin.logic.phoneInfo;

import com.zenmelin.logic.phoneInfo.interfaces.IPhoneInfoManager;
import com.zenmelin.logic.phoneInfo.manager.PhoneInfoManager;
import com.zenmelin.service.base.SingletonFactory;

/**
 * <b>描述</b>:手机信息获取工厂类
 */

public class PhoneInfoFactory {

    public static IPhoneInfoManager getPhoneInfoManager() {
        return SingletonFactory.getInstance(PhoneInfoManager.class);
    }
}
