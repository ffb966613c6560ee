/*
 * Static entry points that wrap caller work into pool tasks and hand them to the shared
 * thread-pool manager. Plain work objects are wrapped in anonymous RunnableTask or CallableTask
 * subclasses. Each task is then wrapped in a ServiceTask that carries its pool parameter, and the
 * manager picks or creates the pool for that parameter. The execute methods return the ServiceTask
 * as a handle, or null when the work is null; the synExecute methods submit the work and then
 * block on get.
 */
package com.zenmelin.service.pool;

import com.zenmelin.service.log.Logger;
import com.zenmelin.service.pool.core.CallableTask;
import com.zenmelin.service.pool.core.IServiceTask;
import com.zenmelin.service.pool.core.RunnableTask;
import com.zenmelin.service.pool.core.ServiceTask;
import com.zenmelin.service.pool.core.ThreadPoolFactory;
import com.zenmelin.service.pool.interfaces.ICallableExecuteWork;
import com.zenmelin.service.pool.interfaces.IPoolParameter;
import com.zenmelin.service.pool.interfaces.IRunnableExecuteWork;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * 线程工具类。
 * 将任务交由线程池进行调度。
 */
public class ThreadUtil {
    private static final String TAG = ThreadUtil.class.getSimpleName();

    /**
     * Runs work that has no return value on the default pool, since the anonymous RunnableTask
     * keeps Task's DefaultPoolParameter; when work is null it only logs a warning and returns
     * null.
     */
    public static IServiceTask<Void> execute(final IRunnableExecuteWork work) {
        ServiceTask<Void> futureTask = null;
        if (work == null) {
            Logger.w(TAG, "work is null.");
        } else {
            RunnableTask runnableTask = new RunnableTask() {
                @Override
                public void run() {
                    work.run();
                }
            };
            // ServiceTask copies the task's pool parameter, and the manager uses that parameter as
            // the key for choosing the pool.
            futureTask = new ServiceTask<Void>(runnableTask);
            ThreadPoolFactory.getIThreadPoolManager().execute(futureTask);
        }
        return futureTask;
    }

    /**
     * 直接提交RunnableTask
     */
    public static IServiceTask<Void> execute(RunnableTask runnableTask) {
        ServiceTask<Void> futureTask = null;
        if (runnableTask == null) {
            Logger.w(TAG, "runnableTask is null.");
        } else {
            futureTask = new ServiceTask<Void>(runnableTask);
            ThreadPoolFactory.getIThreadPoolManager().execute(futureTask);
        }
        return futureTask;
    }

    /**
     * RunnableTask ignores a null poolParameter, so the work then runs on the default pool; any
     * other parameter object selects, or first creates, its own pool.
     */
    public static IServiceTask<Void> execute(final IRunnableExecuteWork work, IPoolParameter poolParameter) {
        ServiceTask<Void> futureTask = null;
        if (work == null) {
            Logger.w(TAG, "work is null.");
        } else {
            RunnableTask runnableTask = new RunnableTask(poolParameter) {
                @Override
                public void run() {
                    work.run();
                }
            };
            futureTask = new ServiceTask<Void>(runnableTask);
            ThreadPoolFactory.getIThreadPoolManager().execute(futureTask);
        }
        return futureTask;
    }

    /**
     * 执行Callable
     */
    public static <T> IServiceTask<T> execute(final ICallableExecuteWork<T> work) {
        // The raw type lets this variable hold the ServiceTask and be cast to the generic handle
        // on return; it stays null when work is null.
        ServiceTask futureTask = null;
        if (work == null) {
            Logger.w(TAG, "work is null.");
        } else {
            CallableTask<T> callableTask = new CallableTask<T>() {
                @Override
                public T call() throws Exception {
                    return work.run();
                }
            };
            futureTask = new ServiceTask<T>(callableTask);
            ThreadPoolFactory.getIThreadPoolManager().execute(futureTask);
        }
        return (IServiceTask<T>)futureTask;
    }

    /**
     * 同步执行Callable
     */
    public static <T> T synExecute(final ICallableExecuteWork<T> work) {
        // Blocks the caller until the task finishes. ServiceTask.get yields null if the work threw
        // or the wait was interrupted, so a null result does not tell these cases apart from a
        // real null value.
        IServiceTask<T> result = execute(work);
        return result.get();
    }

    /**
     * 执行Callable，并指定线程调度参数
     * @param poolParameter 线程调度参数
     */
    public static <T> IServiceTask<T> execute(final ICallableExecuteWork<T> work, IPoolParameter poolParameter) {
        ServiceTask futureTask = null;
        if (work == null) {
            Logger.w(TAG, "work is null.");
        } else {
            // CallableTask also ignores a null poolParameter and keeps the default pool.
            CallableTask<T> callableTask = new CallableTask<T>(poolParameter) {
                @Override
                public T call() throws Exception {
                    return work.run();
                }
            };
            futureTask = new ServiceTask<T>(callableTask);
            ThreadPoolFactory.getIThreadPoolManager().execute(futureTask);
        }

        return (IServiceTask<T>)futureTask;
    }

    /**
     * 同步执行Callable，并指定线程调度参数
     * @param poolParameter 线程调度参数
     */
    public static <T> T synExecute(final ICallableExecuteWork<T> work, IPoolParameter poolParameter) {
        IServiceTask<T> result = execute(work, poolParameter);
        return result.get();
    }

    /**
     * 执行CallableTask
     */
    public static <T> IServiceTask<T> execute(CallableTask<T> work) {
        ServiceTask futureTask = null;
        if (work == null) {
            Logger.w(TAG, "work is null.");
        } else {
            futureTask = new ServiceTask<T>(work);
            ThreadPoolFactory.getIThreadPoolManager().execute(futureTask);
        }
        return (IServiceTask<T>)futureTask;
    }

    /**
     * 同步执行CallableTask
     */
    public static <T> T synExecute(final CallableTask<T> work) {
        IServiceTask<T> result = execute(work);
        return result.get();
    }

    /**
     * Returns true when the handle is null. It also returns true for a task that has already
     * finished, because ServiceTask.cancel counts a done task as cancelled.
     */
    public static <T> boolean cancel(IServiceTask<T> serviceTask) {
        boolean result = true;
        if (serviceTask == null) {
            Logger.w(TAG, "work is null.");
        } else {
            result = serviceTask.cancel();
        }
        return result;
    }

    /**
     * 使当前线程睡眠指定时间
     */
    public static void sleepCurrentThread(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            // The interrupt is logged and the interrupted flag set again, so callers further up
            // can see it.
            Logger.w(TAG, e.getLocalizedMessage(), e);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 判断当前线程是否中断
     */
    public static boolean interrupted() {
        // Thread.interrupted also clears the flag, so a second call returns false unless the
        // thread is interrupted again.
        return Thread.interrupted();
    }

    /**
     * 获得执行完毕Future的结果
     */
    public static <T> T getFutureResult(Future<T> future) {
        // Returns null when future is null, when the wait is interrupted (the flag is then set
        // again) or when the task threw; the ExecutionException is only logged.
        T t = null;
        if (future != null) {
            try {
                t = future.get();
            } catch (InterruptedException e) {
                Logger.w(TAG, e.getLocalizedMessage(), e);
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                Logger.w(TAG, e.getLocalizedMessage(), e);
            }
        }

        return t;
    }
}
