/*
 * Response bean for a payment, extending BaseRespBean and Serializable so Java serialization can
 * write it as a whole. It carries two overlapping groups of fields. The trading group holds
 * onLineTN, tradingTime, tradingType, tradingStatus, a long amount and the payment channel. The
 * order group holds orderId, tradeType, an Integer amout, tradeTime, and a result code and
 * description. Nothing here links the two groups: each field has its own getter and setter, and
 * toString prints every field from both groups.
 */
package com.mellebex.cttic.pay.model.account.pay;

import com.mellebex.cttic.pay.model.account.entity.BaseRespBean;

import java.io.Serializable;

public class CrbPayData extends BaseRespBean implements Serializable{

    /**
     * SUCCESS and FAIL are ordinary instance fields, not static constants. Each object therefore
     * holds its own copies, they are serialized and printed with the rest, and any holder of the
     * object can reassign them.
     */
    public int SUCCESS = 0;
    public int FAIL = 1;


    private String onLineTN;//网上支付交易流水
    private String tradingTime;//交易时间
    private int tradingType;//交易类型
    private String tradingTypeMsg;//交易类型描述
    private int tradingStatus;//交易状态
    /**
     * amount is a primitive long that reads 0 when never set, whereas amout below is a boxed
     * Integer that stays null. A caller must read the one that belongs to the group it is using.
     */
    private long amount;//交易金额
    private int paymentChannel;//支付渠道
    private String paymentChannelMsg;//支付渠道描述
    private String payTime;

    private String orderId;//订单id
    /**
     * The order group starts here. tradeType has the same comment as tradingType but is stored
     * separately, so setting one leaves the other unchanged.
     */
    private int tradeType;//交易类型
    private Integer amout;//交易金额
    private String tradeTime;//交易时间
    private String resultCode;//响应码
    private String resultDesc;//响应描述

    public String getOnLineTN() {
        return onLineTN;
    }

    public String getTradingTime() {
        return tradingTime;
    }

    public int getTradingType() {
        return tradingType;
    }

    public String getTradingTypeMsg() {
        return tradingTypeMsg;
    }

    public int getTradingStatus() {
        return tradingStatus;
    }

    public long getAmount() {
        return amount;
    }

    public int getPaymentChannel() {
        return paymentChannel;
    }

    public String getPaymentChannelMsg() {
        return paymentChannelMsg;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setOnLineTN(String onLineTN) {
        this.onLineTN = onLineTN;
    }

    public void setTradingTime(String tradingTime) {
        this.tradingTime = tradingTime;
    }

    public void setTradingType(int tradingType) {
        this.tradingType = tradingType;
    }

    public void setTradingTypeMsg(String tradingTypeMsg) {
        this.tradingTypeMsg = tradingTypeMsg;
    }

    public void setTradingStatus(int tradingStatus) {
        this.tradingStatus = tradingStatus;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setPaymentChannel(int paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public void setPaymentChannelMsg(String paymentChannelMsg) {
        this.paymentChannelMsg = paymentChannelMsg;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    /**
     * Returns the boxed value as it is, so unboxing it to int throws NullPointerException when
     * setAmout was never called.
     */
    public Integer getAmout() {
        return amout;
    }

    public void setAmout(Integer amout) {
        this.amout = amout;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    @Override
    public String toString() {
        // String values are wrapped in single quotes and numbers are not, so an unset String
        // prints as 'null' with quotes while an unset amout prints as null without them.
        return "CrbPayData{" +
                "SUCCESS=" + SUCCESS +
                ", FAIL=" + FAIL +
                ", onLineTN='" + onLineTN + '\'' +
                ", tradingTime='" + tradingTime + '\'' +
                ", tradingType=" + tradingType +
                ", tradingTypeMsg='" + tradingTypeMsg + '\'' +
                ", tradingStatus=" + tradingStatus +
                ", amount=" + amount +
                ", paymentChannel=" + paymentChannel +
                ", paymentChannelMsg='" + paymentChannelMsg + '\'' +
                ", payTime='" + payTime + '\'' +
                ", orderId='" + orderId + '\'' +
                ", tradeType=" + tradeType +
                ", amout=" + amout +
                ", tradeTime='" + tradeTime + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", resultDesc='" + resultDesc + '\'' +
                '}';
    }
}
