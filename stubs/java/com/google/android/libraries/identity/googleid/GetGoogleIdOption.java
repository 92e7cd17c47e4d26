/*
 * Stand-in for com.google.android.libraries.identity.googleid.GetGoogleIdOption (Google Identity
 * "googleid" library): a Credential Manager option asking for a Google ID token for the given
 * server client id (bottom-sheet account list).
 */
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.credentials.GetCustomCredentialOption;

public final class GetGoogleIdOption extends GetCustomCredentialOption {

    public static final String BUNDLE_KEY_SERVER_CLIENT_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_SERVER_CLIENT_ID";
    public static final String BUNDLE_KEY_NONCE = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_NONCE";
    public static final String BUNDLE_KEY_FILTER_BY_AUTHORIZED_ACCOUNTS = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_FILTER_BY_AUTHORIZED_ACCOUNTS";
    public static final String BUNDLE_KEY_AUTO_SELECT_ENABLED = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_AUTO_SELECT_ENABLED";

    private GetGoogleIdOption(Bundle data) {
        super(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data, data, false);
    }

    public static final class Builder {
        private boolean filterByAuthorizedAccounts = true;
        private String serverClientId;
        private boolean autoSelectEnabled;
        private String nonce;

        public Builder setFilterByAuthorizedAccounts(boolean filterByAuthorizedAccounts) {
            this.filterByAuthorizedAccounts = filterByAuthorizedAccounts;
            return this;
        }

        public Builder setServerClientId(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder setAutoSelectEnabled(boolean autoSelectEnabled) {
            this.autoSelectEnabled = autoSelectEnabled;
            return this;
        }

        public Builder setNonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        public GetGoogleIdOption build() {
            if (TextUtils.isEmpty(serverClientId)) {
                throw new IllegalArgumentException("serverClientId should not be empty");
            }
            Bundle data = new Bundle();
            data.putString(BUNDLE_KEY_SERVER_CLIENT_ID, serverClientId);
            data.putString(BUNDLE_KEY_NONCE, nonce);
            data.putBoolean(BUNDLE_KEY_FILTER_BY_AUTHORIZED_ACCOUNTS, filterByAuthorizedAccounts);
            data.putBoolean(BUNDLE_KEY_AUTO_SELECT_ENABLED, autoSelectEnabled);
            return new GetGoogleIdOption(data);
        }
    }
}
