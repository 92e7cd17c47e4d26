/*
 * Singleton that holds a queue of permission wrappers, asks the system for the ones not yet
 * granted, and drives follow-up dialogs until one result reaches the caller's callback.
 * requestPermissions stores the activity and callback and starts the system request;
 * onRequestPermissionsResult must then be called with the system's answer. It rechecks only
 * necessary permissions and branches to a rationale dialog or a settings dialog, and the settings
 * path rechecks again on return through RSCallbackManager. Dialogs come from the RSModelBridge,
 * and without one any denial ends in failure.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请管理。
 * <p>
 * requestPermissions 申请已加入队列中尚未授予的权限：
 * 全部已授予（或队列为空）时回调 1005；初始化流程中先显示权限说明弹窗再申请；
 * 必要权限被拒绝时显示请求理由弹窗（可再次申请），被永久拒绝时显示跳转设置弹窗，
 * 从设置页返回后重新检查；用户拒绝时回调 1006。只有非必要权限被拒绝时回调 1005。
 */
public class RSPermissionManager {

    private static final String TAG = "RSPermissionManager : ";

    /**
     * Result codes for the callback; success is also reported when only non-necessary permissions
     * are still denied.
     */
    public static final int CODE_PERMISSION_SUCCESS = 1005;
    public static final int CODE_PERMISSION_FAILED = 1006;

    // 系统权限申请的 requestCode
    private static final int REQUEST_CODE_PERMISSIONS = 0x4c40;
    // 跳转权限设置页的 requestCode
    private static final int REQUEST_CODE_SETTINGS = 0x4c41;

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile RSPermissionManager instance;

    // 待申请的权限
    private final List<RSPermissionWrapper> permissionWrappers = new ArrayList<>();

    /**
     * Activity and callback of the request in progress; each requestPermissions call overwrites
     * them, so only the latest caller gets a result.
     */
    private Activity activity;
    private LorverenCallback callback;

    private RSPermissionManager() {
    }

    public static RSPermissionManager getInstance() {
        if (instance == null) {
            synchronized (RSPermissionManager.class) {
                if (instance == null) {
                    instance = new RSPermissionManager();
                }
            }
        }
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 加入待申请的权限
     *
     * @param wrappers        权限列表
     * @param removeDuplicate 为 true 时跳过队列中已有的同名权限
     */
    public void addPermissionWrappers(List<RSPermissionWrapper> wrappers, boolean removeDuplicate) {
        if (wrappers == null) {
            return;
        }
        synchronized (permissionWrappers) {
            for (RSPermissionWrapper wrapper : wrappers) {
                // Entries without a permission name are dropped, so lookups and the system request
                // never see a null or empty name.
                if (wrapper == null || TextUtils.isEmpty(wrapper.getPermission())) {
                    continue;
                }
                // The duplicate check also sees entries added earlier in this loop; with
                // removeDuplicate false the same name can be queued, and then requested, twice.
                if (removeDuplicate && findWrapper(wrapper.getPermission()) != null) {
                    continue;
                }
                permissionWrappers.add(wrapper);
            }
        }
    }

    public void clearCache() {
        synchronized (permissionWrappers) {
            permissionWrappers.clear();
        }
    }

    /**
     * Drops the queue, activity and callback; a pending callback is discarded without being
     * called.
     */
    public void dispose() {
        clearCache();
        activity = null;
        callback = null;
    }

    /**
     * 申请队列中尚未授予的权限
     *
     * @param isInitFlow 是否为 SDK 初始化流程（会先显示权限说明弹窗）
     */
    public void requestPermissions(final Activity activity, boolean isInitFlow, LorverenCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // The first pass checks every queued permission, necessary or not, so optional ones are
        // still asked for once.
        final List<RSPermissionWrapper> denied = getDeniedPermissions(activity, false);
        if (denied.isEmpty()) {
            finish(CODE_PERMISSION_SUCCESS, "Permissions granted.");
            return;
        }
        RSModelBridge modelBridge = LorverenSdkCore.getInstance().getModelBridge();
        // The statement dialog is shown only in the init flow, with a bridge present and at least
        // one denied wrapper that has both description and usage; any click on it then starts the
        // system request.
        if (isInitFlow && modelBridge != null && hasDescription(denied)) {
            modelBridge.showPermissionStatementDialog(activity, denied, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestSystemPermissions(activity, denied);
                }
            });
        } else {
            requestSystemPermissions(activity, denied);
        }
    }

    /**
     * 系统权限申请结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores results for other request codes and results that arrive after dispose.
        if (requestCode != REQUEST_CODE_PERMISSIONS || activity == null) {
            return;
        }
        LogUtils.d(TAG + "onRequestPermissionsResult");
        // Only necessary permissions count now: for example, with CAMERA queued as necessary and
        // CONTACTS as optional, a user who denies only CONTACTS leaves this list empty and the
        // result is 1005.
        List<RSPermissionWrapper> denied = getDeniedPermissions(activity, true);
        if (denied.isEmpty()) {
            finish(CODE_PERMISSION_SUCCESS, "Permissions granted.");
            return;
        }
        List<RSPermissionWrapper> rationale = new ArrayList<>();
        for (RSPermissionWrapper wrapper : denied) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, wrapper.getPermission())) {
                rationale.add(wrapper);
            }
        }
        // If the system would still show a rationale for at least one permission, the user can be
        // asked again; otherwise every remaining denial counts as permanent and only the settings
        // page can grant it. Both dialogs get the whole denied list.
        if (!rationale.isEmpty()) {
            showRationale(denied);
        } else {
            showSetting(denied);
        }
    }

    private void requestSystemPermissions(Activity activity, List<RSPermissionWrapper> wrappers) {
        // Names keep queue order and are sent with REQUEST_CODE_PERMISSIONS, which is the only
        // code onRequestPermissionsResult accepts.
        String[] names = new String[wrappers.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = wrappers.get(i).getPermission();
        }
        LogUtils.d(TAG + "request permissions " + java.util.Arrays.toString(names));
        ActivityCompat.requestPermissions(activity, names, REQUEST_CODE_PERMISSIONS);
    }

    /**
     * 请求理由弹窗：返回（BUTTON_POSITIVE）再次申请，拒绝（BUTTON_NEGATIVE）则申请失败
     */
    private void showRationale(final List<RSPermissionWrapper> denied) {
        RSModelBridge modelBridge = LorverenSdkCore.getInstance().getModelBridge();
        // With no bridge, no dialog can be shown, so the request fails at once.
        if (modelBridge == null) {
            finish(CODE_PERMISSION_FAILED, "Permissions denied.");
            return;
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Positive retries the same list through the system; any other button, or an
                // activity cleared by dispose, ends in failure.
                if (which == DialogInterface.BUTTON_POSITIVE && activity != null) {
                    requestSystemPermissions(activity, denied);
                } else {
                    finish(CODE_PERMISSION_FAILED, "Permissions denied.");
                }
            }
        };
        // A single denied permission first tries the dedicated dialog, and falls back to the list
        // dialog when the bridge returns false.
        if (denied.size() == 1 && modelBridge.showSinglePermissionRationaleDialog(activity, denied.get(0), listener)) {
            return;
        }
        modelBridge.showPermissionRationaleDialog(activity, denied, listener);
    }

    /**
     * 跳转设置弹窗：拒绝则申请失败；从设置页返回后重新检查
     */
    private void showSetting(final List<RSPermissionWrapper> denied) {
        RSModelBridge modelBridge = LorverenSdkCore.getInstance().getModelBridge();
        if (modelBridge == null) {
            finish(CODE_PERMISSION_FAILED, "Permissions denied.");
            return;
        }
        // Registered before the dialog opens so the settings page's result under
        // REQUEST_CODE_SETTINGS reaches this callback; every showSetting call registers it again.
        RSCallbackManager.getInstance().registerCallbackImpl(REQUEST_CODE_SETTINGS, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (activity == null) {
                    // Once disposed it returns false without calling finish.
                    return false;
                }
                // Necessary permissions are checked afresh on return; any still denied reopen the
                // settings dialog with the shorter list, and this repeats until all are granted or
                // the user declines.
                List<RSPermissionWrapper> stillDenied = getDeniedPermissions(activity, true);
                if (stillDenied.isEmpty()) {
                    finish(CODE_PERMISSION_SUCCESS, "Permissions granted.");
                } else {
                    showSetting(stillDenied);
                }
                return true;
            }
        });
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the negative button ends the request here; for other buttons the outcome is
                // left to the settings result callback.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    finish(CODE_PERMISSION_FAILED, "Permissions denied.");
                }
            }
        };
        // The request code is handed to the bridge so that the settings result matches the
        // callback registered above.
        if (denied.size() == 1 && modelBridge.showSinglePermissionSettingDialog(activity, denied.get(0), listener, REQUEST_CODE_SETTINGS)) {
            return;
        }
        modelBridge.showPermissionSettingDialog(activity, denied, listener, REQUEST_CODE_SETTINGS);
    }

    /**
     * 队列中尚未授予的权限
     *
     * @param onlyNecessary 是否只返回必要权限
     */
    private List<RSPermissionWrapper> getDeniedPermissions(Context context, boolean onlyNecessary) {
        // Runs under the queue lock so a concurrent add or clear can't break the iteration; with
        // onlyNecessary true, optional wrappers are skipped before their grant state is checked.
        List<RSPermissionWrapper> denied = new ArrayList<>();
        synchronized (permissionWrappers) {
            for (RSPermissionWrapper wrapper : permissionWrappers) {
                if (onlyNecessary && !wrapper.isNecessary()) {
                    continue;
                }
                if (!hasPermission(context, wrapper.getPermission())) {
                    denied.add(wrapper);
                }
            }
        }
        return denied;
    }

    /**
     * A linear search that takes no lock of its own; its only caller, addPermissionWrappers,
     * already holds the queue lock.
     */
    private RSPermissionWrapper findWrapper(String permission) {
        for (RSPermissionWrapper wrapper : permissionWrappers) {
            if (permission.equals(wrapper.getPermission())) {
                return wrapper;
            }
        }
        return null;
    }

    /**
     * True if any single wrapper has both texts; wrappers that lack them are still passed to the
     * statement dialog with the rest.
     */
    private static boolean hasDescription(List<RSPermissionWrapper> wrappers) {
        for (RSPermissionWrapper wrapper : wrappers) {
            if (!TextUtils.isEmpty(wrapper.getDescription()) && !TextUtils.isEmpty(wrapper.getUsage())) {
                return true;
            }
        }
        return false;
    }

    private void finish(int code, String msg) {
        LogUtils.d(TAG + "result " + code + " " + msg);
        // The callback is read and nulled before it is invoked, so a later finish, such as a late
        // dialog click, passes null instead of the original callback.
        LorverenCallback resultCallback = callback;
        callback = null;
        LorverenResult.onResult(resultCallback, code, msg, null);
    }
}
