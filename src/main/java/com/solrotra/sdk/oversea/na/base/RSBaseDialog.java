/*
 * Makes SDK dialogs match the game window. In onCreate the dialog takes the activity held by
 * LorverenSdkCore and copies onto its own window and decor view that activity's fullscreen flag,
 * its system UI bits and, on API 29+, its cutout mode. It then installs an insets listener that
 * passes the cutout insets to OnWindowSafeInsetsUpdate. Subclasses only override that hook; they
 * make no other call.
 */
package com.solrotra.sdk.oversea.na.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.SDKScreenUtils;

/**
 * Dialog twin of BaseActivity: the window copies the game activity's fullscreen state, system UI
 * flags and cutout mode, and the cutout's safe insets are reported to OnWindowSafeInsetsUpdate.
 */
public class RSBaseDialog extends Dialog {

    public RSBaseDialog(Context context) {
        super(context);
    }

    public RSBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // With no window, neither the game styling nor the insets listener is installed.
        if (window == null) {
            return;
        }
        // Without a game activity, defaults are kept.
        Activity gameActivity = LorverenSdkCore.getInstance().getActivity();
        if (gameActivity != null && gameActivity.getWindow() != null) {
            // The game's state is mirrored both ways, so a fullscreen flag that came from the
            // dialog theme is cleared when the game is not fullscreen.
            if (SDKScreenUtils.isFullScreen(gameActivity)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            WindowManager.LayoutParams gameWindowAttr = gameActivity.getWindow().getAttributes();
            WindowManager.LayoutParams attr = window.getAttributes();
            // Bits are OR-ed in, so the dialog's own bits are kept and the game's bits are added;
            // nothing is ever removed.
            attr.systemUiVisibility |= gameWindowAttr.systemUiVisibility;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                attr.layoutInDisplayCutoutMode = gameWindowAttr.layoutInDisplayCutoutMode;
            }
            View decorView = window.getDecorView();
            // The game's decor-view flags are merged in too, also by OR, besides the flags from
            // its window attributes.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | gameActivity.getWindow().getDecorView().getSystemUiVisibility());
            // Applied once, after all edits to attr, so the window picks them up in one update.
            window.setAttributes(attr);
        }

        // Reports safe insets only on API 28+ when a cutout exists; the insets are returned
        // unchanged, so default handling still applies.
        window.getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // The hook is not called below API 28 or when the screen has no cutout, so a
                // subclass keeps its default layout in those cases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DisplayCutout displayCutout = insets.getDisplayCutout();
                    if (displayCutout != null) {
                        RSBaseDialog.this.OnWindowSafeInsetsUpdate(displayCutout.getSafeInsetLeft(),
                                displayCutout.getSafeInsetTop(),
                                displayCutout.getSafeInsetRight(),
                                displayCutout.getSafeInsetBottom());
                    }
                }
                return insets;
            }
        });
    }

    /**
     * No-op hook that subclasses override to pad content away from the cutout. The values are in
     * pixels.
     */
    protected void OnWindowSafeInsetsUpdate(int left, int top, int right, int bottom) {

    }
}
