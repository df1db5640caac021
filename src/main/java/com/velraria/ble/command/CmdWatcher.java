/*
 * Background check, run every 5 seconds on the thread BleTransceiver starts, that aborts commands
 * stuck in either queue. The in-flight command is aborted once the time since startTimer exceeds
 * (retryCount + 2) × timeout, and the whole waiting queue is failed once its head has been queued
 * for more than 5 minutes.
 */
package com.velraria.ble.command;

import android.os.SystemClock;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FOR CMD Timeout, subThread
 */
public class CmdWatcher implements Runnable {

    private static final Logger LOG = LoggerFactory
            .getLogger(CmdWatcher.class.getSimpleName());

    private BleTransceiver transceiver;
    private BleCommand<?> sendingCmd;
    private BleCommand<?> waitingCmd;

    CmdWatcher(BleTransceiver transceiver) {
        this.transceiver = transceiver;
    }
    @Override
    public void run() {
        while (true) {
            LOG.trace("CmdWatcher is running...");
            try {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                check();
            } catch (Exception e) {
                LOG.warn("CmdWatcher exp", e);
            }
        }
    }

    private static final long MAX_WAITING = 5 * 60 * 1000;

    private void check() {

        long now = SystemClock.elapsedRealtime();
        // Only queue heads are checked: the sending queue holds at most one command and the
        // waiting queue is FIFO.
        sendingCmd = BleTransceiver.getSendingQueue().peek();
        if (null != sendingCmd && sendingCmd.getSendTime() >= 0) {
            long diff = now - sendingCmd.getSendTime();
            // retryCount is read live and the resend timer decrements it, so the limit shrinks as
            // retries are used; with 2 retries left and 60000 ms it is 240000 ms.
            if ((sendingCmd.getRetryCount() + 2) * sendingCmd.getTimeout() < diff) {
                LOG.warn("CmdWatcher cancelSending");
                transceiver.abortSending();
                // Returning skips the waiting check until the next round.
                return;
            }
        }

        waitingCmd = BleTransceiver.getWaitingQueue().peek();
        if (null != waitingCmd) {
            if (waitingCmd.getQueueTime() >= 0) {
                if (MAX_WAITING < (now - waitingCmd.getQueueTime())) {
                    LOG.warn("CmdWatcher cancelWaiting");
                    transceiver.abortWaiting();
                }
            } else {
                // A negative queue time means enqueue has offered the command but addToQueue has
                // not yet recorded the time, so its age is unknown.
                LOG.info("CmdWatcher cancelWaiting for adding... skip!");
            }
        }
        sendingCmd = null;
        waitingCmd = null;
    }

}
