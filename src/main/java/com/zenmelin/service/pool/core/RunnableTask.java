/*
 * Base for pool work with no result. The parameter constructor keeps the inherited default pool
 * parameter when given null, and the named constructor then sets the name.
 */
package com.zenmelin.service.pool.core;

import com.zenmelin.service.pool.interfaces.IPoolParameter;

/**
 * 线程池调度的任务
 */
public abstract class RunnableTask extends Task implements Runnable {
    public RunnableTask(IPoolParameter poolParameter, String taskName) {
        this(poolParameter);
        this.taskName = taskName;
    }

    public RunnableTask(IPoolParameter poolParameter) {
        this();
        if (poolParameter != null) {
            this.poolParameter = poolParameter;
        }
    }

    public RunnableTask() {
        super();
    }
}
