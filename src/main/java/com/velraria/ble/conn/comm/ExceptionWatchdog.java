/*
 * Counts ticks and calls the one registered ExceptionHandler on every 20th tick, unless reset
 * restarts the count first. tick and reset share the class lock, so onTimeout runs while that lock
 * is held. setHandler replaces any earlier handler.
 */
package com.velraria.ble.conn.comm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异常检测看门狗：用于检测特定场景的异常超时
 */
public class ExceptionWatchdog {
    private static final Logger LOG = LoggerFactory.getLogger(
        ExceptionWatchdog.class.getSimpleName());
    private static int tickCount = 0;
    private static ExceptionHandler handler;

    /**
     * 计时器 Tick
     * 当计数达到阈值时触发异常处理
     */
    public static synchronized void tick() {
        tickCount++;
        // Example: after a reset the 20th tick fires and the count restarts at 0, so the next fire
        // comes at tick 40. With no handler the count still restarts.
        if (tickCount >= 20) {
            tickCount = 0;
            if(handler == null){
                LOG.warn("exptime come, but no excepHandel!");
                return;
            }
            LOG.warn("exptime come, excepHandel!");
            handler.onTimeout();
        }
    }

    /**
     * 重置计数器
     */
    public static synchronized void reset() {
        tickCount = 0;
    }

    public static void setHandler(ExceptionHandler handler) {
        ExceptionWatchdog.handler = handler;
    }
}
