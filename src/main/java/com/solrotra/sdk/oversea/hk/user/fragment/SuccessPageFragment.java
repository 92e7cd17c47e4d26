/*
 * Shows a confirmation screen after an account operation, then leaves it after a three-second
 * countdown or when the back button is tapped. onCreate reads the operation type from the
 * arguments and builds a CountDownTimer. initViews fills in the title and message for that type
 * and starts the timer, and onViewCreated restarts it. Each tick posts a label update to the main
 * thread, and the finish posts goBack, which pops a number of levels set by the type, or exits for
 * an unknown type. onDestroy cancels the timer so no further tick or finish runs after the
 * fragment is destroyed.
 */
package com.solrotra.sdk.oversea.hk.user.fragment;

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

public class SuccessPageFragment extends BaseFragment {
    /**
     * Argument key holding one of the TYPE_ values below; when the key is absent, onCreate falls
     * back to TYPE_CHANGE_PWD.
     */
    public static final String PARAM_SUCCESS_VIEW_TYPE = "param_success_view_type";

    /**
     * 绑定邮箱成功
     */
    public static final int TYPE_BIND_EMAIL = 1;
    /**
     * 绑定谷歌成功
     */
    public static final int TYPE_BIND_GOOGLE = 2;
    /**
     * 绑定FB成功
     */
    public static final int TYPE_BIND_FACEBOOK = 3;
    /**
     * 修改密码成功
     */
    public static final int TYPE_CHANGE_PWD = 4;
    /**
     * 修改绑定邮箱成功
     */
    public static final int TYPE_CHANGE_BOUND_EMAIL = 5;
    /**
     * 设置用户名成功
     */
    public static final int TYPE_SET_UNAME = 6;

    /**
     * Built in onCreate, started in initViews, restarted in onViewCreated, then cancelled and set
     * to null in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Stays null until initViews runs, so onTick skips the label update if a tick arrives before
     * the view exists.
     */
    private TextView countdownText;
    /**
     * Bound to the main looper, so the timer's view updates and navigation run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Selects both the texts shown in initViews and the back depth used in goBack; it stays
     * TYPE_CHANGE_PWD unless the arguments say otherwise.
     */
    private int viewType = TYPE_CHANGE_PWD;

    /**
     * A null Bundle leaves the arguments unset, so onCreate keeps viewType at TYPE_CHANGE_PWD.
     */
    public static SuccessPageFragment newInstance(Bundle args) {
        SuccessPageFragment fragment = new SuccessPageFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Only the page's own back button is handled here; any other id does nothing beyond the
        // super.onClick call above.
        if (id == R.id.rs_btn_success_page_back) {
            goBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            viewType = bundle.getInt(PARAM_SUCCESS_VIEW_TYPE, TYPE_CHANGE_PWD);
        }
        // Appends a %d placeholder to the localized text, filled with whole seconds in onTick.
        final String countdownFormat = getString(R.string.lorveren_sdk_exit_in) + " %ds";
        // 3000 ms in total with a 1000 ms interval, so the label steps down about once a second
        // before onFinish fires.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                if (countdownText != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Integer division truncates, so a tick with 2999 ms left shows 2 and
                            // one with 1500 ms left shows 1.
                            countdownText.setText(String.format(Locale.getDefault(), countdownFormat,
                                    millisUntilFinished / 1000));
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Navigation runs as a posted task, after the timer callback that queued
                        // it has returned.
                        goBack();
                    }
                });
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lorveren_sdk_fragment_success_page, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks and the onFinish that would call goBack once the
        // fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews has already called start() during onCreateView; cancelling first leaves a
        // single tick chain, and CountDownTimer.start() restarts the full 3000 ms.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    private void initViews(View view) {
        RSTitleBar titleBar = view.findViewById(R.id.rs_tb_success_page);
        TextView operationText = view.findViewById(R.id.rs_tv_success_page_operation);
        countdownText = view.findViewById(R.id.rs_tv_success_page_goto_countdown);
        // The fragment itself is the listener, so taps reach onClick and then goBack.
        view.findViewById(R.id.rs_btn_success_page_back).setOnClickListener(this);
        // Each known type sets the title and a message made of that same title string, a space and
        // the success string; the default branch leaves the layout's own texts in place.
        switch (viewType) {
            case TYPE_CHANGE_PWD: {
                titleBar.setTitle(R.string.lorveren_sdk_change_pwd);
                operationText.setText(String.format("%s %s",
                        getString(R.string.lorveren_sdk_change_pwd),
                        getString(R.string.lorveren_sdk_success_with_exclamation_mark)));
                break;
            }
            case TYPE_BIND_EMAIL: {
                titleBar.setTitle(R.string.lorveren_sdk_bind_email);
                operationText.setText(String.format("%s %s",
                        getString(R.string.lorveren_sdk_bind_email),
                        getString(R.string.lorveren_sdk_success_with_exclamation_mark)));
                break;
            }
            case TYPE_BIND_FACEBOOK: {
                titleBar.setTitle(R.string.lorveren_sdk_bind_facebook);
                operationText.setText(String.format("%s %s",
                        getString(R.string.lorveren_sdk_bind_facebook),
                        getString(R.string.lorveren_sdk_success_with_exclamation_mark)));
                break;
            }
            case TYPE_BIND_GOOGLE: {
                titleBar.setTitle(R.string.lorveren_sdk_bind_google);
                operationText.setText(String.format("%s %s",
                        getString(R.string.lorveren_sdk_bind_google),
                        getString(R.string.lorveren_sdk_success_with_exclamation_mark)));
                break;
            }
            case TYPE_CHANGE_BOUND_EMAIL: {
                titleBar.setTitle(R.string.lorveren_sdk_change_bound_email);
                operationText.setText(String.format("%s %s",
                        getString(R.string.lorveren_sdk_change_bound_email),
                        getString(R.string.lorveren_sdk_success_with_exclamation_mark)));
                break;
            }
            case TYPE_SET_UNAME: {
                titleBar.setTitle(R.string.lorveren_sdk_set_uname);
                operationText.setText(String.format("%s %s",
                        getString(R.string.lorveren_sdk_set_uname),
                        getString(R.string.lorveren_sdk_success_with_exclamation_mark)));
                break;
            }
            default:
                break;
        }
        countDownTimer.start();
    }

    private void goBack() {
        // Back depth per type: bound email pops 2 levels, changed bound email pops 3, set user
        // name pops mBackLevel, and the other known types call back() with no count.
        switch (viewType) {
            case TYPE_BIND_EMAIL: {
                back(2);
                break;
            }
            case TYPE_BIND_FACEBOOK: {
                back();
                break;
            }
            case TYPE_BIND_GOOGLE: {
                back();
                break;
            }
            case TYPE_CHANGE_BOUND_EMAIL: {
                back(3);
                break;
            }
            case TYPE_CHANGE_PWD: {
                back();
                break;
            }
            case TYPE_SET_UNAME: {
                back(mBackLevel);
                break;
            }
            default: {
                // Reached only when the arguments carry an int outside the six TYPE_ values,
                // because a missing key yields TYPE_CHANGE_PWD.
                exit();
                break;
            }
        }
    }
}
