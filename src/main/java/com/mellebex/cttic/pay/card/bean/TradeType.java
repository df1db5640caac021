package com.mellebex.cttic.pay.card.bean;

import java.io.Serializable;

/**
 * 交易类型: its code and name.
 */
public class TradeType implements Serializable {

    private int code;
    private String typeName;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        return typeName;
    }
}
