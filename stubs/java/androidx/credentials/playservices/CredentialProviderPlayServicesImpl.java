/*
 * Stand-in for androidx.credentials.playservices.CredentialProviderPlayServicesImpl
 * (androidx.credentials:credentials-play-services-auth): the Credential Manager provider that
 * answers Google ID token requests through Play services. The real androidx.credentials 1.3.0
 * CredentialManager finds it through the service meta-data
 * "androidx.credentials.CREDENTIAL_PROVIDER_KEY" in the app manifest (see
 * CredentialProviderMetadataHolder) on a phone without the framework credential service.
 * Robolectric's Android 15 has that service but it never answers, so the phone is given none:
 * ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false) before the
 * first sign-in (a context looks the service up once); CredentialManager then picks this provider.
 *
 * The account chooser: a test picks what the user does (test hooks):
 *   setTestAccount(email, displayName)  the user signs in with this Google account
 *   setTestCancel()                     the user dismisses the chooser (the default)
 * The ID token is JWT-shaped: base64url(header).base64url(payload).base64url(SHA-256 of the first
 * two parts). Payload: iss "https://accounts.google.com", aud and azp = the server client id,
 * sub = a stable numeric id derived from the e-mail, email, email_verified, name, nonce (when the
 * request had one), iat, exp. It is not signed with a Google key; a stand-in server reads "sub".
 */
package androidx.credentials.playservices;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Base64;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialOption;
import androidx.credentials.CredentialProvider;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.CreateCredentialUnsupportedException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.concurrent.Executor;

public final class CredentialProviderPlayServicesImpl implements CredentialProvider {

    private static volatile String testEmail;
    private static volatile String testDisplayName;

    private final Context context;

    public CredentialProviderPlayServicesImpl(Context context) {
        this.context = context;
    }

    /** Test hook: the user signs in with this account (email must not be empty). */
    public static synchronized void setTestAccount(String email, String displayName) {
        if (email == null || email.isEmpty()) {
            throw new IllegalArgumentException("email must not be empty");
        }
        testEmail = email;
        testDisplayName = displayName;
    }

    /** Test hook: the user dismisses the account chooser. */
    public static synchronized void setTestCancel() {
        testEmail = null;
        testDisplayName = null;
    }

    @Override
    public boolean isAvailableOnDevice() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    @Override
    public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                Executor executor,
                                final CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        Bundle googleRequest = null;
        for (CredentialOption option : request.getCredentialOptions()) {
            // Only a Google ID token option is answered here, whereas the real Play services
            // provider also serves password and passkey options; any other request ends in
            // NoCredentialException.
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(option.getType())) {
                googleRequest = option.getRequestData();
                break;
            }
        }
        if (googleRequest == null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new NoCredentialException("No credentials available"));
                }
            });
            return;
        }

        final String email;
        final String displayName;
        synchronized (CredentialProviderPlayServicesImpl.class) {
            email = testEmail;
            displayName = testDisplayName;
        }
        if (email == null || (cancellationSignal != null && cancellationSignal.isCanceled())) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new GetCredentialCancellationException("activity is cancelled by the user."));
                }
            });
            return;
        }

        final GoogleIdTokenCredential credential = new GoogleIdTokenCredential.Builder()
                .setId(email)
                .setDisplayName(displayName)
                .setIdToken(idToken(email, displayName,
                        googleRequest.getString(GetGoogleIdOption.BUNDLE_KEY_SERVER_CLIENT_ID),
                        googleRequest.getString(GetGoogleIdOption.BUNDLE_KEY_NONCE)))
                .build();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new GetCredentialResponse(credential));
            }
        });
    }

    @Override
    public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor,
                                   final CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(new CreateCredentialUnsupportedException("Creating credentials is not supported"));
            }
        });
    }

    @Override
    public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                  Executor executor, final CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null);
            }
        });
    }

    private static String idToken(String email, String displayName, String serverClientId, String nonce) {
        // Wall-clock time (java.util.Date), also when Robolectric instruments this package and fakes
        // System.currentTimeMillis.
        long now = new Date().getTime() / 1000L;
        JSONObject header = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            header.put("alg", "RS256");
            header.put("typ", "JWT");
            payload.put("iss", "https://accounts.google.com");
            payload.put("azp", serverClientId);
            payload.put("aud", serverClientId);
            payload.put("sub", new BigInteger(1, sha256(email.toLowerCase())).toString().substring(0, 21));
            payload.put("email", email);
            payload.put("email_verified", true);
            if (displayName != null) {
                payload.put("name", displayName);
            }
            if (nonce != null) {
                payload.put("nonce", nonce);
            }
            payload.put("iat", now);
            payload.put("exp", now + 3600);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String body = base64Url(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + base64Url(payload.toString().getBytes(StandardCharsets.UTF_8));
        return body + "." + base64Url(sha256(body));
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64Url(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }
}
