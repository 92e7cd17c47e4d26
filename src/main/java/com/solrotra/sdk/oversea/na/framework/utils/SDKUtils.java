/*
 * Stateless helpers for request and display data: a locale-derived language code, random nonces,
 * the time in seconds, the time zone, two Base64 text encodings, masking of emails and phone
 * numbers, and a device description. The two encodings use different alphabets and are not
 * interchangeable. Text made by encodeLocalInfo must be read back with decodeLocalInfo, and text
 * made by encodeSpecial with decodeSpecial.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.TimeZone;

/**
 * SDK 通用工具
 */
public class SDKUtils {

    private static final String NONCE_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 设备语言代码：中文为 "zh-Hans"（简体）或 "zh-Hant"（繁体，含台湾/香港/澳门地区），其余为语言代码如 "en"、"ja"
     */
    public static String getLanguageCode() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            // The script subtag wins over the region, so zh-Hant-CN gives zh-Hant. With no script,
            // zh_TW gives zh-Hant, while zh_CN or a bare zh gives zh-Hans.
            String script = locale.getScript();
            if ("Hant".equals(script)) {
                return "zh-Hant";
            }
            if ("Hans".equals(script)) {
                return "zh-Hans";
            }
            String country = locale.getCountry();
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                return "zh-Hant";
            }
            return "zh-Hans";
        }
        // An empty language, as in the root locale, falls back to en.
        return TextUtils.isEmpty(language) ? "en" : language;
    }

    /**
     * 由字母和数字组成的长度为 length 的随机串
     */
    public static String getNonce(int length) {
        // Math.max guards the capacity, which would throw for a negative length. For zero or a
        // negative length the loop runs zero times and the result is empty.
        StringBuilder sb = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            sb.append(NONCE_CHARS.charAt(RANDOM.nextInt(NONCE_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 当前时间戳（秒）
     */
    public static long getTimeStamp() {
        // Integer division truncates, so 12999 ms gives 12.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 当前时区 ID，如 "Asia/Shanghai"
     */
    public static String getTimeZoneID() {
        return TimeZone.getDefault().getID();
    }

    /**
     * 接口与本地存储共用的可逆编码：UTF-8 文本的 Base64（不换行）
     */
    public static String encodeSpecial(String text) {
        // Null gives an empty string, never null. The NO_WRAP flag keeps the output on a single
        // line with no line breaks.
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * encodeSpecial 的逆操作，无法解码时返回空字符串
     */
    public static String decodeSpecial(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            // Malformed Base64 raises IllegalArgumentException, which is turned into an empty
            // string instead of reaching the caller.
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * 本地文件内容编码：UTF-8 文本的 URL 安全 Base64（不换行）
     */
    public static String encodeLocalInfo(String text) {
        if (text == null) {
            return "";
        }
        // URL_SAFE writes - and _ in place of + and /, so the output contains neither + nor /.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * encodeLocalInfo 的逆操作，无法解码时返回空字符串
     */
    public static String decodeLocalInfo(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            // trim drops surrounding whitespace, such as a trailing newline, before decoding with
            // the URL-safe alphabet. Text written with + or / fails here and gives an empty
            // string.
            return new String(Base64.decode(text.trim(), Base64.URL_SAFE), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * 邮箱脱敏显示：保留用户名前两位（不足三位时保留一位）和域名，如 "ab****@mail.com"
     */
    public static String encryptEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return email;
        }
        int at = email.indexOf('@');
        // at <= 0 covers both a missing @ and an empty user name; either input is returned
        // unchanged.
        if (at <= 0) {
            return email;
        }
        String name = email.substring(0, at);
        int keep = name.length() < 3 ? 1 : 2;
        return name.substring(0, keep) + "****" + email.substring(at);
    }

    /**
     * 手机号脱敏显示：保留前三位和后四位，如 "138****5678"；较短号码只保留末两位
     */
    public static String encryptPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }
        // Example: 13812345678 gives 138****5678. An 8-digit 12345678 gives 123****5678, hiding
        // only one digit. 12345 gives ****45, and a number of two or fewer characters is returned
        // unchanged.
        if (phone.length() > 7) {
            return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        }
        if (phone.length() > 2) {
            return "****" + phone.substring(phone.length() - 2);
        }
        return phone;
    }

    /**
     * 设备描述：品牌 型号（Android 系统版本）
     */
    public static String getAppDev(Context context) {
        return Build.BRAND + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
