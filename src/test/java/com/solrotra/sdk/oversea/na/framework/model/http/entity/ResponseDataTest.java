/*
 * Checks ResponseData.parse on the server's JSON envelope of code, msg and data. data comes back
 * as text whatever its JSON type: an object or array in compact JSON form, a string without its
 * quotes. A missing code reads as -1 and a null data as the empty string. Text that is not JSON
 * throws JSONException, so callers must handle a page body such as an error page.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.entity;

import static org.junit.Assert.assertEquals;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseDataTest {

    @Test
    public void parsesTheServerEnvelope() throws Exception {
        ResponseData r = ResponseData.parse("{\"code\":200,\"msg\":\"ok\",\"data\":{\"api\":{}}}");
        assertEquals(200, r.getCode());
        assertEquals("ok", r.getMsg());
        assertEquals("{\"api\":{}}", r.getData());
        assertEquals("[1,2]", ResponseData.parse("{\"code\":200,\"data\":[1,2]}").getData());
        assertEquals("abc", ResponseData.parse("{\"code\":200,\"data\":\"abc\"}").getData());
        r = ResponseData.parse("{\"msg\":\"x\",\"data\":null}");
        assertEquals(-1, r.getCode());
        assertEquals("", r.getData());
        try {
            ResponseData.parse("<html>502</html>");
            throw new AssertionError("parsed a page");
        } catch (JSONException expected) {
            // not the envelope
        }
    }
}
