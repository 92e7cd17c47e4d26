/*
 * Decrypts a configuration string whose first 16 characters form the IV and whose remainder is
 * Base64 AES ciphertext, with a key derived from a fixed prefix, the app id and the channel. Empty
 * input and any decryption failure both yield an empty string.
 */
package com.solrotra.sdk.oversea.na.core;

import android.content.Context;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.EncryptUtils;

import java.nio.charset.StandardCharsets;

/**
 * 加密配置解密：前 16 位为 iv，其余为 Base64 AES 密文
 */
public final class ConfigDecryptor {

    private static final String keyPrefix = "YOUR_KEY_PREFIX";

    public static String decryptConfig(Context context, String channel, String appId, String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return "";
        }
        // Order matters: prefix, then appId, then channel; swapping them gives a different key.
        String keyFactor = keyPrefix + appId + channel;
        try {
            // Input shorter than 16 characters throws here, and the catch turns that into "".
            String iv = configStr.substring(0, 16);
            // The lowercase MD5 hex digest is 32 ASCII characters, so the key is 32 bytes.
            byte[] decryptedSource = EncryptUtils.decryptBase64AES(
                    configStr.substring(16).getBytes(StandardCharsets.UTF_8),
                    EncryptUtils.encryptMD5ToString(keyFactor).toLowerCase().getBytes(StandardCharsets.UTF_8),
                    iv.getBytes(StandardCharsets.UTF_8)
            );
            return new String(decryptedSource, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

}
