/*
 * A builder-style alert with an optional title, an optional message and up to two buttons. The
 * setters only store text, listeners and flags, and setUiBeforeShow copies them into the views
 * that onCreateView inflated and bound. Each button first calls its own listener, if one was
 * given, with this dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE. It then dismisses the dialog
 * unless that button's cancel flag was cleared. A button shows only when its text is non-empty or
 * its resource id is non-zero, and the divider shows only when both buttons do.
 */
package com.solrotra.sdk.oversea.hk.module.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

public class AlertDialog extends BaseDialog<AlertDialog> {
    private CharSequence title = "";
    private CharSequence message = "";
    private CharSequence negativeText = "";
    private CharSequence positiveText = "";
    private DialogInterface.OnClickListener negativeListener = null;
    private DialogInterface.OnClickListener positiveListener = null;
    /**
     * These flags, not the stored text, decide whether each button is visible; they are set
     * together with the text by the button setters.
     */
    private boolean hasNegative = false;
    private boolean hasPositive = false;
    private boolean cancelOnNegative = true;
    private boolean cancelOnPositive = true;

    private TextView titleView;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    private View divider;

    public AlertDialog(Context context) {
        super(context);
        // By default, touching outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lorveren_sdk_alert_dialog, null);
        bindViews(view);
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // A null or empty title hides the title view, and the message below follows the same rule.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        // The text and click handler are set even for a button that updateButtons will then hide.
        negativeButton.setText(negativeText);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is skipped, so the button then only dismisses the dialog.
                if (AlertDialog.this.negativeListener != null) {
                    AlertDialog.this.negativeListener.onClick(AlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                if (cancelOnNegative) {
                    dismiss();
                }
            }
        });
        positiveButton.setText(positiveText);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AlertDialog.this.positiveListener != null) {
                    AlertDialog.this.positiveListener.onClick(AlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                if (cancelOnPositive) {
                    dismiss();
                }
            }
        });
        // Visibility is applied last, after the text and handlers, based on the has flags.
        updateButtons();
    }

    private void bindViews(View root) {
        titleView = root.findViewById(R.id.rsdk_tv_alert_dialog_title);
        messageView = root.findViewById(R.id.rsdk_tv_alert_dialog_msg);
        positiveButton = root.findViewById(R.id.rsdk_btn_alert_dialog_positive);
        negativeButton = root.findViewById(R.id.rsdk_btn_alert_dialog_negative);
        divider = root.findViewById(R.id.rsdk_view_alert_dialog_btn_divider);
        // Every view starts hidden, so nothing appears until setUiBeforeShow decides what to show.
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    public AlertDialog setTitleText(CharSequence title) {
        this.title = title;
        return this;
    }

    public AlertDialog setTitleRes(int title) {
        this.title = getContext().getString(title);
        return this;
    }

    public AlertDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // Visibility follows the text: null or "" hides the button, while the listener is still
        // stored.
        this.hasPositive = !TextUtils.isEmpty(text);
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public AlertDialog setPositiveButtonRes(int textRes, DialogInterface.OnClickListener listener) {
        // A zero resource id hides the button.
        this.hasPositive = textRes != 0;
        // With a zero id the text becomes "", matching the hidden state.
        this.positiveText = textRes != 0 ? getContext().getText(textRes) : "";
        this.positiveListener = listener;
        return this;
    }

    public AlertDialog setMessage(CharSequence msg) {
        this.message = msg;
        return this;
    }

    public AlertDialog setMessageRes(int msgRes) {
        // Unlike the button setters, this does not treat a zero id specially and passes it
        // straight to getText.
        this.message = getContext().getText(msgRes);
        return this;
    }


    public AlertDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.hasNegative = !TextUtils.isEmpty(text);
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public AlertDialog setNegativeButtonRes(int textRes, DialogInterface.OnClickListener listener) {
        this.hasNegative = textRes != 0;
        this.negativeText = textRes != 0 ? getContext().getText(textRes) : "";
        this.negativeListener = listener;
        return this;
    }

    /**
     * 点击按钮后是否取消对话框，默认为true
     */
    public AlertDialog setCancelOnButtonClick(boolean cancelOnButtonClicked) {
        // Sets both buttons' cancel flags at once; setCancelOnButtons sets each separately.
        this.cancelOnNegative = cancelOnButtonClicked;
        this.cancelOnPositive = cancelOnButtonClicked;
        return this;
    }

    public AlertDialog setCancelOnButtons(boolean cancelOnNegative, boolean cancelOnPositive) {
        this.cancelOnNegative = cancelOnNegative;
        this.cancelOnPositive = cancelOnPositive;
        return this;
    }

    /**
     * Example: with only the positive button set, the positive button is visible, while the
     * negative button and the divider are gone.
     */
    private void updateButtons() {
        if (positiveButton != null) {
            positiveButton.setVisibility(this.hasPositive ? View.VISIBLE : View.GONE);
        }
        if (negativeButton != null) {
            negativeButton.setVisibility(this.hasNegative ? View.VISIBLE : View.GONE);
        }
        divider.setVisibility((this.hasPositive && this.hasNegative) ? View.VISIBLE : View.GONE);
    }
}
