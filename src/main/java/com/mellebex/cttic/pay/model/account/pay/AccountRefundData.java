/*
 * Holds the outcome of a refund: the amount and fee, the bank it went back to with its logo, two
 * status codes, the time, the serial number, who refunded, and the card number and type. Every
 * field is private and has only a getter, with no setter or constructor. Values can therefore only
 * be filled in by something like reflection-based deserialization, and any field missing from the
 * input stays null.
 */
package com.mellebex.cttic.pay.model.account.pay;

/**
 * 退款返回响应实体类
 */
public class AccountRefundData {
    /**
     * 交易金额
     */
    private Integer amount;
    /**
     * 手续费
     */
    private Integer poundage;
    /**
     * 银行名称
     */
    private String refundBankName;
    /**
     * 银行logo
     */
    private String refundBankLogo;
    /**
     * 交易状态
     */
    private Integer tradingStatus;
    /**
     * 退款到银行的状态
     */
    private Integer bankRefundState;
    /**
     * 退款时间
     */
    private String tradingTime;
    /**
     * 交易流水号
     */
    private String onLineTN;
    /**
     * 退款人
     */
    private String refundUserName;
    /**
     * 银行卡号
     */
    private String bankCardNo;
    /**
     * 银行卡类型
     */
    private String bankCardType;

    /**
     * amount and poundage are boxed Integers, so callers must check for null before unboxing them
     * or doing arithmetic.
     */
    public Integer getAmount() {
        return amount;
    }

    public Integer getPoundage() {
        return poundage;
    }

    public String getRefundBankName() {
        return refundBankName;
    }

    public String getRefundBankLogo() {
        return refundBankLogo;
    }

    public Integer getTradingStatus() {
        return tradingStatus;
    }

    public Integer getBankRefundState() {
        return bankRefundState;
    }

    public String getTradingTime() {
        return tradingTime;
    }

    public String getOnLineTN() {
        return onLineTN;
    }

    public String getRefundUserName() {
        return refundUserName;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getBankCardType() {
        return bankCardType;
    }


}
