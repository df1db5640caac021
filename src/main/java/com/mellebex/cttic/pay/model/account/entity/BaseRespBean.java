package com.mellebex.cttic.pay.model.account.entity;

import java.io.Serializable;

/**
 * 响应实体: {"status":..,"message":..,"data":{..}}; status 200 is success.
 */
public class BaseRespBean<T> implements Serializable {

    public static final int SUCCESS_STATUS = 200;

    private int status;
    private String message;
    private T data;

    public boolean isSuccess() {
        return status == SUCCESS_STATUS;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
