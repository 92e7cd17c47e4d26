/*
 * Drives the float window panel through one guest session on a Robolectric phone. Before login,
 * opening a page gives no panel. After a guest login, the More and Account pages open by name, and
 * an unknown name throws IllegalArgumentException without starting an activity. The test then
 * binds a phone number for the guest through openBindPhoneWindow, reading the SMS code back from
 * StandInServer. A second openBindPhoneWindow must answer the game at once. bindPhoneSuccMessages
 * counts over every message of the run, so the expected counts 1 and 2 rely on these steps running
 * in this order.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.floatwindow.activity.RSFloatWindowActivity;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.AccountManagerFragment;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.BindPhoneFragment;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.BindPhoneSuccessFragment;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.MoreFragment;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class FlowWindowJobTest {
    @Test
    public void flowWindowOpensOnEachPageAndBindPhoneAnswersOnceBound() throws Exception {
        Phone phone = LoginScreens.initedPhone();
        // The page name used here is one that opens later in the test, so the null is caused by
        // the missing login and not by the name.
        assertNull("no panel before login", FloatPanel.open(phone, "RSFunctionTypeAccount"));
        LorverenSdkTW.userLogin();
        LoginScreens.tapGuest(phone);
        // Event 1 is the login answer to the game, and waiting for it makes sure the session
        // exists before any panel is opened.
        assertNotNull(phone.awaitEvent(1, 20000));

        RSFloatWindowActivity panel = FloatPanel.open(phone, "RSFunctionTypeMore");
        assertTrue(FloatPanel.page(panel) instanceof MoreFragment);
        // The row is found by its localized title text inside the menu list, not by its position,
        // so reordering the menu does not break the tap.
        FloatPanel.tapListRow(phone, panel.findViewById(R.id.rs_lv_fw_menu), R.id.rs_fl_iv_menu_title, panel.getString(R.string.lorveren_sdk_text_account));
        assertTrue("the first tap on Account switches pages", FloatPanel.page(panel) instanceof AccountManagerFragment);
        // Each panel is finished before the next open, so the following lookup can only find the
        // newly opened activity.
        panel.finish();
        panel = FloatPanel.open(phone, "RSFunctionTypeAccount");
        assertTrue(FloatPanel.page(panel) instanceof AccountManagerFragment);
        panel.finish();
        // Gives the finished activities time to go, so the null check after the refused call
        // concerns that call alone.
        phone.settle(200);
        try {
            // This is called directly rather than through FloatPanel because the expected outcome
            // is an exception, not an activity.
            LorverenSdkTW.openFlowWindow("RSFunctionTypeShop");
            fail("an unknown page name is refused");
        } catch (IllegalArgumentException expected) {
            // The settle leaves time for any activity that did start to show up before the test
            // asserts that none exists.
            phone.settle(300);
            assertNull(phone.find(RSFloatWindowActivity.class));
        }

        // openBindPhoneWindow: the bind phone page over the account page
        StandInServer.get().setCaptchaShown(false);
        // With the captcha turned off on the server, the send-code click leads straight to an SMS
        // code the test can read.
        LorverenSdkTW.openBindPhoneWindow();
        phone.settle(800);
        panel = phone.find(RSFloatWindowActivity.class);
        assertTrue(FloatPanel.page(panel) instanceof BindPhoneFragment);
        // The server keys codes and accounts as area code, dash, number, so "852" plus "91234567"
        // becomes the key "852-91234567" used below.
        assertEquals("852", FloatPanel.text(panel, R.id.rs_btn_float_bind_phone_area_code));
        FloatPanel.type(panel, R.id.rs_et_float_bind_phone_phone, "91234567");
        panel.findViewById(R.id.rs_btn_float_bind_phone_send_vcode).performClick();
        // Polls until StandInServer holds a code for that key, for up to 10 s.
        assertTrue("SMS sent", phone.until(() -> StandInServer.get().lastCode("852-91234567") != null, 10000));
        FloatPanel.type(panel, R.id.rs_et_float_bind_phone_verification_code, StandInServer.get().lastCode("852-91234567"));
        // a guest has no password yet: the page asks for one and lets the player tap bind again
        View bind = panel.findViewById(R.id.rs_btn_float_bind_phone_bind);
        bind.performClick();
        // The button becoming enabled again is how the test knows the first bind attempt has
        // finished and the tip text can be read.
        assertTrue(phone.until(bind::isEnabled, 10000));
        assertEquals(panel.getString(R.string.lorveren_sdk_please_input_password), FloatPanel.text(panel, R.id.rs_tv_float_bind_phone_tips));
        FloatPanel.type(panel, R.id.rs_et_float_bind_phone_pwd, "secret123");
        bind.performClick();
        // A final copy is needed for the lambda, because panel is reassigned further up.
        final RSFloatWindowActivity bindPanel = panel;
        assertTrue(phone.until(() -> FloatPanel.page(bindPanel) instanceof BindPhoneSuccessFragment, 10000));
        assertEquals(1, bindPhoneSuccMessages());
        // isBindPhone answers with the string "1", not a boolean.
        assertEquals("1", LorverenSdkTW.isBindPhone());
        assertEquals("852-91234567", StandInServer.get().account("852-91234567").get("mobile"));
        panel.findViewById(R.id.rs_btn_float_success_page_back).performClick();
        phone.settle(300);
        assertTrue("back to the account page", FloatPanel.page(panel) instanceof AccountManagerFragment);
        // Only the ending "4567" is checked, so any masking of the leading digits does not affect
        // the assertion.
        assertTrue(FloatPanel.text(panel, R.id.rs_tv_float_bind_manager_phone).endsWith("4567"));
        panel.finish();
        phone.settle(300);

        // a bound phone answers at once, with no window
        LorverenSdkTW.openBindPhoneWindow();
        phone.settle(500);
        assertNull(phone.find(RSFloatWindowActivity.class));
        // The count of 2 is one message from the bind above plus one from this immediate answer.
        assertEquals(2, bindPhoneSuccMessages());
    }

    /**
     * Counts the messages to the game whose luaFuncName is onBindPhoneSucc. optString gives ""
     * when the key is absent, so every other message adds 0.
     */
    private static int bindPhoneSuccMessages() {
        int n = 0;
        for (org.json.JSONObject m : Phone.messages()) {
            n += "onBindPhoneSucc".equals(m.optString("luaFuncName")) ? 1 : 0;
        }
        return n;
    }
}
