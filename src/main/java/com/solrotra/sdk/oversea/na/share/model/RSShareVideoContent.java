/*
 * Share payload for a video: a video URI plus an optional title and description on top of the base
 * tag and text. The nested Builder collects the values in any order, and build() passes it to the
 * protected constructor, which copies every field once so the content cannot change afterwards.
 */
package com.solrotra.sdk.oversea.na.share.model;

import android.net.Uri;

public class RSShareVideoContent extends RSShareContent<RSShareVideoContent, RSShareVideoContent.Builder> {

    private final Uri videoUri;
    private final String contentTitle;
    private final String contentDescription;

    /**
     * Copies straight from the builder with no checks, so a value never set arrives here as null.
     */
    protected RSShareVideoContent(Builder builder) {
        super(builder);
        this.contentTitle = builder.contentTitle;
        this.contentDescription = builder.contentDescription;
        this.videoUri = builder.videoUri;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public static class Builder extends RSShareContent.Builder<RSShareVideoContent, RSShareVideoContent.Builder> {

        private String contentTitle;
        private String contentDescription;
        /**
         * Setters below return this Builder type directly, so base setters such as setTag can be
         * mixed in the same chain.
         */
        private Uri videoUri;

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setVideoUri(Uri videoUri) {
            this.videoUri = videoUri;
            return this;
        }

        @Override
        public RSShareVideoContent build() {
            return new RSShareVideoContent(this);
        }
    }

}
