package com.mellebex.cttic.pay.model.account.pay;

/**
 * Order for an online recharge with cardNum, seId, instanceAid, pay channel, merchant, trade type,
 * amount and SDK access channel. It matches ProductModel field for field but extends nothing and
 * is not Serializable. Both tradeType and amout are boxed Integers here, so each is null until its
 * setter is called.
 */
public class RechargeOnLineOrder {
    private String cardNum;
    private String seId;
    private String instanceAid;
    private String payChannel;
    private String merchant;
    private Integer tradeType;
    private Integer amout;
    private String sdkAccessChannel;//SDK接入渠道

    public String getSdkAccessChannel() {
        return sdkAccessChannel;
    }

    public void setSdkAccessChannel(String sdkAccessChannel) {
        this.sdkAccessChannel = sdkAccessChannel;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getSeId() {
        return seId;
    }

    public void setSeId(String seId) {
        this.seId = seId;
    }

    public String getInstanceAid() {
        return instanceAid;
    }

    public void setInstanceAid(String instanceAid) {
        this.instanceAid = instanceAid;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public Integer getTradeType() {
        return tradeType;
    }

    public void setTradeType(Integer tradeType) {
        this.tradeType = tradeType;
    }

    /**
     * getAmout returns the boxed value, so converting it to int throws NullPointerException when
     * setAmout was never called; getTradeType behaves the same way.
     */
    public Integer getAmout() {
        return amout;
    }

    public void setAmout(Integer amout) {
        this.amout = amout;
    }

    @Override
    public String toString() {
        // String values are printed inside single quotes except payChannel, which is printed bare.
        // A null pay channel therefore appears as null without quotes, while the other null
        // Strings appear as 'null'.
        return "RechargeOnLineOrder{" +
                "cardNum='" + cardNum + '\'' +
                ", seId='" + seId + '\'' +
                ", instanceAid='" + instanceAid + '\'' +
                ", payChannel=" + payChannel +
                ", merchant='" + merchant + '\'' +
                ", tradeType=" + tradeType +
                ", amout=" + amout +
                '}';
    }
}
