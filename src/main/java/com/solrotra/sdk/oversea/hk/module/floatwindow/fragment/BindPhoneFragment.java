/*
 * Runs the floating-window screen that binds a phone number to the current account, or replaces an
 * already bound one, in two presenter-driven flows. Sending a code goes sendVerifyCode,
 * verifyBindState with type 3, onBindStateVerified, captcha, a 60-second countdown, then the
 * presenter's sendVerifyCode. Binding goes bindPhone, verifyBindState with type 4,
 * onBindStateVerified, validateAndBind, then bindMobile or changeBoundMobile, and onBindSuccess
 * opens the success screen. The validators copy the trimmed inputs into the phone, vcode and
 * password fields, and the area-code callbacks set areaCode; later steps send those fields rather
 * than re-reading the views. Each flow disables its own button, and only a callback re-enables it.
 */
package com.solrotra.sdk.oversea.hk.module.floatwindow.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.floatwindow.contract.MobileAreaContract;
import com.solrotra.sdk.oversea.hk.module.floatwindow.presenter.MobileBindPresenterImpl;
import com.solrotra.sdk.oversea.hk.module.listener.InputIconWatcher;
import com.solrotra.sdk.oversea.hk.module.popwindow.AreaCodePopup;
import com.solrotra.sdk.oversea.hk.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.CommonUtil;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaCallback;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaManager;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.AreaCode;
import com.solrotra.sdk.oversea.na.user.entity.MobileAreaCodeData;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own Handler.Callback for the countdown and its own click listener for every
 * button wired in initViews.
 */
public class BindPhoneFragment extends BaseFragment implements MobileAreaContract.View, Handler.Callback {

    /**
     * The only message code handleMessage acts on; its arg1 carries the seconds left.
     */
    private static final int MSG_COUNTDOWN = 1;
    private RSTitleBar titleBar;
    private EditText phoneEdit;
    private Button areaCodeButton;
    private EditText vcodeEdit;
    private Button sendButton;
    private EditText pwdEdit;
    private ImageButton pwdVisibilityButton;
    private TextView tipsText;
    private Button bindButton;

    private View phoneContent;
    private View pwdContent;

    public static final String ARG_BIND_TYPE = "param_bind_type";
    public static final String ARG_OLD_PHONE = "param_old_phone";
    public static final String ARG_BACK_LEVEL = "param_back_level";
    /**
     * Set in onCreate to the resend string plus " %ds", so a countdown of 42 renders as that text
     * followed by " 42s".
     */
    private String countdownFormat = "";
    /**
     * Bound to the main looper, so countdown ticks run on the UI thread and can touch the views;
     * onDestroyView removes pending ticks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * phone, areaCode, vcode and password cache the last validated values and are what the
     * presenter calls receive.
     */
    private String phone ;
    private String areaCode ;
    private String vcode;
    private String password ;
    /**
     * Defaults to TYPE_BIND when no arguments are supplied; it selects titles, tracking names,
     * scene strings and which presenter method performs the bind.
     */
    private int bindType = TYPE_BIND;
    private String oldPhone = "";
    /**
     * Forwarded to the success fragment incremented by one; it defaults to 1.
     */
    private int backLevel = 1;
    /**
     * True when the current account reports a password, in which case the password row is hidden
     * and not validated.
     */
    private boolean hasPassword = false;

    public MobileAreaContract.Presenter presenter;

    /**
     * Set when the picker is tapped before any area-code list is cached, so the picker can open
     * once loading finishes.
     */
    private boolean pendingAreaCodeLoad = false;

    /**
     * TYPE_BIND and TYPE_CHANGE are the accepted values of ARG_BIND_TYPE; any other value gets no
     * title and no view-tracking event, and binds through bindMobile.
     */
    public static final int TYPE_BIND = 1;//绑定

    public static final int TYPE_CHANGE = 2; //换绑手机


    /**
     * A null bundle leaves the fragment without arguments, so onCreate keeps the defaults
     * TYPE_BIND, an empty old phone and back level 1.
     */
    public static BindPhoneFragment newInstance(Bundle param) {
        BindPhoneFragment fragment = new BindPhoneFragment();
        if (param != null) {
            fragment.setArguments(param);
        }
        return fragment;
    }

    @Override
    public void setPresenter(MobileAreaContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onCreateView, because initViews calls
        // presenter.initAreaList.
        setPresenter(new MobileBindPresenterImpl(getActivity(), this));
        Bundle bundle = getArguments();
        if (bundle != null) {
            bindType = bundle.getInt(ARG_BIND_TYPE, TYPE_BIND);
            oldPhone = bundle.getString(ARG_OLD_PHONE, "");
            backLevel = bundle.getInt(ARG_BACK_LEVEL, 1);
        }
        // Built here because getString needs the fragment attached; handleMessage formats it once
        // per tick.
        countdownFormat = getString(R.string.lorveren_sdk_resend) + " %ds";
        AccountInfo accountInfo = InternalAPI.getCurrentAccountInfo();
        // A missing account info counts as no password, which keeps the password row visible and
        // required.
        hasPassword = accountInfo != null && accountInfo.getIsPasswordSet() != 0;
        // Starts loading the shared area-code data early, which showAreaCodePicker later reads
        // through getMobileAreaCodeData.
        LorverenSdkCore.getInstance().requestMobileAreaCodeData(requireActivity().getApplicationContext(), null, null);

        if (TYPE_BIND == bindType) {
            InternalAPI.trackSdkDot("show_bindphone_index");
        } else if (TYPE_CHANGE == bindType) {
            InternalAPI.trackSdkDot("show_changephone_index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lorveren_sdk_fragment_float_bind_phone, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View view) {
        titleBar = view.findViewById(R.id.rs_tb_float_bind_phone);
        phoneEdit = view.findViewById(R.id.rs_et_float_bind_phone_phone);
        areaCodeButton = view.findViewById(R.id.rs_btn_float_bind_phone_area_code);
        vcodeEdit = view.findViewById(R.id.rs_et_float_bind_phone_verification_code);
        sendButton = view.findViewById(R.id.rs_btn_float_bind_phone_send_vcode);
        pwdEdit = view.findViewById(R.id.rs_et_float_bind_phone_pwd);
        pwdVisibilityButton = view.findViewById(R.id.rs_ibtn_float_bind_phone_pwd_visibility);
        tipsText = view.findViewById(R.id.rs_tv_float_bind_phone_tips);
        // The clear button empties the phone field despite its id; onClick handles it by this id.
        view.findViewById(R.id.rs_ibtn_float_bind_phone_email_clear).setOnClickListener(this);
        bindButton = view.findViewById(R.id.rs_btn_float_bind_phone_bind);

        phoneContent = view.findViewById(R.id.rs_ll_float_bind_phone_phone_content);
        pwdContent = view.findViewById(R.id.rs_ll_float_bind_phone_pwd_content);
        // A hidden row is what validatePassword checks, so visibility decides whether a password
        // is required.
        pwdContent.setVisibility(hasPassword ? View.GONE : View.VISIBLE);

        sendButton.setOnClickListener(this);
        pwdVisibilityButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        areaCodeButton.setOnClickListener(this);

        forbidCNInput(pwdEdit);
        // One watcher is shared by all three inputs: any edit hides the current tip, so a stale
        // error disappears once the user starts correcting it.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tipsText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };
        phoneEdit.addTextChangedListener(watcher);
        vcodeEdit.addTextChangedListener(watcher);
        pwdEdit.addTextChangedListener(watcher);

        ImageView vcodeIcon = view.findViewById(R.id.rs_iv_float_bind_phone_vcode_icon);
        ImageView pwdIcon = view.findViewById(R.id.rs_iv_float_bind_phone_pwd_icon);
        vcodeEdit.addTextChangedListener(new InputIconWatcher(vcodeIcon,
                R.mipmap.lorveren_sdk_ic_input_vcode, R.mipmap.lorveren_sdk_ic_input_vcode_s));
        pwdEdit.addTextChangedListener(new InputIconWatcher(pwdIcon,
                R.mipmap.lorveren_sdk_ic_input_pwd, R.mipmap.lorveren_sdk_ic_input_pwd_s));
        //设置密码隐藏
        pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The tip starts hidden and is shown only by validators, showTips, onCodeSent or a captcha
        // failure.
        tipsText.setVisibility(View.INVISIBLE);

        if (bindType == TYPE_BIND) {
            titleBar.setTitle(R.string.lorveren_sdk_bind_phone);
        } else if (bindType == TYPE_CHANGE) {
            titleBar.setTitle(R.string.lorveren_sdk_change_phone);
        }

        // Starts the area-code load; areaCode stays null until onAreaCodesLoaded finds a default,
        // so validatePhone rejects input until then.
        presenter.initAreaList(requireActivity(),true);

    }

    /**
     * Validation runs again here because the area-code check is asynchronous. The fields are
     * re-read after it returns, so the values sent match what is on screen now. Change mode calls
     * changeBoundMobile, while bind mode calls bindMobile.
     */
    private void validateAndBind() {
        if (!validatePhone()) {
            return;
        }
        if (!validateVcode()) {
            return;
        }

        // Only this failure re-enables the bind button, which bindPhone had disabled before the
        // bind-state check.
        if (!validatePassword()) {
            bindButton.setEnabled(true);
            return;
        }

        if (TYPE_CHANGE == bindType) {
            // When the password row is hidden, validatePassword never assigns password, so it
            // stays null and an empty string is sent instead.
            presenter.changeBoundMobile(areaCode, phone, vcode, !TextUtils.isEmpty(password) ? password : "");
        } else {
            presenter.bindMobile(areaCode, phone, vcode, !TextUtils.isEmpty(password) ? password : "");
        }
    }

    /**
     * The bind button stays disabled until onRequestFailed reports a non-send type. That prevents a
     * second bind request while the first is still pending.
     */
    private void bindPhone() {
        if (!validatePhone()) {
            return;
        }

        if (!validateVcode()) {
            return;
        }
        // Disabled after validation passes, so a rejected input leaves the button usable.
        bindButton.setEnabled(false);

        if (TYPE_CHANGE == bindType) {
            InternalAPI.trackSdkDot("click_changephone_bind");
            // Type 4 marks the bind flow; onBindStateVerified(4) continues into validateAndBind,
            // and a failure of this type re-enables the bind button.
            presenter.verifyBindState(areaCode, phone, "change_bind", 4);
        } else {
            InternalAPI.trackSdkDot("click_bindphone_bind");
            presenter.verifyBindState(areaCode, phone, "bind", 4);
        }
    }

    /**
     * The send button stays disabled until the countdown ends, the captcha fails or is cancelled,
     * or onRequestFailed restores it.
     */
    private void sendVerifyCode() {
        if (!validatePhone()) {
            return;
        }
        // Disabled before the state check; the captcha callbacks, onRequestFailed or the end of
        // the countdown turn it back on.
        sendButton.setEnabled(false);

        if (TYPE_CHANGE == bindType) {
            InternalAPI.trackSdkDot("click_changephone_send");
            // Type 3 marks the send flow, so onBindStateVerified(3) leads to the captcha and
            // onRequestFailed(3) restores the send button.
            presenter.verifyBindState(areaCode, phone, "change_bind", 3);
        } else {
            InternalAPI.trackSdkDot("click_bindphone_send");
            presenter.verifyBindState(areaCode, phone, "bind", 3);
        }
    }

    private boolean validatePhone() {

        // The phone is read and cached before the area-code check, so it is updated even when
        // validation fails.
        phone = phoneEdit.getText().toString().trim();
        // The area code is checked first, so with neither set the user sees the area-code message
        // rather than the phone message.
        if (TextUtils.isEmpty(areaCode)) {
            tipsText.setText(R.string.lorveren_sdk_mobile_area_code_invalid);
            tipsText.setVisibility(View.VISIBLE);
            return false;
        }

        if (TextUtils.isEmpty(phone)) {
            tipsText.setText(R.string.lorveren_sdk_please_input_phone);
            tipsText.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    private boolean validatePassword() {
        // GONE is set only in initViews when the account already has a password; in that case
        // password is left untouched.
        boolean gone = pwdContent.getVisibility() == View.GONE;
        if (gone) {
            return true;
        }

        // Trimmed, so a password made only of spaces counts as empty and is rejected.
        password = pwdEdit.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            tipsText.setText(R.string.lorveren_sdk_please_input_password);
            tipsText.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    private boolean validateVcode() {
        // Also trimmed; "  1234 " is stored and sent as "1234".
        vcode = vcodeEdit.getText().toString().trim();

        if (TextUtils.isEmpty(vcode)) {
            tipsText.setText(R.string.lorveren_sdk_please_input_vcode);
            tipsText.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    @Override
    public void onCodeSent(String message) {
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(message);
        vcodeEdit.requestFocus();
    }

    @Override
    public void onAreaCodesFailed(String message) {
        areaCodeButton.setText(R.string.lorveren_sdk_choose_area_code);
        areaCodeButton.setEnabled(true);
        areaCode = null;
    }

    /**
     * The type values follow the ones passed to verifyBindState. Types 1 and 3 belong to the
     * send-code flow, so the countdown is stopped and the send button restored. Any other type
     * belongs to the bind flow, so it only re-enables the bind button that bindPhone disabled.
     */
    @Override
    public void onRequestFailed(int type, String message) {
        showTips(message);
        if (1 == type || 3 == type) {
            // Removing the pending tick stops the countdown that sendCaptchaCode started, so it
            // cannot later overwrite the restored label.
            if (handler.hasMessages(MSG_COUNTDOWN)) {
                handler.removeMessages(MSG_COUNTDOWN);
            }
            sendButton.setText(R.string.lorveren_sdk_send);
            sendButton.setEnabled(true);
            // Relayout is requested because the label changes from the countdown text back to the
            // send text.
            sendButton.requestLayout();
        } else {
            bindButton.setEnabled(true);
        }

    }

    @Override
    public void showTips(String message) {
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(message);
    }

    /**
     * A missing default code leaves areaCode null, so sending is blocked until the user chooses
     * one. If the user had tapped the picker while the list was still loading, the picker opens
     * now. A fragment no longer added to its activity ignores the result.
     */
    @Override
    public void onAreaCodesLoaded(MobileAreaCodeData result) {
        // Guards against loads that finish after the fragment is detached, when its views and
        // activity can no longer be used.
        if (!isAdded()) {
            return;
        }
        // Re-enabled in both branches because showAreaCodePicker disables the button while a load
        // is pending.
        areaCodeButton.setEnabled(true);
        if (result == null || TextUtils.isEmpty(result.getDefault_area_code())) {
            areaCode = null;
            areaCodeButton.setText(R.string.lorveren_sdk_choose_area_code);
            // Without a default code the picker opens only if the user had asked for it;
            // pendingAreaCodeLoad is cleared first so it cannot open twice.
            if (pendingAreaCodeLoad) {
                pendingAreaCodeLoad = false;
                showAreaCodePicker();
            }
        } else {
            areaCode = result.getDefault_area_code();
            areaCodeButton.setText(areaCode);
            // The per-country hint replaces the generic phone prompt when the data supplies one.
            String mobileLengthInputTip = result.getDefault_mobile_length_input_tip();
            if (TextUtils.isEmpty(mobileLengthInputTip)) {
                phoneEdit.setHint(R.string.lorveren_sdk_please_input_phone);
            } else {
                phoneEdit.setHint(mobileLengthInputTip);
            }
            if (TYPE_BIND == bindType) {
                InternalAPI.trackSdkDot("click_bindphone_areacode");
            } else if (TYPE_CHANGE == bindType) {
                InternalAPI.trackSdkDot("click_changephone_areacode");
            }
        }
    }

    /**
     * This callback continues the step requested by verifyBindState. Type 3 goes on to captcha and
     * SMS sending, and type 4 goes on to full validation and binding. Other types do nothing here.
     */
    @Override
    public void onBindStateVerified(int type) {
        // Ignores a result that arrives after the fragment is detached, because the next steps
        // need requireActivity and the views.
        if (!isAdded()) {
            return;
        }
        if (3 == type) {
            sendCaptchaCode();
        } else if (4 == type) {
            validateAndBind();
        }
    }

    private void sendCaptchaCode() {
        // The captcha scene differs by mode: "sms_change_bind" for a phone change, "sms_bind" for
        // a new binding.
        String usingScene = TYPE_CHANGE == bindType ?
                "sms_change_bind" : "sms_bind";
        CaptchaManager.getInstance().captchaVerify(requireActivity(), usingScene, new CaptchaCallback<String>() {
            @Override
            public void onSuccess(String validate) {
                // The countdown starts as soon as the captcha succeeds, before the SMS request is
                // sent. If that request fails, onRequestFailed with type 1 or 3 must cancel the
                // countdown and re-enable the button.
                Message msg = handler.obtainMessage(MSG_COUNTDOWN, 60, 0);
                // handleMessage then ticks once a second from 60 down to 0, re-enabling the button
                // at 0, about one minute after this message.
                handler.sendMessage(msg);
                if (TYPE_CHANGE == bindType) {
                    presenter.sendVerifyCode(areaCode, phone, "change_bind", validate);
                } else {
                    presenter.sendVerifyCode(areaCode, phone, "bind", validate);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // A captcha failure shows its message and frees the button; no countdown was
                // started on this path.
                sendButton.setEnabled(true);
                tipsText.setText(message);
                tipsText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCanceled() {
                // Cancelling only frees the button; the tip stays hidden because onClick hid it on
                // the tap.
                sendButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every click hides the previous tip first, so the message seen afterwards always belongs
        // to the action just taken.
        tipsText.setVisibility(View.INVISIBLE);
        int id = view.getId();
        if (id == RSTitleBar.backButtonId) { //返回
            if (getActivity() != null) { //隐藏软键盘
                CommonUtil.hideSoftKeyboard(getActivity(), titleBar);
            }
            this.back();

        } else if (id == RSTitleBar.rightButtonId) {
            this.exit();
        } else if (id == R.id.rs_ibtn_float_bind_phone_email_clear) { //清空手机号码
            phoneEdit.setText("");
        } else if (id == R.id.rs_btn_float_bind_phone_send_vcode) { //获取验证码
            sendVerifyCode();
        } else if (id == R.id.rs_ibtn_float_bind_phone_pwd_visibility) {//切换可视状态
            Object tag = pwdVisibilityButton.getTag();
            // A null tag counts as hidden, matching the password transformation set in initViews,
            // so the first tap reveals the password.
            if (tag != null && (Boolean) tag) {
                pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 隐藏密码
                // Moves the cursor to the end after swapping the transformation, so typing
                // continues after the existing text.
                pwdEdit.setSelection(pwdEdit.getText().length());// 光标移至末尾
                pwdVisibilityButton.setImageResource(R.mipmap.lorveren_sdk_ic_input_eye_2);
                pwdVisibilityButton.setTag(Boolean.FALSE);
            } else {
                pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//设置密码可见
                pwdEdit.setSelection(pwdEdit.getText().length());// 光标移至末尾
                pwdVisibilityButton.setImageResource(R.mipmap.lorveren_sdk_ic_input_eye);
                pwdVisibilityButton.setTag(Boolean.TRUE);
            }
        } else if (id == R.id.rs_btn_float_bind_phone_bind) {//绑定
            if (getActivity() != null) {// 隐藏软键盘
                CommonUtil.hideSoftKeyboard(getActivity(), pwdEdit);
            }
            bindPhone();
        } else if (id == R.id.rs_btn_float_bind_phone_area_code) {
            showAreaCodePicker();
        }
    }

    @Override
    public void onBindSuccess() {
        if (!isAdded()) {
            return;
        }
        Bundle arguments = new Bundle();
        if (bindType == TYPE_BIND) {
            InternalAPI.trackSdkDot("bind_phone_success");
            arguments.putInt(BindPhoneSuccessFragment.EXTRA_VIEW_TYPE, BindPhoneSuccessFragment.TYPE_BIND_PHONE);
        } else {
            InternalAPI.trackSdkDot("bind_changephone_success");
            arguments.putInt(BindPhoneSuccessFragment.EXTRA_VIEW_TYPE, BindPhoneSuccessFragment.TYPE_CHANGE_PHONE);
        }
        // The success screen receives the back level plus one; with the default 1 it gets 2.
        arguments.putInt(ARG_BACK_LEVEL, backLevel + 1);
        // Replaces this screen with the success fragment without a transition, choosing its text
        // by the view type set above.
        openNewFragmentWithoutAnimation(BindPhoneSuccessFragment.newInstance(arguments));
    }

    @Override
    public void onBindStart() { }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false for other message codes leaves them to the Handler's own handling.
        if (msg.what != MSG_COUNTDOWN) {
            return false;
        }

        // A null button means the views were never created, so the tick is dropped and the
        // countdown ends.
        if (sendButton != null) {
            int countdown = msg.arg1;
            // At 0 the label and button are restored and no further tick is posted, which ends the
            // chain.
            if (countdown == 0) {
                sendButton.setText(R.string.lorveren_sdk_send);
                sendButton.setEnabled(true);
                sendButton.requestLayout();
                return true;
            }
            sendButton.setText(String.format(countdownFormat, countdown));
            // Each tick schedules the next with one second less, so arg1 goes 60, 59 and so on
            // down to 0.
            Message next = handler.obtainMessage(MSG_COUNTDOWN, countdown - 1, 0);
            handler.sendMessageDelayed(next, 1000L);
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing and dropping queued ticks keeps presenter callbacks and the countdown from
        // touching views that have been destroyed.
        presenter.unSubscribe();
        if (handler.hasMessages(MSG_COUNTDOWN)) {
            handler.removeMessages(MSG_COUNTDOWN);
        }
    }

    /**
     * With no cached list, the button is disabled and a load is started. pendingAreaCodeLoad
     * reopens the picker when onAreaCodesLoaded arrives without a default code.
     */
    private void showAreaCodePicker() {
        if (getActivity() == null) {
            return;
        }
        // Reads the shared cache that onCreate began filling; null means no list has loaded yet.
        MobileAreaCodeData mobileAreaCodeData = LorverenSdkCore.getInstance().getMobileAreaCodeData();
        if (mobileAreaCodeData == null) {
            // While loading, the button stays disabled and pendingAreaCodeLoad lets
            // onAreaCodesLoaded reopen the picker; initAreaList is called with false here, unlike
            // initViews.
            areaCodeButton.setEnabled(false);
            pendingAreaCodeLoad = true;
            presenter.initAreaList(requireActivity(), false);
            return;
        }
        areaCodeButton.setEnabled(false);
        // The list is copied into a new ArrayList so reordering it for display leaves the cached
        // list unchanged.
        final List<AreaCode> areaCodes = new ArrayList<>(mobileAreaCodeData.getArea_code_country_data());
        if (!TextUtils.isEmpty(areaCode)) {
            AreaCode selectedAreaCode = null;
            // The loop variable hides the field, so this.areaCode is the current selection; the
            // first entry with a matching code wins.
            for (AreaCode areaCode : areaCodes) {
                if (this.areaCode.equals(areaCode.getArea_code())) {
                    selectedAreaCode = areaCode;
                    break;
                }
            }
            if (selectedAreaCode != null) {
                // Moves the current code to the top; with codes +1, +44, +852 and +852 selected,
                // the popup shows +852, +1, +44.
                areaCodes.remove(selectedAreaCode);
                areaCodes.add(0, selectedAreaCode);
            }
        }
        // The popup gets the reordered copy, the value 5 and phoneContent; the button stays
        // disabled until the dismiss listener runs.
        AreaCodePopup.showAreaCodePopup(requireActivity(), areaCodes, 5,
                phoneContent, new AreaCodePopup.OnAreaCodeSelectListener() {
                    @Override
                    public void onAreaCodeSelected(int areaCodeIndex, AreaCode areaCode) {
                        // The outer field must be named explicitly here because the callback
                        // parameter hides it.
                        BindPhoneFragment.this.areaCode = areaCode.getArea_code();
                        areaCodeButton.setText(BindPhoneFragment.this.areaCode);
                        String mobileLengthInputTip = areaCode.getMobile_length_input_tip();
                        if (TextUtils.isEmpty(mobileLengthInputTip)) {
                            phoneEdit.setHint(R.string.lorveren_sdk_please_input_phone);
                        } else {
                            phoneEdit.setHint(mobileLengthInputTip);
                        }
                        // Moves the pick to the top of this local copy only; the next
                        // showAreaCodePicker call builds a fresh copy and reorders it by areaCode.
                        areaCodes.remove(areaCode);
                        areaCodes.add(0, areaCode);
                        if (TYPE_BIND == bindType) {
                            InternalAPI.trackSdkDot("click_bindphone_areacode");
                        } else if (TYPE_CHANGE == bindType) {
                            InternalAPI.trackSdkDot("click_changephone_areacode");
                        }
                    }
                }, new AreaCodePopup.OnPopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Re-enabling only on dismiss keeps a second popup from opening while one
                        // is showing.
                        areaCodeButton.setEnabled(true);
                    }
                });
    }
}
