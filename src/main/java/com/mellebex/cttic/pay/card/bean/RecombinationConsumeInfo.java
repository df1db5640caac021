/*
 * Carries one recombined consume record: entry, exit and update POS IDs with their times, a trade
 * amount, a station status tag, and the count and sum of trades in a month along with that month.
 * It is a passive serializable holder with no validation, and CardInfoGather holds one instance of
 * it. Every value is stored exactly as its setter receives it.
 */
package com.mellebex.cttic.pay.card.bean;

import java.io.Serializable;

/**
 * 重组交易信息
 *
 */
public class RecombinationConsumeInfo implements Serializable {

    /**进站POS ID*/
    private String pullInPosId;
    /**出站POS ID*/
    private String pullOutPosId;
    /**交易金额*/
    private int tradeMoney;
    /**更新POS ID*/
    private String upDatePosId;

    /**联程站状态标志*/
    private String conversionStattionTag;

    /**进站时间*/
    private String pullInTime;
    /**出站时间*/
    private String pullOutTime;
    /**更新时间*/
    private String upDateTime;
    /**当月交易次数*/
    private int monthTradeCount;
    /**当月交易金额*/
    private int monthTradeAmount;
    /**交易的月份*/
    private int tradeMonth;

    public String getPullInPosId() {
        return pullInPosId;
    }

    public void setPullInPosId(String pullInPosId) {
        this.pullInPosId = pullInPosId;
    }

    public String getPullOutPosId() {
        return pullOutPosId;
    }

    public void setPullOutPosId(String pullOutPosId) {
        this.pullOutPosId = pullOutPosId;
    }

    /**
     * The amount is an int here, while TradeInfo keeps its amount as a long, so copying a
     * TradeInfo amount into this field needs a narrowing cast.
     */
    public int getTradeMoney() {
        return tradeMoney;
    }

    public void setTradeMoney(int tradeMoney) {
        this.tradeMoney = tradeMoney;
    }

    public String getUpDatePosId() {
        return upDatePosId;
    }

    public void setUpDatePosId(String upDatePosId) {
        this.upDatePosId = upDatePosId;
    }

    public String getConversionStattionTag() {
        return conversionStattionTag;
    }

    public void setConversionStattionTag(String conversionStattionTag) {
        this.conversionStattionTag = conversionStattionTag;
    }

    /**
     * The in, out and update times are plain strings; no format is parsed or checked, so comparing
     * or ordering them needs the caller's own parsing.
     */
    public String getPullInTime() {
        return pullInTime;
    }

    public void setPullInTime(String pullInTime) {
        this.pullInTime = pullInTime;
    }

    public String getPullOutTime() {
        return pullOutTime;
    }

    public void setPullOutTime(String pullOutTime) {
        this.pullOutTime = pullOutTime;
    }

    public String getUpDateTime() {
        return upDateTime;
    }

    public void setUpDateTime(String upDateTime) {
        this.upDateTime = upDateTime;
    }

    /**
     * The monthly count and amount only make sense together with tradeMonth; nothing in this class
     * resets them when the month changes.
     */
    public int getMonthTradeCount() {
        return monthTradeCount;
    }

    public void setMonthTradeCount(int monthTradeCount) {
        this.monthTradeCount = monthTradeCount;
    }

    public int getMonthTradeAmount() {
        return monthTradeAmount;
    }

    public void setMonthTradeAmount(int monthTradeAmount) {
        this.monthTradeAmount = monthTradeAmount;
    }

    public int getTradeMonth() {
        return tradeMonth;
    }

    public void setTradeMonth(int tradeMonth) {
        this.tradeMonth = tradeMonth;
    }

    /**
     * Only the times and the monthly figures are printed; the POS IDs, trade amount and station
     * tag are left out. Numeric fields are wrapped in single quotes, so a count of 3 prints as
     * monthTradeCount='3'.
     */
    @Override
    public String toString() {
        return "RecombinationConsumeInfo{" +
                "pullInTime='" + pullInTime + '\'' +
                ", pullOutTime='" + pullOutTime + '\'' +
                ", upDateTime='" + upDateTime + '\'' +
                ", monthTradeCount='" + monthTradeCount + '\'' +
                ", monthTradeAmount='" + monthTradeAmount + '\'' +
                ", tradeMonth='" + tradeMonth + '\'' +
                '}';
    }
}
