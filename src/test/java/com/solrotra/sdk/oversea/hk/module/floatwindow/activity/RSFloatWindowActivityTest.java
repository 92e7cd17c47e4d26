/*
 * Checks that the floating panel's menu follows the menu data on the shared user singleton, which
 * is set before each activity is built with Robolectric. Row titles are read back through the
 * adapter, and one row is tapped to open its page in a WebFragment. The second build shows that a
 * More row appears only when the inside menu data is non-empty.
 */
package com.solrotra.sdk.oversea.hk.module.floatwindow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.WebFragment;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.MenuItemData;

import example.ExampleApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class RSFloatWindowActivityTest {
    @Test
    public void menuRowsFollowTheLoginReplysItems() {
        LorverenSdkUser user = LorverenSdkUser.getInstance();
        // The rows come out as Forum, Gifts, Help, which is the order field from highest to
        // lowest: 3, 2, 1.
        user.setOutsideMenuData(Arrays.asList(item("kefu_display", "Help", 1, "https://kf.example/kf.html"),
                item("forum", "Forum", 3, "https://forum.example/board.html"),
                item("gift_display", "Gifts", 2, "https://gift.example/gift.html")));
        // An empty inside list keeps the More row out.
        user.setInsideMenuData(new ArrayList<>());
        RSFloatWindowActivity panel = Robolectric.buildActivity(RSFloatWindowActivity.class).setup().get();
        ListView menu = panel.findViewById(R.id.rs_lv_fw_menu);
        // account first, then by the reply's order; no "More" without inside items
        assertEquals("Account|Forum|Gifts|Help", rows(menu));
        // a row of another kind opens its page as given
        View forum = menu.getAdapter().getView(1, null, menu);
        menu.performItemClick(forum, 1, 1);
        // The fragment change from the click is posted, so the main looper is idled before the
        // container is checked.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(panel.getSupportFragmentManager().findFragmentById(R.id.rs_fl_fw_container) instanceof WebFragment);
        WebView web = panel.findViewById(R.id.rs_fw_wv_fragment_web);
        assertEquals("https://forum.example/board.html", Shadows.shadowOf(web).getLastLoadedUrl());

        // The singleton keeps the outside items from before, so only the inside list changes, and
        // a new activity is built to see its effect.
        user.setInsideMenuData(Collections.singletonList(item("news", "News", 1, "https://news.example/")));
        panel = Robolectric.buildActivity(RSFloatWindowActivity.class).setup().get();
        assertEquals("Account|Forum|Gifts|Help|More", rows(panel.findViewById(R.id.rs_lv_fw_menu)));
    }

    private static MenuItemData item(String tag, String name, int order, String url) {
        // Tag and display type are given the same value.
        MenuItemData item = new MenuItemData(name);
        item.setTag(tag);
        item.setDisplay_type(tag);
        item.setOrder(order);
        item.setUrl(url);
        return item;
    }

    /**
     * Renders each adapter row afresh and joins the title texts with |, with no separator before
     * the first.
     */
    private static String rows(ListView menu) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            rows.append(i == 0 ? "" : "|").append(((TextView) row.findViewById(R.id.rs_fl_iv_menu_title)).getText());
        }
        return rows.toString();
    }
}
