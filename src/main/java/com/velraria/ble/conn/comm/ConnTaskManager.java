/*
 * Runs connection tasks one at a time, after an optional delay, on its own HandlerThread, and
 * tracks whether a posted task is still waiting. The running flag turns true on each post and
 * false when any posted task starts or when cancelAll runs. So it reflects only the last post, and
 * only until the next task begins. cancelAll removes every pending task from the handler.
 */
package com.velraria.ble.conn.comm;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 连接任务管理类：在独立线程上调度连接相关任务
 */
public class ConnTaskManager {
    private HandlerThread thread;
    private Handler handler;
    private Object lock = new Object();
    private boolean running;
    public ConnTaskManager() {
        thread = new HandlerThread("ConnTaskManager");
        thread.start();
        handler =  new Handler(thread.getLooper());
    }

    /**
     * 安排延迟任务
     */

    public void postDelayed(final Runnable task, long delayMs) {
        synchronized (lock) {
            setRunning(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared before the task runs, so a task that posts again sets it
                    // back to true.
                    setRunning(false);
                    task.run();
                }
            }, delayMs);
        }
    }

    /**
     * 取消所有任务
     */
    public void cancelAll() {
        synchronized (lock) {
            setRunning(false);
            handler.removeCallbacksAndMessages(null);
        }
    }


    public boolean isRunning() {
        synchronized (lock) {
            return running;
        }
    }

    private void setRunning(boolean running) {
        synchronized (lock) {
            this.running = running;
        }
    }

}
