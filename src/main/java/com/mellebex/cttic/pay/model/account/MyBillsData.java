/*
 * Read-only bill summary with consume and recharge totals and amounts. Its fields are boxed
 * Integers, so a missing value is null rather than 0.
 */
package com.mellebex.cttic.pay.model.account;

public class MyBillsData {
    private Integer totalConsume;
    private Integer totalRecharge;
    private Integer consumeAmount;
    private Integer rechargeAmount;

    public MyBillsData() {
    }

    public Integer getTotalConsume() {
        return totalConsume;
    }

    public Integer getTotalRecharge() {
        return totalRecharge;
    }

    public Integer getConsumeAmount() {
        return consumeAmount;
    }

    public Integer getRechargeAmount() {
        return rechargeAmount;
    }
}
