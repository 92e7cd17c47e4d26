/*
 * Acts as the player on the float ball and the float window. guest() gives a signed-in phone and
 * open() starts the float window. The other helpers read the window's page, tap list rows by their
 * text, fill and read text fields, find the ball's windows among all WindowManager roots and send
 * raw touch events. Each action that starts work settles the phone afterward, so the next check
 * sees its result. A missing row fails with an AssertionError that lists the texts seen.
 */
package com.lorveren;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.floatwindow.activity.RSFloatWindowActivity;

import example.Phone;


/** What a player does on the float ball and the float window, for the float window job tests. */
final class FloatPanel {
    private FloatPanel() {
    }

    /** Inits the SDK and logs in as a guest from the login dialog. */
    static Phone guest() {
        // initedPhone gives a phone whose SDK init has already finished.
        Phone phone = LoginScreens.initedPhone();
        LorverenSdkTW.userLogin();
        LoginScreens.tapGuest(phone);
        // Event 1 is the login event; it must arrive within 20 seconds.
        if (phone.awaitEvent(1, 20000) == null) {
            throw new AssertionError("no login event");
        }
        // Lets the work after login, such as showing the float ball, finish before the caller's
        // first check.
        phone.settle(300);
        return phone;
    }


    /** The float window opened by LorverenSdkTW.openFlowWindow(type). */
    static RSFloatWindowActivity open(Phone phone, String type) {
        LorverenSdkTW.openFlowWindow(type);
        phone.settle(500);
        // This is null if the window did not start within the 500 ms settle.
        return phone.find(RSFloatWindowActivity.class);
    }

    /** The page the float window shows. */
    static Fragment page(FragmentActivity panel) {
        // The page is the fragment held in the window's container view, or null when none is set.
        return panel.getSupportFragmentManager().findFragmentById(R.id.rs_fl_fw_container);
    }

    /** Taps the account page's row with this title. */
    static void tapRow(Phone phone, Activity panel, int titleRes) {
        tapListRow(phone, panel.findViewById(R.id.rs_lv_float_account_manager_content),
                R.id.rs_tv_item_float_account_manager_title, panel.getString(titleRes));
    }

    /** Taps the row of a list whose text view textId reads title. */
    static void tapListRow(Phone phone, AbsListView list, int textId, String title) {
        // Collects every row text seen, so a miss reports them, e.g. "no row X in A | B | ".
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row from the adapter rather than reading the list's children, so rows
            // not yet laid out still count.
            View row = list.getAdapter().getView(i, null, list);
            CharSequence text = ((TextView) row.findViewById(textId)).getText();
            if (title.contentEquals(text)) {
                // Passes i as both position and id, which the list hands to its item click
                // listener.
                list.performItemClick(row, i, i);
                phone.settle(300);
                return;
            }
            seen.append(text).append(" | ");
        }
        throw new AssertionError("no row " + title + " in " + seen);
    }

    /** The texts of a list's rows, read from the text view textId of each. */
    static String rows(AbsListView list, int textId) {
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows are joined with "|" and no trailing separator, e.g. "A|B|C"; an empty list
            // gives "".
            seen.append(i == 0 ? "" : "|").append(((TextView) row.findViewById(textId)).getText());
        }
        return seen.toString();
    }

    /**
     * Replaces the whole text of the EditText with this id.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        // Reads the text of the TextView with this id as a plain String.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The root of the window (added through the WindowManager) that holds a view with this id. */
    static View window(int id) {
        // Walks every root view the WindowManager holds, in its order, and takes the first
        // attached one that contains the id; a root that holds the id but is detached is skipped.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.findViewById(id) != null && v.isAttachedToWindow()) {
                return v;
            }
        }
        return null;
    }

    /** A finger event at raw screen point (x, y) on a view whose window sits at the screen's origin. */
    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the point is given as is; with the window at
        // the origin, screen and view coordinates are the same.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event is recycled as soon as it has been dispatched, so handlers must not keep it.
        e.recycle();
    }
}
