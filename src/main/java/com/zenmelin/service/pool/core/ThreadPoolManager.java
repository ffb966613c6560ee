/*
 * Singleton that runs ServiceTasks on one ThreadPoolExecutor per pool parameter object, creating
 * each pool the first time its parameter is seen. When a pool's threads and queue are full, it
 * rejects the task, and the task goes to a shared waiting queue. A single scheduler thread takes
 * one waiting task every 50 ms and submits it again. The pool map is read and changed only under
 * its own monitor, and every 2001 scheduler ticks the pools are logged.
 */
package com.zenmelin.service.pool.core;

import android.util.Log;

import com.zenmelin.service.log.Logger;
import com.zenmelin.service.pool.interfaces.IPoolParameter;
import com.zenmelin.service.pool.interfaces.IThreadPoolManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类,单例
 */
public class ThreadPoolManager implements IThreadPoolManager {
    /**
     * Scheduler period in milliseconds. One waiting task is resubmitted per tick, so at most 20
     * rejected tasks per second re-enter the pools.
     */
    private static final int TASK_QOS_PERIOD = 50;
    private static final String TAG = ThreadPoolManager.class.getSimpleName();
    private static ThreadPoolManager instance = null;
    // key为线程池的配置信息，value为相关的线程池
    private final Map<IPoolParameter, ServiceThreadPool> threadPoolMap = new HashMap<IPoolParameter, ServiceThreadPool>();
    //带调度的等待task
    private final LinkedBlockingQueue<ServiceTask<?>> serviceTaskQueue = new LinkedBlockingQueue<ServiceTask<?>>();
    // 拒绝策略处理，将超出线程个数的task存储到队列中，等待线程池调度
    private final RejectedExecutionHandler handler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor exector) {
            // Only ServiceTasks are kept for retry; any other rejected Runnable is dropped without
            // running. For example, when the default parameter's 128 threads are all busy, the
            // 129th task lands here and waits for the scheduler.
            if (r instanceof ServiceTask) {
                Log.i(TAG, "task is runnableTask,task = " + r);
                serviceTaskQueue.offer(((ServiceTask<?>) r));
            }
        }
    };

    private final Runnable runTaskThread = new Runnable() {
        private int count = 0;
        @Override
        public void run() {
            ServiceTask<?> futureTask = serviceTaskQueue.poll();
            if (futureTask != null) {
                Log.i(TAG, "task is runnableTaskQueue poll futureTask = " + futureTask);
                // Resubmission goes through execute, so a pool that is still full rejects the task
                // again and the handler puts it back at the tail of the queue.
                execute(futureTask);
            }
            // The check passes at count 2001, after about 100 seconds of 50 ms ticks, and then the
            // counter starts again; only the single scheduler thread touches count.
            if (++count > 2000) {
                logRunningThreadsInfo();
                count = 0;
            }
        }
    };

    // 轮询调度流任务
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Scheduling starts as soon as the singleton is built, with no initial delay. Field
     * initializers run in order, so runTaskThread and serviceTaskQueue already exist when this
     * line runs.
     */
    private final ScheduledFuture<?> taskHandler = scheduler.scheduleAtFixedRate(runTaskThread, 0,
            TASK_QOS_PERIOD, TimeUnit.MILLISECONDS);//消息队列轮询间隔

    private ThreadPoolManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one manager.
     */
    public static synchronized IThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    @Override
    public <T> void execute(ServiceTask<T> futureTask) {
        if (futureTask != null) {
            ServiceThreadPool threadPool = createOrGetThreadPool(futureTask.getPoolParameter());
            threadPool.execute(futureTask);
        }
    }

    private ServiceThreadPool createOrGetThreadPool(IPoolParameter poolParameter) {
        ServiceThreadPool threadPool = null;
        //这里需要对threadPoolMap上锁，否则同时创建线程池会出现相互的干扰
        synchronized (threadPoolMap) {
            // Pools are keyed by the parameter object through HashMap. The shown parameter classes
            // do not override equals, so two of their tasks share a pool only when they carry the
            // same instance.
            threadPool = threadPoolMap.get(poolParameter);
            if (threadPool == null) {
                threadPool = new ServiceThreadPool(poolParameter);
                threadPoolMap.put(poolParameter, threadPool);
            }
        }
        return threadPool;
    }

    @Override
    public <T> boolean removeTask(ServiceTask<T> futureTask) {
        boolean result = false;
        if (futureTask == null) {
            Logger.w(TAG, "execute mothod removeTask task is null.");
            result = true;
        } else {
            ServiceThreadPool threadPool;
            // The map is read under its lock, as in createOrGetThreadPool.
            synchronized (threadPoolMap) {
                threadPool = threadPoolMap.get(futureTask.getPoolParameter());
            }
            if (threadPool != null) {
                if (serviceTaskQueue.contains(futureTask)) {
                    result = serviceTaskQueue.remove(futureTask);
                } else {
                    result = threadPool.remove(futureTask);
                }
            }
        }
        return result;
    }

    private void logRunningThreadsInfo() {
        // This iterates the map under its lock, so pool creation waits until it is done.
        synchronized (threadPoolMap) {
            Set<IPoolParameter> keys = threadPoolMap.keySet();
            Log.i(TAG, "threadPoolMap info start ==>");
            for (IPoolParameter param : keys) {
                ServiceThreadPool pool = threadPoolMap.get(param);
                Log.i(TAG, "pool : " + pool + ";type : " + param);
            }
            Log.i(TAG, "threadPoolMap info end ==>");
        }
    }

    private class ServiceThreadPool extends ThreadPoolExecutor {
        public ServiceThreadPool(IPoolParameter poolParameter) {
            // Queue size 0 gives a SynchronousQueue, so tasks beyond the core threads start new
            // threads up to the maximum. A positive size gives a bounded queue that must fill
            // before extra threads start. Keep-alive is read as milliseconds, and the thread
            // factory gets the parameter's string form.
            super(poolParameter.getCorePoolSize(),
                    poolParameter.getMaximumPoolSize(),
                    poolParameter.getKeepAliveTime(),
                    TimeUnit.MILLISECONDS,
                    poolParameter.getPoolQueueSize() == 0 ? new SynchronousQueue<Runnable>() : new ArrayBlockingQueue<Runnable>(poolParameter.getPoolQueueSize()),
                    new CommonThreadFactory(String.valueOf(poolParameter)),
                    handler);
            // Core threads may time out only when the parameter allows it, and none of the shown
            // parameters do.
            allowCoreThreadTimeOut(poolParameter.isAllowCoreThreadTimeOut());
        }
    }
}
