/*
 * Reports how far the screen's safe area sits from each edge, as a four-value array ordered top,
 * bottom, left, right, or as a comma string of the same values. On API 28 and above, the
 * constructor switches the window to short-edge cutout layout and installs an insets listener that
 * copies the cutout's safe insets into a shared static array, which later queries read; until
 * insets arrive, every value stays 0. Below API 28 only the top value is filled, from a per-ROM
 * probe chosen through RomHelper's detection. Those probes use the activity stored by the
 * constructor.
 */
package com.util;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;
import java.util.List;

public class NotchScreenHelper {
    private static UnityPlayerActivity mActivity;
    /**
     * Created only once and shared by every instance, so a later construction with a new activity
     * updates mActivity here but keeps the first RomHelper and its battery receiver.
     */
    private static RomHelper mRomHelper;

    public static final int VIVO_FILLET = 0x00000008;//是否有圆角
    public static final int VIVO_NOTCH = 0x00000020;//是否有刘海
    /**
     * Filled only by the insets listener, in the order top, bottom, left, right; getNotchScreenDis
     * copies from it on API 28 and above.
     */
    private static int[] disList28 = new int[]{0, 0, 0, 0}; //android 9.0以上获取到的安全区域距屏幕边缘的距离

    public NotchScreenHelper(final UnityPlayerActivity activity) {
        mActivity = activity;
        if (mRomHelper == null) {
            mRomHelper = new RomHelper(mActivity);
        }
        // Runs at construction so the listener is in place before the window's first insets pass.
        getNotchParams();
    }

    public void getNotchParams() {
        if (Build.VERSION.SDK_INT >= 28) {
            View decorView = mActivity.getWindow().getDecorView();
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            // Lets content extend into the cutout along the short edges, so the insets reported
            // afterwards describe the real cutout.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            mActivity.getWindow().setAttributes(lp);

            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout == null) {
                        Log.e("nodeTAG", "cutout==null, is not notch screen");
                    } else {
                        List<Rect> rects = cutout.getBoundingRects();
                        // With no cutout rectangles, disList28 is left untouched, so it keeps
                        // whatever an earlier callback stored (zeros if none).
                        if (rects == null || rects.size() == 0) {
                            Log.e("nodeTAG", "rects==null || rects.size()==0, is not notch screen");
                        } else {
                            Log.e("nodeTAG", "rect size:"+rects.size());
                            Log.e("nodeTAG", "安全区域距离屏幕左边的距离 SafeInsetLeft:" + cutout.getSafeInsetLeft());
                            Log.e("nodeTAG", "安全区域距离屏幕右部的距离 SafeInsetRight:" + cutout.getSafeInsetRight());
                            Log.e("nodeTAG", "安全区域距离屏幕顶部的距离 SafeInsetTop:" + cutout.getSafeInsetTop());
                            Log.e("nodeTAG", "安全区域距离屏幕底部的距离 SafeInsetBottom:" + cutout.getSafeInsetBottom());
                            // Stored as top, bottom, left, right to match the order
                            // getNotchScreenDis returns.
                            disList28[0] = cutout.getSafeInsetTop();
                            disList28[1] = cutout.getSafeInsetBottom();
                            disList28[2] = cutout.getSafeInsetLeft();
                            disList28[3] = cutout.getSafeInsetRight();
                        }
                    }
                    // Insets are returned unchanged, so the listener only observes and does not
                    // consume them.
                    return insets;
                }
            });
        }
    }

    /**
     * 是否有刘海区域
     */
    public static boolean hasNotchScreen() {
        boolean b = false;
        int[] disList = getNotchScreenDis();

        // True as soon as any side is positive; for {0, 0, 0, 0} it stays false, including on API
        // 28+ before insets have been delivered.
        for (int i = 0; i < disList.length; ++i) {
            if (disList[i] > 0) {
                b = true;
            }
        }
        return b;
    }

    /**
     * 获取刘海区域大小
     *
     * @return 分别为top，bottom，left，right，
     */
    public static int[] getNotchScreenDis() {

        int lenList[] = new int[]{0, 0, 0, 0};
        Log.e("nodeTAG", "hasNotchScreen " + RomHelper.isXiaoMi() + " " + RomHelper.isHuaWei() + " " + RomHelper.isOppo() + " " + RomHelper.isVivo());
        // Only the first matching branch applies: API 28+ always wins over the ROM probes, and
        // each ROM probe writes index 0 (top) only.
        if (Build.VERSION.SDK_INT >= 28) {
            lenList[0] = disList28[0];
            lenList[1] = disList28[1];
            lenList[2] = disList28[2];
            lenList[3] = disList28[3];
        } else if (RomHelper.isXiaoMi()) {//xiaomi
            lenList[0] = getXiaoMiSize();
        } else if (RomHelper.isHuaWei()) {//huawei
            int huaweiSizeList[] = getNotchSizeAtHuawei(mActivity);
            // Takes the second element of the array returned by the probe, which is 0 whenever
            // that probe fails.
            lenList[0] = huaweiSizeList[1];
        } else if (RomHelper.isVivo()) {//vivo
            if (NotchScreenHelper.hasNotchAtVivo(mActivity)) {
                // A fixed constant is used for the top, since this probe only answers whether a
                // notch exists.
                lenList[0] = 27;
            }
        } else if (RomHelper.isOppo()) {//oppo
            if (NotchScreenHelper.hasNotchAtOPPO(mActivity)) {
                // Likewise a fixed constant, applied only when the system feature check succeeds.
                lenList[0] = 80;
            }
        }
        return lenList;
    }

    /**
     * 获取小米刘海屏区域尺寸
     */
    public static int getXiaoMiSize() {
        boolean ret = false;
        try {
            ClassLoader cl = mActivity.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            Method get = SystemProperties.getMethod("getInt", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = "ro.miui.notch";
            valueArgs[1] = 0;
            // The notch is treated as present only when the property reads exactly 1; any failure
            // leaves ret false and the method returns 0.
            ret = (int) get.invoke(SystemProperties, valueArgs) == 1;
        } catch (IllegalArgumentException e) {
            Log.w("nodeTAG", "key超过32个字符");
        } catch (Exception e) {
            Log.e("nodeTAG", "getXiaoMiSize3  " + ret);
        }

        if (!ret) {
            return 0;
        }

        int resourceId = mActivity.getResources().getIdentifier("notch_height", "dimen", "android");
        int resourceId2 = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        boolean isBlack = Settings.Global.getInt(mActivity.getContentResolver(), "force_black", 0) == 1;

        int h1 = 0;
        int h2 = 0;
        // Because of the else-if, the status bar height is read only when notch_height is missing,
        // so finalH is one of the two values, never their sum. Example: notch_height of 80 px
        // gives 80, or 83 when force_black is 1.
        if (resourceId > 0) {
            h1 = mActivity.getResources().getDimensionPixelSize(resourceId);
        } else if (resourceId2 > 0) {
            h2 = mActivity.getResources().getDimensionPixelSize(resourceId2);
        }

        int finalH = h1 + h2;
        if (isBlack) {
            finalH = finalH + 3;
        }

        return finalH;
    }

    /**
     * 获取华为刘海屏区域尺寸
     */
    static public int[] getNotchSizeAtHuawei(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // Invoked as a static method, so the class object passed as target is ignored.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "getNotchSizeAtHuawei Exception");
        } finally {
            // Returning from finally swallows every exception, so any failure yields the initial
            // {0, 0}.
            return ret;
        }
    }

    /**
     * 获取vivo 是否有刘海
     */
    static public boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");

            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[1];
            typeArgs[0] = int.class;
            Method get = FtFeature.getMethod("isFeatureSupport", typeArgs);

            //参数
            Object[] valueArgs = new Object[1];
            // Asks the feature check about the notch flag.
            valueArgs[0] = VIVO_NOTCH;
            ret = (boolean) get.invoke(FtFeature, valueArgs);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 判断 oppo 是否有刘海
     */
    static public boolean hasNotchAtOPPO(Context context) {
        // True only when the package manager reports this named system feature.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 刘海区域大小 top,bottom,left,right,
     */
    public static String getNotchScreenSize(){
        String notchScreenSize="";
        int[] disList = NotchScreenHelper.getNotchScreenDis();
        for (int i = 0; i < disList.length; i++){
            // Each value is followed by a comma, so {80, 0, 0, 0} becomes "80,0,0,0," with a
            // trailing comma.
            notchScreenSize +=  disList[i]+",";
        }
        return notchScreenSize;
    }

    /**
     * Unregisters the battery receiver that the shared RomHelper registered in its constructor.
     */
    public void destroy() {
        if (mRomHelper != null) {
            mRomHelper.destroy();
        }
    }
}
