package com.mellebex.cttic.pay.model.account.pay;

/**
 * 退款申请的响应
 */
public class RefundApplyData extends AccountRefundData {
}
