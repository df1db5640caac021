/*
 * Moves commands to a BLE device and matches replies back to them, with one command in flight at a
 * time. Callers enqueue through addCmd. The CmdSender thread takes each command, parks it in
 * pendingQueue, writes its SLIP-encoded bytes on the executor and waits on cmdResultQueue.
 * onDataReceived reassembles SLIP chunks into a frame, parses it and puts it on respQueue, where
 * the RespReceiver thread compares its id with the pending command and signals the result through
 * notifyCmdResp. Queue changes and command callbacks share one lock, and onReady and
 * onDisconnected fail all outstanding commands and gate the sender through connMonitor.
 */
package com.ixreno.cmd;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.e.a.base.BleDataListener;
import com.e.a.b.c.event.ReadyEvent;
import com.wristband.app.bt.updev.UpBtDev;
import com.wristband.app.bt.updev.UpDevManager;
import com.sdk.ble.core.link.SlipCodec;
import com.e.a.b.b.a.resp.CtmHeartBeatReq;
import com.meldavex.sdk.util.ExecutorUtils;
import com.meldavex.sdk.util.HexUtil;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Implements BleDataListener so the BLE layer feeds it raw chunks and link-state changes; all
 * command state lives in the single instance.
 */
public class CmdTransceiver implements BleDataListener {
    private static final Logger LOG = LoggerFactory.getLogger(CmdTransceiver.class.getSimpleName());
    /**
     * Written by onReady and onDisconnected and read without the lock by the sender loop, addCmd
     * and the write tasks, hence volatile.
     */
    private volatile boolean connected = false;
    /**
     * When true, the sender waits at most 30 seconds for a command and queues a heartbeat when
     * idle; when false, it blocks until a command arrives.
     */
    private volatile boolean heartbeatEnabled = false;
    /**
     * Short-connection mode replaces the heartbeat with a 300-second idle wait that raises a
     * ReadyEvent while still connected.
     */
    private volatile boolean shortConn = false;

    /**
     * Holds at most 50 waiting commands; when offer finds it full, addCmd fails the command with
     * -1004 and returns -1.
     */
    private BlockingQueue<Command> sendQueue = new LinkedBlockingQueue<>(50);
    /**
     * Capacity 1 holds the command currently on the air; processResp and notifyCmdResp peek it to
     * match replies, and sendCmd empties it in its finally so the sender's next put does not
     * block.
     */
    private BlockingQueue<Command> pendingQueue = new LinkedBlockingQueue<>(1);
    /**
     * Capacity 1 hand-off from notifyCmdResp to the waiting sendCmd; it carries the command
     * itself, not the response.
     */
    private BlockingQueue<Command> cmdResultQueue = new LinkedBlockingQueue<>(1);
    /**
     * Unbounded, so onDataReceived never blocks on put.
     */
    private BlockingQueue<Response> respQueue = new LinkedBlockingQueue<>();

    /**
     * Built eagerly, so the sender and receiver threads start when the class is first loaded.
     */
    private static CmdTransceiver INSTANCE = new CmdTransceiver();
    private ExecutorService cmdExecutor;
    private ExecutorService callbackExecutor;


    /**
     * Guards queue transitions and every onResponse call; nested helpers take it again, which Java
     * allows because monitors are reentrant.
     */
    private final Object lock = new Object();
    /**
     * Holds the SLIP bytes gathered so far across onDataReceived calls; null or empty means the
     * next chunk must start a new frame.
     */
    private byte[] recvBuf;
    /**
     * Used only to park the sender while disconnected and to wake it from onReady.
     */
    private final Object connMonitor = new Object();

    public static CmdTransceiver getInstance() {
        return INSTANCE;
    }

    private CmdTransceiver() {
        callbackExecutor = ExecutorUtils.newCachedThreadPool();
        // Three threads: CmdSender and RespReceiver each hold one for good, so every write task
        // from sendCmd runs on the remaining thread.
        cmdExecutor = ExecutorUtils.newFixedThreadPool(3);
        cmdExecutor.submit(new CmdSender());
        cmdExecutor.submit(new RespReceiver());
    }

    /**
     * Runs callbacks on the cached pool so they cannot occupy the fixed command threads.
     */
    void runAsync(Runnable runnable) {
        callbackExecutor.submit(runnable);
    }

    private class CmdSender implements Runnable {

        @Override
        public void run() {
            LOG.info("CmdTransceiver running...");
            while (true) {
                try {
                    synchronized (connMonitor) {
                        // Checked under connMonitor, so onReady's notifyAll after setting
                        // connected cannot slip in between this check and the wait.
                        if (!connected) {
                            // Blocks until onReady() signals a connection
                            connMonitor.wait();
                        }
                    }

                    Command cmd;
                    if (shortConn) {
                        LOG.debug("shortConn add cmd");
                        // In short-connection mode, an idle gap of 300 seconds yields null; if
                        // still connected, a ReadyEvent is raised, and the loop then starts over
                        // without sending.
                        cmd = sendQueue.poll(300, TimeUnit.SECONDS);
                        if (cmd == null) {
                            if (connected) {
                                LOG.info("UpShortConn Start...");
                                a.a.a.c_2.a().b(new ReadyEvent());
                            } else {
                                LOG.info("no conn UpShortConn no need Start...");
                            }
                            continue;
                        }
                    } else {
                        if (heartbeatEnabled) {
                            LOG.debug("try add heartbeat cmd");
                            cmd = sendQueue.poll(30, TimeUnit.SECONDS);
                        } else {
                            LOG.debug("no need heartbeat");
                            cmd = sendQueue.take();
                        }

                        // Null comes only from the 30-second heartbeat poll; the heartbeat is
                        // queued here and picked up on the next pass.
                        if (cmd == null) {
                            addHeartbeatCmd();
                            continue;
                        }
                    }

                    // Commands marked OtherServCmd are answered locally and never enter
                    // pendingQueue.
                    if (cmd instanceof OtherServCmd) {
                        sendOtherServCmd(cmd);
                        continue;
                    }
                    // Put before sending, so a reply that arrives quickly already finds its
                    // command to match against.
                    pendingQueue.put(cmd);
                    sendCmd(cmd);
                } catch (Exception e) {
                    // Any failure, including interruption, fails every pending and queued command
                    // and drops unread replies before the loop continues.
                    clearAll();
                    LOG.error("CmdTransceiver run Exception!", e);
                }
            }
        }
    }

    /**
     * Delivers a result to a command that may be waiting in sendCmd. When onResponse returns
     * false, the command already had its result and nothing is signalled. Otherwise the command
     * goes to cmdResultQueue only if it is still the one in pendingQueue, so a stale write failure
     * or late reply cannot wake sendCmd for a newer command.
     */
    private void notifyCmdResp(Command cmd, Response resp, int code) {
        LOG.debug("respNotifyToCmd...");
        synchronized (lock) {
            if (cmd.onResponse(resp, code)) {
                LOG.debug("cmd got resp!");
                try {
                    Command pendingCmd = pendingQueue.peek();
                    if (pendingCmd != null && pendingCmd.equals(cmd)) {
                        cmdResultQueue.put(cmd);
                    }
                } catch (InterruptedException e) {
                    LOG.error("add queueGetRes exp!", e);
                }
            } else {
                LOG.warn("cmd may got resp already!");
            }
        }
    }

    /**
     * Delivers a result without signalling sendCmd, for commands that were never pending or whose
     * wait has already ended; onResponse's return value is ignored.
     */
    private void completeCmd(Command cmd, Response resp, int code) {
        synchronized (lock) {
            cmd.onResponse(resp, code);
        }
    }

    /**
     * Pending commands go through notifyCmdResp and queued ones through completeCmd, both with
     * -1005; unread replies and any leftover result signal are then discarded.
     */
    private void clearAll() {
        synchronized (lock) {
            failPendingCmds();
            failQueuedCmds();

            respQueue.clear();
            cmdResultQueue.clear();
        }
    }

    private void failQueuedCmds() {
        synchronized (lock) {
            if (sendQueue.isEmpty()) {
                return;
            }
            for (Command cmd : sendQueue) {
                completeCmd(cmd, null, -1005);
            }
            sendQueue.clear();
        }
    }

    private void failPendingCmds() {
        synchronized (lock) {
            if (pendingQueue.isEmpty()) {
                return;
            }

            for (Command cmd : pendingQueue) {
                notifyCmdResp(cmd, null, -1005);
            }
            pendingQueue.clear();
        }
    }

    /**
     * Called from sendCmd's finally on every exit, so the next command can be put into the
     * capacity-1 pendingQueue.
     */
    private void clearPending() {
        synchronized (lock) {
            pendingQueue.clear();
            cmdResultQueue.clear();
        }
    }

    /**
     * Handles replies until one matches the pending command, then returns so RespReceiver calls it
     * again. Ids are compared with Frame.compareId: a smaller reply id is a stale reply and is
     * skipped, while a larger one means the pending command's reply was lost, so that command
     * fails with -1001.
     */
    private void processResp() {
        try {
            for (; ; ) {
                final Response resp = respQueue.take();

                if (resp == null) {
                    LOG.error("resp null!!!");
                    continue;
                }
                Command cmdPend = pendingQueue.peek();
                // With nothing pending, the reply already taken from respQueue is dropped and the
                // method returns.
                if (cmdPend == null) {
                    LOG.error("No cmd send, skip resp tradeid:{}", resp.getId());
                    return;
                }
                int cmpRes = Frame.compareId(resp.getId(), cmdPend.getId());
                if (cmpRes < 0) {
                    LOG.warn("cmdResp tradeid:{} less so skip", resp.getId());
                    continue;
                }

                if (cmpRes > 0) {
                    LOG.error("cmdtradeid:{} less than respTradeId:{} error", cmdPend.getId(), resp.getId());
                    notifyCmdResp(cmdPend, null, -1001);
                    return;
                }

                LOG.debug("processResp cmdResp succ.");
                // The command code is copied from the pending command onto the reply so
                // dispatchResp can pick the response type.
                resp.setCmdCode(cmdPend.getCmd());
                // Result code 1 marks success; the typed response goes to the command, and the
                // command goes on to sendCmd.
                notifyCmdResp(cmdPend, RespParser.dispatchResp(resp), 1);
                break;
            }
        } catch (Exception e) {
            LOG.error("processResp exp", e);
        }
    }

    /**
     * Every terminal path of onDataReceived calls this, so a finished or rejected frame never
     * carries into the next one.
     */
    private void resetRecvBuf() {
        recvBuf = null;
    }

    @Override
    public void onDataReceived(byte[] data) {
        try {
            LOG.debug("receive ble resp packet:{}", HexUtil.toHexString(data));

            // A new frame needs at least 9 bytes in its first chunk and must open with the
            // SLIP_END byte; later chunks are appended as they come.
            if (ArrayUtils.isEmpty(recvBuf)) {
                if (data == null || data.length < 9) {
                    LOG.error("resHex from ble too short!!!");
                    return;
                }
                if (data[0] != -64) {
                    LOG.error("Resp not start SLIP_END!");
                    return;
                }
                recvBuf = ArrayUtils.clone(data);
            } else {
                if (data == null || data.length == 0) {
                    LOG.error("resHex from ble too short, ignore!!!");
                    return;
                }
                recvBuf = ArrayUtils.addAll(recvBuf, data);
            }
            byte[] restoreRecvBuf = recvBuf;

            // A frame is complete once the buffer ends with SLIP_END
            if (restoreRecvBuf[restoreRecvBuf.length - 1] != -64) {
                // Decoding the incomplete buffer lets an overlong frame be dropped early; an
                // incomplete one (result 1) is kept, and the method waits for more chunks.
                byte[] noSlipFinalBuf = SlipCodec.decodePartial(restoreRecvBuf);

                if (checkFrameLen(noSlipFinalBuf) < 0) {
                    LOG.error("Resp from dev len to long:{}", HexUtil.toHexString(noSlipFinalBuf));
                    resetRecvBuf();
                }
                return;
            }

            LOG.debug("final SLIP from dev:{}", HexUtil.toHexString(restoreRecvBuf));

            byte[] noSlipFinalBuf = SlipCodec.decode(restoreRecvBuf);

            // A finished frame must match its length field exactly; a frame that is too long or
            // too short is discarded.
            if (checkFrameLen(noSlipFinalBuf) != 0) {
                LOG.error("Resp from dev len error:{}", HexUtil.toHexString(noSlipFinalBuf));
                resetRecvBuf();
                return;
            }

            LOG.debug("final resp from dev:{}", HexUtil.toHexString(noSlipFinalBuf));

            final Response resp = RespParser.parseResp(noSlipFinalBuf);
            if (resp == null) {
                LOG.error("Resp from dev parse error:{}", HexUtil.toHexString(noSlipFinalBuf));
                resetRecvBuf();
                return;
            }
            // Tags the reply with the device current at arrival, the same lookup sendCmd uses to
            // set a command's link.
            resp.setLink(UpDevManager.getInstance().getCurrent());
            LOG.debug("Resp Handle succ!");

            respQueue.put(resp);
            resetRecvBuf();
        } catch (Exception e) {
            LOG.error("receive resp from dev exp!", e);
            resetRecvBuf();
        }
    }

    // Compares the payload length with the length field in bytes 6-7:
    // -1 too long, 1 incomplete, 0 exact
    private int checkFrameLen(byte[] frame) {
        // The two bytes are read big-endian through a hex string, so frame[6]=0x00 and
        // frame[7]=0x0B give 11.
        int lenDef = HexUtil.hexToInt(HexUtil.toHexString(new byte[]{frame[6], frame[7]}));

        // Payload length is the total minus 8 leading bytes and 1 trailing byte. A 20-byte frame
        // with length field 11 returns 0, a 21-byte one returns -1 and a 19-byte one returns 1.
        int lenHas = frame.length - 8 - 1;

        if (lenHas > lenDef) {
            return -1;
        }
        if (lenHas < lenDef) {
            return 1;
        }
        return 0;
    }

    /**
     * Keeps processResp running for the life of the process; exceptions are logged and the loop
     * goes on.
     */
    private class RespReceiver implements Runnable {

        @Override
        public void run() {
            for (; ; ) {
                try {
                    processResp();
                } catch (Exception e) {
                    LOG.error("RespRec exp", e);
                }
            }
        }
    }

    /**
     * connected is cleared before clearAll, so addCmd, which checks it under the same lock,
     * refuses new commands while outstanding ones are failed.
     */
    @Override
    public void onDisconnected() {
        LOG.debug("disconn so clear all send...");
        resetRecvBuf();
        connected = false;
        clearAll();
    }

    @Override
    public void onReady() {
        // Leftovers from any earlier link are failed before connected is set and the sender is
        // woken, so nothing queued before the reconnect is sent on the new link.
        resetRecvBuf();
        LOG.debug("onConnOk so clear all send...");
        clearAll();
        connected = true;
        synchronized (connMonitor) {
            connMonitor.notifyAll();
        }
    }

    /**
     * A PollCommand is answered at once, with the battery reading from UpDevManager as its status
     * and no BLE write; any other OtherServCmd fails with -1001.
     */
    private void sendOtherServCmd(final Command cmd) {
        if (cmd instanceof PollCommand) {
            PollResponse pollResp = new PollResponse();
            pollResp.setStatus(UpDevManager.getInstance().readBattery());
            completeCmd(cmd, pollResp, 1);
        } else {
            LOG.error("sendCmdOherServ UnKnow CmdOtherServ:{}", cmd.getClass());
            completeCmd(cmd, null, -1001);
        }
    }

    /**
     * Writes one command and waits for its result, retrying on timeout. Each attempt submits a
     * write task and polls cmdResultQueue for cmd.timeout milliseconds; a timeout with attempts
     * left decrements attempts and writes again. With attempts 2 and timeout 1000, up to three
     * writes are made, and -1000 follows after about three seconds without a reply.
     */
    private void sendCmd(Command cmd) {
        try {
            // Drops any result left over from an earlier command before this one can receive its
            // own.
            cmdResultQueue.clear();
            final byte[] cmdHex = cmd.encode();
            LOG.debug("send raw cmd hex:{}", HexUtil.toHexString(cmdHex));
            final byte[] slip = SlipCodec.encode(cmdHex);
            LOG.debug("send raw cmd to SLIP hex:{}", HexUtil.toHexString(slip));

            while (true) {
                // Checked on each attempt, so a link lost between retries ends the command with
                // -1002.
                if (!connected) {
                    LOG.error("conn not Ok send cmd[{}] error", HexUtil.toHexString(cmdHex));
                    completeCmd(cmd, null, -1002);
                    return;
                }

                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        cmd.setLink(UpDevManager.getInstance().getCurrent());
                        // A failed write goes through notifyCmdResp, so the command reaches
                        // cmdResultQueue and the wait below ends without running the full timeout.
                        if (!UpDevManager.getInstance().write(slip, cmd.retries)) {
                            LOG.error("send cmd[{}] error", HexUtil.toHexString(cmdHex));
                            notifyCmdResp(cmd, null, -1003);
                        }
                    }
                };
                cmdExecutor.submit(task);

                LOG.debug("poll cmd res got...");
                Command pollCmdGetRes = cmdResultQueue.poll(cmd.timeout, TimeUnit.MILLISECONDS);
                if (pollCmdGetRes == null) {
                    if (cmd.attempts > 0) {
                        --cmd.attempts;
                        continue;
                    }
                    LOG.error("send cmd[{}] error for timeout", HexUtil.toHexString(cmdHex));
                    completeCmd(cmd, null, -1000);
                } else {
                    // A mismatch is only logged; the method still returns.
                    if (!cmd.equals(pollCmdGetRes)) {
                        LOG.error("cmdSendGetRes:{} not same as cmd:{}!!!!",
                                pollCmdGetRes.getClass().getSimpleName() + HexUtil.toHexString(pollCmdGetRes.getCmd()),
                                cmd.getClass().getSimpleName() + HexUtil.toHexString(cmd.getCmd()));
                    }
                }
                return;
            }
        } catch (InterruptedException e) {
            LOG.error("sendCmd run Exception!", e);
        } finally {
            // Runs on success, timeout and interruption alike.
            clearPending();
        }
    }

    /**
     * Returns 0 when queued, -1 when sendQueue is full and -2 when not connected or when the
     * device mode rules the command out; every failure also completes the command with its code,
     * so callers learn of it both ways.
     */
    int addCmd(Command cmd) {
        synchronized (lock) {
            if (!connected) {
                completeCmd(cmd, null, -1002);
                LOG.warn("conn NOT Ok addCmd fail!");
                return -2;
            }

            boolean modeOk = true;
            UpBtDev dev = UpDevManager.getInstance().getCurrent();
            // A command whose isMeldavexCmd is true needs a current device, and if that device
            // needs a mode switch, its mode must be 2.
            if (cmd.isMeldavexCmd()) {
                LOG.debug("up send meldavexCmd");
                if (dev != null) {
                    if (dev.needModeSwitch()) {
                        if (dev.getMode() == 2) {
                            modeOk = true;
                        } else {
                            modeOk = false;
                            LOG.error("Amode cannot send meldavexCmd");
                        }
                    } else {
                        modeOk = true;
                    }
                } else {
                    modeOk = false;
                    LOG.error("No dev cannot send meldavexCmd");
                }
            }

            if (!modeOk) {
                completeCmd(cmd, null, -1002);
                LOG.warn("conn MODE error addCmd fail!");
                return -2;
            }

            if (!sendQueue.offer(cmd)) {
                completeCmd(cmd, null, -1004);
                LOG.warn("queueSend FULL addCmd fail!");
                return -1;
            }
            return 0;
        }
    }

    /**
     * Builds a DataCommand from CtmHeartBeatReq's command string and queues it under the same
     * connection and capacity rules as addCmd, without the mode check.
     */
    private int addHeartbeatCmd() {
        LOG.debug("addCmdHeartbeat ...");
        String heartbeatCmd = new CtmHeartBeatReq().getCmd();
        DataCommand cmd = new DataCommand(heartbeatCmd);
        synchronized (lock) {
            if (!connected) {
                completeCmd(cmd, null, -1002);
                LOG.warn("conn NOT Ok addCmdHeartbeat fail!");
                return -2;
            }

            if (!sendQueue.offer(cmd)) {
                completeCmd(cmd, null, -1004);
                LOG.warn("queueSend FULL addCmdHeartbeat fail!");
                return -1;
            }
            return 0;
        }

    }

    /**
     * CmdSender reads this only at the top of each pass, so a change takes effect once the current
     * wait ends.
     */
    public void setShortConn(boolean shortConn) {
        this.shortConn = shortConn;
    }
}
