/*
 * Checks the payment chooser the server offers for this test's device id. Each Pay brings up a
 * PaymentSelectorDialog, and the player picks Google Play or the web top-up. The web path opens a
 * PayingDialog holding a WebView. The test plays the page's part by calling the payUtils
 * JavaScript interface through reflection. Three orders cover a web payment, an unpaid Play
 * purchase and a page closing with a cancel code, with the clock moved past the Pay guard between
 * them.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.pay.dialog.PaymentSelectorDialog;
import com.solrotra.sdk.oversea.na.pay.dialog.PayingDialog;
import com.unity3d.player.UnityPlayer;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import standin.Order;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class PaySelectorTest {
    @Test
    public void orderOfferingTheWebTopUpLetsThePlayerChoose() throws Exception {
        Phone phone = new Phone();
        // a device the stand-in offers its web top-up (app table web_pay_devices)
        Settings.Secure.putString(phone.game.getContentResolver(), Settings.Secure.ANDROID_ID, "f0e1d2c3b4a59687");
        LorverenSdkTW.initSDK(phone.game);
        assertTrue(phone.awaitEvent(0, 20000) != null);
        PayFlows.guestLogin(phone);

        // web top-up: the page of this order, which answers paid
        Dialog selector = chooser(phone, "g-1");
        assertEquals("Web Top-up (+10% gems)",
                ((TextView) selector.findViewById(R.id.rs_tv_pay_selector_other_pay)).getText().toString());
        WebView page = webTopUp(phone, selector);
        // Orders are in creation order, so index 0 is g-1, whose rOrderNo must appear in the page
        // URL.
        Order first = StandInServer.get().orders().get(0);
        String url = shadowOf(page).getLastLoadedUrl();
        // Checks the URL's prefix and two query parts, not the order of the parts.
        assertTrue(url, url.startsWith("https://tsource.sdkvendor.example/html/pay/topup.html?")
                && url.contains("order_no=" + first.rOrderNo) && url.contains("sdk_type=hk"));
        // paySuccess takes no arguments and ends the pay with result 1.
        js(page, "paySuccess");
        assertEquals(1, phone.awaitEvent(4, 5000).getInt("result"));

        // Google Play instead: the purchase screen, which answers unpaid
        PayFlows.passTime(3000);
        // No purchase is armed here, so the Play screen ends unpaid and event 4 carries -1.
        chooser(phone, "g-2").findViewById(R.id.rs_ll_pay_selector_google_pay).performClick();
        assertEquals(-1, phone.awaitEvent(4, 20000).getInt("result"));

        // the page closing itself with a result code (payDismiss): here cancelled
        PayFlows.passTime(3000);
        // 5003 is passed as the single argument, so js picks the one-argument payDismiss; invoke
        // unboxes it if the parameter is an int.
        js(webTopUp(phone, chooser(phone, "g-3")), "payDismiss", 5003);
        assertEquals(-1, phone.awaitEvent(4, 5000).getInt("result"));
    }

    /** Pays; answers the payment chooser the order brings up. */
    private static Dialog chooser(Phone phone, String orderNo) {
        UnityPlayer.clearMessages();
        LorverenSdkTW.Pay(PayFlows.order(orderNo, "60 Gems", "30", "TWD", "s1"));
        // Waits on the newest dialog's type, so if another dialog comes last the wait runs to 20 s
        // and fails.
        assertTrue("no chooser", phone.until(() -> ShadowDialog.getLatestDialog() instanceof PaymentSelectorDialog
                && ShadowDialog.getLatestDialog().isShowing(), 20000));
        // The chooser must hold the pay open: no event 4 within 200 ms.
        assertTrue(phone.awaitEvent(4, 200) == null);
        phone.settle(1000); // the chooser takes one tap a second (wall clock)
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the chooser's other payment; answers the web page it opens. */
    private static WebView webTopUp(Phone phone, Dialog selector) {
        selector.findViewById(R.id.rs_ll_pay_selector_other_pay).performClick();
        phone.settle(100);
        // The tap makes a PayingDialog the newest dialog, and the page is its WebView.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayingDialog);
        return ShadowDialog.getLatestDialog().findViewById(com.solrotra.sdk.oversea.na.R.id.rs_ppid_webview);
    }

    /** What the page's script does: calls payUtils, which a WebView allows only for @JavascriptInterface methods. */
    private static void js(WebView page, String method, Object... args) throws Exception {
        Object payUtils = shadowOf(page).getJavascriptInterface("payUtils");
        // Matches by name and argument count only, taking the first public method found;
        // getMethods includes inherited methods.
        for (Method m : payUtils.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                // Fails instead of calling when the annotation is missing, since page script could
                // not reach that method.
                assertTrue(method + " is not callable from the page", m.isAnnotationPresent(JavascriptInterface.class));
                m.invoke(payUtils, args);
                return;
            }
        }
        // Reached when no public method has that name and argument count.
        throw new AssertionError("payUtils has no " + method);
    }
}
