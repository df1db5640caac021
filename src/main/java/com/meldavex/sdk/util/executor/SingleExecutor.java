/*
 * Shared wrapper around the pool from ExecutorUtils.newCachedThreadPool; the holder class builds
 * it on the first getInstance call, and submit passes tasks straight through.
 */
package com.meldavex.sdk.util.executor;

import com.meldavex.sdk.util.ExecutorUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 线程池管理类
 */
public class SingleExecutor implements TaskSubmitter {

    private ExecutorService executor;

    private SingleExecutor() {
        executor = ExecutorUtils.newCachedThreadPool();
    }

    private static class Holder {
        private static final TaskSubmitter instance = new SingleExecutor();
    }

    public static TaskSubmitter getInstance() {
        return Holder.instance;
    }

    @Override
    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

}
