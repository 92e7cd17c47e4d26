/*
 * Mirrors the nested translate response so that Gson can fill it by field name: TranslateData
 * holds data, ResultData holds the translations list, and each Translations item holds the
 * translated text and the detected source language. Gson leaves any missing level null, which is
 * why the wrapper checks both data and translations before delivering.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.entity;

import java.util.List;

/**
 * Google 翻译 v2 翻译结果 {"data":{"translations":[{"translatedText":"...","detectedSourceLanguage":"..."}]}}
 */
public class TranslateData {

    private ResultData data;

    public ResultData getData() {
        return data;
    }

    public void setData(ResultData data) {
        this.data = data;
    }

    public static class ResultData {

        /**
         * May be empty; the wrapper rejects only null, so callers should check the size before
         * taking the first item.
         */
        private List<Translations> translations;

        public List<Translations> getTranslations() {
            return translations;
        }

        public void setTranslations(List<Translations> translations) {
            this.translations = translations;
        }

        public static class Translations {

            private String translatedText;
            private String detectedSourceLanguage;

            public String getTranslatedText() {
                return translatedText;
            }

            public void setTranslatedText(String translatedText) {
                this.translatedText = translatedText;
            }

            public String getDetectedSourceLanguage() {
                return detectedSourceLanguage;
            }

            public void setDetectedSourceLanguage(String detectedSourceLanguage) {
                this.detectedSourceLanguage = detectedSourceLanguage;
            }
        }
    }
}
