package com.meldavex.sdk.util.executor;

import java.util.concurrent.Future;

/**
 * 线程池提交任务
 */
public interface TaskSubmitter {
    /**
     * submit a new task
     */
    Future<?> submit(Runnable task);
}
