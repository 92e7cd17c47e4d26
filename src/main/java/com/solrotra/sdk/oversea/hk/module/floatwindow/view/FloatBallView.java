/*
 * Shows a draggable floating ball in its own sub-panel window through WindowManager, and keeps its
 * last and "first" positions in an SPHelper store named "rs_sdk_config". show() must run first: it
 * copies system UI and cutout settings from the current activity, adds the view, enables the
 * orientation listener and starts a 2.5 s countdown, after which the ball collapses to a half icon
 * at its edge unless a display cutout covers that side. onTouch drives dragging, snapping to the
 * nearer edge on release, vibration when the finger enters the rectangle from
 * FloatManager.getBallBounds(), and clicks that reach FloatBallListener. Rotation changes and
 * window insets both go through adjustForOrientation, which re-reads the visible frame and cutout
 * and expands the ball again. hide() removes the window and stops the listener and the timer.
 */
package com.solrotra.sdk.oversea.hk.module.floatwindow.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.library.utils.SizeUtils;
import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.floatwindow.FloatManager;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.SDKScreenUtils;

/**
 * 悬浮球控件，可拖动
 */
public class FloatBallView implements View.OnTouchListener, View.OnClickListener {

    /**
     * 自动隐藏时长
     */
    private static final int HIDE_DELAY_MS = 2500;
    /**
     * 时间间隔
     */
    private static final int TICK_INTERVAL_MS = 1000;
    /**
     * Used for system services, resources, screen sizes and the preference store for the whole
     * life of the ball.
     */
    private Context context;
    /**
     * 根节点
     */
    private View rootView;
    /**
     * 标记按下时屏幕中的位置
     */
    private float lastTouchX, lastTouchY,downRawX,downRawY;
    /**
     * 缓存
     */
    private SPHelper spHelper;
    /**
     * 是否全屏
     */
    private boolean fullScreen;
    /**
     * 窗口管理器
     */
    private WindowManager windowManager;
    /**
     * 震动器
     */
    private Vibrator vibrator;
    /**
     * 状态栏高度
     */
    private int statusBarHeight = 0;
    /**
     * 是否显示红点
     */
    private boolean redPointEnabled = true;
    /**
     * 增加隐藏提示范围
     */
    private Rect hideTipsRect = new Rect();

    /**
     * 是否在取消展示提醒范围内
     */
    private boolean inHideTipsArea = false;

    /**
     * 是否已经震动提醒
     */
    private boolean vibrated = false;

    
    /**
     * 悬浮球图标
     */
    private ImageView iconView, borderView, redPointView;

    /**
     * Collapsed-state images: the half logos and the small side red points that refreshVisibility
     * swaps in when the ball sits at an edge.
     */
    private ImageView iconRightHalfView, iconLeftHalfView,
            redPointHideLeftView, redPointHideRightView;

    /**
     * 悬浮窗的参数
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * 是否正在展示
     */
    private boolean visible = false;

    /**
     * Global visible rect of the current activity's decor view, filled by updateWindowParams and
     * adjustForOrientation; while right is still 0 the screen width stands in as the right edge.
     */
    private final Rect visibleFrame = new Rect();

    /**
     * 触发事件监听器
     */
    private FloatBallListener listener = null;

    /**
     * Enabled in show() and disabled in hide(), so rotation is only tracked while the ball is
     * attached.
     */
    private OrientationEventListener orientationListener = null;

    /**
     * Latest known cutout: read from the display on Q+, replaced from window insets on P+ and from
     * window metrics on R+; a positive safe inset on the ball's side keeps it fully shown.
     */
    private DisplayCutout displayCutout;

    /**
     * Builds views and window params only; nothing is attached until show() is called.
     */
    public FloatBallView(Context context, FloatBallListener listener) {
        this.context = context;
        this.listener = listener;
        //缓存
        spHelper = new SPHelper(context, "rs_sdk_config");
        initViews();
        initLayoutParams();

    }

    /**
     * 初始化view
     */
    private void initViews() {
        //全局的window
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //震动
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        //获取view，并引用xml
        rootView = LayoutInflater.from(context).inflate(R.layout.lorveren_sdk_float_ball_layout, null);
        // Every view lookup here must succeed, because refreshVisibility and playBorderAnimation
        // use these fields without null checks.
        iconView = rootView.findViewById(R.id.rs_iv_float_ball_icon);
        borderView = rootView.findViewById(R.id.rs_iv_float_ball_border);
        redPointView = rootView.findViewById(R.id.rs_iv_float_ball_red_point);
        iconRightHalfView = rootView.findViewById(R.id.rs_iv_float_ball_icon_right_half);
        iconLeftHalfView = rootView.findViewById(R.id.rs_iv_float_ball_icon_left_half);
        redPointHideLeftView = rootView.findViewById(R.id.rs_iv_float_ball_red_point_hide_left);
        redPointHideRightView = rootView.findViewById(R.id.rs_iv_float_ball_red_point_hide_right);
        rootView.setOnTouchListener(this);
        rootView.setOnClickListener(this);
        //加载图标
        if (SDKConstants.COMPANY_GRAVITY == RSProperties.getInstance().getInt("company", SDKConstants.COMPANY_ETOLINES)) {
            // The alternate logo set loads only when the "company" property matches this constant;
            // a missing property falls back to the default constant and the default set.
            iconView.setImageResource(R.drawable.lorveren_sdk_float_ball_logo_gravity);
            iconRightHalfView.setImageResource(R.drawable.lorveren_sdk_float_ball_logo_right_gravity);
            iconLeftHalfView.setImageResource(R.drawable.lorveren_sdk_float_ball_logo_left_gravity);
        } else {
            iconView.setImageResource(R.drawable.lorveren_sdk_float_ball_logo);
            iconRightHalfView.setImageResource(R.drawable.lorveren_sdk_float_ball_logo_right);
            iconLeftHalfView.setImageResource(R.drawable.lorveren_sdk_float_ball_logo_left);
        }

        // The callback fires on every sensor change, so it compares display rotation and acts only
        // when the rotation quadrant changes; then the ball jumps back to the left edge at half
        // height.
        orientationListener = new OrientationEventListener(context) {
            /**
             * 手机朝向
             */
            int lastOrientation = windowManager == null ? Surface.ROTATION_0 : windowManager.getDefaultDisplay().getRotation();

            /**
             * 方向改变监听
             * @param orientation
             */
            @Override
            public void onOrientationChanged(int orientation) {
                //当前朝向
                int rotation = windowManager.getDefaultDisplay().getRotation();
                //如果朝向发生改变
                if (lastOrientation != rotation) {
                    //记录
                    lastOrientation = rotation;
                    //调用调整，并且把坐标重置
                    adjustForOrientation(true);
                }
            }
        };

        // On Q+ the display cutout is cached now; on older versions it stays null until the insets
        // callback supplies one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DisplayCutout displayCutout = windowManager.getDefaultDisplay().getCutout();
            if (displayCutout != null) {
                this.displayCutout = displayCutout;
            }
        }


    }

    /**
     * 初始化init参数
     */
    private void initLayoutParams() {
        //状态栏的高度
        statusBarHeight = SDKScreenUtils.getStatusBarHeight(context);
        //浮窗的参数
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.RGBA_8888);
        //判断当前的页面是不是全屏模式
        fullScreen = SDKScreenUtils.isFullScreen(LorverenSdkCore.getInstance().getActivity());


        // Sampled once here; onTouch samples it again on every ACTION_DOWN so the status bar clamp
        // in setLocation follows the current mode.
        if (fullScreen) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        //左上角定位
        layoutParams.gravity = Gravity.TOP | Gravity.START;

    }

    /**
     * 横竖屏
     *
     * @return
     */
    private boolean isLandscape() {
        // Without a context the ball is treated as portrait.
        if (context == null) {
            return false;
        }
        return Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation;
    }

    /**
     * 更新窗口参数
     */
    private void updateWindowParams() {
        //获取当前的窗口
        Activity activity = LorverenSdkCore.getInstance().getActivity();
        // With no activity the visible frame keeps its old value, and an empty frame makes maxX
        // fall back to the screen width.
        if (activity != null) {
            //window相关的，（cutout状态页）
            WindowManager.LayoutParams windowAttributes = activity.getWindow().getAttributes();
            //将窗口参数设置给悬浮窗
            layoutParams.systemUiVisibility |= windowAttributes.systemUiVisibility;
            // Copying the cutout mode lets the ball use the same cutout area as the game window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                layoutParams.layoutInDisplayCutoutMode = windowAttributes.layoutInDisplayCutoutMode;
            }
            //获取屏幕可见区域，为非全屏幕时悬浮窗的位置
            activity.getWindow().getDecorView().getGlobalVisibleRect(visibleFrame);
        }

        if (rootView != null) {
            // Registered again on each call, replacing the earlier listener; each insets dispatch
            // refreshes the cutout and runs adjustForOrientation(false), which expands the ball
            // and starts the hide timer.
            rootView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @TargetApi(Build.VERSION_CODES.Q)
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets.getDisplayCutout() != null) {
                        displayCutout = insets.getDisplayCutout();
                    }
                    adjustForOrientation(false);
                    return insets;
                }
            });
        }

        //X轴坐标范围
        int maxX = visibleFrame.right <= 0 ? ScreenUtils.getScreenWidth(context)
                :
                ScreenUtils.getScreenWidth(context) > ScreenUtils.getScreenHeight(context) ?
                        Math.max(visibleFrame.right, visibleFrame.bottom) :
                        Math.min(visibleFrame.right, visibleFrame.bottom);

        //获取上次坐标
        int x = spHelper.getInt("rs_float_ball_X", 0);
        //初始化默认坐标
        x = x <= (maxX / 2) ? 0 : maxX;

        //从缓存中获取y值，默认从中间开始
        int y = spHelper.getInt("rs_float_ball_y", ScreenUtils.getScreenHeight(context) / 2);
        //参数结构
        layoutParams.x = x;
        // Outside full screen the ball may not go under the status bar: with a status bar of 72 px
        // a stored y of 20 becomes 72.
        layoutParams.y = !fullScreen ? Math.max(y, statusBarHeight) : y;

    }


    /**
     * 震动
     */
    private void vibrate() {
        // Any exception, for example when the vibrate permission is missing, is swallowed so
        // dragging still works.
        try {
            vibrator.vibrate(100);
        } catch (Exception ignored) {
        }
    }


    /**
     * Refreshes in the current state: a full ball stays full, and a collapsed ball stays collapsed
     * but its side red point appears or hides.
     */
    public void setRedPointEnabled(boolean redPointEnabled) {
        this.redPointEnabled = redPointEnabled;
        // 重新刷新显示
        refreshVisibility(this.iconView != null && this.iconView.getVisibility() == View.VISIBLE);
    }

    /**
     * 是否正在展示
     *
     * @return
     */
    public boolean isShowing() {
        return visible;
    }

    /**
     * 展示view，初始化位置，检查
     */
    public void show() {
        //如果不在展示
        if (!visible) {
            //更新参数
            updateWindowParams();
            // Errors from addView are only logged.
            try {
                //window添加
                windowManager.addView(rootView, layoutParams);
                // 启动监听
                if (orientationListener != null && orientationListener.canDetectOrientation()) {
                    // Without an orientation sensor, only the insets callback triggers
                    // repositioning.
                    orientationListener.enable();
                }
            } catch (Exception e) {
                LogUtils.d("FloatBallView --> show --> " + e.toString());
            }
            // Set whatever the outcome of addView, so later show() calls skip the add until hide()
            // resets it.
            visible = true;

            // The right edge is the frame's horizontal extent: on a landscape screen the larger of
            // right and bottom, in portrait the smaller, which still works if the frame was
            // captured before a rotation.
            int maxX;
            //设置坐标
            maxX = visibleFrame.right <= 0 ? ScreenUtils.getScreenWidth(context)
                    :
                    ScreenUtils.getScreenWidth(context) > ScreenUtils.getScreenHeight(context) ?
                            Math.max(visibleFrame.right, visibleFrame.bottom) :
                            Math.min(visibleFrame.right, visibleFrame.bottom);

            int x = spHelper.getInt("rs_float_ball_X", 0);
            // Saved X snaps to an edge: with maxX 2400, a stored 1500 is more than 1200 and
            // becomes 2400, while 900 becomes 0.
            x = x <= (maxX / 2) ? 0 : maxX;
            int y = spHelper.getInt("rs_float_ball_y", ScreenUtils.getScreenHeight(context) / 2);
            // setLocation also writes the snapped values back to the preferences.
            setLocation(x, y);
        }
        // Runs even when already visible, so every show() expands the ball and starts the collapse
        // countdown.
        refreshVisibility(true);
        hideTimer.start();
    }

    @Override
    public void onClick(View v) {

        // onTouch consumes every event, so this runs only through the explicit performClick on
        // ACTION_UP.
        if (v.getId() == rootView.getId()) {
            listener.onBallClicked();
        }

    }

    /**
     * Returns true for every action so the view's own click and long-press handling never starts;
     * clicks are detected by hand on release.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Re-read because the game may have entered or left full screen since the ball was
                // created.
                this.fullScreen = SDKScreenUtils.isFullScreen(LorverenSdkCore.getInstance().getActivity());

                // Stops the countdown so the ball cannot collapse while the finger is down.
                if (hideTimer != null) {
                    hideTimer.cancel();
                }

                refreshVisibility(true);

                // 原始位置
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                if (!isLandscape()) {
                    // In portrait a touch on the right half shifts the reference X by 42 dp; at
                    // density 3 that is 126 px, so a touch at 1000 stores 1126 and the first move
                    // to 1000 gives dx = -126.
                    lastTouchX = lastTouchX > ScreenUtils.getScreenWidth(context) / 2f ? lastTouchX + SizeUtils.dp2px(context, 42f) : lastTouchX;
                }

                // Raw touch coordinates, not window coordinates, become the "first" position used
                // by restorePosition.
                saveFirstPosition((int) downRawX, (int) downRawY);
                break;
            case MotionEvent.ACTION_MOVE:
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                // 移动的距离
                float dx = rawX - lastTouchX;
                // Deltas are per event, because lastTouchX and lastTouchY are updated after each
                // move.
                float dy = rawY - lastTouchY;
                // 斜边距离
                double distance = distance((double) dx, (double) dy);

                // 处理位置
                int x = layoutParams.x + (int) dx;
                int y = layoutParams.y + (int) dy;
                // Each intermediate position is also persisted by setLocation.
                setLocation(x, y);
                // 记录本次位置
                lastTouchX = rawX;
                lastTouchY = rawY;
                // Only a single-event step longer than 10 px, such as dx 8 and dy 8 (about 11.3),
                // calls hideBall and refreshes the target rect; jitter under that does not.
                if (distance > 10) {
                    FloatManager.getInstance().hideBall();
                    // 获取隐藏提示范围
                    hideTipsRect = FloatManager.getInstance().getBallBounds();
                }
                // 当前位置如果在取消展示范围内，则震动
                if (lastTouchX > hideTipsRect.left && lastTouchX < hideTipsRect.right && lastTouchY > hideTipsRect.top && lastTouchY < hideTipsRect.bottom) {
                    // 提示范围内
                    inHideTipsArea = true;
                    // The finger's raw position is hit-tested with strict bounds, so an empty rect
                    // never matches; the vibrated latch makes vibration and setBallNotice(true)
                    // happen once per entry.
                    if (!vibrated) {
                        // 震动
                        vibrate();
                        vibrated = true;
                        // 激活删除区域
                        FloatManager.getInstance().setBallNotice(true);
                    }
                    // Returning here keeps the latches set while the finger stays inside the rect.
                    return true;
                }
                // Every move outside the rect clears both latches and turns the notice off again.
                inHideTipsArea = false;
                vibrated = false;
                // 重置删除区域
                FloatManager.getInstance().setBallNotice(false);
                break;
            case MotionEvent.ACTION_UP:
                // Called on every release, whatever follows.
                FloatManager.getInstance().showBall();
                // 判断当前是否在删除区域
                if (inHideTipsArea) {
                    // 显示删除弹框
                    FloatManager.getInstance().showHideDialog(context);
                    // A drop inside the rect opens the dialog instead of snapping, and the hide
                    // timer is not started.
                    inHideTipsArea = false;
                    vibrated = false;
                    break;
                }
                float moveX = Math.abs(event.getRawX() - downRawX);
                float moveY = Math.abs(event.getRawY() - downRawY);
                // 判断当前是否为屏幕点击
                boolean isClick = moveX < 1.2e1f && moveY < 1.2e1f;
                if (isClick) {
                    // Goes through onClick to listener.onBallClicked().
                    rootView.performClick();
                } else {
                    // 开始隐藏倒计时
                    if (hideTimer != null) {
                        hideTimer.start();
                    }
                    int maxX = 0;
                    maxX = visibleFrame.right <= 0 ? ScreenUtils.getScreenWidth(context)
                            :
                            ScreenUtils.getScreenWidth(context) > ScreenUtils.getScreenHeight(context) ?
                                    Math.max(visibleFrame.right, visibleFrame.bottom) :
                                    Math.min(visibleFrame.right, visibleFrame.bottom);
                    // The release point picks the edge: with maxX 1080, releasing at raw x 600 is
                    // past 540 and snaps to 1080, while releasing at 400 snaps to 0.
                    if (event.getRawX() > (float) maxX / 2) {
                        setLocation(maxX, layoutParams.y);
                    } else {
                        setLocation(0, layoutParams.y);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * 隐藏悬浮球
     */
    public void hide() {
        if (visible) {
            try {
                // 停止监听
                if (orientationListener != null) {
                    orientationListener.disable();
                }
                // Removes the view synchronously, unlike removeView.
                windowManager.removeViewImmediate(rootView);
            } catch (Exception e) {
                LogUtils.d("FloatBallView --> hide --> " + e.toString());
            }
            // Cancelled so no collapse callback runs for a detached view.
            if (hideTimer != null) {
                hideTimer.cancel();
            }
            visible = false;
        }
    }

    /**
     * 恢复初始位置
     *
     * @param showAnim 是否动画展示
     */
    public void restorePosition(boolean showAnim) {
        // 缓存中获取第一次的位置
        int firstX = spHelper.getInt("rs_float_ball_first_x", 0);
        // These are the raw touch coordinates saved at the last ACTION_DOWN; the defaults are the
        // left edge at half the screen height.
        int firstY = spHelper.getInt("rs_float_ball_first_y", ScreenUtils.getScreenHeight(context) / 2);
        // With showAnim the window moves now, snapped to an edge; otherwise only the stored
        // position changes and the next show() picks it up.
        if (showAnim) {
            int maxX = 0;
            maxX = visibleFrame.right <= 0 ? ScreenUtils.getScreenWidth(context)
                    :
                    ScreenUtils.getScreenWidth(context) > ScreenUtils.getScreenHeight(context) ?
                            Math.max(visibleFrame.right, visibleFrame.bottom) :
                            Math.min(visibleFrame.right, visibleFrame.bottom);

            // For example, with maxX 1080 a first X of 700 snaps to 1080 and 300 snaps to 0.
            if (firstX > maxX / 2) {
                setLocation(maxX, firstY);
            } else {
                setLocation(0, firstY);
            }
        } else {
            spHelper.put("rs_float_ball_X", firstX);
            spHelper.put("rs_float_ball_y", firstY);
        }

    }

    /**
     * 设置浮窗的位置
     *
     * @param x 距离左侧边距
     * @param y 距离顶部边距
     */
    public void setLocation(int x, int y) {
        // Acts only when the window manager, params and root view all exist; the constructor sets
        // all three.
        if (windowManager != null && layoutParams != null && rootView != null) {
            layoutParams.x = x;
            // 如果是全屏模式情况下，则不需要考虑状态栏高度
            layoutParams.y = fullScreen ? y : Math.max(y, statusBarHeight);
            // The unclamped y is stored, so the status bar clamp is applied again whenever the
            // position is restored.
            spHelper.put("rs_float_ball_y", y);
            spHelper.put("rs_float_ball_X", x);
            try {
                //执行后，就会回调layoutParamas的位置到悬浮球的位置上
                if (rootView.isAttachedToWindow()) {
                    // Before show() or after hide() only the params and preferences change; the
                    // window is not touched.
                    windowManager.updateViewLayout(rootView, layoutParams);
                }
            } catch (Exception e) {
                LogUtils.d("FloatBallView --> updateFloatBallLocation --> " + e.toString());
            }

        }
    }

    /**
     * @param showBall true:显示完整的悬浮球,false:根据位置显示不同样式的
     */
    public void refreshVisibility(boolean showBall) {
        if (windowManager != null && layoutParams != null && rootView != null) {
            // The full ball hides both half icons and side dots, and the border plays its scale-in
            // animation.
            if (showBall) {
                iconView.setVisibility(View.VISIBLE);
                borderView.setVisibility(View.VISIBLE);
                redPointHideRightView.setVisibility(View.GONE);
                redPointHideLeftView.setVisibility(View.GONE);
                if (redPointEnabled) {
                    redPointView.setVisibility(View.VISIBLE);
                } else {
                    redPointView.setVisibility(View.GONE);
                }
                iconRightHalfView.setVisibility(View.GONE);
                iconLeftHalfView.setVisibility(View.GONE);
                //播放显示动画
                playBorderAnimation();
            } else {
                // The side is chosen against half the screen width, not against maxX.
                if (layoutParams.x >
                        ScreenUtils.getScreenWidth(context) / 2) {
                    // When a right cutout inset exists, the full ball stays because a half icon
                    // there would sit under the cutout.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && displayCutout != null && displayCutout.getSafeInsetRight() > 0) {
                        iconView.setVisibility(View.VISIBLE);
                        borderView.setVisibility(View.VISIBLE);
                        redPointView.setVisibility(redPointEnabled ? View.VISIBLE : View.GONE);
                        iconLeftHalfView.setVisibility(View.GONE);
                        iconRightHalfView.setVisibility(View.GONE);
                        redPointHideLeftView.setVisibility(View.GONE);
                        redPointHideRightView.setVisibility(View.GONE);
                    } else {
                        // On the right edge the full ball is replaced by the left-half logo, plus
                        // the right-side dot when red points are enabled.
                        iconView.setVisibility(View.GONE);
                        borderView.setVisibility(View.GONE);
                        redPointView.setVisibility(View.GONE);
                        iconLeftHalfView.setVisibility(View.VISIBLE);
                        iconLeftHalfView.setAlpha(100);
                        iconRightHalfView.setVisibility(View.GONE);
                        //隐藏左侧小红点
                        redPointHideLeftView.setVisibility(View.GONE);
                        if (redPointEnabled) {
                            //显示右侧小红点
                            redPointHideRightView.setVisibility(View.VISIBLE);
                            redPointHideRightView.setAlpha(120);
                        } else {
                            redPointHideRightView.setVisibility(View.GONE);
                        }

                    }

                } else {
                    // Mirror of the right-edge case, checking the left safe inset instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && displayCutout != null && displayCutout.getSafeInsetLeft() > 0) {
                        iconView.setVisibility(View.VISIBLE);
                        borderView.setVisibility(View.VISIBLE);
                        redPointView.setVisibility(redPointEnabled ? View.VISIBLE : View.GONE);
                        iconLeftHalfView.setVisibility(View.GONE);
                        iconRightHalfView.setVisibility(View.GONE);
                        redPointHideLeftView.setVisibility(View.GONE);
                        redPointHideRightView.setVisibility(View.GONE);
                    } else {
                        // On the left edge the right-half logo shows, plus the left-side dot when
                        // red points are enabled.
                        iconView.setVisibility(View.GONE);
                        borderView.setVisibility(View.GONE);
                        redPointView.setVisibility(View.GONE);
                        // 显示左侧logo
                        iconRightHalfView.setVisibility(View.VISIBLE);
                        iconRightHalfView.setAlpha(100);
                        iconLeftHalfView.setVisibility(View.GONE);
                        //隐藏右侧小红点
                        redPointHideRightView.setVisibility(View.GONE);
                        if (redPointEnabled) {
                            //显示左侧小红点
                            redPointHideLeftView.setVisibility(View.VISIBLE);
                            redPointHideLeftView.setAlpha(120);
                        } else {
                            redPointHideLeftView.setVisibility(View.GONE);
                        }
                    }
                }

            }

            try {

                // Applied even when only visibility changed, so the WRAP_CONTENT window resizes to
                // the visible images.
                if (rootView.isAttachedToWindow()) {
                    windowManager.updateViewLayout(rootView, layoutParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("FloatBallView --> updateViewLayout --> " + e.toString());
            }
        }
    }

    /**
     * Instance initializers run before the constructor body, so the timer exists before show() is
     * called; onFinish collapses the ball on the UI thread through runOnUIThread.
     */
    private CountDownTimer hideTimer = new CountDownTimer(HIDE_DELAY_MS, TICK_INTERVAL_MS) {
        @Override
        public void onFinish() {
            // 收缩悬浮
            LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    refreshVisibility(false);
                }
            });
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    };
    /**
     * The border scales from 80 % to full size about its centre over 300 ms.
     */
    private void playBorderAnimation() {
        borderView.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f,
                0.8f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        borderView.startAnimation(scaleAnimation);
    }

    /**
     * Euclidean length of the step: dx 6 and dy 8 give 10, which is not more than 10, so that step
     * does not call hideBall.
     */
    private double distance(Double dx, Double dy) {
        dx = Math.abs(dx);
        dy = Math.abs(dy);
        return Math.sqrt(dx * dx + dy * dy);
    }


    /**
     * 记录起始坐标点
     */
    private void saveFirstPosition(int x, int y) {
        //第一次的坐标存储
        spHelper.put("rs_float_ball_first_x", x);
        // Overwritten on each ACTION_DOWN, so "first" means the start of the latest gesture.
        spHelper.put("rs_float_ball_first_y", y);
    }

    /**
     * 悬浮球事件处理监听器
     */
    public interface FloatBallListener {

        /**
         * 悬浮球点击事件
         */
        void onBallClicked();

    }

    /**
     * 根据朝向调整窗口位置
     *
     * @param reset
     */
    private void adjustForOrientation(boolean reset) {
        // Called on rotation with reset true and on window insets with reset false.
        Activity activity = LorverenSdkCore.getInstance().getActivity();
        boolean isCutOut = false;
        if (activity != null) {
            // 获取窗口可视范围
            activity.getWindow().getDecorView().getGlobalVisibleRect(visibleFrame);
        }

        // From R on, the cutout is read again from the current window metrics; on P and Q the last
        // cached value is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && windowManager != null) {
            displayCutout = windowManager.getCurrentWindowMetrics().getWindowInsets().getDisplayCutout();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && displayCutout != null) {
            int maxX = visibleFrame.right <= 0 ? ScreenUtils.getScreenWidth(context)
                    :
                    ScreenUtils.getScreenWidth(context) > ScreenUtils.getScreenHeight(context) ?
                            Math.max(visibleFrame.right, visibleFrame.bottom) :
                            Math.min(visibleFrame.right, visibleFrame.bottom);

            // The ball counts as in the cutout when x lies inside a safe inset: with a left inset
            // of 80, x = 0 qualifies, and with a right inset of 80 and maxX 1080, x = 1080
            // qualifies.
            if (displayCutout.getSafeInsetLeft() > 0 && layoutParams.x < displayCutout.getSafeInsetLeft()) {
                isCutOut = true;
            } else if (displayCutout.getSafeInsetRight() > 0 && layoutParams.x > (maxX - displayCutout.getSafeInsetRight())) {
                isCutOut = true;
            }
        }

        // Reset puts the ball on the left edge at half the frame's vertical extent, 1200 for a
        // portrait 1080x2400 frame; with an empty frame the screen height is used as is.
        if (reset) {
            // 重置位置
            layoutParams.x = 0;
            int max = visibleFrame.bottom <= 0 ? ScreenUtils.getScreenHeight(context)
                    :
                    (ScreenUtils.getScreenWidth(context) > ScreenUtils.getScreenHeight(context) ?
                            Math.min(visibleFrame.right, visibleFrame.bottom) :
                            Math.max(visibleFrame.right, visibleFrame.bottom)) / 2;
            // Not persisted; refreshVisibility below applies the new params to the window.
            layoutParams.y = max;
        }
        // 开始自动隐藏计时
        if (!isCutOut) {
            if (hideTimer != null) {
                hideTimer.start();
            }
        }
        // 更新悬浮球
        refreshVisibility(true);

    }

}
