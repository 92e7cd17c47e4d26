/*
 * Immutable settings built through the Builder. build copies the builder's five values into final
 * fields, so later builder changes do not touch an InitConfig already built. Nothing is validated:
 * any string may be null, and debug is false unless set.
 */
package com.solrotra.sdk.gm.track.entity;

/**
 * Settings for SdkInitializer.init. The app key is kept as given, i.e. still encrypted
 * (16-char IV followed by Base64 AES/CBC cipher text); SdkInitializer decrypts it.
 */
public class InitConfig {
    private final String appId;
    private final String cchId;
    private final String appKey;
    private final boolean debug;
    private final String trackUrl;

    private InitConfig(Builder builder) {
        this.appId = builder.appId;
        this.cchId = builder.cchId;
        this.appKey = builder.appKey;
        this.debug = builder.debug;
        this.trackUrl = builder.trackUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getCchId() {
        return cchId;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    /**
     * One builder can be reused: each build call makes a new config from the values it holds at
     * that moment.
     */
    public static class Builder {
        private String appId;
        private String cchId;
        private String appKey;
        private boolean debug;
        private String trackUrl;

        public Builder() {
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setCchId(String cchId) {
            this.cchId = cchId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setTrackUrl(String trackUrl) {
            this.trackUrl = trackUrl;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
