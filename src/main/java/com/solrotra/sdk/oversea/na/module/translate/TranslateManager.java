/*
 * Keeps one translation key for the whole process and sends three asynchronous Google translation
 * requests: language detection, the supported-language list, and text translation. Each request
 * first checks the key, then builds a parameter map, sends it through ApiRequester and reports
 * back through LorverenCallback. The result code is 200 with the payload, or 400 with null data.
 * One of the init overloads must run before any request; until then every request answers 400 at
 * once and makes no network call. The translate flag is only stored and read here, and no request
 * method looks at it.
 */
package com.solrotra.sdk.oversea.na.module.translate;

import android.content.Context;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiRequester;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DetectCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.SupportLanguageCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.TranslateResultCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.DetectData;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.TranslateData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TranslateManager {

    /**
     * An empty string means no key is available, so each request checks it with TextUtils.isEmpty.
     * This covers init never being called and init finding no key.
     */
    private String mKey = "";
    private boolean isNeedTranslate = false;
    private String TAG = "TranslateManager";

    private TranslateManager() {}
    /**
     * It is volatile so that getInstance can read it without the lock and still see a fully built
     * instance published by another thread.
     */
    private static volatile TranslateManager instance;

    /**
     * The null check is repeated inside the lock, so two threads that both see null in getInstance
     * still end up sharing one instance.
     */
    private static TranslateManager create() {
        synchronized(TranslateManager.class) {
            if(instance == null) {
                instance = new TranslateManager();
            }
            return instance;
        }
    }

    public static TranslateManager getInstance() {
        return instance == null ? create() : instance;
    }

    /**
     * Automatically detect the language type of text
     *
     *
     * @param text text
     * @param callback Detection result callback
     */
    public void detectTextLanguage(String text, final LorverenCallback callback) {
        // The callback is called synchronously here, before any request exists. Callers may get
        // the result on the calling thread.
        if (TextUtils.isEmpty(mKey)) {
            if (callback != null) {
                callback.onResult(new LorverenResult(400, null, "Google translation key not found."));
            }
            return;
        }

        // q carries the text to detect, and key carries the stored key. The key's actual value is
        // replaced with *** in the log line below.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("q", text);
        hashMap.put("key", mKey);

        // The API key is masked so it never reaches the log
        LogUtils.d(TAG, "DetectPost --> hashMap==" + hashMap.toString().replace(mKey, "***"));
        ApiRequester.getInstance().requestDetect(ApiUrl.API_GOOGLE_DETECT, hashMap, new DetectCallback() {
            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d(TAG,
                        "DetectPost --> translatePostRequest  -->onFailure -->exception ==" + exception.toString());
                if (callback != null) {
                    callback.onResult(new LorverenResult(400, null, "Detect language failed"));
                }
            }

            @Override
            public void onSuccess(DetectData data) {
                // The whole DetectData is logged through its toString.
                LogUtils.d(TAG, "DetectPost --> translatePostRequest  -->onLoginSuccess " + data.toString());
                if (callback != null) {
                    // Only the detected language from DetectData is passed on, as the result's
                    // data.
                    callback.onResult(new LorverenResult(200, data.getLanguage(), "Detect language success"));
                }
            }
        });
    }

    /**
     * Get List of supported languages
     *
     * @param callback Language list callback
     */
    public void getSupportedLanguage(final LorverenCallback callback) {

        if (TextUtils.isEmpty(mKey)) {
            if (callback != null) {
                callback.onResult(new LorverenResult(400, null, "Google translation key not found."));
            }
            return;
        }

        HashMap<String, String> hashMap = new HashMap<String, String>();
        // target is sent as an empty string, not left out.
        hashMap.put("target", "");
        hashMap.put("key", mKey);

        // The API key is masked so it never reaches the log
        LogUtils.d(TAG, "LanguageGet --> hashMap==" + hashMap.toString().replace(mKey, "***"));
        ApiRequester.getInstance().requestSupportedLanguage(ApiUrl.API_GOOGLE_LANGUAGE, hashMap, new SupportLanguageCallback() {
            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d(TAG,
                        "LanguageGet --> translateGetRequest  -->onFailure -->exception ==" + exception.toString());
                if (callback != null) {
                    callback.onResult(new LorverenResult(400, null, "Get supported language failed"));
                }
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.d(TAG, "LanguageGet --> translateGetRequest  -->onLoginSuccess ");
                if (callback != null) {
                    // The response body is passed on as raw JSON, unparsed, so the caller has to
                    // parse the language list.
                    callback.onResult(new LorverenResult(200, json, "Get supported language success"));
                }
            }
        });
    }

    /**
     * Initialize Google translation key
     *
     * @param json json
     */
    public void init(String json) {
        try {
            // Malformed JSON lands in the ignored catch and leaves mKey as it was. Valid JSON with
            // no "key" field sets mKey to "", which disables every request. For example,
            // {"key":"abc"} sets mKey to abc.
            JSONObject jsonObject = new JSONObject(json);
            mKey = jsonObject.optString("key", "");
        } catch (JSONException ignore) {
        }
    }

    /**
     * Initialize Google translation key
     *
     * @param context Context
     */
    public void init(Context context) {
        // Android resource IDs are never 0, so a 0 here means the string resource was not found,
        // and any key already stored is kept.
        int keyResID = ResourcesUtils.getStringID("lorveren_google_translate_key", context);
        if (keyResID == 0) {
            return;
        }
        // This replaces any key set earlier by init(String); whichever init runs last wins.
        mKey = context.getResources().getString(keyResID);
    }

    /**
     * Whether translation is needed
     *
     * @return Boolean
     */
    public boolean isNeedTranslate() {
        return isNeedTranslate;
    }

    /**
     * Set whether translation is needed
     *
     * @param needTranslate Whether to translate(Default: false)
     */
    public void setNeedTranslate(boolean needTranslate) {
        isNeedTranslate = needTranslate;
    }

    /**
     * @param text        text
     * @param source      source language
     * @param target      target language
     * @param callback    Translation result callback
     */
    public void translateText(String text, String source, String target, final LorverenCallback callback) {
        if (TextUtils.isEmpty(mKey)) {
            if (callback != null) {
                callback.onResult(new LorverenResult(400, null, "Google translation key not found."));
            }
            return;
        }

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("q", text);
        hashMap.put("source", source);
        hashMap.put("target", target);
        // The format parameter is always fixed to "text", whatever the input.
        hashMap.put("format", "text");
        hashMap.put("key", mKey);

        // The API key is masked so it never reaches the log
        LogUtils.d(TAG, "translatePost --> hashMap==" + hashMap.toString().replace(mKey, "***"));
        ApiRequester.getInstance().requestTranslate(ApiUrl.API_GOOGLE_TRANSLATE, hashMap, new TranslateResultCallback() {
            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d(TAG,
                        "translatePost --> translatePostRequest  -->onFailure -->exception ==" + exception.toString());
                if (callback != null) {
                    callback.onResult(new LorverenResult(400, null, "Translate text failed"));
                }
            }

            @Override
            public void onSuccess(TranslateData data) {
                LogUtils.d(TAG, "translatePost --> translatePostRequest  -->onLoginSuccess ");
                if (callback != null) {
                    // Only one q is sent, so only the first translation entry is read. This
                    // parsing runs only when a callback was given.
                    TranslateData.ResultData.Translations translations = (TranslateData.ResultData.Translations) data.getData()
                            .getTranslations().get(0);
                    callback.onResult(new LorverenResult(200, translations.getTranslatedText(), "Translate text success"));
                }
            }
        });
    }

}
