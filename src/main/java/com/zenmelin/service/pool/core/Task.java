/*
 * Base for pool tasks, holding the pool parameter that picks the executing pool and an optional
 * task name. The parameter starts as the shared DefaultPoolParameter, and the setter ignores null,
 * so the value stays non-null through the setter.
 */
package com.zenmelin.service.pool.core;

import com.zenmelin.service.pool.interfaces.IPoolParameter;

/**
 * 线程池调度任务
 */
public abstract class Task {
    protected IPoolParameter poolParameter = DefaultPoolParameter.getInstance();
    protected String taskName;

    /**
     * 获取线程池调度参数
     */
    protected IPoolParameter getPoolParameter() {
        return poolParameter;
    }

    /**
     * 设置线程池调度参数
     */
    protected void setPoolParameter(IPoolParameter poolParameter) {
        if (poolParameter != null) {
            this.poolParameter = poolParameter;
        }
    }

    protected String getTaskName() {
        return taskName;
    }

    /**
     * 设置任务描述
     */
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
