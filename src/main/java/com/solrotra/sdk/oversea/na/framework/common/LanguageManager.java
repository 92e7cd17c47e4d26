/*
 * Supplies localized text for the SDK's views and fetches language data from the server. One
 * shared instance keeps a lazily created preferences store. The static setters find a TextView,
 * then getLangString reads the value stored under the language key, falling back to an app string
 * resource. downloadLanguage chains a token request into a POST to the language list API and
 * reports the outcome through the caller's callback. Language maps can also be saved to and read
 * from shared storage as encoded JSON files, one file per language code.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.FileUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.SDCardUtils;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiRequester;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionManager;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 多语言管理类
 */
public class LanguageManager {

    /**
     * Path relative to the shared data directory; the language code is appended, so "en" gives
     * "lang/.lorveren_lang_en", a dot-prefixed file inside a lang subfolder.
     */
    private static final String LANG_FILE_PREFIX = "lang/.lorveren_lang_";
    /**
     * Entry inside a language map that holds the map's own language code; writeLangToSdCard builds
     * the file name from it.
     */
    private static final String KEY_LANG_CODE = "key_lang_code";
    private static final String KEY_LANG_HASHCODE = "key_lang_hashcode";

    /**
     * Name of the preferences store that getLangString reads localized strings from.
     */
    private static final String SP_LANG_LIST = "sp_lorveren_lang_list";
    private static volatile LanguageManager instance;
    /**
     * Null until initSpHelper runs; getLangString creates it on first use if no caller has done
     * so.
     */
    private SPHelper spHelper;

    private LanguageManager() {
    }

    /**
     * Every call takes the class lock, so concurrent first calls still end up with one shared
     * object.
     */
    public static LanguageManager getInstance() {
        synchronized (LanguageManager.class) {
            if (instance == null) {
                instance = new LanguageManager();
            }
            return instance;
        }
    }

    private String getLangFilePath(String languageCode) {
        return LANG_FILE_PREFIX + languageCode;
    }

    /**
     * Returns null when read permission is missing, storage is unavailable, the file reads empty,
     * decoding yields nothing or the JSON does not parse; otherwise it returns the decoded map.
     */
    private Map<String, String> readLangFromSdCard(String languageCode) {
        Context currentActivity = LorverenSdkCore.getInstance().getAppContext();
        // The permission check runs only when an app context exists; with no context the read is
        // still attempted.
        if (currentActivity != null && !RSPermissionManager.getInstance().hasPermission(currentActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            LogUtils.w("Read language data from SDCard file failed: No SDCard read permission");
            return null;
        }
        try {
            if (SDCardUtils.isSDCardEnable()) {
                String filePath = SDCardUtils.getShareDataPath() + getLangFilePath(languageCode);
                // A missing file is only logged here; the read below and its emptiness check
                // decide whether null comes back.
                if (!FileUtils.isFileExists(filePath)) {
                    LogUtils.w(String.format("Read language data from SDCard file failed: not found language file with code '%s'", languageCode));
                }
                String fileFromString = FileUtils.readFile2String(filePath, "UTF-8");
                if (TextUtils.isEmpty(fileFromString)) {
                    LogUtils.w("Read language data from SDCard file failed: read data failed");
                    return null;
                }
                // writeLangToSdCard encodes the text with encodeLocalInfo, so it is decoded here
                // before Gson parses it.
                fileFromString = SDKUtils.decodeLocalInfo(fileFromString);
                if (TextUtils.isEmpty(fileFromString)) {
                    LogUtils.w("Read language data from SDCard file failed: decode data failed");
                    return null;
                }
                // The TypeToken keeps the generic Map<String, String> type that erasure would
                // drop; a parse error falls through to the null at the end.
                try {
                    return new Gson().fromJson(fileFromString, new TypeToken<Map<String, String>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    LogUtils.e("Read language data from SDCard file failed with exception: " + e.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            LogUtils.e("Read language data from SDCard file failed with exception: " + e.getLocalizedMessage());
        }
        return null;
    }

    public void initSpHelper(Context activity) {
        // Only the application context is handed to the store, not the context passed in.
        spHelper = SPHelper.newInstance(activity.getApplicationContext(), SP_LANG_LIST);
    }

    /**
     * A null view is ignored; the text is resolved with the view's own context.
     */
    public static void setLangText(TextView view, String langKey, String defLangKey) {
        if (view == null) return;
        Context context = view.getContext();
        view.setText(LanguageManager.getInstance().getLangString(langKey, defLangKey, context));
    }

    /**
     * viewResId is a resource name, not an id; a result of 0 from getID means no such id, and the
     * call does nothing. The view found is cast to TextView, so a view of another type throws
     * ClassCastException.
     */
    public static void setActivityLangText(Activity activity, String viewResId, String langKey, String defLangKey) {
        int contentViewId = ResourcesUtils.getID(viewResId, activity);
        if (contentViewId == 0) return;
        TextView view = (TextView) activity.findViewById(contentViewId);
        if (view == null) return;
        view.setText(LanguageManager.getInstance().getLangString(langKey, defLangKey, activity));
    }

    /**
     * Works like setActivityLangText but searches inside contentView; contentView must not be
     * null, because its context is read before any check.
     */
    public static void setViewLangText(View contentView, String viewResId, String langKey, String defLangKey) {
        Context context = contentView.getContext();
        int contentViewId = ResourcesUtils.getID(viewResId, context);
        if (contentViewId == 0) return;
        TextView view = (TextView) contentView.findViewById(contentViewId);
        if (view == null) return;
        view.setText(LanguageManager.getInstance().getLangString(langKey, defLangKey, context));
    }

    /**
     * Returns the stored string for langKey, otherwise the app string resource named defLangKey.
     * The fallback is looked up on every call, even when a stored value exists. Example: with
     * nothing stored under "btn_ok", the resource text named by defLangKey is returned.
     */
    private String getLangString(String langKey, String defLangKey, Context context) {
        if (spHelper == null) {
            initSpHelper(context);
        }
        return spHelper.getString(langKey, ResourcesUtils.getString(defLangKey, context));
    }

    private void checkLangCache(String lagCode) {
        String saveCode = spHelper.getString(KEY_LANG_HASHCODE, "");
        String value = LorverenSdkCore.getInstance().getLanguageCode();

    }

    /**
     * Two requests in sequence: a token request, then a POST to the language list API carrying
     * that token. Transport failures and non-200 business codes both reach the callback as 500;
     * success reaches it as 200.
     */
    public void downloadLanguage(final String language, final LorverenCallback callback) {
        UserApiUtils.requestToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Throwable t) {
                LorverenResult.onResult(callback, 500, "Download language failed: " + t.getMessage(), null);
            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // Success is decided by the business code inside the response body; the HTTP
                // statusCode argument is not checked.
                if (200 == responseData.getCode()) {
                    String token = responseData.getData();
                    HashMap<String, String> params = new HashMap<>();
                    // The request carries a timestamp, the fresh token, the channel and app ids
                    // from the SDK core, and the requested language.
                    params.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
                    params.put("token", token);
                    params.put("cch_id", LorverenSdkCore.getInstance().getCCHID());
                    params.put("app_id", LorverenSdkCore.getInstance().getAppID());
                    params.put("sys_language", language);
                    ApiRequester.getInstance().post(ApiUrl.API_LANG_LIST, params, new ApiCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            LorverenResult.onResult(callback, 500, "Download language failed: " + t.getMessage(), null);
                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {
                            // The response data is written to the log before the result is
                            // reported.
                            LogUtils.e("Success: " + responseData.getData());
                            if (200 == responseData.getCode()) {
                                LorverenResult.onResult(callback, 200, "Download language success", null);
                            } else {
                                LorverenResult.onResult(callback, 500, "Download language failed: " + responseData.getMsg(), null);
                            }
                        }
                    });
                } else {
                    LorverenResult.onResult(callback, 500, "Download language failed: " + responseData.getMsg(), null);
                }
            }
        });
    }

    /**
     * Saves a language map as encoded JSON. It returns without a log when there is no app context,
     * and it logs when write permission is missing or the write fails.
     */
    private void writeLangToSdCard(Map<String, String> langData) {
        Context currentActivity = LorverenSdkCore.getInstance().getAppContext();
        if (currentActivity == null) {
            return;
        }
        if (!RSPermissionManager.getInstance().hasPermission(currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            LogUtils.w("Write language data to SDCard file failed: No SDCard write permission");
            return;
        }
        try {
            if (SDCardUtils.isSDCardEnable()) {
                // The file name comes from the map's KEY_LANG_CODE entry; if that entry is absent,
                // string concatenation turns the null into the text "null".
                String filePath = SDCardUtils.getShareDataPath() + getLangFilePath(langData.get(KEY_LANG_CODE));
                LogUtils.d("LangManager save filePath -> " + filePath);
                // The old file is deleted first and the write below does not append, so a
                // successful write leaves only this map in the file.
                FileUtils.createFileByDeleteOldFile(filePath);
                String fileToString = new Gson().toJson(langData);
                fileToString = SDKUtils.encodeLocalInfo(fileToString);
                if (FileUtils.writeFileFromString(filePath, fileToString, false, "UTF-8")) {
                    LogUtils.d("Write language data to SDCard file success");
                } else {
                    LogUtils.e("Write language data to SDCard file failed");
                }
            }
        } catch (Exception e) {
            LogUtils.e("Write language data to SDCard file failed with exception: " + e.getMessage());
        }
    }
}
