/*
 * Read-only record of one account recharge: transaction number, times, type, status, amount,
 * payment channel and retry flag. It has only getters, so its values must be filled some other
 * way. The numeric fields are boxed, so any of them can be null, and unboxing a null throws
 * NullPointerException.
 */
package com.mellebex.cttic.pay.model.account;

public class AccoutRechargeData {
    private String onLineTN;
    private String tradingTime;
    private Integer tradingType;
    private String tradingTypeMsg;
    private Integer tradingStatus;
    private Integer amount;
    private Integer paymentChannel;
    private String paymentChannelMsg;
    private String payTime;
    private Integer hasRetry;

    public AccoutRechargeData() {
    }

    public String getOnLineTN() {
        return onLineTN;
    }

    public String getTradingTime() {
        return tradingTime;
    }

    public Integer getTradingType() {
        return tradingType;
    }

    public String getTradingTypeMsg() {
        return tradingTypeMsg;
    }

    public Integer getTradingStatus() {
        return tradingStatus;
    }

    public Integer getAmount() {
        return amount;
    }

    public Integer getPaymentChannel() {
        return paymentChannel;
    }

    public String getPaymentChannelMsg() {
        return paymentChannelMsg;
    }

    public String getPayTime() {
        return payTime;
    }

    public Integer getHasRetry() {
        return hasRetry;
    }
}
