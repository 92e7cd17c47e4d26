/*
 * Confirmation dialog that asks before hiding the float ball and acts directly on the FloatManager
 * singleton. Confirm hides the ball and passes false to setFloatBallNotice. Cancel shows the ball
 * again through showFloatBall, which still applies its login and config checks, and passes true.
 */
package com.solrotra.sdk.oversea.hk.module.floatwindow;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

public class HideBallDialog extends BaseDialog<HideBallDialog> {

    public HideBallDialog(Context context) {
        super(context);

        // Neither an outside touch nor the back key closes the dialog, so the user has to press
        // one of the two buttons.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Runs when hideDialog is cancelled, and turns the ball's notice back on.
                FloatManager.getInstance().setFloatBallNotice(true);
            }
        });
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lorveren_sdk_hide_ball_dialog, null);

        view.findViewById(R.id.rs_fw_hide_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                FloatManager.getInstance().hideFloatBall();
                FloatManager.getInstance().setFloatBallNotice(false);
            }
        });
        view.findViewById(R.id.rs_fw_hide_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                FloatManager.getInstance().showFloatBall();
                FloatManager.getInstance().setFloatBallNotice(true);
            }
        });

        return view;
    }

    @Override
    public void setUiBeforeShow() {

    }
}
