package com.talsalia.yiqitong.tools;

import java.util.regex.Pattern;

/**
 * 通用校验
 */
public class Utils {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 是否为 11 位手机号码 */
    public static boolean isPhone(String phone) {
        // Trims, then requires 11 digits: a 1, then 3 to 9, then nine more. "13800138000" passes
        // and "12345" fails.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }
}
