/*
 * Stand-in for com.google.android.play.core.review.ReviewInfo (Play Core in-app review): the
 * opaque ticket that requestReviewFlow hands out and launchReviewFlow takes.
 */
package com.google.android.play.core.review;

public final class ReviewInfo {
    private final String packageName;
    private final long requestTime;

    ReviewInfo(String packageName, long requestTime) {
        this.packageName = packageName;
        this.requestTime = requestTime;
    }

    String getPackageName() {
        return packageName;
    }

    long getRequestTime() {
        return requestTime;
    }
}
