package com.solrotra.sdk.library.utils;

import java.util.regex.Pattern;

/**
 * 正则校验相关工具
 */
public class RegexUtils {

    /**
     * 邮箱:本地部分@域名,域名至少两段
     */
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private RegexUtils() {
    }

    /**
     * 判断是否为邮箱地址
     */
    public static boolean isEmail(CharSequence input) {
        return input != null && input.length() > 0 && EMAIL.matcher(input).matches();
    }
}
