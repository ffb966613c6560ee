/*
 * Names each thread from the pool name and a counter; a factory named "net" yields net-thread-1,
 * net-thread-2 and so on.
 */
package com.zenmelin.service.pool.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池的线程工厂，线程以线程池名称加序号命名
 */
public class CommonThreadFactory implements ThreadFactory {
    private final String name;
    /**
     * Atomic, so calls to newThread from different threads never reuse a number.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    public CommonThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, name + "-thread-" + threadNumber.getAndIncrement());
    }
}
