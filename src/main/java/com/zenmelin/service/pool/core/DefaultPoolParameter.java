/*
 * Lazily created singleton for the default pool: 20 core threads, up to 128 threads, extra threads
 * idle for 1000 ms, and queue size 0. ThreadPoolManager turns that size into a SynchronousQueue,
 * so each task goes straight to a thread or is rejected.
 */
package com.zenmelin.service.pool.core;

import com.zenmelin.service.pool.interfaces.IPoolParameter;

/**
 * 默认的线程调度参数
 */
public class DefaultPoolParameter extends AbstractPoolParameter {
    private static DefaultPoolParameter defaultPoolParameter = null;

    private DefaultPoolParameter() {
    }

    @Override
    public int getCorePoolSize() {
        return 20;
    }
    
    @Override
    public int getMaximumPoolSize() {
        return 128;
    }

    /**
     * 获取默认线程调度参数对象
     */
    public static synchronized IPoolParameter getInstance() {
        if (defaultPoolParameter == null) {
            defaultPoolParameter = new DefaultPoolParameter();
        }
        return defaultPoolParameter;
    }

    @Override
    public boolean isAllowCoreThreadTimeOut() {
        return false;
    }

    @Override
    public long getKeepAliveTime() {
        return 1000;
    }

    @Override
    public int getPoolQueueSize() {
        return 0;
    }
}
