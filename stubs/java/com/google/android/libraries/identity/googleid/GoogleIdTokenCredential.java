/*
 * Stand-in for com.google.android.libraries.identity.googleid.GoogleIdTokenCredential (Google
 * Identity "googleid" library): the Google ID token credential a Credential Manager provider
 * returns as a CustomCredential of type TYPE_GOOGLE_ID_TOKEN_CREDENTIAL. getId() is the account's
 * e-mail address, getIdToken() the signed-in user's ID token.
 */
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.credentials.CustomCredential;

public final class GoogleIdTokenCredential extends CustomCredential {

    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";

    public static final String BUNDLE_KEY_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID";
    public static final String BUNDLE_KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";
    public static final String BUNDLE_KEY_DISPLAY_NAME = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME";

    private final String id;
    private final String idToken;
    private final String displayName;

    private GoogleIdTokenCredential(String id, String idToken, String displayName) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, toBundle(id, idToken, displayName));
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
    }

    private static Bundle toBundle(String id, String idToken, String displayName) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_ID, id);
        bundle.putString(BUNDLE_KEY_ID_TOKEN, idToken);
        bundle.putString(BUNDLE_KEY_DISPLAY_NAME, displayName);
        return bundle;
    }

    /**
     * Reads the credential back from the data of a CustomCredential.
     *
     * @throws IllegalArgumentException when the data holds no id or no ID token
     */
    public static GoogleIdTokenCredential createFrom(Bundle data) {
        String id = data == null ? null : data.getString(BUNDLE_KEY_ID);
        String idToken = data == null ? null : data.getString(BUNDLE_KEY_ID_TOKEN);
        // A bundle without an id or ID token throws IllegalArgumentException here, whereas the
        // real createFrom reports a malformed bundle with GoogleIdTokenParsingException.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(idToken)) {
            throw new IllegalArgumentException("Bundle does not hold a Google ID token credential");
        }
        return new GoogleIdTokenCredential(id, idToken, data.getString(BUNDLE_KEY_DISPLAY_NAME));
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public static final class Builder {
        private String id;
        private String idToken;
        private String displayName;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setIdToken(String idToken) {
            this.idToken = idToken;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public GoogleIdTokenCredential build() {
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(idToken)) {
                throw new IllegalArgumentException("id and idToken must not be empty");
            }
            return new GoogleIdTokenCredential(id, idToken, displayName);
        }
    }
}
