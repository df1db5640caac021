/*
 * Describes one card transaction as a serializable holder: an id, a sequence number, an amount,
 * separate date and time strings, a TradeType and the raw record string. CardInfoGather collects
 * these in its trade list. The class only stores and returns values, with no parsing or checks.
 */
package com.mellebex.cttic.pay.card.bean;

import java.io.Serializable;

/**
 * 交易信息.
 *
 */
public class TradeInfo implements Serializable {

    /**id*/
    private String id;
    /**交易序号*/
    private String tradeNo;
    /**交易金额*/
    private long tradeMoney;
    /**交易日期*/
    private String tradeDate;
    /**交易时间*/
    private String tradeTime;
    /**交易类型*/
    private TradeType tradeType;
    /**交易记录*/
    private String tradeRecord;

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    /**
     * The amount is kept as a long, unlike the int amount in RecombinationConsumeInfo; the unit is
     * whatever the caller stores.
     */
    public long getTradeMoney() {
        return tradeMoney;
    }

    public void setTradeMoney(long tradeMoney) {
        this.tradeMoney = tradeMoney;
    }

    /**
     * Date and time are held apart as strings, so combining them into one moment is left to the
     * reader.
     */
    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public TradeType getTradeType() {
        return tradeType;
    }

    public void setTradeType(TradeType tradeType) {
        this.tradeType = tradeType;
    }

    public String getTradeRecord() {
        return tradeRecord;
    }

    public void setTradeRecord(String tradeRecord) {
        this.tradeRecord = tradeRecord;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Every field is printed, and a null tradeType shows as null, so the output covers the full
     * record for logging.
     */
    @Override
    public String toString() {
        return "TradeInfo{" +
                "id='" + id + '\'' +
                ", tradeNo='" + tradeNo + '\'' +
                ", tradeMoney=" + tradeMoney +
                ", tradeDate='" + tradeDate + '\'' +
                ", tradeTime='" + tradeTime + '\'' +
                ", tradeType=" + tradeType +
                ", tradeRecord='" + tradeRecord + '\'' +
                '}';
    }

}
