/*
 * Builds thread pools whose task failures are logged. Each factory creates a
 * LoggingThreadPoolExecutor or a LoggingScheduledExecutor, whose afterExecute passes every
 * finished task to logException. That method logs a Throwable thrown straight out of the task. For
 * tasks wrapped in a Future by submit() or schedule(), it calls get() on the finished Future to
 * pull out the stored exception. Some factories also wrap the pool in ExecutorServiceWrapper or a
 * subclass, which forwards every call while exposing only the interface, so callers can't cast
 * back to the pool to change its settings.
 */
package com.meldavex.sdk.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * {@link Executors} factories providing {@link ExecutorService} instances with
 * additional features.
 *
 */
public class ExecutorUtils {
	private final static Logger log = LoggerFactory
			.getLogger(ExecutorUtils.class.getSimpleName());

	/** See {@link Executors#newCachedThreadPool} */
	public static ExecutorService newCachedThreadPool() {
		// No core threads, no size limit and a SynchronousQueue: each task goes to an idle thread
		// or a new one, and idle threads end after 60 seconds.
		return new LoggingThreadPoolExecutor(0, Integer.MAX_VALUE, 60L,
				TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
	}

	/** See {@link Executors#newFixedThreadPool} */
	public static ExecutorService newFixedThreadPool(int nThreads) {
		// Exactly nThreads threads over an unbounded queue. An nThreads below 1 makes the
		// ThreadPoolExecutor constructor throw IllegalArgumentException.
		return new LoggingThreadPoolExecutor(nThreads, nThreads, 0L,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}

	/**
	 * Returns a {@link ScheduledExecutorService} instance with an additional
	 * logging functionality.
	 */
	public static ScheduledExecutorService newScheduledThreadPool() {
		// One core thread, so scheduled tasks run one at a time.
		return new ScheduledExecutorWrapper(new LoggingScheduledExecutor(1));
	}

	/**
	 * See {@link Executors#newSingleThreadExecutor()}
	 */
	public static ExecutorService newSingleThreadExecutor() {
		// One thread over an unbounded queue. AutoShutdownExecutor shuts it down when the garbage
		// collector finalizes the wrapper.
		return new AutoShutdownExecutor(new LoggingThreadPoolExecutor(1, 1, 0L,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()));
	}

	/**
	 * Logs the failure of a finished task.
	 */
	private static void logException(Runnable r, Throwable t) {
		// A non-null Throwable came straight from a task run through execute(). Submitted tasks
		// catch their own exceptions, so for them t is null and the Future branch below finds the
		// failure.
		if (t != null) {
			log.error("ExecutorUtil exp", t);
		} else if (r == null) {
			log.error("ExecutorUtil printException Runnable null!!!!!");
			return;
		} else if (r instanceof Future<?>) {
			Future<?> future = (Future<?>) r;
			try {
				// Calling get() on a finished Future rethrows the task's failure as
				// ExecutionException, whose cause is logged. A periodic scheduled task is not done
				// after a normal run, so it only reaches the trace log.
				if (future.isDone()) {
					future.get();
				} else {
					log.trace(
							"ExecutorUtil task[name:{}, id:{}] not done!", Thread
									.currentThread().getName(), Thread
									.currentThread().getId());
				}
			} catch (CancellationException e) {
				log.error("ExecutorUtil CancellationException", e);
			} catch (ExecutionException e) {
				log.error("ExecutorUtil ExecutionException", e.getCause());
			} catch (InterruptedException e) {
				log.error("ExecutorUtil InterruptedException", e);
			}

		}
	}

	private static class LoggingThreadPoolExecutor extends ThreadPoolExecutor {
		public LoggingThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
				long keepAliveTime, TimeUnit unit,
				BlockingQueue<Runnable> workQueue) {
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		}

		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			super.afterExecute(r, t);
			logException(r, t);
		}
	}

	private static class LoggingScheduledExecutor extends
			ScheduledThreadPoolExecutor {
		public LoggingScheduledExecutor(int corePoolSize) {
			super(corePoolSize);
		}

		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			super.afterExecute(r, t);
			logException(r, t);
		}
	}

	private static class AutoShutdownExecutor extends ExecutorServiceWrapper {
		AutoShutdownExecutor(ExecutorService service) {
			super(service);
		}

		/**
		 * finalize runs at most once, when the collector finds the wrapper unreachable. shutdown
		 * lets queued tasks finish but accepts no new ones.
		 */
		@Override
		protected void finalize() {
			super.shutdown();
		}
	}

	/**
	 * Adds the scheduling methods to the forwarding wrapper. It keeps its own typed reference
	 * because the base class's delegate is private and typed only as ExecutorService.
	 */
	private static class ScheduledExecutorWrapper extends
			ExecutorServiceWrapper implements ScheduledExecutorService {
		private final ScheduledExecutorService delegate;

		ScheduledExecutorWrapper(ScheduledExecutorService delegate) {
			super(delegate);
			this.delegate = delegate;
		}

		public ScheduledFuture<?> schedule(Runnable command, long delay,
				TimeUnit unit) {
			return delegate.schedule(command, delay, unit);
		}

		public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay,
				TimeUnit unit) {
			return delegate.schedule(callable, delay, unit);
		}

		public ScheduledFuture<?> scheduleAtFixedRate(Runnable command,
				long initialDelay, long period, TimeUnit unit) {
			return delegate.scheduleAtFixedRate(command, initialDelay, period,
					unit);
		}

		public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command,
				long initialDelay, long delay, TimeUnit unit) {
			return delegate.scheduleWithFixedDelay(command, initialDelay,
					delay, unit);
		}
	}

	/**
	 * Forwards every ExecutorService method to delegate, including submit, invokeAll and
	 * invokeAny. Tasks and Futures therefore come from the wrapped pool and still pass through its
	 * afterExecute logging.
	 */
	private static class ExecutorServiceWrapper extends AbstractExecutorService {
		private final ExecutorService delegate;

		ExecutorServiceWrapper(ExecutorService delegate) {
			this.delegate = delegate;
		}

		public void execute(Runnable command) {
			delegate.execute(command);
		}

		public void shutdown() {
			delegate.shutdown();
		}

		public List<Runnable> shutdownNow() {
			return delegate.shutdownNow();
		}

		public boolean isShutdown() {
			return delegate.isShutdown();
		}

		public boolean isTerminated() {
			return delegate.isTerminated();
		}

		public boolean awaitTermination(long timeout, TimeUnit unit)
				throws InterruptedException {
			return delegate.awaitTermination(timeout, unit);
		}

		public Future<?> submit(Runnable task) {
			return delegate.submit(task);
		}

		public <T> Future<T> submit(Callable<T> task) {
			return delegate.submit(task);
		}

		public <T> Future<T> submit(Runnable task, T result) {
			return delegate.submit(task, result);
		}

		public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
				throws InterruptedException {
			return delegate.invokeAll(tasks);
		}

		public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks,
				long timeout, TimeUnit unit) throws InterruptedException {
			return delegate.invokeAll(tasks, timeout, unit);
		}

		public <T> T invokeAny(Collection<? extends Callable<T>> tasks)
				throws InterruptedException, ExecutionException {
			return delegate.invokeAny(tasks);
		}

		public <T> T invokeAny(Collection<? extends Callable<T>> tasks,
				long timeout, TimeUnit unit) throws InterruptedException,
				ExecutionException, TimeoutException {
			return delegate.invokeAny(tasks, timeout, unit);
		}
	}
}
