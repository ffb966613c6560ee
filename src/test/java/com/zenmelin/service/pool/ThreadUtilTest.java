/*
 * Exercises ThreadUtil from the caller's side. execute runs a work on a pool thread and returns a
 * task that cancel can interrupt, and synExecute returns a callable's result. A pool sized by an
 * AbstractPoolParameter runs the tasks it first rejected once its threads free up. The works
 * finish on other threads, so each check waits with a time limit.
 */
package com.zenmelin.service.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zenmelin.service.pool.core.AbstractPoolParameter;
import com.zenmelin.service.pool.core.IServiceTask;
import com.zenmelin.service.pool.interfaces.ICallableExecuteWork;
import com.zenmelin.service.pool.interfaces.IRunnableExecuteWork;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Works run on pools per parameter; a full pool keeps the rejected tasks and runs them later.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadUtilTest {

	/** One thread and one queue slot, so a third task at once is rejected. */
	static class TinyPool extends AbstractPoolParameter {
		@Override
		public int getCorePoolSize() {
			return 1;
		}

		@Override
		public int getMaximumPoolSize() {
			return 1;
		}

		@Override
		public int getPoolQueueSize() {
			return 1;
		}
	}

	@Test
	public void executeRunsTheWorkOnAPoolThreadAndSynExecuteReturnsItsResult() throws Exception {
		final BlockingQueue<String> threads = new LinkedBlockingQueue<String>();
		ThreadUtil.execute(new IRunnableExecuteWork() {
			@Override
			public void run() {
				threads.add(Thread.currentThread().getName());
			}
		});
		// The work runs on another thread, so its thread name is awaited for up to 5 seconds.
		String name = threads.poll(5, TimeUnit.SECONDS);
		assertNotEquals(Thread.currentThread().getName(), name);
		assertTrue(name, name.contains("-thread-"));

		Integer result = ThreadUtil.synExecute(new ICallableExecuteWork<Integer>() {
			@Override
			public Integer run() {
				return 6 * 7;
			}
		});
		assertEquals(Integer.valueOf(42), result);
	}

	@Test
	public void cancelInterruptsARunningWork() throws Exception {
		final CountDownLatch started = new CountDownLatch(1);
		final BlockingQueue<String> outcome = new LinkedBlockingQueue<String>();
		IServiceTask<Void> task = ThreadUtil.execute(new IRunnableExecuteWork() {
			@Override
			public void run() {
				// Counting down before sleeping means the test cancels a work that is already
				// running, so cancel has to interrupt it rather than keep it from starting.
				started.countDown();
				try {
					// The 10 second sleep outlasts the 5 second wait below, so only an interrupt
					// can give an outcome in time.
					Thread.sleep(10000);
					outcome.add("finished");
				} catch (InterruptedException e) {
					outcome.add("interrupted");
				}
			}
		});
		assertTrue(started.await(5, TimeUnit.SECONDS));
		assertTrue(ThreadUtil.cancel(task));
		assertTrue(task.isCancelled());
		assertEquals("interrupted", outcome.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void rejectedTasksWaitAndRunLater() throws Exception {
		final CountDownLatch gate = new CountDownLatch(1);
		final AtomicInteger done = new AtomicInteger();
		TinyPool pool = new TinyPool();
		// Against one thread and one queue slot, one task runs, one waits and three are rejected,
		// and all of them block on the gate.
		for (int i = 0; i < 5; i++) {
			ThreadUtil.execute(new IRunnableExecuteWork() {
				@Override
				public void run() {
					try {
						gate.await();
					} catch (InterruptedException e) {
						return;
					}
					done.incrementAndGet();
				}
			}, pool);
		}
		Thread.sleep(200);
		assertEquals(0, done.get());
		gate.countDown();
		// Polls every 20 ms for up to 5 seconds; reaching 5 means the three rejected tasks ran as
		// well.
		long end = System.currentTimeMillis() + 5000;
		while (done.get() < 5 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(5, done.get());
	}
}
