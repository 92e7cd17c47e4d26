/*
 * Plain-text share content that adds no fields to RSShareContent; its Builder only supplies the
 * concrete types for the self-referencing generic parameters and creates the instance.
 */
package com.solrotra.sdk.oversea.na.share.model;

/**
 * Plain text share content; the message is the text set on the builder.
 */
public class RSShareMessageContent extends RSShareContent<RSShareMessageContent, RSShareMessageContent.Builder> {

    /**
     * Protected, so instances come from Builder.build() or from subclasses.
     */
    protected RSShareMessageContent(Builder builder) {
        super(builder);
    }

    public static class Builder extends RSShareContent.Builder<RSShareMessageContent, RSShareMessageContent.Builder> {

        @Override
        public RSShareMessageContent build() {
            return new RSShareMessageContent(this);
        }
    }

}
