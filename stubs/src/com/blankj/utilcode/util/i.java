// Stand-in for the obfuscated blankj utilcode class `i`: mainland mobile number check
// (^1\d{10}$). Written from its callers (UserPresenter).
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class i {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private i() {
    }

    public static boolean a(CharSequence input) {
        return input != null && MOBILE.matcher(input).matches();
    }
}
