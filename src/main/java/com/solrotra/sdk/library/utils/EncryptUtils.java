/*
 * Stateless crypto helpers: an MD5 digest returned as uppercase hex, and AES in CBC mode with
 * PKCS5 padding for encrypting raw bytes and for decrypting Base64 text. Both AES entry points
 * funnel into aes, which rejects null or empty inputs and turns every failure into a logged null,
 * so callers check the return for null rather than catching exceptions.
 */
package com.solrotra.sdk.library.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密相关工具
 * <p>AES 使用 AES/CBC/PKCS5Padding,密钥长度 16/24/32 字节,IV 16 字节</p>
 */
public class EncryptUtils {

    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Uppercase digits, unlike the lowercase ones in HashUtils.hash, so the two MD5 strings differ
     * in case for the same text.
     */
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private EncryptUtils() {
    }

    /**
     * MD5 加密,返回大写十六进制字符串;data 为 null 时返回空字符串
     */
    public static String encryptMD5ToString(String data) {
        if (data == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return bytes2HexString(md.digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtils.e("encryptMD5ToString failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * AES 加密,返回密文字节;失败返回 null
     */
    public static byte[] encryptAES(byte[] data, byte[] key, byte[] iv) {
        return aes(data, key, iv, Cipher.ENCRYPT_MODE);
    }

    /**
     * 先 Base64 解码再 AES 解密,返回明文字节;失败返回 null
     */
    public static byte[] decryptBase64AES(byte[] data, byte[] key, byte[] iv) {
        if (data == null) {
            return null;
        }
        byte[] cipherText;
        try {
            // Uses the basic Base64 alphabet; any character outside it, including line breaks,
            // makes decoding throw and the method return null.
            cipherText = Base64.getDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            LogUtils.e("decryptBase64AES failed: " + e.getMessage());
            return null;
        }
        return aes(cipherText, key, iv, Cipher.DECRYPT_MODE);
    }

    private static byte[] aes(byte[] data, byte[] key, byte[] iv, int mode) {
        if (data == null || data.length == 0 || key == null || key.length == 0
                || iv == null || iv.length == 0) {
            return null;
        }
        try {
            // The key length picks AES-128, -192 or -256 (16, 24 or 32 bytes); any other length,
            // or an IV not 16 bytes long, makes init throw and the method return null.
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(mode, keySpec, new IvParameterSpec(iv));
            // With PKCS5 padding the ciphertext is the plaintext rounded up to the next multiple
            // of 16 bytes, always adding at least one byte: 20 bytes become 32, and 16 bytes also
            // become 32.
            return cipher.doFinal(data);
        } catch (Exception e) {
            LogUtils.e("AES " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " failed: " + e.getMessage());
            return null;
        }
    }

    private static String bytes2HexString(byte[] bytes) {
        char[] ret = new char[bytes.length << 1];
        for (int i = 0, j = 0; i < bytes.length; i++) {
            // The mask clears the bits the shift moves in, so each byte yields its high then low
            // nibble, e.g. 0x0F gives "0F".
            ret[j++] = HEX_DIGITS[(bytes[i] >>> 4) & 0x0f];
            ret[j++] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(ret);
    }
}
