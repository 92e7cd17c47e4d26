/*
 * Stand-in for Unity LevelPlay's com.unity3d.mediation.LevelPlayInitRequest (app key, legacy ad
 * formats to initialise and user id, made with its Builder).
 */
package com.unity3d.mediation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LevelPlayInitRequest {
    private final String appKey;
    private final List<LevelPlay.AdFormat> legacyAdFormats;
    private final String userId;

    private LevelPlayInitRequest(Builder builder) {
        this.appKey = builder.appKey;
        this.legacyAdFormats = Collections.unmodifiableList(new ArrayList<>(builder.legacyAdFormats));
        this.userId = builder.userId;
    }

    public String getAppKey() {
        return appKey;
    }

    public List<LevelPlay.AdFormat> getLegacyAdFormats() {
        return legacyAdFormats;
    }

    public String getUserId() {
        return userId;
    }

    public static class Builder {
        private final String appKey;
        private final List<LevelPlay.AdFormat> legacyAdFormats = new ArrayList<>();
        private String userId;

        public Builder(String appKey) {
            this.appKey = appKey;
        }

        public Builder withLegacyAdFormats(List<LevelPlay.AdFormat> adFormats) {
            legacyAdFormats.clear();
            if (adFormats != null) {
                legacyAdFormats.addAll(adFormats);
            }
            return this;
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public LevelPlayInitRequest build() {
            return new LevelPlayInitRequest(this);
        }
    }
}
