/*
 * Each call reuses one precompiled pattern, and matches() needs the whole string to fit, so
 * "13800000000 " with a trailing space fails; null returns false before any matching.
 */
package com.zenrilor.mhsg.util;

import java.util.regex.Pattern;

public class RegexValidateUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 是否为大陆手机号：11 位，1 开头，第二位 3-9 */
    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }
}
