/*
 * Gson-mapped holder of the slide captcha images. The reply's slide_wrap object fills the nested
 * ImageData, whose two strings are matched by field name.
 */
package com.solrotra.sdk.oversea.na.module.captcha.entity;

import com.google.gson.Gson;

/**
 * Data of the slide captcha init reply: the urls of the background image and of the puzzle piece.
 */
public class SliderCaptchaData {
    /**
     * Null when the reply has no slide_wrap object, so callers must check before reading the
     * images.
     */
    private ImageData slide_wrap;

    public ImageData getSlide_wrap() {
        return slide_wrap;
    }

    public void setSlide_wrap(ImageData slide_wrap) {
        this.slide_wrap = slide_wrap;
    }

    @Override
    public String toString() {
        // Gson omits null fields, so an empty reply prints as {}.
        return new Gson().toJson(this);
    }

    public static class ImageData {
        private String bg_img;
        private String cover_img;

        public String getBg_img() {
            return bg_img;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
        }

        public String getCover_img() {
            return cover_img;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }
    }
}
