/*
 * Stand-in for com.google.firebase.crashlytics.CustomKeysAndValues (firebase-crashlytics), which is
 * not served here. Only what the SDK calls: the Builder with putString and build.
 */
package com.google.firebase.crashlytics;

import java.util.HashMap;
import java.util.Map;

public final class CustomKeysAndValues {
    final Map<String, String> keysAndValues;

    CustomKeysAndValues(Builder builder) {
        this.keysAndValues = new HashMap<>(builder.keysAndValues);
    }

    public static class Builder {
        private final Map<String, String> keysAndValues = new HashMap<>();

        /**
         * Only putString exists here; Firebase's Builder also has typed puts for other values.
         */
        public Builder putString(String key, String value) {
            keysAndValues.put(key, value);
            return this;
        }

        public CustomKeysAndValues build() {
            return new CustomKeysAndValues(this);
        }
    }
}
