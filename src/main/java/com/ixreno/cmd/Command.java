/*
 * Base for outgoing commands. A subclass supplies its command code, optional body and expected
 * response class, and encode assembles the frame from them. attachListener registers the command
 * with CmdTransceiver and reports the reply through a callback. execute instead blocks the caller
 * until that callback fires. onResponse accepts only the first reply, checks its class and stores
 * it in response before notifying the listener.
 */
package com.ixreno.cmd;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.meldavex.sdk.util.HexUtil;
import com.meldavex.sdk.util.SynchUtils;

/**
 * 指令基本功能
 */

public abstract class Command<T extends Response> extends Frame {
    private static final Logger log = LoggerFactory.getLogger(Command.class.getSimpleName());

    private byte[] cmd = new byte[2];

    private boolean meldavexCmd;
    protected int retries = 2;
    protected int timeout = 3000;
    protected int attempts = 0;
    /**
     * Makes onResponse accept only the first reply or failure; later calls log an error and return
     * false.
     */
    boolean responded = false;
    public T response;

    private int resultCode;
    private RespListener listener;
    private SynchUtils<Void> syncWaiter = new SynchUtils<>("sendCmdSync");

    public Command(byte[] cmd) {
        mode = 1;
        reserved = 0;
        this.cmd[0] = cmd[0];
        this.cmd[1] = cmd[1];
    }

    public Command(int timeout, byte[] cmd) {
        this(cmd);
        this.timeout = timeout;
    }

    protected abstract Class<T> responseClass();

    /**
     * The default advances the shared transaction counter. Subclasses that start a session
     * override this to reset the counter instead.
     */
    protected void prepare() {
        nextId();
    }

    protected abstract byte[] buildBody();

    /**
     * Frame layout: mode, reserved, two id bytes, two command bytes, then length and body when a
     * body exists, then the LRC over all preceding bytes.
     */
    public byte[] encode() {

        byte[] data = ArrayUtils.add(new byte[]{mode}, reserved);
        // prepare must run before id is appended, because it sets the id this frame carries.
        prepare();

        data = ArrayUtils.addAll(ArrayUtils.addAll(data, id), cmd);
        log.debug("send CMD[{}] SSC:[{}]", HexUtil.toHex(cmd), HexUtil.toHex(id));

        this.data = buildBody();
        log.debug("send cmd body:{}", HexUtil.toHex(this.data));
        if (this.data != null && this.data.length != 0) {
            length = HexUtil.toBytes(this.data.length);
            data = ArrayUtils.addAll(ArrayUtils.addAll(data, length), this.data);
        } else {
            // With a null or empty body, neither length nor body is written, so the frame ends
            // with the command code followed by the LRC.
            length = new byte[]{};
            data = ArrayUtils.addAll(data, length);
        }

        lrc = computeLrc(data);
        data = ArrayUtils.add(data, lrc);
        raw = ArrayUtils.clone(data);

        return data;
    }

    public void attachListener(RespListener listener) {
        this.listener = listener;
        int result = CmdTransceiver.getInstance().addCmd(this);
        switch (result) {
            case 0:
                log.debug("add UpCmd:{} succ", this.getClass().getSimpleName());
                break;
            default:
                log.error("add UpCmd:{} fail for {}!", this.getClass().getSimpleName(), result);
                break;
        }
    }


    /**
     * Replaces any existing listener with one that signals syncWaiter, hands attachListener to
     * CmdTransceiver.runAsync, and waits with Integer.MAX_VALUE as the limit. The result is null
     * if the reply was null or of the wrong class.
     */
    public T execute() {
        listener = new RespListener() {
            @Override
            public void onResp(Response response) {
                syncWaiter.signal();
            }
        };
        CmdTransceiver.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                attachListener(listener);
            }
        });

        syncWaiter.awaitIfNotSignaled(Integer.MAX_VALUE);
        return response;
    }


    synchronized boolean onResponse(Response response, int errorCode) {
        if (responded) {
            log.error("cmd tradeId:{} getRes already!", getId());
            return false;
        }
        responded = true;
        this.resultCode = errorCode;

        // A null reply still notifies the listener, passing the current and possibly null response
        // field.
        if (response == null) {
            log.debug("cmdResp is null!");
            if (this.listener != null) {
                this.listener.onResp(this.response);
            } else {
                log.warn("cmdResListener is null!");
            }
            return true;
        }

        log.debug("cmdResp start check!");
        if (response.getClass() != responseClass()) {
            log.error("Resp class[{}] no expect[{}]!", response.getClass().getName(), responseClass().getName());
            this.response = null;
        } else {
            // The field is assigned before the listener runs, so execute reads the stored value
            // once it is signalled.
            this.response = (T) response;
        }
        if (this.listener != null) {
            this.listener.onResp(this.response);
        } else {
            log.warn("cmdResListener is null!");
        }

        return true;
    }

    public byte[] getCmd() {
        return cmd;
    }

    /**
     * 设置等待响应的超时时间
     * @param timeout 超时时间
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;

    }

    public boolean isMeldavexCmd() {
        return meldavexCmd;
    }

    public void setMeldavexCmd(boolean meldavexCmd) {
        this.meldavexCmd = meldavexCmd;
    }

}
