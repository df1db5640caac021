package com.mellebex.cttic.pay.model.account.pay;

/**
 * 登录请求
 */
public class UserLogin {

    private String userName;
    private String password;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
