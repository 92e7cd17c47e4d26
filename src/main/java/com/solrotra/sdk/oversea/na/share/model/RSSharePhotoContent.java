/*
 * Share payload adding a photo URI to the base tag and text; build() passes the builder to the
 * protected constructor, which copies all three values once, leaving the content fixed afterwards.
 */
package com.solrotra.sdk.oversea.na.share.model;

import android.net.Uri;

public class RSSharePhotoContent extends RSShareContent<RSSharePhotoContent, RSSharePhotoContent.Builder> {

    private final Uri photoUri;

    protected RSSharePhotoContent(Builder builder) {
        super(builder);
        this.photoUri = builder.photoUri;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public static class Builder extends RSShareContent.Builder<RSSharePhotoContent, RSSharePhotoContent.Builder> {

        /**
         * Stays null when setPhotoUri is never called, and build() does not check it.
         */
        private Uri photoUri;

        public Builder setPhotoUri(Uri photoUri) {
            this.photoUri = photoUri;
            return this;
        }

        @Override
        public RSSharePhotoContent build() {
            return new RSSharePhotoContent(this);
        }
    }

}
