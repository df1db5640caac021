/*
 * Carries the parameters of one card top-up request as a serializable bean. DataCircleDepositSDK
 * reads the order id and card number to decide whether the request can start. It then passes the
 * sp id, phone number, card number, action type, order id, balance, amount and task index
 * unchanged into the first server call. The other fields are plain holders with no checks.
 */
package com.mellebex.cttic.pay.mvp.view.activity.model.entity;

import java.io.Serializable;

public class CardManageData implements Serializable{

    private String spId;//发行方标识
    private String phoneNo;//客户绑定的手机号
    /**
     * cardNum and orderId have package access, so code in this package can read or set them
     * without the accessors. DataCircleDepositSDK treats an empty value in either one as
     * incomplete input and reports failure.
     */
    String cardNum;//卡内号
    String orderId;
    private String actionType;
    /**
     * balance and amount are plain ints with no unit or range check here, and they stay 0 if never
     * set.
     */
    private int balance;
    private int amount;
    /**
     * Only the first request takes this index; later requests send the index from the server's
     * reply plus one.
     */
    private int taskIndex;//请求次数
    private int taskType;


    private String instanceAid;
    private String seModel;
    private String appletVersion;
    private String appBalance;
    private String regionId;

    public String getSpId() {
        return spId;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getTaskIndex() {
        return taskIndex;
    }

    public void setTaskIndex(int taskIndex) {
        this.taskIndex = taskIndex;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }


    public String getInstanceAid() {
        return instanceAid;
    }

    public void setInstanceAid(String instanceAid) {
        this.instanceAid = instanceAid;
    }

    public String getSeModel() {
        return seModel;
    }

    public void setSeModel(String seModel) {
        this.seModel = seModel;
    }

    public String getAppletVersion() {
        return appletVersion;
    }

    public void setAppletVersion(String appletVersion) {
        this.appletVersion = appletVersion;
    }

    public String getAppBalance() {
        return appBalance;
    }

    public void setAppBalance(String appBalance) {
        this.appBalance = appBalance;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    @Override
    public String toString() {
        // Lists only the request fields, not instanceAid, seModel, appletVersion, appBalance or
        // regionId. DataCircleDepositSDK writes this string to the log before it starts.
        return "CardManageData{" +
                ", phoneNo='" + phoneNo + '\'' +
                ", cardNum='" + cardNum + '\'' +
                ", orderId='" + orderId + '\'' +
                ", spId='" + spId + '\'' +
                ", actionType=" + actionType +
                ", balance=" + balance +
                ", amount=" + amount +
                ", taskIndex=" + taskIndex +
                ", taskType=" + taskType +
                '}';
    }
}
