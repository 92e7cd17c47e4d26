/*
 * Runs the account email binding flow. sendEmailCode asks the server for a code for an address and
 * action. bindEmail or changeBoundEmail then submit the address, code and password in a Bundle
 * with BIND_TYPE_EMAIL. onRequestFailed tells the View which stage failed: 1 for sending the code
 * and 2 for binding.
 */
package com.solrotra.sdk.oversea.hk.module.floatwindow.presenter;

import android.content.Context;
import android.os.Bundle;

import com.solrotra.sdk.oversea.hk.module.floatwindow.contract.VerifyCodeContract;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;

/**
 * Presenter for binding or changing the account email; all outcomes are reported through the given
 * View.
 */
public class EmailBindPresenterImpl implements VerifyCodeContract.Presenter {
    private Context context;
    private VerifyCodeContract.View view;

    /**
     * The context is handed to every SDK call; the View receives every outcome from the callbacks.
     */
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
    public void sendEmailCode(String email, String action) {
        // The email and action go to the SDK unchanged; the presenter does not check the address
        // format or whether it is empty.
        LorverenSdkUser.getInstance().sendVerificationCodeWithVerifyEmail(context, email, action , new LorverenCallback() {
            @Override
            public void onResult(LorverenResult lorverenResult) {
                // On 200 the server message goes to onCodeSent, while failures show it
                // twice, as a tip and as failed step 1.
                if(lorverenResult.code == 200) {
                    view.onCodeSent(lorverenResult.msg);
                } else {
                    view.showTips(lorverenResult.msg);
                    view.onRequestFailed(1, lorverenResult.msg);
                }
            }
        });
    }

    @Override
    public void bindEmail(String email, String vcode, String password) {
        // bindEmail and changeBoundEmail put the same three keys, email, pwd and vcode, so
        // renaming one here means renaming it in both.
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        bundle.putString("pwd", password);
        bundle.putString("vcode", vcode);
        // BIND_TYPE_EMAIL selects the email kind of bind request; the Bundle carries the values.
        LorverenSdkUser.getInstance().bindAccount(context, bundle, SDKConstants.BIND_TYPE_EMAIL, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult lorverenResult) {
                // Binding calls report success with 2007; anything else is a failure shown as
                // step 2.
                if(lorverenResult.code == StatusCode.SDK_ACCOUNT_BIND_SUCCESS) {
                    view.onBindSuccess();
                } else {
                    view.showTips(lorverenResult.msg);
                    view.onRequestFailed(2, lorverenResult.msg);
                }
            }
        });
    }

    @Override
    public void changeBoundEmail(String oldEmail, String email, String vcode, String password) {
        // hideCountdown is called before the request, and onBindSuccess only on a 2007 result.
        view.hideCountdown();

        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        bundle.putString("pwd", password);
        bundle.putString("vcode", vcode);
        // Only the change request carries old_email, set from the oldEmail argument.
        bundle.putString("old_email", oldEmail);
        // Goes through changeBind rather than bindAccount, with the same bind type and the extra
        // old_email key.
        LorverenSdkUser.getInstance().changeBind(context, bundle, SDKConstants.BIND_TYPE_EMAIL, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult lorverenResult) {
                if(lorverenResult.code == StatusCode.SDK_ACCOUNT_BIND_SUCCESS) {
                    view.onBindSuccess();
                } else {
                    // Unlike bindEmail, a failed change calls only showTips and never
                    // onRequestFailed, so the View gets no step number here.
                    view.showTips(lorverenResult.msg);
                }
            }
        });
    }

}
