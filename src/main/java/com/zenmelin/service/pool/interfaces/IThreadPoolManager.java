/*
 * Contract for a pool that runs ServiceTask objects and can drop tasks still waiting in its queue.
 */
package com.zenmelin.service.pool.interfaces;

import com.zenmelin.service.pool.core.ServiceTask;

public interface IThreadPoolManager {
	
	/**
	 * 执行任务
	 */
	<T> void execute(ServiceTask<T> task);
	
	/**
	 * 从缓冲队列中移除任务
	 */
	<T> boolean removeTask(ServiceTask<T> task);
	
}
