/*
 * Checks decryptConfig on a value whose first 16 characters are the IV and whose rest is Base64
 * ciphertext. The matching channel and app id recover the plain key. Any other channel, a
 * non-Base64 body, a value too short, or an empty value gives an empty string, not an exception.
 */
package com.solrotra.sdk.oversea.na.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigDecryptorTest {
    // "hello-app-key-123", AES-256-CBC/PKCS5, key = md5hex("YOUR_KEY_PREFIX" + "10001" + "1"), iv = first 16 chars (made with openssl)
    private static final String ENCRYPTED = "1234567890abcdefGxYEHXWyBza//4a5UrWw+6grjD6nip6V/Y4CuabOJJY=";

    @Test
    public void decryptsAnAppKeyEncryptedForTheAppAndChannel() {
        assertEquals("hello-app-key-123",
                ConfigDecryptor.decryptConfig(RuntimeEnvironment.getApplication(), "1", "10001", ENCRYPTED));
    }

    @Test
    public void answersEmptyForAnotherChannelAGarbledOrAShortValue() {
        // Channel 2 changes the derived key, so decryption fails and the answer is empty.
        assertEquals("", ConfigDecryptor.decryptConfig(RuntimeEnvironment.getApplication(), "2", "10001", ENCRYPTED));
        assertEquals("", ConfigDecryptor.decryptConfig(RuntimeEnvironment.getApplication(), "1", "10001", "1234567890abcdef!!notbase64"));
        assertEquals("", ConfigDecryptor.decryptConfig(RuntimeEnvironment.getApplication(), "1", "10001", "short"));
        assertEquals("", ConfigDecryptor.decryptConfig(RuntimeEnvironment.getApplication(), "1", "10001", ""));
    }
}
