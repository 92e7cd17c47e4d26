/*
 * Stand-in for com.linecorp.linesdk.LineCredential (LINE SDK for Android): the access token and
 * granted scopes of a login.
 */
package com.linecorp.linesdk;

import java.util.Collections;
import java.util.List;

public final class LineCredential {
    private final LineAccessToken accessToken;
    private final List<Scope> scopes;

    public LineCredential(LineAccessToken accessToken, List<Scope> scopes) {
        this.accessToken = accessToken;
        this.scopes = Collections.unmodifiableList(scopes);
    }

    public LineAccessToken getAccessToken() {
        return accessToken;
    }

    public List<Scope> getScopes() {
        return scopes;
    }
}
