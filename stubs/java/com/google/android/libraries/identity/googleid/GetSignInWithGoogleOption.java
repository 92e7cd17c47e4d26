/*
 * Stand-in for com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption (Google
 * Identity "googleid" library): a Credential Manager option for the "Sign in with Google" button
 * flow, asking for a Google ID token for the given server client id.
 */
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.credentials.GetCustomCredentialOption;

public final class GetSignInWithGoogleOption extends GetCustomCredentialOption {

    public static final String BUNDLE_KEY_GOOGLE_ID_TOKEN_SUBTYPE = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_GOOGLE_ID_TOKEN_SUBTYPE";
    public static final String TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL";

    private GetSignInWithGoogleOption(Bundle data) {
        super(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data, data, false);
    }

    public static final class Builder {
        private final String serverClientId;
        private String nonce;

        public Builder(String serverClientId) {
            if (TextUtils.isEmpty(serverClientId)) {
                throw new IllegalArgumentException("serverClientId should not be empty");
            }
            this.serverClientId = serverClientId;
        }

        public Builder setNonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        public GetSignInWithGoogleOption build() {
            Bundle data = new Bundle();
            data.putString(BUNDLE_KEY_GOOGLE_ID_TOKEN_SUBTYPE, TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL);
            data.putString(GetGoogleIdOption.BUNDLE_KEY_SERVER_CLIENT_ID, serverClientId);
            data.putString(GetGoogleIdOption.BUNDLE_KEY_NONCE, nonce);
            return new GetSignInWithGoogleOption(data);
        }
    }
}
