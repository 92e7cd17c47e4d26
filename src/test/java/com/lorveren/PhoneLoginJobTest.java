package com.lorveren;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.user.entity.AreaCode;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class PhoneLoginJobTest {
    @Test
    public void logsInWithSmsCodeAfterSlidePuzzle() throws Exception {
        Phone phone = LoginScreens.initedPhone();
        LorverenSdkTW.userLogin();
        phone.settle(800);
        RSLoginActivity login = phone.find(RSLoginActivity.class);
        login.findViewById(R.id.rs_btn_login_phone).performClick();
        phone.settle(300);
        // the server's default area code, then Taiwan picked from the server's list
        Button area = login.findViewById(R.id.rs_btn_phone_login_phone_area);
        assertEquals("852", area.getText().toString());
        area.performClick();
        // The area list opens as a popup window rather than a dialog, so its ListView is taken
        // from the latest popup the shadow application recorded; it can only be read after the
        // click above.
        ListView list = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getCount(); i++) {
            if ("886".equals(((AreaCode) list.getItemAtPosition(i)).getArea_code())) {
                // Clicks by position the row whose AreaCode is 886; the loop does not break, and
                // if no row matches the button keeps 852 and the assertion below fails.
                list.performItemClick(null, i, i);
            }
        }
        assertEquals("886", area.getText().toString());
        ((EditText) login.findViewById(R.id.rs_et_phone_login_phone)).setText("912345678");
        login.findViewById(R.id.rs_btn_phone_login_get_vcode).performClick();
        // The code request raises the slide puzzle first; passing null accepts the first puzzle
        // picture that is ready.
        Play.solvePuzzle(phone, null);
        Play.until(phone, "the texted code", () -> StandInServer.get().lastCode("886-912345678") != null);
        String code = StandInServer.get().lastCode("886-912345678");
        ((EditText) login.findViewById(R.id.rs_et_phone_login_vcode)).setText(code);
        ((CheckBox) login.findViewById(R.id.rs_cb_phone_login_agreements_check)).setChecked(true);
        login.findViewById(R.id.rs_btn_phone_login_sign_in).performClick();
        // Waits up to 20000 ms for the game event with code 1 and requires its result field to be
        // 1.
        JSONObject event = phone.awaitEvent(1, 20000);
        assertEquals(1, event.getInt("result"));
        assertEquals("886-912345678", StandInServer.get().account("886-912345678").get("mobile"));
    }
}
