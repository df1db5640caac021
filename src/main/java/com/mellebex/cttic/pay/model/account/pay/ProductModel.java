/*
 * Payment product request carrying cardNum, seId, instanceAid, merchant, trade type, amount, pay
 * channel and SDK access channel. It sits on top of BaseReqBean and is Serializable. It has the
 * same fields as RechargeOnLineOrder, but here amout is a primitive int, and the class also
 * carries BaseReqBean's fields.
 */
package com.mellebex.cttic.pay.model.account.pay;

import com.mellebex.cttic.pay.model.account.entity.BaseReqBean;

import java.io.Serializable;

/**
 * Description:支付产品实体类
 */
public class ProductModel extends BaseReqBean implements Serializable {

    private String cardNum;
    private String seId;
    private String instanceAid;
    private String merchant;
    /**
     * tradeType is a boxed Integer and can be null, while amout is a primitive int that reads 0
     * until it is set. An amount of zero and a missing amount therefore look the same.
     */
    private Integer tradeType;
    private int amout;//交易金额
    private String payChannel;//交易支付渠道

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

    public int getAmout() {
        return amout;
    }

    public void setAmout(int amout) {
        this.amout = amout;
    }

    @Override
    public String toString() {
        // Lists every field declared in this class but none inherited from BaseReqBean, because it
        // does not call super.toString().
        return "ProductModel{" +
                "cardNum='" + cardNum + '\'' +
                ", seId='" + seId + '\'' +
                ", instanceAid='" + instanceAid + '\'' +
                ", merchant='" + merchant + '\'' +
                ", tradeType=" + tradeType +
                ", amout=" + amout +
                ", payChannel='" + payChannel + '\'' +
                ", sdkAccessChannel='" + sdkAccessChannel + '\'' +
                '}';
    }
}
