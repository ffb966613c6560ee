/*
 * A unit of work that returns a result of type T.
 */
package com.zenmelin.service.pool.interfaces;

public interface ICallableExecuteWork<T> {
	/**
	 * 执行回调任务
	 * @return
	 */
	T run();
}
