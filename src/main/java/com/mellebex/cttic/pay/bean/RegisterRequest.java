/*
 * Write-only request bean that holds a phone number, a password and an SMS verification code;
 * LoginSetPwdModel.register fills all three before posting it.
 */
package com.mellebex.cttic.pay.bean;

public class RegisterRequest {
    private String phone;  // 用户手机号
    private String password;  // 密码
    private String verifyCode;  // 手机验证码

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
