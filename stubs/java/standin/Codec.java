/*
 * Stand-in for the SDK's own server (not reachable here): the server's side of the encodings the
 * SDK uses on the wire.
 *  - "special" encoding of uinfo and other blobs: Base64 of the UTF-8 text (SDKUtils.encodeSpecial).
 *  - request sign: keys sorted ascending, empty values skipped, "k=v&" joined (values trimmed),
 *    app key appended, lower-case MD5 hex (HttpParamsUtils.sign, CaptchaApiUtils.addSignParams,
 *    gm EventHttpSender).
 *  - captcha encrypted_data: AES/CBC/PKCS5 with the lower MD5 hex of en_key as key.
 *  - Google Play purchase signature as the Play stand-in makes it: Base64(SHA-256(purchase JSON)).
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Codec {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ALNUM = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private Codec() {
    }

    /**
     * Wall-clock time in ms. Read through java.util.Date: under Robolectric this package may be
     * instrumented, and there System.currentTimeMillis() is the test's fake clock.
     */
    static long now() {
        return new java.util.Date().getTime();
    }

    static String encodeSpecial(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Returns null when the text is not Base64. */
    static String decodeSpecial(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new String(Base64.getMimeDecoder().decode(text.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The sign of params (the "sign" entry itself excluded) with key appended. */
    static String sign(Map<String, String> params, String key) {
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if ("sign".equals(k)) {
                continue;
            }
            String v = params.get(k);
            if (v != null && !v.isEmpty()) {
                sb.append(k).append('=').append(v.trim()).append('&');
            }
        }
        sb.append(key == null ? "" : key);
        return md5(sb.toString());
    }

    /**
     * The signature Google Play (its stand-in, PlayStoreStandIn) puts on a purchase:
     * Base64(SHA-256(original JSON)).
     */
    static String playSignature(String originalJson) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] aesDecrypt(byte[] cipherText, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(cipherText);
    }

    static String random(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
        }
        return sb.toString();
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return sb.toString();
    }

    static int nextInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    /** Salted SHA-256 of a password, "salt$hash". */
    static String hashPassword(String pwd) {
        String salt = hex(8);
        return salt + "$" + sha256(salt + pwd);
    }

    static boolean checkPassword(String stored, String pwd) {
        if (stored == null || pwd == null) {
            return false;
        }
        int d = stored.indexOf('$');
        return d > 0 && stored.substring(d + 1).equals(sha256(stored.substring(0, d) + pwd));
    }

    private static String sha256(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
