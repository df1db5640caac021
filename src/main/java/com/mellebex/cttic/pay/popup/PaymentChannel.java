/*
 * Serializable data holder for one payment channel in the channel list. Name, icon resource,
 * payment type code and the selected flag have setters; amount and detail have only getters.
 */
package com.mellebex.cttic.pay.popup;

import java.io.Serializable;

public class PaymentChannel implements  Serializable{

    private String channelName;
    private String paymentType;
    private String orderId;
    private boolean checkedStatus;
    private String bankLogo;
    private String creditCardNo;
    private String creditCardBankName;
    private long amount;
    /**
     * Java serialization of an instance with a non-null detail requires PayItemBinder to be
     * Serializable too.
     */
    private PayItemBinder detail;
    private int iconRes;
    private boolean selected;

    public long getAmount() {
        return amount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public PayItemBinder getDetail() {
        return detail;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    @Override
    public String toString() {
        // Includes the name, type, order and card fields; amount, detail, icon and selected are
        // left out.
        return "PaymentChannel{" +
                "channelName='" + channelName + '\'' +
                ", paymentType=" + paymentType +
                ", orderId='" + orderId + '\'' +
                ", checkedStatus=" + checkedStatus +
                ", bank_logo='" + bankLogo + '\'' +
                ", creditCardNo='" + creditCardNo + '\'' +
                ", credit_card_bankname='" + creditCardBankName + '\'' +
                '}';
    }
}
