package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class InitSdkTest {
    @Test
    public void initSdkAnswersTheGameWithSuccess() throws Exception {
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        JSONObject event = phone.awaitEvent(0, 20000);
        assertNotNull("no init event", event);
        assertEquals(1, event.getInt("result"));
        assertEquals("1", LorverenSdkTW.isSdkInited());
        assertEquals("10001", LorverenSdkTW.getAppId());
    }
}
