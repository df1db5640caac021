package com.mellebex.cttic.pay.mvp.view.activity.model.entity;

/**
 * EventBus message: code 4 card read after a top-up (data CardInfoGather), 5 applet deleted,
 * 6 applet downloaded.
 */
public class EventMsg<T> {

    private int code;
    private int status;
    private String msg;
    private T data;

    /**
     * data starts null; a message that carries data needs setData before it is posted.
     */
    public EventMsg(int code, int status, String msg) {
        this.code = code;
        this.status = status;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
