package com.mellebex.cttic.pay.model.account.pay;

/**
 * 支付结果查询请求
 */
public class QueryPayStatus {

    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
