/*
 * Sends and checks verification codes for the account's bound email or bound mobile number. The
 * email calls pass a null address together with the action. The mobile calls use the bound number,
 * parsed from the SDK's "area-number" binding value and kept in two fields, so sendBoundMobileCode
 * normally runs before verifyBoundMobileCode. A successful verify hands the response data to
 * onVerifySuccess. Failures go to onVerifyFailed when verifying and to showSecurityFailure when
 * sending.
 */
package com.solrotra.sdk.oversea.hk.module.floatwindow.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.floatwindow.contract.SecurityCheckContract;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

public class VerifyCodePresenterImpl implements SecurityCheckContract.Presenter {

    private Context context;
    private SecurityCheckContract.View view;

    /**
     * Filled from the stored "area-number" binding by sendBoundMobileCode or lazily by
     * verifyBoundMobileCode.
     */
    private String boundMobile;
    /**
     * Set together with boundMobile; each sendBoundMobileCode call overwrites both, and the fields
     * keep their values between calls.
     */
    private String boundAreaCode;

    public VerifyCodePresenterImpl(Context context, SecurityCheckContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void sendBoundMobileCode(final String action, final String captchaToken) {
        String bind_v = LorverenSdkUser.getInstance().getBind_v(SDKConstants.BIND_TYPE_MOBILE);
        // Same check as in the bind flow: "852-91234567" passes, while null, a value with no
        // hyphen, or one with more than two parts is rejected.
        if (null == bind_v || !bind_v.contains("-") || bind_v.split("-").length != 2) {
            final AccountInfo userAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
            LorverenSdkTrack.getInstance().trackingError("bind", "phone", "bind-phone", "已绑定手机号的用户登录返回的用户信息中手机号信息有误：uinfo = " + (null != userAccountInfo ? userAccountInfo.getUinfo() : "无法获取"), "program-error", null, null, null, null);
            // On this path the fields keep any values from an earlier call, and the View gets the
            // generic network-exception text.
            view.showSecurityFailure(context.getString(R.string.lorveren_sdk_network_exception));
            return;
        }
        String[] datas = bind_v.split("-");

        // Saved to the fields so verifyBoundMobileCode can verify against the same number without
        // re-parsing.
        boundAreaCode = datas[0];
        boundMobile = datas[1];
        // The captcha token and action are forwarded unchanged to the SMS request for the stored
        // number.
        LorverenSdkUser.getInstance().sendMobileVCode(context, boundAreaCode, boundMobile, action, captchaToken, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult lorverenResult) {
                if (lorverenResult.code == 200) {
                    view.onCodeSent(lorverenResult.msg);
                } else {
                    view.showSecurityFailure(lorverenResult.msg);
                }
            }

        });
    }


    /**
     * 验证邮箱验证码
     */
    @Override
    public void verifyEmailCode(final String action, String vcode) {
        // The loading state is shown before the request, and nothing in this presenter hides it,
        // so the View's onVerifySuccess and onVerifyFailed must handle that.
        view.showSecurityLoading();

        // The address argument is null; only the code and action identify what is being checked.
        LorverenSdkUser.getInstance().verifyEmailVerificationCode(context, null, vcode, action, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult lorverenResult) {
                // On 200 the response data is handed to onVerifySuccess; any other code passes
                // the message to onVerifyFailed.
                if (200 == lorverenResult.code) {
                    LogUtils.d("验证码校验成功");
                    view.onVerifySuccess(lorverenResult.data);
                } else {
                    view.onVerifyFailed(lorverenResult.msg);
                }
            }

        });
    }

    @Override
    public void sendEmailCode(String action) {
        // Unlike verifyEmailCode, no loading state is shown, and a failure goes to
        // showSecurityFailure instead of onVerifyFailed.
        LorverenSdkUser.getInstance().sendVerificationCode(context, null, action, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult lorverenResult) {
                if (lorverenResult.code == 200) {
                    view.onCodeSent(lorverenResult.msg);
                } else {
                    view.showSecurityFailure(lorverenResult.msg);
                }
            }

        });
    }


    @Override
    public void verifyBoundMobileCode(String action, String vcode) {
        // Reloads the number when sendBoundMobileCode has not run yet; if the binding is malformed
        // the fields stay empty and are sent as they are.
        if (TextUtils.isEmpty(boundAreaCode) || TextUtils.isEmpty(boundMobile)) {
            //重新获取区号和手机号
            String bind_v = LorverenSdkUser.getInstance().getBind_v(SDKConstants.BIND_TYPE_MOBILE);
            // For "852-91234567" this sets boundAreaCode to 852 and boundMobile to 91234567; a
            // malformed value leaves both fields untouched.
            if (null != bind_v && bind_v.contains("-") && bind_v.split("-").length == 2) {
                String[] datas = bind_v.split("-");
                boundAreaCode = datas[0];
                boundMobile = datas[1];
            }
        }
        LorverenSdkUser.getInstance().verifyMobileVCode(context, boundAreaCode, boundMobile, action, vcode, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult lorverenResult) {
                // A 200 passes the response data on, and any other code sends only the message to
                // onVerifyFailed.
                if (lorverenResult.code == 200) {
                    LogUtils.d("验证码校验成功");
                    view.onVerifySuccess(lorverenResult.data);//data -> vcode_verify
                } else {
                    view.onVerifyFailed(lorverenResult.msg);
                }
            }

        });

    }

}
