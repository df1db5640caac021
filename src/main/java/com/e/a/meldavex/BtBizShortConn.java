/*
 * Holds one deferred task for a device: its target address, a delay and a maximum wait, both
 * measured from submitTime. DeviceConnector.exeBizShortConn reads these to run the task at once,
 * run it after a sleep, or drop it.
 */
package com.e.a.meldavex;

import java.util.concurrent.Callable;

public class BtBizShortConn {

    private Callable<Boolean> task;

    /**
     * 任务的延迟执行时间
     */
    private int delayExec;

    /**
     * task 触发的目标设备
     */
    private String devMac;

    /**
     * task 允许的最大等待时间
     */
    private int maxWaitTime;

    /**
     * 指令提交时间
     */
    public long submitTime;

    /**
     * submitTime is not set here and stays 0 until a caller assigns it. exeBizShortConn subtracts
     * it from SystemClock.elapsedRealtime(), so it must come from that clock.
     */
    public BtBizShortConn(Callable<Boolean> task, String devMac, int delayExec, int maxWaitTime) {
        this.task = task;
        this.devMac = devMac;
        this.delayExec = delayExec;
        this.maxWaitTime = maxWaitTime;
    }

    public int getDelayExec() {
        return delayExec;
    }

    public Callable<Boolean> getTask() {
        return task;
    }

    public int getMaxWaitTime() {
        return maxWaitTime;
    }

    public String getDevMac() {
        return devMac;
    }

    @Override
    public String toString() {
        return "BtBizShortConn{" + "delayExec=" + delayExec + ", devMac='" + devMac + '\'' + ", maxWaitTime="
                + maxWaitTime + ", submitTime=" + submitTime + '}';
    }
}
