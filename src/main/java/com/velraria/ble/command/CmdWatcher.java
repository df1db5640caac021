package com.velraria.ble.command;

import android.os.SystemClock;
import b.b.b_2;
import b.b.c_2;

/**
 * FOR CMD Timeout, subThread
 */
public class CmdWatcher implements Runnable {

    private static final b_2 LOG = c_2
            .a(CmdWatcher.class.getSimpleName());

    private BleTransceiver transceiver;
    private BleCommand<?> sendingCmd;
    private BleCommand<?> waitingCmd;

    CmdWatcher(BleTransceiver transceiver) {
        this.transceiver = transceiver;
    }
    @Override
    public void run() {
        while (true) {
            LOG.a("CmdWatcher is running...");
            try {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                check();
            } catch (Exception e) {
                LOG.a("CmdWatcher exp", e);
            }
        }
    }

    private static final long MAX_WAITTING = 5 * 60 * 1000;

    private void check() {

        long now = SystemClock.elapsedRealtime();
        sendingCmd = BleTransceiver.getSendingQueue().peek();
        if (null != sendingCmd && sendingCmd.getSendTime() >= 0) {
            long diff = now - sendingCmd.getSendTime();
            if ((sendingCmd.getRetryCount() + 2) * sendingCmd.getTimeout() < diff) {
                LOG.d("CmdWatcher cancelSending");
                transceiver.abortSending();
                return;
            }
        }

        waitingCmd = BleTransceiver.getWaitingQueue().peek();
        if (null != waitingCmd) {
            if (waitingCmd.getQueueTime() >= 0) {
                if (MAX_WAITTING < (now - waitingCmd.getQueueTime())) {
                    LOG.d("CmdWatcher cancelWaiting");
                    transceiver.abortWaiting();
                }
            } else {
                LOG.c("CmdWatcher cancelWaiting for adding... skip!");
            }
        }
        sendingCmd = null;
        waitingCmd = null;
    }

}
