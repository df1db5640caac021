/*
 * Static SDK facts: a fixed version string and a mode value, initially 1.
 */
package com.meldavex.sdk.core;

/**
 * SDK基础信息
 * <p/>
 * 如模式，版本信息等
 */
public final class SdkInfo {

    private static int mode = 1;

    public static final String getVersion() {
        return "3.0.1";
    }

    /**
     * 获取编译mode
     */
    public static final int getMode() {
        return mode;
    }

}
