/*
 * Write-only request bean carrying the phone number, the code the user entered and the SMS
 * scenario type; UserModel.checkVerifyCode fills it before posting.
 */
package com.mellebex.cttic.pay.bean;

public class VerifyCodeCheckRequest {
    private String phone;  //用户手机号
    private String code;  //验证码
    private int type;  //短信发送场景

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
