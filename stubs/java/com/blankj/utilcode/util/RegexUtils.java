// Replaces utilcode's RegexUtils: exact Chinese mobile number check.
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {
    private static final Pattern MOBILE_EXACT = Pattern.compile("^1[3-9]\\d{9}$");

    private RegexUtils() {
    }

    public static boolean isMobileExact(CharSequence input) {
        return input != null && MOBILE_EXACT.matcher(input).matches();
    }
}
