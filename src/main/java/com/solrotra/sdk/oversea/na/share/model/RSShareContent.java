/*
 * Common base for share payloads with a self-typed builder: setters return B so chained calls keep
 * the subclass builder type, and each subclass build() hands the builder to the protected
 * constructor, which copies tag and text.
 */
package com.solrotra.sdk.oversea.na.share.model;

public abstract class RSShareContent<P extends RSShareContent, B extends RSShareContent.Builder> {

    private String tag;
    private String text;

    protected RSShareContent(Builder builder) {
        this.tag = builder.tag;
        this.text = builder.text;
    }

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public abstract static class Builder<P extends RSShareContent, B extends RSShareContent.Builder> {

        private String tag;
        private String text;

        public B setTag(String tag) {
            this.tag = tag;
            // This unchecked cast holds only while every subclass declares its own builder as B.
            return (B)this;
        }

        public B setText(String text) {
            this.text = text;
            return (B)this;
        }

        public abstract P build();

    }

}
