package com.mellebex.cttic.pay.model.entity.request;

import com.mellebex.cttic.pay.base.RAPDU;

import java.util.List;

/**
 * 圈存请求: the order, the card and the responses of the last round.
 */
public class OtaLoading {

    private String cardNum;
    private String spId;
    private String phoneNo;
    private String actionType;
    private String orderId;
    private Integer balance;
    private Integer amount;
    private int taskIndex;
    private List<RAPDU> rapdulist;

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setTaskIndex(int taskIndex) {
        this.taskIndex = taskIndex;
    }

    public void setRapdulist(List<RAPDU> rapdulist) {
        this.rapdulist = rapdulist;
    }
}
