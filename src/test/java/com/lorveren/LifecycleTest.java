/*
 * Registers two noting CORE components, A and B, alongside the SDK's real ones. It then checks
 * that init, each lifecycle call and onActivityResult reach them, always A before B. All notes go
 * to the static CALLS list shared by both tests, so each step clears it before the part it checks.
 * The second test checks that a result whose request code the callback manager registered is
 * consumed there and never reaches the cores. Other codes are offered to each core in turn until
 * one returns true.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.core.ComponentInfo;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.framework.activity.FullWebViewActivity;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class LifecycleTest {
    /** What the two cores below were told, as "A:onPause". */
    static final List<String> CALLS = new ArrayList<>();

    /** A CORE component of a channel, as a channel config names one: it notes each call. */
    public abstract static class NotingCore extends RSAbsCore {
        /**
         * The runtime class's simple name is used, so notes read as "A:..." or "B:..." even though
         * the code lives in NotingCore.
         */
        private final String name = getClass().getSimpleName();

        void note(String what) {
            CALLS.add(name + ":" + what);
        }

        /**
         * The app key is noted, so the test can see which key init handed to each core.
         */
        @Override public void init(Activity activity, String appKey, LorverenCallback callback) { note("init " + appKey); }
        @Override public void dispose() { }
        @Override public void onStart() { note("onStart"); }
        @Override public void onRestart() { note("onRestart"); }
        @Override public void onResume() { note("onResume"); }
        @Override public void onPause() { note("onPause"); }
        @Override public void onStop() { note("onStop"); }
        @Override public void onDestroy() { note("onDestroy"); }
        @Override public void onNewIntent(Intent data) { note("onNewIntent " + data.getAction()); }
        /**
         * The orientation is noted as its int value, and ORIENTATION_LANDSCAPE is 2, the number
         * the expected list contains.
         */
        @Override public void onConfigurationChanged(Configuration c) { note("onConfigurationChanged " + c.orientation); }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            note("onActivityResult " + requestCode);
            // Returning false leaves the result untaken, so it is offered to the next core.
            return false;
        }
    }

    public static class A extends NotingCore {
    }

    /** Takes the results of request code 77. */
    public static class B extends NotingCore {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // The super call notes the result before B decides, so B's note appears even for the
            // code it takes.
            super.onActivityResult(requestCode, resultCode, data);
            return requestCode == 77;
        }
    }

    /** Registers A and B as the CORE components of channels ZZ_A and ZZ_B (sorted after the real ones). */
    private static void addNotingCores() {
        // Each channel maps to a sorted map from module name to ComponentInfo, which is the shape
        // updateSupportedComponent takes.
        Map<String, SortedMap<String, ComponentInfo>> extra = new HashMap<>();
        for (Class<?> c : Arrays.asList(A.class, B.class)) {
            ComponentInfo info = new ComponentInfo();
            info.setChannel("ZZ_" + c.getSimpleName());
            info.setModule("CORE");
            // The component's value is the fully qualified class name of the core.
            info.setValue(c.getName());
            // Map.of is immutable, and the TreeMap copy gives the sorted map the parameter type
            // requires.
            extra.put(info.getChannel(), new TreeMap<>(Map.of("CORE", info)));
        }
        LorverenSdkCore.getInstance().updateSupportedComponent(extra);
        // Clearing here drops anything noted during registration, so callers start from an empty
        // list.
        CALLS.clear();
    }

    @Test
    public void lifecycleCallsReachEveryCoreComponent() throws Exception {
        Phone phone = new Phone();
        // The cores are registered before initSDK, so init reaches them and their init notes can
        // be checked.
        addNotingCores();
        LorverenSdkTW.initSDK(phone.game);
        assertNotNull("no init event", phone.awaitEvent(0, 20000));
        // Both cores receive the key decrypted from the ini, with A noted before B.
        assertEquals("[A:init lorveren_demo_app_key_10001, B:init lorveren_demo_app_key_10001]", CALLS.toString());

        CALLS.clear();
        LorverenSdkTW.onStart();
        LorverenSdkTW.onRestart();
        LorverenSdkTW.onResume();
        LorverenSdkTW.onPause();
        LorverenSdkTW.onStop();
        LorverenSdkTW.onDestroy();
        LorverenSdkTW.onNewIntent(new Intent("game.NEW"));
        Configuration landscape = new Configuration();
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        LorverenSdkTW.onConfigurationChanged(landscape);
        // The settle leaves time for any posted calls to run before the lists are compared.
        phone.settle(300);
        List<String> expected = new ArrayList<>();
        // Expected pairs come in call order, each call reaching A and then B before the next call
        // starts, with landscape noted as 2.
        for (String call : new String[]{"onStart", "onRestart", "onResume", "onPause", "onStop", "onDestroy",
                "onNewIntent game.NEW", "onConfigurationChanged 2"}) {
            expected.add("A:" + call);
            expected.add("B:" + call);
        }
        assertEquals(expected, CALLS);
    }

    @Test
    public void activityResultsGoToTheCallbackManagerFirstThenToTheCores() throws Exception {
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        assertNotNull("no init event", phone.awaitEvent(0, 20000));
        // Here the cores are added after init, so their init calls are not noted and CALLS starts
        // empty for the result checks.
        addNotingCores();

        // the customer service page registers its request code; closing it hands the result back
        LorverenSdkTW.openSdkCustomerService();
        phone.settle(500);
        FullWebViewActivity page = phone.find(FullWebViewActivity.class);
        assertNotNull("no service page", page);
        page.findViewById(R.id.lorveren_sdk_ibtn_service_center_close).performClick();
        phone.settle(300);
        assertTrue(page.isFinishing());
        // Closing the page sends nothing to the cores.
        assertEquals("[]", CALLS.toString());
        // toRequestCode gives the code the callback manager registered for the service page. The
        // true return, with CALLS still empty, shows the manager consumed it without asking a
        // core.
        assertTrue(LorverenSdkTW.onActivityResult(RSCallbackManagerImpl.RequestCodeOffset.RSServiceCenter.toRequestCode(), 0, null));
        assertEquals("[]", CALLS.toString());

        // other codes go to the cores in turn until one takes the result
        assertTrue(LorverenSdkTW.onActivityResult(77, Activity.RESULT_OK, null));
        // No core takes 78, so the answer is false, and only after both cores were asked.
        assertFalse(LorverenSdkTW.onActivityResult(78, Activity.RESULT_OK, null));
        assertEquals("[A:onActivityResult 77, B:onActivityResult 77, A:onActivityResult 78, B:onActivityResult 78]", CALLS.toString());
    }
}
