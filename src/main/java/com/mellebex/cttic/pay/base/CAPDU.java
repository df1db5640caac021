package com.mellebex.cttic.pay.base;

/**
 * 服务器下发的指令: the command in hex, the status words it may answer with, and its index.
 */
public class CAPDU {

    private String capdu;
    private String sw;
    private int index;

    public String getCapdu() {
        return capdu;
    }

    public String getSw() {
        return sw;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return "CAPDU{capdu='" + capdu + "', sw='" + sw + "', index=" + index + '}';
    }
}
