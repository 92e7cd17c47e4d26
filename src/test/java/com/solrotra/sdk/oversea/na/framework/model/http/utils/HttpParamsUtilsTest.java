/*
 * Checks how request parameters are signed and filled in. sign trims each value, drops empty ones,
 * joins the rest as key=value pairs with & in key order, appends the app key with no separator,
 * and returns the lowercase MD5. buildRequestParams, when asked, adds the common params from
 * RSProperties, lets the caller's values override them, and signs the final map.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.solrotra.sdk.library.utils.EncryptUtils;
import com.solrotra.sdk.oversea.na.core.RSProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class HttpParamsUtilsTest {

    private static String md5(String s) {
        // Lowercased so that the string comparisons match the form sign returns.
        return EncryptUtils.encryptMD5ToString(s).toLowerCase();
    }

    @Test
    public void signsSortedNonEmptyParamsWithTheAppKey() {
        Map<String, String> params = new HashMap<>();
        params.put("uname", " bob ");
        params.put("app_id", "10001");
        params.put("email", "");
        // " bob " is trimmed and the empty email dropped. The signed text is therefore
        // app_id=10001&uname=bob followed directly by KEY.
        assertEquals(md5("app_id=10001&uname=bob&KEY"), HttpParamsUtils.sign(params, "KEY"));

        // a request with the common params: the caller's values win, and the sign covers them all
        RSProperties.getInstance().set("app_id", "10001");
        RSProperties.getInstance().set("cch_id", "1");
        RSProperties.getInstance().set("md_id", "1");
        RSProperties.getInstance().set("app_key", "KEY");
        Map<String, String> mine = new HashMap<>();
        mine.put("md_id", "7");
        // The caller's sign is not kept: the sent sign equals a fresh signature over the final
        // params, so "forged" is overwritten.
        mine.put("sign", "forged");
        Map<String, String> sent = HttpParamsUtils.buildRequestParams("https://x.example/a", mine, true);
        // md_id 7 from the caller wins over 1 from RSProperties. app_id and cch_id come from
        // RSProperties, and sdk_ver is added by buildRequestParams itself.
        assertEquals("10001 1 7 4.5.13", sent.get("app_id") + " " + sent.get("cch_id") + " " + sent.get("md_id") + " " + sent.get("sdk_ver"));
        assertFalse(sent.get("tm").isEmpty());
        // The signature is checked by recomputing it over every sent param except sign, including
        // the added tm timestamp.
        Map<String, String> unsigned = new TreeMap<>(sent);
        unsigned.remove("sign");
        assertEquals(HttpParamsUtils.sign(unsigned, "KEY"), sent.get("sign"));

        // without the common params (translation calls) the params go as given
        assertEquals(mine, HttpParamsUtils.buildRequestParams("https://x.example/a", mine, false));
    }
}
