/*
 * Exercises the SDK proxy's text detection, language list and translation after initSDK. Each call
 * is made blocking by ask, which hands the proxy a callback that stores the result and then waits
 * for it. Both cases start the SDK on a fresh Phone and wait for init event 0 before calling the
 * proxy, because the translation key comes from the init answer. Name-ascending method order runs
 * the success case first. The refusal case later replaces the key through TranslateManager.init.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.LorverenSDKProxy;
import com.solrotra.sdk.oversea.na.module.translate.TranslateManager;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;

/** Translation through the SDK's proxy, with the key the init answer hands out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)   // the key the second case takes away stays taken for the class
public class TranslationTest {

    /**
     * Turns a callback-style proxy call into a returned result. The callback is answer::set, so
     * the first non-null result ends the wait. If no answer has come after 20000 ms, the test
     * fails instead of getting null back.
     */
    private static LorverenResult ask(Phone phone, Consumer<LorverenCallback> call) {
        AtomicReference<LorverenResult> answer = new AtomicReference<>();
        call.accept(answer::set);
        phone.awaitMessage(m -> answer.get() != null, 20000);
        assertNotNull("no answer", answer.get());
        return answer.get();
    }

    @Test
    public void detectListAndTranslateAnswerTheCallback() throws Exception {
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        assertNotNull(phone.awaitEvent(0, 20000));
        LorverenSDKProxy sdk = LorverenSDKProxy.getInstance();

        // The detected language comes back as the plain string in data, here "ja" for the Japanese
        // greeting.
        LorverenResult detected = ask(phone, cb -> sdk.detectText("こんにちは、元気ですか", cb));
        assertEquals(200, detected.code);
        assertEquals("ja", detected.data);

        LorverenResult languages = ask(phone, sdk::supportLanguage);
        assertEquals(200, languages.code);
        // The language list arrives as a JSON string. Entry 2 of data.languages must be zh-TW, so
        // a reordered list breaks this assertion even when zh-TW is still present.
        assertEquals("zh-TW", new JSONObject(languages.data).getJSONObject("data").getJSONArray("languages").getJSONObject(2).getString("language"));

        LorverenResult translated = ask(phone, cb -> sdk.translateText("Good morning", "en", "zh-TW", cb));
        assertEquals(200, translated.code);
        // The expected translation is the source text prefixed with the bracketed target code,
        // which is what the server answers here.
        assertEquals("[zh-TW] Good morning", translated.data);
    }

    @Test
    public void refusedOrKeylessRequestsAnswer400() {
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        assertNotNull(phone.awaitEvent(0, 20000));
        LorverenSDKProxy sdk = LorverenSDKProxy.getInstance();
        // the service refuses a translation without a target language
        LorverenResult refused = ask(phone, cb -> sdk.translateText("Good morning", "en", "", cb));
        assertEquals(400, refused.code);
        assertEquals("Translate text failed", refused.msg);
        // a key the service doesn't know
        TranslateManager.getInstance().init("{\"key\":\"not-a-key\"}");
        // An unknown key is sent and refused, and the failure reaches the callback with the
        // detection message.
        assertEquals("Detect language failed", ask(phone, cb -> sdk.detectText("hello", cb)).msg);
        // no key at all: answered at once, nothing sent
        TranslateManager.getInstance().init("{}");
        LorverenResult keyless = ask(phone, sdk::supportLanguage);
        assertEquals(400, keyless.code);
        // The message is passed as the assertion text so a different failure reason is shown when
        // this check fails.
        assertTrue(keyless.msg, keyless.msg.contains("key not found"));
    }
}
