/*
 * Base for pool work that returns a value. The constructors chain so that a null pool parameter
 * leaves the inherited default pool in place, and a task name is set last.
 */
package com.zenmelin.service.pool.core;

import com.zenmelin.service.pool.interfaces.IPoolParameter;

import java.util.concurrent.Callable;

/**
 * 可执行并可获取返回值的任务
 */
public abstract class CallableTask<T> extends Task implements Callable<T> {
    public CallableTask() {}

    public CallableTask(IPoolParameter poolParameter, String taskName) {
        this(poolParameter);
        this.setTaskName(taskName);
    }

    public CallableTask(IPoolParameter poolParameter) {
        this();
        this.setPoolParameter(poolParameter);
    }
}
