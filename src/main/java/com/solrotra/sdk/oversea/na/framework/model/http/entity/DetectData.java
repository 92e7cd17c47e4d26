/*
 * Plain holder for a single detection: a language code, a reliability flag and a confidence score.
 * When HttpParamsUtils fills it, missing keys become an empty language, false and 0 rather than
 * causing a failure.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.entity;

/**
 * Google 翻译 v2 语种检测结果中的第一条检测 (data.detections[0][0])
 */
public class DetectData {

    private String language;
    private boolean isReliable;
    /**
     * Narrowed from the double read out of the JSON to a float, so a small amount of precision is
     * lost.
     */
    private float confidence;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isReliable() {
        return isReliable;
    }

    public void setReliable(boolean reliable) {
        isReliable = reliable;
    }

    public float getConfidence() {
        return confidence;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    /**
     * Prints all three fields on one line for logging.
     */
    @Override
    public String toString() {
        return "DetectData{" +
                "language='" + language + '\'' +
                ", isReliable=" + isReliable +
                ", confidence=" + confidence +
                '}';
    }
}
