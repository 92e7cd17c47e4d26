/*
 * Builds paths on external storage, each ending in the file separator so that callers can append a
 * file name directly.
 */
package com.solrotra.sdk.library.utils;

import android.os.Environment;

import java.io.File;

/**
 * SD卡(外部存储)相关工具,返回的路径均以分隔符结尾
 */
public class SDCardUtils {

    /**
     * 各游戏共享的数据目录名(位于外部存储根目录下)
     */
    private static final String SHARE_DATA_DIR = ".lorveren";

    private SDCardUtils() {
    }

    /**
     * 判断外部存储是否已挂载可用
     */
    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获取外部存储根目录路径,如 /storage/emulated/0/
     */
    public static String getDataPath() {
        // Neither path method checks the mount state, so call isSDCardEnable first when storage
        // may be missing.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * 获取各游戏共享的数据目录路径,如 /storage/emulated/0/.lorveren/
     */
    public static String getShareDataPath() {
        return getDataPath() + SHARE_DATA_DIR + File.separator;
    }
}
