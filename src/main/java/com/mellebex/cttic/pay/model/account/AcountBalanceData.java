/*
 * Holds a single long account balance, with a setter and a getter.
 */
package com.mellebex.cttic.pay.model.account;

public class AcountBalanceData {
    private long acountBalance;

    public void setAcountBalance(long acountBalance) {
        this.acountBalance = acountBalance;
    }

    public long getAcountBalance() {
        return acountBalance;
    }
}
