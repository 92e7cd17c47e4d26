/*
 * Shows a success screen after an account operation, picking its title and message from an int
 * type in the arguments, then leaves after a three-second countdown or when the back button is
 * pressed. onCreate reads the type and builds the timer, onCreateView inflates and binds the
 * views, and onViewCreated fills in the text and starts the timer, so the timer exists before any
 * view code touches it. The back button and the timer's end both go through finishFlow.
 * onDestroyView cancels the timer so it cannot finish after the view is gone.
 */
package com.solrotra.sdk.oversea.hk.module.floatwindow.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.base.BaseFragment;

import java.util.Locale;

public class BindPhoneSuccessFragment extends BaseFragment {
    /**
     * Values for EXTRA_VIEW_TYPE, each matched by a case in onViewCreated that sets the title and
     * message. Any other value leaves both as the layout defines them, and the countdown still
     * runs.
     */
    public static final int TYPE_BIND_EMAIL = 1;
    public static final int TYPE_BIND_GOOGLE = 2;
    public static final int TYPE_BIND_FACEBOOK = 3;
    public static final int TYPE_CHANGE_PWD = 4;
    public static final int TYPE_CHANGE_BOUND_EMAIL = 5;//更换绑定邮箱
    public static final int TYPE_BIND_HUAWEI = 6;//绑定华为
    public static final int TYPE_BIND_PHONE = 7;
    public static final int TYPE_CHANGE_PHONE = 8;
    public static final int TYPE_SET_PWD = 9;

    private RSTitleBar titleBar;
    private TextView operationText;
    private TextView countdownText;
    private CountDownTimer countDownTimer;
    /**
     * Main-looper handler; onTick posts its text update through it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays as the email-binding screen when there are no arguments or the key is absent.
     */
    private int viewType = TYPE_BIND_EMAIL;
    public static final String EXTRA_VIEW_TYPE = "param_success_view_type";

    /**
     * Goes back when the back stack allows it, otherwise opens the account manager page in place.
     * Either way the countdown stops afterwards.
     */
    private void finishFlow() {
        //返回指定层级
        if (canGoBack()) {
            back();
        } else {
            openNewFragmentWithoutAnimation(AccountManagerFragment.newInstance(null));
        }
        // Cancelling here stops a pending onFinish from running this flow a second time after the
        // button has already closed the screen.
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.rs_btn_float_success_page_back) {
            finishFlow();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            viewType = bundle.getInt(EXTRA_VIEW_TYPE, TYPE_BIND_EMAIL);
        }

        // Template for the countdown line: the localized label followed by " %ds", which onTick
        // fills with the whole seconds left.
        final String longTimeStr = getString(R.string.lorveren_sdk_exit_in) + " %ds";
        // Three-second timer with one-second ticks. millisUntilFinished / 1000 truncates, so a
        // tick with 2990 ms left shows "2s", not "3s".
        countDownTimer = new CountDownTimer(3 * 1000, 1000) {
            @Override
            public void onFinish() {
                finishFlow();
            }

            @Override
            public void onTick(final long millisUntilFinished) {
                // Skips the update while the views are not yet bound; countdownText is only
                // assigned in initViews.
                if (countdownText != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            countdownText.setText(String.format(Locale.getDefault(), longTimeStr, millisUntilFinished / 1000));
                        }
                    });
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lorveren_sdk_fragment_float_success_page, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer when the view is torn down, so finishFlow does not run for a view that
        // no longer exists.
        countDownTimer.cancel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Most cases join the operation's title string with the shared success-with-exclamation
        // string. Change password, bind phone and change phone use their own complete success
        // strings instead.
        switch (viewType) {
            case TYPE_BIND_EMAIL:
                titleBar.setTitle(R.string.lorveren_sdk_bind_email);
                operationText.setText(String.format("%s %s", getString(R.string.lorveren_sdk_bind_email),
                        getString(R.string.lorveren_sdk_success_with_exclamation_mark)));
                break;
            case TYPE_CHANGE_BOUND_EMAIL:
                titleBar.setTitle(R.string.lorveren_sdk_change_bound_email);
                operationText.setText(String.format("%s %s", getString(R.string.lorveren_sdk_change_bound_email),
                        getString(R.string.lorveren_sdk_success_with_exclamation_mark)));
                break;
            case TYPE_CHANGE_PWD:
                titleBar.setTitle(R.string.lorveren_sdk_change_pwd);
                operationText.setText(R.string.lorveren_sdk_reset_pwd_success);
                break;
            case TYPE_BIND_GOOGLE:
                titleBar.setTitle(R.string.lorveren_sdk_bind_google);
                operationText.setText(String.format("%s %s", getString(R.string.lorveren_sdk_bind_google),
                        getString(R.string.lorveren_sdk_success_with_exclamation_mark)));
                break;
            case TYPE_BIND_FACEBOOK:
                titleBar.setTitle(R.string.lorveren_sdk_bind_facebook);
                operationText.setText(String.format("%s %s", getString(R.string.lorveren_sdk_bind_facebook),
                        getString(R.string.lorveren_sdk_success_with_exclamation_mark)));
                break;
            case TYPE_BIND_HUAWEI:
                titleBar.setTitle(R.string.lorveren_sdk_bind_huawei);
                operationText.setText(String.format("%s %s", getString(R.string.lorveren_sdk_bind_huawei),
                        getString(R.string.lorveren_sdk_success_with_exclamation_mark)));
                break;
            case TYPE_BIND_PHONE:
                titleBar.setTitle(R.string.lorveren_sdk_bind_phone);
                operationText.setText(R.string.lorveren_sdk_bind_phone_success);
                break;
            case TYPE_CHANGE_PHONE:
                titleBar.setTitle(R.string.lorveren_sdk_change_phone);
                operationText.setText(R.string.lorveren_sdk_change_phone_success);
                break;
            case TYPE_SET_PWD:
                titleBar.setTitle(R.string.lorveren_sdk_set_pwd);
                operationText.setText(String.format("%s %s", getString(R.string.lorveren_sdk_set_pwd),
                        getString(R.string.lorveren_sdk_success_with_exclamation_mark)));
                break;
        }

        // Started only after the texts are set. Calling start again on a recreated view restarts
        // the count from three seconds.
        countDownTimer.start();
    }

    /**
     * Arguments are attached only for a non-null bundle; a null bundle leaves the screen on the
     * TYPE_BIND_EMAIL default.
     */
    public static BindPhoneSuccessFragment newInstance(Bundle bundle) {
        BindPhoneSuccessFragment fragment = new BindPhoneSuccessFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private void initViews(View view) {
        titleBar = view.findViewById(R.id.rs_tb_float_success_page);
        operationText = view.findViewById(R.id.rs_tv_float_success_page_operation);
        countdownText = view.findViewById(R.id.rs_tv_float_success_page_goto_countdown);

        view.findViewById(R.id.rs_btn_float_success_page_back).setOnClickListener(this);
    }
}
