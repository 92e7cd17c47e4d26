/*
 * Runs the account-deletion page under Robolectric, which loads the WebView but runs none of its
 * script, so the test plays the page's part by hand. After an email login it opens the page and
 * reads the loaded URL's query parameters. It then calls the page's JavaScript interface by
 * reflection: read the user, show the captcha, take the token from the javascript: URL the SDK
 * loads back, have the SDK sign the freeze request, post it to the freeze endpoint, and finish.
 * Finally it checks the logout event, that the page closes, that the server marks the account
 * frozen and that the local account is cleared.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.LorverenSDKProxy;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.delete.DeleteAccountActivity;

import example.ExampleApplication;
import example.Phone;

import java.lang.reflect.Method;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class DeleteAccountJobTest {
    @Test
    public void deletionPageFreezesTheAccountAndClearsIt() throws Exception {
        Phone phone = LoginScreens.initedPhone();
        StandInServer.get().addAccount("leaving@example.com", "", "secret123");
        LorverenSdkTW.userLogin();
        LoginScreens.signIn(phone, LoginScreens.openAccountScreen(phone), "leaving@example.com", "secret123");
        assertNotNull(phone.awaitEvent(1, 20000));

        // phone.game is the activity the page opens from; the settle lets DeleteAccountActivity
        // start.
        LorverenSDKProxy.getInstance().openFreezeAccountPage(phone.game);
        phone.settle(500);
        DeleteAccountActivity page = phone.find(DeleteAccountActivity.class);
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.lorveren_sdk_delete_account_webview));
        // The query of the loaded URL carries uinfo, app_id, tm and nonce, which the freeze
        // request reuses as they are.
        Uri url = Uri.parse(web.getLastLoadedUrl());
        // This is the object registered under the name the page's script uses; its methods are
        // reached only through call.
        Object js = web.getJavascriptInterface("LorveRenWeb");

        // the page's script, played here (Robolectric runs none): whose account, security check,
        // the freeze request signed by the SDK, then finish
        String user = (String) call(js, "getSDKParamsUser", new JSONObject().put("decodeUinfo", url.getQueryParameter("uinfo")).toString());
        // The uid decoded from uinfo must match the signed-in account's uid on the server.
        assertEquals(StandInServer.get().account("leaving@example.com").get("uid"), new JSONObject(user).getString("uid"));
        call(js, "showCaptchaVerify");
        Play.solvePuzzle(phone, null);
        // The SDK answers the captcha by loading a javascript: URL that calls
        // callbackCaptchaVerify with the token in single quotes.
        Play.until(phone, "the page's captcha callback", () -> web.getLastLoadedUrl().startsWith("javascript:callbackCaptchaVerify('"));
        String callback = web.getLastLoadedUrl();
        JSONObject freeze = new JSONObject()
                .put("app_id", url.getQueryParameter("app_id"))
                .put("uinfo", url.getQueryParameter("uinfo"))
                .put("capt_token", callback.substring(callback.indexOf('\'') + 1, callback.lastIndexOf('\'')))
                .put("freeze_type", "1")
                .put("tm", url.getQueryParameter("tm"))
                .put("nonce", url.getQueryParameter("nonce"));
        // The sign is computed over the fields already put, so it is added last and none of them
        // may change after it.
        freeze.put("sign", call(js, "getSDKParamsSign", freeze.toString()));
        // Sent with its own OkHttpClient, as the page would send it; try-with-resources closes the
        // response.
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url("https://sy.sdkvendor.example/v1/freeze/freeze-user")
                .post(RequestBody.create(freeze.toString(), MediaType.get("application/json"))).build()).execute()) {
            assertEquals(200, new JSONObject(r.body().string()).getInt("code"));
        }
        call(js, "finishDeleteAccount");

        // Event 3 is the logout the SDK reports once the page finishes.
        JSONObject logout = phone.awaitEvent(3, 20000);
        assertEquals(1, logout.getInt("result"));
        assertTrue(page.isFinishing());
        assertEquals("1", StandInServer.get().account("leaving@example.com").get("frozen"));
        assertNull(LorverenSdkUser.getInstance().getAccountInfo());
        // With the account cleared, the device counts as at its first login again.
        assertTrue(LorverenSdkUser.getInstance().isDeviceFirstLogin(phone.game));
    }

    /**
     * Invokes a method of the interface object whose parameters are all Strings, one per argument;
     * getMethod finds only public methods and throws NoSuchMethodException when the name or the
     * count does not match, and setAccessible lets the call through even if the object's class is
     * not public.
     */
    private static Object call(Object js, String name, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = js.getClass().getMethod(name, types);
        m.setAccessible(true);
        return m.invoke(js, (Object[]) args);
    }
}
