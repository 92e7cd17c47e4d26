/*
 * Shows a debug message dialog with a title, a message and a confirm button, but only when the
 * "Debug_Switch" property is on. The static helper builds the dialog from caller text, and
 * onCreateView inflates the layout and sizes it to a share of the screen width. setUiBeforeShow
 * then copies the stored text into the views and makes the button dismiss the dialog.
 */
package com.solrotra.sdk.oversea.na.framework.view.debug;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

public class DebugDialog extends BaseDialog<DebugDialog> {



    /**
     * Kept from the constructor until setUiBeforeShow puts them into the views.
     */
    private String title;
    private String msg;


    /*--------------Ui------------------*/
    private TextView titleTv;
    private TextView msgTv;
    private Button confirmBtn;


    public DebugDialog(Context context, String title, String msg) {
        super(context);
        this.title = title;
        this.msg = msg;
    }

    /**
     * Does nothing for a null context, or when "Debug_Switch" is missing, since it then defaults
     * to false.
     */
    public static void showDebugDialog(Context context, String title, String msg) {
        if (context == null) {
            return;
        }
        if (RSProperties.getInstance().getBoolean("Debug_Switch", false)) {
            new DebugDialog(context, title, msg).show();
        }
    }

    @Override
    public View onCreateView() {
        // Inflating with a null parent leaves the root without layout params, which is the case
        // the null check below handles.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.lorveren_sdk_debug_dialog, null);
        titleTv = rootView.findViewById(R.id.rs_dd_title_tv);
        msgTv = rootView.findViewById(R.id.rs_dd_msg_tv);

        confirmBtn = rootView.findViewById(R.id.rs_dd_confirm_btn);


        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int mWidth;
        // On a 2400 px wide landscape screen this gives 1800 px; on a 1080 px portrait screen it
        // gives 864 px.
        if (ScreenUtils.isLandscape(getContext())) {
            //横屏布局
            mWidth = metrics.widthPixels * 3 / 4;
        } else {
            //竖屏布局
            mWidth = metrics.widthPixels * 4 / 5;
        }
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = mWidth;
        }
        //设置内容view的宽度
        rootView.setLayoutParams(params);
        return rootView;
    }

    @Override
    public void setUiBeforeShow() {
        // Needs onCreateView to have run first, because that is where these views are assigned.
        titleTv.setText(this.title);
        msgTv.setText(this.msg);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
