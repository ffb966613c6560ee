package com.zenmelin.service.pool.interfaces;

/**
 * Sizing and timeout settings that a thread pool manager reads when it builds its pool.
 */
public interface IPoolParameter {
	/**
	 * 获取核心工作线程数
	 * @return
	 */
	int getCorePoolSize();
	
	/**
	 * 获取核心线程的保持时间
	 * @return
	 */
	long getKeepAliveTime();
	
	/**
	 * 获取最大线程数
	 * @return
	 */
	int getMaximumPoolSize();
	
	/**
	 * 获取等待队列的大小
	 * @return
	 */
	int getPoolQueueSize();
	
	/**
	 * 核心线程是否允许超时
	 * @return
	 */
	boolean isAllowCoreThreadTimeOut();
	
	
}
