/*
 * A unit of work run only for its effects; it returns nothing.
 */
package com.zenmelin.service.pool.interfaces;

public interface IRunnableExecuteWork {
	/**
	 * 执行任务
	 */
	void run();
}
