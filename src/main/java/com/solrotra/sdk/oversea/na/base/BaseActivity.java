/*
 * Base activity for the SDK's screens. It hosts one fragment container, pushes fragments onto the
 * back stack, and routes clicks and back presses to the topmost fragment. onCreate copies the
 * fullscreen flag, system UI visibility and cutout mode from the game activity held by
 * LorverenSdkCore, and installs an insets listener. Only after that does it cache the fragment
 * manager and container id, so no stack method may run before onCreate. Each pushed fragment uses
 * the same "class@hash" string as its tag and back-stack name, which is how the top fragment is
 * found again.
 */
package com.solrotra.sdk.oversea.na.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.SDKScreenUtils;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Filled from getContainerId() at the end of onCreate and stays 0 until then.
     */
    protected int mContainerId = 0;
    protected abstract int getContainerId();
    protected FragmentManager mFragmentManager;

    public void addFragmentToStack(Fragment fragment) {
        try {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The tag and the back-stack name are the same string, for example
            // "com.example.LoginFragment@12345", so the lookups by entry name in
            // handleOnClickByTopFragment and onBackPressed find this fragment.
            final String fname = fragment.getClass().getName() + "@" + fragment.hashCode();
            // replace swaps out whatever fragment the container holds, and addToBackStack lets a
            // later pop bring it back.
            ft.replace(mContainerId, fragment, fname);
            ft.addToBackStack(fname);
            // Any exception from building or committing the transaction is printed and swallowed,
            // so the fragment is then simply not shown.
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addFragmentToStackWithAnimation(Fragment fragment, int enter, int exit, int pop_enter,
                                                int pop_exit) {
        try {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            // Passing 0 for all four values gives no animation, which is what
            // addFragmentToStackWithoutAnimation relies on.
            ft.setCustomAnimations(enter, exit, pop_enter, pop_exit);
            final String fname = fragment.getClass().getName() + "@" + fragment.hashCode();
            ft.replace(mContainerId, fragment, fname);
            ft.addToBackStack(fname);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addFragmentToStackWithoutAnimation(Fragment fragment) {
        addFragmentToStackWithAnimation(fragment, 0, 0, 0, 0);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Forcing fontScale to 1.0 makes sp-sized text ignore the system font-size setting, so
        // layouts keep their designed size.
        Configuration config = newBase.getResources().getConfiguration();
        config.fontScale = 1.0f;
        Context context = newBase.createConfigurationContext(config);
        super.attachBaseContext(context);
    }

    /**
     * Returns true only when there are more than number entries, which is when popBack(number)
     * would pop instead of exiting. For example, a count of 3 with number 2 gives true.
     */
    public boolean canGoBack(int number) {
        if (mFragmentManager.getBackStackEntryCount() > number) {
            return true;
        } else {
            return false;
        }
    }

    protected void cancelTask(AsyncTask task) {
        // Passing true lets cancel interrupt the thread if the task is already running.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }

    public void clearBackStack() {
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            // Popping inclusively up to the first entry's id removes every entry, which returns
            // the container to its state before any push.
            mFragmentManager.popBackStack(mFragmentManager.getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void exit() {
        finish();
    }

    /**
     * The top entry's name is usable as a tag only because the add methods use the same string for
     * both.
     */
    public void handleOnClickByTopFragment(View view) {
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            String name = mFragmentManager.getBackStackEntryAt(mFragmentManager.getBackStackEntryCount() - 1)
                    .getName();
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onClick(view);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The top fragment gets the first chance to handle the press, and a true result from its
        // onBackPressed consumes it. Otherwise one entry is popped, and with an empty stack the
        // activity finishes.
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            String name = mFragmentManager.getBackStackEntryAt(mFragmentManager.getBackStackEntryCount() - 1)
                    .getName();
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if (!(fragment instanceof BaseFragment)) {
                popBack();
            } else if (!((BaseFragment) fragment).onBackPressed()){
                popBack();
            }
        } else {
            exit();
        }
    }

    @Override
    public void onClick(View v) {
        handleOnClickByTopFragment(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // When no game activity is held, the window keeps its own defaults.
            Activity gameActivity = LorverenSdkCore.getInstance().getActivity();
            if (gameActivity != null) {
                if (SDKScreenUtils.isFullScreen(gameActivity)) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                WindowManager.LayoutParams gameWindowAttr = gameActivity.getWindow().getAttributes();
                WindowManager.LayoutParams attr = window.getAttributes();

                //使用游戏Activity的flag
                attr.systemUiVisibility |= gameWindowAttr.systemUiVisibility;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //global cut out Flag Check
                    attr.layoutInDisplayCutoutMode = gameWindowAttr.layoutInDisplayCutoutMode;
                }
                View decorView = getWindow().getDecorView();
                int visibility = getWindow().getDecorView().getSystemUiVisibility();
                // OR-ing keeps this window's own bits and adds the game's, so the system bars
                // behave the same as in the game.
                decorView.setSystemUiVisibility(visibility |
                        gameActivity.getWindow().getDecorView().getSystemUiVisibility());

                // The edits to attr above only take effect once they are written back here.
                window.setAttributes(attr);
            }
        }

        // On P and above, the cutout's safe insets are passed to OnWindowSafeInsetsUpdate each
        // time insets are dispatched. The insets are returned unchanged, so normal handling still
        // runs.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DisplayCutout displayCutout = insets.getDisplayCutout();
                    if (displayCutout != null) {
                        BaseActivity.this.OnWindowSafeInsetsUpdate(displayCutout.getSafeInsetLeft(),
                                displayCutout.getSafeInsetTop(),
                                displayCutout.getSafeInsetRight(),
                                displayCutout.getSafeInsetBottom()
                        );
                    }
                }
                return insets;
            }
        });
        // Assigned after the window setup, so a subclass must call super.onCreate before using any
        // stack method.
        mFragmentManager = getSupportFragmentManager();
        mContainerId = getContainerId();
    }

    /**
     * Empty hook; a subclass can override it to keep content clear of the cutout.
     */
    protected void OnWindowSafeInsetsUpdate(int left, int top, int right, int bottom) {

    }

    public void popBack() {
        popBack(1);
    }

    /**
     * Shows a centered toast using a custom padded white-on-background TextView, and any exception
     * along the way is swallowed, so no toast appears in that case.
     */
    protected void showCenterToastTips(CharSequence text, int duration) {
        try {
            Toast toast = Toast.makeText(this, text, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            TextView textView = new TextView(this);
            textView.setPadding(25, 25, 25, 25);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.lorveren_sdk_snackbar_bg);
            textView.setText(text);
            toast.setView(textView);
            toast.show();
        } catch (Exception ignored) {
        }
    }

    protected void showLongToast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    protected void showLongToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    protected void showShortToast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void showShortToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Pops the top number entries, or finishes the activity when number is 0 or less, or when
     * popping would leave the stack empty. With a count of 3, popBack(1) pops the entry at index 2
     * inclusive and leaves 2 entries, while with a count of 1 it calls exit().
     */
    public void popBack(int number) {
        if (number <= 0 || mFragmentManager.getBackStackEntryCount() <= number) {
            exit();
        } else if (mFragmentManager.isStateSaved() || mFragmentManager.isDestroyed()) {
            exit();
        } else {
            mFragmentManager.popBackStack(
                    mFragmentManager.getBackStackEntryAt(mFragmentManager.getBackStackEntryCount() - number).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
