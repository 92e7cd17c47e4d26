/*
 * Stand-in for com.linecorp.linesdk.LineProfile (LINE SDK for Android): the user's profile, given
 * when the PROFILE scope was granted.
 */
package com.linecorp.linesdk;

/**
 * Carries no picture URL or status message, unlike the real LineProfile.
 */
public final class LineProfile {
    private final String userId;
    private final String displayName;

    public LineProfile(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
