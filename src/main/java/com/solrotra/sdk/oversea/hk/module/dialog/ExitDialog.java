/*
 * An exit prompt that shows either a plain tips text or a server-provided image, chosen from
 * LogoutDialogData when the dialog is about to show. Tapping the image opens the data's target URL
 * with an ACTION_VIEW intent when one is set. The continue button and the confirm-exit button
 * forward to the single click listener as BUTTON_POSITIVE and BUTTON_NEGATIVE. Each of the three
 * handled clicks dismisses the dialog afterwards.
 */
package com.solrotra.sdk.oversea.hk.module.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.na.core.init.entity.LogoutDialogData;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;
import com.squareup.picasso.Picasso;

/**
 * ExitDialog模式：
 * 1.消息为null
 * 2.消息不为null且图片为null
 * 3.消息不为null且图片不为null
 */
public class ExitDialog extends BaseDialog<ExitDialog> implements View.OnClickListener {

    private String logTag = "ExitDialog";
    private TextView tipsView;
    private ImageView imageView;
    private DialogInterface.OnClickListener clickListener;


    /**
     * May stay null, in which case setUiBeforeShow shows the tips text instead of an image.
     */
    private LogoutDialogData logoutData;

    public ExitDialog setLogoutData(LogoutDialogData logoutData) {
        this.logoutData = logoutData;
        return this;
    }


    public ExitDialog(Context context) {
        super(context);
    }

    public ExitDialog(Context context, boolean isCancelable) {
        super(context, isCancelable);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The dialog is dismissed even when there is no target URL, so tapping an image without a
        // link just closes it.
        if (vId == R.id.rs_iv_exit_image) {
            if (logoutData != null && !TextUtils.isEmpty(logoutData.getTarget_url())) {
                Uri uri = Uri.parse(logoutData.getTarget_url());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
                LogUtils.d(logTag + ": open target url--" + logoutData.getTarget_url());
            }
            dismiss();
        } else if (vId == R.id.rs_btn_exit_continue_game) {
            if (clickListener != null) {
                clickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            dismiss();
        } else if (vId == R.id.rs_btn_exit_confirm_exit) {
            if (clickListener != null) {
                clickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            dismiss();
        }
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lorveren_sdk_dialog_exit, null);
        tipsView = view.findViewById(R.id.rs_tv_exit_tips);
        imageView = view.findViewById(R.id.rs_iv_exit_image);
        imageView.setOnClickListener(this);
        view.findViewById(R.id.rs_btn_exit_confirm_exit).setOnClickListener(this);
        view.findViewById(R.id.rs_btn_exit_continue_game).setOnClickListener(this);
        // Here both outside touches and the back key are allowed to close the dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        if (logoutData == null) {
            showTipsOrImage(true);
            return;
        }
        // Image mode needs a non-empty dialog_url; null data or an empty URL both fall back to the
        // tips text.
        String dialog_url = logoutData.getDialog_url();
        if (TextUtils.isEmpty(dialog_url)) {
            showTipsOrImage(true);
            return;
        }
        showTipsOrImage(false);
        // The load is asynchronous and has no callback, so a failed load leaves the image view
        // visible and the tips text hidden.
        Picasso.get().load(dialog_url).into(imageView);
    }

    private void showTipsOrImage(boolean isShowTips) {
        if (isShowTips) {
            tipsView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public ExitDialog setClickListener(DialogInterface.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }


}
