package com.mellebex.cttic.pay.model.account.pay;

/**
 * 退款申请请求
 */
public class OnlineAccountRefund {

    private String orderId;
    private String merchant;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }
}
