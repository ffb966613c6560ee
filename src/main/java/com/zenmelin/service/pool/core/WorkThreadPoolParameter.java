/*
 * Work-thread pool: 5 core threads, a 10-slot queue and up to 128 threads, with a 5000 ms
 * keep-alive. The 6th to 15th concurrent tasks wait in the queue, and the 16th starts a sixth
 * thread.
 */
package com.zenmelin.service.pool.core;

import com.zenmelin.service.base.SingletonFactory;
import com.zenmelin.service.pool.interfaces.IPoolParameter;

public class WorkThreadPoolParameter extends AbstractPoolParameter {
	@Override
	public int getCorePoolSize() {
		return 5;
	}

	@Override
	public int getMaximumPoolSize() {
		return 128;
	}

	@Override
	public int getPoolQueueSize() {
		return 10;
	}

	public static IPoolParameter getInstance() {
		return SingletonFactory.getInstance(WorkThreadPoolParameter.class);
	}
}
