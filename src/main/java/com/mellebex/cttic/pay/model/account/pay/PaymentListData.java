/*
 * Wraps the payment product list as a single String that can only be read.
 */
package com.mellebex.cttic.pay.model.account.pay;

/**
 * Description:支付产品列表请求返回数据实体类
 */
public class PaymentListData {
    private String paymentList;

    public String getPaymentList() {
        return paymentList;
    }
}
