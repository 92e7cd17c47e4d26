/*
 * Pins the MD5 hex output of EncryptUtils, its AES encryption against a fixed expected ciphertext,
 * and a round trip through decryptBase64AES.
 */
package com.solrotra.sdk.library.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

public class EncryptUtilsTest {
    private static final byte[] KEY = "5d5d2b8a3e1c9f1a1ecfe5b0a1cbd7a5".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "1234567890abcdef".getBytes(StandardCharsets.UTF_8);

    @Test
    public void md5IsTheHexDigest() {
        // Lowercased so that only the hex digits are compared, whatever case the utility returns.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtils.encryptMD5ToString("abc").toLowerCase());
    }

    @Test
    public void aesIsCbcWithPkcs5AndDecryptsItsBase64() {
        byte[] plain = "hello-app-key-123".getBytes(StandardCharsets.UTF_8);
        // The key is the 32-character MD5 hex string used as raw bytes, so AES runs with a 256-bit
        // key and the 16-byte IV.
        byte[] key = EncryptUtils.encryptMD5ToString("YOUR_KEY_PREFIX100011").toLowerCase().getBytes(StandardCharsets.UTF_8);
        byte[] cipher = EncryptUtils.encryptAES(plain, key, IV);
        // made with: openssl enc -aes-256-cbc (PKCS#7 padding), same key and iv
        assertEquals("GxYEHXWyBza//4a5UrWw+6grjD6nip6V/Y4CuabOJJY=", Base64.getEncoder().encodeToString(cipher));
        // decryptBase64AES is given Base64-encoded ciphertext made with the other 32-byte key, and
        // must return the original bytes.
        byte[] back = EncryptUtils.decryptBase64AES(Base64.getEncoder().encode(EncryptUtils.encryptAES(plain, KEY, IV)), KEY, IV);
        assertArrayEquals(plain, back);
    }
}
