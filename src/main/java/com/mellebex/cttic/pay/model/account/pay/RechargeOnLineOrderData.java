package com.mellebex.cttic.pay.model.account.pay;

import java.io.Serializable;

/**
 * Holds an order's id, order time, amount and a resultParams string, all kept as Strings, and is
 * Serializable. The only constructor requires all four values, and setters let each one be changed
 * afterwards.
 */
public class RechargeOnLineOrderData implements Serializable{

    private String orderId;
    private String orderTime;
    private String amout;
    private String resultParams;

    /**
     * The parameter order is orderId, amout, orderTime, resultParams, which differs from the field
     * order. Because all four are Strings, passing the time and amount in swapped places still
     * compiles and is not caught.
     */
    public RechargeOnLineOrderData(String orderId, String amout, String orderTime,String resultParams){
        this.orderId = orderId;
        this.amout = amout;
        this.orderTime = orderTime;
        this.resultParams = resultParams;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getAmout() {
        return amout;
    }

    public String getResultParams() {
        return resultParams;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setAmout(String amout) {
        this.amout = amout;
    }

    public void setResultParams(String resultParams) {
        this.resultParams = resultParams;
    }

    @Override
    public String toString() {
        return "RechargeOnLineOrderData{" +
                "orderId='" + orderId + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", amout='" + amout + '\'' +
                ", resultParams='" + resultParams + '\'' +
                '}';
    }
}
