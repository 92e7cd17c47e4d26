/*
 * Gathers the init data into one bean: a local timestamp, a translation key, an int test-device
 * flag, and nested configs for queueing, login type, dialogs, API and web pages. Every field
 * starts at its Java default, 0 or null, and changes only through the setters or a reflective
 * deserializer, so readers must null-check each nested object before use. Field names are kept
 * exactly as written; gameQueueUpConfig is the only camelCase one among the snake_case fields.
 */
package com.solrotra.sdk.oversea.na.core.init.entity;

/**
 * 初始化接口返回的 data，也是 assets/rsdk/lorveren_default_init_data.json 与缓存 sdk_cached_init_data 的内容
 */
public class InitData {

    /**
     * A long that nothing here assigns, so it reads 0 until a setter or deserializer fills it.
     */
    private long local_timestamp;
    private String translation_key;
    /**
     * Kept as an int rather than a boolean; this class does not interpret its values.
     */
    private int is_test_device;
    private GameQueueUpConfig gameQueueUpConfig;
    private LoginTypeConfig sdk_login_type_config;
    private DialogData dialog;
    private ApiData api;
    private WebData web;

    public long getLocal_timestamp() {
        return local_timestamp;
    }

    public void setLocal_timestamp(long local_timestamp) {
        this.local_timestamp = local_timestamp;
    }

    public String getTranslation_key() {
        return translation_key;
    }

    public void setTranslation_key(String translation_key) {
        this.translation_key = translation_key;
    }

    public int getIs_test_device() {
        return is_test_device;
    }

    public void setIs_test_device(int is_test_device) {
        this.is_test_device = is_test_device;
    }

    public GameQueueUpConfig getGameQueueUpConfig() {
        return gameQueueUpConfig;
    }

    public void setGameQueueUpConfig(GameQueueUpConfig gameQueueUpConfig) {
        this.gameQueueUpConfig = gameQueueUpConfig;
    }

    public LoginTypeConfig getSdk_login_type_config() {
        return sdk_login_type_config;
    }

    public void setSdk_login_type_config(LoginTypeConfig sdk_login_type_config) {
        this.sdk_login_type_config = sdk_login_type_config;
    }

    public DialogData getDialog() {
        return dialog;
    }

    public void setDialog(DialogData dialog) {
        this.dialog = dialog;
    }

    public ApiData getApi() {
        return api;
    }

    public void setApi(ApiData api) {
        this.api = api;
    }

    public WebData getWeb() {
        return web;
    }

    public void setWeb(WebData web) {
        this.web = web;
    }
}
