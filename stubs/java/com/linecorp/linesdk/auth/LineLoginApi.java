/*
 * Stand-in for com.linecorp.linesdk.auth.LineLoginApi (LINE SDK for Android): makes the intent of
 * the LINE login screen (LineAuthenticationActivity) and reads the login result from the intent
 * that screen returns.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;

import java.util.ArrayList;
import java.util.List;

public final class LineLoginApi {

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        if (channelId == null || channelId.isEmpty()) {
            throw new IllegalArgumentException("channelId is empty.");
        }
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.getScopes()) {
            scopes.add(scope.getCode());
        }
        Intent intent = new Intent(context, LineAuthenticationActivity.class);
        intent.putExtra(LineAuthenticationActivity.EXTRA_CHANNEL_ID, channelId);
        intent.putStringArrayListExtra(LineAuthenticationActivity.EXTRA_SCOPES, scopes);
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return LineLoginResult.error(LineApiResponseCode.INTERNAL_ERROR, "Callback intent is null");
        }
        String code = intent.getStringExtra(LineAuthenticationActivity.RESULT_RESPONSE_CODE);
        if (code == null) {
            return LineLoginResult.error(LineApiResponseCode.INTERNAL_ERROR, "Authentication result is not found.");
        }
        LineApiResponseCode responseCode = LineApiResponseCode.valueOf(code);
        if (responseCode != LineApiResponseCode.SUCCESS) {
            return LineLoginResult.error(responseCode, intent.getStringExtra(LineAuthenticationActivity.RESULT_ERROR_MESSAGE));
        }
        // Only PROFILE gets into the credential, and any other returned scope code is dropped,
        // whereas the real SDK lists every granted scope.
        List<Scope> scopes = new ArrayList<>();
        List<String> scopeCodes = intent.getStringArrayListExtra(LineAuthenticationActivity.EXTRA_SCOPES);
        if (scopeCodes != null && scopeCodes.contains(Scope.PROFILE.getCode())) {
            scopes.add(Scope.PROFILE);
        }
        LineCredential credential = new LineCredential(new LineAccessToken(
                intent.getStringExtra(LineAuthenticationActivity.RESULT_ACCESS_TOKEN),
                intent.getLongExtra(LineAuthenticationActivity.RESULT_EXPIRES_IN, 0L),
                intent.getLongExtra(LineAuthenticationActivity.RESULT_ISSUED_AT, 0L)), scopes);
        String userId = intent.getStringExtra(LineAuthenticationActivity.RESULT_USER_ID);
        LineProfile profile = userId == null ? null
                : new LineProfile(userId, intent.getStringExtra(LineAuthenticationActivity.RESULT_DISPLAY_NAME));
        return new LineLoginResult(LineApiResponseCode.SUCCESS, profile, credential, null);
    }
}
