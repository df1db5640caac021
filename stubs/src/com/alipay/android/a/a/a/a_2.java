package com.alipay.android.a.a.a;

/**
 * Stand-in for an obfuscated exception of the Alipay SDK's network layer; ApiErrorHelper only
 * tests for it, like an unknown host. Nothing here throws it.
 */
public class a_2 extends RuntimeException {
}
