/*
 * Runs the mobile-number binding flow. sendVerifyCode requests an SMS code with a captcha token,
 * and verifyBindState checks a number against the server for a step the caller chooses. bindMobile
 * and changeBoundMobile submit the area code, number, code and an optional password.
 * changeBoundMobile also reads the currently bound number, stored as "area-number", and sends it
 * as the old values. initAreaList supplies the area-code list, from the core singleton's cache
 * when it is present and otherwise from the network.
 */
package com.solrotra.sdk.oversea.hk.module.floatwindow.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.floatwindow.contract.MobileAreaContract;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.MobileAreaCodeData;

public class MobileBindPresenterImpl implements MobileAreaContract.Presenter {

    private Context context;
    private MobileAreaContract.View view;

    public MobileBindPresenterImpl(Context context, MobileAreaContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void sendVerifyCode(String areaCode, String mobile, String action, final String captchaToken) {
        // The captcha token is forwarded as given; a non-200 result is reported as failed step 1
        // and shows no separate tip.
        LorverenSdkUser.getInstance().sendMobileVCode(context, areaCode, mobile, action, captchaToken, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult lorverenResult) {
                if(lorverenResult.code == 200) {
                    view.onCodeSent(lorverenResult.msg);
                } else {
                    view.onRequestFailed(1, lorverenResult.msg);
                }
            }

        });
    }


    @Override
    public void bindMobile(String areaCode, String mobile, String vcode, String password) {
        Bundle bundle = new Bundle();
        bundle.putString("area_code", areaCode);
        bundle.putString("mobile", mobile);
        bundle.putString("vcode", vcode);
        // pwd is added only for a non-empty password; TextUtils.isEmpty treats null and "" alike,
        // so either one leaves the key out of the Bundle.
        if (!TextUtils.isEmpty(password)) {
            bundle.putString("pwd", password);
        }
        LorverenSdkUser.getInstance().bindAccount(context, bundle, SDKConstants.BIND_TYPE_MOBILE, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult lorverenResult) {
                if(lorverenResult.code == StatusCode.SDK_ACCOUNT_BIND_SUCCESS) {
                    view.onBindSuccess();
                } else {
                    // A failed bind is reported as step 2, the same step changeBoundMobile uses.
                    view.onRequestFailed(2, lorverenResult.msg);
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

    @Override
    public void changeBoundMobile(String areaCode, String mobile, String vcode, String password) {
        // onBindStart fires before the stored number is checked. On the malformed-binding path the
        // View sees the start followed at once by onRequestFailed(2, ...), with no network call.
        view.onBindStart();

        Bundle bundle = new Bundle();
        bundle.putString("area_code", areaCode);
        bundle.putString("mobile", mobile);
        bundle.putString("vcode", vcode);
        if (!TextUtils.isEmpty(password)) {
            bundle.putString("pwd", password);
        }

        String bind_v = LorverenSdkUser.getInstance().getBind_v(SDKConstants.BIND_TYPE_MOBILE);
        // The stored value must split on "-" into exactly two parts. "852-91234567" passes, while
        // null, "91234567" with no hyphen, "1-2-3" with three parts and "852-", which split turns
        // into a single part, all take the error path.
        if (null == bind_v || !bind_v.contains("-") || bind_v.split("-").length != 2) {
            final AccountInfo userAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
            // Records a tracking error that includes the account's uinfo, or a fixed placeholder
            // text when no account is loaded, before the failure is reported.
            LorverenSdkTrack.getInstance().trackingError("bind", "phone", "bind-phone", "已绑定手机号的用户登录返回的用户信息中手机号信息有误：uinfo = " + (null != userAccountInfo ? userAccountInfo.getUinfo() : "无法获取"), "program-error", null, null, null, null);
            // The View gets the generic network-exception string, not a description of the bad
            // binding.
            view.onRequestFailed(2, context.getString(R.string.lorveren_sdk_network_exception));
            return;
        }
        String[] datas = bind_v.split("-");
        // datas[0] becomes old_area_code and datas[1] becomes old_mobile; for "852-91234567" these
        // are 852 and 91234567.
        bundle.putString("old_area_code", datas[0]);//区号
        bundle.putString("old_mobile", datas[1]);//手机号
        LorverenSdkUser.getInstance().changeBind(context, bundle, SDKConstants.BIND_TYPE_MOBILE, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult lorverenResult) {
                if(lorverenResult.code == StatusCode.SDK_ACCOUNT_BIND_SUCCESS) {
                    view.onBindSuccess();
                } else {
                    view.onRequestFailed(2, lorverenResult.msg);
                }
            }

        });

    }


    @Override
    public void verifyBindState(String areaCode, String mobile, String action, final int step) {
        // Joins area code and number with a hyphen, the same shape as the stored binding. %1s and
        // %2s set minimum widths, so "852" and "91234567" give "852-91234567".
        LorverenSdkUser.getInstance().verifyBindState(context, String.format("%1s-%2s", areaCode, mobile), action, SDKConstants.BIND_TYPE_MOBILE, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult lorverenResult) {
                if (200 == lorverenResult.code) {
                    view.onBindStateVerified(step);
                } else {
                    // The caller's step is echoed on both success and failure, so the View can
                    // tell which stage the check belonged to.
                    view.onRequestFailed(step, lorverenResult.msg);
                }
            }
        });
    }

    @Override
    public void initAreaList(Context context, boolean forceRefresh){

        // The context parameter shadows the field, and the requests below use its application
        // context.
        final MobileAreaCodeData mobileAreaCodeData = LorverenSdkCore.getInstance().getMobileAreaCodeData();
        // With no cached list the View must wait for the network, and onAreaCodesLoaded fires only
        // after a 200.
        if (null == mobileAreaCodeData) {
            //缓存中没有手机区号数据，需要从网络请求
            LogUtils.e("手机号注册登录页面，无法获取缓存的手机区域代码数据，需要重新调用请求接口请求！");
            LorverenSdkCore.getInstance().requestMobileAreaCodeData(context.getApplicationContext(), null, new LorverenCallback() {
                @Override
                public void onResult(LorverenResult result) {
                    if (200 == result.code) {
                        // result.data is not parsed here; the list is read back from the core
                        // singleton through getMobileAreaCodeData after the request.
                        view.onAreaCodesLoaded(LorverenSdkCore.getInstance().getMobileAreaCodeData());
                    } else {
                        view.onAreaCodesFailed(result.msg);
                    }
                }
            });
        } else {
            // Cached data is shown at once; a forced refresh may then call onAreaCodesLoaded a second
            // time with fresh data.
            view.onAreaCodesLoaded(mobileAreaCodeData);
            if (forceRefresh) {
                //强制从网络刷新手机区域代码
                LogUtils.d("手机号改绑页面，强制刷新手机区域代码数据。。。。");
                LorverenSdkCore.getInstance().requestMobileAreaCodeData(context.getApplicationContext(), null, new LorverenCallback() {
                    @Override
                    public void onResult(LorverenResult result) {
                        if (200 == result.code) {
                            view.onAreaCodesLoaded(LorverenSdkCore.getInstance().getMobileAreaCodeData());
                        } else {
                            // A failed forced refresh still calls onAreaCodesFailed, even though
                            // the cached codes were already shown.
                            view.onAreaCodesFailed(result.msg);
                        }
                    }
                });
            }
        }
    }

}
