/*
 * Share payload adding a link URI to the base tag and text; build() passes the builder to the
 * protected constructor, which copies all three values once, leaving the content fixed afterwards.
 */
package com.solrotra.sdk.oversea.na.share.model;

import android.net.Uri;

public class RSShareLinkContent extends RSShareContent<RSShareLinkContent, RSShareLinkContent.Builder> {

    private final Uri linkUri;

    protected RSShareLinkContent(Builder builder) {
        super(builder);
        this.linkUri = builder.linkUri;
    }

    public Uri getLinkUri() {
        return linkUri;
    }

    public static class Builder extends RSShareContent.Builder<RSShareLinkContent, RSShareLinkContent.Builder> {

        /**
         * Stays null when setLinkUri is never called, and build() does not check it.
         */
        private Uri linkUri;

        public Builder setLinkUri(Uri linkUri) {
            this.linkUri = linkUri;
            return this;
        }

        @Override
        public RSShareLinkContent build() {
            return new RSShareLinkContent(this);
        }
    }

}
