/*
 * Immutable value that pairs a permission name with its dialog texts and a flag saying whether its
 * denial blocks success.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

/**
 * 一个需要申请的 Android 权限及其说明文字
 */
public class RSPermissionWrapper {

    // 权限名，如 android.Manifest.permission.CAMERA
    private final String permission;
    // 权限说明（弹窗中显示的权限名称/描述）
    private final String description;
    // 权限用途
    private final String usage;
    // 是否为必要权限：必要权限被拒绝时引导用户重新授权，否则请求失败
    private final boolean necessary;

    /**
     * The three-argument form marks the permission necessary, so its denial leads to the rationale
     * or settings dialogs and can end in failure.
     */
    public RSPermissionWrapper(String permission, String description, String usage) {
        this(permission, description, usage, true);
    }

    /**
     * Values are stored as given; addPermissionWrappers filters out null or empty permission
     * names, not this constructor.
     */
    public RSPermissionWrapper(String permission, String description, String usage, boolean necessary) {
        this.permission = permission;
        this.description = description;
        this.usage = usage;
        this.necessary = necessary;
    }

    public String getPermission() {
        return permission;
    }

    public String getDescription() {
        return description;
    }

    public String getUsage() {
        return usage;
    }

    public boolean isNecessary() {
        return necessary;
    }

    @Override
    public String toString() {
        return "RSPermissionWrapper{" +
                "permission='" + permission + '\'' +
                ", description='" + description + '\'' +
                ", usage='" + usage + '\'' +
                ", necessary=" + necessary +
                '}';
    }
}
