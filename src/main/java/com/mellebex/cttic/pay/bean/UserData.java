/*
 * Serializable holder for a user's account fields: token, ids, profile details, balance and status
 * flags. Among the methods shown, only setHasTP writes a field and only getPhone reads one.
 * toString renders all twelve fields, so it is the one place that exposes the rest of the state.
 */
package com.mellebex.cttic.pay.bean;

import java.io.Serializable;

public class UserData implements Serializable {
    private String token;
    private String userId;
    private String nickName;
    private String headPic;
    private long balance;
    private int realNameStatus;
    private int hasTP;
    private String birthday;
    private int profession;
    private int isSetPassword;
    private String phone;
    private int gender;

    public void setHasTP(int hasTP) {
        this.hasTP = hasTP;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public String toString() {
        // Values are concatenated as they are, so a null string field prints as 'null' inside its
        // quotes and an unset number prints as 0.
        return "UserData{" +
                "token='" + token + '\'' +
                ", userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", headPic='" + headPic + '\'' +
                ", balance=" + balance +
                ", realNameStatus=" + realNameStatus +
                ", hasTP=" + hasTP +
                ", birthday='" + birthday + '\'' +
                ", profession='" + profession + '\'' +
                ", isSetPassword=" + isSetPassword +
                ", phone='" + phone + '\'' +
                ", gender=" + gender +
                '}';
    }
}
