/*
 * Read-only record of one transaction, adding status text, the paying number and a refund flag to
 * the recharge record's fields. There are no setters, so its values are filled some other way.
 * Every numeric field is a boxed Integer that may be null, so callers must check for null before
 * unboxing to compare with int codes.
 */
package com.mellebex.cttic.pay.model.account;

public class MyDealingData {
    private String onLineTN;
    private String tradingTime;
    private Integer tradingType;
    private String tradingTypeMsg;
    private Integer tradingStatus;
    private String tradingStatusMsg;
    private Integer amount;
    private Integer paymentChannel;
    private String paymentChannelMsg;
    private String payTime;
    private String paymsisdn;
    private Integer hasRetry;
    private Integer hasRefund;

    public MyDealingData() {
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

    public String getTradingStatusMsg() {
        return tradingStatusMsg;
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

    public String getPaymsisdn() {
        return paymsisdn;
    }

    public Integer getHasRetry() {
        return hasRetry;
    }

    public Integer getHasRefund() {
        return hasRefund;
    }
}
