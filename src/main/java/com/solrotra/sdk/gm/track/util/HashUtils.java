/*
 * Static helpers with no state: hash turns UTF-8 text into its lowercase 32-char MD5 hex string,
 * and encode turns raw bytes into one-line Base64 text.
 */
package com.solrotra.sdk.gm.track.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * hash: MD5 hex digest (32 chars, also used as the AES key of the app key); encode: transport
 * encoding of the trace content (Base64, no line breaks).
 */
public class HashUtils {

    /**
     * Lowercase table, so hash output never contains A-F.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private HashUtils() {
    }

    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The shift sign-extends negative bytes and the mask keeps only the high nibble;
                // for byte 0xAB (-85), -85 >> 4 is -6 and -6 & 0x0f is 10, giving 'a'.
                out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
