/*
 * Request bean that adds an online payment serial number and a trading password, both plain
 * Strings, to whatever BaseReqBean already carries.
 */
package com.mellebex.cttic.pay.model.account.pay;

import com.mellebex.cttic.pay.model.account.entity.BaseReqBean;

public class CrbPay extends BaseReqBean{

    private String onLineTN;//网上支付交易流水
    private String tradingPassword;

    public String getOnLineTN() {
        return onLineTN;
    }

    public void setOnLineTN(String onLineTN) {
        this.onLineTN = onLineTN;
    }

    public String getTradingPassword() {
        return tradingPassword;
    }

    public void setTradingPassword(String tradingPassword) {
        this.tradingPassword = tradingPassword;
    }
}
