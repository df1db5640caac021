/*
 * Base class for one request sent over the BLE link and its reply. It builds the request packet,
 * queues itself with the shared BleTransceiver, and collects the paired reply either through a
 * ResponseCallback or by blocking in send(). Control runs send() → send(cb) on the transceiver's
 * executor → DefaultSender or the static fast sender → enqueue. The transceiver loop then calls
 * setLink, startTimer and sendToLink, and dispatchResponse later calls setResponse and the
 * callback. A resend timer retries with a fresh sequence number until retryCount runs out, and
 * failure and timeout paths end in finish(), which fires the stored callback with null and then
 * drops it.
 */
package com.velraria.ble.command;

import android.os.SystemClock;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.e.b.b.e.b.crypto.CommandSender;
import com.e.b.b.e.b.message.EmptyResp0;
import com.e.ble.conn.device.model.BleDevice;
import com.meldavex.sdk.util.HexUtil;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * T is the expected reply class; checkResponse discards any reply whose runtime class is not
 * exactly getResponseClass().
 */
public abstract class BleCommand<T extends BleResponse> {
    private static final Logger LOG = LoggerFactory
            .getLogger(BleCommand.class.getSimpleName());
    private final Lock lock = new ReentrantLock();
    /**
     * A blocking send() waits on this condition until the callback signals it.
     */
    private final Condition cond = lock.newCondition();
    private BleTransceiver transceiver;

    /** 默认自动重发2次，每次60秒 */
    protected int retryCount = 2;
    /**
     * Also the period of the resend timer; setTimeout and startTimer reject values of 3000 or
     * less.
     */
    protected int timeoutMs = 60 * 1000;
    protected int priority = 2;
    /**
     * When set, a successful link write is treated as the reply: sendToLink dispatches a synthetic
     * EmptyResp0 carrying this seq instead of waiting for the device.
     */
    protected boolean directSend;

    /**
     * Replaced on every resend, so only a reply carrying the latest value pairs with this command.
     */
    protected byte seq;
    protected byte cmdId;
    protected byte flag = 0;
    protected byte[] payload;

    /**
     * Stays -1000 until a success, failure or timeout path overwrites it.
     */
    private int resultCode = -1000;
    private String errorMsg;
    /**
     * Volatile because the final timer thread reads it to choose between -1003 (already sent) and
     * -1002 (never sent).
     */
    private volatile boolean sent = false;
    /**
     * Negative until startTimer or setQueueTime records an elapsedRealtime value; CmdWatcher
     * ignores commands whose times are still negative.
     */
    private long sendTime = -1000L;
    private long queueTime = -1000L;
    /**
     * Set by setResponse and at the end of send(); the transceiver loop drops a finished command
     * instead of sending it.
     */
    private boolean finished = false;

    private BleLink link;
    private Timer resendTimer;
    private Timer finalTimer;
    private T response;
    /**
     * Set by DefaultSender.send; finish() clears it after one call, so a later finish does not
     * fire it again.
     */
    private ResponseCallback callback;

    private BleDevice device;

    /**
     * The overridable getters run before the subclass's own field initializers, so any subclass
     * field they read still holds its default value. A command that implements PayloadListener
     * itself and returns null from getPayloadListener receives its own payloads.
     */
    protected BleCommand() {
        transceiver = BleTransceiver.getInstance();
        this.seq = this.nextSeq();
        this.cmdId = getCmdId();
        this.flag = getFlag();
        this.payloadListener = getPayloadListener();
        if (payloadListener == null && this instanceof PayloadListener) {
            payloadListener = (PayloadListener) this;
        }
    }

    public abstract byte getCmdId();

    /**
     * Values come from SequenceCounter, which never yields 0 or 1.
     */
    private byte nextSeq() {
        return SequenceCounter.next();
    }

    public byte getSeq() {
        return seq;
    }

    public void setSeq(byte seq) {
        this.seq = seq;
    }

    /**
     * Only supplies the initial value of the flag field in the constructor; buildPacket writes the
     * field, which setFlag can change later.
     */
    public byte getFlag() {
        return 0;
    }

    /**
     * Keeps the low 8 bits, e.g. 0x1FF becomes (byte)0xFF.
     */
    public void setFlag(int flag) {
        this.flag = (byte) flag;
    }

    public abstract byte[] getPayload();

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getTimeout() {
        return timeoutMs;
    }

    /**
     * Throws IllegalArgumentException for 3000 or less, leaving the old value in place.
     */
    public void setTimeout(int timeout) {
        checkTimeout(timeout);
        this.timeoutMs = timeout;
    }

    public abstract Class<T> getResponseClass();

    /**
     * Called by the transceiver loop before startTimer and sendToLink, both of which use the link.
     */
    void setLink(BleLink link) {
        this.link = link;
    }

    /**
     * Marks the command finished even when the reply is null or of the wrong class, so it will not
     * be sent again; the payload listener only hears about a reply that passed checkResponse.
     */
    public void setResponse(BleResponse resp) {
        this.finished = true;
        cancelFinalTimer();
        this.response = checkResponse(resp);
        if (payloadListener != null && response != null) {
            payloadListener.onPayload(response.getData());
        }
    }

    /**
     * Runs on the transceiver loop just before the first write. The timer first fires one period
     * after the send and then every period: with the default 2 retries and 60000 ms it resends at
     * 60 s and 120 s and times out with -1003 at 180 s.
     */
    void startTimer() {
        checkTimeout(timeoutMs);
        this.sent = true;
        this.sendTime = SystemClock.elapsedRealtime();
        // Created only once, so a second call does not stack another timer.
        if (null == resendTimer) {
            resendTimer = new Timer();
            resendTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (retryCount > 0) {
                        try {
                            retryCount--;
                            LOG.info("Resend: {}", BleCommand.this.getClass()
                                    .getSimpleName());
                            // A new sequence number per try means a late reply to an earlier try
                            // no longer matches in dispatchResponse.
                            seq = nextSeq();
                            sendToLink();
                        } catch (Exception e) {
                            LOG.error("startToSend timer exp!", e);
                        }
                    } else {
                        try {
                            LOG.info("Time out: {}", BleCommand.this.getClass()
                                    .getSimpleName());
                            setResultCode(-1003);
                            finish();
                            cancelResendTimer();
                        } finally {
                            // Frees the single sending slot even if finish or the cancel throws,
                            // so the loop can move on to the next command.
                            release(BleCommand.this);
                        }
                    }
                }
            }, timeoutMs, timeoutMs);
        }
    }

    private void checkTimeout(int timeout) {
        if (timeout <= 3000) {
            throw new IllegalArgumentException(
                    "timeout must more than 3000ms!");
        }
    }

    /**
     * A link status other than 0 fails the command with -2000 instead of writing.
     */
    void sendToLink() {
        setDevice(link.getCurrentDevice());
        if (0 != link.getConnectionStatus()) {
            failConnect();
            return;
        }
        if (directSend) {
            // Only a write that returns true produces the synthetic reply, which then goes through
            // the same pairing in dispatchResponse as a real one.
            if (link.sendCommand(this)) {
                resultCode = 0;
                EmptyResp0 resp = new EmptyResp0();
                resp.setSeqId(seq);
                transceiver.dispatchResponse(resp);
            }
        } else {
            link.sendCommand(this);
        }
    }

    void cancelResendTimer() {
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
    }

    void failConnect() {
        fail(-2000);
    }

    void failCancel() {
        fail(-1004);
    }

    /**
     * Shared by failConnect (-2000) and failCancel (-1004): stop retries, record the code, fire
     * the callback with null, and leave the sending queue.
     */
    private void fail(int code) {
        try {
            cancelResendTimer();
            setResultCode(code);
            finish();
        } finally {
            release(this);
        }
    }

    /**
     * Header is cmdId, seq, flag and a 0 byte, then a length field and the payload, which is
     * re-read from getPayload() on each call. Empty payload: one 0 length byte, 5 bytes in all; 1
     * to 254 bytes: one length byte, so 10 payload bytes give 15; 255 to 268 bytes: a 0xff marker,
     * the reversed bytes of HexUtil.intToBytes(length), then the payload; more than 268 throws
     * IllegalArgumentException.
     */
    public byte[] buildPacket() {
        payload = this.getPayload();
        byte[] data = new byte[] {};
        data = ArrayUtils.addAll(data, cmdId, seq, flag, (byte)0);

        if (payload == null) {
            payload = new byte[] {};
        }
        if (payload.length == 0) {
            data = ArrayUtils.add(data, (byte)payload.length);
        } else if (payload.length < 255) {
            byte[] temp = ArrayUtils.add(data, (byte)payload.length);
            data = ArrayUtils.addAll(temp, payload);
        } else {
            if (payload.length > 268) {
                LOG.error("data length must less than {}!", 0x010c);
                throw new IllegalArgumentException("data length must less than " + 0x010c + "!");
            }
            data = ArrayUtils.add(data, (byte)0xff);
            byte[] len = HexUtil.intToBytes(payload.length);
            ArrayUtils.reverse(len);
            data = ArrayUtils.addAll(data, len);
            data = ArrayUtils.addAll(data, payload);
        }
        return data;
    }

    public T execute() {
        return send();
    }

    /**
     * Blocks the caller for up to 180 s and returns the checked reply, or null on failure, timeout
     * or an unexpected reply class. The lock is taken here and again in awaitResponse; since it is
     * reentrant and await releases every hold, signalWaiters on another thread can take it once
     * the wait has begun.
     */
    public T send() {
        callback = new ResponseCallback() {
            @Override
            public void onResponse(BleResponse resp) {
                signalWaiters();
            }
        };
        // 持锁直到开始等待，应答不会先于等待到达
        lock.lock();
        transceiver.submit(new Runnable() {
            @Override
            public void run() {
                send(callback);
            }
        });
        awaitResponse(180 * 1000L);
        lock.unlock();
        // Set even after a 180 s timeout, so a command still in the waiting queue is then skipped
        // rather than sent.
        this.finished = true;
        return response;
    }

    /**
     * Exact class match: a subclass of the expected type is rejected as well.
     */
    private T checkResponse(BleResponse resp) {
        if (null == resp) {
            return null;
        }
        if (resp.getClass() != getResponseClass()) {
            LOG.error("Resp class[{}] no expect[{}]!", resp.getClass().getName(),
                    getResponseClass().getName());
            return null;
        }
        return (T) resp;
    }

    /**
     * An interrupt or the timeout ends the wait just as a signal does; send() then returns
     * whatever response is set.
     */
    private void awaitResponse(long timeout) {
        lock.lock();
        try {
            cond.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            LOG.error("sendSync InterruptedException", e);
        } finally {
            lock.unlock();
        }
    }

    private void signalWaiters() {
        lock.lock();
        try {
            cond.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Records the queue time only on a 0 result, so CmdWatcher's age check starts from a
     * successful offer; an exception from enqueue counts as -1.
     */
    private int addToQueue() {
        int result = -1;
        try {
            result = transceiver.enqueue(this);
            if (result == 0) {
                setQueueTime(SystemClock.elapsedRealtime());
            }
        } catch (Exception e) {
            LOG.warn("cmd add to send queue exp!", e);
        }
        return result;
    }

    /**
     * setResponse(null) marks the command finished, cancels the final timer and clears any
     * response before the callback fires with null.
     */
    private void finish() {
        setResponse(null);
        if (callback != null) {
            callback.onResponse(response);
            callback = null;
        }
    }

    private void failSend() {
        setResultCode(-1002);
        finish();
    }

    /**
     * With a static fast sender installed, every command uses a fresh CommandSender from
     * fastSender.next(); otherwise DefaultSender queues it.
     */
    public void send(ResponseCallback cb) {
        if (fastSender == null) {
            sender.send(cb);
        } else {
            CommandSender fastCmdSender = fastSender.next();
            fastCmdSender.setCommand(this);
            fastCmdSender.send(cb);
        }
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    private void release(final BleCommand<?> cmd) {
        if (null == transceiver) {
            return;
        }
        transceiver.removeFromSending(cmd);
    }

    public void setResultCode(int code) {
        this.resultCode = code;
    }

    long getSendTime() {
        return sendTime;
    }

    long getQueueTime() {
        return queueTime;
    }

    void setQueueTime(long queueTime) {
        this.queueTime = queueTime;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getOtaFlags() {
        return 0;
    }

    /**
     * Tests bit 0 of getOtaFlags; the default of 0 makes a command non-OTA unless a subclass
     * overrides it.
     */
    public boolean isOtaCmd() {
        return ((1 & getOtaFlags()) != 0);
    }

    protected PayloadListener getPayloadListener() {
        return null;
    }

    private PayloadListener payloadListener;

    /**
     * Started when the command is queued; fires once after 150 s unless setResponse cancels it
     * first, then reports -1003 if the command went out and -1002 if it never did.
     */
    private void startFinalTimer() {
        finalTimer = new Timer();
        finalTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (sent) {
                    LOG.warn("final timeout, cmd was sended!");
                    setResultCode(-1003);
                } else {
                    LOG.warn("final timeout, cmd not be sended!");
                    setResultCode(-1002);
                }
                finish();
            }
        }, 150000L);
    }

    private void cancelFinalTimer() {
        if (finalTimer != null) {
            finalTimer.cancel();
            finalTimer = null;
        }
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Bound to the outer command, so setCommand and next have nothing to do. A failed enqueue
     * finishes the command at once with -1002, overwriting any code enqueue stored.
     */
    private class DefaultSender implements CommandSender {

        @Override
        public void send(ResponseCallback cb) {
            callback = cb;
            int result = addToQueue();
            if (result == 0) {
                startFinalTimer();
                LOG.debug("sendAnsync ADD COMMAND SUCC!");
            } else {
                LOG.warn("sendAnsync ADD COMMAND fail! code:{}", result);
                failSend();
            }
        }
        @Override
        public void setCommand(BleCommand cmd) {}

        @Override
        public CommandSender next() { return null; }
    }

    private CommandSender sender = new DefaultSender();
    /**
     * Static, so installing one changes how every BleCommand is sent.
     */
    private static CommandSender fastSender;

    public static void setFastSender(CommandSender handler) {
        fastSender = handler;
    }

    public int getPriority() {
        return priority;
    }

    void setDevice(BleDevice device) {
        this.device = device;
    }
}
