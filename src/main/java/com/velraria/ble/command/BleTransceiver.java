/*
 * Single dispatcher between BleCommand objects and the link: commands wait in a 50-slot queue, and
 * the run() loop moves them one at a time into a 1-slot sending queue, so at most one command is
 * in flight. Incoming frames arrive through onData, are parsed by ChainParser and paired in
 * dispatchResponse against the head of the sending queue by cmdId and sequence number; unmatched
 * replies are posted as UnpairedRespEvent. Removing a command from the sending queue is what frees
 * the slot for the next one. Whenever the link status reads other than 0, all queued commands are
 * cancelled, and the cancelling flag blocks new enqueues while a sweep runs.
 */
package com.velraria.ble.command;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.velraria.ble.conn.comm.BleComm;
import com.e.b.b.e.b.message.ErrorResp;
import com.meldavex.sdk.model.UnpairedRespEvent;
import com.meldavex.sdk.util.ExecutorUtils;
import com.meldavex.sdk.util.HexUtil;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class BleTransceiver implements BleDataListener, Runnable {
    private static final Logger LOG = LoggerFactory
            .getLogger(BleTransceiver.class.getSimpleName());

    /**
     * Volatile cache of the last status read by getLinkState; 0 means usable.
     */
    private volatile int linkState = 1;
    private static BleLink link;
    /**
     * Must stay declared above sendingQueue: static fields initialize in textual order, and a
     * capacity of 0 would make the LinkedBlockingQueue constructor throw.
     */
    private static int sendingCapacity = 1;
    private static BleTransceiver instance;

    /**
     * offer fails once 50 commands are waiting, and enqueue reports that as 1.
     */
    private static BlockingQueue<BleCommand<?>> waitingQueue =
            new LinkedBlockingQueue<BleCommand<?>>(50);
    private static BlockingQueue<BleCommand<?>> sendingQueue =
            new LinkedBlockingQueue<BleCommand<?>>(sendingCapacity);
    private Thread thread;
    /**
     * True only while a cancel or fail sweep runs; enqueue rejects commands and run() skips taking
     * new ones during that time.
     */
    private AtomicBoolean cancelling;
    private ResponseParser parser;
    private ExecutorService executor = ExecutorUtils.newCachedThreadPool();

    private BleTransceiver() {
        parser = new ChainParser();
        cancelling = new AtomicBoolean(false);
        // The watcher thread started here is what aborts commands that stay too long in either
        // queue.
        thread = new Thread(new CmdWatcher(this));
        thread.start();
    }

    /**
     * Lazily creates the instance, registers it with the link as its data listener, and returns
     * the same object on later calls.
     */
    public static BleTransceiver getInstance() {
        if (instance == null) {
            instance = new BleTransceiver();
            a.a.a.c_2.a().a(instance);
            link = BleComm.getInstance();
            link.setDataListener(instance);
        }
        return instance;
    }

    /**
     * BleCommand.send uses this so queuing happens off the blocked caller's thread.
     */
    public Future<?> submit(Runnable run) {
        return executor.submit(run);
    }

    static BlockingQueue<BleCommand<?>> getWaitingQueue() {
        return waitingQueue;
    }

    static BlockingQueue<BleCommand<?>> getSendingQueue() {
        return sendingQueue;
    }

    void dispatchResponse(BleResponse res) {
        // The head of the sending queue is the only candidate, since at most one command is in
        // flight; with none, the reply is posted as unpaired.
        BleCommand<?> cmd = sendingQueue.peek();
        if (cmd == null) {
            LOG.error("Resp cannot pair any req, no meldavexCmd sended!");
            UnpairedRespEvent event = new UnpairedRespEvent(res);
            a.a.a.c_2.a().b(event);
        } else {
            /* 88只用作错误上报，其他command均需要判断cmd+seq，如果不匹配，则抛出 */
            if (cmd.getCmdId() != res.getCmdId()) {
                switch (res.getCmdId()) {
                    case (byte)0x88:
                        LOG.debug("88 error get!");
                        break;
                    default:
                        LOG.warn("not 88 error, get active resp!");
                        postUnpaired(res);
                        return;
                }
            }

            /* 序列号为0时，只有0x08命令沿用请求的序列号 */
            if (cmd.getSeq() != res.getSeqId()) {
                if (res.getSeqId() != 0) {
                    postUnpaired(res);
                    return;
                } else {
                    switch (res.getCmdId()) {
                        case 0x08 :
                            LOG.debug("cmd need to pair id!");
                            res.setSeqId(cmd.getSeq());
                            break;
                        default:
                            LOG.warn("id is 0, but cmd not need to pair id!");
                            postUnpaired(res);
                            return;
                    }
                }
            }
            // Any reply that gets this far stops the resend timer, reaches the callback and frees
            // the sending slot, even if the callback throws.
            try {
                cmd.cancelResendTimer();
                if (res instanceof ErrorResp) {
                    String errorCode = ((ErrorResp)res).getErrorCode();
                    LOG.error("From meldavex: CMD {} error! error code is {}!",
                            HexUtil.toHexString(cmd.getCmdId()), errorCode);
                    cmd.setResultCode(-1001);
                    cmd.setErrorMsg(errorCode);
                    // The callback receives null for an error reply; the command keeps -1001 and
                    // the error code as its message.
                    res = null;
                } else {
                    cmd.setResultCode(0);
                    cmd.setResponse(res);
                }
                if (cmd.getCallback() != null) {
                    cmd.getCallback().onResponse(res);
                }
            } finally {
                removeFromSending(cmd);
            }
        }
    }

    private void postUnpaired(BleResponse res) {
        LOG.warn("Resp cannot pair any req!");
        UnpairedRespEvent event = new UnpairedRespEvent(res);
        a.a.a.c_2.a().b(event);
    }

    /* 成功返回0；队列已满返回1；其他错误返回-1 */
    int enqueue(BleCommand<?> cmd) {
        if (cancelling.get()) {
            LOG.warn("cancel cmd cannot send!");
            return -1;
        } else {
            if (0 == getLinkState()) {
                if (link.isDeviceConnected() && !cmd.isOtaCmd()) {
                    LOG.warn("OTA MODE only accept ota related Cmd!");
                    return -1;
                }
                if (!waitingQueue.offer(cmd)) {
                    LOG.warn("SendQu full cannot send!");
                    cmd.setResultCode(-1002);
                    return 1;
                } else {
                    return 0;
                }
            } else {
                LOG.warn("connect not ok, cannot send!");
                cmd.setResultCode(-1004);
                return -1;
            }
        }
    }

    @Override
    public void run() {
        LOG.info("CmdTransceiver running...");
        for (;;) {
            try {
                if (cancelling.get()) {
                    LOG.warn("run... cancel cmd cannot sending!");
                    continue;
                }
                BleCommand<?> cmd = waitingQueue.take();
                /* may timeout, and got res */
                if (cmd.isFinished()) {
                    LOG.warn("cmd may timeout, and got res!");
                    continue;
                }
                // Put before the link check so that cancelAll fails this command too.
                sendingQueue.put(cmd);
                if (0 != getLinkState()) {
                    LOG.warn("CmdTransceiver STATUS CONNECTED NOT OK..., cancel send!");
                    cancelAll();
                    continue;
                }
                cmd.setLink(link);
                // Must follow setLink, since sendToLink and the resend timer both use the link.
                cmd.startTimer();
                cmd.sendToLink();
            } catch (Exception e) {
                resetAll();
                LOG.error("CmdTransceiver run Exception!", e);
            }
        } // for
    } // run()

    @Override
    public void onData(byte[] data) {
        LOG.debug("get cmd from ble");

        BleResponse res = parser.parse(data);
        if (res == null) {
            LOG.error("cannot convert to any MeldavexCmdResp!!!");
        } else {
            dispatchResponse(res);
        }

    }

    /**
     * Fails both queues with -2000 through failConnect, where cancelAll uses failCancel and -1004;
     * the flag is cleared in finally so a throwing callback cannot leave the transceiver refusing
     * commands.
     */
    public void resetAll() {
        cancelling.set(true);
        try {
            failWaitingCmds();
            failSendingCmds();
        } finally {
            cancelling.set(false);
        }
    }

    private void cancelAll() {
        cancelling.set(true);
        try {
            cancelWaitingCmds();
            cancelSendingCmds();
        } finally {
            cancelling.set(false);
        }
    }

    private void cancelWaitingCmds() {
        if (waitingQueue.isEmpty()) {
            return;
        } else {
            // Taken one by one, so a command added meanwhile is failed too, not dropped.
            BleCommand<?> cmd;
            while ((cmd = waitingQueue.poll()) != null) {
                cmd.failCancel();
            }
        }
    }

    private void cancelSendingCmds() {
        if (sendingQueue.isEmpty())
            return;
        else {
            // Taken one by one, so a command added meanwhile is failed too, not dropped.
            BleCommand<?> cmd;
            while ((cmd = sendingQueue.poll()) != null) {
                cmd.failCancel();
            }
        }
    }

    /**
     * Called by CmdWatcher when the in-flight command has run too long; waiting commands are left
     * alone.
     */
    void abortSending() {
        cancelling.set(true);
        try {
            failSendingCmds();
        } finally {
            cancelling.set(false);
        }
    }

    private void failSendingCmds() {
        if (sendingQueue.isEmpty())
            return;
        else {
            // Taken one by one, so a command added meanwhile is failed too, not dropped.
            BleCommand<?> cmd;
            while ((cmd = sendingQueue.poll()) != null) {
                cmd.failConnect();
            }
        }
    }

    /**
     * Fails every waiting command, not only the head that CmdWatcher found too old.
     */
    void abortWaiting() {
        cancelling.set(true);
        try {
            failWaitingCmds();
        } finally {
            cancelling.set(false);
        }
    }

    private void failWaitingCmds() {
        if (waitingQueue.isEmpty()) {
            return;
        } else {
            // Taken one by one, so a command added meanwhile is failed too, not dropped.
            BleCommand<?> cmd;
            while ((cmd = waitingQueue.poll()) != null) {
                cmd.failConnect();
            }
        }
    }

    /**
     * Reads the status fresh from the link on each call, so a bad state cancels all queued
     * commands as a side effect of asking.
     */
    private int getLinkState() {
        updateLinkState(link.getConnectionStatus());
        return linkState;
    }

    private void updateLinkState(int state) {
        this.linkState = state;
        if (0 != state) { // LINK CONNECTED NOT OK
            cancelAll();
        }
    }

    /**
     * Removal uses equals and ignores a command that is not there; this is what unblocks put() in
     * run().
     */
    void removeFromSending(final BleCommand<?> cmd) {
        try {
            sendingQueue.remove(cmd);
        } catch (Exception e) {
            LOG.error("CmdTransceiver removeSend Exception!", e);
        }
    }

}
