/*
 * Shows a full-screen slider captcha dialog and passes its outcome to a CaptchaCallback. The
 * static show method cancels any dialog it opened before, then builds a new one whose constructor
 * creates the presenter with this dialog as its view. onCreate copies the host activity's
 * full-screen state, finds the views and asks the presenter for images. Dragging the slide block
 * moves it and the puzzle piece together, and releasing it hands the position to the presenter for
 * checking. The CaptchaView methods then either close the dialog with a callback or reset the
 * slider and reload the images, and their delayed steps run on a main-thread handler.
 */
package com.solrotra.sdk.oversea.hk.module.captcha;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.StringUtils;
import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.captcha.contract.CaptchaContract;
import com.solrotra.sdk.oversea.hk.module.captcha.presenter.CaptchaPresenterImpl;
import com.solrotra.sdk.oversea.hk.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.SDKScreenUtils;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaCallback;

public class SliderCaptchaDialog extends Dialog implements CaptchaContract.CaptchaView {
    /**
     * Last dialog opened through show. It is replaced on each call, so an earlier dialog that is
     * still showing gets cancelled first.
     */
    private static SliderCaptchaDialog currentDialog = null;

    private TextView tipsText;
    private View sliderContent;
    private View sliderState;
    private ImageView slideBlock;

    private TextView stateText;
    private View loadingContent;
    private View loadingView;
    private ImageButton refreshButton;

    private View imageContainer;
    private ImageView imageView;
    private ImageView blockImageView;

    private CaptchaContract.CaptchaPresenter presenter;
    private RSTitleBar titleBar;

    private final CaptchaCallback<String> callback;
    /**
     * Bound to the main looper, so the delayed success and reset runnables touch views on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the constructor's action and is compared against fixed scene strings on touch-down.
     */
    private final String scene;

    /**
     * 起始时间
     */
    private long startTime;
    /**
     * 用时
     */
    private float elapsedSeconds;

    /**
     * action is used later only to choose the tracking code on touch-down; the other arguments go
     * straight to the presenter.
     */
    private SliderCaptchaDialog(Context context, String action, int captchaType, String captchaToken, String encryptKey, CaptchaCallback<String> callback) {
        super(context, R.style.lorveren_sdk_login_activity_theme);
        this.callback = callback;
        this.scene = action;
        // Records that the slider was shown as soon as the dialog is built, before onCreate runs.
        InternalAPI.trackSdkDot("show_slider_hk_index");
        // The presenter must exist before onCreate, because reloadCaptcha calls it straight away
        // there.
        setPresenter(new CaptchaPresenterImpl(this, action, captchaType,captchaToken, encryptKey));
    }

    private void initViews() {
        titleBar = findViewById(R.id.rs_tb_captcha_dialog);

        imageContainer = findViewById(R.id.rs_fl_captcha_dialog_image_content);
        imageView = findViewById(R.id.rs_iv_captcha_dialog_image);
        blockImageView = findViewById(R.id.rs_iv_captcha_dialog_image_block);
        sliderContent = findViewById(R.id.rsdk_rl_captcha_slider_content);
        sliderState = findViewById(R.id.rs_view_captcha_dialog_slider_state);
        slideBlock = findViewById(R.id.rs_iv_captcha_dialog_slide_block);
        tipsText = findViewById(R.id.rs_tv_captcha_dialog_tips);
        loadingContent = findViewById(R.id.rs_pb_captcha_dialog_loading_content);
        loadingView = findViewById(R.id.rs_pb_captcha_dialog_loading);
        stateText = findViewById(R.id.rs_tv_captcha_dialog_state);
        refreshButton = findViewById(R.id.rs_ibtn_captcha_dialog_refresh);

        // The back arrow uses cancel, not dismiss, so the cancel listener set in show reports
        // onCanceled.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InternalAPI.trackSdkDot("click_slider_hk_return");
                SliderCaptchaDialog.this.cancel();
            }
        });

        // These fields last for the whole gesture. The rects are captured on touch-down and reused
        // on move and release, and lastRawX keeps the previous screen x.
        slideBlock.setOnTouchListener(new View.OnTouchListener() {
            float lastRawX = 0;
            float offsetX = 0;
            final Rect contentRect = new Rect();
            final Rect blockRect = new Rect();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                       // Only scenes mapped to a non-empty code record the click event. sms_up_pwd
                       // and any unlisted scene leave it null and are not tracked.
                       String eventCode=null;
                       if ("sms_login".equals(scene) || "sms_find_pwd".equals(scene)){
                           //   如果是短信
                           eventCode="login";
                       }else if ("sms_up_pwd".equals(scene)){
                           //   修改密码
                           eventCode=null;
                       }else if ("sms_bind".equals(scene)||"sms_change_bind".equals(scene)){
                            //绑定
                           eventCode="bind";
                       }else if("sms_freeze_verify".equals(scene)){
                           eventCode="freezeAccount";
                       }

                       if (!StringUtils.isEmpty(eventCode)){
                           InternalAPI.trackSdkDot("click_hk_slider");
                       }
                        // The rects are read again at every touch-down, and they bound the drag
                        // until release.
                        sliderContent.getDrawingRect(contentRect);
                        slideBlock.getDrawingRect(blockRect);
                        sliderState.setBackgroundResource(R.drawable.lorveren_sdk_captcha_slider_state_moving);
                        sliderState.setVisibility(View.VISIBLE);
                        slideBlock.setImageResource(R.mipmap.lorveren_sdk_ic_captcha_slide);
                        // Screen-relative x is used because the block itself moves, so its local
                        // coordinates would shift under the finger.
                        lastRawX = event.getRawX();
                        recordStartTime();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The new left edge is the current x plus the finger's travel since the
                        // last event, clamped to 0..end. Example: with content 600 px wide and a
                        // block 80 px wide, end is 520; a block at 500 moved by +40 gives 540,
                        // which is clamped to 520.
                        offsetX = v.getX() + (event.getRawX() - lastRawX);
                        if (offsetX < 0) {
                            offsetX = 0;
                        }
                        float end = contentRect.right - blockRect.right;
                        if (offsetX > end) {
                            offsetX = end;
                        }
                        v.setX(offsetX);
                        // The trail reaches the block's right edge. At x 520 with an 80 px block
                        // it is 600 wide, the full track.
                        sliderState.getLayoutParams().width = (int) (offsetX + blockRect.width());
                        sliderState.requestLayout();
                        // The hint hides once any trail shows, and it only comes back when the
                        // failure reset animation ends.
                        if (sliderState.getLayoutParams().width > 0) {
                            tipsText.setVisibility(View.GONE);
                        }
                        lastRawX = event.getRawX();
                        // The puzzle piece takes the block's x so the two stay aligned.
                        blockImageView.setX(offsetX);
                        onSlideMoved(v, v.getX(), contentRect.width() - blockRect.width());
                        break;
                    case MotionEvent.ACTION_UP:
                        // Passes the final x, the maximum travel (content width minus block width,
                        // 520 in the example) and the track width (600).
                        onSlideReleased(v, v.getX(), contentRect.width() - blockRect.width(), contentRect.width());
                        break;
                }
                // Returning true for every action keeps the MOVE and UP events coming after DOWN.
                return true;
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InternalAPI.trackSdkDot("click_slider_hk_refresh");
                reloadCaptcha(true, true);
            }
        });
    }

    /**
     * 记录滑动开始的时间
     */
    private void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            Context context = getContext();
            // The dialog's context can be a theme wrapper around the activity, so it is unwrapped
            // one level to reach the Activity.
            if (getContext() instanceof ContextThemeWrapper) {
                context = ((ContextThemeWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                Activity activity = (Activity) context;

                // The full-screen flag follows the host activity, so showing the dialog does not
                // change the status bar.
                if (SDKScreenUtils.isFullScreen(activity)) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                WindowManager.LayoutParams activityParams = activity.getWindow().getAttributes();
                WindowManager.LayoutParams dialogParams = window.getAttributes();
                // The host's system UI flags are OR-ed into the dialog's own, so immersive
                // settings carry over without dropping existing ones.
                dialogParams.systemUiVisibility |= activityParams.systemUiVisibility;
                window.setAttributes(dialogParams);
            }
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        setContentView(R.layout.lorveren_sdk_captcha_dialog);
        // The views must be found before reloadCaptcha, which writes to them.
        initViews();
        reloadCaptcha(false, false);
    }

    @Override
    public void onCaptchaError(int code, String msg) {
        //   这几种情况直接关闭
        if ((code>=26001 && code<=26200) || (code==500)){
            if (callback!=null){
                callback.onFailed(code,msg);
            }
            // dismiss, unlike cancel, does not fire the cancel listener from show, so the caller
            // receives only onFailed.
            dismiss();
        }else {
            // Any other code keeps the dialog open with the load-error text, the slider disabled
            // and refresh enabled.
            loadingContent.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            stateText.setText(R.string.lorveren_sdk_captcha_load_error);
            tipsText.setText("");
            slideBlock.setEnabled(false);
            refreshButton.setEnabled(true);
            // Tapping the error overlay retries once. The listener then removes itself, so
            // repeated taps send no more requests.
            loadingContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadCaptcha(true, false);
                    loadingContent.setOnClickListener(null);
                }
            });
        }
    }

    @Override
    public void showCaptcha(int expectedType) {
        // Called when images are ready. It shows the hint, hides the overlay and re-enables the
        // controls that reloadCaptcha disabled.
        tipsText.setText(R.string.lorveren_sdk_slide_right_to_move_block);

        loadingContent.setVisibility(View.GONE);
        slideBlock.setEnabled(true);
        refreshButton.setEnabled(true);
    }

    public static void show(final Context context, final String action,int captchaType , final String captchaToken, final String encryptKey, final CaptchaCallback<String> callback) {
        // A dialog that is still showing is cancelled, so its own callback receives onCanceled
        // before the new dialog opens.
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                currentDialog.cancel();
            }
            currentDialog = null;
        }
        final SliderCaptchaDialog dialog = new SliderCaptchaDialog(context, action, captchaType,captchaToken, encryptKey, callback);
        currentDialog = dialog;
        dialog.setCanceledOnTouchOutside(false);
        // Any cancel, such as from the back arrow or a later show call, reports onCanceled here.
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCanceled();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onVerifyFailed(int code, String msg) {
        InternalAPI.trackSdkDot("click_slider_hk_fail");
        // Codes 26001 through 26200 and code 500 end the flow just as they do in onCaptchaError.
        if ((code>=26001 && code <=26200) || (code==500)){
            if (callback!=null){
                callback.onFailed(code,msg);
            }
            dismiss();
        }else {

            // -2 is reported as a cancellation and -3 as a failure. Both close the dialog without
            // the reset below.
            if (-2 == code) {
                if (callback != null) {
                    callback.onCanceled();
                }
                dismiss();
                return;
            }else if (-3 == code){
                if (callback!=null){
                    callback.onFailed(code,msg);
                }
                dismiss();
                return;
            }

            // Any other code shows the error state. After 300 ms the block slides back to 0 over
            // 100 ms and a new captcha loads.
            sliderState.setBackgroundResource(R.drawable.lorveren_sdk_captcha_slider_state_error);
            slideBlock.setBackgroundResource(R.drawable.lorveren_sdk_captcha_slider_block_error_bg);
            slideBlock.setImageResource(R.mipmap.lorveren_sdk_ic_captcha_error);
            slideBlock.setEnabled(true);
            refreshButton.setEnabled(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator moveAnim = ObjectAnimator.ofFloat(slideBlock, "x", slideBlock.getX(), 0f);
                    moveAnim.setDuration(100);
                    moveAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            // The trail and block visuals reset as the return animation begins,
                            // and the hint returns when it ends.
                            sliderState.setVisibility(View.GONE);
                            sliderState.getLayoutParams().width = 0;
                            sliderState.requestLayout();
                            sliderState.setBackgroundResource(R.drawable.lorveren_sdk_captcha_slider_state_moving);
                            slideBlock.setBackgroundResource(R.drawable.lorveren_sdk_captcha_slider_block_bg);
                            slideBlock.setImageResource(R.mipmap.lorveren_sdk_ic_captcha_slide);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            tipsText.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                    moveAnim.start();

                    // The reload starts right after the animation starts, not after it ends. It
                    // disables the block until showCaptcha re-enables it.
                    reloadCaptcha(true, false);
                }
            }, 300);
        }
    }

    @Override
    public void setPresenter(CaptchaContract.CaptchaPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onVerifySuccess(final String action, final String captchaToken) {
        InternalAPI.trackSdkDot("click_slider_hk_success");
        sliderState.setBackgroundResource(R.drawable.lorveren_sdk_captcha_slider_state_success);
        slideBlock.setBackgroundResource(R.drawable.lorveren_sdk_captcha_slider_block_success_bg);
        slideBlock.setImageResource(R.mipmap.lorveren_sdk_ic_captcha_success);
        slideBlock.setEnabled(true);
        refreshButton.setEnabled(true);

        // The callback and dismiss wait 200 ms, so the success state is visible first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(captchaToken);
                }
                dismiss();
            }
        }, 200);

        // elapsedSeconds was set in onSlideReleased and is only logged here.
        LogUtils.d(String.format("验证成功，用时 %.1f s", elapsedSeconds));
    }

    /**
     * 当滑块停止滑动时
     *
     * @param view
     * @param currentX
     * @param maxX
     * @param sliderWidth
     */
    private void onSlideReleased(View view, float currentX, float maxX, float sliderWidth) {
        // Both controls are disabled while the presenter checks. A disabled view receives no
        // touch-listener or click calls, so no second request can start.
        slideBlock.setEnabled(false);
        refreshButton.setEnabled(false);
        // Example: a release 2350 ms after touch-down gives 2.35 s.
        elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000f;
        presenter.verifySlide(getContext(), currentX, maxX, sliderWidth);
    }

    private void onSlideMoved(View view, float currentX, float maxX) {

    }

    private void reloadCaptcha(boolean onlyCaptcha, boolean showProgressImmediately) {
        // Puts the dialog into the loading state: overlay and spinner shown, both images cleared,
        // puzzle piece back at x 0, block icon reset and controls disabled.
        loadingContent.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        stateText.setText(R.string.lorveren_sdk_loading);
        tipsText.setText("");
        imageView.setImageBitmap(null);
        blockImageView.setImageBitmap(null);
        blockImageView.setX(0);

        slideBlock.setBackgroundResource(R.drawable.lorveren_sdk_captcha_slider_block_bg);
        slideBlock.setImageResource(R.mipmap.lorveren_sdk_ic_captcha_slide);
        slideBlock.setEnabled(false);
        refreshButton.setEnabled(false);
        // Both image views go to the presenter, along with the two flags passed through unchanged.
        presenter.requestCaptcha(getContext(), onlyCaptcha, showProgressImmediately, imageView, blockImageView);
    }
}
