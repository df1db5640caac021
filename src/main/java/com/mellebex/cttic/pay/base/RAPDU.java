package com.mellebex.cttic.pay.base;

/**
 * 卡片的响应: the data in hex, the status word and the index of the command it answers.
 */
public class RAPDU {

    private String apdu;
    private String sw;
    private int index;

    public String getApdu() {
        return apdu;
    }

    public void setApdu(String apdu) {
        this.apdu = apdu;
    }

    public String getSw() {
        return sw;
    }

    public void setSw(String sw) {
        this.sw = sw;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "RAPDU{apdu='" + apdu + "', sw='" + sw + "', index=" + index + '}';
    }
}
