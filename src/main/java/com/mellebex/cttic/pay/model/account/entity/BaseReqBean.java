package com.mellebex.cttic.pay.model.account.entity;

import java.io.Serializable;

/**
 * 请求实体: the request's data sent as the JSON body.
 */
public class BaseReqBean<T> implements Serializable {

    private T data;

    public void setData(T data) {
        this.data = data;
    }
}
