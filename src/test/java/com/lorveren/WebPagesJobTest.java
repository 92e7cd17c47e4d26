/*
 * Walks through the SDK's web pages on a guest account: customer service, the gift center, any
 * page shown full screen or as a FullWebviewDialog, and the floating panel's menu rows that open
 * pages in its WebFragment. Full screen pages load after a delay, so loadedPage and clock advance
 * the main looper before the last loaded URL is read from the Robolectric shadow. The page's
 * JavaScript bridge is reached by reflection: the named no-argument method is called on the object
 * registered as webUtils, as a page script would.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.dialog.FullWebviewDialog;
import com.solrotra.sdk.oversea.hk.module.floatwindow.activity.RSFloatWindowActivity;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.MoreFragment;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.WebFragment;
import com.solrotra.sdk.oversea.na.framework.activity.FullWebViewActivity;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;

import example.ExampleApplication;
import example.Phone;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class WebPagesJobTest {
    /**
     * Must be set before loadedPage or clock runs, because both read it.
     */
    private Phone phone;

    @Test
    public void sdkPagesOpenWithTheAccountAndTheirScriptBridgeWorks() throws Exception {
        phone = FloatPanel.guest();

        // customer service: the page gets the account; its script reloads and closes it
        LorverenSdkTW.openSdkCustomerService();
        WebView web = loadedPage();
        String url = shadowOf(web).getLastLoadedUrl();
        // The service center URL is the base address plus a query carrying both the access token
        // and uinfo, which shows the account was handed to the page.
        assertTrue(url, url.startsWith(ApiUrl.API_SERVICE_CENTER + "?") && url.contains("access_token=") && url.contains("uinfo="));
        Object script = shadowOf(web).getJavascriptInterface("webUtils");
        // Loads some other address first, so the check below can tell a real reload of the
        // original URL from the view just staying where it was.
        web.loadUrl("https://tsource.sdkvendor.example/elsewhere.html");
        call(script, "enRefresh");
        // The reload from enRefresh is posted, so the clock moves 300 ms before the last loaded
        // URL is compared with the original one.
        clock(300);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        call(script, "enClose");
        clock(100);
        // After enClose and a 100 ms clock move, no FullWebViewActivity is left.
        assertNull(phone.find(FullWebViewActivity.class));

        // gift center, closed by its button
        LorverenSdkTW.openGiftDisplay();
        web = loadedPage();
        url = shadowOf(web).getLastLoadedUrl();
        // The gift center URL must end with the light theme parameter, so any parameter appended
        // after it breaks this check.
        assertTrue(url, url.startsWith(ApiUrl.API_GIFT_CENTER + "?") && url.endsWith("&theme=light"));
        // Closing goes through the page's own close button instead of finish, so the button's
        // click handling is covered.
        phone.find(FullWebViewActivity.class).findViewById(com.solrotra.sdk.oversea.na.R.id.lorveren_sdk_ibtn_service_center_close).performClick();
        phone.settle(200);
        assertNull(phone.find(FullWebViewActivity.class));

        // any page, full screen and as a dialog
        String page = "https://tsource.sdkvendor.example/terms/terms.html";
        LorverenSdkTW.openSdkWebPage(page);
        assertEquals(page, shadowOf(loadedPage()).getLastLoadedUrl());
        // This page is finished by hand. The dialog variant is read from the latest dialog
        // Robolectric recorded, not from the activity.
        phone.find(FullWebViewActivity.class).finish();
        LorverenSdkTW.openSdkDialogWebPage(page);
        phone.settle(200);
        FullWebviewDialog dialog = (FullWebviewDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(page, shadowOf((WebView) dialog.findViewById(R.id.rs_wv_full_webview_dialog)).getLastLoadedUrl());
        dialog.dismiss();

        // the panel's menu from the login reply: service and gift pages, and More with its own rows
        RSFloatWindowActivity panel = FloatPanel.open(phone, "RSFunctionTypeAccount");
        ListView menu = panel.findViewById(R.id.rs_lv_fw_menu);
        // Rows are compared as their title texts joined with |, in adapter order.
        assertEquals("Account|Gift Center|Customer Service|More", FloatPanel.rows(menu, R.id.rs_fl_iv_menu_title));
        FloatPanel.tapListRow(phone, menu, R.id.rs_fl_iv_menu_title, "Customer Service");
        url = pageUrl(panel);
        // Inside the panel, customer service opens the side service URL, not the service center
        // one used full screen. It still carries the token and the light theme.
        assertTrue(url, url.startsWith(ApiUrl.API_SERVICE_SIDE) && url.contains("access_token=") && url.endsWith("&theme=light"));
        FloatPanel.tapListRow(phone, menu, R.id.rs_fl_iv_menu_title, "More");
        assertTrue(FloatPanel.page(panel) instanceof MoreFragment);
        GridView more = panel.findViewById(R.id.rs_fw_gv_fragment_float_more_items);
        // More swaps in a MoreFragment whose grid has its own rows. These are read with the grid
        // item's title view id instead of the menu's.
        assertEquals("Gift Center|Customer Service", FloatPanel.rows(more, R.id.rs_fw_tv_more_item_title));
        FloatPanel.tapListRow(phone, more, R.id.rs_fw_tv_more_item_title, "Gift Center");
        url = pageUrl(panel);
        assertTrue(url, url.startsWith(ApiUrl.API_GIFT_CENTER + "?") && url.contains("access_token=") && url.endsWith("&theme=light"));
    }

    /** The web view of the newest full screen page, once its delayed load has run. */
    private WebView loadedPage() {
        // The 300 ms settle and the 200 ms clock move together cover the page's start and its
        // delayed load before the web view is looked up.
        phone.settle(300);
        clock(200);
        return phone.find(FullWebViewActivity.class).findViewById(com.solrotra.sdk.oversea.na.R.id.lorveren_sdk_service_center_webview);
    }

    /**
     * Fails unless the panel is showing a WebFragment, then returns the URL that fragment's web
     * view loaded last.
     */
    private static String pageUrl(RSFloatWindowActivity panel) {
        assertTrue(FloatPanel.page(panel) instanceof WebFragment);
        return shadowOf((WebView) panel.findViewById(R.id.rs_fw_wv_fragment_web)).getLastLoadedUrl();
    }

    /** Moves the phone's clock: the pages' loads and closes are posted with a delay. */
    private void clock(long ms) {
        // idleFor advances the main looper's clock so delayed posts run. The settle that follows
        // gives whatever those posts queued a further chance to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        phone.settle(50);
    }

    /** What the page's script does with window.webUtils.name(). */
    private static void call(Object bridge, String name) throws Exception {
        // getMethod finds only public methods, including inherited ones. setAccessible still lets
        // a public method on a non-public bridge class be invoked.
        Method m = bridge.getClass().getMethod(name);
        m.setAccessible(true);
        m.invoke(bridge);
    }
}
