/*
 * Hands out the process-wide ThreadPoolManager singleton as an IThreadPoolManager.
 */
package com.zenmelin.service.pool.core;

import com.zenmelin.service.pool.interfaces.IThreadPoolManager;

public class ThreadPoolFactory {
    /**
     * 获取线程池管理类
     */
    public static IThreadPoolManager getIThreadPoolManager() {
        return ThreadPoolManager.getInstance();
    }
}
