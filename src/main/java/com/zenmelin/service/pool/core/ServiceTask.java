/*
 * FutureTask wrapper that carries the pool parameter of the task it wraps, so the manager can
 * route it to a pool; it adds a get that does not throw and a cancel that takes no argument.
 */
package com.zenmelin.service.pool.core;

import com.zenmelin.service.pool.interfaces.IPoolParameter;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 任务实体
 */
public class ServiceTask<T> extends FutureTask<T> implements IServiceTask<T> {
	private IPoolParameter poolParameter;

	/**
	 * 包装一个Callable任务
	 */
	public ServiceTask(CallableTask<T> callable) {
		super(callable);
		this.setPoolParameter(callable.getPoolParameter());
	}

	/**
	 * 包装一个RunnableTask
	 */
	public ServiceTask(RunnableTask runnable) {
		// Runnable work gets a fixed null result, so get returns null for it.
		super(runnable, null);
		this.setPoolParameter(runnable.getPoolParameter());
	}

	/**
	 * 获取线程池调度参数
	 */
	public IPoolParameter getPoolParameter() {
		return poolParameter;
	}

	/**
	 * 设置线程池调度参数
	 */
	public void setPoolParameter(IPoolParameter poolParameter) {
		this.poolParameter = poolParameter;
	}

	@Override
	public T get() {
		try {
			return super.get();
		} catch (InterruptedException e) {
			this.cancel();
			e.printStackTrace();
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			this.cancel();
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// A finished task counts as cancelled here. Cancel returns true once the task is done, and
		// isCancelled also turns true, whether the task completed or was cancelled.
		return this.isDone() || super.cancel(mayInterruptIfRunning);
	}

	@Override
	public boolean isCancelled() {
		return super.isCancelled() || this.isDone();
	}

	@Override
	public boolean cancel() {
		return this.cancel(true);
	}
 }
