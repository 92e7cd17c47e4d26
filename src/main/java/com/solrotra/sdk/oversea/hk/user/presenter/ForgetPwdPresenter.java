/*
 * Runs the forgot-password verification steps for both phone and email: sending a code, checking
 * it, loading phone area codes and checking whether a number is bound. Each call reports back
 * through the view with a step number, 1 for sending and 2 for verifying, so the view can tell
 * which step succeeded or failed. A successful phone check passes the number on joined as
 * area-mobile, and a successful email check passes the email on. Area codes come from the core's
 * cache and are fetched over the network only when the cache is empty.
 */
package com.solrotra.sdk.oversea.hk.user.presenter;

import android.app.Activity;
import android.content.Context;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.hk.user.contract.VerifyCodeContract;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.MobileAreaCodeData;

import org.json.JSONObject;

/**
 * 忘记密码流程的P层
 */
public class ForgetPwdPresenter implements VerifyCodeContract.Presenter {
    private Activity activity;
    private VerifyCodeContract.View view;

    public ForgetPwdPresenter(Activity activity, VerifyCodeContract.View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void sendForgetPwdMobileCode(String areaCode, String mobile, String captchaToken) {
        // Unlike the email path, no onStateChanged is sent before this request; on 200,
        // result.data is forwarded to the view as step 1.
        LorverenSdkUser.getInstance().sendMobileVCode(activity, areaCode, mobile, "forget_pwd",
                captchaToken, new LorverenCallback() {
                    @Override
                    public void onResult(LorverenResult result) {
                        if (200 == result.code) {
                            view.onVerifyAction(1, result.msg, result.data);
                        } else {
                            view.onError(1, result.msg);
                        }
                    }
                });
    }

    @Override
    public void verifyMobileCode(final String areaCode, final String mobile, String vcode) {
        LorverenSdkUser.getInstance().verifyMobileVCode(activity, areaCode, mobile, "forget_pwd",
                vcode, new LorverenCallback() {
                    @Override
                    public void onResult(LorverenResult result) {
                        if (result.code == 200) {
                            // result.data is parsed as JSON here only to log the decoded
                            // vcode_verify field; if parsing throws, the decoded raw data is
                            // logged instead, and the view is notified in both cases.
                            try {
                                JSONObject object = new JSONObject(result.data);
                                LogUtils.d("验证码校验成功：data -> vcode_verify = "
                                        + SDKUtils.decodeSpecial(object.optString("vcode_verify")));
                            } catch (Exception e) {
                                LogUtils.d("验证码校验成功：data = "
                                        + SDKUtils.decodeSpecial(result.data));
                            }
                            // In "%1s-%2s" the digits are minimum widths, not argument positions,
                            // so the values are joined as given: "852" and "91234567" give
                            // "852-91234567".
                            view.onVerifyAction(2, result.msg, String.format("%1s-%2s", areaCode, mobile));
                        } else {
                            view.onError(2, result.msg);
                        }
                    }
                });
    }

    @Override
    public void verifyEmailCode(final String email, String emailCode) {
        // Step 2 is announced to the view before the request is sent.
        view.onStateChanged(2);
        LorverenSdkUser.getInstance().verifyEmailVerificationCode(activity, email, emailCode,
                "forget_pwd", new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                if (result.code == 200) {
                    // A successful verification passes the email itself to the view as the data,
                    // in place of result.data.
                    view.onVerifyAction(2, result.msg, email);
                } else {
                    view.onError(2, result.msg);
                }
            }
        });
    }

    @Override
    public void sendForgetPwdEmailCode(final String email) {
        view.onStateChanged(1);
        LorverenSdkUser.getInstance().sendVerificationCodeWithVerifyEmail(activity, email,
                "forget_pwd", new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                if (result.code == 200) {
                    view.onVerifyAction(1, result.msg, result.data);
                } else {
                    view.onError(1, result.msg);
                    // A failed send is reported twice, as a step-1 error and as a tip with the
                    // same message.
                    view.showTips(result.msg);
                }
            }
        });
    }

    @Override
    public void loadAreaCodeData(Context context) {
        // Cached data is used directly; only a null cache triggers a request.
        MobileAreaCodeData areaCodeData = LorverenSdkCore.getInstance().getMobileAreaCodeData();
        if (areaCodeData == null) {
            LogUtils.e("手机号注册登录页面，无法获取缓存的手机区域代码数据，需要重新调用请求接口请求！");
            // The request is given the application context rather than the context passed in.
            LorverenSdkCore.getInstance().requestMobileAreaCodeData(
                    context.getApplicationContext(), null, new LorverenCallback() {
                @Override
                public void onResult(LorverenResult result) {
                    if (200 == result.code) {
                        // On 200 the view receives whatever the cache now holds, read again rather
                        // than taken from result.data.
                        MobileAreaCodeData areaCodeData = LorverenSdkCore.getInstance().getMobileAreaCodeData();
                        view.onAreaCodeLoaded(areaCodeData);
                    } else {
                        view.onAreaCodeError(result.msg);
                    }
                }
            });
        } else {
            view.onAreaCodeLoaded(areaCodeData);
        }
    }

    @Override
    public void checkMobileBindState(String areaCode, String mobile, final int action) {
        // The number is joined as area-mobile and checked under the forget_pwd scene with the
        // mobile bind type; both outcomes are reported with the caller's action number rather than
        // a fixed step.
        LorverenSdkUser.getInstance().verifyBindState(activity,
                String.format("%1s-%2s", areaCode, mobile),
                "forget_pwd", SDKConstants.BIND_TYPE_MOBILE,
                new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                if (200 == result.code) {
                    view.onVerifyAction(action, result.msg, result.data);
                } else {
                    view.onError(action, result.msg);
                }
            }
        });
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }
}
