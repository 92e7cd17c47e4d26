/*
 * A dialog that lets the user choose how to pay for a given request: a close button, a Google Pay
 * row and an other-payment row. It is built only through create, which stores the pay info, result
 * callback and choice listener, then shows it at once. Showing registers a user observer and
 * dismiss unregisters it, so the dialog closes if the user becomes invalid while it is open. Each
 * tap dismisses first, then reports to the choice listener with 1, 2 or 3 for close, Google Pay
 * and other payment; both close and the back key also send a pay-cancel result to the callback.
 */
package com.solrotra.sdk.oversea.hk.pay.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.base.RSBaseDialog;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.observer.UserObserver;

public class PaymentSelectorDialog extends RSBaseDialog implements View.OnClickListener {

    private TextView otherPayView;

    private DialogInterface.OnClickListener listener;

    private PayInfo payInfo;
    private LorverenCallback callback;

    /**
     * The observer is held in a field so the same instance can be unregistered in dismiss.
     */
    private final UserObserver userObserver = new UserObserver() {
        @Override
        public void onUserInvalid() {
            PaymentSelectorDialog.this.dismiss();
        }
    };


    private PaymentSelectorDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        LorverenSdkUser.getInstance().unregisterObserver(userObserver);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (R.id.rs_ibtn_pay_selector_close == id) {

            dismiss();

            LogUtils.d("user cancel pay. on click cancel btn.");

            // The callback is called without a null check, so create needs a non-null one; only
            // the close path reports here, while the two pay rows leave the outcome to the
            // listener.
            callback.onResult(new LorverenResult(StatusCode.SDK_PAY_CANCEL, null, "user cancel pay."));

            if (listener != null) {
                listener.onClick(this, 1);
            }

        } else if (R.id.rs_ll_pay_selector_google_pay == id) {

            dismiss();

            if (listener != null) {
                listener.onClick(this, 2);
            }
        } else if (R.id.rs_ll_pay_selector_other_pay == id) {

            dismiss();

            if (listener != null) {
                listener.onClick(this, 3);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lorveren_sdk_dialog_payment_selector);

        otherPayView = (TextView) findViewById(R.id.rs_tv_pay_selector_other_pay);

        findViewById(R.id.rs_ibtn_pay_selector_close).setOnClickListener(this);
        findViewById(R.id.rs_ll_pay_selector_google_pay).setOnClickListener(this);
        findViewById(R.id.rs_ll_pay_selector_other_pay).setOnClickListener(this);

        // The back key cancels and reports a cancel result, while outside touches do not close the
        // dialog, so it ends without a choice only through the close button or the back key.
        setCancelable(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                LogUtils.d("user cancel pay. on click back key down.");

                callback.onResult(new LorverenResult(StatusCode.SDK_PAY_CANCEL, null, "user cancel pay."));
            }
        });
        setCanceledOnTouchOutside(false);

        // onCreate runs on the first show, which create calls after binding, so payInfo is set
        // here; a missing or empty extra falls back to the default label.
        String otherPayTitle = payInfo.getStringExtra("other_pay_title");

        if (TextUtils.isEmpty(otherPayTitle)) {
            otherPayView.setText(R.string.lorveren_sdk_other_payment);
        } else {
            otherPayView.setText(otherPayTitle);
        }

    }

    @Override
    public void show() {
        LorverenSdkUser.getInstance().registerObserver(userObserver);
        super.show();
    }

    public static PaymentSelectorDialog create(Context context, PayInfo payInfo, DialogInterface.OnClickListener listener, LorverenCallback callback) {
        PaymentSelectorDialog dialog = new PaymentSelectorDialog(context);
        dialog.bindPayInfo(payInfo,callback);
        dialog.setOtherPayListener(listener);
        // Showing here is what triggers onCreate, so the pay info and listener must be bound
        // before this call.
        dialog.show();
        return dialog;
    }

    private void bindPayInfo(PayInfo payInfo,LorverenCallback callback){
        this.payInfo = payInfo;
        this.callback = callback;
    }

    private void setOtherPayListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }
}
