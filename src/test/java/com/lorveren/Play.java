package com.lorveren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.solrotra.sdk.oversea.hk.R;

import example.Phone;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The player's time and hands: runs the phone with its clock moving (the SDK's countdowns,
 * Picasso's batching and the dialogs' closing delays wait on it), and works the slide puzzle
 * (SliderCaptchaDialog).
 */
public final class Play {
    private Play() {
    }

    /** Runs the phone for ms milliseconds of its clock. */
    public static void run(Phone phone, long ms) {
        // Rounds up to whole 100 ms steps: run(phone, 250) idles three times, 300 ms of looper
        // time.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            phone.settle(20);
        }
    }

    /** Runs the phone until what holds, for at most 30 s of real time. */
    public static void until(Phone phone, String what, BooleanSupplier holds) {
        // The deadline is wall-clock time, not looper time, so a slow machine gets fewer looper
        // steps before failing.
        long end = System.currentTimeMillis() + 30000;
        while (!holds.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            run(phone, 100);
        }
    }

    /** The puzzle's picture now shown, or null. */
    public static Drawable picture(Dialog d) {
        return ((ImageView) d.findViewById(R.id.rs_iv_captcha_dialog_image)).getDrawable();
    }

    /** The puzzle dialog once a puzzle other than previous is in and its block can be dragged. */
    public static Dialog awaitPuzzle(Phone phone, Drawable previous) {
        // One-element array so the lambda can hand out the dialog it found.
        Dialog[] found = new Dialog[1];
        until(phone, "a slide puzzle", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            View block = d == null || !d.isShowing() ? null : d.findViewById(R.id.rs_iv_captcha_dialog_slide_block);
            // All must hold: block enabled, a picture present and not the same object as previous,
            // and the loading spinner not visible; comparing by reference lets a retry wait for a
            // newly loaded picture.
            if (block != null && block.isEnabled() && picture(d) != null && picture(d) != previous
                    && d.findViewById(R.id.rs_pb_captcha_dialog_loading_content).getVisibility() != View.VISIBLE) {
                found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Drags the block to this fraction of the slider's width and lets go. */
    public static void slide(Dialog d, double fraction) {
        View block = d.findViewById(R.id.rs_iv_captcha_dialog_slide_block);
        // Target offset in pixels: a fraction of 0.4 on a 500-pixel slider gives 200, so the move
        // and up events land at x 201, because the down starts at x 1.
        float to = (float) (fraction * d.findViewById(R.id.rsdk_rl_captcha_slider_content).getWidth());
        long t = SystemClock.uptimeMillis();
        // Down, move and up share down time t and are stamped 300 ms apart, a 600 ms drag in event
        // time.
        block.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        block.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 1 + to, 1, 0));
        block.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 1 + to, 1, 0));
    }

    /** Waits for the puzzle, solves it (the stand-in tells where the piece sits) and waits for it to close. */
    public static void solvePuzzle(Phone phone, Drawable previous) {
        Dialog d = awaitPuzzle(phone, previous);
        slide(d, StandInServer.get().lastCaptchaAnswer());
        until(phone, "the puzzle to close", () -> !d.isShowing());
    }
}
