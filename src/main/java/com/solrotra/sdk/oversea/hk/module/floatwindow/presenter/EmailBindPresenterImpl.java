package com.solrotra.sdk.oversea.hk.module.floatwindow.presenter;

import android.content.Context;
import android.os.Bundle;

import com.solrotra.sdk.oversea.hk.module.floatwindow.contract.VerifyCodeContract;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;

/**
 * Presenter for binding or changing the account email; all outcomes are reported through the given
 * View.
 */
public class EmailBindPresenterImpl implements VerifyCodeContract.Presenter {
    private Context context;
    private VerifyCodeContract.View view;

    public EmailBindPresenterImpl(Context context, VerifyCodeContract.View view) {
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
    public void resetVerifyState(String email, String curPwd) {
        LorverenSdkUser.getInstance().sendVerificationCodeWithVerifyEmail(context, email, curPwd , new LorverenCallback() {
            @Override
            public void onResult(LorverenResult lorverenResult) {
                // On 200 the server message still goes to showCodeError, while failures show it
                // twice, as a field error and as result type 1.
                if(lorverenResult.code == 200) {
                    view.showCodeError(lorverenResult.msg);
                } else {
                    view.showPhoneError(lorverenResult.msg);
                    view.showVerifyResult(1, lorverenResult.msg);
                }
            }
        });
    }

    @Override
    public void sendVerifyCode(String email, String vcode, String password) {
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        bundle.putString("pwd", password);
        bundle.putString("vcode", vcode);
        // The literal 4 picks the email binding type; the same value is passed to changeBind below
        // so both calls act on the email binding.
        LorverenSdkUser.getInstance().bindAccount(context, bundle, 4, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult lorverenResult) {
                // Binding calls report success with 2007; anything else is a failure shown as
                // result type 2.
                if(lorverenResult.code == 2007) {
                    view.showCountdown();
                } else {
                    view.showPhoneError(lorverenResult.msg);
                    view.showVerifyResult(2, lorverenResult.msg);
                }
            }
        });
    }

    @Override
    public void verifyCode(String old_email, String email, String vcode, String password) {
        // The countdown is hidden before the request and shown again only on a 2007 result.
        view.hideCountdown();

        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        bundle.putString("pwd", password);
        bundle.putString("vcode", vcode);
        bundle.putString("old_email", old_email);
        LorverenSdkUser.getInstance().changeBind(context, bundle, 4, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult lorverenResult) {
                if(lorverenResult.code == 2007) {
                    view.showCountdown();
                } else {
                    view.showPhoneError(lorverenResult.msg);
                }
            }
        });
    }

}
