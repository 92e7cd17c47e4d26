/*
 * Runs runtime permission requests for the Unity activity and reports the outcome through a
 * listener or a Lua callback. A request stores its code and listener in static fields, asks the
 * system only for permissions not yet granted, and calls the listener at once when none are
 * missing. The activity must forward its result to onRequestPermissionsResult, which rechecks the
 * permissions and picks the granted or denied callback. Only the latest request's code and
 * listener are kept, so an overlapping request replaces the earlier one. The other methods are
 * status checks returning booleans or the strings "1", "0" and "-1".
 */
package com.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper
{

    /**
     * Static and set by the constructor; the request and result methods return early while it is
     * null.
     */
    private static UnityPlayerActivity mActivity;

    private static OnPermissionListener mOnPermissionListener;
    private static int mRequestCode = -1;//权限请求码

    public PermissionHelper(UnityPlayerActivity activity)
    {
        // Writes the static field through this, so the most recently constructed helper's activity
        // is used by all static methods.
        this.mActivity = activity;
    }


    /**
     * 申请权限
     *
     * @param requestCode 请求码
     * @param permissions 权限列表
     * @param listener    接口对象
     */
    public static void requestPermissions(int requestCode, String[] permissions, OnPermissionListener listener)
    {
        // Without an activity nothing is requested and no callback fires.
        if (mActivity == null)
        {
            return;
        }
        // Overwrites any earlier pending request, so only this code is matched when a result
        // arrives.
        mRequestCode = requestCode;
        mOnPermissionListener = listener;
        //获取拒绝权限的列表
        String[] deniedPermissions = getDeniedPermissions(mActivity, permissions);
        //有被拒绝的权限，申请
        if (deniedPermissions.length > 0)
        {
            //申请
            mActivity.requestPermissions(deniedPermissions, requestCode);
        } else
        {
            //没有被拒绝的权限，之前的申请成功
            if (mOnPermissionListener != null)
            {
                mOnPermissionListener.onPermissionGranted();
            }
        }
    }

    public static void requestPermissionsForLua(String permissionStr){
        // Expects "code,callback,perm1|perm2", e.g.
        // "5,onPerm,android.permission.CAMERA|android.permission.RECORD_AUDIO" gives code 5,
        // callback onPerm and two permissions.
        String[] permissionList =  permissionStr.split(",");
        // A non-numeric first field throws NumberFormatException before any request is made.
        int requestCode = Integer.parseInt(permissionList[0]);
        String cbLuaFunc = permissionList[1];
        requestPermissions(requestCode, permissionList[2].split("\\|"), new OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                // An empty callback field, as in "5,,perm", suppresses the Lua call entirely.
                if(cbLuaFunc.length()>0) {
                    // Builds a Lua call string such as "onPerm(5,true)"; the denied path below
                    // produces "onPerm(5,false)".
                    String func = String.format("%s(%d,%b)", cbLuaFunc, requestCode, true);
                    CSharpHelper.runLuaStringFunc(func);
                }
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions) {
                if(cbLuaFunc.length()>0) {
                    String func = String.format("%s(%d,%b)", cbLuaFunc, requestCode, false);
                    CSharpHelper.runLuaStringFunc(func);
                }
            }
        });
    }

    public static void requestPermission(String permission){
        // Uses code 1 with no listener, so a missing permission is requested but neither the
        // immediate path nor the result handler calls back.
        requestPermissions(1,permission.split(","),null);
    }

    /**
     * 申请权限后的回调
     *
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 申请结果列表
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (mActivity == null)
        {
            return;
        }
        /*
         * ===========================注意=============================
         * requestPermissions()的回调，在rationale的弹窗结束后触发
         * */
        if (mRequestCode != -1 && requestCode == mRequestCode)
        {
            if (mOnPermissionListener != null)
            {
                //重新校验，防止用户去设置页面授权权限
                String[] deniedPermissions = getDeniedPermissions(mActivity, permissions);
                if (deniedPermissions.length > 0)
                {
                    //如果还有权限被拒绝，回调失败的接口
                    mOnPermissionListener.onPermissionDenied(deniedPermissions);
                } else
                {
                    //权限都申请了，回调成功的接口
                    mOnPermissionListener.onPermissionGranted();
                }
            }
        }
    }

    /**
     * 获取请求权限中需要授权的权限
     */
    private static String[] getDeniedPermissions(Context context, String[] permissions)
    {
        //被拒绝的权限列表
        List<String> deniedPermissionList = new ArrayList<>();
        // An empty input yields an empty array, which requestPermissions treats as everything
        // already granted.
        for (String permission : permissions)
        {
            //权限被拒绝时，返回的是“PackageManager.PERMISSION_DENIED”，其值为：“-1”
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED)
            {
                //把被拒绝的权限加入到列表
                deniedPermissionList.add(permission);
            }
        }
        //返回String数组对象
        return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
    }


    /**
     * 显示权限申请的rationale的状态
     * <p>
     * 一般是请求的权限，被拒绝了，但是用户没有选择“不再提醒”。这个方法的返回值是true
     *
     * @param permission 权限
     */
    public static boolean shouldShowRequestPermissionRationale(String... permission)
    {
        //循环各个权限，看是否有权限的rationale弹窗是显示状态
        for (String per : permission)
        {
            // Returns true for the first permission whose rationale the system suggests; an empty
            // argument list gives false.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, per))
            {
                return true;
            }
        }
        return false;
    }


    /**
     * 检测是否授权了这些权限中的全部
     *
     * @return true-全部已授权 ， false-有未授权的权限
     */
    public static boolean checkPermissions(String[] permissions)
    {
        for (String permission : permissions)
        {
            // Stops at the first denied permission; an empty array counts as all granted.
            if (ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_DENIED)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * 打开app详情，用户在详情上去设置权限
     */
    public static void openOpermissionSetting()
    {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
        intent.setData(uri);
        // Opens this app's details screen; any result comes back to the activity with request code
        // 99.
        mActivity.startActivityForResult(intent, 99);
    }

    /**
     * 检测是否在清单文件中添加权限
     *
     * @param context    上下文
     * @param permission 权限
     * @return 返回true表示已经在清单文件中添加了该权限
     */
    public static boolean checkPermissionDefined(Context context, String permission)
    {
        try
        {
            PackageManager pms = context.getPackageManager();
            //权限参数
            int flags = PackageManager.GET_PERMISSIONS;
            String packageName = context.getPackageName();
            PackageInfo packageInfo = pms.getPackageInfo(packageName, flags);
            //检测AndroidManifest中注册的权限
            if (packageInfo != null)
            {
                //取出注册权限列表
                String[] permissionsArray = packageInfo.requestedPermissions;

                // Requires an exact string match against the permissions requested in the
                // manifest.
                for (String perm : permissionsArray)
                {
                    if (permission.equals(perm))
                    {
                        return true;
                    }
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // A package lookup failure is logged and the method returns false.
            e.printStackTrace();
        }
        return false;
    }


    public static String checkSelfPermission(String permission)
    {
        // Three outcomes: "1" when granted, "0" when denied but a rationale is suggested, and "-1"
        // otherwise, which also covers a permission the system will no longer prompt for.
        int isPermit = ContextCompat.checkSelfPermission(mActivity, permission);
        //已经授权
        if (isPermit == PackageManager.PERMISSION_GRANTED)
        {
            return "1";
        }
        //用户在设置中删除app的授权权限
        else if (shouldShowRequestPermissionRationale(permission))
        {
            return "0";
        }
        //没有申请过权限
        else
        {
            return "-1";
        }
    }

    /**
     * 是否拥有miui特殊权限
     */
    public String checkMiuiOpPermission(String opstr)
    {
        AppOpsManager appOpsManager = (AppOpsManager) mActivity.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_IGNORED yields "0"; every other mode, including errored or default, yields
        // "1".
        int opsMode = appOpsManager.checkOp(opstr, Binder.getCallingUid(), mActivity.getPackageName());
        boolean isOpPermissionIgnored = opsMode == AppOpsManager.MODE_IGNORED;
        return isOpPermissionIgnored ? "0" : "1";
    }

    /**
     * 权限申请结果的接口
     */
    public interface OnPermissionListener
    {
        /**
         * 权限申请成功的回调
         */
        void onPermissionGranted();

        /**
         * 有拒绝了的权限，失败 回调
         *
         * @param permissions 被拒绝的权限
         */
        void onPermissionDenied(String[] permissions);
    }
}
