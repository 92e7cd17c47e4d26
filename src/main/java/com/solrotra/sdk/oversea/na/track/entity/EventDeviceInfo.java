/*
 * Gathers device facts into one shared object for tracking events: OS version, brand, model, CPU
 * ABI, total memory, total external storage and language. getInstance builds it on the first call
 * and refreshes only the language on each call, so the other values stay as first read. toJson
 * writes the fields with Gson.
 */
package com.solrotra.sdk.oversea.na.track.entity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.StringUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 设备信息
 */
public final class EventDeviceInfo {
    private String  os;                         //操作系统
    private String  brand;                      //品牌。例如：华为，小米
    private String  model;                      //机型
    private String  cpu_arch;                   //CPU架构
    private long    memory_size;                //内存大小（KB）
    private long    disk_size;                  //磁盘大小（KB）
    private String  language;                   //语言

    private static EventDeviceInfo  s_Instance;

    private EventDeviceInfo(Context context)
    {
        this.brand      = Build.BRAND;
        this.model      = Build.MODEL;
        this.os         = String.format("android %s", Build.VERSION.RELEASE);

        // totalMem is in bytes; it and the storage total go through
        // StringUtils.calculateStorageSize with "KB", matching the KB units on the fields.
        this.memory_size    = StringUtils.calculateStorageSize(this.getMemoryInfo(context).totalMem, "KB");
        this.disk_size      = StringUtils.calculateStorageSize(this.getStorageSize(context), "KB");
        this.cpu_arch       = this.getCPUArch();
        this.language       = SDKUtils.getLanguageCode();
    }

    /**
     * Takes the first entry of Build.SUPPORTED_ABIS, the device's preferred ABI. Only when that
     * array is null or empty does it run getprop, and "armeabi" is the fallback.
     */
    private String getCPUArch() {
        String result = "armeabi";

        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null && abis.length > 0)
            return abis[0];

        try {
            String arch = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("getprop ro.product.cpu.abi").getInputStream()))
                    .readLine();
            LogUtils.e(arch);
            // x86_64 is tested before x86 because "x86_64" also contains "x86"; in the other order
            // a 64-bit value would be reported as x86.
            if (arch.contains("x86_64"))
                result = "x86_64";
            else if (arch.contains("x86"))
                result = "x86";
            else if (arch.contains("armeabi-v7a"))
                result = "armeabi-v7a";
            else if (arch.contains("arm64-v8a"))
                result = "arm64-v8a";
        }
        catch (Exception ignored)
        { }

        // Any failure, including a null line from readLine that makes contains throw, leaves the
        // "armeabi" default.
        return result;
    }

    public static EventDeviceInfo getInstance(Context context) {
        synchronized (EventDeviceInfo.class)    //同步建立对象
        {
            if (s_Instance == null)
                s_Instance = new EventDeviceInfo(context);

            // Runs on the freshly built instance too, so on the first call the language is read
            // twice.
            s_Instance.update(context);
            return s_Instance;
        }
    }

    private ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memInfo);
        return memInfo;
    }

    private long getStorageSize(Context context) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        return statFs.getTotalBytes();
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public void update(Context context) {
        this.language = SDKUtils.getLanguageCode();
    }
}
