/*
 * Groups device helpers for the Unity activity: ROM detection from system properties, a battery
 * percentage, saving images to the shared pictures collection, and an emulator check. The
 * constructor stores the activity in a static field, registers a battery-change receiver that
 * keeps a static percentage current, and starts the emulator check; the property reads, media
 * scan, image saving and emulator check all use that stored activity. destroy unregisters the
 * receiver. ROM detection reads system properties through reflection on every call and caches
 * nothing.
 */
package com.util;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.snail.checkemu.deviceid.emulator.EmuCheckUtil;
import com.unity3d.player.UnityPlayerActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class RomHelper {

    /**
     * 是否海外
     */
    static boolean isOverSea;
    /**
     * Static, so each construction replaces the activity used by every static method.
     */
    private static UnityPlayerActivity mActivity;
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
    private static final String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";
    private static final String KEY_OPPOROM_VERSION = "ro.build.version.opporom";
    private static final String KEY_VIVO_VERSION = "ro.vivo.os.version";

    public enum ROM_TYPE {
        MIUI,
        FLYME,
        EMUI,
        OPPO,
        VIVO,
        OTHER
    }


    public RomHelper(UnityPlayerActivity activity) {
        this.mActivity = activity;
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver usually gets the current
        // level right after registering.
        activity.registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // checkEmu reads isOverSea, so setIsOverSea must be called before construction for the
        // overseas shortcut to apply here.
        checkEmu();
    }

    /**
     * 0 until the first battery broadcast arrives.
     */
    public static int _power;

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override

        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            // Integer percentage: level 45 with scale 50 gives 90; a missing scale defaults to
            // 100.
            _power = level * 100 / scale;

        }
    };

    //返回当前设备的ROM分类  
    public static ROM_TYPE getSystem() {
        // Checked in order MIUI, EMUI, OPPO, VIVO, so the first match wins. "null" is the sentinel
        // default, and any other value means the property exists.
        ROM_TYPE rst = ROM_TYPE.OTHER;
        if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)
                ||
                !getSystemPropeString(mActivity, KEY_MIUI_VERSION_CODE, "null").equals("null")
                        || !getSystemPropeString(mActivity, KEY_MIUI_VERSION_NAME, "null").equals("null")
                        || !getSystemPropeString(mActivity, KEY_MIUI_INTERNAL_STORAGE, "null").equals("null")
        ) {
            rst = ROM_TYPE.MIUI;
        } else if (!getSystemPropeString(mActivity, KEY_EMUI_API_LEVEL, "null").equals("null")
                || !getSystemPropeString(mActivity, KEY_EMUI_VERSION, "null").equals("null")
                || !getSystemPropeString(mActivity, KEY_EMUI_CONFIG_HW_SYS_VERSION, "null").equals("null")) {
            rst = ROM_TYPE.EMUI;
        } else if (!getSystemPropeString(mActivity, KEY_OPPOROM_VERSION, "null").equals("null")) {
            rst = ROM_TYPE.OPPO;
        } else if (!getSystemPropeString(mActivity, KEY_VIVO_VERSION, "null").equals("null")) {
            rst = ROM_TYPE.VIVO;
        }


        return rst;
    }

    /**
     * Reads a system property through reflection on a hidden class; any failure, or an absent
     * property, yields defaultValue.
     */
    public static String getSystemPropeString(Context context, String key, String defaultValue) {
        String value = defaultValue;
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class, String.class);

            // Invoked as a static method, so the class object passed as target is ignored.
            value = (String) (get.invoke(SystemProperties, new String(key), new String(defaultValue)));
        } catch (IllegalArgumentException e) {
            Log.w("nodeTAG", "key超过32个字符");
            value = defaultValue;
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Each of these checks reruns full detection, so several calls in a row repeat all the
     * property reads.
     */
    public static boolean isXiaoMi() {
        return getSystem() == ROM_TYPE.MIUI;
    }

    public static boolean isHuaWei() {
        return getSystem() == ROM_TYPE.EMUI;
    }

    public static boolean isOppo() {
        return getSystem() == ROM_TYPE.OPPO;
    }

    public static boolean isVivo() {
        return getSystem() == ROM_TYPE.VIVO;
    }

    //获取手机品牌
    public static String getRomTypeStr() {
        return getSystem().toString();
    }

    //获取手机相册路径
    public static String getDCIMPath() {
        // Absolute path of the public DCIM directory on external storage.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }


    //MediaScannerConnection.scanFile,通知手机相册添加照片
    public static void scanFile(String path) {
        // Fire-and-forget scan with no MIME types and no completion callback.
        MediaScannerConnection.scanFile(mActivity, new String[]{path}, null, null);
    }

    /**
     * 保存bitmap到相册
     *
     * @param bmp
     * @param picName 图片名字
     */
    public static String saveBitmapByMediaStore(Bitmap bmp, String picName) {
        // Below API 29 nothing is written and "" is returned.
        if (Build.VERSION.SDK_INT >= 29) {
            ContentResolver contentResolver = mActivity.getContentResolver();
            ContentValues values = new ContentValues();
            // Places the image in a subfolder under Pictures through the MediaStore relative path.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/zhandiwujiang/");

            values.put(MediaStore.MediaColumns.DISPLAY_NAME, picName);
            //使用MediaStore.MediaColumns.MIME_TYPE 也行
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.WIDTH, bmp.getWidth());
            values.put(MediaStore.Images.Media.HEIGHT, bmp.getHeight());

            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (uri == null) {
                // A failed insert returns "" before any bytes are written.
                return "";
            }

            OutputStream outputStream = null;
            try {
                outputStream = contentResolver.openOutputStream(uri);
                // JPEG at quality 100. If opening the stream fails, the exception is logged and
                // the method still returns the built path.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The path is assembled from the storage root, the relative folder and the name plus
            // ".jpg", not read back from the provider; picName "shot1" gives
            // ".../Pictures/zhandiwujiang/shot1.jpg".
            return Environment.getExternalStorageDirectory() + "/Pictures/zhandiwujiang/" + picName + ".jpg";
        }

        return "";
    }

    /**
     * 是否大于等于android 10
     */
    public static String isAndroidQorAbove() {
        // Returns the string "1" or "0" rather than a boolean, for the caller to read.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            return "1";
        }
        return "0";
    }

    /**
     * 获取android sdk
     */
    public static int getAndroidSdkInt() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static String getFileName(String FilePath) {
        String FileName = "";
        //获取文件名的开始位置坐标index
        int index = FilePath.lastIndexOf("/");
        // Takes the text between the last "/" and the last "."; "/sdcard/DCIM/a.png" gives "a",
        // and a path missing either character gives "".
        int end = FilePath.lastIndexOf(".");
        if (index != -1 && end != -1) {
            //获取文件名的结束位置坐标
            FileName = FilePath.substring(index + 1, end);
        }
        return FileName;
    }

    //保存到相册
    //filePath 文件路径
    public static String saveImgFileToAlbum(String filePath) {
        try {
            //用bmp 方式保存，图片有失真，可以改为复制
            Bitmap bmp = BitmapFactory.decodeFile(filePath);
            return saveBitmapByMediaStore(bmp, getFileName(filePath));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * -1 until a check finishes, then 1 for an emulator and 0 otherwise, and 0 at once when
     * overseas.
     */
    public static int emuTag = -1;
    /**
     * Counts failed checks across the process and is never reset, capping retries at three in
     * total.
     */
    public static int isEmuNum = 0;

    public static int getEmuTag() {
        return emuTag;
    }

    public static void setIsOverSea(boolean isOverseaToken) {
        isOverSea = isOverseaToken;
    }

    public static void checkEmu() {
        if (isOverSea) {
            emuTag = 0;
        } else {
            // The result arrives through the callback, so emuTag may still be -1 right after this
            // call.
            EmuCheckUtil.checkEmulatorFromCache(mActivity.getApplicationContext(), new EmuCheckUtil.CheckEmulatorCallBack() {
                @Override
                public void onCheckSuccess(boolean isEmulator) {
                    if (isEmulator) {
                        emuTag = 1;
                    } else {
                        emuTag = 0;
                    }
                    System.out.println("  内存异步非UI进程获取是否模拟器 " + isEmulator);
                }

                @Override
                public void onCheckFaild() {
                    // Each failure retries while fewer than three retries have been made; after
                    // that emuTag stays at its last value.
                    if (isEmuNum < 3) {
                        checkEmu();
                        isEmuNum += 1;
                    }
                    System.out.println("  内存异步非UI进程获取是否模拟器 失败");
                }
            });
        }
    }

    public static String GetUserAgent() {
        // Returns the JVM's http.agent property, null when it is not set.
        return System.getProperty("http.agent");
    }

    public static int GetBattery() {
        return _power;
    }

    public void destroy() {
        // Undoes the registration made in the constructor.
        mActivity.unregisterReceiver(batteryReceiver);
    }
}
