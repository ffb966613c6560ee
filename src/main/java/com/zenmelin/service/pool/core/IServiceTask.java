/*
 * Handle for a submitted task: read its result, cancel it or check cancellation.
 */
package com.zenmelin.service.pool.core;

public interface IServiceTask<T> {
    public T get();

    public boolean cancel();

    public boolean isCancelled();
}
