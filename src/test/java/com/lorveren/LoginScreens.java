/*
 * Helpers that drive the login dialog's screens and read what the player sees, shared by the login
 * and payment tests. Each helper that looks up RSLoginActivity first settles the phone so the
 * dialog has time to open, and throws AssertionError when none is found, so a test fails at the
 * step that broke. The await helpers loop on short settle calls against a wall-clock deadline,
 * then read once more. They return whatever shows when time runs out rather than failing
 * themselves.
 */
package com.lorveren;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;

import example.Phone;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a player does on the login dialog's screens, and what they see, for the login job tests. */
final class LoginScreens {
    private LoginScreens() {
    }

    /** Inits the SDK and waits for its event 0. */
    static Phone initedPhone() {
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        // Event 0 is taken as init finished; failing here keeps a missing init from surfacing
        // later as an unrelated failure.
        if (phone.awaitEvent(0, 20000) == null) {
            throw new AssertionError("no init event");
        }
        return phone;
    }

    /** The open login dialog, after the first page's e-mail/account button is tapped. */
    static RSLoginActivity openAccountScreen(Phone phone) {
        phone.settle(800);
        RSLoginActivity login = phone.find(RSLoginActivity.class);
        if (login == null) {
            throw new AssertionError("no login dialog");
        }
        // The same activity instance is returned after the click, and signIn then finds the
        // account fields on it.
        login.findViewById(R.id.rs_btn_login_account).performClick();
        phone.settle(300);
        return login;
    }

    /** Types an account and password on the account screen and taps sign in. */
    static void signIn(Phone phone, Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.rs_et_account_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.rs_et_account_login_pwd)).setText(password);
        // Does not settle or wait; the caller runs the phone to see the sign-in result.
        login.findViewById(R.id.rs_btn_account_login_sign_in).performClick();
    }

    /** Ticks the agreement box of the first page and taps the guest button. */
    static void tapGuest(Phone phone) {
        phone.settle(800);
        RSLoginActivity login = phone.find(RSLoginActivity.class);
        if (login == null) {
            throw new AssertionError("no login dialog");
        }
        ((CheckBox) login.findViewById(R.id.rs_cb_login_agreements_check)).setChecked(true);
        login.findViewById(R.id.rs_btn_login_guest).performClick();
    }

    /** The text of the newest tip (toast) shown, or null. */
    static String lastTip() {
        Toast toast = ShadowToast.getLatestToast();
        // Null both when no toast was shown and when the toast's view is not a TextView; unlike
        // PayFlows.lastToast there is no fallback to ShadowToast's text.
        return toast == null || !(toast.getView() instanceof TextView) ? null
                : ((TextView) toast.getView()).getText().toString();
    }

    /** Whether the login success banner shows this user name. */
    static boolean bannerShows(String uname) {
        // Scans every window's root view, not only the current activity, so a banner in its own
        // window is found; a detached view or a different name gives false.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            TextView name = v.findViewById(R.id.rs_tv_login_success_uname);
            if (name != null && v.isAttachedToWindow() && uname.equals(name.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** Runs the phone until the newest tip reads text, or ms pass; answers the newest tip. */
    static String awaitTip(Phone phone, String text, long ms) {
        long end = System.currentTimeMillis() + ms;
        // Uses equals, so text must match the whole tip; with ms of 0 the loop body never runs and
        // the current tip is returned.
        while (!text.equals(lastTip()) && System.currentTimeMillis() < end) {
            phone.settle(50);
        }
        return lastTip();
    }

    /** Runs the phone until an SDK alert dialog shows, or ms pass; answers it or null. */
    static Dialog awaitDialog(Phone phone, long ms) {
        long end = System.currentTimeMillis() + ms;
        // Any showing dialog ends the wait, not only an SDK alert; callers that pass the result to
        // message or tap rely on it being one.
        while (showingDialog() == null && System.currentTimeMillis() < end) {
            phone.settle(50);
        }
        return showingDialog();
    }

    /** The newest dialog if it is showing, else null. */
    static Dialog showingDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so a dialog left from an earlier step does not end a
        // wait.
        return d != null && d.isShowing() ? d : null;
    }

    /** The message of a showing SDK alert dialog. */
    static String message(Dialog d) {
        // Expects the SDK alert layout and casts its message view to TextView.
        return ((TextView) d.findViewById(R.id.rsdk_tv_alert_dialog_msg)).getText().toString();
    }

    /** Taps a showing SDK alert dialog's positive (true) or negative button. */
    static void tap(Dialog d, boolean positive) {
        // performClick runs the listener at once; whatever it posts needs the caller to settle the
        // phone.
        d.findViewById(positive ? R.id.rsdk_btn_alert_dialog_positive : R.id.rsdk_btn_alert_dialog_negative).performClick();
    }
}
