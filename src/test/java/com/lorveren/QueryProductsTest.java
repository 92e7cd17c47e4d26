/*
 * Asks for product prices through the game bridge and checks the onGetProducts answer. Unknown ids
 * are left out and loginIdx is echoed back. The currency code appears only when at least one
 * product matched.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.unity3d.player.UnityPlayer;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class QueryProductsTest {
    @Test
    public void queryProductsAnswersTheCataloguePrices() throws Exception {
        Phone phone = LoginScreens.initedPhone();

        JSONObject known = query(phone, "{\"productIds\":[\"com.lorveren.tw.gem60\",\"com.lorveren.tw.gem980\",\"no.such.item\"],\"loginIdx\":3}");
        assertEquals(3, known.getInt("loginIdx"));
        assertEquals("TWD", known.getString("price_currency_code"));
        JSONObject products = known.getJSONObject("products");
        // Two of the three ids are known, so no.such.item must be dropped rather than sent with a
        // price.
        assertEquals(2, products.length());
        // A delta of 0 demands exact doubles, so the prices must arrive as exactly 30 and 490.
        assertEquals(30.0, products.getDouble("com.lorveren.tw.gem60"), 0);
        assertEquals(490.0, products.getDouble("com.lorveren.tw.gem980"), 0);

        JSONObject none = query(phone, "{\"productIds\":[\"no.such.item\"],\"loginIdx\":4}");
        assertEquals(4, none.getInt("loginIdx"));
        assertEquals(0, none.getJSONObject("products").length());
        // With no product matched, the answer carries no currency code at all, not an empty one.
        assertFalse(none.has("price_currency_code"));
    }

    private static JSONObject query(Phone phone, String json) {
        // Old messages are cleared first so the await below cannot match an earlier onGetProducts
        // answer.
        UnityPlayer.clearMessages();
        LorverenSdkTW.queryProducts(json);
        JSONObject answer = phone.awaitMessage(m -> "onGetProducts".equals(m.optString("luaFuncName")), 20000);
        assertNotNull("no onGetProducts", answer);
        return answer;
    }
}
