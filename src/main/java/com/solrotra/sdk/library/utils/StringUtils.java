/*
 * Small string helpers: an empty check, and a byte count converted to a larger binary unit.
 */
package com.solrotra.sdk.library.utils;

import java.util.Locale;

/**
 * 字符串相关工具
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * 判断字符串是否为 null 或长度为 0
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * 将字节数换算为指定单位(1024 进制,向下取整)
     *
     * @param size 字节数
     * @param unit 单位:B、KB、MB、GB、TB,其他值按 B 处理
     */
    public static long calculateStorageSize(long size, String unit) {
        if (unit == null) {
            return size;
        }
        // The unit is trimmed and uppercased with a fixed locale, so " mb" matches MB. Each larger
        // unit shifts right by another 10 bits, so 5,000,000 bytes in MB is 5000000 >> 20 = 4.
        switch (unit.trim().toUpperCase(Locale.US)) {
            case "KB":
                return size >> 10;
            case "MB":
                return size >> 20;
            case "GB":
                return size >> 30;
            case "TB":
                return size >> 40;
            default:
                return size;
        }
    }
}
