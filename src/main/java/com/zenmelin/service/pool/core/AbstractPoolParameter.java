/*
 * Shared defaults for pool parameters: threads above the core count idle for 5000 ms before they
 * exit, there is no queue, and core threads never time out.
 */
package com.zenmelin.service.pool.core;

import com.zenmelin.service.pool.interfaces.IPoolParameter;

/**
 * 抽象线程池调度参数
 */
public abstract class AbstractPoolParameter implements IPoolParameter {
    @Override
    public long getKeepAliveTime() {
        return 5000;
    }

    @Override
    public int getPoolQueueSize() {
        return 0;
    }

    @Override
    public boolean isAllowCoreThreadTimeOut() {
        return false;
    }
}
