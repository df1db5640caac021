/*
 * Request bean for sending an SMS code, carrying the user's phone and the send-scenario type, both
 * set only through setters.
 */
package com.mellebex.cttic.pay.bean;

public class GetVerifyCodeRequest extends BaseRequest {
    private int type;  // 短信发送场景
    private String phone;  // 用户手机号

    public void setType(int type) {
        this.type = type;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
