/*
 * Pairs a MenuItemData with one of the numeric TYPE_ codes and a checked flag that callers switch
 * through setChecked.
 */
package com.solrotra.sdk.oversea.na.user.entity;

public class FloatMenuItemData {
    public static final int TYPE_ACCOUNTS = 1;      // 账号管理
    public static final int TYPE_GIFT = 2;          // 专属礼包
    public static final int TYPE_SERVICE = 3;       // 客服中心
    public static final int TYPE_MORE = 4;          // 更多内容
    public static final int TYPE_OTHERS = 5;        // 其他

    private int type;
    private MenuItemData itemData;
    /**
     * Starts unchecked and changes only when a caller passes a value to setChecked.
     */
    private boolean checked = false;

    /**
     * The type is stored without being checked against the TYPE_ constants, so any int is
     * accepted, and itemData may be null.
     */
    public FloatMenuItemData(int type, MenuItemData itemData) {
        this.type = type;
        this.itemData = itemData;
    }

    public MenuItemData getItemData() {
        return itemData;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setItemData(MenuItemData itemData) {
        this.itemData = itemData;
    }

    public void setType(int type) {
        this.type = type;
    }
}
